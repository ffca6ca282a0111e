package com.eltenex.lib.asynchttp;

/**
 * <p>Title: TextHttpResponseHandler.java<p>
 * <p>Description:文本返回结果回调，回调在创建该对象的线程（主线程）执行<p>
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler
		implements ResponseHandlerInterface {
}
