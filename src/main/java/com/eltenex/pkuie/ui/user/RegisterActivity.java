/*
 * Registration screen for three user types that handles the server's replies to account checks,
 * code requests and sign-up, and also runs the NetEase IM setup once sign-up succeeds. The base
 * class collects the form and calls submit or submitCompany; the HTTP reply then arrives in
 * onHttpSuccess or onHttpError. On success, the new account's credentials go into the session and
 * preferences before InitNetEasySdk, because getLoginInfo reads the IM account and token back from
 * Preferences while NIMClient.init runs. getOptions builds the SDK configuration from the two
 * anonymous fields, infoProvider and messageNotifierCustomization, which must be set before
 * getOptions runs.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.cache.NetEaseCache;
import com.eltenex.pkuie.netease.config.preference.Preferences;
import com.eltenex.pkuie.netease.config.preference.UserPreferences;
import com.eltenex.pkuie.netease.main.activity.NewMainActivity;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.urmingneteasy.library.ImageLoaderKit;
import com.eltenex.urmingneteasy.library.cache.DataCacheManager;
import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;
import com.eltenex.urmingneteasy.library.cache.TeamDataCache;
import com.eltenex.urmingneteasy.library.session.viewholder.MsgViewHolderThumbBase;

public class RegisterActivity extends BaseSmsCodeActivity implements View.OnClickListener, Constants {

    /**
     * Created in onCreate; it stores the login name, password and logout state after a successful
     * registration.
     */
    private PreferenceUtils mPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference= new PreferenceUtils(this);
        // A selectUserType of 1, 2 or 3 gets its own title and the form right away; any other
        // nonzero value gets neither. Zero shows the generic title, and its back handler clears
        // the session's type so the next visit starts with no type chosen.
        if (selectUserType != 0) {
            switch (selectUserType) {
                case 1:
                    addTitleViewWithBack(R.string.register_person);
                    showRegisterView();
                    break;
                case 2:
                    addTitleViewWithBack(R.string.register_company);
                    showRegisterView();
                    break;
                case 3:
                    addTitleViewWithBack(R.string.register_teacher);
                    showRegisterView();
                    break;
            }
        } else
            addTitleViewWithBack(R.string.register, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getSession().getSelectUserType = 0;

                }
            });
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        super.onHttpSuccess(url, data);
        // Both success branches follow the same steps and differ only in the login name saved:
        // REGISTER keys the account by mMobile, and REGISTER_FOR_INSTITUTION by mLoginName. Any
        // other URL is ignored here.
        switch (url) {
            case REGISTER:
                final LoginSuccessData loginSuccessData = (LoginSuccessData) data;

                UIUtils.showToast(R.string.register_success);
                onGetUserInfo(loginSuccessData);
                // The session is marked as a plain password login, and any leftover WeChat token
                // is dropped both here and in preferences, so a later automatic login uses the new
                // name and password.
                getSession().mCurrentLoginName = mMobile;
                getSession().mIsLoginByWechat = false;
                getSession().mWechatTempToken = null;
                mPreference.saveLoginNamePassword(mMobile, mPassword);
                mPreference.saveLatestLoginName(mMobile);
                mPreference.deleteAccessTokenFromWechatLogin();
                getSession().getSelectUserType = 0;

                // This must stay last in the branch because InitNetEasySdk finishes the activity.
                InitNetEasySdk(loginSuccessData);
                break;
            case REGISTER_FOR_INSTITUTION:
                final LoginSuccessData loginSuccessDataCompany = (LoginSuccessData) data;

                UIUtils.showToast(R.string.register_success);
                onGetUserInfo(loginSuccessDataCompany);
                getSession().mCurrentLoginName = mLoginName;
                getSession().mIsLoginByWechat = false;
                getSession().mWechatTempToken = null;
                mPreference.saveLoginNamePassword(mLoginName, mPassword);
                mPreference.saveLatestLoginName(mLoginName);
                mPreference.deleteAccessTokenFromWechatLogin();
                getSession().getSelectUserType = 0;

                InitNetEasySdk(loginSuccessDataCompany);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpError(URL url, String errorCode, String errorMessage) {
        // Each known error code for each URL maps to one toast. Codes that are not listed,
        // including 20109 under REGISTER, show nothing.
        switch (url) {
            case GET_SMS_VERIFY_CODE:
                if ("20911".equals(errorCode)) {
                    UIUtils.showToast(R.string.temporary_verify_code_error_text);
                } else if ("20912".equals(errorCode)) {
                    UIUtils.showToast(R.string.img_code_verify_code_error_text);
                    // A fresh image code is fetched on a background thread at 150 by 60 using
                    // tempCode, so the user can retry after the image check fails.
                    try {
                        new Thread(new Runnable() {
                            public void run() {
                                getImgCode(150, 60, tempCode);
                            }
                        }).start();
                    } catch (Exception e) {

                    }
                }
                break;
            case REGISTER:
                if ("20109".equals(errorCode)) {
                } else if ("20002".equals(errorCode)) {
                    UIUtils.showToast(R.string.sms_verify_code_failure);
                } else if ("20004".equals(errorCode)) {
                    UIUtils.showToast(R.string.sms_verify_code_get_text);
                } else if ("20126".equals(errorCode)) {
                    UIUtils.showToast(R.string.sms_verify_code_error_text);
                }
                break;
            case VALIDATE_ACCOUNT_DETAIL:
                if ("20183".equals(errorCode))
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip);
                else if ("20184".equals(errorCode))
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip_repet);
                break;
            case REGISTER_FOR_INSTITUTION:
                if ("20184".equals(errorCode))
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip_repet);
                break;
        }
    }

    @Override
    protected void onVerifyMobileSuccess(boolean exist) {
        // If the mobile number is already registered, the user is offered a jump to login.
        // Otherwise types 1 to 3 move on to the image-code step, any other nonzero type asks for
        // the SMS code directly, and type 0 does nothing.
        if (exist) {
            showLoginWindow();
        } else {
            if (selectUserType != 0) {
                switch (selectUserType) {
                    case 1:
                    case 2:
                    case 3:
                        handleSendImgCode();
                        break;
                    default:
                        requestGetSmsVerifyCode();
                        break;
                }
            }
        }
    }

    @Override
    protected void onVerifyAccountSuccess(boolean exist) {
        // A name that is already taken only shows a notice. A free name goes on to the image-code
        // step, just as a new mobile number does.
        if (exist) {
            showAccountWindow();
        } else {
            handleSendImgCode();
        }
    }

    @Override
    protected void submit(int userType, String mobile, String code, String password) {
        // Note the argument order: this method receives (mobile, code, password), but the factory
        // takes (mobile, password, code). The session's register token goes with every request.
        httpRequest(RequestFactory.register(userType, mobile, password, code, getSession().mRegisterToken), R.string.request_register);
    }

    @Override
    protected void submitCompany(String loginName, String companyName, String userName, String code, String password, int companyRegisterType) {
        // The password comes before the code here too, and the company register type is passed
        // through unchanged along with the session token.
        httpRequest(RequestFactory.registerCompany(loginName, companyName, userName, password, code, companyRegisterType, getSession().mRegisterToken), R.string.request_register);
    }

    private void showLoginWindow() {
        // Only the submit button acts. It returns the trimmed mobile number as "extra.mobile" with
        // result code 21845 through the launching intent, so the caller can prefill its login
        // form.
        DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.account_already_used), R.string.cancel, R.string.login_now, 0, new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onSubmitClick() {
                Intent intent = getIntent();
                intent.putExtra("extra.mobile", mMobileEditText.getText().toString().trim());
                setResult(21845, intent);
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void showAccountWindow() {
        // This is an OK-only notice, since both text-button ids are 0. Neither callback does
        // anything, so the user stays on the form to pick another name.
        DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.account_already_used_new), 0, 0, R.string.ok, new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onSubmitClick() {
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The observer in the content field is unregistered after super.onDestroy, so it gets no
        // more callbacks once the activity is gone.
        getContentResolver().unregisterContentObserver(content);
    }

    @Override
    protected void submitFindPwd(String mobile, String code, String password) {

    }

    /**
     * The numeric user id is saved as a string, for example id 42 becomes "42". The account and
     * token must be written before NIMClient.init, since getLoginInfo reads them from Preferences,
     * and an empty value makes it pass a null LoginInfo.
     */
    private void InitNetEasySdk(final LoginSuccessData data) {
        mPreference.saveLoginOutState(false);
        Preferences.saveUserAccount(String.valueOf(data.user.id));
        Preferences.saveUserToken(data.user.neteaseToken);
        NetEaseCache.setContext(this);
        NIMClient.init(this, getLoginInfo(), getOptions());
        // RESULT_OK tells the launching screen that registration finished and the user is signed
        // in.
        setResult(RESULT_OK);
        finishWithAnimation();
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo getLoginInfo() {
        // Example: account "AbC" with token "t1" sets the cached account to "abc" but returns
        // LoginInfo("AbC", "t1"), so only the cache key is lowercased. If either value is empty,
        // null is returned and nothing is cached.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NetEaseCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        // A saved notification config is reused and only the fields below are overwritten, so the
        // user's other settings are kept. A fresh config is used only when none has been saved.
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        // 点击通知需要跳转到的界面
        config.notificationEntrance = MainActivity.class;
        config.notificationSmallIconId = R.drawable.ic_launcher;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.eltenex.pkuie/raw/msg";

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks green, 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // save cache
        options.statusBarNotificationConfig = config;
        // The final config is stored both in NetEaseCache and in UserPreferences. netEaseLogin
        // later falls back to the NetEaseCache copy when the preference is missing.
        NetEaseCache.setNotificationConfig(config);
        UserPreferences.setStatusConfig(config);
        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/eltenex";
        // The SDK root is built from the external storage directory, then the package name, then
        // "eltenex".
        options.sdkStorageRootPath = sdkPath;
        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，表示向服务器请求缩略图文件的大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = infoProvider;

        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;
        return options;
    }

    /**
     * 用户信息提供者
     */
    private UserInfoProvider infoProvider = new UserInfoProvider() {
        @Override
        public UserInfoProvider.UserInfo getUserInfo(String account) {
            // On a cache miss, a remote fetch starts with no callback and null is returned for
            // this call, so the SDK uses the default icon and name until a later lookup finds the
            // cached user.
            UserInfoProvider.UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }
            return user;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.user_icon_unknow_default;
        }

        @Override
        public Bitmap getTeamIcon(String teamId) {
            // The group avatar is used for every team id. If the resource is not a BitmapDrawable,
            // null is returned.
            Drawable drawable = getResources().getDrawable(R.drawable.nim_avatar_group);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            /**
             * 从缓存里拿头像
             */
            UserInfoProvider.UserInfo user = getUserInfo(account);
            // The avatar comes only from the image loader's notification cache. No network load is
            // started here, apart from the user-info fetch inside getUserInfo.
            return (user != null) ? ImageLoaderKit.getNotificationBitmapFromCache(user) : null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
            String nick = null;
            // For P2P chats the alias is used. For team chats the team nickname is used, falling
            // back to the alias when it is empty. Any other session type leaves nick null.
            if (sessionType == SessionTypeEnum.P2P) {
                nick = NimUserInfoCache.getInstance().getAlias(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = NimUserInfoCache.getInstance().getAlias(account);
                }
            }
            // 返回null，交给sdk处理
            if (TextUtils.isEmpty(nick)) {
                return null;
            }

            return nick;
        }
    };

    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // The ticker text reads "you received a new message from" followed by the sender's
            // nick.
            return "您收到一条来自" + nick + "的新消息";
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Holds the pending login call started by netEaseLogin.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    private void netEaseLogin(final String userId, final String token) {
        // Logs into the IM service with the given id and token and keeps the future in
        // loginRequest.
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(userId, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // On success, the account and token are saved and the notification toggle and
                // status config are applied. The cached config from getOptions fills in when no
                // saved config exists. Then the data cache is built, NewMainActivity is opened and
                // this screen closes with RESULT_OK.
                NetEaseCache.setAccount(userId);
                saveLoginInfo(userId, token);
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(NetEaseCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                DataCacheManager.buildDataCacheAsync();
                NewMainActivity.loginStart(RegisterActivity.this, null);
                setResult(RESULT_OK);
                finishWithAnimation();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }

        });
    }

    /**
     * 基础配置保存到preference
     */
    private void saveLoginInfo(final String account, final String token) {
        // 保存账号
        Preferences.saveUserAccount(account);
        // 保存token
        Preferences.saveUserToken(token);
    }

}
