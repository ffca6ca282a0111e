/*
 * Binds User items into rows of one list layout, with the type passed at construction deciding
 * which action buttons appear and which listener each click reaches. getView reuses rows through a
 * Holder kept as the view tag, then fills the avatar, a shortened name, an identity badge, tags
 * and score, and last sets up the buttons for the type. Clicks go to the left or right listener
 * registered through the setters, and a click does nothing while that listener is null.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;
import com.eltenex.service.view.CircleImageView;

public class ProjectMemberListAdapter extends AbsBaseImageAdapter<User> {
	
	/**
	 * Caches the row's child views, found once per inflated row, so that recycled rows skip the
	 * findViewById lookups.
	 */
	private class Holder {
		public CircleImageView profileImageView;
		public TextView nameTextView;
		public ImageView identityImageView;
		public TextView distanceTextView;
		public CategoryTagView tagsView;
		public TextView scoreTextView;
		public TextView belongCompanyTextView;
		public TextView leftButton;
		public TextView rightButton;
		public TextView button;
		/**
		 * Captured at inflate time so that a recycled row bound again into the pending state can
		 * restore the layout's own background after an earlier bind replaced it with the blue
		 * selector.
		 */
		public Drawable buttonDefaultBackground;
		public TextView projectNum;
	}
	
	public interface RightButtonListener {
		public void onRightUserInfoItem(User user);
	}
	
	public interface LeftButtonListener {
		public void onLeftUserInfoItem(User user);
	}
	
	private RightButtonListener mRightButtonListener;
	private LeftButtonListener mLeftButtonListener;
	/**
	 * One of the TYPE_ constants; any other value leaves the buttons as the layout inflated them
	 * or as an earlier bind left them.
	 */
	private int mType;
	
	//我的成员
	public static final int TYPE_MY_MEMBER = 1;
	//成员申请列表
	public static final int TYPE_MEMBER_APPLY = 2;
	//我的申请项目成员
	public static final int TYPE_MY_PROJECT_NUMBER = 3;
	
	
	public ProjectMemberListAdapter(Context context,int type) {
		super(context);
		mType = type;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Final so that the click listeners capture the item bound by this call; each bind
		// installs new listeners, so a recycled row reports its current user, not the previous
		// one.
		final User user;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.fragment_my_project_member, null);
			holder.profileImageView = (CircleImageView) convertView
					.findViewById(R.id.person_image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.person_name);
			holder.identityImageView = (ImageView) convertView
					.findViewById(R.id.person_identity);
			holder.distanceTextView = (TextView) convertView
					.findViewById(R.id.person_distance);
			holder.tagsView = (CategoryTagView) convertView
					.findViewById(R.id.person_tags);
			holder.scoreTextView = (TextView) convertView
					.findViewById(R.id.person_score);
			holder.belongCompanyTextView = (TextView) convertView
					.findViewById(R.id.person_belong_company);
			holder.leftButton = (TextView) convertView
					.findViewById(R.id.button_left);
			holder.rightButton = (TextView) convertView
			        .findViewById(R.id.button_right);
			holder.button = (TextView) convertView.findViewById(R.id.button);
			holder.buttonDefaultBackground = holder.button.getBackground();
			holder.projectNum = (TextView) convertView.findViewById(R.id.project_num_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		user = getItem(position);

		// The gender-based icon serves as both the placeholder and the error image, and the image
		// URL is the shared head-image base URL followed by headImageUrl.
		int defaultHead = getUserDefaultIconRes(user.gender);
		displayImage(holder.profileImageView,	URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl, defaultHead, defaultHead);
		String name = user.name;
		// Names longer than five characters keep their first five plus an ellipsis, so a
		// seven-character name shows as five characters and "...".
		if(name.length()>5){
			name = name.substring(0, 5) + "...";
		}
		holder.nameTextView.setText(name);
		// Badge precedence: company accounts show group, then verified, then unverified company;
		// then plain users; then teachers; anything else gets the unverified person icon.
		if (user.isCompany()) {
			if (user.isGroup()) {
				holder.identityImageView
						.setBackgroundResource(R.drawable.ic_verify_project);
			} else if (user.isIdentityVerifySuccess()) {
				holder.identityImageView
						.setBackgroundResource(R.drawable.ic_verify_company);
			} else {
				holder.identityImageView
						.setBackgroundResource(R.drawable.ic_verify_company_no);
			}
		} else if (user.isUser()) {
			// 普通用户分为：个人校友/老师
			holder.identityImageView.setVisibility(View.VISIBLE);
			// A verified user who also passed teacher validation gets the teacher badge. In every
			// branch of this block the company line ends up hidden, though its text is still set
			// when institutionUser is non-empty.
			if (user.isIdentityVerifySuccess()) {
				if(user.isTeacherValidatedSuccess()){
					holder.identityImageView
					.setBackgroundResource(R.drawable.ic_verify_teacher);
					if(!StringUtils.isEmpty(user.institutionUser)){
					holder.belongCompanyTextView
						.setVisibility(View.GONE);
					holder.belongCompanyTextView
					        .setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
					}else{
						holder.belongCompanyTextView
						.setVisibility(View.GONE);
					}
				}else{
					holder.belongCompanyTextView
					.setVisibility(View.GONE);
					holder.identityImageView
					.setBackgroundResource(R.drawable.ic_verify_person);
				}
			} else {
				holder.belongCompanyTextView.setVisibility(View.GONE);
				holder.identityImageView
						.setBackgroundResource(R.drawable.ic_verify_person_no);
			}
		} else if (user.isTeacher()) {
			// Teachers get the validated or unvalidated teacher badge, and the company line is
			// handled the same way in both cases.
			if (user.isTeacherValidatedSuccess()) {
				holder.identityImageView
						.setBackgroundResource(R.drawable.ic_verify_teacher);
				if(!StringUtils.isEmpty(user.institutionUser)){
					holder.belongCompanyTextView
					.setVisibility(View.GONE);
					holder.belongCompanyTextView
					        .setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
					}else{
						holder.belongCompanyTextView
						.setVisibility(View.GONE);
					}
			} else {
				holder.identityImageView
				        .setBackgroundResource(R.drawable.ic_verify_teacher_no);
				if(!StringUtils.isEmpty(user.institutionUser)){
					holder.belongCompanyTextView
					.setVisibility(View.GONE);
					holder.belongCompanyTextView
					        .setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
					}else{
						holder.belongCompanyTextView
						.setVisibility(View.GONE);
					}
				
			}
		} else {
			holder.identityImageView.setVisibility(View.VISIBLE);
			holder.identityImageView
					.setBackgroundResource(R.drawable.ic_verify_person_no);
		}
		holder.tagsView.changeTags(LocalUtils.getTagListByPKUIE(mContext,user.tagList));
		holder.scoreTextView.getPaint().setFakeBoldText(true);
		// Score is bolded, and prValue is turned into text by string concatenation.
		holder.scoreTextView.setText(user.prValue+"");
		
		// My-members mode shows only the right button, which hands the row's user to the right
		// listener.
		if(mType == TYPE_MY_MEMBER){
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.VISIBLE);
			holder.rightButton.setText("移出团队");
			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mRightButtonListener != null) {
						mRightButtonListener.onRightUserInfoItem(user);
					}
				}

			});
		}else if(mType == TYPE_MEMBER_APPLY){
			// Apply-list mode shows both buttons: the left one (reject label) calls the left
			// listener, and the right one (approve label) calls the right listener.
			holder.leftButton.setVisibility(View.VISIBLE);
			holder.rightButton.setVisibility(View.VISIBLE);
			holder.leftButton.setText("拒绝");
			holder.rightButton.setText("通过");
			holder.leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mLeftButtonListener != null) {
						mLeftButtonListener.onLeftUserInfoItem(user);
					}
				}

			});
			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mRightButtonListener != null) {
						mRightButtonListener.onRightUserInfoItem(user);
					}
				}

			});
		}else if(mType == TYPE_MY_PROJECT_NUMBER){
			// This mode hides tags, score and badge and shows the member count. No other mode
			// makes these views visible again, which holds because mType is fixed for the
			// adapter's life.
			holder.tagsView.setVisibility(View.GONE);
			holder.scoreTextView.setVisibility(View.GONE);
			holder.identityImageView.setVisibility(View.GONE);
			holder.projectNum.setVisibility(View.VISIBLE);
			holder.projectNum.setText("成员："+user.groupCount+"人");
			// A status of 0 shows a non-clickable pending label on the restored default
			// background. Any other status shows a clickable blue button that routes to the right
			// listener.
			if(user.applyGroupStatus == 0){
				holder.leftButton.setVisibility(View.GONE);
				holder.rightButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setBackground(holder.buttonDefaultBackground);
				holder.button.setTextColor(0xff666666);
				holder.button.setText("申请中");
				holder.button.setClickable(false);
			}else{
				holder.leftButton.setVisibility(View.GONE);
				holder.rightButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setBackground(mContext.getResources().getDrawable(R.drawable.btn_blue_bg_middle_corner_selector));
				holder.button.setTextColor(0xffffffff);
				holder.button.setClickable(true);
				holder.button.setText("退出");
				holder.button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mRightButtonListener != null) {
							mRightButtonListener.onRightUserInfoItem(user);
						}
					}

				});
			}
		}

		return convertView;
	}
	
	/**
	 * Clicks read these fields when they happen, so a listener set after rows were bound still
	 * receives their clicks.
	 */
	public void setLeftButtonListener(LeftButtonListener buttonListener){
		mLeftButtonListener = buttonListener;
	}
	public void setRightButtonListener(RightButtonListener buttonListener){
		mRightButtonListener = buttonListener;
	}

}
