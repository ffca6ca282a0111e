/*
 * Shows one profile page, for a person, teacher, company or group, loaded from the server, with
 * follow, friend, chat and institution join or exit actions. onCreate binds the views and first
 * requests the logged-in user's data. When that succeeds, the Session user is replaced and
 * httpRequest() asks for the profile. The GET_USER_DETAIL result then replaces userInfo and drives
 * the title bar, setViewData and the popup menu, in that order. Actions that need a login start
 * LoginActivity with a request code and resume in onLoginSuccess. Successful actions patch
 * userInfo and the buttons in onHttpSuccess, and backPressed returns the follow outcome to the
 * caller as result extras.
 */
package com.eltenex.pkuie.ui.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.pkuie.MyTeacherResourceActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.requirement.MoreRequirementActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.user.BindMobileActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.UserDetailTopMoreAdapter;
import com.eltenex.service.bean.ListItem;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UserDetailActivity extends BaseDetailActivity implements AdapterView.OnItemClickListener {
	/**
	 * Avatars per row in the member grid; getShowUserLineNumber and the row loop use it. The
	 * avatar width formula in setResponseView uses the literals 7 and 6 instead, so a new value
	 * must be applied there as well.
	 */
	private static final int RESPONSE_USER_NUMBER_PRE_LINE = 6;
	//点击这三个按钮登陆的请求码
	private static final int REQUESTCODE_ADD_DELETE_FRIEND = 256,
			REQUESTCODE_ADDFOLLOW_CANCELFOLLOW = 512, REQUESTCODE_ADDTOPFOLLOW_CANCELFOLLOW = 768;
	/**
	 * True while the multi-line tag view is shown. It starts false, matching the collapsed state
	 * the tag layout listener picks when the tags overflow one line.
	 */
	private boolean mExpanded = false;
	/**
	 * Profile being shown. It starts as the optional extra.user.info object and is replaced by the
	 * server result on GET_USER_DETAIL. Most handlers dereference it, so they assume that result
	 * has arrived.
	 */
	private User userInfo = null;
	/**
	 * Id to load. Zero means no id was passed, and httpRequest() then falls back to userInfo.id.
	 */
	private long userId = 0;
	/**公司或教练信息*/
	private TeacherInfo teacherInfo = null;
	/**
	 * Non-zero only when a TeacherInfo extra was passed; it takes precedence over userId when the
	 * profile is requested.
	 */
	private long teacherId = 0;
	/**
	 * At most one of this flag and mFollowAdded is true after a successful follow or unfollow.
	 * Both are returned by backPressed so the calling screen can update its own state.
	 */
	private boolean mFollowCanceled = false;
	private boolean mFollowAdded = false;
	/**
	 * Holds one horizontal LinearLayout per avatar row, rebuilt by setResponseView.
	 */
	private LinearLayout mResponseUserImageLinearLayout;
	/**
	 * Built lazily by initWindow after the profile loads, and dismissed and cleared in onDestroy.
	 */
	private PopupWindow mWindow;
	/**
	 * Created only in initWindow, so the friend handlers that call it can run only after
	 * GET_USER_DETAIL has been handled.
	 */
	private UserDetailTopMoreAdapter mWindowAdapter;
	private ImageView mBankcardImageView, mGenderImageView, mIdentityImageView;
	private CircleImageView mHeadImageView;
	private TextView mServiceMoreTextView, mRequirementLabelTextView,
			mRequirementMoreTextView, mFansTextView,
			mNameTextView, mLocationTextView,
			mServiceLabelTextView, mFollowTextView, mAddFriendTextView, mFollowedTextView, mCompanyName;
	private CircleImageView mCompanyImg;
	private View mTagView, mTagLayout, mFollowButton, mFollowedButton, mChatButton, mAddFriendButton;
	private ImageButton mTagsIndicatorButton;
	/**
	 * mCompanyRankLinearLayout receives the diamond and star icons built by setFansTextView for
	 * company profiles.
	 */
	private LinearLayout mRequirementLayout, mNameLayout, mUserSignLayout,mCompanyRankLinearLayout;
	private CategoryTagView mSinglelineTagsView, mMultilineTagsView;
	private View mServiceMoreView, mServiceBottomEmptyView, mRequirementMoreView, mServiceView,
			mRequirementView, mResponseView;

	/**
	 * Shows the institution a verified teacher belongs to; setViewData hides it in every other
	 * case.
	 */
	private RelativeLayout mCompanyLayout;
	private TextView mResponseNumberTextView;
	/**
	 * Placeholder shown only when both the service and the requirement sections end up hidden.
	 */
	private TextView mServiceRequirementEmptyView;
	/**
	 * Text rank for non-company profiles, looked up in strRank or strTeacherRank by the numeric
	 * rank.
	 */
	private TextView tv_person_rank;
	private LinearLayout mServiceLayout;
	private View mLocationView;
	/** 用户数据 */
	private UserData userData = null;
	/** 普通用户等级 */
	private String[] strRank = new String[] { "", "创新预备生", "一级创新学员", "二级创新学员", "三级创新学员", "四级创新学员", "五级创新学员", "六级创新学员",
			"七级创新学员", "八级创新学员", "九级创新学员", "初级创新者", "一级创新者", "二级创新者", "三级创新者", "四级创新者", "五级创新者", "六级创新者",
			"七级创新者", "八级创新者", "九级创新者" };
	/** 教练用户等级 */
	private String[] strTeacherRank = new String[] { "", "初级创新教练", "一级创新教练", "二级创新教练", "三级创新教练", "四级创新教练", "五级创新教练", "六级创新教练",
			"七级创新教练", "八级创新教练", "九级创新教练", "初级创新导师", "一级创新导师", "二级创新导师", "三级创新导师", "四级创新导师", "五级创新导师", "六级创新导师",
			"七级创新导师", "八级创新导师", "九级创新导师", "师圣"
			};

	/**
	 * The layout must be added before initView looks up views, and getExtras must run before any
	 * request. Only user data is requested here; the profile request follows from the
	 * GET_USER_DATA success branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_user_detail);
		getExtras();
		initView();
		httpRequest(RequestFactory.getUserData(),false);
	}

	/** 显示头部数据 */
	private void showTitleContent() {
		// Picks the title bar. Verified teachers get a teacher title with share. A company viewed
		// by its own account gets a bare title. Groups, and companies viewed by a verified
		// teacher, get follow and share buttons. Everyone else gets share only.
		if (this.userInfo.isTeacherValidatedSuccess()) {// 认证教练用户
			addImageButtonTitleViewWithBack(R.string.teacher_detail_title, new OnClickListener() {

				@Override
				public void onClick(View v) {
					backPressed();
				}
			}, R.drawable.topbar_share_icon_selector, new OnClickListener() {

				@Override
				public void onClick(View v) {
					showShareWindow(100, userInfo.id, userInfo.name, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, null, 0);
				}
			});
		} else if (this.userInfo.isCompany()) {
			if (isSameUser(userInfo)) {
				if (userInfo.isGroup()) {
					addImageButtonTitleViewWithBack(R.string.project_detail_title, 0, 0, null, null, null);
				} else {
					addImageButtonTitleViewWithBack(R.string.company_detail_title, 0, 0, null, null, null);
				}
			} else {
				if (userInfo.isGroup()) {
					addImageButtonTitleViewWithBack(R.string.project_detail_title, R.drawable.topbar_follow_icon_selector, R.drawable.topbar_share_icon_selector, new OnClickListener() {

						@Override
						public void onClick(View v) {
							backPressed();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Follow clicks from the title bar use their own request code. On
							// login success that code goes straight to
							// startAddFollowOrCancelFollow, without the same-user check done for
							// REQUESTCODE_ADDFOLLOW_CANCELFOLLOW.
							if (isLogin()) {
								startAddFollowOrCancelFollow();
							} else {
								Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
								startActivityForResult(intent, REQUESTCODE_ADDTOPFOLLOW_CANCELFOLLOW);
							}
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike the other share buttons, this one passes the logged-in user's
							// name and -1, so getSession().mUser must be set when it is clicked.
							showShareWindow(100, userInfo.id, userInfo.name,
									URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl,
									getSession().mUser.name, -1);
						}
					});
				} else {
					// The viewer decides where a company's follow control lives. Verified teachers
					// get it in the title bar. Other viewers use the body buttons, which
					// ADD_FOLLOW and CANCEL_FOLLOW then toggle.
					if (getSession().mUser.isTeacherValidatedSuccess()) {
						addImageButtonTitleViewWithBack(R.string.company_detail_title, R.drawable.topbar_follow_icon_selector, R.drawable.topbar_share_icon_selector, new OnClickListener() {

							@Override
							public void onClick(View v) {
								backPressed();
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isLogin()) {
									startAddFollowOrCancelFollow();
								} else {
									Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
									startActivityForResult(intent, REQUESTCODE_ADDTOPFOLLOW_CANCELFOLLOW);
								}
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								showShareWindow(100, userInfo.id, userInfo.name,
										URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl,
										getSession().mUser.name, -1);
							}
						});
					}else{
						addImageButtonTitleViewWithBack(R.string.company_detail_title,new OnClickListener() {

							@Override
							public void onClick(View v) {
								backPressed();
							}
						}, R.drawable.topbar_share_icon_selector, new OnClickListener() {

							@Override
							public void onClick(View v) {
								showShareWindow(100, userInfo.id, userInfo.name, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, null, 0);
							}
						});
						setTitleRightSecondButtonEnabled(true);
					}
				}
			}
		} else {
			addImageButtonTitleViewWithBack(R.string.user_detail_title, new OnClickListener() {

				@Override
				public void onClick(View v) {
					backPressed();
				}
			}, R.drawable.topbar_share_icon_selector, new OnClickListener() {

				@Override
				public void onClick(View v) {
					showShareWindow(100, userInfo.id, userInfo.name, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, null, 0);
				}
			});
			setTitleRightSecondButtonEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing first detaches the popup from the finishing activity's window before the
		// reference is dropped.
		dismissWindow();
		mWindow = null;
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through backPressed so the follow flags reach the caller the
		// same way as from the title back button.
		backPressed();
	}

	private void backPressed() {
		// The result is RESULT_OK with both follow flags every time, even when nothing changed, so
		// callers should check the flags rather than the result code.
		Intent intent = new Intent();
		intent.putExtra("extra.follow.canceled", mFollowCanceled);
		intent.putExtra("extra.follow.added", mFollowAdded);
		setResult(Activity.RESULT_OK, intent);
		finishWithAnimation();
	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);
		switch (requestCode) {
		case REQUESTCODE_ADD_DELETE_FRIEND:
			if (isSameUser(userInfo)) {
				mAddFriendButton.setEnabled(false);
				mAddFriendButton.setSelected(true);
				// Removing the friend item assumes initWindow has already created the adapter.
				mWindowAdapter.deleteFriendItem();
				UIUtils.showToast(R.string.cannot_add_friend_with_self);
			} else {
				requestAddOrDeleteFriend();
			}
			break;
		case REQUESTCODE_ADDFOLLOW_CANCELFOLLOW:
			// setChatBtnEnabled runs before the same-user check so that the check can disable chat
			// again for the viewer's own profile.
			setChatBtnEnabled();
			if (isSameUser(userInfo)) {
				UIUtils.showToast(R.string.cannot_follow_self);
				mFollowButton.setVisibility(View.INVISIBLE);
				mFollowedButton.setVisibility(View.INVISIBLE);
				ViewUtils.disableView(mChatButton);
			} else {
				startAddFollowOrCancelFollow();
			}
			break;
		case REQUESTCODE_ADDTOPFOLLOW_CANCELFOLLOW:
			startAddFollowOrCancelFollow();
			break;
		case 4096://点击开始聊天的登陆请求
			setChatBtnEnabled();
			if (isSameUser(userInfo)) {
				ViewUtils.disableView(mChatButton);
				mFollowButton.setVisibility(View.INVISIBLE);
				mFollowedButton.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the popup once, with share at position 0 and add friend at position 1; onItemClick
	 * relies on that order. isFriend 1 shows delete, 2 shows applying and 3 shows add. Any other
	 * value keeps the default add item, and the viewer's own profile loses the friend item
	 * entirely.
	 */
	private void initWindow() {
		if (mWindow != null) {
			return;
		}
		View windowLayout = getLayoutInflater().inflate(
				R.layout.pop_user_detail_more, null);
		// Clicks on the popup's root view reach onClick, whose R.id.pop_layout case dismisses the
		// window.
		windowLayout.setOnClickListener(this);
		ListView listView = (ListView) windowLayout
				.findViewById(R.id.pop_listview);
		int[] icons = {
			R.drawable.user_detail_more_share,
			R.drawable.user_detail_more_add_friend,};
		int[] texts = {R.string.share,
				R.string.add_friend};
		List<ListItem> listItems = new ArrayList<ListItem>();
		for (int i = 0; i < icons.length; i++) {
			listItems.add(new ListItem(icons[i], texts[i]));
		}
		mWindowAdapter = new UserDetailTopMoreAdapter(this, listItems);
		listView.setAdapter(mWindowAdapter);
		listView.setOnItemClickListener(this);
		if (isLogin()) {
			if (userInfo.id == getSession().mUser.id) {
				mWindowAdapter.deleteFriendItem();
			} else if (userInfo.isFriend == 1) {
				mWindowAdapter.changeToDeleteFriend();
			} else if (userInfo.isFriend == 2) {
				mWindowAdapter.changeToApplyFriend();
			} else if (userInfo.isFriend == 3) {
				mWindowAdapter.changeToAddFriend();
			}
		} else {
			mWindowAdapter.changeToAddFriend();
		}
		mWindow = new PopupWindow(windowLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside touch lets taps outside the popup dismiss it
		// on older platform versions.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setAnimationStyle(R.style.popup_window_anim);
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.update();
	}

	/**
	 * Toggles the popup. The else branch dereferences mWindow, so initWindow must have run first.
	 */
	private void showWindow() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		} else {
			mWindow.showAsDropDown(getTitleView());
		}
	}

	private void dismissWindow() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}

	/**
	 * Any extra may be missing. If neither an id nor a TeacherInfo is passed, httpRequest() then
	 * needs the extra.user.info object to be present.
	 */
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			userInfo = (User) intent.getSerializableExtra("extra.user.info");
			userId = intent.getLongExtra("extra.user.id", 0L);
			// A non-empty eltenexUserId overrides extra.user.id. It must be numeric or parseLong
			// throws.
			if (!StringUtils.isEmpty(intent.getStringExtra("eltenexUserId"))) {
				userId = Long.parseLong(intent.getStringExtra("eltenexUserId"));
			}
			teacherInfo = (TeacherInfo) intent.getSerializableExtra("extra.teacher.info");
			if (teacherInfo != null) {
				teacherId = teacherInfo.id;
			}
		}
	}

	/**
	 * Fills every section from userInfo and returns early while it is null. It can run more than
	 * once, because a successful exit reloads user data and then the profile, so each list section
	 * clears its views before adding new ones.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void setViewData() {
		if (userInfo == null) {
			return;
		}
		// Badge choice: groups get the project badge and companies a verified or unverified
		// company badge. Persons get a teacher or person badge when verified and an unverified
		// badge otherwise. The teacher type gets a verified or unverified teacher badge.
		if (userInfo.isCompany()) {// 企业用户详情
			mGenderImageView.setVisibility(View.GONE);
			if (userInfo.isGroup()) {//团队
				mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_project);
			} else {//公司
				if (userInfo.isIdentityVerifySuccess()) {
					mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_company);
				} else {
					mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_company_no);
				}
			}
		} else if (userInfo.isUser()) {// 普通用户详情
			if (userInfo.isMale()) {
				mGenderImageView.setVisibility(View.GONE);
				mGenderImageView.setBackgroundResource(R.drawable.ic_user_male);
			} else if (userInfo.isFemale()) {
				mGenderImageView.setVisibility(View.GONE);
				mGenderImageView.setBackgroundResource(R.drawable.ic_user_female);
			} else {
				mGenderImageView.setVisibility(View.GONE);
			}
			if (userInfo.isIdentityVerifySuccess()) {
				if (userInfo.isTeacherValidatedSuccess()) {
					mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
				} else {
					mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_person);

				}
			} else {
				mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
			}
		} else if (userInfo.isTeacher()) {// 教练详情
			if (userInfo.isTeacherValidatedSuccess()) {
				mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
			} else {
				mIdentityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
			}
		}
		if (userInfo.isBankCardVerifySuccess()) {
			mBankcardImageView.setVisibility(View.GONE);
			mBankcardImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
		} else {
			mBankcardImageView.setVisibility(View.GONE);
		}
		// Widths are known only after layout, so the name is sized in a one-shot listener.
		// Example: parent 600 px, badge row 150 px and text 500 px give 650 > 600, so the name
		// view is narrowed to 450 px. userInfo.name must be non-null for measureText.
		getChildRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				String nameTextContent = userInfo.name;
				int autoNameParentWidth = mNameLayout.getWidth();
				int authenticationLayoutWidth = mUserSignLayout.getWidth();
				float nameTextViewContentWidth = mNameTextView.getPaint().measureText(nameTextContent, 0, nameTextContent.length());
				if (autoNameParentWidth < authenticationLayoutWidth + nameTextViewContentWidth) {
					mNameTextView.setWidth(autoNameParentWidth - authenticationLayoutWidth);
				}
				mNameTextView.setText(userInfo.name);
				getChildRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// The gender-based default icon serves as both the loading and the failure image.
		int icon = getUserDefaultIconRes(userInfo.gender);
		ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, mHeadImageView, icon, icon);
		// Chat is disabled only when a logged-in viewer looks at their own profile.
		if (isLogin() && userInfo.id == getSession().mUser.id) {// 与登录用户一致不能开通聊天
			mChatButton.setEnabled(false);
			mChatButton.setSelected(true);
		} else {
			mChatButton.setEnabled(true);
			mChatButton.setSelected(false);
		}
		// isFriend 1 (friend) and 2 (pending) hide the add-friend button. Any other value leaves
		// it as the layout defines it.
		if (userInfo.isFriend == 1) {// 已经是好友
			mAddFriendTextView.setText(R.string.delete_friend);
			mAddFriendButton.setVisibility(View.INVISIBLE);
		} else if (userInfo.isFriend == 2) {// 申请中
			mAddFriendButton.setEnabled(false);
			mAddFriendButton.setSelected(true);
			mAddFriendTextView.setText(R.string.apply_ing);
			mAddFriendButton.setVisibility(View.INVISIBLE);
		}
		setFansTextView();
		// A logged-in viewer who does not follow the profile keeps the layout's default button
		// state. Only the own-profile, already-following and anonymous cases set it explicitly.
		if (isLogin()) {
			if (isSameUser(userInfo)) {
				mFollowButton.setVisibility(View.INVISIBLE);
				mFollowedButton.setVisibility(View.INVISIBLE);
			} else {
				if (userInfo.isFollow()) {
					setTitleRightFirstButtonSelected(true);
					mFollowButton.setVisibility(View.INVISIBLE);
					mFollowedButton.setVisibility(View.VISIBLE);
				}
			}
		} else {// 匿名登陆时显示关注按钮
			mFollowButton.setVisibility(View.VISIBLE);
			mFollowedButton.setVisibility(View.INVISIBLE);
		}
		// Joins city, area and business with single spaces, skipping empty parts: city "A", empty
		// area and business "B" give "A B". Nothing is written when city is empty.
		if (!StringUtils.isEmpty(userInfo.city)) {
			mLocationTextView.setText(userInfo.city
					+ (!StringUtils.isEmpty(userInfo.area) ? " "	+ userInfo.area : "")
					+ (!StringUtils.isEmpty(userInfo.business) ? " " + userInfo.business : ""));
		}

		// 显示标签
		if (userInfo.tagList != null && !userInfo.tagList.isEmpty()) {
			mMultilineTagsView.setTags(userInfo.tagList, false);
			mSinglelineTagsView.setSingleTags(userInfo.tagList, false);
			// Both tag views are filled, then compared after layout. If the multi-line view is
			// taller, the tags overflow one line, so the single-line view, the indicator and
			// tap-to-toggle are used. Otherwise the multi-line view is shown without an indicator.
			// The listener removes itself so this runs once.
			mTagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (mMultilineTagsView.getHeight() > mSinglelineTagsView.getHeight()) {
						mMultilineTagsView.setVisibility(View.GONE);
						mSinglelineTagsView.setVisibility(View.VISIBLE);
						mTagsIndicatorButton.setVisibility(View.VISIBLE);
						mTagLayout.setOnClickListener(UserDetailActivity.this);
						mTagsIndicatorButton.setOnClickListener(UserDetailActivity.this);
					} else {
						mMultilineTagsView.setVisibility(View.VISIBLE);
						mSinglelineTagsView.setVisibility(View.GONE);
						mTagsIndicatorButton.setVisibility(View.GONE);
					}
					mTagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} else {
			mTagView.setVisibility(View.GONE);
		}

		// 个人说明文字
		setDescriptionViewData(userInfo.description, true);
		// 个性标签和记录
		setPersonTagsViewData(userInfo.tagArray);
		// 聊天记录
		setChatViewData(userInfo);
		// 各种项目的评价
		setCommentViewData(userInfo.commentNumbers, userInfo.id);

		mServiceLabelTextView.setText(getString(R.string.sale_service_format, userInfo.serviceNumber));
		// A divider goes between items only: three services give item, line, item, line, item.
		mServiceLayout.removeAllViews();
		if (userInfo.serviceList != null && !userInfo.serviceList.isEmpty()) {
			for (int i = 0; i < userInfo.serviceList.size(); i++) {
				final ServiceInfo serviceInfo = userInfo.serviceList.get(i);
				if (serviceInfo != null) {
					View view = generateServiceItemView(serviceInfo, true, false, true);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startServiceDetailActivity(serviceInfo.id, serviceInfo.imageUrl);
						}
					});
					mServiceLayout.addView(view, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					View dashedView = getLayoutInflater().inflate(
							R.layout.gray_dashed_line, null);
					if (i != userInfo.serviceList.size() - 1) {
						mServiceLayout.addView(
								dashedView,
								new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										getResources().getDimensionPixelSize(
												R.dimen.horizontal_divider_height)));
					}
				}
			}
		} else {
			mServiceView.setVisibility(View.GONE);
		}

		mServiceMoreTextView.setText(getString(R.string.service_more_format_text, userInfo.serviceNumber));
		mRequirementLabelTextView.setText(getString(R.string.requirement_format, userInfo.requirementNumber));
		mRequirementLayout.removeAllViews();
		if (userInfo.requirementList != null && !userInfo.requirementList.isEmpty()) {
			for (int i = 0; i < userInfo.requirementList.size(); i++) {
				final Requirement requirement = userInfo.requirementList.get(i);
				if (requirement != null) {
					View view = generateRequirementItemView(requirement);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Requirements with subCategoryId 5 open QuestionDetailActivityNew and
							// all others open RequirementDetailActivity, both keyed by
							// extra.requirement.id.
							if(requirement.subCategoryId == 5L){
								Intent intentDetail = new Intent(UserDetailActivity.this, QuestionDetailActivityNew.class);
								intentDetail.putExtra("extra.requirement.id", requirement.id);
								startActivity(intentDetail);
							} else {
								Intent intent = new Intent(UserDetailActivity.this, RequirementDetailActivity.class);
								intent.putExtra("extra.requirement.id", requirement.id);
								startActivity(intent);
							}
						}
					});
					mRequirementLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					View dashedView = getLayoutInflater().inflate(R.layout.gray_dashed_line, null);
					if (i != userInfo.requirementList.size() - 1) {
						mRequirementLayout.addView(
								dashedView,
								new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										getResources().getDimensionPixelSize(
												R.dimen.horizontal_divider_height)));
					}
				}
			}
		} else {
			// With no requirements, the section is hidden and a bottom spacer is shown under the
			// services.
			mRequirementView.setVisibility(View.GONE);
			mServiceBottomEmptyView.setVisibility(View.VISIBLE);
		}
		mRequirementMoreTextView.setText(getString(R.string.requirement_more_format_text, userInfo.requirementNumber));
		
		if(!isVisible(mServiceView) && !isVisible(mRequirementView)){
			mServiceRequirementEmptyView.setVisibility(View.VISIBLE);
		}
		//团队请求加入校企
		if(userInfo.isCompany()){
			if (isSameUser(userInfo)) {
				mFollowButton.setVisibility(View.INVISIBLE);
				mFollowedButton.setVisibility(View.INVISIBLE);
			}else{
				if (userInfo.isGroup()) {
					if(getSession().mUser.isTeacher() || getSession().mUser.isUser()){
						if (userInfo.applyInstitutionStatus == 0) {
							mFollowTextView.setVisibility(View.VISIBLE);
							mFollowButton.setVisibility(View.VISIBLE);
							mFollowedButton.setVisibility(View.INVISIBLE);
							mFollowTextView.setText(R.string.user_detail_add_project);
							mFollowedTextView.setClickable(true);
							mFollowTextView.setClickable(true);
						} else if (userInfo.applyInstitutionStatus == 1) {
							mFollowTextView.setVisibility(View.GONE);
							mFollowButton.setVisibility(View.INVISIBLE);
							mFollowedButton.setVisibility(View.VISIBLE);
							mFollowedTextView.setText(R.string.user_detail_del_project);
							mFollowedButton.setClickable(true);
							mFollowButton.setClickable(true);
							mFollowedTextView.setClickable(true);
							mFollowTextView.setClickable(true);
						} else if (userInfo.applyInstitutionStatus == 2) {
							mFollowTextView.setVisibility(View.GONE);
							mFollowButton.setVisibility(View.INVISIBLE);
							mFollowedButton.setVisibility(View.VISIBLE);
							mFollowedTextView.setText(R.string.user_detail_detail_company);
							// View.setBackground needs API 16, which the class-level TargetApi and
							// the NewApi suppression cover.
							mFollowedButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_bg_middle_corner_selector));
							mFollowedTextView.setTextColor(getResources().getColor(R.color.grey_content));
							mFollowedButton.setClickable(false);
							mFollowButton.setClickable(false);
							mFollowedTextView.setClickable(false);
							mFollowTextView.setClickable(false);
						}
					}
				} else {
					if (getSession().mUser.isTeacherValidatedSuccess()) {
						if (userInfo.applyInstitutionStatus == 0) {
							mFollowTextView.setVisibility(View.VISIBLE);
							mFollowButton.setVisibility(View.VISIBLE);
							mFollowedButton.setVisibility(View.INVISIBLE);
							mFollowTextView.setText(R.string.user_detail_add_company);
							mFollowedTextView.setClickable(true);
							mFollowTextView.setClickable(true);
						} else if (userInfo.applyInstitutionStatus == 1) {
							mFollowTextView.setVisibility(View.GONE);
							mFollowButton.setVisibility(View.INVISIBLE);
							mFollowedButton.setVisibility(View.VISIBLE);
							mFollowedTextView.setText(R.string.user_detail_del_company);
							mFollowedButton.setClickable(true);
							mFollowButton.setClickable(true);
							mFollowedTextView.setClickable(true);
							mFollowTextView.setClickable(true);
						} else if (userInfo.applyInstitutionStatus == 2) {
							mFollowTextView.setVisibility(View.GONE);
							mFollowButton.setVisibility(View.INVISIBLE);
							mFollowedButton.setVisibility(View.VISIBLE);
							mFollowedTextView.setText(R.string.user_detail_detail_company);
							mFollowedButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_bg_middle_corner_selector));
							mFollowedTextView.setTextColor(getResources().getColor(R.color.grey_content));
							mFollowedButton.setClickable(false);
							mFollowButton.setClickable(false);
							mFollowedTextView.setClickable(false);
							mFollowTextView.setClickable(false);
						}
					}
				}
			}
			// The member grid is built for every company profile, including the viewer's own.
			setResponseView();
		}

		// The institution block needs both a verified teacher and a non-empty institutionUser. The
		// image and name come from institutionUserImg and institutionUserName.
		if (userInfo.isTeacherValidatedSuccess()) {
			if (!StringUtils.isEmpty(userInfo.institutionUser)) {
				mCompanyLayout.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.institutionUserImg, mCompanyImg, 0, 0);
				mCompanyName.setText(userInfo.institutionUserName);
			} else {
				mCompanyLayout.setVisibility(View.GONE);
			}
		}else{
			mCompanyLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * A count of zero or less hides the section. Otherwise the header is tinted blue from
	 * character 5 to the last character, exclusive. For a 10-character string, characters 5 to 8
	 * are coloured. The format strings must therefore have a 5-character prefix and one trailing
	 * character, and be at least 6 characters long.
	 */
	private void setResponseView(){
		if (userInfo.institutionTeacherCount <= 0) {
			mResponseView.setVisibility(View.GONE);
		} else {
			if(this.userInfo.isGroup()){
				SpannableString numberSpan = new SpannableString(getString(R.string.new_team_detail_person_num, userInfo.institutionTeacherCount));
				numberSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text)), 5, numberSpan.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mResponseNumberTextView.setText(numberSpan);
			}else{
				SpannableString numberSpan = new SpannableString(getString(R.string.sign_teacher_resource, userInfo.institutionTeacherCount));
				numberSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text)), 5, numberSpan.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mResponseNumberTextView.setText(numberSpan);
			}
			int listSize = 0;
			// A null member list gives listSize 0 and no avatar rows, while the count header stays
			// visible.
			List<User> showUserList = null;
			if (userInfo.institutionTeacherList != null) {
				showUserList = userInfo.institutionTeacherList;
				listSize = showUserList.size();
			}
			
			mResponseUserImageLinearLayout.removeAllViews();
			
			int space = getResources().getDimensionPixelSize(R.dimen.ten_dp);
			// Reserves seven ten_dp gaps for six avatars: a 1080 px screen with 30 px gaps gives
			// (1080 − 210) / 6 = 145 px squares.
			int imageViewWithAndHeight = (getSession().mScreenWidth - space * 7) / 6 ;
			for (int i = 0; i < getShowUserLineNumber(listSize); i++) {
				LinearLayout preLineLinearLayout = new LinearLayout(this);
				preLineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams preLineLinearLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				for(int j=0; j<RESPONSE_USER_NUMBER_PRE_LINE;j++){
					// This is the member's flat index. Row i covers indices 6i to 6i+5, so with 8
					// members row 0 holds 0–5 and row 1 holds 6–7 before the break.
					int different = j + i*RESPONSE_USER_NUMBER_PRE_LINE;
					if(different >= listSize){
						break;
					}
					View view = generateUserImageView(userInfo.institutionTeacherList.get(different));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewWithAndHeight, imageViewWithAndHeight); 
					view.setLayoutParams(lp);
					// Only avatars after the first in a row get a left margin, and only rows after
					// the first get a top margin, so the grid starts flush at its top-left.
					if(j == 0){
						lp.leftMargin = 0;
					}else{
						lp.leftMargin = space;
					}
					preLineLinearLayout.addView(view);
				}
				if(i == 0){
					preLineLinearLayoutParams.topMargin = 0;
				}else{
					preLineLinearLayoutParams.topMargin = space;
				}
				preLineLinearLayout.setLayoutParams(preLineLinearLayoutParams);
				mResponseUserImageLinearLayout.addView(preLineLinearLayout);
				// A tap anywhere on the grid opens MyTeacherResourceActivity for this profile's
				// id, flagged as coming from the detail page and whether it is a group.
				mResponseUserImageLinearLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳入响应团队成员列表界面
						Intent intent = new Intent(UserDetailActivity.this, MyTeacherResourceActivity.class);
						intent.putExtra("extra.user.id", userInfo.id);
						intent.putExtra("isFromUserDetail", true);
						intent.putExtra("isFromUserDetailGroup", userInfo.isGroup());
						startActivity(intent);
					}
				});
			}
		}
	}
	
	
	
	/**
	 * The parameter shadows the userInfo field, so the placeholder icon follows the member's
	 * gender, not the profile's.
	 */
	private ImageView generateUserImageView(final User userInfo) {
		CircleImageView iv = new CircleImageView(this);
		int defaultIconResId = getUserDefaultIconRes(userInfo.gender);
		ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, iv, defaultIconResId, defaultIconResId);
		return iv;
	}
	
	/**
	 * Row count for six avatars per row: 1 to 6 give 1 row, 12 gives 2 rows and 13 gives
	 * 3. An empty list gives 0, so no rows are built.
	 */
	private int getShowUserLineNumber(int listSize){
		int returnInt = listSize > 0 ? 1 : 0;
		if(listSize >= RESPONSE_USER_NUMBER_PRE_LINE){
			// Integer division plus one for any remainder is a ceiling division. Sizes 1 to 5
			// never reach it and keep the initial 1.
			returnInt = listSize / RESPONSE_USER_NUMBER_PRE_LINE;
			if(listSize % RESPONSE_USER_NUMBER_PRE_LINE != 0){
				returnInt ++;
			}
		}
		return returnInt;
	}

	/**
	 * Also called after follow changes, so it clears and rewrites everything it shows. For
	 * companies, diamonds = (rank − 1) / 5 and stars = (rank − 1) % 5. Rank 12 gives 2 diamonds
	 * and 1 star, and rank 5 gives 4 stars. Rank 0 gives 0 and −1, so no icons. rank must be a
	 * numeric string or parseInt throws.
	 */
	private void setFansTextView() {//等级和粉丝数
		if (this.userInfo.isCompany()) {
			tv_person_rank.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(userInfo.rank)) {
				mCompanyRankLinearLayout.setVisibility(View.VISIBLE);
				mCompanyRankLinearLayout.removeAllViews();
				int diamondImg = (Integer.parseInt(userInfo.rank) - 1) / 5;
				int starImg = (Integer.parseInt(userInfo.rank) - 1) % 5;
				if (diamondImg != 0) {//显示金钻级别
					for (int i = 1; i <= diamondImg; i++) {
						View view = getLayoutInflater().inflate(R.layout.view_company_rank_item, null);
						ImageView iv = (ImageView) view.findViewById(R.id.show_img);
						iv.setBackgroundResource(R.drawable.icon_diamond_img);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						lp.rightMargin = 2;
						mCompanyRankLinearLayout.addView(view,lp);
					}
				}
				if (starImg != 0) {//显示星级别
					for (int i = 1; i <= starImg; i++) {
						View view = getLayoutInflater().inflate(R.layout.view_company_rank_item, null);
						ImageView iv = (ImageView) view.findViewById(R.id.show_img);
						iv.setBackgroundResource(R.drawable.icon_star_img);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						lp.rightMargin = 2;
						mCompanyRankLinearLayout.addView(view,lp);
					}
				}
			}
		} else {
			// For non-company profiles, the rank text is the entry at index rank in strTeacherRank
			// for verified teachers, otherwise in strRank. Index 0 is empty, and an out-of-range
			// rank leaves the text unchanged.
			tv_person_rank.setVisibility(View.VISIBLE);
			mCompanyRankLinearLayout.setVisibility(View.GONE);
			if (userInfo.isTeacherValidatedSuccess()) {
				if (!StringUtils.isEmpty(userInfo.rank)) {
					for (int i = 0; i < strTeacherRank.length; i++) {
						if (Integer.parseInt(userInfo.rank) == i) {
							tv_person_rank.setText(strTeacherRank[i]);
						}
					}
				}
			} else {
				if (!StringUtils.isEmpty(userInfo.rank)) {
					for (int i = 0; i < strRank.length; i++) {
						if (Integer.parseInt(userInfo.rank) == i) {
							tv_person_rank.setText(strRank[i]);
						}
					}
				}
			}
		}

		// The fan count is re-rendered from userInfo.fansNumber, which the follow handlers adjust
		// before calling this method.
		String fansString = getString(R.string.fans_number, userInfo.fansNumber);
		mFansTextView.setText(fansString);
		// Groups hide the rank icons even after the company branch has filled them.
		if (userInfo.isGroup()) {
			mCompanyRankLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Collapsed state: single-line tags with the expand icon. onClick keeps mExpanded in step with
	 * it.
	 */
	private void shrinkTagView() {
		mSinglelineTagsView.setVisibility(View.VISIBLE);
		mMultilineTagsView.setVisibility(View.GONE);
		mTagsIndicatorButton.setImageResource(R.drawable.expand_bg_selector);
	}

	private void expandTagView() {
		mSinglelineTagsView.setVisibility(View.GONE);
		mMultilineTagsView.setVisibility(View.VISIBLE);
		mTagsIndicatorButton.setImageResource(R.drawable.shrink_bg_selector);
	}

	/**
	 * Must run after the content layout is added. The inherited init*View calls prepare the
	 * sections that the set*ViewData calls in setViewData fill later. Every listener set here
	 * routes to onClick.
	 */
	private void initView() {
		mCompanyLayout = (RelativeLayout) findViewById(R.id.company_layout);
		mCompanyImg = (CircleImageView) findViewById(R.id.company_image_iv);
		mCompanyName = (TextView) findViewById(R.id.company_name_tv);

		mHeadImageView = (CircleImageView) findViewById(R.id.image);
		mNameLayout = (LinearLayout) findViewById(R.id.name_layout);
		mUserSignLayout = (LinearLayout) findViewById(R.id.user_sign_layout);
		mNameTextView = (TextView) findViewById(R.id.name);
		mGenderImageView = (ImageView) findViewById(R.id.gender);
		mIdentityImageView = (ImageView) findViewById(R.id.identity);
		mBankcardImageView = (ImageView) findViewById(R.id.bankcard);
		mFansTextView = (TextView) findViewById(R.id.fans);
		mFansTextView = (TextView) findViewById(R.id.fans);
		tv_person_rank = (TextView) findViewById(R.id.tv_person_rank);
		mCompanyRankLinearLayout = (LinearLayout) findViewById(R.id.company_rank_linearlayout);
		mFollowedButton = findViewById(R.id.followed);
		mFollowButton = findViewById(R.id.follow);
		mFollowedTextView = (TextView) findViewById(R.id.followed_tv);
		mFollowTextView = (TextView) findViewById(R.id.follow_tv);
		mLocationView = findViewById(R.id.location_layout);
		mLocationTextView = (TextView) findViewById(R.id.location);
		mChatButton = findViewById(R.id.start_chat);
		mAddFriendButton = findViewById(R.id.add_friend);
		mAddFriendTextView = (TextView) findViewById(R.id.add_friend_text);

		mTagView = findViewById(R.id.tags_view);
		mTagLayout = findViewById(R.id.tags_layout);
		mSinglelineTagsView = (CategoryTagView) findViewById(R.id.singleline_tags);
		mMultilineTagsView = (CategoryTagView) findViewById(R.id.multiline_tags);
		mTagsIndicatorButton = (ImageButton) findViewById(R.id.tags_indicator);

        initCommentView();
		initDescriptionView();
		initPersonTagsView();
		initChatView();

		mServiceView = findViewById(R.id.service_view);
		mServiceLabelTextView = (TextView) findViewById(R.id.service_label);
		mServiceLayout = (LinearLayout) findViewById(R.id.service_layout);
		mServiceMoreView = findViewById(R.id.service_more_layout);
		mServiceMoreTextView = (TextView) findViewById(R.id.service_more_text);
		mServiceBottomEmptyView = findViewById(R.id.service_list_bottom_empty);

		mRequirementView = findViewById(R.id.requirement_view);
		mRequirementLabelTextView = (TextView) findViewById(R.id.requirement_label);
		mRequirementLayout = (LinearLayout) findViewById(R.id.requirement_layout);
		mRequirementMoreView = findViewById(R.id.requirement_more_layout);
		mRequirementMoreTextView = (TextView) findViewById(R.id.requirement_more_text);
		mResponseView = findViewById(R.id.response_view);
		mResponseNumberTextView = (TextView) findViewById(R.id.response_number);
		mResponseUserImageLinearLayout = (LinearLayout) findViewById(R.id.response_user_image_layout);
		
		mServiceRequirementEmptyView = (TextView) findViewById(R.id.service_requirement_empty);

		mFollowButton.setOnClickListener(this);
		mFollowedButton.setOnClickListener(this);
		mFollowedTextView.setOnClickListener(this);
		mFollowTextView.setOnClickListener(this);
		mHeadImageView.setOnClickListener(this);
		mChatButton.setOnClickListener(this);
		mAddFriendButton.setOnClickListener(this);
		findViewById(R.id.service_more).setOnClickListener(this);
		findViewById(R.id.requirement_more).setOnClickListener(this);
	}

	/**
	 * Without a login, LoginActivity is started with REQUESTCODE_ADD_DELETE_FRIEND and
	 * onLoginSuccess resumes the action.
	 */
	private void startAddOrDeleteFriend() {
		if (isLogin()) {
			requestAddOrDeleteFriend();
		} else {
			startActivityWithLogin(REQUESTCODE_ADD_DELETE_FRIEND);
		}
	}

	/**
	 * The outcome arrives in onHttpSuccess as ADD_FRIEND or DELETE_FRIEND, which update isFriend
	 * to 2 or 3.
	 */
	private void requestAddOrDeleteFriend() {
		if (userInfo.isFriend()) {
			httpRequest(RequestFactory.deleteFriend(userInfo.id));
		} else {
			httpRequest(RequestFactory.addFriend(userInfo.id));
		}
	}

	private void startAddFollowOrCancelFollow() {
		if (isLogin()) {
			requestAddFollowOrCancelFollow();
		} else {
			startActivityWithLogin(REQUESTCODE_ADDFOLLOW_CANCELFOLLOW);
		}
	}

	/**
	 * The success handlers set isFollow to 1 or 3, so the next click chooses the opposite request.
	 */
	private void requestAddFollowOrCancelFollow() {
		if (userInfo.isFollow()) {
			httpRequest(RequestFactory.cancelFollow(userInfo.id), R.string.request_cancel_following);
		} else {
			httpRequest(RequestFactory.addFollow(userInfo.id), R.string.request_following);
		}
	}

	@Override
	protected void httpRequest() {
		hideContentView();
		if(teacherId != 0){//查询所属公司或教练信息
			httpRequest(RequestFactory.getUserDetail(teacherId));
		}else{
			httpRequest(RequestFactory.getUserDetail(userId == 0 ? userInfo.id : userId));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.pop_listview) {
			dismissWindow();
			switch (position) {
			case 1:// 添加或删除好友
				if (((ListItem) mWindowAdapter.getItem(position)).textResId != R.string.apply_ing) {
					startAddOrDeleteFriend();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image:
			startGestureImageActivity(URL.USER_HEAD_IMAGE_URL.getUrl() + userInfo.headImageUrl, userInfo.name);
			break;
		case R.id.pop_layout:
			dismissWindow();
			break;

		case R.id.service_more:// 进入更多服务界面
			Intent intent = new Intent(UserDetailActivity.this,
					MoreServiceActivity.class);
			intent.putExtra("extra.user.id", userInfo.id);
			startActivity(intent);
			break;
		
		case R.id.followed:
		case R.id.followed_tv:
		case R.id.follow:
		case R.id.follow_tv:
			// On a company page, an eligible viewer's click either asks to confirm an exit, when
			// applyInstitutionStatus is 1, or requests to join. Joining needs a bound mobile
			// number; without one, BindMobileActivity opens instead. Ineligible viewers and
			// non-company profiles follow or unfollow.
			if (userInfo.isCompany()) {
				if (userInfo.isGroup()) {
					if(getSession().mUser.isTeacher() || getSession().mUser.isUser()){
						if (userInfo.applyInstitutionStatus == 1) {//退出团队
							DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,getString(R.string.new_user_detail_exit_group_tip),R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
								@Override
								public void onSubmitClick() {
									httpRequest(RequestFactory.getUserExitInstitutionState(userInfo.id),R.string.request_submiting);
								}
								@Override
								public void onCancelClick() {
								}
							});
						} else {
							if (StringUtils.isEmpty(getSession().mUser.mobile)) {// 团队加入需要绑定手机认证
								Intent in = new Intent(this, BindMobileActivity.class);
								in.putExtra("extra.started.from", -1);
								startActivity(in);
							} else {
								httpRequest(RequestFactory.getUserJionInstitutionState(userInfo.id),R.string.request_submiting);
							}
						}
					} else {
						startAddFollowOrCancelFollow();
					}
				} else {
					if (getSession().mUser.isTeacherValidatedSuccess()) {
						if (userInfo.applyInstitutionStatus == 1) {//退出公司
							DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,getString(R.string.new_user_detail_exit_tip),R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
								@Override
								public void onSubmitClick() {
									httpRequest(RequestFactory.getUserExitInstitutionState(userInfo.id),R.string.request_submiting);
								}
								@Override
								public void onCancelClick() {
								}
							});
						} else {
							if (StringUtils.isEmpty(getSession().mUser.mobile)) {//公司加入需要绑定手机认证
								Intent in = new Intent(this, BindMobileActivity.class);
								in.putExtra("extra.started.from", -1);
								startActivity(in);
							} else {
								httpRequest(RequestFactory.getUserJionInstitutionState(userInfo.id),R.string.request_submiting);
							}
						}
					} else {
						startAddFollowOrCancelFollow();
					}
				}
			} else {
				startAddFollowOrCancelFollow();
			}
			break;

		case R.id.start_chat:
			// The chat partner must be set before startChat reads it.
			setChatUser(userInfo);
			startChat();
			break;

		case R.id.add_friend:
			startAddOrDeleteFriend();
			break;
		case R.id.requirement_more:// 进入更多需求界面
			Intent intent1 = new Intent(UserDetailActivity.this,MoreRequirementActivity.class);
			intent1.putExtra("extra.user.id", userInfo.id);
			startActivity(intent1);
			break;

		case R.id.tags_layout:
		case R.id.tags_indicator:
			if (mExpanded) {
				shrinkTagView();
				mExpanded = false;
			} else {
				expandTagView();
				mExpanded = true;
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
		case GET_USER_DETAIL:
			userInfo = (User) result;
			showTitleContent();
			showContentView();
			setViewData();
			initWindow();
			break;
		// Refreshes the session user before loading the profile, so viewer-dependent checks use
		// current data. A null result skips the profile request.
		case GET_USER_DATA:
			if(result!=null){
				userData = (UserData) result;
				Session.getInstance().mUser = userData.user;
				httpRequest();
			}
		break;
		// A successful join shows the same grey, unclickable pending state as
		// applyInstitutionStatus 2 in setViewData, without changing userInfo.
		case USER_JION_INSTITUTION:
			if(result!=null){
				boolean isJoinInstitution = (Boolean)result;
				if(isJoinInstitution){
					UIUtils.showToast(R.string.user_detail_company_submmit);
					mFollowTextView.setVisibility(View.GONE);
					mFollowButton.setVisibility(View.INVISIBLE);
					mFollowedButton.setVisibility(View.VISIBLE);
					mFollowedTextView.setText(R.string.user_detail_detail_company);
					mFollowedButton.setBackground(getResources().getDrawable(R.drawable.btn_grey_bg_middle_corner_selector));
					mFollowedTextView.setTextColor(getResources().getColor(R.color.grey_content));
					mFollowedButton.setClickable(false);
					mFollowButton.setClickable(false);
					mFollowedTextView.setClickable(false);
					mFollowTextView.setClickable(false);
				}
			}
			break;
		// A successful exit restores the join button using the company text, then reloads user
		// data. That reload leads to another profile request and a full setViewData pass.
		case USER_EXIT_INSTITUTION:
			if(result!=null){
				boolean isJoinInstitution = (Boolean)result;
				if(isJoinInstitution){
					UIUtils.showToast(R.string.user_detail_company_exit);
					mFollowTextView.setVisibility(View.VISIBLE);
					mFollowButton.setVisibility(View.VISIBLE);
					mFollowedButton.setVisibility(View.INVISIBLE);
					mFollowTextView.setText(R.string.user_detail_add_company);
					mFollowedTextView.setClickable(true);
					mFollowTextView.setClickable(true);
					mFollowButton.setClickable(true);
					mFollowedButton.setClickable(true);
					httpRequest(RequestFactory.getUserData(),false);
				}
			}
			break;
		case ADD_FRIEND:
			// The result is cast straight to Boolean, so the request must yield a non-null
			// Boolean.
			boolean result1 = (Boolean) result;
			if (result1) {
				mWindowAdapter.changeToApplyFriend();
				mAddFriendButton.setEnabled(false);
				mAddFriendButton.setSelected(true);
				mAddFriendTextView.setText(R.string.apply_ing);
				UIUtils.showToast(R.string.apply_friend_success);
				userInfo.isFriend = 2;
				mAddFriendButton.setVisibility(View.INVISIBLE);
			}
			break;

		case DELETE_FRIEND:
			boolean result2 = (Boolean) result;
			if (result2) {
				mWindowAdapter.changeToAddFriend();
				mAddFriendButton.setEnabled(true);
				mAddFriendButton.setSelected(false);
				mAddFriendTextView.setText(R.string.add_friend);
				UIUtils.showToast(R.string.delete_friend_success);
				userInfo.isFriend = 3;
			}
			break;

		// Which control flips depends on where the follow button lives: the title bar for groups
		// and for companies viewed by verified teachers, the body buttons otherwise. The fan count
		// goes up by one locally and is re-rendered.
		case ADD_FOLLOW:
			boolean result3 = (Boolean) result;
			if (result3) {
				UIUtils.showToast(R.string.add_follow_success);
				if (this.userInfo.isCompany()) {
					if (userInfo.isGroup()) {
						setTitleRightFirstButtonSelected(true);
						setTitleRightFirstButtonEnabled(true);
					} else {
						if (getSession().mUser
								.isTeacherValidatedSuccess()) {
							setTitleRightFirstButtonSelected(true);
							setTitleRightFirstButtonEnabled(true);
						} else {
							mFollowButton.setVisibility(View.INVISIBLE);
							mFollowedButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					mFollowButton.setVisibility(View.INVISIBLE);
					mFollowedButton.setVisibility(View.VISIBLE);

				}
				userInfo.isFollow = 1;
				userInfo.fansNumber += 1;
				setFansTextView();
				mFollowCanceled = false;
				mFollowAdded = true;
			}
			break;

		// Mirrors ADD_FOLLOW: isFollow becomes 3, the fan count goes down by one and only
		// mFollowCanceled stays set.
		case CANCEL_FOLLOW:
			boolean result4 = (Boolean) result;
			if (result4) {
				UIUtils.showToast(R.string.cancel_follow_success);
				if (this.userInfo.isCompany()) {
					if (userInfo.isGroup()) {
						setTitleRightFirstButtonSelected(false);
						setTitleRightFirstButtonEnabled(true);
					} else {
						if (getSession().mUser
								.isTeacherValidatedSuccess()) {
							setTitleRightFirstButtonSelected(false);
							setTitleRightFirstButtonEnabled(true);
						} else {
							mFollowButton.setVisibility(View.VISIBLE);
							mFollowedButton.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					mFollowButton.setVisibility(View.VISIBLE);
					mFollowedButton.setVisibility(View.INVISIBLE);
				}
				userInfo.isFollow = 3;
				userInfo.fansNumber -= 1;
				setFansTextView();
				mFollowCanceled = true;
				mFollowAdded = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		super.onHttpError(url, errorCode, errorMessage);
		switch (url) {
		case ADD_FRIEND:
			mAddFriendButton.setVisibility(View.INVISIBLE);
			mWindowAdapter.changeToAddFriend();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getDetailType() {
		return userInfo.isCompany() ? 20480
				: 12288;
	}
}
