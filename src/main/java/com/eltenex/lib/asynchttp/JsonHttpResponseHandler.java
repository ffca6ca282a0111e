/*
 * Routes the JSON failure callbacks into the text failure callback, so subclasses override only
 * one failure method.
 */
package com.eltenex.lib.asynchttp;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: JsonHttpResponseHandler.java<p>
 * <p>Description:JSON返回结果回调，回调在创建该对象的线程（主线程）执行。
 * 所有失败（网络错误、非2xx状态码）统一回调 onFailure(int, Header[], String, Throwable)<p>
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler
		implements ResponseHandlerInterface {

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// A null JSON body becomes a null string; otherwise the object or array is passed on as
		// its JSON text.
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}
}
