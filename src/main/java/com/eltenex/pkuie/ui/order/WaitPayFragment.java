/*
 * Lists orders that are waiting for payment and drives payment for one of them. A pay tap stores
 * the order in mPayServiceInfo and starts OrderPayActivity from the host activity, which forwards
 * the result back to onActivityResult here. On RESULT_OK the parent's pay counter drops by one and
 * the stored order leaves the list. On 13107 the list is cleared and reloaded. Data is requested
 * as soon as the view is created, twenty items per page.
 */
package com.eltenex.pkuie.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

/**
 * 订单：待付款
 */
public class WaitPayFragment extends BaseStatusFragment implements ServiceStatusListAdapter.OnServiceStatusItemPayListener {

    /**
     * This request code is how onActivityResult tells which results belong to the payment screen
     * started here.
     */
    private static final int REQUESTCODE_PAY = 13056; // 支付
    /** 正在支付的订单，支付结果返回时使用 */
    private ServiceInfo mPayServiceInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_PAY);
        mAdapter.setOnServiceStatusItemPayListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    /**
     * 第一个页签：可见提示在视图创建前到达，所以创建时就请求数据
     */
    @Override
    protected boolean isGetDataOnCreate() {
        return true;
    }

    @Override
    protected void getData(boolean showLoading) {
        httpRequest(RequestFactory.getWaitPayServiceList(mOffset, 20), showLoading);
    }

    @Override
    public void onServiceStatusItemPay(ServiceInfo serviceInfo) {
        // This must be set before the pay screen starts, because the RESULT_OK branch works on
        // this field rather than on the returned Intent.
        mPayServiceInfo = serviceInfo;
        Intent intent = new Intent(mActivity, OrderPayActivity.class);
        intent.putExtra("extra.service.info", serviceInfo);
        intent.putExtra("extra.started.from.wait.pay.fragment", true);
        // 由Activity启动，结果经UserOrderActivity.onActivityResult转给当前页签
        mActivity.startActivityForResult(intent, REQUESTCODE_PAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code passes through after the superclass has handled it.
        if (requestCode == REQUESTCODE_PAY) {
            // 支付成功：数量减一并移出列表；13107：支付出错，重新加载
            if (resultCode == Activity.RESULT_OK) {
                ((UserOrderActivity) mActivity).setPayNumberMinusOne();
                mAdapter.removeDataAndNotify(mPayServiceInfo);
                mPayServiceInfo.status = 1;
            } else if (resultCode == 13107) {
                clearDataAndRefresh();
            }
        }
    }

    @Override
    protected void showTotalNumber(int totalNumber) {
        ((UserOrderActivity) mActivity).setPayNumber(totalNumber);
    }
}
