// Stand-in for the Weibo SDK 3.x: the app's handle on the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean checkEnvironment(boolean showDownloadDialog);

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(BaseRequest request);
}
