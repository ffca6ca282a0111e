/*
 * Abstract screen that takes a card number and password and hands them, trimmed, to a subclass's
 * requestCard; subclasses also supply the title and the two field hints. Both fields share one
 * watcher class that shows each field's clear control and enables submit only while both trimmed
 * fields are non-empty. A successful card recharge reply shows a toast with the amount and closes
 * the screen. When the intent carried both card values, an error reply closes it too.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.request.URL;

public abstract class CardBaseActivity extends BaseTaskActivity implements
		 OnClickListener {

	private EditText mNumberEditText;
	private EditText mPasswordEditText;
	private Button mSubmitButton;
	private String cardId;
	private String secretKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cardId and secretKey stay set for the activity's life, so onHttpError can later tell
		// whether this screen was opened with card data.
		cardId = getIntent().getStringExtra("cardId");
		secretKey = getIntent().getStringExtra("secretKey");
		addTitleViewWithBack(getTitleResId());
		addContentView(R.layout.activity_card_to_recharge);
		// initView must run before the prefill below, because it assigns the fields that setText
		// uses and attaches the watchers, so that prefilling also enables submit.
		initView();
		// Card data passed in by the caller is submitted right away
		if(!StringUtils.isEmpty(cardId) && !StringUtils.isEmpty(secretKey)){
			mNumberEditText.setText(cardId);
			mPasswordEditText.setText(secretKey);
			submit();
		}
	}
	
	
	abstract protected int getTitleResId();
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.password_clear:
			mPasswordEditText.setText("");
			break;
		case R.id.number_clear:
			mNumberEditText.setText("");
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit(){
		String number = mNumberEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		// Empty fields are not checked here: the disabled submit button guards the manual path,
		// and the automatic path runs only when both intent values are non-empty.
		requestCard(number, password);
	}
	
	abstract protected void requestCard(String number, String password);

	private void initView() {
		mNumberEditText = (EditText) findViewById(R.id.number);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		View numberClear = findViewById(R.id.number_clear);
		View passwordClear = findViewById(R.id.password_clear);
		mSubmitButton = (Button) findViewById(R.id.submit);
		numberClear.setOnClickListener(this);
		passwordClear.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mNumberEditText.addTextChangedListener(new TextChangedListener(numberClear));
		mPasswordEditText.addTextChangedListener(new TextChangedListener(passwordClear));
		// Submit starts disabled, and the watcher enables it once both fields hold text.
		ViewUtils.disableView(mSubmitButton);
		// getEditHintResId must return at least two ids: index 0 for the number field and index 1
		// for the password field.
		mNumberEditText.setHint(getEditHintResId()[0]);
		mPasswordEditText.setHint(getEditHintResId()[1]);
	}
	
	abstract protected int[] getEditHintResId();
	
	protected class TextChangedListener implements TextWatcher {

		private View clearButton;
		
		public TextChangedListener(View clearButton){
			this.clearButton = clearButton;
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
			// Whitespace-only text counts as empty, so "  " hides the clear control and keeps
			// submit disabled.
			clearButton.setVisibility(s!= null && !StringUtils.isEmpty(s.toString().trim()) ? View.VISIBLE : View.INVISIBLE);
			boolean enabled = !StringUtils.isEmpty(mNumberEditText.getText().toString().trim()) && 
	        		!StringUtils.isEmpty(mPasswordEditText.getText().toString().trim());
	        ViewUtils.setViewEnabled(mSubmitButton, enabled);
		}

	}
	@Override
	protected void onHttpSuccess(URL url, Object results) {
		switch (url) {
		case CARD_RECHARGE:
			CardRechargeResult cardRechargeResult = (CardRechargeResult) results;
			// A reply that is not a success leaves the screen open and shows no message here.
			if(cardRechargeResult.isSuccess()){
				UIUtils.showToast(R.string.card_recharge_success, cardRechargeResult.money);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onHttpError(URL url, String errorCode, String message) {
		super.onHttpError(url, errorCode, message);
		// An automatic submit that failed closes the screen
		if(!StringUtils.isEmpty(cardId) && !StringUtils.isEmpty(secretKey)){
			finish();
		}
	}
}
