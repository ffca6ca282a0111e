/*
 * Lists the user's published services that have not sold, fetched 20 at a time and shown by a
 * ServiceStatusListAdapter in unsold mode. Row taps open a detail screen, and the adapter's edit,
 * on-market and out-market callbacks start the editor or send a market request. The row acted on
 * is kept in a field so the later activity result or HTTP reply updates that same item.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.publish.EditServiceActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class PublishedUnsoldFragment extends BaseStatusFragment implements
		ServiceStatusListAdapter.OnServiceStatusItemEditListener,
		ServiceStatusListAdapter.OnServiceStatusItemOnMarketListener,
		ServiceStatusListAdapter.OnServiceStatusItemOutMarketListener {

	/**
	 * Lets onActivityResult tell an editor return (0x100) from a detail-screen return (0x200).
	 */
	private static final int REQUESTCODE_EDIT = 0x100;

	/**
	 * Set by onServiceStatusItemEdit and read in onActivityResult, so the edit result lands on the
	 * row that started it.
	 */
	private ServiceInfo mEditServiceInfo = null;

	/**
	 * Last row opened or sent to the market; onHttpSuccess writes the new verifyStatus into it.
	 */
	private ServiceInfo mOperateServiceInfo = null;
	
	private static final int REQUESTCODE_START_DETAIL_AND_EDIT = 0x200;
	/**
	 * When true, onResume skips its list request; nothing here sets it.
	 */
	protected boolean isMyPublishActivity = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// A zero getType is passed to the adapter as -1; any other value is passed through.
		if(getType!=0){
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_UNSOLD,getType);
		}else{
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_UNSOLD,-1);
		}
		mAdapter.setOnServiceStatusItemEditListener(this);
		mAdapter.setOnServiceStatusItemOnMarketListener(this);
		mAdapter.setOnServiceStatusItemOutMarketListener(this);
		mListView.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position p maps to adapter item p - 1, so position 3 opens item 2; position 0 and
		// positions past getCount() are ignored.
		if(position<1||position>mAdapter.getCount())return;
		mOperateServiceInfo = mAdapter.getItem(position - 1);
		Intent intent;
		// Pattern ids 1 and 4 open ServiceDetailActivity and, only when unit is non-empty, store
		// that id in session.getPublishType; id 3 opens CourseDetailActivity; any other id opens
		// ServiceDetailActivity without touching the publish type.
		if(mOperateServiceInfo.categoryPattnerID==1||mOperateServiceInfo.categoryPattnerID==4){

			if(mOperateServiceInfo.categoryPattnerID==1){
				if(!StringUtils.isEmpty(mOperateServiceInfo.unit)) session.getPublishType = 1;
			}
			else
			if(mOperateServiceInfo.categoryPattnerID==4){
				if(!StringUtils.isEmpty(mOperateServiceInfo.unit)) session.getPublishType = 4;
			}
			intent = new Intent(getActivity(), ServiceDetailActivity.class);
		}else
		if(mOperateServiceInfo.categoryPattnerID==3){
			intent = new Intent(getActivity(), CourseDetailActivity.class);
		}else{
			intent = new Intent(getActivity(), ServiceDetailActivity.class);
		}
		intent.putExtra(
				"extra.service.id",
				mOperateServiceInfo.id);
		intent.putExtra("extra.service.item.image.url",
				mOperateServiceInfo.imageUrl);
		startActivityForResult(intent, REQUESTCODE_START_DETAIL_AND_EDIT);
	}

	@Override
	protected void getData(boolean isShowLoading) {
		// Asks for 20 items from mOffset, so setting mOffset to 0 fetches the first page.
		httpRequest(RequestFactory.getWaitSellServiceList(mOffset, 20), isShowLoading);
	}

	@Override
	public void onServiceStatusItemOutMarket(ServiceInfo item) {
		mOperateServiceInfo = item;
		httpRequest(RequestFactory.operateOutMarket(mOperateServiceInfo.id),
				R.string.request_out_market);
	}

	@Override
	public void onServiceStatusItemOnMarket(ServiceInfo item) {
		mOperateServiceInfo = item;
		httpRequest(RequestFactory.operateOnMarket(mOperateServiceInfo.id),
				R.string.request_on_market);
	}

	@Override
	public void onServiceStatusItemEdit(ServiceInfo item) {
		mEditServiceInfo = item;

		Intent it = new Intent(mActivity, EditServiceActivity.class);
		// A non-empty unit sets the publish type to 4 for pattern id 4 and to 1 otherwise, before
		// the online check, so it is set even when the editor is refused.
		if(!StringUtils.isEmpty(item.unit) ){
			if(mEditServiceInfo.categoryPattnerID==4){
				session.getPublishType = 4;
			}else{
				session.getPublishType = 1;
			}
		}
		// Only online items open the editor; offline ones just show a toast.
		if(mEditServiceInfo.online){
			it.putExtra("extra.service.info", item);
			it.putExtra("extra.editable", true);
			startActivityForResult(it, REQUESTCODE_EDIT);
		}else{
			UIUtils.showToast(getString(R.string.not_edit_course));
		}
		
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		// The base handler runs first for every reply; here only the two market operations are
		// handled, with data read as a Boolean success flag.
		super.onHttpSuccess(url, data);
		switch (url) {
		case OPERATE_OUT_MARKET:
			if ((Boolean) data) {
				// A successful out-market sets verifyStatus to 2 and on-market sets 1, and the row
				// is redrawn; the list is then reloaded, as a list reply that lands after the tap
				// replaces the tapped item with its earlier state.
				mOperateServiceInfo.verifyStatus = 2;
				mAdapter.notifyDataSetChanged();
				onRefresh(null);
				UIUtils.showToast(getString(R.string.service_operate_out_market)
						+ getString(R.string.success));
			} else {
				UIUtils.showToast(getString(R.string.service_operate_out_market)
						+ getString(R.string.fail));
			}
			break;
		case OPERATE_ON_MARKET:
			if ((Boolean) data) {
				mOperateServiceInfo.verifyStatus = 1;
				mAdapter.notifyDataSetChanged();
				onRefresh(null);
				UIUtils.showToast(getString(R.string.service_operate_on_market)
						+ getString(R.string.success));
			} else {
				UIUtils.showToast(getString(R.string.service_operate_on_market)
						+ getString(R.string.fail));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_EDIT:
				// The new name and verifyStatus 2 are written into the remembered row, which the
				// reload below then replaces.
				String newServiceName = data
						.getStringExtra("extra.service.name");
				mEditServiceInfo.name = newServiceName;
				mEditServiceInfo.verifyStatus=2;
				mAdapter.notifyDataSetChanged();
				
				// reload the list from the first page
				mAdapter.clearDataAndNotify();
				mOffset = 0;
				getData(true);
				break;
			case REQUESTCODE_START_DETAIL_AND_EDIT:
				ServiceInfo si=(ServiceInfo)data.getSerializableExtra("extra.service.info");
				if(si.picUrls!=null&&si.picUrls.length>0){
				}
				// Either way the list is cleared and fetched again from offset 0 with loading
				// shown.
				mAdapter.clearDataAndNotify();
				mOffset = 0;
				getData(true);
				break;
			}
		}
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-requests the page at the current mOffset with loading shown.
		if(!isMyPublishActivity)
		{
			httpRequest(RequestFactory.getWaitSellServiceList(mOffset, 20), true);
		}
	}
}
