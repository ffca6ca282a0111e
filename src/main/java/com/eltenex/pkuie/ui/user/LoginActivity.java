/*
 * Signs a user in with a mobile number and password, or through a WeChat authorization, then
 * starts the NIM messaging client and closes with RESULT_OK. onCreate either pre-fills the saved
 * name after a token expiry or tries an automatic login from stored credentials, while manual
 * logins pass through the length checks in handleLogin. Both paths go through httpRequest, and the
 * base class reports back through onHttpSuccess or onHttpError, keyed by URL. A WeChat login
 * leaves the activity: wechatLogin sets a flag, and onResume picks up the code the session holds
 * once control returns. On success, InitNetEasySdk stores the account id and token in Preferences,
 * and getLoginInfo reads them back for NIMClient.init.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.cache.NetEaseCache;
import com.eltenex.pkuie.netease.config.preference.Preferences;
import com.eltenex.pkuie.netease.config.preference.UserPreferences;
import com.eltenex.pkuie.netease.main.activity.NewMainActivity;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.SocialLoginData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.urmingneteasy.library.ImageLoaderKit;
import com.eltenex.urmingneteasy.library.cache.DataCacheManager;
import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;
import com.eltenex.urmingneteasy.library.cache.TeamDataCache;
import com.eltenex.urmingneteasy.library.session.viewholder.MsgViewHolderThumbBase;

public class LoginActivity extends BaseGetUserActivity implements
		View.OnClickListener {

	private static final int MESSAGE_SEND_LOGIN_FLAG = 1;
	/**
	 * Request codes that onActivityResult dispatches on: the register screen and the social-login
	 * completion screen are started with these.
	 */
	private static final int REQUESTCODE_REGISTER = 0x100;
	private static final int REQUESTCODE_SOCIAL_LOGIN_SUCCESS = 0x200;

	private EditText mMobileEditText;
	private EditText mPasswordEditText;
	private ImageButton mClearMobileButton;
	private ImageButton mClearPasswordButton;
	private TextView mForgetPasswordTextView;
	private PreferenceUtils mPreference;
	/**
	 * Credentials of the login in flight; onHttpSuccess reads them back to persist them, so they
	 * must be set before requestLogin is called.
	 */
	private String mMobile = null;
	private String mPassword = null;
	/**
	 * True only when the request came from stored credentials; it suppresses the mismatch toast
	 * and skips saving the latest name and the user token.
	 */
	private boolean mAutoLogin = false;
	/**
	 * Read from an intent extra; when true, onCreate pre-fills the stored name and does not
	 * attempt an automatic login.
	 */
	private boolean mTokenExpiredToLogin = false;
	private IWXAPI mIWXAPI = null;
	/**
	 * Set just before a WeChat request is sent, so onResume only looks for a returned code after
	 * one was actually requested.
	 */
	private boolean mClickSocialLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.login);
		addContentView(R.layout.activity_login);
		mPreference = new PreferenceUtils(this);
		getExtras();
		initView();
		setView();
		setViewText();
		// After a token expiry the stored name is shown but the stored password is not reused, so
		// the user has to type it again.
		if (mTokenExpiredToLogin) {
			mMobileEditText.setText(mPreference.getLoginName());
		} else {
			autoLogin();
		}
		String wechatAppId = "YOUR_WECHAT_APP_ID";
		// mIWXAPI must be ready here, before any click on the WeChat button reaches wechatLogin
		// and calls sendReq.
		mIWXAPI = WXAPIFactory.createWXAPI(this, wechatAppId, false);
		mIWXAPI.registerApp(wechatAppId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mClickSocialLogin) {
			// The code is cleared right after the request is sent, so a later resume cannot log in
			// twice with the same code.
			if (!StringUtils.isEmpty(getSession().mWechatCode)) {
				httpRequest(
						RequestFactory.loginByWechatCode(getSession().mWechatCode),
						R.string.request_login);
				getSession().mWechatCode = null;
			}
			// Cleared even when no code is present, so later resumes do nothing until a new WeChat
			// request sets the flag again.
			mClickSocialLogin = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_REGISTER:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			} else if (resultCode == 21845) {
				String mobile = data
						.getStringExtra("extra.mobile");
				mMobileEditText.setText(mobile);
				mPasswordEditText.requestFocus();
			}
			break;
		case REQUESTCODE_SOCIAL_LOGIN_SUCCESS:
			// A completed social login passes RESULT_OK on to this activity's own caller.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_clear:
			mMobileEditText.setText("");
			break;
		case R.id.password_clear:
			mPasswordEditText.setText("");
			break;
		case R.id.forget_password:
			getSession().getIntentFindPwdFlag = true;
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.login:
			handleLogin();
			break;
		case R.id.register:
			startActivityForResult(new Intent(this, UserRegisterSecletType.class),
					REQUESTCODE_REGISTER);
			break;
		case R.id.wechat:
			wechatLogin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends an auth request with scope snsapi_userinfo only if WeChat is installed; the flag is
	 * set before sendReq so onResume knows to look for the returned code.
	 */
	private void wechatLogin() {
		if (checkIfInstallWechat()) {
			mClickSocialLogin = true;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "urmingservice";
			mIWXAPI.sendReq(req);
		}
	}

	/**
	 * Checks the trimmed input in order: the name must be non-empty and at least 4 characters,
	 * then the password non-empty and at least 6; the first failing check shows a toast and stops.
	 * For example, the name "abc" fails the length check before the password is even read.
	 */
	private void handleLogin() {
		mMobile = mMobileEditText.getText().toString().trim();
		if (StringUtils.isEmpty(mMobile)) {
			UIUtils.showToast(R.string.user_name_can_not_empty);
		} else if (mMobile.length() < 4) {
			UIUtils.showToast(R.string.new_login_user_name_tip);
		} else {
			mPassword = mPasswordEditText.getText().toString().trim();
			if (StringUtils.isEmpty(mPassword)) {
				UIUtils.showToast(R.string.password_can_not_empty);
			} else if (mPassword.length() < 6) {
				UIUtils.showToast(R.string.edit_password_error);
			} else {
				hideSoftInput();
				// Cleared so that a manual attempt made after a failed auto-login is treated as
				// manual in onHttpSuccess and onHttpError.
				mAutoLogin = false;
				requestLogin(mMobile, mPassword);
			}
		}
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is absent.
			mTokenExpiredToLogin = intent
					.getBooleanExtra("extra.token.expired.to.login",
							false);
		}
	}

	private void initView() {
		mMobileEditText = (EditText) findViewById(R.id.mobile);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		mClearMobileButton = (ImageButton) findViewById(R.id.mobile_clear);
		mClearPasswordButton = (ImageButton) findViewById(R.id.password_clear);
		mForgetPasswordTextView = (TextView) findViewById(R.id.forget_password);
	}

	private void setView() {
		// The watchers toggle the clear buttons as the text changes; every click listener set here
		// routes to onClick.
		mMobileEditText.addTextChangedListener(new EditTextWather(
				R.id.mobile));
		mPasswordEditText.addTextChangedListener(new EditTextWather(
				R.id.password));
		mClearMobileButton.setOnClickListener(this);
		mClearPasswordButton.setOnClickListener(this);
		mForgetPasswordTextView.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
	}

	/**
	 * Pre-fills the name field: the latest login name wins, then the device phone number,
	 * otherwise the field stays empty. With a saved name, focus jumps to the password field with
	 * the cursor at its start.
	 */
	private void setViewText() {
		String latestLoginName = mPreference.getLatestLoginName();
		String currentMobile = DeviceUtils.getPhoneNumber(this);
		if (!StringUtils.isEmpty(latestLoginName)) {
			mMobileEditText.setText(latestLoginName);
			mPasswordEditText.requestFocus();
			mPasswordEditText.setSelection(0);
		} else if (!StringUtils.isEmpty(currentMobile)) {
			mMobileEditText.setText(currentMobile);
		}
	}

	/**
	 * Logs in only when both the stored name and the stored password are non-empty; mPassword is
	 * set so that onHttpSuccess saves the same pair again.
	 */
	private void autoLogin() {
		mMobile = mPreference.getLoginName();
		String password = mPreference.getPassword();
		if (!StringUtils.isEmpty(mMobile) && !StringUtils.isEmpty(password)) {
			mAutoLogin = true;
			mPassword = password;
			requestLogin(mMobile, password);
		}
	}

	private void requestLogin(String mobile, String password) {
		httpRequest(RequestFactory.login(mobile, password), R.string.request_login);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case LOGIN:
			LoginSuccessData loginSuccessData = (LoginSuccessData) data;
			onGetUserInfoByMobile(loginSuccessData, mMobile);
			getSession().mCurrentLoginName = mMobile;
			getSession().mIsLoginByWechat = false;
			getSession().mWechatTempToken = null;
			// A manual login also records the latest name and the user token, while an auto-login
			// only saves the name and password pair again; both drop any access token left by a
			// WeChat login.
			if (!mAutoLogin) {
				mPreference.saveLoginNamePassword(mMobile, mPassword);
				mPreference.saveLatestLoginName(mMobile);
				mPreference.deleteAccessTokenFromWechatLogin();
				mPreference.saveUsrToken(loginSuccessData.accessToken);
			} else {
				mPreference.saveLoginNamePassword(mMobile, mPassword);
				mPreference.deleteAccessTokenFromWechatLogin();
			}

			// Both branches end here, and InitNetEasySdk finishes the activity.
			InitNetEasySdk(loginSuccessData);
			break;

		// If the server allows a direct login, it proceeds like LOGIN. Otherwise the temp token is
		// kept in the session and the completion screen opens, and onActivityResult passes on its
		// RESULT_OK.
		case LOGIN_BY_WECHAT_CODE:
			getSession().mCurrentLoginName = null;
			SocialLoginData result = (SocialLoginData) data;
			if (result.canDirectLogin()) {
				getSession().mIsLoginByWechat = true;
				onGetUserInfoBySocial(result.loginSuccessData);
				InitNetEasySdk(result.loginSuccessData);
			} else {
				getSession().mWechatTempToken = result.tempToken;
				Intent intent = new Intent(this,
						SocialLoginSuccessActivity.class);
				intent.putExtra("extra.nike.name",
						result.nickName);
				startActivityForResult(intent,
						REQUESTCODE_SOCIAL_LOGIN_SUCCESS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		// Only LOGIN errors are handled. Code 20117 shows its notice only for manual logins, so a
		// failing stored password produces no toast. 20112 shows a second fixed notice, and any
		// other code shows the server message.
		switch (url) {
		case LOGIN:
			if ("20117".equals(errorCode)) {
				if (!mAutoLogin) {
					UIUtils.showToast(R.string.account_password_not_match_notice_content);
				}
			} else if ("20112".equals(errorCode)) {
				UIUtils.showToast(R.string.user_locked_notice_content);
			} else {
				UIUtils.showToast(errorMessage);
			}

			break;
		default:
			break;
		}
	}

	// 网易
	private void InitNetEasySdk(LoginSuccessData data) {
		mPreference.saveLoginOutState(false);
	    // The account id (user.id as a string) and the token are saved first because getLoginInfo,
	    // called inside the NIMClient.init arguments, reads these two values and returns null
	    // without them.
	    Preferences.saveUserAccount(String.valueOf(data.user.id));
        Preferences.saveUserToken(data.user.neteaseToken);
    	NetEaseCache.setContext(this);
        NIMClient.init(this, getLoginInfo(), getOptions());
        Session.getInstance().loginFlag = true;
		setResult(Activity.RESULT_OK);
		finishWithAnimation();
	}
	
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        // Returns null when either value is empty; otherwise it records the lowercased account in
        // NetEaseCache but builds LoginInfo with the account exactly as stored.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
        	NetEaseCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    
    /**
     * Reuses the saved status-bar config or a fresh one, overwrites its entrance, icon, sound and
     * LED fields, and writes it back to both NetEaseCache and UserPreferences, so every call
     * resets those fields.
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_launcher;
        // 通知铃声配置
        config.notificationSound = "android.resource://com.eltenex.pkuie/raw/msg";
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        options.statusBarNotificationConfig = config;
        NetEaseCache.setNotificationConfig(config);
        UserPreferences.setStatusConfig(config);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/eltenex";
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，表示向服务器请求缩略图文件的大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // Field initializers run before onCreate, so infoProvider is already non-null when the
        // options are built here.
        options.userInfoProvider = infoProvider;


        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;


        return options;
    }

    /**
     * Answers the SDK's user-info lookups from local caches only; no call here waits on the
     * network.
     */
    private UserInfoProvider infoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            // On a cache miss a remote fetch starts with no callback, and this call still returns
            // null.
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
            // Every team gets the same group drawable; null is returned if that resource is not a
            // bitmap.
            Drawable drawable = LoginActivity.this.getResources().getDrawable(R.drawable.nim_avatar_group);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }

            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            /**
             * 注意：这里最好从缓存里拿，如果读取本地头像可能导致UI进程阻塞，导致通知栏提醒延时弹出。
             */
            UserInfo user = getUserInfo(account);
            // Reads the avatar only from the image cache, and returns null when the user is
            // unknown.
            return (user != null) ? ImageLoaderKit.getNotificationBitmapFromCache(user) : null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
            // P2P sessions use the alias; team sessions try the team nickname first and fall back
            // to the alias; other session types leave nick null.
            String nick = null;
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

    /**
     * Only the ticker text is customized; the nick is inserted into a fixed Chinese sentence.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;    // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return "您收到一条来自" + nick + "的新消息";   // 自定义通知栏提示文案
        }
    };


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    
    /**
     * Holds the pending SDK login future created by netEaseLogin.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    

	/**
	 * Logs in to the NIM AuthService asynchronously. On success it records the account, saves the
	 * id and token, applies the notification toggle and the status-bar config, builds the data
	 * caches in the background, opens NewMainActivity and finishes with RESULT_OK. The failure
	 * callbacks take no action.
	 */
	private void netEaseLogin(final String userId, final String token) {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(userId, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                // 进入主界面

            	NetEaseCache.setAccount(userId);
                
            	saveLoginInfo(userId, token);

                // 初始化消息提醒配置
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化通知栏配置
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(NetEaseCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                DataCacheManager.buildDataCacheAsync();

                NewMainActivity.loginStart(LoginActivity.this,null);
                // 结束登录界面
                setResult(Activity.RESULT_OK);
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
	 * Writes the same two Preferences values that getLoginInfo reads.
	 */
	private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

	/**
	 * Shows a field's clear button only while that field's trimmed text is non-empty, and viewId
	 * picks which field and button pair it drives. For example, typing only spaces keeps the
	 * button hidden.
	 */
	private class EditTextWather implements TextWatcher {

		private int viewId;

		public EditTextWather(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (viewId) {
			case R.id.mobile:
				String mobile = mMobileEditText.getText().toString().trim();
				mClearMobileButton.setVisibility(StringUtils.isEmpty(mobile) ? View.GONE
						: View.VISIBLE);
				break;
			case R.id.password:
				String password = mPasswordEditText.getText().toString().trim();
				mClearPasswordButton.setVisibility(StringUtils
						.isEmpty(password) ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

}
