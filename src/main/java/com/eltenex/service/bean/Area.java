/*
 * Serializable area record that holds name forms and its business districts, both as plain names
 * and as Business objects.
 */
package com.eltenex.service.bean;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String name;

	public String shortName;

	public String pinyin;

	public List<String> businessNameList;

	public int sort;

	public int pid;

	public List<Business> businessList;
}
