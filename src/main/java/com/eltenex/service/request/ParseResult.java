package com.eltenex.service.request;

/**
 * 服务器返回的解析结果。
 */
public class ParseResult {

	/** 无 error_code 时为 true */
	public boolean isParseSuccess;
	/** JSON 格式错误 */
	public boolean isJsonError;
	/** 服务器返回的错误码 */
	public String errorCode;
	/** 解析出的数据，类型随接口而定 */
	public Object data;
}
