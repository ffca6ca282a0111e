/*
 * Bank name plus an isChecked flag for selection state.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class BankInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String name;
	
	public boolean isChecked;
}
