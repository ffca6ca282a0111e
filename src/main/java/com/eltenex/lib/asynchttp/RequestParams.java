package com.eltenex.lib.asynchttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * <p>Title: RequestParams.java<p>
 * <p>Description:请求参数，含文件时以 multipart/form-data 上传<p>
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	private static final long serialVersionUID = 1L;

	/**
	 * 添加一组文件，同一个key上传多个文件
	 * @param key 参数名
	 * @param files 文件列表
	 * @throws FileNotFoundException 文件不存在
	 */
	public void putList(String key, List<File> files) throws FileNotFoundException {
		put(key, files.toArray(new File[files.size()]));
	}
}
