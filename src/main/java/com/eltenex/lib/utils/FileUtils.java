/*
 * Two file helpers. One empties a directory recursively and keeps the directory itself. The other
 * downloads a URL into a file on the calling thread and reports through OnDownloadListener:
 * onConnected once with the size in MB, then onDownloadProgress whenever the whole percent
 * changes, then onDownloadCompleted on success or onDownloadFailed otherwise.
 */
package com.eltenex.lib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;

/**
 * <p>Title: FileUtils.java<p>
 * <p>Description:文件工具<p>
 */
public class FileUtils {

	/**
	 * 下载监听，回调在下载线程执行
	 */
	public interface OnDownloadListener {
		/**
		 * 连接成功
		 * @param fileSize 文件大小（M，保留两位小数）
		 */
		void onConnected(double fileSize);

		/**
		 * 下载进度变化
		 * @param percent 百分比 0-100
		 */
		void onDownloadProgress(int percent);

		/** 下载完成 */
		void onDownloadCompleted();

		/** 下载失败 */
		void onDownloadFailed();
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 * @param dirPath 目录路径
	 */
	public static void deleteFileDir(String dirPath) {
		if (dirPath != null) {
			deleteFileDir(new File(dirPath));
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 * @param dir 目录
	 */
	public static void deleteFileDir(File dir) {
		// listFiles gives null for a plain file or a missing path, so those are a no-op.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children go first because File.delete does not remove a directory that still has
			// entries.
			if (file.isDirectory()) {
				deleteFileDir(file);
			}
			file.delete();
		}
	}

	/**
	 * 同步下载文件，须在子线程调用
	 * @param url 地址
	 * @param file 保存的文件
	 * @param listener 监听
	 */
	public static void downloadFile(String url, File file, OnDownloadListener listener) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new java.net.URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.onDownloadFailed();
				return;
			}
			long total = connection.getContentLength();
			// Bytes become MB rounded half-up to 2 places, e.g. 3,000,000 → 2.86; an unknown
			// length of -1 reports 0.0.
			listener.onConnected(new BigDecimal(total / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long current = 0;
			int previousPercent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				current += count;
				// With no known length, progress is skipped and only completion is reported.
				if (total > 0) {
					// The long product avoids overflow; 1,500,000 of 3,000,000 gives 50, and the
					// -1 start makes even 0 report once.
					int percent = (int) (current * 100 / total);
					if (percent != previousPercent) {
						previousPercent = percent;
						listener.onDownloadProgress(percent);
					}
				}
			}
			// Closing here sends a close failure to onDownloadFailed rather than the silent
			// finally, and nulling out stops a second close.
			out.close();
			out = null;
		} catch (Exception e) {
			listener.onDownloadFailed();
			return;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only when the try block finished without returning.
		listener.onDownloadCompleted();
	}
}
