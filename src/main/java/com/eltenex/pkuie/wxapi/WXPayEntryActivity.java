/*
 * Handles WeChat payment results. Only responses of type 5 are processed; others leave the
 * activity open. On success, a non-empty session questionFlag selects a short path that closes
 * OrderPayActivity, marks the flag and shows a toast. Without it, both order screens are closed
 * and PaySuccessActivity is opened. On failure, a dialog that cannot be cancelled shows a cancel
 * message for errCode -2 or a general failure message for anything else, and its confirm button
 * closes both the dialog and the activity. The dialog is built before the result is checked, so on
 * success it is created but never shown.
 */
package com.eltenex.pkuie.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;

public class WXPayEntryActivity   extends BaseActivity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id is a literal here, while WXEntryActivity reads its key from the session.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent matching the result being handled when an existing instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // custom Dialog
            final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
            LayoutInflater factory = LayoutInflater.from(this);
            final View mWechatPosterDialogView = factory.inflate(R.layout.dialog_pay_state, null);
            TextView payResultTitle = (TextView)mWechatPosterDialogView.findViewById(R.id.pay_title);
            TextView payResultMsg = (TextView)mWechatPosterDialogView.findViewById(R.id.pay_result);
            TextView payResultSure =(TextView)mWechatPosterDialogView.findViewById(R.id.pay_sure);

            int screenWidth = DeviceUtils.getScreenWidth(this);
            int screenHeight = DeviceUtils.getScreenHeight(this);

            // Multiplying before dividing keeps integer precision; for example, a 1080 by 1920
            // screen gives a dialog of 864 by 384 pixels.
            dialog.setContentView(mWechatPosterDialogView, new ViewGroup.LayoutParams(
                    screenWidth * 4 / 5, screenHeight * 1 / 5));
            // The back key cannot dismiss the dialog, so the confirm button is the only way out,
            // and it also finishes the activity.
            dialog.setCancelable(false);

            if (resp.errCode == 0) {
                if (!StringUtils.isEmpty(getSession().questionFlag)) {
                    if (OrderPayActivity.instance != null) {
                        OrderPayActivity.instance.finish();
                    }
                    // Overwrites the flag so code that reads the session later can tell that the
                    // payment went through.
                    getSession().questionFlag = "wxPaySuc";
                    UIUtils.showToast("打赏成功");
                    finish();
                } else {
                    // finish the OrderPayActivity and OrderSubmitActivity
                    if (OrderPayActivity.instance != null) {
                        OrderPayActivity.instance.finish();
                    }
                    // Each static instance is checked for null on its own, because either screen
                    // may already be closed.
                    if (OrderSubmitActivity.instance != null) {
                        OrderSubmitActivity.instance.finish();
                    }

                    //支付成功后跳转到支付成功界面
                    Intent intent = new Intent(this, PaySuccessActivity.class);
                    // This extra tells PaySuccessActivity that the user arrived from WeChat Pay.
                    intent.putExtra("fromWxPay", "fromWxPay");
                    startActivity(intent);
                    finish();
                }
                // Returning here skips the failure dialog that was built above.
                return;
            } else if (resp.errCode == -2) {
                payResultTitle.setText("微信支付失败");
                payResultMsg.setText("微信支付失败：微信支付已取消");
            } else {
                payResultTitle.setText("微信支付失败");
                payResultMsg.setText("微信支付失败");
            }

            dialog.show();
            // The listener is attached after show, but no click can be handled before this method
            // returns, so the order does not matter.
            payResultSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }
}
