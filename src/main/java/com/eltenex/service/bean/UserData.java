/*
 * Response holder for fastjson that binds server keys to renamed fields, for example
 * "followedNumber" into fansNumber and "userMobileExist" into isBindMobile, alongside a nested
 * User.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserData {
	
	@JSONField(name = "userMobileExist")
	public boolean isBindMobile;

	public User user;
	
	@JSONField(name = "waitToPayServiceNumber")
	public int waitPayNumber;
	
	@JSONField(name = "waitToUseServiceNumber")
	public int waitConfirmNumber;
	
	@JSONField(name = "followingNumber")
	public int followNumber;
	
	@JSONField(name = "followedNumber")
	public int fansNumber;
	

	@JSONField(name = "storeNumber")
	public int storeNumber;

	@JSONField(name = "waitToReviewServiceNumber")
	public int waitCommentNumber;
	
}
