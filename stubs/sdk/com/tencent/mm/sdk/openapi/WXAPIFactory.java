// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not available here): WeChat is never
// installed, so nothing is sent; the app's own "not installed" paths run. An intent that carries WeChat
// Pay's answer (_wxapi_command_type 5) always answers unpaid: cancelled by the user (errCode -2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = -2;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
