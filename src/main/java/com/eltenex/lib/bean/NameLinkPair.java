package com.eltenex.lib.bean;

/**
 * 用于存放 名称 + 映射链接的类, 比如:
 * 
 * <pre>
 * [A.com]新浪
 * [B.com]谷歌
 * </pre>
 * 
 *
 */
public class NameLinkPair {
	/** 绝对路径 */
	public String absoluteLink;
	/** 映射名称, 比如：新浪，谷歌 */
	public String name;
}
