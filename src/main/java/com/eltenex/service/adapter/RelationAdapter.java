/*
 * Lists User rows for the invite, fans and follow screens. Each row shows an avatar, a name cut to
 * eight characters, recommendation and verification badges, and a relationship icon. The type
 * given at construction picks the icon for users who are not friends. updateUserStatus and
 * deleteUser change the shared list in place, then call notifyDataSetChanged so the list redraws.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;

public class RelationAdapter extends AbsBaseImageAdapter<User> {

	public final static int TYPE_INVITE = 1;

	public final static int TYPE_FANS = 2;

	public final static int TYPE_FOLLOW = 3;

	/**
	 * Holds one of the three TYPE_ constants. For any other value, a non-friend row leaves
	 * iconLayout's visibility as the recycled view had it.
	 */
	private int mType = 0;

	public RelationAdapter(Context context, int type) {
		super(context);
		mType = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_relation, parent, false);
			holder.imageView = (CircleImageView) convertView.findViewById(R.id.image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.genderImageView = (ImageView) convertView.findViewById(R.id.gender);
			holder.recommendImageView = (ImageView) convertView.findViewById(R.id.recommend);
			holder.verifyIdentityImageView = (ImageView) convertView.findViewById(R.id.verify_identity);
			holder.verifyBankImageView = (ImageView) convertView.findViewById(R.id.verify_bank);
			holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		User item = getItem(position);
		// The gender-based default icon is used as the avatar placeholder.
		int iconRes = getUserDefaultIconRes(item.gender);

		// 头像
		displayImage(holder.imageView, URL.USER_HEAD_IMAGE_URL.getUrl() + item.headImageUrl, iconRes, iconRes);
		// 昵称

		String name = item.name;
		// item.name must not be null. Names longer than 8 characters keep the first 8 plus "...",
		// so "abcdefghij" becomes "abcdefgh...". A name of exactly 8 is left as is.
		if (name.length() > 8){
			name = name.substring(0, 8);
			name = name + "...";
		}
		holder.nameTextView.setText(name);
		
		// 性别
		if (item.isFemale()) {
			holder.genderImageView.setVisibility(View.GONE);
			holder.genderImageView.setBackgroundResource(R.drawable.ic_user_female);
		} else if (item.isMale()) {
			holder.genderImageView.setVisibility(View.GONE);
			holder.genderImageView.setBackgroundResource(R.drawable.ic_user_male);
		} else {
			holder.genderImageView.setVisibility(View.GONE);
		}
		// 推荐
		if (item.isHorse()) {
			holder.recommendImageView.setVisibility(View.VISIBLE);
			holder.recommendImageView.setBackgroundResource(R.drawable.i_recommend_icon);
		} else if (item.isBole()) {
			holder.recommendImageView.setVisibility(View.VISIBLE);
			holder.recommendImageView.setBackgroundResource(R.drawable.recommend_me_icon);
		} else {
			holder.recommendImageView.setVisibility(View.GONE);
		}
		// 身份验证
		if (item.isIdentityVerifySuccess()) {
			holder.verifyIdentityImageView.setVisibility(View.VISIBLE);
			if (item.isCompany()) {
				holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_company);
			} else if (item.isUser()) {
				if (item.isTeacherValidatedSuccess()) {
					holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
				} else {
					holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_person);
				}
			} else if (item.isTeacher()) {
				holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
			}
		} else {
			holder.verifyIdentityImageView.setVisibility(View.VISIBLE);
			if (item.isCompany()) {
				holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_company_no);
			} else if (item.isUser()) {
				holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
			} else if (item.isTeacher()) {
				holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
			}
		}

		// Checked after the verification branch, so a group always shows the project badge
		// whatever its verification state.
		if (item.isGroup()) {
			holder.verifyIdentityImageView.setBackgroundResource(R.drawable.ic_verify_project);
		}
		// 银行卡验证
		if (item.isBankCardVerifySuccess()) {
			holder.verifyBankImageView.setVisibility(View.GONE);
			holder.verifyBankImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
		} else {
			holder.verifyBankImageView.setVisibility(View.GONE);
		}
		// 关注
		if (item.isFriend()) {
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.iconImageView.setImageResource(R.drawable.friend_fans_follow_img);
		} else if (mType == TYPE_FANS) {
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.iconImageView.setImageResource(R.drawable.friend_add_img);
		} else if (mType == TYPE_FOLLOW) {
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.iconImageView.setImageResource(R.drawable.friend_follow_img);
		} else if (mType == TYPE_INVITE) {
			holder.iconLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void updateUserStatus(User user) {
		// Marks only the first user with a matching id, setting isFriend to 1 when following and 3
		// otherwise. The list redraws even when no id matches.
		for (User userInfo : mList) {
			if (userInfo.id == user.id) {
				userInfo.isFriend = user.isFollow() ? 1 : 3;
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void deleteUser(User user) {
		// The break is required because removing from mList inside a for-each would throw
		// ConcurrentModificationException on the next step.
		for(User userInfo:mList){
			if (userInfo.id == user.id) {
				mList.remove(userInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	private class Holder {
		public CircleImageView imageView;

		public TextView nameTextView;

		public ImageView genderImageView;

		public ImageView recommendImageView;

		public ImageView verifyIdentityImageView;

		public ImageView verifyBankImageView;

		public RelativeLayout iconLayout;

		public ImageView iconImageView;
	}

}
