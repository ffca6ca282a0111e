/*
 * Shows orders that are waiting for the user's confirmation. BaseConfirmFragment requests the
 * list, so this class only installs a wait-confirm adapter that sends confirm taps to this
 * fragment. After a successful confirmation it decrements the parent UserOrderActivity's confirm
 * counter, removes the item from the list and sets its status to 7.
 */
package com.eltenex.pkuie.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseConfirmFragment;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;

/**
 * 订单：待确认（列表由BaseConfirmFragment请求）
 */
public class WaitConfirmFragment extends BaseConfirmFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_CONFIRM);
        mAdapter.setOnServiceStatusItemConfirmListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void onConfirmSuccess(ServiceInfo serviceInfo) {
        ((UserOrderActivity) mActivity).setConfirmNumberMinusOne();
        mAdapter.removeDataAndNotify(serviceInfo);
        serviceInfo.status = 7;
    }

    @Override
    protected void showTotalNumber(int totalNumber) {
        ((UserOrderActivity) mActivity).setConfirmNumber(totalNumber);
    }
}
