/*
 * Bundles the endpoint, its request parameters and the expected response type for one network
 * call. The two-argument constructor defaults the response type to 3 (JSON).
 */
package com.eltenex.service.request;

import com.eltenex.lib.asynchttp.RequestParams;

/**
 * 一次网络请求：接口、参数与返回类型。
 */
public class Request {

	public URL url;
	public RequestParams requestParams;
	/** 3 为 JSON，2 为文本 */
	public int responseType;

	public Request(URL url, RequestParams requestParams) {
		this(url, requestParams, 3);
	}

	public Request(URL url, RequestParams requestParams, int responseType) {
		this.url = url;
		this.requestParams = requestParams;
		this.responseType = responseType;
	}
}
