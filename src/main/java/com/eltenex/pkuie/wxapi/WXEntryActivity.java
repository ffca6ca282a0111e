/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds the IWXAPI from the
 * session's WeChat app key and hands it the launching intent; onNewIntent does the same for
 * intents delivered to an existing instance. onResp stores a non-empty login code in the session
 * for other screens to read, and shows a toast when a share succeeds. Every request and response
 * ends with finish, so the activity never stays visible.
 */
package com.eltenex.pkuie.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

public class WXEntryActivity  extends BaseActivity implements IWXAPIEventHandler{
    private IWXAPI mIWXAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created here, because onNewIntent uses mIWXAPI without checking it for null.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getSession().mSocialAppkeyForWechat, false);
        mIWXAPI.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the callback being handled now.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("eltenex","wei xin login resp.getType()=");
        switch(resp.getType()) {
            case 1://COMMAND_SENDAUTH:
                String code = ((SendAuth.Resp) resp).code;
                // A null or empty code leaves any earlier session code unchanged.
                if(!StringUtils.isEmpty(code)){
                    getSession().mWechatCode = code;
                }
                break;
            case 2://COMMAND_SENDMESSAGE_TO_WX:
                SendMessageToWX.Resp r = (SendMessageToWX.Resp)resp;
                // Only errCode 0 gets a toast; other share results close silently.
                if(r.errCode == 0){
                    //分享成功
                    UIUtils.showNormalToast(R.string.share_success);
                }
                break;
        }
        // Runs for every response type, including types that no case above matches.
        finish();
    }
}
