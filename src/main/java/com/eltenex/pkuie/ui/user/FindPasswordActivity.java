/*
 * Runs the password-reset screen on top of the shared SMS-code flow. A registered mobile number
 * moves on to the image-code step. The final submit sends the new password with the SMS code and
 * the session's find-password token. Server results for the reset and SMS-code requests become
 * toasts. A successful reset or the back button clears the session's find-password flag and closes
 * the screen.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class FindPasswordActivity extends BaseSmsCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.find_password, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back clears the find-password flag the same way a successful reset does, so
				// neither exit leaves it set.
				getSession().getIntentFindPwdFlag = false;
				finish();
			}
		});
	}

	@Override
	protected void onVerifyAccountSuccess(boolean exists) {
		// 不需要对用户名验证只需要手机号验证成功即可
	}

	@Override
	protected void onVerifyMobileSuccess(boolean exists) {
		// For a reset, only a number that is already registered may go on to the image-code step.
		if (exists) {
			handleSendImgCode();
		} else {
			// 手机号未注册
			UIUtils.showToast(R.string.number_not_found);
		}
	}

	@Override
	protected void submitFindPwd(String userName, String SMSCode, String password) {
		// userName is ignored; the reset is keyed by the SMS code plus the token held in the
		// session.
		httpRequest(RequestFactory.resetPassword(password, SMSCode, getSession().mFindPasswordToken), R.string.request_submiting);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		switch (url) {
		case FIND_PASSWORD:
			// The reset response is cast to Boolean; a false result leaves the screen open with no
			// message.
			boolean result = (Boolean) data;
			if (result) {
				getSession().getIntentFindPwdFlag = false;
				UIUtils.showToast(R.string.reset_password_success);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		switch (url) {
		case FIND_PASSWORD:
			if ("20109".equals(errorCode)) {
				// 密码修改失败,手机号未找到
				UIUtils.showToast(R.string.number_not_found);
			} else if ("20004".equals(errorCode)) {
				// 密码修改失败,验证码不存在或过期
				UIUtils.showToast(R.string.sms_verify_code_get_text);
			} else if ("20126".equals(errorCode)) {
				// 密码修改失败,验证码格式不正确
				UIUtils.showToast(R.string.sms_verify_code_error_text);
			} else if ("20002".equals(errorCode)) {
				// 密码修改失败,验证码不正确
				UIUtils.showToast(R.string.sms_verify_code_failure);
			} else if ("20112".equals(errorCode)) {
				UIUtils.showToast(R.string.new_password_lock_text);
			}
			break;
		case GET_SMS_VERIFY_CODE:
			if ("20911".equals(errorCode)) {
				// 找回密码临时用：手机号验证密码失败
				UIUtils.showToast(R.string.temporary_verify_code_error_text);
			} else if ("20912".equals(errorCode)) {
				// 获取用户手机验证码时等待用户输入的验证码错误
				UIUtils.showToast(R.string.img_code_verify_code_error_text);
				try {
					
					// After a wrong image code, a new 150 by 60 image code is requested with
					// tempCode on a background thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							getImgCode(150, 60, tempCode);
						}
					}).start();
					
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the content observer here stops it from receiving changes after the
		// activity is destroyed.
		getContentResolver().unregisterContentObserver(content);
	}

	/**
	 * The registration submits do nothing on this screen; only submitFindPwd sends a request.
	 */
	@Override
	protected void submit(int userType, String userName, String SMSCode, String password) {
		
	}

	@Override
	protected void submitCompany(String loginName, String companyName, String userName, String SMSCode, String password,
			int companyRegisterType) {
		
	}
	
}
