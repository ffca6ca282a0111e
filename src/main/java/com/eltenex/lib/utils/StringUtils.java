package com.eltenex.lib.utils;

/**
 * <p>Title: StringUtils.java<p>
 * <p>Description:字符串工具<p>
 */
public class StringUtils {

	/**
	 * 是否为空
	 * @param str 字符串
	 * @return null或长度为0时返回true
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
