/*
 * Loads the user's performance indicators from the server and shows them on one screen. onCreate
 * sets up the title and layout, binds the text views, hides the content and starts the request.
 * When onHttpSuccess receives the GET_USER_KPI result, it reveals the content and fills every
 * label, so initView must run before any response arrives.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.PerformanceIndicator;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class PerformanceIndicatorActivity extends BaseTaskActivity {

	private TextView mMonthIncomeTextView, mTotalIncomeTextView,
					mIncomeRateTextView, mServiceScoreTextView, mPublishServiceNumberTextView,
					mBuyServiceNumberTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.performance_indicator_title);
		addContentView(R.layout.activity_performance_indicator);
		
		initView();
		// Keeps the screen blank until data arrives, so unfilled labels are never shown.
		hideContentView();
		httpRequest(RequestFactory.getUserPerformanceIndicator());
	}
	
	private void initView() {
		mMonthIncomeTextView = (TextView) findViewById(R.id.month_income_text);
		mTotalIncomeTextView = (TextView) findViewById(R.id.total_income_text);
		mIncomeRateTextView = (TextView) findViewById(R.id.income_rate_text);
		mServiceScoreTextView = (TextView) findViewById(R.id.service_score_text);
		mPublishServiceNumberTextView = (TextView) findViewById(R.id.publish_service_number_text);
		mBuyServiceNumberTextView = (TextView) findViewById(R.id.buy_service_number_text);
	}
	
	private void setViewData(PerformanceIndicator data) {
		mMonthIncomeTextView.setText(CommonUtils.get2DecimalValue(data.monthIncome)
				+ " " + getString(R.string.yuan));
		mTotalIncomeTextView.setText(CommonUtils.get2DecimalValue(data.totalIncome) + " " 
				+ getString(R.string.yuan));
		mIncomeRateTextView.setText(data.incomeRate);
		// Casting to int drops the fraction, so a score of 4.8 shows as "4".
		mServiceScoreTextView.setText((int) data.serviceScore + "");
		// Appending "" turns the count into text, because setText with a plain int would treat it
		// as a resource id.
		mPublishServiceNumberTextView.setText(data.publishServiceNumber + "");
		mBuyServiceNumberTextView.setText(data.buyServiceNumber + "");
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_USER_KPI:
			showContentView();
			// The cast relies on this URL always delivering a PerformanceIndicator.
			setViewData((PerformanceIndicator)data);
			break;

		// Other URLs are ignored.
		default:
			break;
		}
		
	}

}
