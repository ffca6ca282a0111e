/*
 * Serializable scrolling-bar item: a title, a creation-time string, and category and subcategory
 * ids with a category name.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class ScrollBarInfo implements Serializable{
	
	public long id;
	public String title;
	public long categoryId;
	public long subCategoryId;
	public String creTime;
    public String categoryName;

}
