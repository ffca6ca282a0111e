package com.eltenex.lib.asynchttp;

import java.io.IOException;

/**
 *<p>Title: Base64DataException.java<p>
 * <p>Description:base64异常<p>
 */
public class Base64DataException extends IOException {
	/**
	 * 构造函数
	 * @param detailMessage 异常信息
	 */
    public Base64DataException(String detailMessage) {
        // As an IOException, this is caught by any handler for IOException.
        super(detailMessage);
    }
}
