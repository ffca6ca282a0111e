/*
 * One entry of a balance history, with amounts as doubles and a numeric type code.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class BalanceDetail implements Serializable {
	
	/**
	 * isSoldService compares type against this code, so type 3 gives true and any other value
	 * gives false.
	 */
	public static final int TYPE_SOLD_SERVICE = 3;

	private static final long serialVersionUID = 1L;

	public long id;
	
	public double balance;
	
	public long categoryPattnerID;
	
	public String serviceImageUrl;
	
	public double money;
	
	public String title;
	
	public String time;
	
	public double fee;
	
	public int type;
	
	public String status;
	
	public String serviceName;
	
	public double totalMoney;
	
	public long serviceOwnId;
	
	public boolean isSoldService() {
		return type == TYPE_SOLD_SERVICE;
	}
}
