/*
 * Serializable holder for a coordinate pair and the business, city, province and district names.
 */
package com.eltenex.lib.bean;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public double latitude;
	public double longitude;
	public String business;
	public String city;
	public String province;
	public String district;
}
