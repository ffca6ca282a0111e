package com.eltenex.lib.asynchttp;

/**
 * <p>Title: ResponseHandlerInterface.java<p>
 * <p>Description:网络请求回调接口，沿用 loopj 的回调接口<p>
 */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
