/*
 * ViewFlow adapter that shows one network image per page. Each item is a path appended to the
 * image base URL.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 大图浏览adapter（ViewFlow），每页一张网络图片。
 */
public class ImageFlowAdapter extends AbsBaseImageAdapter<String> {

	public ImageFlowAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_image_flow, null);
		}
		// The image view is looked up on every call, because recycled views carry no holder.
		imageView = (ImageView) convertView.findViewById(R.id.image);
		displayImage(imageView, URL.NEW_IMAGE_URL.getUrl() + getItem(position),
				R.drawable.ic_loading_default_large, R.drawable.ic_loading_default_large);
		return convertView;
	}
}
