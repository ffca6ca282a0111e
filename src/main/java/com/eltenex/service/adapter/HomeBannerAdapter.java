/*
 * Feeds banner images to a ViewFlow. When the list holds more than one banner it becomes an
 * endless loop: the count is Integer.MAX_VALUE and positions wrap onto the list. Each page loads
 * its image from the image base URL plus the banner's path and reports taps to the listener.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 首页广告栏adapter（ViewFlow）。多于一张时无限循环，点击回调OnBannerClickListener。
 */
public class HomeBannerAdapter extends AbsBaseImageAdapter<Banner> {

	public interface OnBannerClickListener {
		public void onBannerClick(Banner banner);
	}

	private OnBannerClickListener mListener;
	/** 图片高度，如 ViewGroup.LayoutParams.MATCH_PARENT */
	private int mHeight;

	public HomeBannerAdapter(Context context, List<Banner> list, int height) {
		super(context, list);
		mHeight = height;
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A single banner gives a count of 1, so it does not loop. An empty list gives 0.
		return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
	}

	@Override
	public Banner getItem(int position) {
		// Example: with 3 banners, position 7 maps to 7 % 3 = 1. The modulo needs a non-empty
		// list.
		return mList.get(position % mList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_home_banner, null);
			// The height is set only when a row is first inflated, so recycled views keep the
			// height given to the constructor.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Banner item = getItem(position);
		displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl() + item.imageUrl,
				R.drawable.ic_loading_default_large, R.drawable.ic_loading_default_large);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBannerClick(item);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		public ImageView imageView;
	}
}
