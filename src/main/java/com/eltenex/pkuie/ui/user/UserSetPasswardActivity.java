/*
 * Lets a user who arrives with a temporary token and a mobile number choose a password and submit
 * it to bind that number. The submit button checks the trimmed password and sends it with the
 * token through httpRequest. The reply comes back in onHttpSuccess, which, for
 * WECHAT_LOGINANDBIND, fills the session and stored login from the mobile number and the field's
 * current text, then returns RESULT_OK.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;

/**
 * 微信登录时注册(绑定)手机号码后，设置新密码(设置密码完成则手机号码与新密码以及用户信息绑定成功，之后便可以手机号码登录即可！
 * 所以：在设置时，用户信息标识、新密码都要传给服务器！后台操作此方法[registerByTempToken]，完成绑定)
 *
 */
public class UserSetPasswardActivity extends BaseGetUserActivity implements
		View.OnClickListener {

	private EditText userPwd;
	private Button userSure;
	/**
	 * Both this and mobile stay null unless the launching intent carried a non-empty tempPwdToken
	 * extra.
	 */
	private String tempPwdToken;// 用户信息标识
	private String mobile;
	private PreferenceUtils mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.user_set_pwd_title);
		addContentView(R.layout.activity_user_set_passward);
		mPreference = new PreferenceUtils(this);
		initView();
	}

	private void initView() {
		userPwd = (EditText) this.findViewById(R.id.user_set_pwd_edit);
		userSure = (Button) this.findViewById(R.id.user_set_pwd_sure);
		userPwd.setOnClickListener(this);
		userSure.setOnClickListener(this);
		// The cursor stays hidden until the field is tapped; onClick then shows it.
		userPwd.setCursorVisible(false);
		userPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field puts the hint back.
				if (StringUtils.isEmpty(s))
					userPwd.setHint(R.string.user_set_pwd_hint);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The mobile extra is read only when a token is present.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("tempPwdToken"))) {
			tempPwdToken = getIntent().getStringExtra("tempPwdToken");
			mobile = getIntent().getStringExtra("mobile");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_set_pwd_edit:
			userPwd.setCursorVisible(true);
			break;
		case R.id.user_set_pwd_sure:// 设置用户密码(自此：用户信息、新密码、手机号码绑定成功，并注册成功！之后便可以手机号码登录！)
			// Input is trimmed first, so "  abc12 " becomes "abc12", which is 5 characters and
			// gets the length toast.
			String strPwd = userPwd.getText().toString().trim();
			if (StringUtils.isEmpty(strPwd)) {
				UIUtils.showLongToast(R.string.user_set_pwd_hint);
			} else {
				if (strPwd.length() < 6) {
					UIUtils.showLongToast(R.string.user_set_pwd_length);
				} else {
					httpRequest(
							RequestFactory.registerByTempToken(tempPwdToken,
									strPwd), R.string.request_bind);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case WECHAT_LOGINANDBIND:
			UIUtils.showToast(R.string.bind_mobile_success);
			// 获取用户信息后返回
			LoginSuccessData loginSuccessData = (LoginSuccessData) data;
			// User info is loaded with the mobile number before the session drops its WeChat
			// state.
			onGetUserInfoByMobile(loginSuccessData, mobile);
			getSession().mCurrentLoginName = mobile;
			getSession().mIsLoginByWechat = false;
			getSession().mWechatTempToken = null;
			// The password saved here is what the field holds when the reply arrives, trimmed as
			// on submit.
			mPreference.saveLoginNamePassword(mobile, userPwd.getText()
					.toString().trim());// 绑定成功，保存用户名密码，
			mPreference.saveLatestLoginName(mobile);// 以便下次直接用本次绑定号码登录
			setResult(RESULT_OK);
			finishWithAnimation();
			break;
		default:
			break;
		}
	}
}
