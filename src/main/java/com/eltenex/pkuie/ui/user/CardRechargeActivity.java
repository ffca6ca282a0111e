/*
 * Collects a card number and password, checks their lengths, and sends a recharge request through
 * the base activity's httpRequest; a successful result shows the credited amount and closes the
 * screen. Each field has its own TextChangedListener, which shows that field's clear button while
 * it holds non-blank text and enables submit only when both trimmed fields are non-empty. initView
 * must run after addContentView so that findViewById can find the views.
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
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class CardRechargeActivity extends BaseTaskActivity implements
		android.view.View.OnClickListener {

	private EditText mNumberEditText;
	private EditText mPasswordEditText;
	private Button mSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.card_recharge_title);
		addContentView(R.layout.activity_card_recharge);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.password_clear:
			// Clearing a field fires its watcher, which hides this clear button and disables
			// submit.
			mPasswordEditText.setText("");
			break;
		case R.id.number_clear:
			mNumberEditText.setText("");
			break;
		}
	}

	private void submit() {
		String number = mNumberEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		// The trimmed number needs at least 8 characters and the password exactly 16; a
		// 15-character password shows the password toast and sends nothing.
		if (number.length() < 8) {
			UIUtils.showToast(R.string.card_recharge_number_error);
		} else if (password.length() != 16) {
			UIUtils.showToast(R.string.card_recharge_password_error);
		} else {
			httpRequest(RequestFactory.cardRecharge(number, password),
					R.string.request_rechargeing);
		}
	}

	private void initView() {
		mNumberEditText = (EditText) findViewById(R.id.number);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		View clearNumberButton = findViewById(R.id.number_clear);
		View clearPasswordButton = findViewById(R.id.password_clear);
		mSubmitButton = (Button) findViewById(R.id.submit);

		clearNumberButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		mNumberEditText.addTextChangedListener(new TextChangedListener(
				clearNumberButton));
		mPasswordEditText.addTextChangedListener(new TextChangedListener(
				clearPasswordButton));
		// Submit starts disabled; it is enabled only by a watcher once both fields have text.
		ViewUtils.disableView(mSubmitButton);
	}

	@Override
	protected void onHttpSuccess(URL url, Object t) {
		switch (url) {
		case CARD_RECHARGE:
			CardRechargeResult rechargeResult = (CardRechargeResult) t;
			// A result that is not a success shows nothing and keeps the screen open.
			if (rechargeResult.isSuccess()) {
				UIUtils.showToast(R.string.card_recharge_success, rechargeResult.money);
				finish();
			}
			break;
		}
	}

	protected class TextChangedListener implements TextWatcher {
		private View clearButton;

		public TextChangedListener(View clearButton) {
			this.clearButton = clearButton;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, so "  " hides the button; INVISIBLE keeps its
			// layout space.
			boolean show = s != null && !StringUtils.isEmpty(s.toString().trim());
			clearButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

			// Both fields are read whichever one changed, so one watcher class serves both.
			String num = mNumberEditText.getText().toString().trim();
			String pwd = mPasswordEditText.getText().toString().trim();
			boolean enable = !StringUtils.isEmpty(num) && !StringUtils.isEmpty(pwd);
			ViewUtils.setViewEnabled(mSubmitButton, enable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
