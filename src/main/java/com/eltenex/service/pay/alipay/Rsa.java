/*
 * Signs and verifies strings with SHA1WithRSA over their UTF-8 bytes, taking Base64 keys and
 * producing or reading Base64 signatures. sign decodes a PKCS8 private key and doCheck decodes an
 * X509 public key. Any exception in either one, from a bad key to an unavailable algorithm, is
 * printed and becomes null or false.
 */
package com.eltenex.service.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝订单的RSA签名（SHA1WithRSA，UTF-8，Base64）
 */
public final class Rsa {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	private Rsa() {
	}

	/**
	 * @param content 待签名内容
	 * @param privateKey Base64编码的PKCS8私钥
	 * @return Base64签名；私钥无效时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			// NO_WRAP keeps the encoded signature on one line, with no line breaks inside the
			// value.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用支付宝公钥验签
	 * 
	 * @param publicKey Base64编码的X509公钥
	 * @return 签名正确返回true
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes(CHARSET));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
