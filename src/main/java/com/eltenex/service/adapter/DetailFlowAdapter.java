/*
 * Supplies banner-style images for a detail page from an array of picture names. With more than
 * one picture it reports a near-endless count and wraps positions round the array, giving a
 * looping scroller. Each image loads through the base adapter with a default drawable chosen by
 * type. Taps report the raw position.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.service.request.URL;

public class DetailFlowAdapter extends AbsBaseImageAdapter<String> {

	private String[] picUrls = null;
	/**
	 * Only picks the default image: 4 gets the activity image, and every other value gets the
	 * service image.
	 */
	private int type;

	public interface OnDetailFlowItemClickListener {
		public void onDetailFlowItemClick(int position);
	}

	private OnDetailFlowItemClickListener listener = null;

	/**
	 * The array is kept as given and must not be null, since getCount reads its length.
	 */
	public DetailFlowAdapter(Context context, String[] picUrls, int type) {
		super(context);
		this.picUrls = picUrls;
		this.type = type;
	}
	
	public void setOnDetailFlowItemClickListener(OnDetailFlowItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// more than one picture: endless scrolling
		return picUrls.length > 1 ? Integer.MAX_VALUE : picUrls.length;
	}
	
	@Override
	public String getItem(int position) {
		// Positions wrap around the array. With 3 pictures, position 7 gives index 1. An empty
		// array reports no items, so this is not reached for it.
		return picUrls[position % picUrls.length];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_home_banner, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Type 1 and any other value other than 4 give the same drawable.
		int res = type == 4 ? R.drawable.ic_activity_detail_default_img : 
				  type == 1 ? R.drawable.ic_service_detail_default_img :
					  R.drawable.ic_service_detail_default_img;
		// The "@500w" suffix is appended unchanged to every picture name after the server image
		// base URL.
		displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl() + getItem(position) + "@500w", res, res);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the unwrapped position, which can exceed the array length when
					// looping, so the listener must take position modulo the picture count itself.
					listener.onDetailFlowItemClick(position);
				}
			}
		});
		
		return convertView;
	}
	
	private class Holder {
		public ImageView imageView;
	}

}
