/*
 * Shows the session user's profile. onCreate takes the User from the session, copies its fields
 * into protected fields (initData), looks up the views (initView), then fills them (setViewData).
 * setViewData needs both the copied fields and the looked-up views, so it must run last. Company
 * accounts get company label texts and have the gender, birthday, divider and school rows hidden,
 * while other accounts get person labels. Empty values leave whatever text the layout already
 * holds.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.User;

public abstract class BaseUserInfoActivity extends BaseTaskActivity implements View.OnClickListener {
	/**
	 * Taken from the session in onCreate; initData reads it directly, while setViewData checks it
	 * for null first.
	 */
	protected User userInfo;
	
	/**
	 * These copies stay null or 0 until initData runs.
	 */
	protected String realName = null;
	protected int gender = 0;
	protected String birthday = null;
	protected String description = null;
	protected String tags = null;
	protected String requirement = null;
	protected String phone = null;
	protected String province = null;
	protected String city = null;
	protected String area = null;
	protected String mail = null;
	protected String weichat = null;
	
	protected String school = null;
	
	protected String company = null;
	protected String subject = null;
	protected String job = null;
	
	protected TextView mRealNameTextView;
	protected TextView mGenderTextView;
	protected TextView mBirthdayTextView;
	protected TextView mResumeTextView;
	protected TextView mDescriptionTextView;
	protected TextView mTagTextView;
	protected TextView mRequirementTextView;
	protected TextView mMailTextView;
	protected TextView mWeichatTextView;
	protected TextView mPhoneTextView;
	protected TextView mAddressTextView;
	protected TextView mSchoolTextView;
	
	protected View mGenderView;
	protected View mBirthdayView;
	protected View mDividerView1;
	protected View mDividerView2;
	
	private LinearLayout mSchoolView;
	
	protected TextView mDescriptionLabelTextView;
	protected TextView mTagLabelTextView;
	protected TextView mRequirementLabelTextView;
	private TextView mRealNameLabelTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added before initView, because initView looks up its views by id.
		addContentView(R.layout.activity_user_info);

		userInfo = getSession().mUser;
		initData();
		initView();
		setViewData();
	}

	private void initData() {
		realName = userInfo.name;
		gender = userInfo.gender;
		birthday = userInfo.birthday;
		description = userInfo.description;
		
		// tags is only assigned when getTags returns a nonempty string; otherwise it keeps null.
		String tagArrayStr = userInfo.getTags(this);
		if(!StringUtils.isEmpty(tagArrayStr)) {
			tags = tagArrayStr;
		}
		
		requirement =userInfo.requirement;
		phone = userInfo.contactPhone;
		province = userInfo.province;
		city = userInfo.city;
		area = userInfo.area;
		mail = userInfo.mail;
		weichat = userInfo.wechat;
		
		school = userInfo.school;
		
		company = userInfo.company;
		subject = userInfo.subject;
		job = userInfo.job;
	}
	
	private void setViewData() {
		if(userInfo != null) {
			// The company branch hides whole rows as well as relabelling; the person branch only
			// changes label texts.
			if(userInfo.isCompany()) {
				mRealNameLabelTextView.setText(R.string.user_info_label_realname_company);
				mGenderView.setVisibility(View.GONE);
				mBirthdayView.setVisibility(View.GONE);
				mDividerView1.setVisibility(View.GONE);
				mDividerView2.setVisibility(View.GONE);
				mSchoolView.setVisibility(View.GONE);
				mDescriptionLabelTextView.setText(R.string.user_info_label_description_company);
				mTagLabelTextView.setText(R.string.user_info_label_tag_company);
				mRequirementLabelTextView.setText(R.string.user_info_label_requirement_company);
			} else {
				mRealNameLabelTextView.setText(R.string.user_info_label_realname_person);
				mDescriptionLabelTextView.setText(R.string.user_info_label_description_person);
				mTagLabelTextView.setText(R.string.user_info_label_tag_person);
				mRequirementLabelTextView.setText(R.string.user_info_label_requirement_person);
			}
			// Each value is written only when nonempty, so an empty field keeps the layout's own
			// text.
			if(!StringUtils.isEmpty(realName)) {
				mRealNameTextView.setText(realName);
			}
			if(userInfo.hasGender()) {
				// A user with a gender set shows male for value 1 and female for any other value.
				mGenderTextView.setText(getString(userInfo.gender == 1 ? R.string.male : R.string.female));
			}
			if(!StringUtils.isEmpty(birthday)) {
				mBirthdayTextView.setText(birthday);
			}
			if(!StringUtils.isEmpty(description)) {
				mDescriptionTextView.setText(description);
			}
			if(!StringUtils.isEmpty(tags)) {
				mTagTextView.setText(tags);
			}
			if(!StringUtils.isEmpty(requirement)) {
				mRequirementTextView.setText(requirement);
			}
			if(!StringUtils.isEmpty(mail)) {
				mMailTextView.setText(mail);
			}
			if(!StringUtils.isEmpty(weichat)) {
				mWeichatTextView.setText(weichat);
			}
			if(!StringUtils.isEmpty(phone)) {
				mPhoneTextView.setText(phone);
			}
			// Both city and area must be nonempty, and they are joined by one space: city "A" and
			// area "B" give "A B".
			if(!StringUtils.isEmpty(city) && !StringUtils.isEmpty(area)) {
				mAddressTextView.setText(city + " " +area);
			}
			
			if(!StringUtils.isEmpty(school)) {
				mSchoolTextView.setText(school);
			}
			// All three parts are required, joined by single spaces: "X", "Y", "Z" give "X Y Z";
			// if any one is empty, the view keeps its layout text.
			if(!StringUtils.isEmpty(company) && !StringUtils.isEmpty(subject) && !StringUtils.isEmpty(job)) {
				mResumeTextView.setText(company + " " + subject + " " + job);
			}
		}
	}

	private void initView() {
		mRealNameLabelTextView = (TextView) findViewById(R.id.user_info_realname_label);
		mRealNameTextView = (TextView) findViewById(R.id.user_info_realname_text);
		mGenderTextView = (TextView) findViewById(R.id.user_info_gender_text);
		mBirthdayTextView = (TextView) findViewById(R.id.user_info_birthday_text);
		mResumeTextView = (TextView) findViewById(R.id.user_info_resume_text);
		mDescriptionTextView = (TextView) findViewById(R.id.user_info_description_text);
		mTagTextView = (TextView) findViewById(R.id.user_info_tag_text);
		mRequirementTextView = (TextView) findViewById(R.id.user_info_requirement_text);
		mMailTextView = (TextView) findViewById(R.id.user_info_mail_text);
		mWeichatTextView = (TextView) findViewById(R.id.user_info_weichat_text);
		mPhoneTextView = (TextView) findViewById(R.id.user_info_phone_text);
		mAddressTextView = (TextView) findViewById(R.id.user_info_address_text);
		mSchoolTextView = (TextView) findViewById(R.id.user_info_school_text);
		
		mSchoolView = (LinearLayout) findViewById(R.id.user_info_school_layout);
		
		mGenderView = findViewById(R.id.user_info_gender_layout);
		mBirthdayView = findViewById(R.id.user_info_birthday_layout);
		mDividerView1 = findViewById(R.id.divider1);
		mDividerView2 = findViewById(R.id.divider2);
		
		mDescriptionLabelTextView = (TextView) findViewById(R.id.user_info_description_label);
		mTagLabelTextView = (TextView) findViewById(R.id.user_info_tag_label);
		mRequirementLabelTextView = (TextView) findViewById(R.id.user_info_requirement_label);
	}

	@Override
	public void onClick(View v) {
	}

}
