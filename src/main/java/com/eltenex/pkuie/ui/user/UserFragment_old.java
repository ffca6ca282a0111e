/*
 * Builds the user tab: a header that switches between a logged-out prompt and the logged-in
 * profile (name, gender, badges, avatar, balance), plus collect, follow and fans counters loaded
 * by a GET_USER_DATA request. Taps go through startActivityWithLogin, which either opens the
 * target activity at once or first launches LoginActivity and remembers the target in
 * mRequestCode. Both launches use fixed request codes on the host activity, and
 * onTabFragmentResult resumes the remembered action or refreshes the header when they return. The
 * request callbacks store the returned UserData, replace the session user and redraw header and
 * counters.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.requirement.RespondedRequirementListActivity;
import com.eltenex.pkuie.ui.search.RecommendServiceActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

/**
 * 用户Tab
 */
public class UserFragment_old extends BaseTabFragment implements View.OnClickListener {
	
	/**
	 * Only these two codes are passed to startActivityForResult on the host activity; the codes
	 * below are internal action ids kept in mRequestCode and handed to onLoginSuccess, never to
	 * Android.
	 */
	private static final int REQUESTCODE_LOGIN = 1025;
	private static final int REQUESTCODE_START_ACTIVITY_FROM_CURRENT = 1026;
	
	/**
	 * Action ids chosen by onClick; REQUESTCODE_TOP_LOGIN opens no activity and only redraws the
	 * header after login succeeds.
	 */
	private static final int REQUESTCODE_TOP_LOGIN = 1;
	private static final int REQUESTCODE_BUY_SERVICE = 2;
	private static final int REQUESTCODE_PUBLISHED_REQUIREMENT = 3;
	private static final int REQUESTCODE_RESPONEDED_REQUIREMENT = 4;
	private static final int REQUESTCODE_PUBLISHED_SERVICE = 5;
	private static final int REQUESTCODE_COLLECT_SERVICE = 6;
	private static final int REQUESTCODE_RECOMMEND_SERVICE = 7;
	private static final int REQUESTCODE_INVITE = 8;
	private static final int REQUESTCODE_FANS = 9;
    private static final int REQUESTCODE_FOLLOW = 16;
    private static final int REQUESTCODE_PERFORMANCE_INDICATOR = 17;
    private static final int REQUESTCODE_FIVE_COLOR_THINKING = 18;
	
