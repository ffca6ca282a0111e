/*
 * Lets the user choose a quantity for an item passed in the launching intent, either a FuningInfo
 * or a ServiceInfo, shows its unit price and running total, and submits an order request. When
 * both are present, mFuningInfo takes priority in every branch. The minus and plus buttons and the
 * text field all drive mNumber, which afterTextChanged re-parses and caps at maxNumber. A
 * successful ORDER response stores the cart id and quantity on the item and opens OrderPayActivity
 * for a result. A RESULT_OK return then either finishes this screen with RESULT_OK or moves on to
 * PaySuccessActivity.
 */
package com.eltenex.pkuie.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseLoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.bean.OrderResult;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.Serializable;

public class OrderSubmitActivity extends BaseLoginActivity implements View.OnClickListener, TextWatcher, Serializable{
	/**
	 * 标识符
	 */
	private static final int REQUESTCODE_BUY_SUCCESS = 1;
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static OrderSubmitActivity instance = null;
	private Intent intentData;
	/**
	 * 服务对象
	 */
	private ServiceInfo mServiceInfo = null;
	private FuningInfo mFuningInfo = null;
	private Session session;
	/**
	 * 数量
	 */
	private int mNumber = 1;
	/**
	 * 数量的最小值和最大值
	 */
	private static final int MIN_NUMBER = 1;
	/**
	 * Upper bound for the quantity, assigned in setView; it stays 0 until then.
	 */
	private int maxNumber = 0;
	
	/**
	 * UI
	 */
	private TextView mNameTextView;
	private TextView mPriceTextView;
	private ImageButton mMinusButton;
	private EditText mEditText;
	private ImageButton mPlusButton;
	private TextView mTotalPriceTextView;
	
