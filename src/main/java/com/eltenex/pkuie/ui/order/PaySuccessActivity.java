package com.eltenex.pkuie.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.user.MyOrderActivityNew;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.utils.PreferenceUtils;

public class PaySuccessActivity extends BaseTaskActivity implements View.OnClickListener {
	private ServiceInfo mServiceInfo;
	private FuningInfo mFuningInfo;
	
	private TextView mOrderName;
	private TextView mOrderNumber;
	private TextView mOrderCost;
	private TextView mExtractLabelTextView;
	private Button mBtnPublishService;
	private Button mBtnLookAllOrders;
	
	private double mTotalPrice;
	private boolean mHasHideInfo = false;

	private String name,price;
	private int number;
	private String fromWxPay = null;
	private PreferenceUtils preferenceUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceUtils=new PreferenceUtils(this);
		addImageButtonTitleViewWithBack(R.string.pay_success_title, R.drawable.topbar_home_icon_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		addContentView(R.layout.activity_pay_success);
		getExtras();
		initView();
	}
	
	public void initView() {
		mOrderName = (TextView) findViewById(R.id.order_name);
		mOrderNumber = (TextView) findViewById(R.id.order_number);
		mOrderCost = (TextView) findViewById(R.id.order_cost);
		mBtnPublishService = (Button) findViewById(R.id.publish_service);
		mBtnLookAllOrders = (Button) findViewById(R.id.look_all_orders);
		mExtractLabelTextView = (TextView) findViewById(R.id.extract_label);
		mBtnPublishService.setOnClickListener(this);
		mBtnLookAllOrders.setOnClickListener(this);
		
		// order details come from preferences when returning from WeChat pay
		if(!StringUtils.isEmpty(fromWxPay)){
			name=preferenceUtils.getWxPaySuccessName();
			price=preferenceUtils.getWxPaySuccessPrice();
			number=preferenceUtils.getWxPaySuccessNumber();
			mTotalPrice = Double.parseDouble(price) * number;
			mOrderName.setText(name);
			mOrderNumber.setText(getString(R.string.multiply) + number);
			mOrderCost.setText(getString(R.string.rmb) + CommonUtils.get2DecimalValue(mTotalPrice));
		}else{
			if (mFuningInfo != null) {
				mTotalPrice = mFuningInfo.price * mFuningInfo.buyNumber;
				mOrderName.setText(mFuningInfo.name);
				mOrderNumber.setText(getString(R.string.multiply) + mFuningInfo.buyNumber);
				mOrderCost.setText(getString(R.string.rmb) + CommonUtils.get2DecimalValue(mTotalPrice));
				return;
			} else {
				mTotalPrice = mServiceInfo.price * mServiceInfo.buyNumber;
				mOrderName.setText(mServiceInfo.name);
				mOrderNumber.setText(getString(R.string.multiply) + mServiceInfo.buyNumber);
				mOrderCost.setText(getString(R.string.rmb) + CommonUtils.get2DecimalValue(mTotalPrice));
			}
		}
		if (mHasHideInfo) {
			mExtractLabelTextView.setVisibility(View.VISIBLE);
		} else {
			mExtractLabelTextView.setVisibility(View.GONE);
		}
	}
	
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			this.mServiceInfo = (ServiceInfo)intent.getSerializableExtra("extra.service.info");
			this.mFuningInfo = (FuningInfo)intent.getSerializableExtra("extra.funing.info");
			this.mHasHideInfo = intent.getBooleanExtra("extra.has.hide.info", false);
			this.fromWxPay = intent.getStringExtra("fromWxPay");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_service:
				Intent intent = new Intent(this, PublishServiceActivity.class);
				startActivity(intent);
				finishWithAnimation();
				break;
			case R.id.look_all_orders:
				Intent intent2 = new Intent(this, MyOrderActivityNew.class);
				intent2.putExtra("extra.new.order.user.type", 1);
				startActivity(intent2);
				finishWithAnimation();
				break;
		}
	}

}
