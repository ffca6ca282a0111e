/*
 * Serializable city record with name forms, a pinyin first letter, and its areas. Each constructor
 * fills a different subset of fields.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String name;

	public String shortName;

	public String pinyin;

	public String letter; // 拼音首字母

	public int hot;

	public List<Area> areaList;

	public int sort;

	public City() {

	}

	public City(String name) {
		super();
		this.name = name;
	}

	public City(String name, String letter) {
		super();
		this.name = name;
		this.letter = letter;
	}

	/**
	 * Even the fullest constructor leaves areaList null.
	 */
	public City(int id, String name, String shortName, String pinyin, String letter, int hot, int sort) {
		super();
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.pinyin = pinyin;
		this.letter = letter;
		this.hot = hot;
		this.sort = sort;
	}

}
