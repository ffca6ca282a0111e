/*
 * Shows the user's unsold published services as a list loaded in pages of 20, and lets the user
 * open an item's detail screen, edit it, or put it on or off the market. onCreateView builds the
 * adapter and registers this fragment as its edit, on-market and off-market listener. Each
 * callback stores the touched item in mOperateServiceInfo or mEditServiceInfo, then sends a
 * request or starts a screen. When the reply arrives, onHttpSuccess or onActivityResult changes
 * that stored item, so it must still be the one the user acted on.
 */
package com.eltenex.pkuie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.publish.EditServiceActivity;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class PublishedFuningUnsoldFragment extends BaseStatusFragment implements
        ServiceStatusListAdapter.OnServiceStatusItemEditListener,
        ServiceStatusListAdapter.OnServiceStatusItemOnMarketListener,
        ServiceStatusListAdapter.OnServiceStatusItemOutMarketListener {

    /**
     * Each started screen carries its own code so onActivityResult can tell which one returned;
     * the two values must differ.
     */
    private static final int REQUESTCODE_EDIT = 256;
    private static final int REQUESTCODE_START_DETAIL_AND_EDIT = 512;
    /**
     * Holds the item from the edit tap until the editor returns, when its name and status are
     * overwritten.
     */
    private ServiceInfo mEditServiceInfo = null;
    /**
     * Holds the item last opened or switched on or off the market; a market reply changes this
     * item's verifyStatus.
     */
    private ServiceInfo mOperateServiceInfo = null;
    
    /**
     * When true, onResume sends no list request.
     */
    protected boolean isMyPublishActivity = false;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A nonzero getType goes to the adapter unchanged; zero is passed as -1 instead.
        if(getType != 0){
            mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_UNSOLD, getType);
        }else{
            mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_UNSOLD, -1);
        }
        
        mAdapter.setOnServiceStatusItemEditListener(this);
        mAdapter.setOnServiceStatusItemOnMarketListener(this);
        mAdapter.setOnServiceStatusItemOutMarketListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are offset by one: position 1 maps to adapter item 0, and position 0 or
        // anything above getCount is ignored.
        if (position >= 1 && position <= mAdapter.getCount()) {
            
            mOperateServiceInfo = mAdapter.getItem(position - 1);
            Intent intent = new Intent(getActivity(), FuningDetailActivity.class);
            intent.putExtra("extra.service.id", mOperateServiceInfo.id);
            intent.putExtra("extra.service.item.image.url", mOperateServiceInfo.imageUrl);
            startActivityForResult(intent, REQUESTCODE_START_DETAIL_AND_EDIT);
        }
    }

    @Override
    protected void getData(boolean progress) {
        // mOffset is where the page starts, and 20 is the page size.
        httpRequest(RequestFactory.getWaitSellFuningServiceList(mOffset, 20), progress);
    }

    @Override
    public void onServiceStatusItemOutMarket(ServiceInfo serviceInfo) {
        mOperateServiceInfo = serviceInfo;
        // The reply is handled in onHttpSuccess under OPERATE_OUT_MARKET, using the item stored
        // just above.
        httpRequest(RequestFactory.operateOutMarket(serviceInfo.id), R.string.request_out_market);
    }

    @Override
    public void onServiceStatusItemOnMarket(ServiceInfo serviceInfo) {
        mOperateServiceInfo = serviceInfo;
        httpRequest(RequestFactory.operateOnMarket(serviceInfo.id), R.string.request_on_market);
    }

    @Override
    public void onServiceStatusItemEdit(ServiceInfo serviceInfo) {
        mEditServiceInfo = serviceInfo;
        Intent intent = new Intent(mActivity, EditServiceActivity.class);
        // The session publish type is set only when the unit is non-empty: category 4 gives 4, and
        // any other category gives 1. With an empty unit, the earlier session value is kept.
        if(!StringUtils.isEmpty(serviceInfo.unit)){
            if(mEditServiceInfo.categoryPattnerID==4L){
                session.getPublishType = 4;
            }else{
                session.getPublishType = 1;
            }
        }
        
        // Only online items open the editor; offline ones get a toast and nothing is stored for a
        // result.
        if(mEditServiceInfo.online){
            intent.putExtra("extra.service.info", serviceInfo);
            intent.putExtra("extra.editable", true);
            startActivityForResult(intent, REQUESTCODE_EDIT);
        }else{
        	UIUtils.showToast(getString(R.string.not_edit_course));
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object responseObject) {
        super.onHttpSuccess(url, responseObject);
        switch (url) {
            case OPERATE_ON_MARKET:
                // The reply is cast to Boolean, and false is reported as a failure without
                // changing the item.
                boolean isOnMarket = ((Boolean) responseObject).booleanValue();
                if (isOnMarket) {
                    // Status 1 marks the item as on the market here; the off-market branch below
                    // sets 2.
                    mOperateServiceInfo.verifyStatus = 1;
                    this.mAdapter.notifyDataSetChanged();
                    // reloaded too: a list reply that lands after the tap holds the earlier state
                    onRefresh(null);
                    UIUtils.showToast(getString(R.string.service_operate_on_market)
                            + getString(R.string.success));
                } else {
                    UIUtils.showToast(getString(R.string.service_operate_on_market)
                            + getString(R.string.fail));

                }
                break;
            case OPERATE_OUT_MARKET:
                boolean isOutMarket = ((Boolean) responseObject).booleanValue();
                if (isOutMarket) {
                    mOperateServiceInfo.verifyStatus = 2;
                    this.mAdapter.notifyDataSetChanged();
                    onRefresh(null);
                    UIUtils.showToast(getString(R.string.service_operate_out_market)
                            + getString(R.string.success));
                } else {
                    UIUtils.showToast(getString(R.string.service_operate_out_market)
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
        // Cancelled or failed results are ignored, so the list keeps its current contents.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_EDIT:
                    String newServiceName = data.getStringExtra("extra.service.name");
                    // The edited name is taken from the returned extra, and the status is set to 2
                    // before the list is reloaded.
                    mEditServiceInfo.name = newServiceName;
                    mEditServiceInfo.verifyStatus = 2;
                    this.mAdapter.notifyDataSetChanged();
                    // Clearing the adapter and resetting mOffset to 0 before getData makes the
                    // reload start from the first page. Without the reset, rows from a later page
                    // would replace the list.
                    mAdapter.clearDataAndNotify();
                    mOffset=0;
                    getData(true);
                    break;
                case REQUESTCODE_START_DETAIL_AND_EDIT:
                    // The detail screen must return a ServiceInfo under this key. Whatever it
                    // holds, the list is then reloaded from offset 0.
                    ServiceInfo mDetailServiceInfo = (ServiceInfo) data.getSerializableExtra("extra.service.info");
                    if (mDetailServiceInfo.picUrls != null) {
                        int picSize = mDetailServiceInfo.picUrls.length;
                    }
                    mAdapter.clearDataAndNotify();
                    mOffset = 0;
                    getData(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean isGetDataOnCreate() {
        // Returning true asks the base class to load data when the fragment is created.
        return true;
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests the page at the current mOffset, unless this fragment is inside
        // the publish activity.
        if(!isMyPublishActivity){
            httpRequest(RequestFactory.getWaitSellFuningServiceList(mOffset, 20), true);
        }
    }
}
