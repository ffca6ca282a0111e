/*
 * Static helpers that write a bitmap to a file, compress one into an in-memory JPEG stream, and
 * read a media store thumbnail.
 */
package com.eltenex.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Title: BitmapUtils.java<p>
 * <p>Description:图片工具<p>
 */
public class BitmapUtils {

	/**
	 * 保存图片，文件名以 .png 结尾时存为PNG，否则存为JPEG
	 * @param dirPath 目录
	 * @param fileName 文件名
	 * @param bitmap 图片，为null时不保存
	 */
	public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The extension check ignores case: "a.PNG" saves as PNG, while "a.jpg" or a name with no
		// extension saves as JPEG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Quality 100 affects only JPEG. Write errors are printed, not thrown, so callers get
			// no sign of failure.
			bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 图片转为JPEG输入流
	 * @param bitmap 图片
	 * @return 输入流
	 */
	public static InputStream bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole image is compressed into memory first; JPEG has no alpha, so transparency is
		// not kept.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 读取相册图片的缩略图
	 * @param context 上下文
	 * @param imageId 媒体库中的图片id
	 * @return 缩略图，读取失败时返回null
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getThumbnail(Context context, long imageId) {
		try {
			// MINI_KIND requests the small thumbnail; any exception becomes null.
			return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			return null;
		}
	}
}
