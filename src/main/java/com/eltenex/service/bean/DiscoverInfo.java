/*
 * Serializable discovery feed item with description, category, view count as a string, price,
 * image URL and user.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class DiscoverInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public long id;
	
	public String headUrl;
	
	public String userName;
	
	public String time;
	
	public String requirementDesc;
	
	public String cagetoryName;
	
	public long subCategoryId;
	
	public User user;
	
	public String imgUrl;
	
	public String viewNum;
	
	public double price;
	
	public String name;
}
