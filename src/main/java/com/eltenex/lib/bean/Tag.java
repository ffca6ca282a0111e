/*
 * A serializable pair of a name and an integer score, with public fields.
 */
package com.eltenex.lib.bean;

import java.io.Serializable;

/**
 * <p>Title: Tag.java<p>
 * <p>Description:标签，名称与分值<p>
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签名称 */
	public String name;

	/** 标签分值 */
	public int value;

	/**
	 * Leaves name null and value 0.
	 */
	public Tag() {
	}

	public Tag(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
