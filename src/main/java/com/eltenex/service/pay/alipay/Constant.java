/*
 * Holds one server URL string as a shared public constant.
 */
package com.eltenex.service.pay.alipay;

public class Constant {
	public final static  String  server_url = "https://msp.alipay.com/x.htm";
}
