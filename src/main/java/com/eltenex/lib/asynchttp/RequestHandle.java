package com.eltenex.lib.asynchttp;

/**
 * <p>Title: RequestHandle.java<p>
 * <p>Description:请求句柄，用于取消请求<p>
 */
public class RequestHandle {

	private final com.loopj.android.http.RequestHandle mHandle;

	RequestHandle(com.loopj.android.http.RequestHandle handle) {
		mHandle = handle;
	}

	/**
	 * 取消请求
	 * @param mayInterruptIfRunning 是否中断正在执行的请求
	 * @return 是否取消成功
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		return mHandle.cancel(mayInterruptIfRunning);
	}
}