	private View mTopNotLoginView, mTopLoginSuccessView;
	private ImageView mHeadImageView, mGenderImageView, mIdentityImageView, mBankcardImageView;//头像，性别，身份验证，银行卡验证
	private TextView mNameTextView, mBalanceTextView, mCollectNumTextView, mFollowNumTextView, mFansNumTextView;//名字，余额
	private ProgressBar mBalanceProgressBar, mCollectProgressBar, mFollowProgressBar, mFansProgressBar;
	/**
	 * Profile copied from the session each time the header is redrawn while logged in.
	 */
	private User userInfo = null;
	/**
	 * Last successful GET_USER_DATA result; it stays null until one arrives, so the error path
	 * checks it before redrawing counters.
	 */
	private UserData userData = null;
	/**
	 * Pending action id saved while LoginActivity is shown; 0 matches no case in onLoginSuccess,
	 * so it means nothing is pending.
	 */
	private int mRequestCode = 0;
	/**
	 * Set only after all views are bound, so onTabFragmentShow does not touch unbound views if the
	 * tab is shown before onCreateView has run.
	 */
	private boolean mCreated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ignoreNetworkConnection();
		// The layout must be added before initView looks up its ids, and initView must run before
		// any method below that touches the fields.
		addContentView(inflater, R.layout.fragment_user);
		initView(view);
		// Counters start at zero, requestUserData swaps them for progress bars only when logged
		// in, and setTopViewData fills the header from the session.
		initNumberData();
		requestUserData();
		setTopViewData();
		mCreated = true;
		return view;
	}
	
	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		
		//需要登录的功能在登录成功后继续打开
		switch(requestCode) {									//申请返回结果的requestCode
		case REQUESTCODE_LOGIN:
			if(resultCode == Activity.RESULT_OK) {
				onLoginSuccess(mRequestCode);
			}
			break;
		case REQUESTCODE_START_ACTIVITY_FROM_CURRENT:
			setTopViewData();
			// Every return from a launched activity redraws the header from the session; only a
			// result code of 17476 also resets balance and counters to zero.
			if(resultCode == 17476) {
				initNumberData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabFragmentShow() {											//点击user tab才会更新信息
		if(mCreated) {
			// Each time the tab is shown the host's right title button is re-enabled and the data
			// request is repeated, so counters refresh on every visit.
			mActivity.setTitleRightTextButtonEnabled(true);
			requestUserData();
			setTopViewData();
		}
	}

	@Override
	public void onTabFragmentResume() {
		mActivity.setTitleRightTextButtonEnabled(true);
		setTopViewData();
		requestUserData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        case R.id.follow_layout:
            startActivityWithLogin(REQUESTCODE_FOLLOW);
            break;
		// Avatar and header share one path: when logged in UserManagerActivity opens directly,
		// otherwise login comes first with the TOP_LOGIN action, which afterwards just redraws the
		// header.
		case R.id.user_image:
		case R.id.top://已登录进入用户管理，否则先登录
			if(Session.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), UserManagerActivity.class);
				getActivity().startActivityForResult(intent, REQUESTCODE_START_ACTIVITY_FROM_CURRENT);
			} else {
				startActivityWithLogin(REQUESTCODE_TOP_LOGIN);
			}
			break;
        case R.id.performance_indicator:
            startActivityWithLogin(REQUESTCODE_PERFORMANCE_INDICATOR);
            break;
        case R.id.five_color_thinking:
            startActivityWithLogin(REQUESTCODE_FIVE_COLOR_THINKING);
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
		case R.id.published_service:
			startActivityWithLogin(REQUESTCODE_PUBLISHED_SERVICE);
			break;
		case R.id.published_requirement:
			startActivityWithLogin(REQUESTCODE_PUBLISHED_REQUIREMENT);
			break;
		case R.id.responded_requirement:
			startActivityWithLogin(REQUESTCODE_RESPONEDED_REQUIREMENT);
			break;
		case R.id.recommend_service:
			startActivityWithLogin(REQUESTCODE_RECOMMEND_SERVICE);
			break;
		default:
			break;
		}
	}
	
	private void requestUserData() {
		if(Session.getInstance().isLogin()) {
			// Progress bars replace the numbers until onHttpSuccess, onHttpError or onHttpFailure
			// shows the numbers again.
			showNumberProgressBar();
			httpRequest(RequestFactory.getUserData(), false);
		}
	}
	
	/**
	 * Example: logged out, tapping fans_layout stores 9 and opens LoginActivity with 1025; on
	 * RESULT_OK onTabFragmentResult calls onLoginSuccess(9), which opens FansActivity with 1026,
	 * and its return redraws the header.
	 */
	protected void startActivityWithLogin(int requestCode) {
		if(Session.getInstance().isLogin()) {
			onLoginSuccess(requestCode);
		} else {
			mRequestCode = requestCode;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, REQUESTCODE_LOGIN);
		}
	}
	
	private void onLoginSuccess(int requestCode) {
		Intent intent = null;
		switch(requestCode) {
		case REQUESTCODE_TOP_LOGIN:
			setTopViewData();
			break;
		case REQUESTCODE_BUY_SERVICE:
			intent = new Intent(getActivity(), BoughtServiceActivity.class);
			break;
		case REQUESTCODE_PUBLISHED_SERVICE:
			intent = new Intent(getActivity(), PublishedServiceActivity.class);
			break;
		case REQUESTCODE_PUBLISHED_REQUIREMENT:
			intent = new Intent(getActivity(), RequirementListActivity.class);
			break;
		case REQUESTCODE_RESPONEDED_REQUIREMENT:
			intent = new Intent(getActivity(), RespondedRequirementListActivity.class);
			break;
		case REQUESTCODE_COLLECT_SERVICE:
			intent = new Intent(getActivity(), CollectActivity.class);
			break;
		case REQUESTCODE_RECOMMEND_SERVICE:
			intent = new Intent(getActivity(), RecommendServiceActivity.class);
			break;
		case REQUESTCODE_INVITE:
			intent = new Intent(getActivity(), InviteActivity.class);
			break;
		case REQUESTCODE_FANS:
			intent = new Intent(getActivity(), FansActivity.class);
			break;
        case REQUESTCODE_FOLLOW:
            intent = new Intent(getActivity(), FollowActivity.class);
            break;
        case REQUESTCODE_PERFORMANCE_INDICATOR:
            intent = new Intent(getActivity(), PerformanceIndicatorActivity.class);
            break;
        case REQUESTCODE_FIVE_COLOR_THINKING:
            intent = new Intent(getActivity(), FiveColorThinkingActivity.class);
            break;
		default:
			break;
		}
		// Actions without an activity, such as TOP_LOGIN, leave intent null and start nothing; the
		// pending id is cleared either way so a later login result cannot replay it.
		if(intent != null) getActivity().startActivityForResult(intent, REQUESTCODE_START_ACTIVITY_FROM_CURRENT);
		mRequestCode = 0;
	}
	
	private void setTopViewData() {
		if(!Session.getInstance().isLogin()) {
			mTopNotLoginView.setVisibility(View.VISIBLE);
			mTopLoginSuccessView.setVisibility(View.GONE);
			// Logged out, the balance shows the rmb_format string filled with "0.00" and the
			// avatar falls back to the unknown-user icon.
			mBalanceTextView.setText(getString(R.string.rmb_format, "0.00"));
			mHeadImageView.setImageResource(R.drawable.user_icon_unknow_default);
		} else {
			userInfo = Session.getInstance().mUser;
		    mTopLoginSuccessView.setVisibility(View.VISIBLE);
		    mTopNotLoginView.setVisibility(View.GONE);
		    
		    // An empty name leaves whatever text the name view already had.
		    if(!StringUtils.isEmpty(userInfo.name)) {
		    	mNameTextView.setText(userInfo.name);
		    }
		    // Companies never show a gender icon, and a user with neither gender flag hides it; if
		    // neither isCompany nor isUser holds, the icon keeps its previous state.
		    if(userInfo.isCompany()) {
		    	mGenderImageView.setVisibility(View.GONE);
		    } else if(userInfo.isUser()) {
		    	if(userInfo.isMale()) {
		    		mGenderImageView.setVisibility(View.VISIBLE);
		    		mGenderImageView.setBackgroundResource(R.drawable.ic_user_male);
		    	} else if(userInfo.isFemale()) {
		    		mGenderImageView.setVisibility(View.VISIBLE);
		    		mGenderImageView.setBackgroundResource(R.drawable.ic_user_female);
		    	} else {
		    		mGenderImageView.setVisibility(View.GONE);
		    	}
		    }
		    if(userInfo.isIdentityVerifySuccess()) {
		    	mIdentityImageView.setVisibility(View.VISIBLE);
		    	// One badge view serves both account kinds, picking the company or person drawable
		    	// by isCompany.
		    	mIdentityImageView.setBackgroundResource(userInfo.isCompany() ? R.drawable.ic_verify_company : R.drawable.ic_verify_person);
		    } else {
		    	mIdentityImageView.setVisibility(View.GONE);
		    }
		    if(userInfo.isBankCardVerifySuccess()) {
		    	mBankcardImageView.setVisibility(View.VISIBLE);
		    	mBankcardImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
		    } else {
		    	mBankcardImageView.setVisibility(View.GONE);
		    }
		    if(!StringUtils.isEmpty(userInfo.headImageUrl)) {
		    	// The stored avatar value is appended to the base head-image URL, so it is treated
		    	// as a suffix of that base rather than a full address.
		    	ImageUtils.displayImage(mActivity, new StringBuilder(String.valueOf(URL.USER_HEAD_IMAGE_URL.getUrl())).append(userInfo.headImageUrl).toString(), mHeadImageView, 0, 0);
		    } else {
		    	// With no avatar path, the host activity chooses a default icon from the gender
		    	// value.
		    	mHeadImageView.setImageResource(mActivity.getUserDefaultIconRes(userInfo.gender));
		    }
		    
		    // The balance comes from the session user, so it changes once onHttpSuccess has
		    // replaced that user.
		    mBalanceTextView.setText(getString(R.string.rmb_format, CommonUtils.get2DecimalValue(userInfo.balance)));
		}
	}
	
	private void initNumberData() {
		showNumberTextView();
		// The balance reset uses the same formatting call as the logged-in header, with 0.0 as
		// input.
		mBalanceTextView.setText(getString(R.string.rmb_format, CommonUtils.get2DecimalValue(0.0)));
		mCollectNumTextView.setText("0");
		mFansNumTextView.setText("0");
        mFollowNumTextView.setText("0");
	}
	
	private void setNumberData() {
		showNumberTextView();
		// Callers must make sure userData is set; the balance is not written here because
		// setTopViewData takes it from the user object.
		mCollectNumTextView.setText(String.valueOf(userData.storeNumber));
		mFollowNumTextView.setText(String.valueOf(userData.followNumber));
		mFansNumTextView.setText(String.valueOf(userData.fansNumber));
	}
	
	private void showNumberTextView() {
		setNumberViewVisibility(View.VISIBLE, View.GONE);
	}
	
	private void showNumberProgressBar() {
		setNumberViewVisibility(View.GONE, View.VISIBLE);
	}
	
	private void setNumberViewVisibility(int textVisibility, int progressVisibility) {
		// Numbers and progress bars are always set to opposite visibilities, and the balance
		// shares the same toggle although setTopViewData fills its text.
		mBalanceTextView.setVisibility(textVisibility);
		mCollectNumTextView.setVisibility(textVisibility);
        mFollowNumTextView.setVisibility(textVisibility);
		mFansNumTextView.setVisibility(textVisibility);
		
		mBalanceProgressBar.setVisibility(progressVisibility);
		mCollectProgressBar.setVisibility(progressVisibility);
        mFollowProgressBar.setVisibility(progressVisibility);
		mFansProgressBar.setVisibility(progressVisibility);
	}
	
	private void initView(View view) {
		mTopNotLoginView = view.findViewById(R.id.top_content_login);
		mTopLoginSuccessView = view.findViewById(R.id.top_content_login_success);
		mHeadImageView = (ImageView) view.findViewById(R.id.user_image);
		mNameTextView = (TextView) view.findViewById(R.id.user_name);
		mGenderImageView = (ImageView) view.findViewById(R.id.gender);
		mIdentityImageView = (ImageView) view.findViewById(R.id.identity);
		mBankcardImageView = (ImageView) view.findViewById(R.id.bankcard);
		mBalanceTextView = (TextView) view.findViewById(R.id.balance);
		mBalanceProgressBar = (ProgressBar) view.findViewById(R.id.balance_progress);
		mCollectNumTextView = (TextView) view.findViewById(R.id.collect_number);
        mFollowNumTextView = (TextView) view.findViewById(R.id.follow_number);
		mFansNumTextView = (TextView) view.findViewById(R.id.fans_number);
		mCollectProgressBar = (ProgressBar) view.findViewById(R.id.collect_progress);
        mFollowProgressBar = (ProgressBar) view.findViewById(R.id.follow_progress);
		mFansProgressBar = (ProgressBar) view.findViewById(R.id.fans_progress);
		
		// This section is hidden unless made visible here, and the click targets below all route
		// into onClick.
		view.findViewById(R.id.pkuie_view).setVisibility(View.VISIBLE);
		view.findViewById(R.id.top).setOnClickListener(this);
		view.findViewById(R.id.published_service).setOnClickListener(this);
		view.findViewById(R.id.published_requirement).setOnClickListener(this);
		view.findViewById(R.id.responded_requirement).setOnClickListener(this);
		view.findViewById(R.id.recommend_service).setOnClickListener(this);
        view.findViewById(R.id.performance_indicator).setOnClickListener(this);
        view.findViewById(R.id.five_color_thinking).setOnClickListener(this);
		view.findViewById(R.id.invite).setOnClickListener(this);
		view.findViewById(R.id.collect_layout).setOnClickListener(this);
        view.findViewById(R.id.follow_layout).setOnClickListener(this);
		view.findViewById(R.id.fans_layout).setOnClickListener(this);
		
		// The avatar gets the same listener as the header so either tap reaches the same case in
		// onClick.
		mHeadImageView.setOnClickListener(this);
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch(url) {
		case GET_USER_DATA:
			if(data != null) {
				// The session user is replaced before setTopViewData runs so the header reads the
				// fresh profile; counters are drawn first from the same result.
				userData = (UserData) data;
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
		switch(url) {
		case GET_USER_DATA:
			// Only error code 20001 redraws the counters from the last received data, if any.
			// Otherwise the counters are shown again with their previous values.
			if(errorCode.equals("20001") && userData != null) {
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
}
