/*
 * Lists requirements a user has responded to. Each row shows the responder's avatar and name, the
 * price followed by the unit given at construction, the PR value and the response text. It also
 * shows either the response time or the buy label.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;

public class ResponedRequirementListAdapter extends AbsBaseAdapter<Requirement> {
	private Context mContext;
	/**
	 * Shown after a slash next to the price. A unit of "hour" with a price of 100 shows "100" and
	 * "/hour" in separate views.
	 */
	private String mRequirementUnit;

	public ResponedRequirementListAdapter(Context context, String requirementUnit) {
		super(context);
		mContext = context;
                this.mRequirementUnit = requirementUnit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_responed_requirement, parent, false);
			holder.userImg = (CircleImageView) convertView
					.findViewById(R.id.response_requirement_person_img_iv);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.response_requirement_name);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.response_requirement_price);
			holder.prHotTextView = (TextView) convertView.findViewById(R.id.response_requirement_pr_hot);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.response_requirement_time);
			holder.buyTextView = (TextView) convertView.findViewById(R.id.response_requirement_buy);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.response_requirement_content);
			holder.unitTextView = (TextView) convertView.findViewById(R.id.response_requirement_unit);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Requirement requirement = getItem(position);
		
                // The default icon comes from the override below and is used for both placeholder
                // arguments.
                int userIcon = getUserDefaultIconRes(requirement.responseSex);
                ImageUtils.displayImage(mContext, URL.USER_HEAD_IMAGE_URL.getUrl()+requirement.responseUserImageUrl, holder.userImg,
				 userIcon, userIcon);		
		
		holder.nameTextView.setText(requirement.responseUserName);
		// Concatenating with "" makes a String, so a numeric value is never read as a string
		// resource id.
		holder.priceTextView.setText(requirement.newPrice+"");
                holder.unitTextView.setText("/"+mRequirementUnit);
		holder.prHotTextView.setText(requirement.prValue+"");
		// Only isAccepted 0 shows the time. Any other value shows the buy label instead.
		if (requirement.isAccepted == 0) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.buyTextView.setVisibility(View.GONE);
			holder.timeTextView.setText(requirement.responseTime);
		} else {
			holder.timeTextView.setVisibility(View.GONE);
			holder.buyTextView.setVisibility(View.VISIBLE);
		}
		holder.contentTextView.setText(requirement.responseServiceDesc);
		return convertView;
	}

	/**
	 * Gender 1 gives the male default, 2 the female default, and any other value the unknown icon.
	 */
	@Override
	public int getUserDefaultIconRes(int gender) {
		return gender == 1 ? R.drawable.user_icon_male_default
				: gender == 2 ? R.drawable.user_icon_female_default : R.drawable.user_icon_unknow_default;
	}

	private class Holder {
		public CircleImageView userImg;

		public TextView nameTextView;

		public TextView priceTextView;

		public TextView prHotTextView;

		public TextView timeTextView;

		public TextView buyTextView;

		public TextView contentTextView;
		
		public TextView unitTextView;

	}
}
