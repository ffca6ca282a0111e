package com.eltenex.lib.asynchttp;

import android.content.Context;

/**
 * <p>Title: AsyncHttpClient.java<p>
 * <p>Description:异步网络请求客户端<p>
 */
public class AsyncHttpClient {

	private final com.loopj.android.http.AsyncHttpClient mClient = new com.loopj.android.http.AsyncHttpClient();

	/**
	 * GET请求
	 * @param context 上下文
	 * @param url 地址
	 * @param responseHandler 回调
	 * @return 请求句柄
	 */
	public RequestHandle get(Context context, String url, ResponseHandlerInterface responseHandler) {
		return new RequestHandle(mClient.get(context, url, responseHandler));
	}

	/**
	 * POST请求，带文件时以 multipart/form-data 发送，否则以表单发送
	 * @param context 上下文
	 * @param url 地址
	 * @param params 参数
	 * @param responseHandler 回调
	 * @return 请求句柄
	 */
	public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		return new RequestHandle(mClient.post(context, url, params, responseHandler));
	}
}
