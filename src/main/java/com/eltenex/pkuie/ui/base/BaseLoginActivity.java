/*
 * Base activity that runs a subclass action only after the user is logged in and has a bound
 * mobile number, with onLoginSuccess and onBindMobileSuccess as the hooks subclasses override.
 * Login either calls its hook at once or opens the login screen, and an OK result calls the hook
 * later. The mobile check uses the session user's mobile first, otherwise it sends a request and
 * its GET_USER_DATA response either calls the hook or opens the bind screen, whose OK result also
 * calls it.
 */
package com.eltenex.pkuie.ui.base;

import android.app.Activity;
import android.content.Intent;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.user.BindMobileActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public abstract class BaseLoginActivity extends BaseTaskActivity {

	private static final int REQUESTCODE_LOGIN = 8736;
	private static final int REQUESTCODE_BIND_MOBILE = 8737;

	/**
	 * Caller's code, kept across the login screen round trip so onLoginSuccess receives it rather
	 * than REQUESTCODE_LOGIN.
	 */
	private int requestCode = 0;

	/// Login
	protected void startActivityWithLogin(int requestCode) {
		this.requestCode = requestCode;
		if (isLogin()) {
			onLoginSuccess(this.requestCode);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
		}
	}

	protected void onLoginSuccess(int requestCode) {

	}

	/// Bind mobile
	private boolean mGetUserDataForBindMobile = false;
	/**
	 * Sent to the bind screen as "extra.started.from"; stays -1 when requestIsBindMobile is called
	 * directly.
	 */
	private int mBindMobileStartedFrom = 0;

	protected void requestIsBindMobile() {
		mGetUserDataForBindMobile = true;
		mBindMobileStartedFrom = -1;
		httpRequest(RequestFactory.isUserBindMobile(),
				R.string.request_loading);
	}

	protected void startActivityWithRequestIsBindMobile(int startedFrom) {
		// A known mobile number means the user is already bound
		if (!StringUtils.isEmpty(getSession().mUser.mobile)) {
			onBindMobileSuccess();
		} else {
			mGetUserDataForBindMobile = true;
			requestIsBindMobile();
			// requestIsBindMobile() resets the origin, so set it afterwards
			mBindMobileStartedFrom = startedFrom;
		}
	}

	protected void onBindMobileSuccess() {
		/**
		 * Operation after user has binded mobile.
		 */
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_USER_DATA:
			// Only a response that follows a bind check is acted on; clearing the flag makes later
			// user-data responses pass through untouched.
			if (mGetUserDataForBindMobile) {
				mGetUserDataForBindMobile = false;
				UserData userData = (UserData) data;
				if (userData.isBindMobile) {
					onBindMobileSuccess();
				} else {
					Intent intent = new Intent(this, BindMobileActivity.class);
					intent.putExtra("extra.started.from",
							mBindMobileStartedFrom);
					startActivityForResult(intent, REQUESTCODE_BIND_MOBILE);
				}
			}
			break;
		default:
			break;
		}
	}

	/// Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUESTCODE_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				// Uses the saved field because the requestCode parameter here is
				// REQUESTCODE_LOGIN.
				onLoginSuccess(this.requestCode);
			}
			break;
		case REQUESTCODE_BIND_MOBILE:
			// A cancelled result calls no hook, so the subclass gets no callback at all.
			if (resultCode == Activity.RESULT_OK) {
				onBindMobileSuccess();
			}
			break;
		default:
			break;
		}
	}
}
