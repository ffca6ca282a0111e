/*
 * Settings screen that wires its rows to other screens, a web page viewer, a version check and a
 * location-visibility switch. Flipping the switch sends a request, and only a successful reply
 * updates the user's session and the local mirror flag mCurrLocationOpen, which onResume reloads
 * from the session. The message-setting row first requires login, then opens the capture screen,
 * and its result is routed by flags to one of three card screens.
 */
package com.eltenex.pkuie.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.Version;
import com.eltenex.lib.ui.CaptureActivity;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.SwitchHostUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.SwitchButton;
import com.eltenex.pkuie.CardToCourseActivity;
import com.eltenex.pkuie.CardToRechargeActivity;
import com.eltenex.pkuie.CardToVirtualActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseShareActivity;
import com.eltenex.pkuie.ui.user.UserHelpFeedbackActivity;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class SettingActivity extends BaseShareActivity implements View.OnClickListener, SwitchButton.OnSwitchListener {

	private static final int REQUESTCODE_LOGIN_SETTING = 1;
	private static final int CODE_CAPTURE = 830;
	private static final int REQUESTCODE_START_ACTIVITY_FROM_CURRENT = 1026;

	private SwitchButton mLocationButton;
	/**
	 * Mirrors the session's location-public flag. It starts true and is only reset in onResume
	 * when a user is logged in.
	 */
	private boolean mCurrLocationOpen = true;
	private TextView showVersion;
	private String versionName = null;
	private Version version = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.setting);
		versionName = DeviceUtils.getVersionName(this);
		addContentView(R.layout.activity_more);
		initView();
		initHostView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no user logged in the switch is shown open, but mCurrLocationOpen keeps its
		// previous value.
		if (isLogin()) {
			if (getSession().mUser.isLocationPublic()) {
				mLocationButton.setButtonOpen();
				mCurrLocationOpen = true;
			} else {
				mLocationButton.setButtonClose();
				mCurrLocationOpen = false;
			}
		} else {
			mLocationButton.setButtonOpen();
		}
	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		switch (requestCode) {
		case REQUESTCODE_LOGIN_SETTING:
			Intent intent = new Intent(this, CaptureActivity.class);
			// The literal 830 equals CODE_CAPTURE, so the result of this capture comes back to
			// onActivityResult.
			startActivityForResult(intent, 830);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				// isCourse is checked before isVirtual, so if both are true the course screen
				// wins; if neither is true the card goes to the recharge screen.
				boolean isCourse = data.getBooleanExtra("isCourse", false);
				boolean isVirtual = data.getBooleanExtra("isVirtual", false);
				String cardId = data.getStringExtra("cardId");
				String secretKey = data.getStringExtra("secretKey");

				Intent intent = null;
				if (isCourse) {
					intent = new Intent(this, CardToCourseActivity.class);
				} else if (isVirtual) {
					intent = new Intent(this, CardToVirtualActivity.class);
				} else {
					intent = new Intent(this, CardToRechargeActivity.class);
				}

				// Card id and secret key pass through unchanged to whichever screen was chosen.
				intent.putExtra("cardId", cardId);
				intent.putExtra("secretKey", secretKey);
				startActivity(intent);
			} else if (resultCode == 10) {
				// capture failed
				UIUtils.showToast(R.string.capture_fail);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:// 意见反馈
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.version:
			// The reply arrives in onHttpSuccess under GET_LATEST_VERSION.
			httpRequest(RequestFactory.getLatestVersion(versionName), false);
			break;
		case R.id.message_setting:// 消息设置
			// Login runs first; onLoginSuccess receives this request code and opens the capture
			// screen.
			startActivityWithLogin(REQUESTCODE_LOGIN_SETTING);
			break;
		case R.id.help_and_feed_rl:
			startActivity(new Intent(this, UserHelpFeedbackActivity.class));
			break;
		case R.id.terms:// 使用条款
			startWebActivity(1);
			break;
		case R.id.reward:
			startWebActivity(5);
			break;
		case R.id.help:// 帮助
			startWebActivity(2);
			break;
		case R.id.about:// 关于
			startWebActivity(3);
			break;
		default:
			break;
		}
	}

	/**
	 * WebViewActivity picks its page from the integer in "extra.from".
	 */
	private void startWebActivity(int from) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("extra.from", from);
		startActivity(intent);
	}

	private void initView() {
		mLocationButton = (SwitchButton) findViewById(R.id.location_button);
		showVersion = (TextView) findViewById(R.id.tv_show_version);
		// This label uses SplashActivity.getVersion(), while the update check compares against
		// versionName from DeviceUtils.
		showVersion.setText(getString(R.string.current_version, SplashActivity.getVersion()));
		mLocationButton.setOnSwitchListener(this);
		findViewById(R.id.recommend).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.version).setOnClickListener(this);
		findViewById(R.id.terms).setOnClickListener(this);
		findViewById(R.id.reward).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.message_setting).setOnClickListener(this);
		findViewById(R.id.help_and_feed_rl).setOnClickListener(this);
	}

	private void initHostView() {
		// The host switcher view is appended only when the session is in debug mode.
		if (getSession().mDebug) {
			((LinearLayout) findViewById(R.id.linearlayout)).addView(SwitchHostUtils.generateHostView(this));
		}
	}

	private void requestSetLocationPublic(boolean isPublic) {
		httpRequest(RequestFactory.setLocationPublic(isPublic), false);
	}

	@Override
	public void onSwitch(View v, boolean open) {
		// Each toggle sends one request; the session stays unchanged until the server confirms.
		requestSetLocationPublic(open);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case SET_LOCATION_PUBLIC:
			// The session flag is flipped from mCurrLocationOpen, which follows each switch the
			// server confirmed. The session changes only when the server returns true.
			if ((Boolean) data) {
				if (mCurrLocationOpen) {
					getSession().mUser.disableLocationPublic();
				} else {
					getSession().mUser.enableLocationPublic();
				}
				mCurrLocationOpen = !mCurrLocationOpen;
			}
			break;

		case GET_LATEST_VERSION:
			// A null reply does nothing, so no message is shown.
			if (data != null) {
				version = (Version) data;
				// Any difference in the version string shows the dialog, not only a newer one:
				// local "1.2" with server "1.3" shows it, and "1.2" with "1.2" shows the toast.
				if (!versionName.equals(version.versionName)) {
					showUpdateDialog(version);
				} else {
					UIUtils.showToast(R.string.current_version_latest);
				}
			}
			break;
		default:
			break;
		}
	}

}
