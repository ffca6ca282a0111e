/*
 * Serializable result of a card binding: a status string and an int verify field.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class BindCard implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String status;
	/**
	 * Returns true only for the exact string "suc"; a null status gives false.
	 */
	public boolean isSuccess() {
		return "suc".equals(status);
	}

	public int bankCardVerify;
}
