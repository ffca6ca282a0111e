/*
 * Password change response parsed by fastjson. changePassword maps to a boolean, and accessToken
 * maps to newAccessToken.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChangePasswordData {

	/** 返回1：修改成功 返回0:修改失败 */
	@JSONField(name = "changePassword")
	public boolean isSuccess;

	/** 返回生成的accessToken */
	@JSONField(name = "accessToken")
	public String newAccessToken;
}
