/*
 * Checks resident ID numbers. A 15-digit number gets only a birth-date check, with "19" put in
 * front of its yyMMdd. An 18-digit number also needs a valid date and a last character that
 * matches the weighted check code.
 */
package com.eltenex.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: IDCard.java<p>
 * <p>Description:居民身份证号码校验（15位或18位）<p>
 */
public class IDCard {

	/** 18位号码前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验码，下标为加权和除以11的余数 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号码：15位为全数字且出生日期有效；18位还需校验最后一位校验码（x不区分大小写）
	 * @param idCard 身份证号码
	 * @return 是否有效
	 */
	public boolean verify(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a trailing lowercase x match X.
		String id = idCard.trim().toUpperCase();
		if (id.matches("^\\d{15}$")) {
			return isValidDate("19" + id.substring(6, 12));
		}
		if (!id.matches("^\\d{17}[\\dX]$") || !isValidDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// A sum whose remainder is 2 expects 'X'.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	/**
	 * 出生日期是否有效（yyyyMMdd，不晚于今天）
	 */
	private boolean isValidDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19900230 instead of rolling them over.
		format.setLenient(false);
		try {
			Date birthday = format.parse(date);
			return !birthday.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
