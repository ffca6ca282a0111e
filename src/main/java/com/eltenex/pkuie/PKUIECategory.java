/*
 * Serializable grid entry pairing a display name with the drawable resource id of its icon.
 */
package com.eltenex.pkuie;

import java.io.Serializable;

public class PKUIECategory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int icon;
	
	public String name;
	
	public PKUIECategory(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
