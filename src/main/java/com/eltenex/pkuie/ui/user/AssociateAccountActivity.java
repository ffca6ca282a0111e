/*
 * Links a WeChat login to an existing account identified by mobile number and password. Text
 * watchers on the two fields show each field's clear button and enable submit only when both
 * fields hold non-blank text. Submitting checks the number's format and a minimum password length,
 * then asks the server whether the number exists. If it does, a second request associates the
 * account using the session's WeChat temporary token. Success of that request logs the user in,
 * updates the session and finishes with RESULT_OK.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class AssociateAccountActivity extends BaseGetUserActivity implements View.OnClickListener{
	/**
	 * Captured at submit and reused in the VERIFY_MOBILE callback, so the associate request sends
	 * the values that were validated even if the fields change meanwhile.
	 */
	private String mMobile = null, mPassword = null;
	
	private EditText  mMobileEditText,mPasswordEditText;
	private ImageButton mClearMobileButton,mClearPasswordButton;
	private Button mSubmitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTitleViewWithBack(R.string.associate_account_title);
		addContentView(R.layout.activity_associate_account);
		
		initView();
	}
	
	private void initView() {
		mMobileEditText = (EditText) findViewById(R.id.mobile_edit);
		mPasswordEditText = (EditText) findViewById(R.id.password_edit);
		
		mClearMobileButton = (ImageButton) findViewById(R.id.mobile_clear);
		mClearPasswordButton = (ImageButton) findViewById(R.id.password_clear);
		mSubmitButton = (Button) findViewById(R.id.submit);
		
		// render the first character of the label transparent
		TextViewUtils.setForegroundColor((TextView) findViewById(R.id.password_label), 
				getString(R.string.associate_account_password_label), 
				getResources().getColor(R.color.transparent), 0, 1);
		
		mMobileEditText.addTextChangedListener(new EditTextWather(R.id.mobile_edit));
		mPasswordEditText.addTextChangedListener(new EditTextWather(R.id.password_edit));
		
		// Starts disabled because both fields are empty; only the watcher re-enables it.
		ViewUtils.disableView(mSubmitButton);
		mSubmitButton.setOnClickListener(this);
		mClearMobileButton.setOnClickListener(this);
		mClearPasswordButton.setOnClickListener(this);
	}
	
	private void submit() {
		mMobile = mMobileEditText.getText().toString().trim();
		mPassword = mPasswordEditText.getText().toString().trim();

		if (!CommonUtils.isMobileNumber(mMobile)) {
			UIUtils.showToast(R.string.account_error);
		}else if(mPassword.length() < 6) {
			UIUtils.showToast(R.string.edit_password_error);
		} else {
			// Only checks that the number exists; the association itself is sent from
			// onHttpSuccess once this returns true.
			httpRequest(RequestFactory.verifyMobile(mMobile), false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_clear:
			mMobileEditText.setText("");
			break;
		case R.id.password_clear:
			mPasswordEditText.setText("");
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
			
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case VERIFY_MOBILE:
			// For this request the response data is a Boolean saying whether the number is
			// registered.
			boolean exist = (Boolean)data;
			if (exist) {
				// Sends the stored mobile and password together with the temporary WeChat token
				// held in the session.
				httpRequest(RequestFactory.associateAndLoginByWechatToken(mMobile, 
						mPassword, getSession().mWechatTempToken), R.string.request_associate);
			}else{
				UIUtils.showToast(R.string.number_not_found);
			}
			break;
		case ASSOCIATE_AND_LOGIN_BY_WECHAT_TOKEN:
			LoginSuccessData loginSuccessData = (LoginSuccessData) data;
			onGetUserInfoBySocial(loginSuccessData);
			// Set after the user info is handled; the temporary token is then cleared so it is not
			// sent again.
			getSession().mIsLoginByWechat = true;
			getSession().mWechatTempToken = null;
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One instance per field; viewId only picks which clear button to toggle.
	 */
	private class EditTextWather implements TextWatcher{
		private int viewId;
		public EditTextWather(int viewId){
			this.viewId = viewId;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read whichever one changed, because the submit state depends on
			// both.
			String mobile = mMobileEditText.getText().toString().trim();
			String password = mPasswordEditText.getText().toString().trim();
			
			switch (viewId) {
			case R.id.mobile_edit:
				mClearMobileButton.setVisibility(StringUtils.isEmpty(mobile) ? android.view.View.GONE: android.view.View.VISIBLE);
				break;
			case R.id.password_edit:
				mClearPasswordButton.setVisibility(StringUtils.isEmpty(password) ? android.view.View.GONE: android.view.View.VISIBLE);
				break;
			default:
				break;
			}
			
			// For example, a filled mobile with password "   " trims to empty, so submit stays
			// disabled.
			boolean enabled = !(StringUtils.isEmpty(mobile) || StringUtils.isEmpty(password));
				 
			ViewUtils.setViewEnabled(mSubmitButton, enabled);
			
		 }
	}
}
