/*
 * Shows checkout for one item, either a FuningInfo or a ServiceInfo taken from the launching
 * Intent, and lets the user pay from account balance, from virtual gold, or through a third-party
 * channel chosen in the inherited pay view. onCreate reads the extras, binds the views, fills the
 * prices from whichever item is present and then requests user data, whose reply decides whether
 * the gold row can be used. Taps on the rows and the checked-change callbacks move the choice
 * between the balance and gold boxes and recompute the amount still owed. submit() then picks a
 * request from the box states and mPayType. onHttpSuccess routes each reply: it closes the screen,
 * hands order data to WeChat or Alipay, or caches that data so a repeat submit skips the server
 * call.
 */
package com.eltenex.pkuie.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BasePayActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.AlipayInfo;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.bean.WxpayInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 
 * 訂單支付界面
 * 
 */
public class OrderPayActivity extends BasePayActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Points at the most recently created instance of this screen, until it is destroyed.
     */
    public static OrderPayActivity instance = null;

    /**
     * Rows for the balance and gold options; each is greyed with 0xffE1E1E1 and made unclickable
     * when its option cannot be used.
     */
    private RelativeLayout amount_rl, gold_rl;
    private LinearLayout checkbox_layout;
    private LinearLayout checkboxGold_layout;
    private CheckBox mCheckBox;
    private CheckBox mCheckBoxGold;
    private TextView mBalanceTextView;
    private TextView mGoldTextView;
    private TextView mPayPriceTextView;
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView numberTextView;
    private TextView mTotalPriceTextView;
    private ServiceInfo mServiceInfo = null;
    private FuningInfo mFuningInfo = null;
    /**
     * Cart id copied from whichever item is shown; it is sent with every payment request.
     */
    private long mCartID = 0;
    /**
     * Spendable balance after a round trip through get2DecimalValue; onHttpSuccess writes mBalance
     * minus mDeductMoney back to the session user.
     */
    private double mBalance = 0.0;
    /**
     * Unit price times buy count, e.g. 19.9 x 3 = 59.7 before formatting.
     */
    private double mTotalPrice = 0.0;
    /**
     * Amount left for a third-party channel when the balance box is checked; it is 0 when the
     * balance covers the whole total.
     */
    private double mNeedPayPrice = 0.0;
    private String mCheckedWxpayID = null;
    private String mUnCheckedWxpayID = null;
    /**
     * Alipay order ids are cached per balance-box state, because the checked path sends mBalance
     * to the server and the unchecked path sends 0, so an id from one state is not reused in the
     * other.
     */
    private String mCheckedAlipayID = null;
    private String mUnCheckedAlipayID = null;
    private String mCheckedUnionpayTN = null;
    private String mUnCheckedUnionpayTN = null;
    /**
     * Alipay web order data, cached per balance-box state in the same way as the app ids.
     */
    private String mCheckedAlipayWebData = null;
    private String mUnCheckedAlipayWebData = null;
    /**
     * Balance that the pending request consumes; submit sets it to mBalance or mTotalPrice, and it
     * stays 0 until then.
     */
    private double mDeductMoney = 0.0;
    /**
     * When true, request errors open a dialog whose OK button closes the screen with a result
     * code, instead of the base error handling.
     */
    private boolean mStartedFromWaitPayFragment = false;
    /**
     * When true, choosing card payment unchecks and disables the balance option.
     */
    private boolean mIsCourse = false;

	/**
	 * A single request object reused by every WeChat payment; sendPayReq overwrites all of its
	 * fields each time.
	 */
	private PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Stays null until the GET_USER_DATA reply arrives; the gold checks read virtualGold from it.
	 */
	private User userInfo = null;
	private Session session;
	private UserData userData = null;
    /**
     * Stores the item name, buy count and total when a WeChat order reply arrives.
     */
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addImageButtonTitleViewWithBack(R.string.pay_new, 0, 0, null, null, null);
        // Published before any other setup, so other code that reads the static field sees this
        // screen from here on.
        instance = this;
        preferenceUtils = new PreferenceUtils(this);
        // The layout has to be in place before initView runs, because initView looks its views up
        // by id.
        addPayContentView(R.layout.activity_order_pay);
    	session = getSession();
	    req = new PayReq();
		//将该app注册到微信
	    msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Order matters: setView reads the items that getExtras loads and writes into the views
        // that initView binds.
        getExtras();
        initView();
        setView();
        
        // Fetched last; the reply sets userInfo and decides whether the gold row stays usable.
        httpRequest(RequestFactory.getUserData(), false);
    }

    @Override
    public void onDestroy() {
        // Clears the static field only if it still points at this screen, so destroying an older
        // instance does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through pressBack, including the ones triggered after a successful
        // payment.
        pressBack();
    }

    private void pressBack() {
        // Creates the session list on first use; each call appends the current mServiceInfo before
        // the screen closes.
        if (getSession().mWaitPayServices == null) {
            getSession().mWaitPayServices = new ArrayList<ServiceInfo>();
        }
        getSession().mWaitPayServices.add(mServiceInfo);
        finishWithAnimation();
    }

    private void getExtras() {
        Intent i = getIntent();
        if (i != null) {
            // Missing extras leave these fields null; getBooleanExtra falls back to false.
            mServiceInfo = (ServiceInfo) i.getSerializableExtra("extra.service.info");
            mFuningInfo = (FuningInfo) i.getSerializableExtra("extra.funing.info");
            mStartedFromWaitPayFragment = i.getBooleanExtra("extra.started.from.wait.pay.fragment", false);
            mIsCourse = i.getBooleanExtra("extra.is.course", false);
        }
    }

    private void setView() {
        // When both items are passed, the FuningInfo wins.
        if (mFuningInfo != null) {
            mCartID = mFuningInfo.cartID;
            // The session balance is formatted to two decimals and parsed back, so mBalance holds
            // only what that text holds.
            mBalance = Double.valueOf(CommonUtils.get2DecimalValue(getSession().mUser.balance));
            mTotalPrice = mFuningInfo.price * mFuningInfo.buyNumber;
            mNeedPayPrice = mTotalPrice;

            nameTextView.setText(mFuningInfo.name);
            // Unit price text is the currency string followed by a two-decimal value; the count
            // line uses the multiply string plus buyNumber.
            priceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mFuningInfo.price)).toString());
            numberTextView.setText(new StringBuilder(String.valueOf(getString(R.string.multiply))).append(mFuningInfo.buyNumber).toString());
            mTotalPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
            mBalanceTextView.setText("余额  " + getString(R.string.rmb) + CommonUtils.get2DecimalValue(mBalance));
            mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
            
        } else {
            mCartID = mServiceInfo.cartID;
            // The service path adds the service's useBalance to the session balance, e.g. 10 plus
            // 5 gives an mBalance of 15.
            mBalance = Double.valueOf(CommonUtils.get2DecimalValue(getSession().mUser.balance + mServiceInfo.useBalance));
            mTotalPrice = mServiceInfo.price * mServiceInfo.buyNumber;
            mNeedPayPrice = mTotalPrice;

            nameTextView.setText(mServiceInfo.name);
            priceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mServiceInfo.price)).toString());
            numberTextView.setText(new StringBuilder(String.valueOf(getString(R.string.multiply))).append(mServiceInfo.buyNumber).toString());
            mTotalPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
            mBalanceTextView.setText("余额  " + getString(R.string.rmb) + CommonUtils.get2DecimalValue(mBalance));
            mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
            
            // isvirtualcurr is a Boolean object; when it is null, the gold row keeps its layout
            // visibility and the balance box is left as it is.
            if (mServiceInfo.isvirtualcurr != null) {
                if (mServiceInfo.isvirtualcurr) {
                    gold_rl.setVisibility(View.VISIBLE);
                } else {
                    gold_rl.setVisibility(View.GONE);
                    // Preselects the balance box only when the balance is positive; setChecked
                    // fires onCheckedChanged, which recomputes the amount owed and its label.
                    mCheckBox.setEnabled(mBalance > 0 ? true : false);
                    mCheckBox.setChecked(mBalance > 0 ? true : false);
                }
            }
            
            // A zero or negative balance greys the balance row and makes it and its box
            // unclickable.
            if(mBalance <= 0){
            	amount_rl.setClickable(false);
            	checkbox_layout.setClickable(false);
            	mCheckBox.setClickable(false);
            	amount_rl.setBackgroundColor(0xffE1E1E1);
            }
        }
    }

    private void initView() {
    	amount_rl = (RelativeLayout) findViewById(R.id.rl_amount);
        gold_rl = (RelativeLayout) findViewById(R.id.rl_checkboxgold);
        nameTextView = (TextView) findViewById(R.id.name);
        priceTextView = (TextView) findViewById(R.id.price);
        numberTextView = (TextView) findViewById(R.id.number);
        mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
        mBalanceTextView = (TextView) findViewById(R.id.balance);
        mGoldTextView = (TextView) findViewById(R.id.balancegold);
        mPayPriceTextView = (TextView) findViewById(R.id.need_money);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mCheckBoxGold = (CheckBox) findViewById(R.id.checkboxgold);
        checkboxGold_layout = (LinearLayout)findViewById(R.id.checkboxgold_layout);
        checkbox_layout = (LinearLayout)findViewById(R.id.checkbox_layout);
        // Row clicks go to onClick and box state changes go to onCheckedChanged, so tapping a row
        // changes a box and the callback then does the recomputation.
        checkbox_layout.setOnClickListener(this);
        checkboxGold_layout.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        mCheckBoxGold.setOnCheckedChangeListener(this);
    }

    /**
     * With the balance box checked, Alipay charges only the remainder; otherwise it charges the
     * full total, e.g. a total of 50 and a balance of 20 give 30.00 when checked and 50.00 when
     * not.
     */
    private void alipay(String alipayID) {
        double price = 0.0;
        if (mCheckBox.isChecked()) {
            price = mNeedPayPrice;
        } else {
            price = mTotalPrice;
        }

        if (mFuningInfo != null) {
            // The two item types carry their text in different fields, describe and description.
            payByAlipay(alipayID, mFuningInfo.name, mFuningInfo.describe, CommonUtils.get2DecimalValue(price), URL.PAY_ALIPAY_NOTIFY_URL.getUrl());
        } else {
            payByAlipay(alipayID, mServiceInfo.name, mServiceInfo.description, CommonUtils.get2DecimalValue(price), URL.PAY_ALIPAY_NOTIFY_URL.getUrl());
        }
    }

    private void unionpay(String unionpayID) {
        payByUnionpay(unionpayID);
    }

    @Override
    public void onClick(View v) {
        // Calls the base first so it can handle its own view ids before this switch.
        super.onClick(v);
        switch (v.getId()) {
            // If gold is checked, tapping the balance row moves the choice to balance; otherwise
            // the tap toggles the balance box.
            case R.id.checkbox_layout:
                if (mCheckBoxGold.isChecked()) {
                    mCheckBox.setChecked(true);
                    mCheckBoxGold.setChecked(false);
                } else {
                	mCheckBox.setChecked(!mCheckBox.isChecked());
                }
                break;
            case R.id.checkboxgold_layout:
            	// Mirror of the balance row: if balance is checked, the choice moves to gold;
            	// otherwise the tap toggles the gold box.
            	if(mCheckBox.isChecked()){
            		mCheckBoxGold.setChecked(true);
            		mCheckBox.setChecked(false);
            	}else {
            		mCheckBoxGold.setChecked(!mCheckBoxGold.isChecked());
				}
            	break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox:
                // Clears the gold box before recomputing, so balance is the funding source on this
                // path.
                mCheckBoxGold.setChecked(false);
                if (isChecked) {
                	/*
                	 * 余额充足
                	 */
                    if (mBalance >= mTotalPrice) {
                        // The balance covers everything, so nothing is left for a third party,
                        // e.g. a balance of 80 against a total of 50.
                        mNeedPayPrice = 0;
                    }
                    /*
                     * 余额不足,则继续用第三方支付
                     */
                    else if(mBalance < mTotalPrice){
                    	mPayWayView.setVisibility(View.VISIBLE);
                    	
                        // Shows the third-party options because a remainder is due, e.g. a total
                        // of 50 and a balance of 20 leave 30.
                        mNeedPayPrice = mTotalPrice - mBalance;
                    }
                    mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mNeedPayPrice)).toString());
                } else {
                	// Unchecked shows the full total; mNeedPayPrice keeps its old value, but
                	// alipay() and submit use mTotalPrice when the box is unchecked.
                	mPayWayView.setVisibility(View.VISIBLE);
                    mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
                }                
                break;
            case R.id.checkboxgold:
                // Clears the balance box so gold is the funding source on this path.
                mCheckBox.setChecked(false);                
                if (isChecked) {
                	/*
                	 * 金币充足
                	 */
                    if (userInfo.virtualGold >= mTotalPrice) {
                        // Gold covers the whole total, so nothing is owed elsewhere; this reads
                        // userInfo, which the user-data reply fills.
                        mNeedPayPrice = 0;
                    }
                    /*
                     * 余额不足,则禁用金币支付
                     */
                    else if(mBalance < mTotalPrice){
                    	// When gold falls short and the balance is also below the total, the gold
                    	// row is disabled; mNeedPayPrice keeps its previous value.
                    	gold_rl.setClickable(false);
                    	checkboxGold_layout.setClickable(false);
                    	mCheckBoxGold.setClickable(false);
                    	gold_rl.setBackgroundColor(0xffE1E1E1);
                    }
                    mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mNeedPayPrice)).toString());
                } else {
                	mPayWayView.setVisibility(View.VISIBLE);
                    mPayPriceTextView.setText(new StringBuilder(String.valueOf(getString(R.string.rmb))).append(CommonUtils.get2DecimalValue(mTotalPrice)).toString());
                }                
                break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object returnObject) {
        // Runs on every successful reply before the switch, e.g. an mBalance of 30 minus an
        // mDeductMoney of 20 writes 10; before any submit mDeductMoney is 0, so mBalance itself is
        // written.
        getSession().mUser.balance = Double.valueOf(CommonUtils.get2DecimalValue(mBalance - mDeductMoney));
        switch (url) {
        	case GET_USER_DATA:
        		if(returnObject != null){
        			userData = (UserData)returnObject;
        			// Swaps in the fetched user, so the balance written above went to the previous
        			// user object and the fetched balance stands.
        			Session.getInstance().mUser = userData.user;
        			userInfo = Session.getInstance().mUser;
        			mGoldTextView.setText("金币  " + getString(R.string.gold_format, userInfo.virtualGold));
        			// Gold is usable only when it covers the whole total and questionFlag is
        			// empty; any other case greys the gold row.
        			if(userInfo.virtualGold <= 0 || !StringUtils.isEmpty(session.questionFlag) || userInfo.virtualGold < mTotalPrice){
                    	gold_rl.setClickable(false);
                    	checkboxGold_layout.setClickable(false);
                    	mCheckBoxGold.setClickable(false);
                    	gold_rl.setBackgroundColor(0xffE1E1E1);
        			}
        			// A visibility of 0 is View.VISIBLE; the gold box is preselected when gold
        			// covers the total, and its callback then clears the balance box.
        			if(gold_rl.getVisibility()==0&&userInfo.virtualGold >= mTotalPrice){
        				mCheckBoxGold.setEnabled(userInfo.virtualGold > 0);
        				mCheckBoxGold.setChecked(userInfo.virtualGold > 0);
        			}
        		}
        		break;
            case RECHARGE_COURSE_BY_CARD:
            	CardRechargeResult result = (CardRechargeResult) returnObject;
            	// Only a successful card recharge closes the screen; a failed one leaves it open
            	// with no message here.
            	if(result.isSuccess()){
            		UIUtils.showToast(R.string.pay_success);
            		setResult(RESULT_OK);
                    finish();
            	}
            	break;
        	case GOLD_BUY_COURSE:
        		setResult(RESULT_OK);
                // Closes through onBackPressed, so pressBack also adds the service to the wait-pay
                // list.
                onBackPressed();
                break;
            case PAY_BY_BALANCE:
                // A non-empty questionFlag returns an extra and finishes directly, skipping
                // pressBack; otherwise the screen closes through onBackPressed.
                if(!StringUtils.isEmpty(session.questionFlag)){
                	Intent intent = new Intent();
                    intent.putExtra("questionAware", "questionAware");
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                	setResult(RESULT_OK);
                    onBackPressed();
                }
                break;
            case PAY_BY_WXPAY:
            	if (returnObject != null) {
            		WxpayInfo info = (WxpayInfo)returnObject;
            		// Forwards the server-signed order to WeChat, then saves the item name, buy
            		// count and full total, not the remainder.
            		sendPayReq(info.appId, info.nonceStr, info.packAge, info.partnerId, info.prepayId, info.timesTamp, info.sign);
            		preferenceUtils.saveWxPaySuccessName(nameTextView.getText().toString());
            		if (mFuningInfo != null) {
            			preferenceUtils.saveWxPaySuccessNumber(mFuningInfo.buyNumber);
				    } else{
				    	preferenceUtils.saveWxPaySuccessNumber(mServiceInfo.buyNumber);
				    }
					preferenceUtils.saveWxPaySuccessPrice(CommonUtils.get2DecimalValue(mTotalPrice));
            	}
            	break;
            case PAY_BY_ALIPAY_APP:
                if (returnObject != null) {
                    AlipayInfo info = (AlipayInfo) returnObject;
                    // Caches the id under the current balance-box state, so a later submit in the
                    // same state calls alipay directly without a new request.
                    if (info.isSuccess()) {
                        if (mCheckBox.isChecked()) {
                            mCheckedAlipayID = info.alipayId;
                        } else {
                            mUnCheckedAlipayID = info.alipayId;
                        }
                        alipay(info.alipayId);
                    }
                }
                break;
            case PAY_BY_ALIPAY_WEB:
                if (returnObject != null) {
                    String data = (String) returnObject;
                    // Caches the web data under the current box state; payByAlipayWeb is always
                    // given mServiceInfo.
                    if (mCheckBox.isChecked()) {
                        mCheckedAlipayWebData = data;
                    } else {
                        mUnCheckedAlipayWebData = data;
                    }

                    payByAlipayWeb(data, mServiceInfo);
                }
                break;
        }
    }

    @Override
    protected void onHttpError(URL url, String errorCode, String errorMessage) {
        // When the screen was opened from the wait-pay list, the error appears in a dialog; OK
        // sets result code 13107 and finishes, and cancel does nothing.
        if (mStartedFromWaitPayFragment) {
            DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, errorMessage, 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {

                @Override
                public void onSubmitClick() {
                    setResult(13107);
                    finish();
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else {
            super.onHttpError(url, errorCode, errorMessage);
        }
    }

    @Override
    protected int type() {
        return 100;
    }

    @Override
    protected void submit() {
    	// A zero total goes straight to a balance payment with the service price and skips the
    	// payment-method check.
    	if(mTotalPrice == 0.0)
    		httpRequest(RequestFactory.payByBalance(mCartID, mServiceInfo.price));
    	else{
    		// A payment method is required: a checked box, or a non-zero mPayType from the base
    		// view; the gold box counts only while the gold row is visible.
    		if (gold_rl.getVisibility() == View.VISIBLE) {
                if (!mCheckBox.isChecked() && !mCheckBoxGold.isChecked()&& mPayType == 0) {
                    UIUtils.showToast("请选择支付方式");
                    return;
                }
            }else{
                if (!mCheckBox.isChecked()&&mPayType == 0) {
                    UIUtils.showToast("请选择支付方式");
                    return;
                }
        	}
    		// Gold takes precedence over every other path and is checked against the total again
    		// before the request.
    		if(mCheckBoxGold.isChecked()){
    			if (userInfo.virtualGold >= mTotalPrice) {
    				httpRequest(RequestFactory.goldBuyCourse(mCartID));
				}else{
					UIUtils.showToast("金币不足");
				}
    		}else {
    			if (mCheckBox.isChecked()) {
        			// A remainder is due, so the third-party request carries mBalance along with
        			// the price.
        			if (mNeedPayPrice > 0) {
        				switch (mPayType) {
        	            // The mPayType values handled here are 1 for Alipay app, 2 for Alipay web
        	            // and 5 for WeChat; 4, card payment, appears only when the balance box is
        	            // unchecked.
        	            case 1:
        	                // The first submit asks the server for an order id, and the
        	                // PAY_BY_ALIPAY_APP reply caches it and starts Alipay.
        	                if (StringUtils.isEmpty(mCheckedAlipayID)) {
        	                    if (mFuningInfo != null) {
        	                        httpRequest(RequestFactory.payByAlipayApp(mCartID, mBalance, mFuningInfo.price));
        	                        // Returning here skips the mDeductMoney assignment after the
        	                        // switch for FuningInfo orders.
        	                        return;
        	                    } else {
        	                        httpRequest(RequestFactory.payByAlipayApp(mCartID, mBalance, mServiceInfo.price));
        	                    }
        	                    
        	                } else {
        	                    alipay(mCheckedAlipayID);
        	                }
        	                break;
        	            case 2:
        	                if (StringUtils.isEmpty(mCheckedAlipayWebData)) {
        	                    httpRequest(RequestFactory.payByAlipayWeb(mCartID, mBalance, mServiceInfo.price));
        	                } else {
        	                    payByAlipayWeb(mCheckedAlipayWebData, mServiceInfo);
        	                }
        	                break;
        	            case 5:
        	            	// Compares the WeChat API level the device reports against a fixed
        	            	// threshold; below it, a toast asks the user to install WeChat.
        	            	boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
        					if(isPaySupported){
        						 if (mFuningInfo != null) {
     	                            httpRequest(RequestFactory.payByWxpay(mCartID, mBalance, mFuningInfo.price));
     	                            return;
        						 } else {
     	                            httpRequest(RequestFactory.payByWxpay(mCartID, mBalance, mServiceInfo.price));
        						 }
        					}else{
        						UIUtils.showNormalToast(R.string.wx_tip_install);
        					}
        					 break;
        	            default:
        	                break;
        	        }
        				// The whole balance is used toward the order, so the deduction equals
        				// mBalance, e.g. 20 toward a total of 50.
        				mDeductMoney = mBalance;
        			} else {
        				// The balance covers the total, so the order is paid from balance alone
        				// and the deduction is the full total.
        				if (mFuningInfo != null) {
                            httpRequest(RequestFactory.payByBalance(mCartID, mFuningInfo.price));
                            mDeductMoney = mTotalPrice;
        				} else {
        					httpRequest(RequestFactory.payByBalance(mCartID, mServiceInfo.price));
        					mDeductMoney = mTotalPrice;
        				}
        				
					}
        		} else {
        			// No balance is used, so every third-party request passes 0 as the balance
        			// amount.
        			switch (mPayType) {
        	            case 1:
        	                if (StringUtils.isEmpty(mUnCheckedAlipayID)) {
        	                	if (mFuningInfo != null) {
        	                        httpRequest(RequestFactory.payByAlipayApp(mCartID, 0, mFuningInfo.price));
        	                    } else {
        	                        httpRequest(RequestFactory.payByAlipayApp(mCartID, 0, mServiceInfo.price));
        	                    }
        	                } else {
        	                    alipay(mUnCheckedAlipayID);
        	                }
        	                break;
        	            case 2:
        	                if (StringUtils.isEmpty(mUnCheckedAlipayWebData)) {
        	                    httpRequest(RequestFactory.payByAlipayWeb(mCartID, 0, mServiceInfo.price));
        	                } else {
        	                    payByAlipayWeb(mUnCheckedAlipayWebData, mServiceInfo);
        	                }
        	                break;
        	            case 4:
        	                // The card number and password come from the inherited fields and are
        	                // trimmed; an empty field shows its hint and sends nothing.
        	                String number = mNumberEditText.getText().toString().trim();
        	                String password = mPasswordEditText.getText().toString().trim();
        	                if (StringUtils.isEmpty(number)) {
        	                    UIUtils.showToast(R.string.card_recharge_number_hint);
        	                } else if (StringUtils.isEmpty(password)) {
        	                    UIUtils.showToast(R.string.card_recharge_password_hint);
        	                } else {
        	                	if (mFuningInfo != null) {
        	                        httpRequest(RequestFactory.rechargeCourseByCard(number, password,mFuningInfo.cartID), R.string.request_rechargeing);
        	                    } else {
        	                        httpRequest(RequestFactory.rechargeCourseByCard(number, password,mServiceInfo.cartID), R.string.request_rechargeing);
        	                    }
        	                }
        	                break;
        	            case 5:
        	            	boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
        					if(isPaySupported){
        						if (mFuningInfo != null) {
        	                        httpRequest(RequestFactory.payByWxpay(mCartID,  0, mFuningInfo.price));
        						} else {
        	                        httpRequest(RequestFactory.payByWxpay(mCartID,  0 , mServiceInfo.price));
        						}
        					}else{
        						UIUtils.showNormalToast(R.string.wx_tip_install);
        					}
        					break;
        	            default:
        	                break;
        	        }
    			}
			}
    	}
    }
    
    /**
     * Copies the server-signed fields into the shared request, registers the app id again and
     * sends the request to WeChat.
     */
    private void sendPayReq(String appId,String noncestr,String aPackage,String partnerId,String prepayid,String timestamp,String sign) {
		//填充支付请求并发送到微信
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = aPackage;
		req.sign = sign;
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}


    @Override
    protected void onCardSelected() {
        // For courses, choosing a card turns off the balance option: the box is unchecked and
        // disabled, and its row is greyed.
        if(mIsCourse){
            mCheckBox.setChecked(false);
            mCheckBox.setEnabled(false);
            amount_rl.setClickable(false);
        	checkbox_layout.setClickable(false);
        	amount_rl.setBackgroundColor(0xffE1E1E1);
        }
    }

    @Override
    protected void onAlipayApp() {
    	// Switching to Alipay app brings the balance row back and rechecks its box when the
    	// balance is positive; the recheck fires onCheckedChanged, which recomputes the remainder.
    	if(mBalance > 0){
    		amount_rl.setClickable(true);
    		mCheckBox.setChecked(true);
            mCheckBox.setEnabled(true);
            checkbox_layout.setClickable(true);
        	amount_rl.setBackgroundColor(Color.WHITE);
    	}
        
    }

    @Override
    protected void onAlipayWeb() {
    	// Same as for Alipay app: a positive balance turns the balance option back on and rechecks
    	// it.
    	if(mBalance > 0){
    		amount_rl.setClickable(true);
    		mCheckBox.setChecked(true);
            mCheckBox.setEnabled(true);
            checkbox_layout.setClickable(true);
        	amount_rl.setBackgroundColor(Color.WHITE);
    	}
    }

    @Override
    protected void onWeiXinpayApp() {
    	// Same as the Alipay callbacks: choosing WeChat turns the balance option back on when the
    	// balance is positive.
    	if(mBalance > 0){
    		amount_rl.setClickable(true);
    		mCheckBox.setChecked(true);
            mCheckBox.setEnabled(true);
            checkbox_layout.setClickable(true);
        	amount_rl.setBackgroundColor(Color.WHITE);
    	}
    }
}