	/**
	 * 是否是培训课程
	 */
	private boolean mIsCourse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.order_submit_title, 0, 0, null, null, null);
		instance=this;
		session = getSession();
		// Must run before setView, which reads mServiceInfo directly when no funing info was
		// passed.
		getExtras();
		addContentView(R.layout.activity_order_submit);
		initView();
		setView();
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
        case REQUESTCODE_BUY_SUCCESS: {
			if (resultCode == RESULT_OK) {				
				// A non-empty question flag makes this screen hand RESULT_OK back to its caller
				// instead of showing the success page.
				if(!StringUtils.isEmpty(session.questionFlag)){
					setResult(RESULT_OK);
					finishWithAnimation();
				}else{
					// The success page gets whichever item was ordered, with the funing info
					// chosen first, matching how the order was submitted.
					Intent intent = new Intent(this, PaySuccessActivity.class);
					if (mFuningInfo != null) {
						intent.putExtra("extra.funing.info", mFuningInfo);						
					} else {
						intent.putExtra("extra.service.info", mServiceInfo);
					}
					startActivity(intent);
					finishWithAnimation();
				}
			}
        	break;
        }
		}
	}
	
	@Override
	protected void onBindMobileSuccess() {
		// After mobile binding succeeds, the order is sent again with the current mNumber.
		requestSubmitOrder();
	}
	
	private void getExtras() {
		intentData = getIntent();
		mServiceInfo = (ServiceInfo) intentData.getSerializableExtra("extra.service.info");
		mFuningInfo = (FuningInfo) intentData.getSerializableExtra("extra.funing.info");
		mIsCourse = intentData.getBooleanExtra("extra.is.course", false);
	}
	
	private void setView() {
		if (mFuningInfo != null) {
			// The per-sale limit wins over the total purchase count. If both are 0, the limit is
			// the same 999 as a service's.
			if (mFuningInfo.maxSingleSaleCount != 0) {
				maxNumber = mFuningInfo.maxSingleSaleCount;
			} else if (mFuningInfo.totalBuyNum != 0) {
				maxNumber = mFuningInfo.totalBuyNum;
			} else {
				maxNumber = 999;
			}
			mNameTextView.setText(mFuningInfo.name);
			mPriceTextView.setText(getString(R.string.rmb_format, CommonUtils.get2DecimalValue(mFuningInfo.price)));
			updateNumAndTotalPrice(MIN_NUMBER);
		} else {
			maxNumber = 999;
			mNameTextView.setText(mServiceInfo.name);
			mPriceTextView.setText(getString(R.string.rmb_format, CommonUtils.get2DecimalValue(mServiceInfo.price)));
			updateNumAndTotalPrice(MIN_NUMBER);
			// Free services and courses are locked at a quantity of 1 by disabling both buttons
			// and the field.
			if (mServiceInfo.price <= 0 || mIsCourse) {
				mMinusButton.setEnabled(false);
				mMinusButton.setSelected(true);
				mPlusButton.setEnabled(false); 
				mPlusButton.setSelected(true);
				mEditText.setEnabled(false);
			}
		}
	}
	
	private void updateNumAndTotalPrice(int number) {
		// Setting the text fires afterTextChanged, which re-parses the value, updates the button
		// states and caps it at maxNumber.
		mEditText.setText(number + "");
		// Keeps the cursor after the last digit so further typing appends.
		mEditText.setSelection(mEditText.getText().length());
		if (mFuningInfo != null) {
			// Total is unit price times quantity, for example 12.5 × 3 = 37.5, formatted by
			// get2DecimalValue after the currency symbol.
			mTotalPriceTextView.setText(new StringBuilder().append(getString(R.string.rmb)).append(CommonUtils.get2DecimalValue(mFuningInfo.price * number)).toString());
		} else {
			mTotalPriceTextView.setText(new StringBuilder().append(getString(R.string.rmb)).append(CommonUtils.get2DecimalValue(mServiceInfo.price * number)).toString());
		}
	}
	
	private void initView() {
		mNameTextView = (TextView) findViewById(R.id.name);
		mPriceTextView = (TextView) findViewById(R.id.price);
		mMinusButton = (ImageButton) findViewById(R.id.minus);
		mEditText = (EditText) findViewById(R.id.edittext);
		mPlusButton = (ImageButton) findViewById(R.id.plus);
		mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
		
		mMinusButton.setOnClickListener(this);
		mPlusButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		mEditText.addTextChangedListener(this);
	}
	
	private void requestSubmitOrder() {
		if (mFuningInfo != null) {
			httpRequest(RequestFactory.order(mFuningInfo.id, mFuningInfo.serviceVersionId, mNumber), R.string.request_submiting);
		} else {
			httpRequest(RequestFactory.order(mServiceInfo.id, mServiceInfo.versionID, mNumber), R.string.request_submiting);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only emptiness is checked here; the quantity sent is mNumber as last parsed by
			// afterTextChanged.
			String string = mEditText.getText().toString().trim();
			if (StringUtils.isEmpty(string)) {
				UIUtils.showToast(R.string.order_submit_number_empty);
			} else {
				requestSubmitOrder();
			}
			
			break;
		case R.id.plus:
			// No bound check here: with maxNumber 5 and mNumber 5, this gives 6, and the setText
			// inside updateNumAndTotalPrice triggers afterTextChanged, which shows a toast and
			// resets the field to 5.
			mNumber += 1;
			updateNumAndTotalPrice(mNumber);
			break;
		case R.id.minus:
			if (mNumber > MIN_NUMBER) {
				mNumber -= 1;
				updateNumAndTotalPrice(mNumber);
			}
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String string = mEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(string)) {
			try {
				// Text that is not a number, or too large for an int, falls back to 0, and the
				// zero branch below then clears the field.
				mNumber = Integer.valueOf(string);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				mNumber = 0;
			}
			if (mNumber == 0) {
				// Clearing re-enters this callback with empty text, which is skipped, so mNumber
				// stays 0 and the posted total becomes 0.
				s.clear();
			} else if (mNumber == MIN_NUMBER) {
				ViewUtils.disableView(mMinusButton);
			} else if (mNumber == maxNumber) {
				ViewUtils.disableView(mPlusButton);
			} else if (mNumber > maxNumber) {
				UIUtils.showLongToast(getString(R.string.order_submit_max_number, maxNumber));
				ViewUtils.disableView(mPlusButton);
				// This setText re-enters afterTextChanged with maxNumber, which sets mNumber to
				// the cap and takes the equality branch.
				mEditText.setText(maxNumber + "");
				mEditText.setSelection(mEditText.getText().length());
			} else {
				ViewUtils.enableView(mMinusButton);
				ViewUtils.enableView(mPlusButton);
			}
			// Posted so the total is computed after any nested setText above has settled mNumber.
			mTotalPriceTextView.post(new Runnable() {
				
				@Override
				public void run() {
					if (mFuningInfo != null) {
						mTotalPriceTextView.setText(new StringBuilder().append(getString(R.string.rmb)).append(CommonUtils.get2DecimalValue(mFuningInfo.price * mNumber)).toString());
					} else {
						mTotalPriceTextView.setText(new StringBuilder().append(getString(R.string.rmb)).append(CommonUtils.get2DecimalValue(mServiceInfo.price * mNumber)).toString());
					}
				}
			});
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		switch (url) {
		case ORDER:
			OrderResult result = (OrderResult) data;
			// A null or unsuccessful result leaves the screen unchanged; only the call to super
			// handles it.
			if (result != null && result.isSuccess()) {
				if (mFuningInfo != null) {
					mFuningInfo.cartID = result.cartID;
					mFuningInfo.buyNumber = mNumber;
					Intent intent = new Intent(this, OrderPayActivity.class);
					intent.putExtra("extra.funing.info", mFuningInfo);
					startActivityForResult(intent, REQUESTCODE_BUY_SUCCESS);
				} else {
					mServiceInfo.cartID = result.cartID;
					mServiceInfo.buyNumber = mNumber;
					Intent intent = new Intent(this, OrderPayActivity.class);
					intent.putExtra("extra.service.info", mServiceInfo);
					// The questionAware extra is passed through only on the service path.
					intent.putExtra("questionAware",intentData.getStringExtra("questionAware"));
					intent.putExtra("extra.is.course", mIsCourse);
					startActivityForResult(intent, REQUESTCODE_BUY_SUCCESS);
				}
			}
			break;

		default:
			break;
		}
	}
	
}
