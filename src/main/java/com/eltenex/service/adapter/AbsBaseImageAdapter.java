/*
 * Adds server image loading to the base adapter. Each image goes through ImageUtils, and user
 * avatars are built from the server image base URL plus a default icon chosen by gender.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.service.request.URL;

import java.util.List;

public abstract class AbsBaseImageAdapter<T> extends AbsBaseAdapter<T> {

	public AbsBaseImageAdapter(Context context) {
		super(context);
	}

	public AbsBaseImageAdapter(Context context, List<T> list) {
		super(context, list);
	}

	protected void displayImage(ImageView imageView, String url, int loadingDrawable, int errorDrawable) {
		ImageUtils.displayImage(mContext, url, imageView, loadingDrawable, errorDrawable);
	}
	
	/**
	 * The URL is the NEW_IMAGE_URL base with headImg appended as is. The gender's default icon
	 * serves as both the loading and the error drawable.
	 */
	protected void displayUserHeadImage(ImageView view, String headImg, int gender) {
		int res = getUserDefaultIconRes(gender);
		displayImage(view, URL.NEW_IMAGE_URL.getUrl() + headImg, res, res);
	}
	
}
