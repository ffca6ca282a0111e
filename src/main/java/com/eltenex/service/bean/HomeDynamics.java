/*
 * Serializable feed entry with name, head image, category text, description and time string.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class HomeDynamics implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String headImg;

	public String name;

	public int categoryParentId;

	public String cagetory;

	public String desc;

	public String time;
}
