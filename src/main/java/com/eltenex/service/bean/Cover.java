/*
 * Serializable cover record: an id and an image URL.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Cover implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String imageUrl;

}
