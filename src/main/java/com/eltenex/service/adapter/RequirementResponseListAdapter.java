/*
 * Shows each RequirementResponse with the responder's avatar, name, time and content. Taps on its
 * consult button go to the listener given at construction.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.RequirementResponse;

public class RequirementResponseListAdapter extends AbsBaseImageAdapter<RequirementResponse> {
	
	public interface OnConsultClickListener {
		public void onConsultClick(RequirementResponse response);
	}
	
	/**
	 * May be null, and then consult taps do nothing.
	 */
	private OnConsultClickListener mConsultClickListener = null;
	
	public RequirementResponseListAdapter(Context context, OnConsultClickListener listener) {
		super(context);
		mConsultClickListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
				R.layout.listitem_requirement_response, parent, false);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.user_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
			holder.consultButton = (Button) convertView.findViewById(R.id.consult);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// item.user must be non-null for the avatar and name lines below.
		final RequirementResponse item = getItem(position);
		
		//头像
		displayUserHeadImage(holder.headImageView, item.user.headImageUrl,
			item.user.gender);
		//昵称
		holder.nameTextView.setText(item.user.name);
		//时间
		holder.timeTextView.setText(item.time);
		//回应内容
		holder.contentTextView.setText(item.content);
		
		// The listener is replaced on every bind so it captures this row's item. A recycled row
		// would otherwise report the item it showed before.
		holder.consultButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mConsultClickListener != null) {
					mConsultClickListener.onConsultClick(item);
				}
			}
		});
		
		
		return convertView;
	}
	
	private class Holder {
		public ImageView headImageView;
		
		public TextView nameTextView;
		
		public TextView timeTextView;
		
		public TextView contentTextView;
		
		public Button consultButton;
	}
	
}
