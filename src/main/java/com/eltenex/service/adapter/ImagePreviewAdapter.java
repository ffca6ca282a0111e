/*
 * ViewFlow adapter that previews chosen local images, one per page. Each FileInfo path is loaded
 * through displayImage as a file URI.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FileInfo;

import java.util.List;

/**
 * 发布前预览已选图片（ViewFlow），显示本地文件。
 */
public class ImagePreviewAdapter extends AbsBaseImageAdapter<FileInfo> {

	public ImagePreviewAdapter(Context context, List<FileInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_image_flow, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		displayImage(imageView, "file://" + getItem(position).path,
				R.drawable.ic_loading_default_large, R.drawable.ic_loading_default_large);
		return convertView;
	}
}
