package com.eltenex.pkuie.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

/**
 * Screen for changing the unit price of one ordered service: it reads a ServiceInfo from the
 * launching intent, shows its details, watches the price field, and on a successful request
 * returns the new price to the caller.
 */
public class ModifyOrderActivity extends BaseTaskActivity implements View.OnClickListener {

    /**
     * Message code the handler uses to redraw the total price; msg.obj carries the unit price as a
     * boxed int.
     */
    private static final int MESSAGE_REFRESH_TOTAL_PRICE = 0x10;

    private TextView mServiceNameTextView, mUserNameTextView, mOldPriceTextView, mNumberTextView;
    private TextView mTotalPriceTextView, mOrderTimeTextView;
    private EditText mNewPriceEditText;
    private Button mSubmitButton;
    private ServiceInfo mServiceInfo = null;

    /**
     * Last price parsed from the field, 0 when it is empty or not a number; submit sends this
     * value.
     */
    private int mNewPrice = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REFRESH_TOTAL_PRICE) {
                // Total is unit price times buyNumber, e.g. 25 with a buyNumber of 3 shows 75.
                mTotalPriceTextView.setText(getString(R.string.rmb_format,
                        String.valueOf(((int) msg.obj) * mServiceInfo.buyNumber)));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.modify_order_title);
        // Must run before setView, which reads mServiceInfo, and the layout must be added before
        // initView so findViewById can locate the views.
        getExtras();
        addContentView(R.layout.activity_modify_order);
        initView();
        setView();
    }

    private void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one the launching code used; setView and the click handlers
            // read fields from this object.
            mServiceInfo = (ServiceInfo) intent.getSerializableExtra("extra.service.info");
        }
    }

    private void setView() {
        mServiceNameTextView.setText(mServiceInfo.name);
        mUserNameTextView.setText(mServiceInfo.userInfo.name);
        // The int cast drops any fractional part of the price before formatting.
        mOldPriceTextView.setText(getString(R.string.rmb_format,
                String.valueOf((int) mServiceInfo.price)));
        mNumberTextView.setText(String.valueOf(mServiceInfo.buyNumber));
        mTotalPriceTextView.setText(getString(R.string.rmb_format,
                String.valueOf((int) mServiceInfo.price * mServiceInfo.buyNumber)));
        // Shows buyTime without its last three characters, e.g. a 19-character value shows its
        // first 16.
        mOrderTimeTextView.setText(mServiceInfo.buyTime.substring(0, mServiceInfo.buyTime.length() - 3));
    }

    private void initView() {
        mServiceNameTextView = (TextView) findViewById(R.id.service_name);
        mUserNameTextView = (TextView) findViewById(R.id.buyer_name);
        mOldPriceTextView = (TextView) findViewById(R.id.old_price);
        mNewPriceEditText = (EditText) findViewById(R.id.new_price_edit);
        mNumberTextView = (TextView) findViewById(R.id.number);
        mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
        mOrderTimeTextView = (TextView) findViewById(R.id.order_time);
        mSubmitButton = (Button) findViewById(R.id.submit);

        /**
         * Wait until price updates
         */
        ViewUtils.disableView(mSubmitButton);

        findViewById(R.id.service_layout).setOnClickListener(this);
        findViewById(R.id.buyer_layout).setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        mNewPriceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")) {
                    // Prevent a first 0 input
                    String value = s.toString();
                    // Removes one leading zero per pass, e.g. "007" becomes "07"; setText fires
                    // this watcher again with the new text, so a second pass yields "7".
                    if (value.length() > 1 && value.startsWith("0")) {
                        String formatStr = value.replaceFirst("0", "");
                        mNewPriceEditText.setText(formatStr);
                        // Keeps the cursor at the end after the text is replaced.
                        mNewPriceEditText.setSelection(formatStr.length());
                    } else {
                        int price = 0;
                        try {
                            // Non-numeric or too-long input leaves price at 0, so no clamping
                            // happens for it.
                            price = Integer.parseInt(s.toString());
                        } catch (NumberFormatException ignore) {
                        }
                        // Clamps to 100000; setText re-enters the watcher with "100000", which
                        // then passes this check.
                        if (price > 100000) {
                            mNewPriceEditText.setText("100000");
                            mNewPriceEditText.setSelection(mNewPriceEditText.getText().length());
                            UIUtils.showToast(R.string.modify_order_price_large, 100000);
                        }
                    }

                    try {
                        // Re-reads the field rather than s because the branches above may have
                        // replaced its text.
                        mNewPrice = Integer.parseInt(mNewPriceEditText.getText().toString());
                    } catch (NumberFormatException ignore) {
                        mNewPrice = 0;
                    }
                    // Submit is enabled only for a positive price that differs from the current
                    // one; otherwise the total falls back to the original price.
                    if (mNewPrice > 0 && mNewPrice != mServiceInfo.price) {
                        // The total is redrawn through the handler, so the update runs on a later
                        // pass of the main message loop.
                        mHandler.obtainMessage(MESSAGE_REFRESH_TOTAL_PRICE, mNewPrice).sendToTarget();
                        ViewUtils.enableView(mSubmitButton);
                    } else {
                        mHandler.obtainMessage(MESSAGE_REFRESH_TOTAL_PRICE, (int) mServiceInfo.price).sendToTarget();
                        ViewUtils.disableView(mSubmitButton);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The button is enabled only after afterTextChanged accepted a changed positive
                // price, so mNewPrice holds that value here.
                httpRequest(RequestFactory.modifyOrderPrice(mServiceInfo.cartID, mNewPrice), R.string.request_modify);
                break;
            case R.id.service_layout:
                startServiceDetailActivity(mServiceInfo.id, mServiceInfo.imageUrl);
                break;
            case R.id.buyer_layout:
                startUserDetailActivity(mServiceInfo.userInfo.id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case MODIFY_ORDER_PRICE: {
                UIUtils.showToast(R.string.modify_order_success, mNewPrice);
                Intent intent = new Intent();
                intent.putExtra("extra.price", mNewPrice);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default:
                break;
        }
    }
}
