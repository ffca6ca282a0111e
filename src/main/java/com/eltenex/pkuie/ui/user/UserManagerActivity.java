/*
 * Account-management screen for the logged-in session user. It sends taps on its rows to other
 * screens, and for users and teachers it requires a bound mobile before the card,
 * identity-verification and withdrawal actions. onCreate builds the views and, for non-company
 * accounts, sends a bind-mobile request; the GET_USER_DATA result in onHttpSuccess and the
 * bind-mobile result in onActivityResult both update the phone text and the change-password row.
 * gotoWithdraw decides where a withdrawal tap leads, and the logout popup clears server, messaging
 * and local login state before finishing. The static instance field points at the live screen.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.BottomPopupView;
import com.eltenex.pkuie.CardToCourseActivity;
import com.eltenex.pkuie.CardToRechargeActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.config.preference.Preferences;
import com.eltenex.pkuie.netease.login.LogoutHelper;
import com.eltenex.service.Session;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.PreferenceUtils;

public class UserManagerActivity extends BaseVerifyActivity implements
		View.OnClickListener {

	/**
	 * Passed to startActivityForResult for BindMobileActivity, so onActivityResult can tell that
	 * result apart from other returning screens.
	 */
	private static final int REQUESTCODE_BIND_MOBILE = 1;
	private View mModifyPasswordView;
	private TextView mBindMobileTextView;
	private TextView mModifyTelTextView;
	private PreferenceUtils mPreference;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so a
	 * newer screen is not cleared when an older one is destroyed.
	 */
	public static UserManagerActivity instance = null;
	private View mCardSubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.user_manager_title);
		addContentView(R.layout.activity_user_manager);
		mPreference = new PreferenceUtils(this);
		instance = this;
		initView();

		// Company accounts skip the request; initView already put their contactPhone into the
		// phone text.
		if (!getSession().mUser.isCompany()) {
			httpRequest(RequestFactory.isUserBindMobile(),
					R.string.request_loading);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply reads the mobile extra; it becomes the shown number, and the
		// change-password row is revealed.
		if (requestCode == REQUESTCODE_BIND_MOBILE && resultCode == RESULT_OK) {
			String mobile = data.getStringExtra("extra.mobile");
			mBindMobileTextView.setText(mobile);
			mModifyPasswordView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_layout:
			// Accounts that are neither user nor teacher toggle the sub-menu directly. Users and
			// teachers with an empty mobile go to requestIsBindMobile instead of toggling.
			if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
				// The toggle only tests for GONE, so a VISIBLE or INVISIBLE sub-view is set to
				// GONE.
				if (mCardSubView.getVisibility() == View.GONE) {
					mCardSubView.setVisibility(View.VISIBLE);
				} else {
					mCardSubView.setVisibility(View.GONE);
				}
			} else {
				if (StringUtils.isEmpty(getSession().mUser.mobile)){
					requestIsBindMobile();
				}else {
					if (mCardSubView.getVisibility() == View.GONE) {
						mCardSubView.setVisibility(View.VISIBLE);
					} else {
						mCardSubView.setVisibility(View.GONE);
					}
				}
				
			}
		
			break;
		case R.id.card_recharge_layout:
			startActivity(new Intent(this, CardRechargeActivity.class));
			break;
		case R.id.identity_verify_layout:
			// Same gate as the card row: users and teachers need a non-empty mobile before
			// identityVerify runs.
			if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
				identityVerify();
			} else {
				if (StringUtils.isEmpty(getSession().mUser.mobile)) {
					requestIsBindMobile();
				} else {
					identityVerify();
				}
			}

			break;
		case R.id.bank_verify_layout:
			bankCardVerifyWithBindMobile();
			break;
		case R.id.change_info_layout:
			// 修改资料
			startActivity(new Intent(this, UserInfoEditActivity.class));
			break;
		case R.id.change_password_layout:
			// 修改密码
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.bind_mobile_layout:
			// 绑定手机
			if (getSession().mUser.isCompany()
					|| StringUtils.isEmpty(getSession().mUser.mobile)) {
				startActivityForResult(new Intent(this,
						BindMobileActivity.class), REQUESTCODE_BIND_MOBILE);
			} else {
				UIUtils.showToast(R.string.user_bind_mobile_notice);
			}
			break;
		case R.id.card_to_recharge_layout:
			startActivity(new Intent(this,CardToRechargeActivity.class));
			break;
		case R.id.card_to_course_layout:
			startActivity(new Intent(this,CardToCourseActivity.class));
			break;
		case R.id.withdraw_layout:
			// 提现
			if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
				gotoWithdraw();
			} else {
				if (StringUtils.isEmpty(getSession().mUser.mobile)){
					requestIsBindMobile();
				}else {
					gotoWithdraw();
				}
			}
			break;
		case R.id.account_detail_layout:
			startActivity(new Intent(this,BalanceDetailListActivity.class));
			break;
		case R.id.performance_indicator:
			// 业绩指标
			startActivity(new Intent(this, PerformanceIndicatorActivity.class));
			break;
		case R.id.five_color_thinking:
			startActivity(new Intent(this, FiveColorThinkingActivity.class));
			break;
		case R.id.logout:
			showLogoutWindow();
			break;
		}
	}

	private void gotoWithdraw() {
		// The checks run in a fixed order and the first match wins. For example, a group account
		// with balance 0 gets the refusal notice, not WithdrawActivity, because the balance test
		// comes first. If no verification state matches, the tap does nothing.
		if (getSession().mUser.withdrawDetail == 1) {
			Intent span = new Intent(UserManagerActivity.this,
					WithDrawResultActivity.class);
			span.putExtra("bankNum", getSession().mUser.withdrawBankNum);
			// The amount is sent as a String by appending "", so the receiving screen must read a
			// String extra.
			span.putExtra("bankMoney", getSession().mUser.withdrawMoney + "");
			startActivity(span);
		} else if (getSession().mUser.balance == 0) {
			DialogUtils.showNoticeDialogNew(UserManagerActivity.this,
					R.string.service_operate_use_title,
					getString(R.string.withdraw_refused), 0, 0,
					R.string.ok, 
					new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {

						}

						@Override
						public void onCancelClick() {
						}
					});
		} else if (getSession().mUser.isGroup()) {
			startActivity(new Intent(UserManagerActivity.this,
					WithdrawActivity.class));
		} else if (getSession().mUser.isIdentityVerifyNot()) {
			DialogUtils.showNoticeDialogNew(
					UserManagerActivity.this,
					R.string.service_operate_use_title,
					getString(R.string.withdraw_when_bankcard_verify),
					R.string.cancel, R.string.goto_bankcard_verify_user, 0,
					new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {
							Intent goToIdentityVerify;
							// User accounts go to VerifyUserActivity and companies to
							// VerifyCompanyActivity; any other type falls back to the user form.
							if (getSession().mUser.isUser()) {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyUserActivity.class);
							} else if (getSession().mUser.isCompany()) {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyCompanyActivity.class);
							} else {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyUserActivity.class); // 如果没有做过任何认证，则直接进入用户端认证
							}
							startActivity(goToIdentityVerify);
						}

						@Override
						public void onCancelClick() {
						}
					});
		} else if (getSession().mUser.isIdentityVerifyWaiting()) {
			DialogUtils.showNoticeDialogNew(UserManagerActivity.this,
					R.string.service_operate_use_title,
					getString(R.string.identity_verify_wait_notice), 0, 0,
					R.string.ok,  new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {

						}

						@Override
						public void onCancelClick() {

						}
					});
		} else if (getSession().mUser.isIdentityVerifyFailed()) {
			DialogUtils.showNoticeDialogNew(
					UserManagerActivity.this,
					R.string.service_operate_use_title,
					getString(R.string.withdraw_when_bankcard_verify),
					R.string.cancel, R.string.goto_bankcard_verify_user, 0,
					new DialogUtils.OnDialogButtonClickListener() {

						@Override
						public void onSubmitClick() {
							Intent goToIdentityVerify;
							if (getSession().mUser.isUser()) {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyUserActivity.class);
							} else if (getSession().mUser.isCompany()) {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyCompanyActivity.class);
							} else {
								goToIdentityVerify = new Intent(
										UserManagerActivity.this,
										VerifyUserActivity.class); // 如果没有做过任何认证，则直接进入用户端认证
							}
							startActivity(goToIdentityVerify);
						}

						@Override
						public void onCancelClick() {
						}
					});
		} else if (getSession().mUser.isIdentityVerifySuccess()) {
			startActivity(new Intent(this, WithdrawActivity.class));
		}
	}

	/**
	 * Popup with a single logout item; the switch below ignores any other item.
	 */
	private void showLogoutWindow() {
		new BottomPopupView(this, new int[] { R.string.logout },
				new BottomPopupView.OnBottomViewItemClickListener() {

					@Override
					public void onBottomViewItemClick(int viewId, int item) {

						switch (item) {
						case R.string.logout:
							// The server logout request goes out first, then the saved token,
							// stored login info, the messaging session and this app's session are
							// cleared in order.
							httpRequest(RequestFactory.logout(), false);
							// 云信退出

							// 清空本地保存的用户令牌
							Preferences.saveUserToken("");

							// 2、退出登录请清除 Preference 中的登录信息
							LogoutHelper.logout();

							// 3、然后执行注销
							NIMClient.getService(AuthService.class).logout();
							// 退出
							logout();
							// 保存退出登录状态
							mPreference.saveLoginOutState(true);
							// 取消登录成功标记
							Session.getInstance().loginFlag = false;
							// The caller gets this fixed result code and must compare against the
							// same value to react to the logout.
							setResult(17476);
							finishWithAnimation();
							break;
						}
					}
				}).show();
	}

	/**
	 * Wechat logins delete the stored access token; other logins delete the saved name and
	 * password. Then the session is logged out and its new-message count reset to 0.
	 */
	private void logout() {
		PreferenceUtils preference = new PreferenceUtils(this);
		if (getSession().mIsLoginByWechat) {
			preference.deleteAccessTokenFromWechatLogin();
		} else {
			preference.deleteLoginNamePassword();
		}
		getSession().logout();
		getSession().getNewMessageNum = 0;
	}

	/**
	 * Caches the views that later code changes, and registers this screen as click listener for
	 * every row that onClick handles.
	 */
	private void initView() {
		mModifyPasswordView = findViewById(R.id.change_password_view);
		mBindMobileTextView = (TextView) findViewById(R.id.bind_mobile_text);
		mModifyTelTextView = (TextView) findViewById(R.id.modify_tel_company);
		mCardSubView = findViewById(R.id.card_sub_layout);

		findViewById(R.id.identity_verify_layout).setOnClickListener(this);
		findViewById(R.id.bank_verify_layout).setOnClickListener(this);
		findViewById(R.id.change_info_layout).setOnClickListener(this);
		findViewById(R.id.change_password_layout).setOnClickListener(this);
		findViewById(R.id.bind_mobile_layout).setOnClickListener(this);
		findViewById(R.id.card_recharge_layout).setOnClickListener(this);
		findViewById(R.id.withdraw_layout).setOnClickListener(this);
		findViewById(R.id.account_detail_layout).setOnClickListener(this);
		findViewById(R.id.performance_indicator).setOnClickListener(this);
		findViewById(R.id.five_color_thinking).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.card_layout).setOnClickListener(this);
		findViewById(R.id.card_to_recharge_layout).setOnClickListener(this);
		findViewById(R.id.card_to_course_layout).setOnClickListener(this);
		
		// Company accounts show a different tip and their contactPhone in place of a bound mobile.
		if (getSession().mUser.isCompany()) {
			mModifyTelTextView.setText(R.string.new_modify_tel_tip);
			mBindMobileTextView.setText(getSession().mUser.contactPhone);
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);

		// Only GET_USER_DATA is handled here; other URLs get only the superclass handling.
		switch (url) {
		case GET_USER_DATA:
			UserData userData = (UserData) data;
			// A bound account sees the change-password row and its phone, with contactPhone
			// preferred over mobile; if both are empty the text is left as it was. An unbound
			// account has the row hidden.
			if (userData.isBindMobile) {
				mModifyPasswordView.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(getSession().mUser.contactPhone)) {
					mBindMobileTextView.setText(getSession().mUser.contactPhone);
				} else if (!StringUtils.isEmpty(getSession().mUser.mobile)) {
					mBindMobileTextView.setText(getSession().mUser.mobile);
				}
			} else {
				mModifyPasswordView.setVisibility(View.GONE);
			}
			break;
		}
	}
}
