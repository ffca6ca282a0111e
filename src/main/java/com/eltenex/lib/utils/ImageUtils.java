package com.eltenex.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * <p>Title: ImageUtils.java<p>
 * <p>Description:网络图片加载（Universal Image Loader），回调在主线程执行<p>
 */
public class ImageUtils {

	/**
	 * 图片加载完成监听
	 */
	public interface OnLoadCompleteListener {
		/**
		 * 加载完成
		 * @param imageUri 图片地址
		 * @param loadedImage 图片
		 */
		void onLoadComplete(String imageUri, Bitmap loadedImage);
	}

	/**
	 * 显示网络图片
	 * @param context 上下文
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param loadingResId 加载中显示的图片
	 * @param failResId 地址为空或加载失败时显示的图片
	 */
	public static void displayImage(Context context, String url, ImageView imageView, int loadingResId, int failResId) {
		displayImage(context, url, imageView, loadingResId, failResId, null);
	}

	/**
	 * 显示网络图片，成功后回调监听（失败不回调）
	 * @param context 上下文
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param loadingResId 加载中显示的图片
	 * @param failResId 地址为空或加载失败时显示的图片
	 * @param listener 监听，可为null
	 */
	public static void displayImage(Context context, String url, ImageView imageView, int loadingResId, int failResId,
			final OnLoadCompleteListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId)
				.showImageOnFail(failResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		getImageLoader(context).displayImage(url, imageView, options, listener == null ? null : new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadComplete(imageUri, loadedImage);
			}
		});
	}

	/**
	 * 加载网络图片，失败时回调的图片为null
	 * @param context 上下文
	 * @param url 图片地址
	 * @param listener 监听
	 */
	public static void loadImage(Context context, String url, final OnLoadCompleteListener listener) {
		getImageLoader(context).loadImage(url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadComplete(imageUri, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadComplete(imageUri, null);
			}
		});
	}

	private static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
