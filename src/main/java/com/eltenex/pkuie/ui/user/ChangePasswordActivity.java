/*
 * Lets the user change their password through three text fields, each with its own clear button,
 * and one submit button. The submit button is enabled only while all three fields hold non-blank
 * text. Local checks run before the change-password request is sent. The new password is kept in a
 * field between submit() and onHttpSuccess(), where it is saved to preferences and the session
 * takes the access token returned with the result.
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
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.ChangePasswordData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;

public class ChangePasswordActivity extends BaseTaskActivity implements View.OnClickListener {

	private EditText mOldEditText, mNewEditText, mConfirmEditText;
	private Button mSubmitButton;
	/**
	 * Set by each submit() call and read in onHttpSuccess() to save the new password, so it holds
	 * the value from the latest submit attempt; null before the first one.
	 */
	private String mNewPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.modify_password_title);
		addContentView(R.layout.activity_modify_password);
		initView();
	}

	private void initView() {
		mOldEditText = (EditText) findViewById(R.id.old_password);
		mNewEditText = (EditText) findViewById(R.id.new_password);
		mConfirmEditText = (EditText) findViewById(R.id.confirm_password);
		View oldClearButton = findViewById(R.id.old_clear);
		View newClearButton = findViewById(R.id.new_clear);
		View confirmClearButton = findViewById(R.id.confirm_clear);
		mSubmitButton = (Button) findViewById(R.id.submit);

		oldClearButton.setOnClickListener(this);
		newClearButton.setOnClickListener(this);
		confirmClearButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		mOldEditText.addTextChangedListener(new TextChangedListener(
				oldClearButton));
		mNewEditText.addTextChangedListener(new TextChangedListener(
				newClearButton));
		mConfirmEditText.addTextChangedListener(new TextChangedListener(
				confirmClearButton));

		// All fields start empty, so submit starts disabled; selected is always the inverse of
		// enabled, which afterTextChanged keeps in step.
		mSubmitButton.setEnabled(false);
		mSubmitButton.setSelected(true);
	}

	private void submit() {
		String oldPassword = mOldEditText.getText().toString().trim();
		mNewPassword = mNewEditText.getText().toString().trim();
		String confirmPassword = mConfirmEditText.getText().toString().trim();
		// Checks run in order and the first failure shows one toast. For example, old "abc123"
		// with new and confirm "xyz789" passes the length checks, then old must equal the stored
		// password, new must equal confirm, and new must differ from old. A short old password and
		// a wrong one show the same message.
		if (oldPassword.length() < 6) {
			UIUtils.showToast(R.string.modify_password_old_error);
		} else if (mNewPassword.length() < 6) {
			UIUtils.showToast(R.string.modify_password_new_error);
		} else if (confirmPassword.length() < 6) {
			UIUtils.showToast(R.string.modify_password_confirm_error);
		} else if (!oldPassword.equals(new PreferenceUtils(this).getPassword())) {
			UIUtils.showToast(R.string.modify_password_old_error);
		} else if (!mNewPassword.equals(confirmPassword)) {
			UIUtils.showToast(R.string.modify_password_must_same);
		} else if (oldPassword.equals(mNewPassword)) {
			UIUtils.showToast(R.string.modify_password_cannot_same);
		} else {
			httpRequest(
					RequestFactory.changePassword(oldPassword, mNewPassword),
					R.string.request_submiting);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.old_clear:
			mOldEditText.setText("");
			break;
		case R.id.new_clear:
			mNewEditText.setText("");
			break;
		case R.id.confirm_clear:
			mConfirmEditText.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * One listener is attached to each field and holds that field's clear button. Because it
	 * rechecks all three fields, an edit in any field can enable or disable submit.
	 */
	protected class TextChangedListener implements TextWatcher {

		private View view;

		public TextChangedListener(View view) {
			this.view = view;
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
			// Text that is only whitespace counts as empty and hides the clear button.
			if (s == null || StringUtils.isEmpty(s.toString().trim())) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			boolean canSubmit = true;
			if (StringUtils.isEmpty(mOldEditText.getText().toString().trim())
					|| StringUtils.isEmpty(mNewEditText.getText().toString()
							.trim())
					|| StringUtils.isEmpty(mConfirmEditText.getText()
							.toString().trim())) {
				canSubmit = false;
			}
			mSubmitButton.setEnabled(canSubmit);
			mSubmitButton.setSelected(!canSubmit);
		}

	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case CHANGE_PASSWORD:
			ChangePasswordData changePasswordData = (ChangePasswordData) data;
			// When isSuccess is false nothing happens here: no toast is shown and the activity
			// stays open.
			if (changePasswordData.isSuccess) {
				getSession().mAccessToken = changePasswordData.newAccessToken;
				new PreferenceUtils(this).savePassword(mNewPassword);
				UIUtils.showToast(R.string.edit_password_success);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
