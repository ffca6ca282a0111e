/*
 * Shows one invitation from a company or team to the signed-in user and, while it is still
 * unhandled, lets the user accept or reject it. onCreate reads the invitation id and the isTeam
 * flag from the intent, then sets the title, inflates the layout, binds the views and requests the
 * invitation detail. Every request uses companyId and isTeam to pick the team or teacher variant.
 * onHttpSuccess fills the screen from detail results through setViewData, and on a confirmed
 * accept or reject replaces the buttons with a status line.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.bean.InviteCompanyInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;

public class MyTeacherInviteActivity extends BaseTaskActivity {

	/** 未通过 */
	private static final int INVITE_STATE_NO_PASS = 2;
	/** 已通过 */
	private static final int INVITE_STATE_PASS = 1;
	/** 未处理 */
	private static final int INVITE_STATE_NO_OPTION = 0;

	private TextView mInviteUserName;
	private TextView mDescContent;
	private TextView mCompanyName;
	private TextView mShowMemberNum;
	private CircleImageView mCompanyImg;
	private ImageView mVertifyImg;
	private Button mNoAddCompanyBt;
	private Button mAddCompanyBt;
	private LinearLayout mCompanyRank;
	private LinearLayout mInviteButton;
	private TextView mInviteState;
	private RelativeLayout mCompanyLayout;
	/**
	 * Invitation id sent with every request; stays 0 when the intent has no id extra.
	 */
	private long companyId;

	private boolean isTeam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the title and the request, or isTeam stays false and companyId stays 0.
		getExtra();

		if (isTeam) {
			addTitleViewWithBack(R.string.team_invite_str);
		} else {
			addTitleViewWithBack(R.string.teacher_invite_str);
		}

		addContentView(R.layout.activity_teacher_invite);

		initView();
		// The true argument asks for a loading indicator; the result arrives in onHttpSuccess.
		httpRequest(true);

	}

	private void initView() {
		mInviteUserName = (TextView) findViewById(R.id.tv_invite_person_name);
		mDescContent = (TextView) findViewById(R.id.tv_invite_content);
		mCompanyName = (TextView) findViewById(R.id.tv_invite_name);
		mCompanyImg = (CircleImageView) findViewById(R.id.iv_invite_image);
		mVertifyImg = (ImageView) findViewById(R.id.iv_invite_verify);
		mShowMemberNum = (TextView) findViewById(R.id.tv_invite_member);
		mCompanyRank = (LinearLayout) findViewById(R.id.company_rank_ll);
		mInviteButton = (LinearLayout) findViewById(R.id.ll_invite_button);
		mNoAddCompanyBt = (Button) findViewById(R.id.bt_invite_no_add);
		mAddCompanyBt = (Button) findViewById(R.id.bt_invite_add);
		mInviteState = (TextView) findViewById(R.id.tv_invite_state);
		mCompanyLayout = (RelativeLayout) findViewById(R.id.rl_content);
	}

	private void getExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 0, which is still sent as the id.
			companyId = intent.getLongExtra("extra.invite.teacher.id", 0);
			isTeam = intent.getBooleanExtra("isTeam",
					false);
		}
	}

	private void setViewData(final InviteCompanyInfo companyInfo) {
		mInviteUserName.setText(getSession().mUser.name + "您好：");
		// The two full-width spaces indent the first line of the invitation text.
		mDescContent.setText("　　" + companyInfo.inviteContent);
		mCompanyName.setText(companyInfo.inviteCompany.name);
		mShowMemberNum.setText(getString(R.string.company_teacher_resource_num_str, companyInfo.memberCount));

		// The company avatar address is the user-head base URL followed by the company's relative
		// image path.
		ImageUtils.displayImage(this,
				URL.USER_HEAD_IMAGE_URL.getUrl()
						+ companyInfo.inviteCompany.headImageUrl, mCompanyImg,
				0, 0);

		// Only an unhandled invitation shows the accept and reject buttons; a state outside 0, 1
		// and 2 falls through to the last branch and shows the same submitted text as a confirmed
		// action.
		if (companyInfo.inviteState == INVITE_STATE_NO_OPTION) {
			mInviteButton.setVisibility(View.VISIBLE);
			mInviteState.setVisibility(View.GONE);
			// Both buttons send their request for companyId; the reply is handled in
			// onHttpSuccess, which hides the buttons once the server returns true.
			mNoAddCompanyBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isTeam) {
						httpRequest(RequestFactory.rejectInviteTeamDetail(companyId), true);
					} else {
						httpRequest(RequestFactory.rejectInviteTeacherDetail(companyId), true);
					}
				}
			});
			mAddCompanyBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isTeam) {
						httpRequest(RequestFactory.agreeInviteTeamDetail(companyId), true);
					} else {
						httpRequest(RequestFactory.agreeInviteTeacherDetail(companyId), true);
					}
				}
			});
		} else if (companyInfo.inviteState == INVITE_STATE_PASS) {
			mInviteButton.setVisibility(View.GONE);
			mInviteState.setVisibility(View.VISIBLE);
			mInviteState.setText(R.string.user_detail_del_company);
		} else if (companyInfo.inviteState == INVITE_STATE_NO_PASS) {
			mInviteButton.setVisibility(View.GONE);
			mInviteState.setVisibility(View.VISIBLE);
			mInviteState.setText(R.string.teacher_invite_str_no_pass);
		} else {
			mInviteButton.setVisibility(View.GONE);
			mInviteState.setVisibility(View.VISIBLE);
			mInviteState.setText(R.string.teacher_invite_str_submit);
		}

		// Tapping the company block opens UserDetailActivity with the inviting company passed as
		// the user extra.
		mCompanyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTeacherInviteActivity.this,
						UserDetailActivity.class);
				intent.putExtra("extra.user.info",
						companyInfo.inviteCompany);
				startActivity(intent);
			}
		});

		// The rank string is parsed as an integer; for rank 12, (12 - 1) / 5 gives 2 diamonds and
		// (12 - 1) % 5 gives 1 star, while rank 1 gives none of either and leaves the row empty
		// but visible.
		if (!StringUtils.isEmpty(companyInfo.inviteCompany.rank)) {
			mCompanyRank.setVisibility(View.VISIBLE);
			// Clears icons from an earlier bind so the row does not grow if this runs again.
			mCompanyRank.removeAllViews();
			View view = null;
			// 每5级显示一个钻石，余下的级数显示为星
			int diamondImgCount = (Integer.parseInt(companyInfo.inviteCompany.rank) - 1) / 5;

			int starImgCount = (Integer.parseInt(companyInfo.inviteCompany.rank) - 1) % 5;

			LinearLayout.LayoutParams lp;
			if (diamondImgCount != 0) {
				for (int j = 1; j <= diamondImgCount; j++) {
					view = getLayoutInflater().inflate(
							R.layout.view_company_rank_item, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.show_img);
					imageView.setBackgroundResource(R.drawable.icon_diamond_img);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Puts a 2-pixel gap to the right of each icon.
					lp.rightMargin = 2;
					mCompanyRank.addView(view, lp);
				}
			}

			if (starImgCount != 0) {

				// Rank 5 gives 0 diamonds and 4 stars, since only every fifth step above 1 becomes
				// a diamond.
				for (int j = 1; j <= starImgCount; j++) {
					view = getLayoutInflater().inflate(
							R.layout.view_company_rank_item, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.show_img);
					imageView.setBackgroundResource(R.drawable.icon_star_img);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.rightMargin = 2;
					mCompanyRank.addView(view, lp);
				}
			}
		}

	}

	/**
	 * Loads the team or teacher invitation detail for companyId, depending on isTeam.
	 */
	private void httpRequest(boolean showLoding) {
		if (isTeam) {
			httpRequest(RequestFactory.getInviteTeamDetail(companyId), showLoding);
		} else {
			httpRequest(RequestFactory.getInviteTeacherDetail(companyId), showLoding);
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case USER_INVITE_TEACHER_DATAIL:
		// Detail replies carry an InviteCompanyInfo; null data only shows the content area and
		// leaves the fields unfilled.
		case USER_INVITE_TEAM_DATAIL: {
			if (data != null) {
				InviteCompanyInfo companyInfo = (InviteCompanyInfo) data;
				setViewData(companyInfo);
			} else {
				showContentView();
			}
		}
			break;
		case AGREE_INVITE_TEACHER_DATAIL:
		case REJECT_INVITE_TEACHER_DATAIL:
		case AGREE_INVITE_TEAM_DATAIL:
		case REJECT_INVITE_TEAM_DATAIL:
		{
			if (data != null) {
				// Accept and reject replies carry a Boolean; false leaves the buttons in place so
				// the user can try again.
				boolean isState = (Boolean) data;
				if (isState) {
					// The same submitted text is shown as a toast and in the status line that
					// replaces the buttons.
					UIUtils.showNormalToast(R.string.teacher_invite_str_submit);
					mInviteButton.setVisibility(View.GONE);
					mInviteState.setVisibility(View.VISIBLE);
					mInviteState.setText(R.string.teacher_invite_str_submit);
				}
			} else {
				showContentView();
			}
		}
			break;
		}
	}
}
