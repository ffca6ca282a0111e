/*
 * Checks the signature in a payment result string. It takes the text inside result={...}, treats
 * the part before &sign_type= as the signed content, and verifies it against the quoted sign value
 * using the configured public key. A null string, or a missing result block, sign_type or sign,
 * yields 0.
 */
package com.eltenex.service.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查支付宝返回结果的签名。
 * 结果形如 resultStatus={9000};memo={...};result={...&sign_type="RSA"&sign="..."}
 */
public class ResultChecker {
	/** 结果不含可检查的签名 */
	private static final int RESULT_INVALID_PARAM = 0;
	private static final int RESULT_CHECK_SIGN_FAILED = 1;
	private static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/**
	 * The greedy (.*) runs to the last closing brace in the string, so braces inside the result
	 * block do not cut it short.
	 */
	private static final Pattern RESULT_PATTERN = Pattern.compile("result=\\{(.*)\\}");
	private static final Pattern SIGN_PATTERN = Pattern.compile("&sign=\"([^\"]*)\"");

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * @return 0 结果不含签名，1 验签失败，2 验签成功
	 */
	public int checkSign() {
		if (mContent == null) {
			return RESULT_INVALID_PARAM;
		}
		Matcher result = RESULT_PATTERN.matcher(mContent);
		if (!result.find()) {
			return RESULT_INVALID_PARAM;
		}
		String text = result.group(1);
		int signTypeStart = text.indexOf("&sign_type=");
		Matcher sign = SIGN_PATTERN.matcher(text);
		if (signTypeStart < 0 || !sign.find()) {
			return RESULT_INVALID_PARAM;
		}
		// 签名的内容是sign_type之前的部分
		String signContent = text.substring(0, signTypeStart);
		return Rsa.doCheck(signContent, sign.group(1), PartnerConfig.RSA_ALIPAY_PUBLIC)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
