/*
 * Lists courses awaiting payment, merges in items held in the session and sends a tapped item to
 * OrderPayActivity. On each resume, any pending payments held in the session are added to the top
 * of the list and the session list is cleared. The tapped item is kept until the pay result
 * returns through onOrderFragmentResult, which either removes it and lowers the host count or
 * reloads the list.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.order.OrderFragment;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

import java.util.List;

/**
 * 待付款
 */
public class MyCourseWaitPayFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemPayListener,
		OrderFragment.OnOrderFragmentResultListener {

	private static final int REQUESTCODE_PAY = 13056; //支付
	/**
	 * Set in onServiceStatusItemPay and read when a successful pay result arrives.
	 */
	private ServiceInfo mPayServiceInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_PAY);
		mAdapter.setOnServiceStatusItemPayListener(this);
		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so items added to the session while the user was away appear on
		// return.
		addLocalWaitPayServices();
	}

	private void addLocalWaitPayServices() {
		List<ServiceInfo> waitPayServices = mActivity.getSession().mWaitPayServices;
		if (waitPayServices != null && !waitPayServices.isEmpty()) {
			mAdapter.addDataToHeaderAndNotify(waitPayServices);
			((MyCourseActivity) mActivity).setPayNumber(mAdapter.getCount());
			// Cleared after merging so the next resume does not add the same items again. The list
			// is reached through the session, so the clear affects the list held there.
			waitPayServices.clear();
		}
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyCourseWaitPayList(mOffset, 20), showLoading);
	}

	@Override
	public void onServiceStatusItemPay(ServiceInfo serviceInfo) {

		mPayServiceInfo = serviceInfo;
		Intent intent = new Intent(mActivity, OrderPayActivity.class);
		intent.putExtra("extra.service.info", serviceInfo);
		intent.putExtra("extra.started.from.wait.pay.fragment", true);

		// Started on the host activity, so the result reaches the host's onActivityResult before
		// it gets here.
		mActivity.startActivityForResult(intent, REQUESTCODE_PAY);
	}

	@Override
	public void onOrderFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUESTCODE_PAY:
				// -1 is Activity.RESULT_OK; mPayServiceInfo is the item stored when the pay screen
				// was opened.
				if (resultCode == -1) {
					((MyCourseActivity) mActivity).setPayNumberMinusOne();
					mAdapter.removeDataAndNotify(mPayServiceInfo);
					mPayServiceInfo.status = 1;
				} else if (resultCode == 13107) {
					// For 13107 the list is reloaded; any other code leaves it as it is.
					clearDataAndRefresh();
				}
				break;
		}
	}

	@Override
	protected void showTotalNumber(int totalNumber) {
		((MyCourseActivity) mActivity).setPayNumber(totalNumber);
	}

}
