/*
 * Static string formatting and validation helpers. Each check is a full-string regex match or, for
 * bank cards, a Luhn checksum.
 */
package com.eltenex.lib.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * <p>Title: CommonUtils.java<p>
 * <p>Description:常用格式化与校验工具，传入null时校验结果为false<p>
 */
public class CommonUtils {

	/** 手机号：1开头的11位数字，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 汉字 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	/** 邮箱 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 字母或数字 */
	private static final Pattern LETTER_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

	/** 数字 */
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

	/**
	 * 保留两位小数（四舍五入）
	 * @param value 数值
	 * @return 如 "12.50"
	 */
	public static String get2DecimalValue(double value) {
		// valueOf works from the double's shortest decimal text, so 2.675 rounds to "2.68".
		// toPlainString avoids exponents, so 1e-7 gives "0.00".
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 保留一位小数（四舍五入）
	 * @param value 数值
	 * @return 如 "4.5"
	 */
	public static String get1DecimalValue(double value) {
		return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobileNumber(String str) {
		return matches(MOBILE, str);
	}

	/**
	 * 是否全为汉字
	 */
	public static boolean isChinese(String str) {
		return matches(CHINESE, str);
	}

	/**
	 * 是否邮箱
	 */
	public static boolean isEmail(String str) {
		return matches(EMAIL, str);
	}

	/**
	 * 是否银行卡号：16至19位数字且通过Luhn校验
	 */
	public static boolean isBankCard(String str) {
		// The regex admits only ASCII digits, so subtracting '0' below yields values from 0 to 9.
		if (str == null || !str.matches("^\\d{16,19}$")) {
			return false;
		}
		int sum = 0;
		for (int i = str.length() - 1, pos = 0; i >= 0; i--, pos++) {
			int digit = str.charAt(i) - '0';
			// Counting from the right, the check digit at position 0 is kept and every second
			// digit is doubled. A doubled digit over 9 loses 9, so 8 becomes 16 and then 7.
			if (pos % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * 是否只含字母和数字
	 */
	public static boolean isLetterNumber(String str) {
		return matches(LETTER_NUMBER, str);
	}

	/**
	 * 是否只含数字
	 */
	public static boolean isNumber(String str) {
		return matches(NUMBER, str);
	}

	/**
	 * 是否以字母开头
	 */
	public static boolean startWithLetter(String str) {
		// Null or empty strings do not count as starting with a letter.
		return str != null && str.length() > 0 && isLetter(str.charAt(0));
	}

	/**
	 * 是否为英文字母或数字
	 */
	public static boolean isChar(char c) {
		return isLetter(c) || (c >= '0' && c <= '9');
	}

	private static boolean isLetter(char c) {
		// ASCII letters only; full-width or accented letters do not count.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static boolean matches(Pattern pattern, String str) {
		// A null string never matches, so every regex check returns false for null.
		return str != null && pattern.matcher(str).matches();
	}
}
