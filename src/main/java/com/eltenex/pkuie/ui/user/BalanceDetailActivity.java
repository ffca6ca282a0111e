/*
 * Shows one balance entry: it reads an id from the launching intent, requests that entry over
 * HTTP, and fills status, time, amounts, service image and name when the response arrives.
 * mBalanceDetail stays null until a successful response, so onClick has to check it and
 * setViewData only runs after it is set. Tapping the service row opens an order detail screen only
 * for entries outside category 6 that have a nonzero serviceOwnId.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.BalanceDetail;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class BalanceDetailActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView mStatusTextView;
    private TextView mTimeTextView;
    private TextView mMoneyTextView;
    private TextView mTotalMoneyTextView;
    private TextView mFeeTextView;
    private ImageView mServiceArrow;
    private ImageView mServiceImageView;
    private TextView mServiceNameTextView;

    /**
     * Defaults to 0 when the intent carries no id, and the request is still sent with that 0.
     */
    private long mBalanceDetailId = 0;
    /**
     * Set only by onHttpSuccess when GET_BALANCE_DETAIL_BY_ID returns a non-null result.
     */
    private BalanceDetail mBalanceDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.balance_detail_title);
        addContentView(R.layout.activity_balance_detail);
        // Order matters: the id must be read before the request that uses it, and the view fields
        // must be bound before a response can fill them.
        getExtras();
        initView();
        httpRequest(RequestFactory.getBalanceDetail(mBalanceDetailId));
    }

    private void getExtras() {
        mBalanceDetailId = getIntent().getLongExtra("extra.balance.detail.id", 0);
    }

    private void initView() {
        mStatusTextView = (TextView) findViewById(R.id.status);
        mTimeTextView = (TextView) findViewById(R.id.time);
        mMoneyTextView = (TextView) findViewById(R.id.money);
        mTotalMoneyTextView = (TextView) findViewById(R.id.total_money);
        mFeeTextView = (TextView) findViewById(R.id.fee);
        mServiceArrow = (ImageView) findViewById(R.id.service_arrow);
        mServiceImageView = (ImageView) findViewById(R.id.service_image);
        mServiceNameTextView = (TextView) findViewById(R.id.service_name);
        // The listener is live before any data arrives, which is why onClick checks mBalanceDetail
        // for null.
        findViewById(R.id.service_layout).setOnClickListener(this);
    }

    private void setViewData() {
        if (!StringUtils.isEmpty(mBalanceDetail.status)) {
            SpannableString s = new SpannableString(getString(R.string.balance_detail_status_format,
                    mBalanceDetail.status));
            // Only characters from index 5 to the end are coloured, so the first five characters
            // of the formatted text keep the default colour; a 12-character result colours indices
            // 5 to 11.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.balance_detail_status_color)), 5,
                    s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusTextView.setText(s);
        } else {
            mStatusTextView.setText("-");
        }

        // Unlike the status row, an empty time leaves the view's layout text in place instead of
        // showing "-".
        if (!StringUtils.isEmpty(mBalanceDetail.time)) {
            SpannableString s = new SpannableString(getString(R.string.balance_detail_time_format, mBalanceDetail.time));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_content)), 5, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTimeTextView.setText(s);
        }

        if (mBalanceDetail.money != 0) {
            mMoneyTextView.setText(mBalanceDetail.money + "");
        } else {
            mMoneyTextView.setText("0");
        }
        // A zero totalMoney falls back to money, so money 50 with totalMoney 0 shows "+50".
        if (mBalanceDetail.totalMoney != 0) {
            mTotalMoneyTextView.setText("+" + mBalanceDetail.totalMoney);
        } else {
            mTotalMoneyTextView.setText("+" + mBalanceDetail.money);
        }
        if (mBalanceDetail.fee != 0) {
            mFeeTextView.setText("-" + mBalanceDetail.fee);
        } else {
            // A zero fee still shows the minus sign, as "-0".
            mFeeTextView.setText("-0");
        }

        // Placeholder image depends on the service category
        int resDefaultPic = R.drawable.ic_service_list_defalut_img;
        // Categories 4, 3 and 8 each pick their own placeholder; any other value, such as 6, keeps
        // the service default.
        if (mBalanceDetail.categoryPattnerID == 4L) {
            resDefaultPic = R.drawable.ic_activity_list_defalut_img;
        } else if (mBalanceDetail.categoryPattnerID == 3L) {
            resDefaultPic = R.drawable.ic_course_list_defalut_img;
        } else if (mBalanceDetail.categoryPattnerID == 8L) {
            resDefaultPic = R.drawable.ic_funing_list_default;
        }
        // The image address is the base URL, then serviceImageUrl, then "@200w", and the same
        // placeholder is passed for both fallback image arguments.
        ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl() + mBalanceDetail.serviceImageUrl + "@200w",
                mServiceImageView, resDefaultPic, resDefaultPic);
        if (!StringUtils.isEmpty(mBalanceDetail.serviceName)) {
            mServiceNameTextView.setText(mBalanceDetail.serviceName);
        }
        // Only entries outside category 6 with an owned service link to the order detail
        if (mBalanceDetail.categoryPattnerID != 6L
                && mBalanceDetail.serviceOwnId != 0) {
            // This is the same test onClick uses, so the arrow is visible exactly when tapping the
            // row navigates.
            mServiceArrow.setVisibility(View.VISIBLE);
        } else {
            mServiceArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_layout:
                // The null check covers taps that happen before the response has arrived.
                if (mBalanceDetail != null && mBalanceDetail.categoryPattnerID != 6L
                        && mBalanceDetail.serviceOwnId != 0) {
                    Intent intent = new Intent(BalanceDetailActivity.this, MyOrderDetailActivityNew.class);
                    intent.putExtra("extra.service.own.id", mBalanceDetail.serviceOwnId);
                    intent.putExtra("extra.new.order.user.type", 2);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object result) {
        super.onHttpSuccess(url, result);
        switch (url) {
            case GET_BALANCE_DETAIL_BY_ID:
                // On a null result the views keep their layout defaults and mBalanceDetail stays
                // null, so taps on the service row do nothing.
                if (result != null) {
                    mBalanceDetail = (BalanceDetail) result;
                    setViewData();
                }
                break;

            default:
                break;
        }
    }

}
