/*
 * Lists funing items awaiting buyer payment and lets the seller change an order's price or open
 * its detail. A modify tap stores the item and starts ModifyOrderActivity for a result.
 * onActivityResult then writes the returned price into that stored item and refreshes the list. A
 * row tap opens MyOrderDetailActivityNew with extras that depend on whether the item has an id or
 * only an ownID.
 */
package com.eltenex.pkuie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.pkuie.ui.order.ModifyOrderActivity;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class PublishedFuningWaitBuyerPayFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemModifyOrderListener{

	/**
	 * This request code lets onActivityResult tell the modify-order result apart from any other
	 * result this fragment receives.
	 */
	private static final int REQUESTCODE_MODIFY_ORDER = 256;
	/**
	 * Holds the item being modified between the request and its result. It stays null until the
	 * first modify tap.
	 */
	private ServiceInfo mModifyServiceInfo = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if(getType != 0){
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_WAIT_BUYER_PAY, getType);
		}else{
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_WAIT_BUYER_PAY);
		}
		mAdapter.setOnServiceStatusItemModifyOrderListener(this);
		mListView.setAdapter(mAdapter);
		
		return view;
	}
	
	
	@Override
	protected void getData(boolean foreRefresh) {
		httpRequest(RequestFactory.getWaitBuyerPayFuningServiceList(mOffset, 20), foreRefresh);
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}


	@Override
	public void onServiceStatusItemModifyOrder(ServiceInfo serviceInfo) {
		this.mModifyServiceInfo = serviceInfo;
		Intent intent = new Intent(mActivity, ModifyOrderActivity.class);
		intent.putExtra("extra.service.info", serviceInfo);
		startActivityForResult(intent, REQUESTCODE_MODIFY_ORDER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_MODIFY_ORDER && resultCode == Activity.RESULT_OK && mModifyServiceInfo != null){
			// The price comes back as an int and defaults to 0 if absent. It is applied only for
			// this request code, RESULT_OK and a stored item.
			int price = data.getIntExtra("extra.price", 0);
			mModifyServiceInfo.price = price;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions start at 1 for the first item, so position 0 and positions past the item count
		// are ignored. For example, with 3 items, positions 1 to 3 map to items 0 to 2.
		if(!(position >= 1 && position <= mAdapter.getCount())) return;
        final ServiceInfo serviceInfo = mAdapter.getItem(position - 1);
        if ((serviceInfo.ownID > 0 || serviceInfo.id > 0) ) {
        	
            Intent i = new Intent(mActivity, MyOrderDetailActivityNew.class);
            // id takes precedence: when both id and ownID are positive, only the id extras and
            // user type 1 are sent. An ownID alone gives user type 2.
            if (serviceInfo.id > 0) {
                i.putExtra("extra.service.id", serviceInfo.id);
                i.putExtra("waitPayStatue", "waitPayStatue");
                i.putExtra("extra.service.info", serviceInfo);
                i.putExtra("extra.new.order.user.type", 1);
            } else if (serviceInfo.ownID > 0) {
                i.putExtra("extra.service.own.id", serviceInfo.ownID);
                i.putExtra("extra.new.order.user.type", 2);
            }
            // The image URL is added in both branches.
            i.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);

            startActivity(i);
        }
	
	}

}
