/*
 * Shows the user's orders that are waiting for a comment, fetching pages of twenty from the
 * wait-comment service list at the inherited mOffset. The adapter reports each row's comment tap
 * back to this fragment, which opens the comment screen with request code 1. When a comment
 * succeeds, the parent UserOrderActivity's counter drops by one and the item leaves the list. The
 * host activity must be a UserOrderActivity, because the counters are updated through that cast.
 */
package com.eltenex.pkuie.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseCommentFragment;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

/**
 * 订单：待评价
 */
public class WaitCommentFragment extends BaseCommentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_COMMENT);
        mAdapter.setOnServiceStatusItemCommentListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void getData(boolean showLoading) {
        // The page size is fixed at 20 here, and showLoading is passed to httpRequest unchanged.
        httpRequest(RequestFactory.getWaitCommentServiceList(mOffset, 20), showLoading);
    }

    @Override
    public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
        satrtCommentActivityForResult(serviceInfo, 1);
    }

    @Override
    protected void onCommentSuccess(ServiceInfo serviceInfo) {
        ((UserOrderActivity) mActivity).setCommentNumberMinusOne();
        mAdapter.removeDataAndNotify(serviceInfo);
        serviceInfo.status = 8;
    }

    @Override
    protected int getCurrUserType() {
        return 1;
    }

    @Override
    protected boolean isMyCourseType() {
        return false;
    }

    @Override
    protected void showTotalNumber(int totalNumber) {
        ((UserOrderActivity) mActivity).setCommentNumber(totalNumber);
    }
}
