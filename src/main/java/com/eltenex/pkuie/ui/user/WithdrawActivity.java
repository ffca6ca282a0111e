/*
 * Collects a withdrawal request: the amount, the account holder's name, the card number, and the
 * bank, city and branch picked through child screens. onCreate asks the server for the
 * withdrawable balance, and the BALANCELABLE reply sets the amount hint and the cap on what can be
 * typed. Selections must go in order: a valid card number before the bank, the bank before the
 * city, and the city before the branch. onActivityResult clears later choices when an earlier one
 * changes. Submit validates the fields, shows a confirm dialog, then sends the withdraw request; a
 * true WITHDRAW reply opens the result screen and closes this one.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.SelectCityActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.BankInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

public class WithdrawActivity extends BaseTaskActivity implements View.OnClickListener{
	private EditText mAmountEditText;// 提现金额输入框
	private TextView mBalanceTextView;
	private TextView mBalanceLable; //可用余额
	private EditText mBankNumEditText;
	private EditText mUserNameTextView;//用户输入框
	private TextView mUserBankNameTextView;//用户银行帐户
	private TextView mUserBankNumberTextView;//银行帐户
	private TextView mUserBankBranchTextView;//开帐户支行
	private TextView mUserBankCityTextView;//开户行的
	private View mUserbankBranchMoreView;
	/**
	 * Session user taken in onCreate; its name fills the name field, and its balance is compared
	 * with the withdrawable balance.
	 */
	private User mUserInfo = null;
	/**
	 * Stays null until BALANCELABLE succeeds; until then the amount watcher applies no balance
	 * cap.
	 */
	private User mUserBalance = null;
	/**
	 * Parsed at submit time and read later by the dialog's confirm callback.
	 */
	private double withdrawAmount = 0;
	/**
	 * Branch name returned by the branch picker; it is checked on submit when a branch is required
	 * and sent with the request. It is cleared when the bank or city changes.
	 */
	private String mBankBranch = null;
	/**
	 * Set from the bank picker's result; it starts false, so before any bank is chosen the submit
	 * branch check is skipped.
	 */
	private boolean mNeedSelectBranch = false;
	private RelativeLayout mAmountTip;
	private ImageView mTipImg;
	private RelativeLayout mBankNameRelative;
	private RelativeLayout mBankCityRelative;
	private RelativeLayout mBankBranchRelative;
	private TextView mBottomTip;

	/**
	 * Last chosen bank; it is passed back into the bank picker and must be non-null before the
	 * city or branch picker opens.
	 */
	private BankInfo bankInfo = null;
	/**
	 * Chosen city; must be non-empty before the branch picker opens.
	 */
	private String bankCity = null;
	private String bankBranch = null;

	/**
	 * Each picker is started with its own code so onActivityResult can tell which one returned.
	 */
	private static  final  int REQUESTCODE_SELECT_NAME = 1;
	private static  final  int REQUESTCODE_SELECT_CITY = 2;
	private static  final  int REQUESTCODE_SELECT_BRANCH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.withdraw, 0, 0, null, null, null);
		addContentView(R.layout.activity_new_withdraw);
		// The reply is handled asynchronously in onHttpSuccess under BALANCELABLE.
		httpRequest(RequestFactory.queryBancleLable());
		mUserInfo = getSession().mUser;

		// Must run before setViewData, which writes into the name field bound here.
		initView();
		setViewData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as pressing back in a picker, leaves all
		// selections unchanged.
		if (resultCode == Activity.RESULT_OK){
		if(requestCode == REQUESTCODE_SELECT_BRANCH){
			mBankBranch = data.getStringExtra("extra.branch.bank.name");
			mUserBankBranchTextView.setText(mBankBranch);
				String branch = data.getStringExtra("extra.branch.bank.name");
				mUserBankBranchTextView.setText(branch);
				mUserBankBranchTextView.setVisibility(View.VISIBLE);
		}
			else if (requestCode == REQUESTCODE_SELECT_NAME){
				BankInfo bankInfo = (BankInfo) data.getSerializableExtra("extra.bank.info");
				// A missing flag defaults to true, so a branch is required unless the bank picker
				// says otherwise.
				boolean isNeedBranchBank = data.getBooleanExtra("extra.is.need.branch.bank", true);
				mNeedSelectBranch = isNeedBranchBank;
				if(isNeedBranchBank){
					mBankCityRelative.setVisibility(View.VISIBLE);
					mBankBranchRelative.setVisibility(View.VISIBLE);
					// Picking a different bank clears city and branch because they belonged to the
					// old bank; the first pick, when this.bankInfo is still null, clears nothing.
					if(bankInfo != null && this.bankInfo != null && !this.bankInfo.name.equals(bankInfo.name)) {
						bankCity = null;
						mUserBankCityTextView.setText("");
						mUserBankCityTextView.setSelected(false);
						bankBranch = null;
						mBankBranch = null;
						mUserBankBranchTextView.setText("");
						mUserBankBranchTextView.setSelected(false);
					}
				} else {
					// Rows are hidden but stored city and branch values stay; mNeedSelectBranch is
					// now false, so submit no longer checks the branch.
					mBankCityRelative.setVisibility(View.GONE);
					mBankBranchRelative.setVisibility(View.GONE);
				}
				// Storing the bank unlocks the city and branch rows in onClick.
				this.bankInfo = bankInfo;
				mUserBankNameTextView.setText(bankInfo.name);
				mUserBankNameTextView.setSelected(true);
			} else if (requestCode == REQUESTCODE_SELECT_CITY){
				String bankCity = data.getStringExtra("extra.city");
				// A different city clears the branch; choosing the first city or the same city
				// again keeps it.
				if(this.bankCity != null && !this.bankCity.equals(bankCity)) {
					bankBranch = null;
					mBankBranch = null;
					mUserBankBranchTextView.setText("");
					mUserBankBranchTextView.setSelected(false);
				}
				this.bankCity = bankCity;
				mUserBankCityTextView.setText(bankCity);
				mUserBankCityTextView.setSelected(true);
			}
	}
	}

	private void setViewData() {
		// For users who are neither group nor company, the name is prefilled from the session and
		// locked.
		if (!getSession().mUser.isGroup() && !getSession().mUser.isCompany()){
			mUserNameTextView.setText(mUserInfo.name);
			mUserNameTextView.setFilters(new InputFilter[]{new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// An insertion (non-empty source) returns "", so nothing is added; a deletion
					// (empty source) returns the slice of dest being removed, which puts it back,
					// so the prefilled name cannot be edited.
					return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
				}
			}});
		}
	}

	private void initView() {
		mAmountEditText =(EditText) findViewById(R.id.amount);
		mBankNumEditText = (EditText) findViewById(R.id.input_bank_num_et);
		mBalanceTextView = (TextView) findViewById(R.id.balance);
		mBalanceLable = (TextView) findViewById(R.id.balance_label);

		mUserNameTextView =  (EditText) findViewById(R.id.user_name);
		mUserBankNameTextView =  (TextView) findViewById(R.id.user_bank_name);
		mUserBankNumberTextView =  (TextView) findViewById(R.id.user_bank_number);
		mUserBankBranchTextView = (TextView) findViewById(R.id.user_bank_branch);
		mUserBankCityTextView = (TextView) findViewById(R.id.user_bank_city);

		mUserbankBranchMoreView  = (View) findViewById(R.id.user_bank_branch_more);


		mAmountTip = (RelativeLayout) findViewById(R.id.amount_tip);
		mTipImg = (ImageView) findViewById(R.id.tip);
		mBottomTip = (TextView) findViewById(R.id.withdraw_bottom_tip);

		mBankNameRelative = (RelativeLayout) findViewById(R.id.user_bank_name_layout);
		mBankCityRelative = (RelativeLayout) findViewById(R.id.user_bank_city_layout);
		mBankBranchRelative = (RelativeLayout) findViewById(R.id.user_bank_branch_layout);
		mBankNameRelative.setOnClickListener(this);
		mBankCityRelative.setOnClickListener(this);
		mBankBranchRelative.setOnClickListener(this);

		mAmountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s == null || s.equals("")){
					return;
				}
				String  temp = s.toString().trim();
				// A lone "." is cleared.
				if(".".equals(temp)) {
					mAmountEditText.setText("");
					mAmountEditText.setSelection(0);
				} else if(temp.length() >= 2 && temp.startsWith("0") && !temp.contains(".")){
					String amount = temp.replaceFirst("0", "");
					mAmountEditText.setText(amount);
					mAmountEditText.setSelection(amount.length());
				} else if(temp.length() >= 5 && temp.contains(".") && temp.indexOf(".") < temp.length() -3){
					mAmountEditText.setText(temp.substring(0, temp.length()-1));
					mAmountEditText.setSelection(mAmountEditText.length());
					// Draws the error text in opaque black.
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFF000000);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.withdraw_amount_two_decimal));
					ssbuilder.setSpan(fgcspan, 0, getString(R.string.withdraw_amount_two_decimal).length(), 0);
					mAmountEditText.setError(ssbuilder);
					mAmountEditText.requestFocus();
				} else if(temp.length() == 4 && temp.startsWith("0") && temp.contains(".") && Double.valueOf(temp) < 0.01){
					mAmountEditText.setText("0.01");
					mAmountEditText.setSelection(mAmountEditText.length());
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFF000000);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.withdraw_amount_too_little));
					ssbuilder.setSpan(fgcspan, 0, getString(R.string.withdraw_amount_too_little).length(), 0);
					mAmountEditText.setError(ssbuilder);
					mAmountEditText.requestFocus();
				} else if(temp.length() >= 1 && mUserBalance != null && Double.valueOf(temp) > mUserBalance.balanceLable){
					mAmountEditText.setText(mUserBalance.balanceLable + "");
					mAmountEditText.setSelection(mAmountEditText.length());
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFF000000);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.withdraw_amount_too_large, mUserBalance.balanceLable));
					ssbuilder.setSpan(fgcspan, 0, getString(R.string.withdraw_amount_too_large, mUserBalance.balanceLable).length(), 0);
					mAmountEditText.setError(ssbuilder);
					mAmountEditText.requestFocus();
				}
			}
		});
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Checks run in order: name, amount present, amount not zero, then branch when
			// required; the first failure shows a toast and stops.
			case R.id.submit: //提现点击事件
				String amount = mAmountEditText.getText().toString().trim();

				if (StringUtils.isEmpty(mUserNameTextView.getText().toString().trim())){
					UIUtils.showToast("请输入姓名");
					break;
				}

				if (StringUtils.isEmpty(amount)) {
					UIUtils.showToast(R.string.withdraw_amount_cannot_empty);
					break;
				}
				// Only these literal zero forms are caught here; "0.00" never arrives because the
				// watcher rewrites it to "0.01".
				if("0".equals(amount) || "0.".equals(amount) || "0.0".equals(amount)) {
					UIUtils.showToast(R.string.withdraw_amount_cannot_zero);
					break;
				}
				if(mNeedSelectBranch && StringUtils.isEmpty(mBankBranch)){
					UIUtils.showToast(R.string.bankcard_verify_branch_empty);
					break;
				}

				// Kept in a field so the dialog callback sends the amount as it was at submit
				// time.
				withdrawAmount = Double.valueOf(amount);

				// The confirm text shows name, card number, bank, city and branch exactly as
				// displayed.
				String content = getString(R.string.bankcard_verify_dialog_tip_content,
						mUserNameTextView.getText().toString().trim(),
						mBankNumEditText.getText().toString().trim(),
						mUserBankNameTextView.getText().toString().trim(),
						mUserBankCityTextView.getText().toString().trim(),
						mUserBankBranchTextView.getText().toString().trim()

				);
				DialogUtils.showNoticeDialogNew(this, R.string.bankcard_verify_dialog_title,
						content,
						R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
					@Override
					public void onSubmitClick() {
						// Card number, bank name and city are read from the views when the user
						// confirms; the branch comes from mBankBranch and can be null when no
						// branch is required.
						httpRequest(RequestFactory.withdraw(
								mBankNumEditText.getText().toString().trim(),
								mUserBankNameTextView.getText().toString().trim(),
								mUserBankCityTextView.getText().toString().trim(),
								withdrawAmount,
								mBankBranch));
					}
					@Override
					public void onCancelClick() {
					}
				});
				break;
			case R.id.user_bank_name_layout:
				// The bank picker opens only when the card number is present and passes
				// CommonUtils.isBankCard.
				if(StringUtils.isEmpty(mBankNumEditText.getText().toString().trim())){
					UIUtils.showToast(R.string.bankcard_verify_number_empty);
					break;
				}

				if(!CommonUtils.isBankCard(mBankNumEditText.getText().toString().trim())){
					UIUtils.showToast(R.string.bankcard_verify_number_error);
					break;
				}
				intent = new Intent(WithdrawActivity.this, SelectBankActivity.class);
				// The current bank is passed so the picker can start from it.
				intent.putExtra("extra.bank.info", bankInfo);
				startActivityForResult(intent, REQUESTCODE_SELECT_NAME);

				break;
			case R.id.user_bank_city_layout:
				if(bankInfo == null){
					UIUtils.showToast(R.string.bankcard_verify_bank_empty);
					break;
				}
				intent = new Intent(WithdrawActivity.this, SelectCityActivity.class);
				intent.putExtra("extra.from", 2);
				startActivityForResult(intent, REQUESTCODE_SELECT_CITY);
				break;
			case R.id.user_bank_branch_layout:
				if(bankInfo == null){
					UIUtils.showToast(R.string.bankcard_verify_bank_empty);
					break;
				}
				// The branch picker needs both a bank and a city.
				if(StringUtils.isEmpty(bankCity)){
					UIUtils.showToast(R.string.bankcard_verify_city_empty);
					break;
				}
				intent = new Intent(WithdrawActivity.this,SelectBranchBankActivity.class);
				// The picker gets the bank and city names as shown on screen.
				intent.putExtra("extra.bank.name", mUserBankNameTextView.getText().toString().trim());
				intent.putExtra("extra.city.name", mUserBankCityTextView.getText().toString().trim());
				startActivityForResult(intent,REQUESTCODE_SELECT_BRANCH);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		Intent intent;
		switch (url) {
			case WITHDRAW:
				// The reply is cast to Boolean; false leaves the user on this screen.
				if((Boolean) data){
					intent = new Intent(this, WithDrawResultActivity.class);
					// The result screen receives the card number and amount text as typed.
					intent.putExtra("bankNum", mBankNumEditText.getText().toString().trim());
					intent.putExtra("bankMoney", mAmountEditText.getText().toString().trim());
					startActivity(intent);
					finish();					
				}
				break;
			case BALANCELABLE:
				if(data != null){
					mUserBalance = getSession().mUser;
				// The reply's balanceLable becomes the withdrawable cap used by the amount
				// watcher.
				mUserBalance = (User)data;
				// The hint shows the withdrawable balance rounded to two decimals.
				mAmountEditText.setHint(getString(R.string.with_draw_more_money, CommonUtils.get2DecimalValue(mUserBalance.balanceLable)));
				// The bottom tip appears only when the withdrawable amount is below the session
				// user's total balance.
				if(mUserBalance.balanceLable < mUserInfo.balance){
					mBottomTip.setVisibility(View.VISIBLE);
				}
				}
				break;
			default:
				break;
		}
	}
}
