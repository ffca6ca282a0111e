/*
 * Serializable wrapper for one page of results, with the page's items, a total count and a flag
 * for more pages.
 */
package com.eltenex.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用于网络分页请求时的结果封装
 *
 */
public class ResultData<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 是否还有更多 */
	public boolean hasMore;
	/** 总数 */
	public int total;
	/** 分页的数据集合 */
	public List<T> dataList;

}
