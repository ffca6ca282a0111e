/*
 * Review record with a rating, the service it refers to, and the reviewer's id and name.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Comment implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public long id;
	
	public String userName;
	
	public String content;
	
	public String time;
	
	/**
	 * A boxed Double, so an absent price can stay null rather than 0.
	 */
	public Double servicePrice;
	
	public String serviceName;
	
	public long userId;
	
	public int rating;
}
