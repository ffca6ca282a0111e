/*
 * Shows a bank card's number, name and branch, and lets the user enter the amount that was paid
 * into that card. On commit, the amount is completed if it starts or ends with a dot, confirmed in
 * a dialog, converted from yuan to cents and sent with RequestFactory.submitMoney. A
 * VERIFY_BANK_CARD success copies the new verify status into the session user, opens the result
 * page and closes this screen. The back button reopens VerifyBankCardActivity instead.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.BindCard;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

/**
 * <pre>
 * 主题:提交金额
 * 功能:提交用户收到的打款金额，凭借结果跳轉到验证结果頁面
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class CommitMoneyActivity extends BaseTaskActivity implements View.OnClickListener {

	private TextView mBankCardName;
	private TextView mBankCardNumber;
	private TextView mBankCardBranch;
	private TextView mBankCardNotice;
	private Button mBankCardCommit;
	private Button mBankCardBack;
	private TextView mMoneyText;
	private EditText mMoneyEdit;

	private String mBankCardNumberStr = "";
	private String mBankCardNameStr = "";
	private String mBankCardBranchStr = "";

	private View mBankBranchView;
	private View mBankLineView;
	/**
	 * Cleared in initView when the session status is 5, then passed to the result page as
	 * "isFirst".
	 */
	private boolean mIsFirstVerify = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.bankcard_verify_commit_money);
		addContentView(R.layout.activity_bank_card_verify_commit_money);
		// getData must run before initView, because initView writes these three strings into the
		// text views.
		getData();
		initView();
	}

	private void getData() {
		// When present, the array must hold at least three elements in the order number, name,
		// branch; without it the values come from the session user.
		String[] data = getIntent().getStringArrayExtra("data");
		if(data != null){
			mBankCardNumberStr = data[0];
			mBankCardNameStr = data[1];
			mBankCardBranchStr =data[2];
		}
		else{
			mBankCardNumberStr =  getSession().mUser.bankCardNumber;
			mBankCardNameStr = getSession().mUser.bankCardName;
			mBankCardBranchStr = getSession().mUser.bankBranch;
		}
	}

	private void initView() {
		mBankCardName = (TextView) findViewById(R.id.bank_card_name);
		mBankCardNumber = (TextView) findViewById(R.id.bank_card_number);
		mBankCardBranch = (TextView) findViewById(R.id.bank_crad_branch);
		mBankCardNotice = (TextView) findViewById(R.id.notice_content);
		mBankCardCommit = (Button) findViewById(R.id.bank_card_verify_commit);
		mBankCardBack = (Button) findViewById(R.id.bank_card_verify_back);
		mBankCardCommit.setOnClickListener(this);
		mBankCardBack.setOnClickListener(this);

		mMoneyText = (TextView) findViewById(R.id.label);
		mMoneyText.setText(R.string.bankcard_commit_money_text);
		mMoneyEdit = (EditText) findViewById(R.id.text);
		mMoneyEdit.setHint(R.string.bankcard_commit_money_hint);
		((TextView) findViewById(R.id.unit)).setText(R.string.yuan);
		
		mBankCardName.setText(mBankCardNameStr);
		mBankCardNumber.setText(mBankCardNumberStr);
		mBankCardBranch.setText(mBankCardBranchStr);
		
		mBankLineView = findViewById(R.id.bank_line);
		mBankBranchView = findViewById(R.id.bank_branch_view);
		// For the bank named by bankcard_verify_icbc, the branch row and its divider line are
		// hidden. For any other bank, only the divider is set visible and the branch row keeps its
		// layout visibility.
		if(getString(R.string.bankcard_verify_icbc).equals(mBankCardNameStr)){
			mBankBranchView.setVisibility(View.GONE);
			mBankLineView.setVisibility(View.GONE);
		}
		else{
			
			mBankLineView.setVisibility(View.VISIBLE);
		}
		// Status 5 marks a repeat attempt: the back button is hidden and the last 12 characters of
		// the notice are coloured blue, so that string needs at least 12 characters.
		if(getSession().mUser.bankCardVerify == 5){
			mIsFirstVerify = false;
			String content = getString(R.string.bankcard_commit_money_msg_h);
			mBankCardBack.setVisibility(View.GONE);
			TextViewUtils.setForegroundColor(mBankCardNotice,content,getResources().getColor(R.color.blue_text),
					content.length() - 12,content.length());
		}
		else{
			mBankCardNotice.setText(getString(R.string.bankcard_commit_money_msg));
			mBankCardBack.setVisibility(View.VISIBLE);
		}
		
		mMoneyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This fires only when the whole field is ".", which becomes "0." with the cursor
				// at index 2. The setText call triggers this watcher again, but "0." no longer
				// matches, so it does not loop.
				if(".".equals(s.toString())){
					String mMoneyStr = mMoneyEdit.getText().toString();
					if(mMoneyStr.startsWith(".")){
						mMoneyEdit.setText('0'+mMoneyStr);
						mMoneyEdit.setSelection(mMoneyStr.length() + 1);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_card_verify_commit:
			String moneyText = mMoneyEdit.getText().toString();
			if(TextUtils.isEmpty(moneyText)){
				UIUtils.showToast(R.string.bankcard_verify_money_notice);
			}else{
				// Only the trimmed text is tested; the untrimmed text is extended. Examples: ".5"
				// becomes "0.5" and "3." becomes "3.00".
				if(moneyText.trim().startsWith(".")){
					moneyText = '0' + moneyText;
				}
				else if(moneyText.trim().endsWith(".")){
					moneyText = moneyText + "00";
				}
				final String moneyStr = moneyText;

				moneyText = getString(R.string.bankcard_verify_money_title) + "\n"
						+ getString(R.string.bankcard_verify_money_content,moneyText);
				DialogUtils.showNoticeDialogNew(this,R.string.service_operate_use_title,
				    moneyText, R.string.cancel,R.string.ok,
				    0, new DialogUtils.OnDialogButtonClickListener(){

					    // Math.round absorbs binary fraction error: 0.29 * 100 is
					    // 28.999999999999996, which rounds to 29 cents where a plain int cast
					    // would give 28.
					    @Override
					    public void onSubmitClick() {
						    // yuan to cents
						    int money =(int) Math.round( Double.valueOf(moneyStr)*100);
						    httpRequest(RequestFactory.submitMoney(money));
					    }

					    @Override
					    public void onCancelClick() {
					    }
					    
				});
			}
			break;
		case R.id.bank_card_verify_back:
			Intent intent = new Intent(this,VerifyBankCardActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		// Only VERIFY_BANK_CARD is handled. Other URLs, and a null payload, leave the screen open
		// unchanged.
		switch (url) {
			case VERIFY_BANK_CARD:
				if(data != null){
					BindCard bindCard = (BindCard) data;
					User userInfo =  getSession().mUser ;
					userInfo.bankCardVerify = bindCard.bankCardVerify;
					Intent intent = new Intent(this,VerifyBankResultActivity.class);
					intent.putExtra("issuccess",bindCard.isSuccess());
					intent.putExtra("isFirst",mIsFirstVerify);
					startActivity(intent);
					finish();
				}
				break;
		}
	}
}
