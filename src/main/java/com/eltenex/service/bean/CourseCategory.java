/*
 * Serializable course category with a list of hot tags.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class CourseCategory implements Serializable  {
	private static final long serialVersionUID = 1L;

	public long id;
	public String categoryName;
	public List<HotTag> hotTagList;
	
	/**
	 * Nested tag entry with an id, picture URL, title and content.
	 */
	public static class HotTag {
		public long id;
		public String picurl;
		public String title;
		public String content;
	}
}
