package com.eltenex.lib.asynchttp;

import java.io.File;

/**
 * <p>Title: FileAsyncHttpResponseHandler.java<p>
 * <p>Description:文件下载回调，下载内容写入指定文件<p>
 */
public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler
		implements ResponseHandlerInterface {

	/**
	 * 构造函数
	 * @param file 保存下载内容的文件
	 */
	public FileAsyncHttpResponseHandler(File file) {
		super(file);
	}

	@Override
	public final void onProgress(long bytesWritten, long totalSize) {
		onProgress((double) bytesWritten, (double) totalSize);
	}

	/**
	 * 下载进度
	 * @param process 已下载字节数
	 * @param total 总字节数
	 */
	public void onProgress(double process, double total) {
	}
}
