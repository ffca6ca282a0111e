/*
 * Serializable single search hit with title, item and user ids, image, price, unit, publisher and
 * counts. soldNum is kept as a String rather than a number.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class SearchKeyWordChildInfo implements Serializable{
	
	public String title;
	public long itemId;
	public String imageUrl;
	public String description;
	public String soldNum;
	public double price;
	public String publishName;
	public long userId;
	public String unit;
	public String publishTime;
	public String cagetoryName;
	public int responseNumber;
	public String userHead;

}
