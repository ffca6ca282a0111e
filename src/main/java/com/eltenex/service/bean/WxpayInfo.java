/*
 * Plain holder of seven public string fields; it has no logic and is not Serializable.
 */
package com.eltenex.service.bean;

public class WxpayInfo {

	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timesTamp;
	public String packAge;
	public String appId;
	public String sign;

}
