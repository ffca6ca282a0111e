/*
 * Collects a user's real name, bank card number, bank and, when needed, the bank's city and
 * branch, then binds the card through an SMS-confirmed request. Picker screens return the bank,
 * city and branch through onActivityResult, which clears dependent choices when a parent choice
 * changes. The SMS button starts a one-second Handler countdown, and a broadcast receiver can fill
 * the code field automatically. Submit validates the fields in order, shows a confirmation dialog
 * and sends the bind request with the session's verify token. A successful bind copies the card
 * details onto the session user and moves on to CommitMoneyActivity.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.receiver.SMSReceiver;
import com.eltenex.pkuie.ui.SelectCityActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.BankInfo;
import com.eltenex.service.bean.BindCard;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

/**
 * The anonymous Handler below holds this activity, and onDestroy drops its pending messages so the
 * countdown cannot run after the screen is gone.
 */
@SuppressLint("HandlerLeak")
public class VerifyBankCardActivity extends BaseTaskActivity implements View.OnClickListener {

	private EditText mRealNameEditText, mBankCardNumberEditText;

	private TextView mSmsCodeButton, mBankCardNameTextView, mBankCityTextView, mBankBranchTextView;

	private EditText mSmsCodeEditText;

	private View mBankCityView, mBankBranchView;

	private static final int REQUESTCODE_SELECT_BANK = 1;

	private static final int REQUESTCODE_SELECT_CITY = 2;

	private static final int REQUESTCODE_SELECT_BRANCH = 3;

	private static final int DELAY_MILLIS = 1 * 1000;

	/**
	 * Seconds left in the resend countdown; the Handler decrements it to 0 and then resets it to
	 * 60.
	 */
	private int sendSmsCodeDelay = 60;

	private SMSReceiver mSMSReceiver;

	private String realName = null, bankCardNumber = null, smsCode;

	private BankInfo bankInfo = null;

