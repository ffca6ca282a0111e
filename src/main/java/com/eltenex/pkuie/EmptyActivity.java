/*
 * Shows no content and, when the session is logged in, logs in to the NetEase IM service with the
 * session user's id and token, then finishes. The login is started on a background thread. On
 * success the callback stores the account, applies notification settings and starts building the
 * data cache before returning. When the session is not logged in, nothing is done and the activity
 * stays open.
 */
package com.eltenex.pkuie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.eltenex.pkuie.netease.cache.NetEaseCache;
import com.eltenex.pkuie.netease.config.preference.UserPreferences;
import com.eltenex.service.Session;
import com.eltenex.urmingneteasy.library.cache.DataCacheManager;

public class EmptyActivity extends Activity {

  private AbortableFuture<LoginInfo> loginRequest;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new Thread(new Runnable() {

      @Override
      public void run() {
        if (Session.getInstance().isLogin()) {
          netEaseFirstLogin(String.valueOf(Session.getInstance().mUser.id), Session.getInstance().mUser.neteaseToken);
        }
      }
    }).start();


  }


  @SuppressLint("NewApi")
  private void netEaseFirstLogin(final String userId, final String token) {
    // The user id is passed as a decimal string, so id 42 becomes "42", and that same string is
    // stored as the account on success.
    loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(userId, token));
    loginRequest.setCallback(new RequestCallback<LoginInfo>() {

      @Override
      public void onSuccess(LoginInfo param) {
        NetEaseCache.setAccount(userId);

        // 初次登陆，设置开关和状态栏配置为默认值
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // A stored status-bar config is kept as it is, and only a missing one is filled from
        // NetEaseCache, so the next line always applies the stored value.
        if (UserPreferences.getStatusConfig() == null) {
          UserPreferences.setStatusConfig(NetEaseCache.getNotificationConfig());
        }
        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
        DataCacheManager.buildDataCacheAsync();

        // Only success sets RESULT_OK. onFailed and onException set RESULT_CANCELED and finish.
        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onFailed(int code) {
        setResult(RESULT_CANCELED);
        finish();
      }

      @Override
      public void onException(Throwable exception) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
  }
}
