/*
 * Lists services waiting for use, lets the user confirm one through a dialog that sends an
 * operate-use request or through its detail screen, and passes each confirmed item to the subclass
 * via onConfirmSuccess. The dialog path keeps its item in mConfirmServiceInfo until onHttpSuccess;
 * the click path keeps it in mItemClickServiceInfo until handleOnResult sees RESULT_OK.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.order.OrderDetailActivity;
import com.eltenex.pkuie.ui.order.WaitConfirmFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

public abstract class BaseConfirmFragment extends BaseStatusFragment implements
		ServiceStatusListAdapter.OnServiceStatusItemConfirmListener,
		UserOrderActivity.OnOrderActivityResultListener {

	/**
	 * Used on both launch paths so handleOnResult can recognise the detail screen's result.
	 */
	private static final int REQUESTCODE_CONFIRM = 0x3310;

	private ServiceInfo mConfirmServiceInfo = null;
	private ServiceInfo mItemClickServiceInfo = null;

	@Override
	protected void getData(boolean pullDown) {
		// Requests a page of 20 starting at mOffset; pullDown is passed through to httpRequest
		// unchanged.
		httpRequest(RequestFactory.getWaitUseServiceList(mOffset, 20),
				pullDown);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one above adapter indexes, so position 1 maps to item 0; positions
		// outside 1..count are ignored.
		if (position >= 1 && position <= mAdapter.getCount()) {
			mItemClickServiceInfo = mAdapter.getItem(position - 1);

			Intent intent = new Intent(mActivity, OrderDetailActivity.class);
			intent.putExtra("extra.service.own.id",
					mItemClickServiceInfo.ownID);
			intent.putExtra("extra.service.item.image.url",
					mItemClickServiceInfo.imageUrl);
			intent.putExtra("extra.type", 1);
			// Starting from the activity delivers the result to onOrderActivityResult rather than
			// this fragment's onActivityResult; both end in handleOnResult.
			if (this instanceof WaitConfirmFragment) {
				mActivity.startActivityForResult(intent, REQUESTCODE_CONFIRM);
			} else {
				startActivityForResult(intent, REQUESTCODE_CONFIRM);
			}
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object obj) {
		super.onHttpSuccess(url, obj);
		switch (url) {
		case OPERATE_USE: {
			// On true the subclass gets the dialog's item, then the activity switches to its
			// wait-comment page; on false only a failure toast shows.
			boolean res = (Boolean) obj;
			if (res) {
				onConfirmSuccess(mConfirmServiceInfo);
				UIUtils.showToast(getString(R.string.service_operate_use)
						+ getString(R.string.success));
				((UserOrderActivity) mActivity).changeToWaitCommentPage();
			} else {
				UIUtils.showToast(getString(R.string.service_operate_use)
						+ getString(R.string.fail));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onServiceStatusItemConfirm(ServiceInfo serviceInfo) {
		// Stored before the dialog so the submit callback and onHttpSuccess act on this same item.
		mConfirmServiceInfo = serviceInfo;
		DialogUtils.showNoticeDialogNew(mActivity,
				R.string.service_operate_use_title,
				getString(R.string.service_operate_use_notice),
				R.string.cancel, R.string.ok, 0,
				new DialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onSubmitClick() {
						httpRequest(RequestFactory
								.operateUse(mConfirmServiceInfo.ownID));
					}

					@Override
					public void onCancelClick() {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleOnResult(requestCode, resultCode);
	}

	@Override
	public void onOrderActivityResult(int requestCode, int resultCode,
			Intent data) {
		handleOnResult(requestCode, resultCode);
	}

	private void handleOnResult(int requestCode, int resultCode) {
		switch (requestCode) {
		case REQUESTCODE_CONFIRM: {
			if (resultCode == Activity.RESULT_OK) {
				// Passes the item from the most recent list click.
				onConfirmSuccess(mItemClickServiceInfo);
			}
			break;
		}
		}
	}

	protected abstract void onConfirmSuccess(ServiceInfo serviceInfo);
}
