/*
 * Drains an InputStream into memory in 4 KB chunks, closes it in every case, and decodes the
 * collected bytes as UTF-8.
 */
package com.eltenex.service.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取文本资源
 */
public final class TxtReader {

	private TxtReader() {
	}

	/**
	 * 读出UTF-8文本并关闭流；读取失败时返回已读到的部分
	 */
	public static String getString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Falls back to the platform default charset if UTF-8 is reported as unsupported.
			return out.toString();
		}
	}
}
