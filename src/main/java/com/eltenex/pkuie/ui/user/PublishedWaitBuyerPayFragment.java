/*
 * Lists the user's published services whose buyers have not paid yet, loading pages of 20 as soon
 * as it is created. Tapping a row opens OrderDetailActivity, keyed by the service id or, when that
 * is not set, by its own id. The modify button opens ModifyOrderActivity for a result. The row
 * being modified is kept in mModifyServiceInfo, so a RESULT_OK reply can write the new price into
 * it and redraw the list.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.pkuie.ui.order.ModifyOrderActivity;
import com.eltenex.pkuie.ui.order.OrderDetailActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class PublishedWaitBuyerPayFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemModifyOrderListener {

	/**
	 * Request code that pairs the ModifyOrderActivity launch with its reply in onActivityResult.
	 */
	private static final int REQUESTCODE_MODIFY_ORDER = 0x100;
	/**
	 * The item last sent for modification; each new launch overwrites it, so a reply always
	 * updates the most recent one.
	 */
	private ServiceInfo mModifyServiceInfo=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if(getType!=0){			
			mAdapter = new ServiceStatusListAdapter(mActivity,ServiceStatusListAdapter.TYPE_PUBLISHED_WAIT_BUYER_PAY,getType);
		}else{
			mAdapter = new ServiceStatusListAdapter(mActivity,ServiceStatusListAdapter.TYPE_PUBLISHED_WAIT_BUYER_PAY);
		}
		mAdapter.setOnServiceStatusItemModifyOrderListener(this);
		mListView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position >= 1 && position <= mAdapter.getCount()) {
			// The position is shifted by one to skip the header, so position getCount maps to the
			// last item.
			ServiceInfo serviceInfo = mAdapter.getItem(position -1);
			// Rows with neither id above zero do nothing.
			if (serviceInfo.ownID > 0 || serviceInfo.id > 0) {
				Intent intent = new Intent(mActivity, OrderDetailActivity.class);
				// id takes precedence when both are set: such a row opens as extra.type 1 with the
				// whole ServiceInfo, while a row with only ownID opens as type 2 carrying just
				// that id.
				if (serviceInfo.id > 0) {
					intent.putExtra("extra.service.id", serviceInfo.id);
					intent.putExtra("waitPayStatue", "waitPayStatue");
					intent.putExtra("extra.service.info", serviceInfo);
					intent.putExtra("extra.type", 1);
				} else if (serviceInfo.ownID > 0) {
					intent.putExtra("extra.service.own.id", serviceInfo.ownID);
					intent.putExtra("extra.type", 2);
				}
				intent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
				startActivity(intent);
				
			}
		}
	}
	
	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyServiceWaitBuyerPayList(mOffset, 20), showLoading);
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}

	@Override
	public void onServiceStatusItemModifyOrder(ServiceInfo serviceInfo) {
		mModifyServiceInfo = serviceInfo;
		Intent intent = new Intent(mActivity, ModifyOrderActivity.class);
		intent.putExtra("extra.service.info", serviceInfo);
		startActivityForResult(intent, REQUESTCODE_MODIFY_ORDER);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_MODIFY_ORDER && resultCode == Activity.RESULT_OK && mModifyServiceInfo != null) {
			// A reply with no price extra gives 0, which is written into the item as well.
			int newPrice = data.getIntExtra("extra.price", 0);
			mModifyServiceInfo.price = newPrice;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