	/**
	 * Null means no city has been chosen yet; the city and branch choices are cleared back to null
	 * whenever the bank or city they depend on changes.
	 */
	private String bankCity = null;
	private String bankBranch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.bank_card_verify_title);
		addContentView(R.layout.activity_bank_card_verify);
		// The receiver is created before registerReceiver runs, and both receivers are
		// unregistered in onDestroy.
		mSMSReceiver = new SMSReceiver();
		initView();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSMSReceiver);
		unregisterReceiver(mReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	private void registerReceiver() {
		IntentFilter mSMSIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority puts this receiver as early as possible among ordered receivers of
		// incoming SMS.
		mSMSIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSReceiver, mSMSIntentFilter);

		IntentFilter mSmsCodeIntentFilter = new IntentFilter("com.eltenex.service.action.receive_sms_code");
		// From API 33 the export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mSmsCodeIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mSmsCodeIntentFilter);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("extra.sms.code");

			// Empty or missing codes are ignored so a text the user has already typed is not
			// wiped.
			if (!StringUtils.isEmpty(code)) {
				mSmsCodeEditText.setText(code);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		if (result == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECT_BANK:
				BankInfo bank = (BankInfo) data.getSerializableExtra("extra.bank.info");
				// A missing flag defaults to true, so the city and branch rows are shown unless
				// the picker says otherwise.
				boolean isNeedBranch = data.getBooleanExtra("extra.is.need.branch.bank", true);
				if (isNeedBranch) {
					mBankCityView.setVisibility(View.VISIBLE);
					mBankBranchView.setVisibility(View.VISIBLE);

					// City and branch are reset only when an earlier bank existed and its name
					// differs; choosing the first bank, or the same bank again, keeps them.
					if (bank != null && bankInfo != null && !bankInfo.name.equals(bank.name)) {
						bankCity = null;
						mBankCityTextView.setText(R.string.bank_card_verify_bankcity_hint);
						mBankCityTextView.setSelected(false);

						bankBranch = null;
						mBankBranchTextView.setText(R.string.bank_card_verify_bankbranch_hint);
						mBankBranchTextView.setSelected(false);
					}

				}else {
					mBankCityView.setVisibility(View.GONE);
					mBankBranchView.setVisibility(View.GONE);
				}
				bankInfo = bank;
				mBankCardNameTextView.setText(bank.name);
				mBankCardNameTextView.setSelected(true);
				break;
			case REQUESTCODE_SELECT_CITY:
				String city = data.getStringExtra("extra.city");
				// The first city pick (bankCity still null) keeps the branch; picking a different
				// city clears it, since a branch belongs to one city.
				if (bankCity != null && !bankCity.equals(city)) { // city changed
					bankBranch = null;
					mBankBranchTextView.setText(R.string.bank_card_verify_bankbranch_hint);
					mBankBranchTextView.setSelected(false);
				}
				bankCity = city;
				mBankCityTextView.setText(city);
				mBankCityTextView.setSelected(true);
				break;
			case REQUESTCODE_SELECT_BRANCH:
				bankBranch = data.getStringExtra("extra.branch.bank.name");
				mBankBranchTextView.setText(bankBranch);
				mBankBranchTextView.setSelected(true);
				break;
			}
		}
	}

	// Counts down once per second on the SMS code button, then re-enables it
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Trace: a tap queues the first message one second later, which shows 60 and leaves
			// 59; messages at seconds 1 to 60 show 60 down to 1, and the one at second 61 finds 0,
			// shows the resend text, resets to 60 and re-enables the button.
			if (sendSmsCodeDelay > 0) {
				mSmsCodeButton.setText(getString(R.string.send_sms_verify_code_format, sendSmsCodeDelay));
				setSmsCodeButtonEnabled(false);
				sendSmsCodeDelay--;
				// Removing any queued message first keeps only one tick pending at a time.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
			} else {
				mSmsCodeButton.setText(R.string.send_sms_verify_code_again);
				sendSmsCodeDelay = 60;
				setSmsCodeButtonEnabled(true);
			}
		};
	};

	private void setSmsCodeButtonEnabled(boolean enabled) {
		mSmsCodeButton.setEnabled(enabled);
		// Selected is always the inverse of enabled, so the button's selected state marks the
		// countdown period.
		mSmsCodeButton.setSelected(!enabled);
	}

	private void initView() {
		mRealNameEditText = (EditText) findViewById(R.id.real_name_edit);
		mBankCardNumberEditText = (EditText) findViewById(R.id.bank_number_edit);
		mBankCardNameTextView = (TextView) findViewById(R.id.bank_name_text);
		mBankCityTextView = (TextView) findViewById(R.id.bank_city_text);
		mBankBranchTextView = (TextView) findViewById(R.id.bank_branch_text);

		mSmsCodeEditText = (EditText) findViewById(R.id.sms_code_edit);
		mSmsCodeButton = (TextView) findViewById(R.id.sms_code_btn);

		mBankCityView = findViewById(R.id.bank_city_view);
		mBankBranchView = findViewById(R.id.bank_branch_view);

		findViewById(R.id.bank_name_layout).setOnClickListener(this);
		findViewById(R.id.bank_city_layout).setOnClickListener(this);
		findViewById(R.id.bank_branch_layout).setOnClickListener(this);
		mSmsCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);

		// A user whose identity check has passed gets the verified name filled in and locked, so
		// the card is bound under that name.
		if (getSession().mUser.isIdentityVerifySuccess()) {
			mRealNameEditText.setText(getSession().mUser.name);
			mRealNameEditText.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_back:
			finish();
			break;
		case R.id.bank_name_layout:
			Intent toSelectBank = new Intent(this, SelectBankActivity.class);
			toSelectBank.putExtra("extra.bank.info", bankInfo);
			startActivityForResult(toSelectBank, REQUESTCODE_SELECT_BANK);
			break;
		case R.id.bank_city_layout:
			Intent toSelectCity = new Intent(this, SelectCityActivity.class);
			// Tells the city picker which caller opened it; the value 2 is read by that screen.
			toSelectCity.putExtra("extra.from", 2);
			startActivityForResult(toSelectCity, REQUESTCODE_SELECT_CITY);
			break;
		case R.id.bank_branch_layout:
			// The branch picker needs both bank name and city, so each is checked first with its
			// own message.
			if (bankInfo == null) {
				UIUtils.showToast(R.string.bankcard_verify_bank_empty);
				break;
			}
			if (StringUtils.isEmpty(bankCity)) {
				UIUtils.showToast(R.string.bankcard_verify_city_empty);
				break;
			}
			Intent toSelectBranch = new Intent(this, SelectBranchBankActivity.class);
			toSelectBranch.putExtra("extra.bank.name", bankInfo.name);
			toSelectBranch.putExtra("extra.city.name", bankCity);
			startActivityForResult(toSelectBranch, REQUESTCODE_SELECT_BRANCH);
			break;
		case R.id.sms_code_btn:
			// Starts the countdown and disables the button at once; the first visible tick comes
			// one second later.
			mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
			setSmsCodeButtonEnabled(false);
			break;
		case R.id.submit:
		{
			realName = mRealNameEditText.getText().toString().trim();
			bankCardNumber = mBankCardNumberEditText.getText().toString().trim();
			// The branch is taken from the label only while it is selected, because an unselected
			// label still holds the hint text.
			bankBranch = mBankBranchTextView.isSelected() ? mBankBranchTextView.getText().toString().trim() : null;
			smsCode = mSmsCodeEditText.getText().toString().trim();

			if (StringUtils.isEmpty(realName)) {
				UIUtils.showToast(R.string.bankcard_verify_name_empty);
				break;
			}
			if (StringUtils.isEmpty(bankCardNumber)) {
				UIUtils.showToast(R.string.bankcard_verify_number_empty);
				break;
			}
			if (!CommonUtils.isBankCard(bankCardNumber)) {
				UIUtils.showToast(R.string.bankcard_verify_number_error);
				break;
			}
			if (bankInfo == null) {
				UIUtils.showToast(R.string.bankcard_verify_bank_empty);
				break;
			}
			// City and branch are required only while their rows are visible, which the bank
			// picker controls through its need-branch flag.
			if (isVisible(mBankCityView) && StringUtils.isEmpty(bankCity)) {
				UIUtils.showToast(R.string.bankcard_verify_city_empty);
				break;
			}
			if (isVisible(mBankBranchView) && StringUtils.isEmpty(bankBranch)) {
				UIUtils.showToast(R.string.bankcard_verify_branch_empty);
				break;
			}
			if (StringUtils.isEmpty(smsCode)) {
				UIUtils.showToast(R.string.bankcard_verify_sms_code_empty);
				break;
			}
			// Codes shorter than six characters are rejected before the dialog is shown.
			if (smsCode.length() < 6) {
				UIUtils.showToast(R.string.bankcard_verify_sms_code_error);
				break;
			}
			String content;
			// When the displayed bank name matches the bankcard_verify_icbc string, the
			// confirmation text leaves out city and branch.
			if (getString(R.string.bankcard_verify_icbc).equals(mBankCardNameTextView.getText())) {
				content = getString(R.string.bankcard_verify_dialog_content_icbc, realName, bankCardNumber, bankInfo.name);
			} else {
				content = getString(R.string.bankcard_verify_dialog_content, realName, bankCardNumber, bankInfo.name, bankCity, bankBranch);
			}
			DialogUtils.showNoticeDialogNew(this, R.string.bankcard_verify_dialog_title,
					content, R.string.cancel, R.string.ok, 0 ,new DialogUtils.OnDialogButtonClickListener() {
						@Override
						public void onSubmitClick() {
							// The request uses the token stored by the GET_SMS_VERIFY_CODE
							// success, together with the values validated above.
							httpRequest(RequestFactory.bindBankCard(getSession().mBankCardVerifyToken, smsCode, bankCardNumber, bankInfo.name, bankCity, realName, bankBranch));
						}

						@Override
						public void onCancelClick() {
						}
					});
		}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_SMS_VERIFY_CODE:
			UIUtils.showToast(R.string.send_sms_verify_code_success);
			// The token is kept on the session so the bind request can send it back with the
			// user's SMS code.
			String verifyToken = (String) data;
			getSession().mBankCardVerifyToken = verifyToken;
			break;
		case BIND_BANK_CARD:
			if (data != null) {
				BindCard bc = (BindCard) data;
				// On success the token is cleared, so a new code is needed for any later bind.
				if (bc.isSuccess()) {
					getSession().mBankCardVerifyToken = null;
					User user = getSession().mUser;
					user.bankCardVerify = bc.bankCardVerify;
					user.bankCardName = bankInfo.name;
					user.bankCardNumber = bankCardNumber;
					user.bankCity = bankCity;
					user.bankBranch = bankBranch ;
					
					Intent intent = new Intent(this, CommitMoneyActivity.class);
					// The next screen receives bank card number, bank name and branch in that
					// order; the branch is null when no branch was needed.
					intent.putExtra("data", new String[] { bankCardNumber, bankInfo.name, bankBranch});
					startActivity(intent);
					finish();
				}
			}
			break;
		}
	}
}
