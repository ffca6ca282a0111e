/*
 * Describes one field of a course application form; its type string decides which of the is*
 * checks holds.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class ApplyCourseInfo implements Serializable {

	public long id;
	
	public String type;
	
	/** 0-不允许为空 1-允许为空 */
	public int allowNull;
	
	/** 配置类型为select/multiple时必有，配置内容，保存格式为 第一行为选项列表的题目，后面都是选项，按行分割  */
	public String configurationContent;
	
	/** 在配置类型为input/textarea时有效, 表示提示文案, 为空时取默认提示语*/
	public String description;
	
	/** 默认值  */
	public String defaultValue;
	

	/**
	 * Only 1 allows an empty value. Any other value, including the default 0, makes the field
	 * required.
	 */
	public boolean isAllowNull() {
		return allowNull == 1;
	}

	/**
	 * These checks call equals on type, so type must not be null. Matching is case-sensitive.
	 */
	public boolean isInput() {
		return type.equals("input");
	}

	public boolean isSelect() {
		return type.equals("select");
	}

	public boolean isMultiple() {
		return type.equals("multiple");
	}
	
	public boolean isTextArea() {
		return type.equals("textarea");
	}
}
