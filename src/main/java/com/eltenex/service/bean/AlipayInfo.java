/*
 * Payment result parsed by fastjson into an id and a status string.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AlipayInfo {
	
	@JSONField(name = "alipayId")
	public String alipayId;
	
	/** SUC-成功  FAIL-失败 */
	@JSONField(name = "status")
	public String status;
	
	/**
	 * Returns true only for the exact string "suc"; a null status gives false.
	 */
	public boolean isSuccess() {
		return "suc".equals(status);
	}

}
