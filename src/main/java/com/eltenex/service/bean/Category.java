/*
 * Serializable category record. Each constructor fills a different subset of fields and leaves the
 * rest at their defaults: 0, null, or false.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String name;

	/** 已废弃 */
	@Deprecated
    public int hot;

    public String imageUrl;

    public int show;

    public long parentId;

	public User user;

	public Category() {}

	public Category(long id, String name, int show, long parentId) {
		this.id = id;
		this.name = name;
		this.show = show;
		this.parentId = parentId;
	}

	/**
	 * This is the only constructor that sets user. The others leave it null.
	 */
	public Category(long id, String name, String imageUrl, User user, int show) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.user = user;
		this.show = show;
	}

	public Category(long id, String name, int show) {
		this.id = id;
		this.name = name;
		this.show = show;
	}

	/**
	 * This is the only constructor that sets hot. The other constructors leave it at 0, so isHot
	 * returns false for objects they build.
	 */
	public Category(long id, String name, int isHot, String imageUrl) {
		this.id = id;
		this.name = name;
		this.hot = isHot;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Any positive hot counts: 2 gives true, while 0 or a negative value gives false.
	 */
	@Deprecated
	public boolean isHot() {
		return hot > 0;
	}

	/**
	 * Only 1 means shown. Values such as 0 or 2 read as not shown.
	 */
	public boolean isShow() {
		return show == 1;
	}
	
}
