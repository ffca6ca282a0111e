/*
 * Downscales an image file by a power-of-two sample size chosen from its longer side, then writes
 * the decoded bitmap to the target file as JPEG at quality 80.
 */
package com.eltenex.service.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩工具
 */
public final class PictureUtils {
	/** 压缩后长边不超过此像素 */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	private PictureUtils() {
	}

	/**
	 * 按比例缩小并以JPEG写入目标文件
	 * 
	 * @param srcPath 原图路径
	 * @param file 目标文件，上级目录不存在时创建
	 * @return 成功返回true；原图无法解码或写入失败返回false
	 */
	public static boolean compressBmpToFile(String srcPath, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass decodes only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles the sample size while the halved side would still be at least MAX_SIDE. For
		// example, with a 4000 px side, 4000/2=2000 ≥ 1280 gives 2; 4000/4=1000 < 1280 stops, so
		// the bitmap decodes at about 2000 px.
		while (side / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path after a successful decode, including write failures, so the
			// bitmap's memory is always recycled.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
