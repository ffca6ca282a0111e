/*
 * Shows the courses the user has applied for, with pay and apply actions on each row. Data is
 * requested on every resume and on every base-class page load, but only when Session reports a
 * login; otherwise LoginActivity is opened. Pay results can arrive through this fragment's
 * onActivityResult or through the host's onOrderActivityResult. Both routes go to handleOnResult,
 * which only shows a toast.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class MyApplyCourseFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemPayListener, UserOrderActivity.OnOrderActivityResultListener,
		ServiceStatusListAdapter.OnCourseApplyListener {

	/**
	 * The only request code that handleOnResult reacts to.
	 */
	private static final int REQUESTCODE_PAY = 13056;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		showOnlyLoading();
		
		// The extra true argument sets this list apart from the plain wait-pay lists, which pass
		// only two arguments.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_PAY, true);
		mAdapter.setOnServiceStatusItemPayListener(this);
		mAdapter.setOnCourseApplyListener(this);
		mListView.setAdapter(mAdapter);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		hideNoCourseView();

		// Checked again on each resume, so coming back from login or payment either reloads the
		// list or sends the user to log in again.
		if (!Session.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			// Always shows loading here, whatever the caller of getData would pass.
			httpRequest(RequestFactory.getNewMyApplyCourseListData(mOffset, 20), true);
		}
	}

	@Override
	protected void getData(boolean showLoading) {
		if (!Session.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			httpRequest(RequestFactory.getNewMyApplyCourseListData(mOffset, 20), showLoading);
		}
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}

	/**
	 * Left empty: this screen shows no count badge.
	 */
	@Override
	protected void showTotalNumber(int totalNumber) {

	}

	@Override
	public void onServiceStatusItemPay(ServiceInfo serviceInfo) {
		Intent intent = new Intent(mActivity, OrderPayActivity.class);
		intent.putExtra("extra.service.info", serviceInfo);
		intent.putExtra("extra.started.from.wait.pay.fragment", true);
		
		// No item is remembered here, because a pay result only leads to a toast.
		mActivity.startActivityForResult(intent, REQUESTCODE_PAY);
	}

	@Override
	public void OnCourseApply(ServiceInfo serviceInfo) {
		Intent intent = new Intent(mActivity, CourseDetailActivity.class);
		intent.putExtra("extra.service.id", serviceInfo.id);
		// This button and a row tap open the same screen, but a row tap also passes the image URL.
		startActivity(intent);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one, so position 0 is ignored and the check keeps position - 1
		// inside the adapter. For example, with 5 items, positions 1 to 5 map to items 0 to 4.
		if (position >= 1 && position <= mAdapter.getCount()) {
			ServiceInfo serviceInfo = mAdapter.getItem(position - 1);
			
			Intent intent = new Intent(mActivity, CourseDetailActivity.class);
			intent.putExtra("extra.service.id", serviceInfo.id);
			intent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
			startActivity(intent);			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleOnResult(requestCode, resultCode);
	}
	
	@Override
	public void onOrderActivityResult(int requestCode, int resultCode, Intent data) {
		handleOnResult(requestCode, resultCode);
	}
	
	private void handleOnResult(int requestCode, int resultCode) {
		// Only a RESULT_OK (-1) with REQUESTCODE_PAY shows the toast; the list itself is left
		// unchanged.
		if (resultCode == -1) {
			switch (requestCode) {
				case REQUESTCODE_PAY:
					UIUtils.showToast(R.string.pay_success);
					break;
				default:
					break;
			}
		}
	}
}
