/*
 * Serializable business district record, filled either through the full constructor or field by
 * field after the no-argument one.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class Business implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String name;

	public String shortName;

	public String pinyin;

	public int sort;

	public int pid;

	public Business() {

	}

	/**
	 * pid comes second in the argument list, before name, which differs from the order the fields
	 * are declared in.
	 */
	public Business(int id, int pid, String name, String shortName, String pinyin, int sort) {
		super();
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.shortName = shortName;
		this.pinyin = pinyin;
		this.sort = sort;
	}
}
