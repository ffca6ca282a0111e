/*
 * Binds activity-feed entries to list rows, showing the poster's round avatar, name, category,
 * description and a formatted time. Each row's views are cached in a `Holder` kept in the view
 * tag. Every field is overwritten on each bind, so recycled rows never show stale data.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.HomeDynamics;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.TimeUtils;
import com.eltenex.service.view.CircleImageView;

public class HomeDynamicsAdapter extends AbsBaseImageAdapter<HomeDynamics> {

	public HomeDynamicsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_home_dynamics, null);
			holder.profileImageView = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.cagetoryTextView = (TextView) convertView
					.findViewById(R.id.cagetory);
			holder.descTextView = (TextView) convertView
					.findViewById(R.id.desc);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HomeDynamics item = getItem(position);
		// The avatar URL is the user-head base URL plus the entry's image path, with the same
		// default drawable shown while loading and on failure.
		displayImage(holder.profileImageView, URL.USER_HEAD_IMAGE_URL.getUrl()
				+ item.headImg, R.drawable.user_icon_unknow_default,
				R.drawable.user_icon_unknow_default);
		String name = item.name;
		// Names longer than 12 characters keep their first 12 plus "..."; a 15-character name
		// becomes 12 + 3 characters, while exactly 12 stays whole.
		if (name.length() > 12) {
			name = name.substring(0, 12) + "...";
		}
		holder.nameTextView.setText(name);
		holder.cagetoryTextView.setText(item.cagetory);
		holder.descTextView.setText(item.desc);
		// An empty time is written as "" rather than skipped, so a reused row does not keep the
		// previous entry's time.
		if (!StringUtils.isEmpty(item.time)) {
			holder.timeTextView.setText(TimeUtils.getStandardDate(item.time));
		} else {
			holder.timeTextView.setText("");
		}

		return convertView;
	}

	private class Holder {
		public CircleImageView profileImageView;
		public TextView nameTextView;
		public TextView cagetoryTextView;
		public TextView descTextView;
		public TextView timeTextView;
	}

}
