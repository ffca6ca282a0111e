package com.eltenex.lib.utils;

import android.content.Context;

import com.eltenex.lib.asynchttp.AsyncHttpClient;
import com.eltenex.lib.asynchttp.RequestParams;
import com.eltenex.lib.asynchttp.ResponseHandlerInterface;

/**
 * <p>Title: HttpsUtils.java<p>
 * <p>Description:网络请求工具，所有接口请求都经此发出<p>
 */
public class HttpsUtils {

	private static final AsyncHttpClient mClient = new AsyncHttpClient();

	/**
	 * POST请求，回调在创建 responseHandler 的线程执行
	 * @param context 上下文
	 * @param url 地址
	 * @param params 参数
	 * @param responseHandler 回调
	 */
	public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		mClient.post(context, url, params, responseHandler);
	}
}
