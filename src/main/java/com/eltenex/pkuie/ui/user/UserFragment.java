/*
 * Shows the signed-in user's profile tab: a header with name, identity badge, avatar, balance,
 * gold and rank, the employing institution, the collect/follow/fans counters, and a menu of
 * personal screens. onCreateView binds the views, shows zeroed numbers and calls requestUserData;
 * a successful GET_USER_DATA response replaces Session.mUser and then redraws the counters and the
 * header from it. A menu tap goes through startActivityWithLogin. When signed out, that method
 * stores the tap's code in mRequestCode and opens LoginActivity. When the login result comes back
 * in onTabFragmentResult, onLoginSuccess turns the stored code into the target screen. The header
 * is redrawn from Session on every resume, tab show and return from a launched screen.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.lib.ui.CaptureActivity;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.CardToCourseActivity;
import com.eltenex.pkuie.CardToRechargeActivity;
import com.eltenex.pkuie.CardToVirtualActivity;
import com.eltenex.pkuie.MyActivityActivity;
import com.eltenex.pkuie.MyCourseActivity;
import com.eltenex.pkuie.MyCourseActivityNew;
import com.eltenex.pkuie.MyDealSelectActivity;
import com.eltenex.pkuie.MyProjectActivity;
import com.eltenex.pkuie.MyProjectResourceActivity;
import com.eltenex.pkuie.MyPublishActivity;
import com.eltenex.pkuie.MyTeacherResourceActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.schedule.ScheduleActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.setting.SettingActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;

public class UserFragment extends BaseTabFragment implements View.OnClickListener {
	/**
	 * Menu codes are keys that onLoginSuccess maps to a screen. They are never passed to
	 * startActivityForResult themselves: launches use REQUESTCODE_START_ACTIVITY_FROM_CURRENT, or
	 * CODE_CAPTURE for the scanner.
	 */
	private static final int REQUESTCODE_TOP_LOGIN = 0x01;
	private static final int REQUESTCODE_MY_COURSE = 0x02;
	private static final int REQUESTCODE_MY_ACTIVITY = 0x03;
	private static final int REQUESTCODE_MY_QUESTION_ANSWER = 0x04;
	private static final int REQUESTCODE_COLLECT_SERVICE = 0x06;
	private static final int REQUESTCODE_INVITE = 0x08;
	private static final int REQUESTCODE_FANS = 0x09;
	private static final int REQUESTCODE_FOLLOW = 0x10;
	private static final int REQUESTCODE_PERFORMANCE_INDICATOR = 0x11;
	private static final int REQUESTCODE_FIVE_COLOR_THINKING = 0x12;
	private static final int REQUESTCODE_MY_PUBLISH = 0x13;
	private static final int REQUESTCODE_ORDER = 0x18;
	private static final int REQUESTCODE_CERTIFICATE = 0x17;
	private static final int REQUESTCODE_HELP = 0x16;
	private static final int REQUESTCODE_INDICATOR = 0x19;
	private static final int REQUESTCODE_THINK = 0x20;
	private static final int REQUESTCODE_MY_TEACHER = 0x21;
	private static final int REQUESTCODE_MY_COURSE_NEW = 0x22;
	private static final int REQUESTCODE_MY_ORDER_SALE = 0x23;
	private static final int REQUESTCODE_MY_ORDER_BUY = 0x24;
	private static final int REQUESTCODE_MY_SCHEDUE = 0x25;
	private static final int REQUESTCODE_CAPTURE = 0x14;
	/**
	 * Real request code for the scanner, so its result can be decoded separately in
	 * onTabFragmentResult.
	 */
	private static final int CODE_CAPTURE = 0x33E;

	/**
	 * Every LoginActivity launch uses this code, whether it came from a menu tap or from the
	 * automatic prompt in requestUserData.
	 */
	private static final int REQUESTCODE_LOGIN = 0x401;
	private static final int REQUESTCODE_LOGINSUC = 0x15;
	private static final int REQUESTCODE_START_ACTIVITY_FROM_CURRENT = 0x402;

	private View mTopNotLoginView;
	private View mTopLoginSuccessView;

	private ImageView mGenderImageView;
	private ImageView mIdentityImageView;
	private ImageView mBankcardImageView;
	private CircleImageView mHeadImageView;
	private TextView mNameTextView;
	private TextView mBalanceTextView;
	private TextView mGoldTextView;
	private TextView mRankTextView;// 普通个人和机构教练等级显示控件

	private ProgressBar mBalanceProgressBar;
	private ProgressBar mGoldProgressBar;
	private ProgressBar mCollectProgressBar;
	private ProgressBar mFollowProgressBar;
	private ProgressBar mFansProgressBar;

	private TextView mCollectNumTextView;
	private TextView mFollowNumTextView;
	private TextView mFansNumTextView;

	/**
	 * Assigned only in setTopViewData's signed-in branch. It stays null until that branch has run,
	 * and onLoginSuccess and the project row click read its id and type from here.
	 */
	private User userInfo = null;
	/**
	 * Set only by a successful GET_USER_DATA response. setNumberData and the 20001 error path read
	 * the counters from it.
	 */
	private UserData userData = null;

	/**
	 * Menu code waiting for a login to finish. Zero means none, which onTabFragmentResult treats
	 * as a header login. onLoginSuccess resets it to zero after every call.
	 */
	private int mRequestCode = 0;
	/**
	 * Set at the end of onCreateView so onTabFragmentShow never touches views that initView has
	 * not bound yet.
	 */
	private boolean mCreated = false;
	/**
	 * Lets requestUserData open the login screen automatically only the first time it finds the
	 * user signed out in this fragment instance; later calls stay silent.
	 */
	private boolean isFirstLogin = true;

	// 集团 机构 公司
	private RelativeLayout mCompanyLayout;
	private CircleImageView mCompanyImg;
	private TextView mCompanyName;
	private LinearLayout mCompanyRankLinearLayout;

	private RelativeLayout mMyTeacherResourceLayout;
	private RelativeLayout mMyProjectRl;
	private View mMyProjectLine;
	private TextView mMyProjectTv;
	private TextView mShowResourceTextView;
	private LinearLayout mTeacherLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initView must bind every field before initNumberData and setTopViewData
		// write to them. initNumberData shows zeros first; requestUserData then either swaps in
		// progress bars and fires the request, or opens login.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ignoreNetworkConnection();
		addContentView(inflater, R.layout.fragment_user);
		initView(view);
		initNumberData();
		requestUserData();
		setTopViewData();
		mCreated = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
	}

	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		// Three result paths are handled: a finished login, a return from any screen opened here,
		// and the card scanner. Other request codes are ignored.
		switch (requestCode) {
		case REQUESTCODE_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				// A zero mRequestCode means the login came from the header or from
				// requestUserData's automatic prompt, so it is routed as REQUESTCODE_TOP_LOGIN to
				// refresh data. Any other value reopens the menu entry that was tapped before
				// login.
				if (mRequestCode == 0) {
					onLoginSuccess(REQUESTCODE_TOP_LOGIN);
				} else {
					onLoginSuccess(mRequestCode);
				}
			}
			break;
		case REQUESTCODE_START_ACTIVITY_FROM_CURRENT:
			// The header is redrawn on every return because the launched screen may have changed
			// the session user. A result code of 17476 additionally resets balance, gold and
			// counters to zeros.
			setTopViewData();
			if (resultCode == 17476) {
				initNumberData();
			}
			break;
		case CODE_CAPTURE:
			setTopViewData();
			if (resultCode == 17476) {
				initNumberData();
			}
			if (resultCode == Activity.RESULT_OK) {
				// isCourse takes precedence over isVirtual. When neither flag is set the card goes
				// to the recharge screen. cardId and secretKey are forwarded under the same keys.
				// A result code of 10 shows the failure toast; any other non-OK code does nothing
				// more.
				boolean isCourse = data.getBooleanExtra("isCourse", false);
				boolean isVirtual = data.getBooleanExtra("isVirtual", false);
				String cardId = data.getStringExtra("cardId");
				String secretKey = data.getStringExtra("secretKey");
				Intent intent = isCourse ? new Intent(getActivity(),
						CardToCourseActivity.class)
						: (isVirtual ? new Intent(getActivity(),
								CardToVirtualActivity.class) : new Intent(
								getActivity(), CardToRechargeActivity.class));
				intent.putExtra("cardId", cardId);
				intent.putExtra("secretKey", secretKey);
				getActivity().startActivity(intent);
			} else if (resultCode == 10) {
				UIUtils.showToast(R.string.capture_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabFragmentShow() {
		// Tab switches can happen before the view exists; mCreated skips the refresh until
		// onCreateView has finished.
		if (mCreated) {
			mActivity.setTitleRightTextButtonEnabled(true);
			requestUserData();
			setTopViewData();
		}
	}

	@Override
	public void onTabFragmentResume() {

	}

	@Override
	public void onClick(View v) {
		// Most entries go through startActivityWithLogin. The rank views and settings open without
		// a login check, and the question-and-answer entry only shows a wait toast.
		switch (v.getId()) {
		case R.id.my_order_sale:
			startActivityWithLogin(REQUESTCODE_MY_ORDER_SALE);
			break;
		case R.id.my_order_buy:
			startActivityWithLogin(REQUESTCODE_MY_ORDER_BUY);
			break;
		case R.id.help_and_feed_rl:
			startActivityWithLogin(REQUESTCODE_HELP);
			break;
		case R.id.follow_layout:
			startActivityWithLogin(REQUESTCODE_FOLLOW);
			break;
		case R.id.company_rank_linearlayout: {
			Intent intent = new Intent(getActivity(),
					UserRankDescActivity.class);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.user_image:
		case R.id.top:
			// When signed in, the account screen is opened with
			// REQUESTCODE_START_ACTIVITY_FROM_CURRENT so the header is redrawn when it returns.
			// When signed out, the tap acts as a header login, which opens no extra screen after
			// logging in.
			if (Session.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						UserManagerActivity.class);
				getActivity().startActivityForResult(intent,
						REQUESTCODE_START_ACTIVITY_FROM_CURRENT);
			} else {
				startActivityWithLogin(REQUESTCODE_TOP_LOGIN);
			}
			break;
		case R.id.top_arrow:
			if (Session.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						UserManagerActivity.class);
				getActivity().startActivityForResult(intent,
						REQUESTCODE_START_ACTIVITY_FROM_CURRENT);
			} else {
				startActivityWithLogin(REQUESTCODE_TOP_LOGIN);
			}
			break;
		case R.id.performance_indicator:
			startActivityWithLogin(REQUESTCODE_INDICATOR);
			break;
		case R.id.five_color_thinking:
			startActivityWithLogin(REQUESTCODE_THINK);
			break;
		case R.id.tv_rank:
		{
			Intent intent = new Intent(getActivity(),
					UserRankDescActivity.class);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.my_certificate:
			startActivityWithLogin(REQUESTCODE_CERTIFICATE);
			break;
		case R.id.my_course_new:
			startActivityWithLogin(REQUESTCODE_MY_COURSE_NEW);
			break;
		case R.id.my_schedue:
			startActivityWithLogin(REQUESTCODE_MY_SCHEDUE);
			break;

		case R.id.my_publish:
			startActivityWithLogin(REQUESTCODE_MY_PUBLISH);
			break;
		case R.id.my_order:
			startActivityWithLogin(REQUESTCODE_ORDER);
			break;
		case R.id.my_course:
			startActivityWithLogin(REQUESTCODE_MY_COURSE);
			break;
		case R.id.my_activity:
			startActivityWithLogin(REQUESTCODE_MY_ACTIVITY);
			break;
		case R.id.my_teacher:
			startActivityWithLogin(REQUESTCODE_MY_TEACHER);
			break;
		case R.id.my_question_answer:
			UIUtils.showToast(R.string.please_wait);
			break;
		case R.id.user_my_project:
			// Opened directly, with no login check. It passes userInfo.id, which is only set once
			// setTopViewData has run while signed in.
			Intent intentProject = new Intent(getActivity(),
					MyProjectResourceActivity.class);
			intentProject.putExtra("extra.user.id", userInfo.id);
			intentProject.putExtra("titleName",
					getString(R.string.user_my_project));
			startActivity(intentProject);
			break;
		case R.id.collect_layout:
			startActivityWithLogin(REQUESTCODE_COLLECT_SERVICE);
			break;
		case R.id.fans_layout:
			startActivityWithLogin(REQUESTCODE_FANS);
			break;
		case R.id.invite:
			startActivityWithLogin(REQUESTCODE_INVITE);
			break;
		case R.id.capture:
			startActivityWithLogin(REQUESTCODE_CAPTURE);
			break;
		case R.id.setting:
			startActivity((new Intent(getActivity(), SettingActivity.class)));
			break;
		}
	}

	/**
	 * Called from onCreateView, onTabFragmentShow, onResume and after a header login. When signed
	 * in, the number text views are hidden behind progress bars until onHttpSuccess, onHttpError
	 * or onHttpFailure shows them again.
	 */
	private void requestUserData() {
		if (!Session.getInstance().isLogin()) {
			if (isFirstLogin) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
				isFirstLogin = false;
			}

		} else {
			showNumberProgressBar();
			httpRequest(RequestFactory.getUserData(), false);
		}
	}

	/**
	 * Either opens the target now, or remembers requestCode and shows login. The same code then
	 * reaches onLoginSuccess through onTabFragmentResult once login returns RESULT_OK; a cancelled
	 * login leaves mRequestCode set until the next successful call.
	 */
	protected void startActivityWithLogin(int requestCode) {
		if (!Session.getInstance().isLogin()) {
			mRequestCode = requestCode;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
		} else {
			onLoginSuccess(requestCode);
		}
	}

	/**
	 * Maps a menu code to an Intent. Every screen is launched with
	 * REQUESTCODE_START_ACTIVITY_FROM_CURRENT unless the case changes code, so onTabFragmentResult
	 * refreshes the header on return.
	 */
	private void onLoginSuccess(int requestCode) {
		Intent intent = null;
		int code = REQUESTCODE_START_ACTIVITY_FROM_CURRENT;
		switch (requestCode) {
		case REQUESTCODE_TOP_LOGIN:// 登陆

			// Opens no screen: intent stays null, and only the data and header are refreshed after
			// logging in.
			requestUserData();
			setTopViewData();
			break;
		case REQUESTCODE_MY_COURSE:// 我的课程
			intent = new Intent(getActivity(), MyCourseActivity.class);
			break;
		case REQUESTCODE_MY_ACTIVITY:// 我的活动
			intent = new Intent(getActivity(), MyActivityActivity.class);
			break;
		case REQUESTCODE_MY_PUBLISH:// 我的发布
			// The session flag is set before the publish screen starts, so it is already in place
			// when that screen opens.
			Session.getInstance().isMyPublishFlag = true;
			intent = new Intent(getActivity(), MyPublishActivity.class);
			break;
		case REQUESTCODE_ORDER:// 订单
			intent = new Intent(getActivity(), UserOrderActivity.class);
			break;
		case REQUESTCODE_COLLECT_SERVICE:
			intent = new Intent(getActivity(), CollectActivity.class);
			break;
		case REQUESTCODE_THINK:// 五色思维
			intent = new Intent(getActivity(), FiveColorThinkingActivity.class);
			break;

		case REQUESTCODE_FANS:
			intent = new Intent(getActivity(), FansActivity.class);
			break;
		case REQUESTCODE_FOLLOW:
			intent = new Intent(getActivity(), FollowActivity.class);
			break;
		case REQUESTCODE_INVITE:
			intent = new Intent(getActivity(), InviteActivity.class);
			break;
		case REQUESTCODE_CAPTURE:
			intent = new Intent(getActivity(), CaptureActivity.class);
			// The scanner alone gets its own request code, so its card data can be routed in
			// onTabFragmentResult.
			code = CODE_CAPTURE;
			break;
		case REQUESTCODE_INDICATOR:
			intent = new Intent(getActivity(),
					PerformanceIndicatorActivity.class);
			break;
		case REQUESTCODE_CERTIFICATE:
			intent = new Intent(getActivity(),
					UserCourseCertificateListActivity.class);
			break;
		case REQUESTCODE_HELP:
			intent = new Intent(getActivity(), UserHelpFeedbackActivity.class);
			break;
		case REQUESTCODE_MY_TEACHER:
			// Groups open MyProjectActivity. Companies and everyone else both open
			// MyTeacherResourceActivity with the user's id; only the title string passed in
			// titleName differs.
			if (userInfo.isGroup()) {
				intent = new Intent(getActivity(), MyProjectActivity.class);
			} else {
				if (userInfo.isCompany()) {
					intent = new Intent(getActivity(),
							MyTeacherResourceActivity.class);
					intent.putExtra("extra.user.id", userInfo.id);
					intent.putExtra("titleName",
							getString(R.string.user_my_teacher));
				} else {
					intent = new Intent(getActivity(),
							MyTeacherResourceActivity.class);
					intent.putExtra("extra.user.id", userInfo.id);
					intent.putExtra("titleName",
							getString(R.string.user_my_company));
				}
			}

			break;
		case REQUESTCODE_MY_COURSE_NEW:
			intent = new Intent(getActivity(), MyCourseActivityNew.class);
			break;
		case REQUESTCODE_MY_ORDER_SALE:
			intent = new Intent(getActivity(), MyOrderActivityNew.class);
			// Marks the order list as the selling side with user type 2.
			intent.putExtra("extra.new.order.user.type", 2);
			break;
		case REQUESTCODE_MY_ORDER_BUY:
			intent = new Intent(getActivity(), MyDealSelectActivity.class);
			break;
		case REQUESTCODE_MY_SCHEDUE:
			intent = new Intent(getActivity(), ScheduleActivity.class);
			break;
		}
		// Codes that match no case leave intent null, so nothing is launched, but mRequestCode is
		// still cleared.
		if (intent != null) {
			getActivity().startActivityForResult(intent, code);
		}
		mRequestCode = 0;
	}

	private void setTopViewData() {
		// Signed out, the header shows the placeholder avatar with zero balance and gold. Signed
		// in, every widget is rebuilt from Session.mUser, which onHttpSuccess replaces after each
		// fetch.
		if (!Session.getInstance().isLogin()) {
			// 未登录
			mTopNotLoginView.setVisibility(View.VISIBLE);
			mTopLoginSuccessView.setVisibility(View.GONE);

			mBalanceTextView.setText(getString(R.string.rmb_format, "0.00"));
			mGoldTextView.setText(getString(R.string.gold_format, "0"));
			mHeadImageView.setImageResource(R.drawable.user_icon_unknow_default);
		} else {
			// 已登录
			userInfo = Session.getInstance().mUser;

			mTopLoginSuccessView.setVisibility(View.VISIBLE);
			mTopNotLoginView.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(userInfo.name)) {
				mNameTextView.setText(userInfo.name);
			}
			// Branch order decides the badge: an account for which isCompany is true never reaches
			// the isUser or isTeacher branches. Inside the company branch the group check comes
			// before the verification check.
			if (userInfo.isCompany()) {// 公司
				mGenderImageView.setVisibility(View.GONE);

				if (userInfo.isGroup()) {// 集团
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_project);
				} else if (userInfo.isIdentityVerifySuccess()) {// 机构
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_company);
				} else {// 机构 ,未认证
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_company_no);
				}

				if (userInfo.isGroup()) {// 集团
					mShowResourceTextView
							.setText(getString(R.string.user_my_team));
				} else {// 如果是企业
					mShowResourceTextView
							.setText(getString(R.string.user_my_teacher));
				}
				// These layout choices are set again further down by the isCompany/isGroup block,
				// which has the final say.
				mMyTeacherResourceLayout.setVisibility(View.VISIBLE);
				mTeacherLinearLayout.setVisibility(View.VISIBLE);
			} else if (userInfo.isUser()) {// 个人
				if (userInfo.isMale()) {// 性别
					mGenderImageView.setVisibility(View.GONE);
					mGenderImageView
							.setBackgroundResource(R.drawable.ic_user_male);
				} else if (userInfo.isFemale()) {
					mGenderImageView.setVisibility(View.GONE);
					mGenderImageView
							.setBackgroundResource(R.drawable.ic_user_female);
				} else {
					mGenderImageView.setVisibility(View.GONE);
				}

				if (userInfo.isIdentityVerifySuccess()) {// 认证与未认证
					if (userInfo.isTeacherValidatedSuccess()) {
						mIdentityImageView
								.setBackgroundResource(R.drawable.ic_verify_teacher);
					} else {
						mIdentityImageView
								.setBackgroundResource(R.drawable.ic_verify_person);
					}

				} else {
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_person_no);
				}
				// 普通个人或者教练组件
				mMyTeacherResourceLayout.setVisibility(View.GONE);
				mTeacherLinearLayout.setVisibility(View.GONE);
			} else if (userInfo.isTeacher()) {// 教练
				if (userInfo.isTeacherValidatedSuccess()) {
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_teacher);
				} else {
					mIdentityImageView
							.setBackgroundResource(R.drawable.ic_verify_teacher_no);
				}
			}

			if (userInfo.isBankCardVerifySuccess()) {
				mBankcardImageView.setVisibility(View.GONE);
				mBankcardImageView
						.setBackgroundResource(R.drawable.ic_verify_bankcard);
			} else {
				mBankcardImageView.setVisibility(View.GONE);
			}

			// headImageUrl is a path appended to the USER_HEAD_IMAGE_URL base. When it is empty,
			// the host activity picks a default icon from the gender.
			if (!StringUtils.isEmpty(userInfo.headImageUrl)) {
				ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL
						.getUrl() + userInfo.headImageUrl, mHeadImageView, 0, 0);
			} else {
				mHeadImageView.setImageResource(mActivity
						.getUserDefaultIconRes(userInfo.gender));
			}
			// Balance is shown to two decimals; gold is shown as the raw count followed by a unit
			// suffix.
			mBalanceTextView.setText("¥"
					+ CommonUtils.get2DecimalValue(userInfo.balance));
			mGoldTextView.setText(userInfo.virtualGold + "枚");
			// 等级信息
			if (userInfo.isCompany()) {
				mRankTextView.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(userInfo.rank)) {
					mCompanyRankLinearLayout.setVisibility(View.VISIBLE);
					mCompanyRankLinearLayout.removeAllViews();
					// For rank 13: (13-1)/5 = 2 diamonds and (13-1)%5 = 2 stars. Rank 6 gives 1
					// diamond and 0 stars, and rank 1 gives no icons. removeAllViews above keeps
					// repeated refreshes from stacking icons.
					int diamondImgCount = (Integer.parseInt(userInfo.rank) - 1)
							/ 5;
					int starImgCount = (Integer.parseInt(userInfo.rank) - 1) % 5;
					if (diamondImgCount != 0) {
						for (int j = 1; j <= diamondImgCount; j++) {
							View view = getActivity().getLayoutInflater()
									.inflate(R.layout.view_company_rank_item,
											null);
							((ImageView) view.findViewById(R.id.show_img))
									.setBackgroundResource(R.drawable.icon_diamond_img);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param.rightMargin = 2;
							mCompanyRankLinearLayout.addView(view, param);
						}
					}
					if (starImgCount != 0) {
						for (int j = 1; j <= starImgCount; j++) {
							View view = getActivity().getLayoutInflater()
									.inflate(R.layout.view_company_rank_item,
											null);
							((ImageView) view.findViewById(R.id.show_img))
									.setBackgroundResource(R.drawable.icon_star_img);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param.rightMargin = 2;
							mCompanyRankLinearLayout.addView(view, param);
						}
					}
				}
			} else {
				// Text rank comes from strTeacherRank for teachers and validated teachers, and
				// from strRank otherwise. The rank number is used as the array index, so "0" shows
				// the empty first entry and a rank past the end leaves the previous text
				// unchanged.
				mRankTextView.setVisibility(View.VISIBLE);
				mCompanyRankLinearLayout.setVisibility(View.GONE);
				if (userInfo.isTeacher()) {// 教练
					if (!StringUtils.isEmpty(userInfo.rank)) {
						for (int i = 0; i < strTeacherRank.length; i++) {
							if (Integer.parseInt(userInfo.rank) == i) {
								mRankTextView.setText(strTeacherRank[i]);
							}
						}
					}
				} else if (userInfo.isTeacherValidatedSuccess()) {
					if (!StringUtils.isEmpty(userInfo.rank)) {

						for (int i = 0; i < strTeacherRank.length; i++) {
							if (Integer.parseInt(userInfo.rank) == i) {
								mRankTextView.setText(strTeacherRank[i]);
							}
						}
					}
				} else {// 个人
					if (!StringUtils.isEmpty(userInfo.rank)) {
						for (int i = 0; i < strRank.length; i++) {
							if (Integer.parseInt(userInfo.rank) == i) {
								mRankTextView.setText(strRank[i]);
							}
						}
					}
				}
			}
			// 就职机构,如果老师认证成功并且有机构学校，显示组件，没有则消失
			if (userInfo.isTeacherValidatedSuccess()) {// 老师认证
				if (!StringUtils.isEmpty(userInfo.institutionUser)) {
					mCompanyLayout.setVisibility(View.VISIBLE);
					ImageUtils.displayImage(mActivity, URL.USER_HEAD_IMAGE_URL
							.getUrl() + userInfo.institutionUserImg,
							mCompanyImg, R.drawable.user_icon_unknow_default,
							R.drawable.user_icon_unknow_default);
					mCompanyName.setText(userInfo.institutionUserName);
					// The listener is replaced on each redraw. It parses institutionUser as a long
					// id for UserDetailActivity, so it opens whichever institution was current at
					// the last refresh.
					mCompanyLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									UserDetailActivity.class);
							intent.putExtra("extra.user.id",
									Long.parseLong(userInfo.institutionUser));
							startActivity(intent);
						}
					});
				} else {// 无所属机构
					mCompanyLayout.setVisibility(View.GONE);
				}
			} else {
				mCompanyLayout.setVisibility(View.GONE);
			}
			// Final visibility of the team/teacher entry and the project row. Groups and non-group
			// companies both show the team/teacher entry and hide the project row. Other accounts
			// hide that entry but show the project row and keep the surrounding teacher layout
			// visible.
			if (!userInfo.isCompany()) {// 个人（包括教练与学员）
				if (userInfo.isGroup()) {// 集团
					mShowResourceTextView
							.setText(getString(R.string.user_my_team));
					mMyTeacherResourceLayout.setVisibility(View.VISIBLE);
					mTeacherLinearLayout.setVisibility(View.VISIBLE);

					mMyProjectRl.setVisibility(View.GONE);
					mMyProjectLine.setVisibility(View.GONE);
				} else {
					mMyTeacherResourceLayout.setVisibility(View.GONE);
					mTeacherLinearLayout.setVisibility(View.VISIBLE);

					mMyProjectRl.setVisibility(View.VISIBLE);
					mMyProjectLine.setVisibility(View.GONE);
				}
			} else {// 机构
				if (userInfo.isGroup()) {// 集团
					mShowResourceTextView
							.setText(getString(R.string.user_my_team));
					mMyTeacherResourceLayout.setVisibility(View.VISIBLE);
					mTeacherLinearLayout.setVisibility(View.VISIBLE);

					mMyProjectRl.setVisibility(View.GONE);
					mMyProjectLine.setVisibility(View.GONE);
				} else {
					mShowResourceTextView
							.setText(getString(R.string.user_my_teacher));
					mMyTeacherResourceLayout.setVisibility(View.VISIBLE);
					mTeacherLinearLayout.setVisibility(View.VISIBLE);

					mMyProjectRl.setVisibility(View.GONE);
					mMyProjectLine.setVisibility(View.GONE);
				}
			}

			// Runs after the icons are built, so a group's rank row is hidden even if icons were
			// added.
			if (userInfo.isGroup()) {// 如果是集团就不显示等级信息
				mCompanyRankLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Index equals the rank number: 21 entries cover ranks 0 to 20, and index 0 is empty.
	 */
	private String[] strRank = { "", "创新预备生", "一级创新学员", "二级创新学员",
			"三级创新学员", "四级创新学员", "五级创新学员", "六级创新学员", "七级创新学员", "八级创新学员",
			"九级创新学员", "初级创新者", "一级创新者", "二级创新者", "三级创新者", "四级创新者",
			"五级创新者", "六级创新者", "七级创新者", "八级创新者", "九级创新者" };

	/**
	 * Teacher titles cover ranks 0 to 21 across 22 entries, again with an empty entry at index 0.
	 */
	private String[] strTeacherRank = { "", "初级创新教练", "一级创新教练", "二级创新教练",
			"三级创新教练", "四级创新教练", "五级创新教练", "六级创新教练", "七级创新教练", "八级创新教练",
			"九级创新教练", "初级创新导师", "一级创新导师", "二级创新导师", "三级创新导师", "四级创新导师",
			"五级创新导师", "六级创新导师", "七级创新导师", "八级创新导师", "九级创新导师", "师圣" };

	/**
	 * Puts every number back to zero and makes the text visible. It runs on creation and when a
	 * returning screen reports result code 17476.
	 */
	private void initNumberData() {
		showNumberTextView();
		mBalanceTextView.setText(getString(R.string.rmb_format,
				CommonUtils.get2DecimalValue(0d)));
		mGoldTextView.setText(getString(R.string.gold_format, "0"));
		mCollectNumTextView.setText("0");
		mFansNumTextView.setText("0");
		mFollowNumTextView.setText("0");
	}

	/**
	 * Fills only the three counters from userData, which must be non-null. Balance and gold come
	 * from the user object in setTopViewData instead.
	 */
	private void setNumberData() {
		showNumberTextView();
		mCollectNumTextView.setText(userData.storeNumber + "");
		mFollowNumTextView.setText(userData.followNumber + "");
		mFansNumTextView.setText(userData.fansNumber + "");
	}

	private void showNumberTextView() {
		setNumberViewVisibility(View.VISIBLE, View.GONE);
	}

	private void showNumberProgressBar() {
		setNumberViewVisibility(View.GONE, View.VISIBLE);
	}

	/**
	 * textVisibility affects only balance and gold; the collect, follow and fans text views are
	 * never hidden here, only their progress bars are toggled.
	 */
	private void setNumberViewVisibility(int textVisibility,
			int progressVisibility) {
		mBalanceTextView.setVisibility(textVisibility);
		mGoldTextView.setVisibility(textVisibility);
		mBalanceProgressBar.setVisibility(progressVisibility);
		mGoldProgressBar.setVisibility(progressVisibility);
		mCollectProgressBar.setVisibility(progressVisibility);
		mFollowProgressBar.setVisibility(progressVisibility);
		mFansProgressBar.setVisibility(progressVisibility);
	}

	private void initView(View view) {
		// Binds every field the other methods use, so it must run before any of them.
		mTopNotLoginView = view.findViewById(R.id.top_content_login);
		mTopLoginSuccessView = view
				.findViewById(R.id.top_content_login_success);
		mCompanyRankLinearLayout = (LinearLayout) view
				.findViewById(R.id.company_rank_linearlayout);
		mCompanyLayout = (RelativeLayout) view.findViewById(R.id.company_layout);
		mCompanyImg = (CircleImageView) view.findViewById(R.id.company_image_iv);
		mCompanyName = (TextView) view.findViewById(R.id.company_name_tv);
		mMyProjectRl = (RelativeLayout) view.findViewById(R.id.user_my_project);
		mMyProjectTv = (TextView) view.findViewById(R.id.show_project_tv);
		mMyProjectLine = view.findViewById(R.id.project_line);
		mMyTeacherResourceLayout = (RelativeLayout) view
				.findViewById(R.id.my_teacher);
		mTeacherLinearLayout = (LinearLayout) view
				.findViewById(R.id.teacher_linearlayout);
		mShowResourceTextView = (TextView) view
				.findViewById(R.id.show_team_company_tv);
		mHeadImageView = (CircleImageView) view.findViewById(R.id.user_image);
		mNameTextView = (TextView) view.findViewById(R.id.user_name);
		mGenderImageView = (ImageView) view.findViewById(R.id.gender);
		mIdentityImageView = (ImageView) view.findViewById(R.id.identity);
		mBankcardImageView = (ImageView) view.findViewById(R.id.bankcard);

		mBalanceTextView = (TextView) view.findViewById(R.id.balance);
		mGoldTextView = (TextView) view.findViewById(R.id.gold);
		mRankTextView = (TextView) view.findViewById(R.id.tv_rank);

		mBalanceProgressBar = (ProgressBar) view
				.findViewById(R.id.balance_progress);
		mGoldProgressBar = (ProgressBar) view.findViewById(R.id.gold_progress);

		mCollectNumTextView = (TextView) view.findViewById(R.id.collect_number);
		mFollowNumTextView = (TextView) view.findViewById(R.id.follow_number);
		mFansNumTextView = (TextView) view.findViewById(R.id.fans_number);

		mCollectProgressBar = (ProgressBar) view
				.findViewById(R.id.collect_progress);
		mFollowProgressBar = (ProgressBar) view
				.findViewById(R.id.follow_progress);
		mFansProgressBar = (ProgressBar) view.findViewById(R.id.fans_progress);

		view.findViewById(R.id.top_arrow).setOnClickListener(this);

		// The header's own click target is registered only when the rank text is not shown and is
		// empty. Otherwise the header is reachable through top_arrow and the avatar, which are
		// wired separately.
		if (!mRankTextView.isShown() && StringUtils.isEmpty(mRankTextView
				.getText().toString())) {
			view.findViewById(R.id.top).setOnClickListener(this);
		}
		view.findViewById(R.id.my_course).setOnClickListener(this);
		view.findViewById(R.id.my_activity).setOnClickListener(this);
		view.findViewById(R.id.my_question_answer).setOnClickListener(this);
		view.findViewById(R.id.invite).setOnClickListener(this);
		view.findViewById(R.id.my_publish).setOnClickListener(this);
		view.findViewById(R.id.my_order).setOnClickListener(this);
		view.findViewById(R.id.capture).setOnClickListener(this);

		view.findViewById(R.id.my_certificate).setOnClickListener(this);
		view.findViewById(R.id.help_and_feed_rl).setOnClickListener(this);
		view.findViewById(R.id.performance_indicator).setOnClickListener(this);
		view.findViewById(R.id.five_color_thinking).setOnClickListener(this);

		view.findViewById(R.id.setting).setOnClickListener(this);
		view.findViewById(R.id.my_teacher).setOnClickListener(this);
		view.findViewById(R.id.my_course_new).setOnClickListener(this);
		view.findViewById(R.id.user_my_project).setOnClickListener(this);
		view.findViewById(R.id.my_order_sale).setOnClickListener(this);
		view.findViewById(R.id.my_order_buy).setOnClickListener(this);
		view.findViewById(R.id.my_schedue).setOnClickListener(this);
		view.findViewById(R.id.collect_layout).setOnClickListener(this);
		view.findViewById(R.id.follow_layout).setOnClickListener(this);
		view.findViewById(R.id.fans_layout).setOnClickListener(this);
		// The rank text and the company rank row both open the rank description screen; the avatar
		// behaves like the header.
		mRankTextView.setOnClickListener(this);
		mHeadImageView.setOnClickListener(this);
		mCompanyRankLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		// Session.mUser is replaced before setTopViewData runs, because that method reads the user
		// from Session, not from userData. A null payload leaves the progress bars visible.
		case GET_USER_DATA:
			if (data != null) {
				userData = (UserData) data;
				// 用户信息重新取代
				Session.getInstance().mUser = userData.user;
				setNumberData();
				setTopViewData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		switch (url) {
		case GET_USER_DATA:
			// Only this error code fills the counters from userData; other errors show them again
			// with their previous values.
			if (errorCode.equals("20001") && userData != null) {
				setNumberData();
			} else {
				showNumberTextView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A failed request shows the counters again with their previous values.
		if (url == URL.GET_USER_DATA) {
			showNumberTextView();
		}
	}

	@Override
	public void onResume() {
		// Each resume re-enables the title button, refetches data and redraws the header. The
		// teacher layout is hidden afterwards when signed out, since the signed-out header branch
		// does not touch it. onPageStart pairs with onPageEnd in onPause.
		super.onResume();
		mActivity.setTitleRightTextButtonEnabled(true);
		requestUserData();
		setTopViewData();
		if (!mActivity.getSession().isLogin()) {
			mTeacherLinearLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart("UserPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page span opened in onResume under the same page name.
		MobclickAgent.onPageEnd("UserPage");
	}
}
