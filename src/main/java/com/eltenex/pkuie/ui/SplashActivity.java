/*
 * Splash screen that prepares the app and then chooses the first real screen. On first run it
 * copies a bundled database from the assets into app storage. With no network it shows a toast,
 * loads categories from the local database and schedules the jump. With a network it requests the
 * category list and a login (or WeChat user data), and the jump is scheduled only after both
 * replies arrive or any request fails. The jump waits until at least DELAY_MILLIS has passed since
 * init, and it goes to the guide, city selection or, after the area list loads, the main page.
 */
package com.eltenex.pkuie.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ServiceApplication;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.db.CategoryService;
import com.eltenex.service.db.NewCategoryService;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.utils.TencentLocApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseGetUserActivity {

    /** 获得分类列表message */
    private static final int MESSAGE_GET_CATEGORIES_AND_LOGIN = 3;

    /** 网络检查失败消息 */
    private static final int MESSAGE_SHOW_NET_FAILED = 2;

    /** 跳转消息 */
    private static final int MESSAGE_START_ACTIVITY = 1;

    /** 延迟该时间跳转 */
    private static final long DELAY_MILLIS = 3000L;

    /** 首选项 */
    private PreferenceUtils mPreference = null;

    /** 分类 */
    private CategoryService mDBCategory = null;

    /**
     * Holds the category store that the offline path reads and network results are written to;
     * mDBCategory is written only by saveCategory2DB.
     */
    private NewCategoryService mDBNewCategory = null;

    /** 登录的名字 */
    private String mLoginName = null;

    /** 微信登录保存的token */
    private String mAccesstokenFromWechatLogin = null;

    /** 是否通过微信凭证登录 */
    private boolean mLoginByWechatToken = false;

    /** 分类列表 */
    private List<Category> categories = null;

    /** 获取分类是否完成 */
    private boolean mGetCategoriesComplete = false;

    /**
     * Set only by login(); the jump gate reads mLoginOrGetUserInfoComplete instead.
     */
    private boolean mLoginComplete = false;
    /** 登陆或者获取用户信息是否完成 */
    private boolean mLoginOrGetUserInfoComplete = false;

    /**
     * Time taken in init(), used by startActivity() to keep the splash visible for DELAY_MILLIS in
     * total.
     */
    private long start;

    /** 跳转是否已安排 */
    private boolean mStartScheduled = false;

    /**
     * Static so the static getVersion() can reach a Context; it stays null until an instance has
     * run init().
     */
    private static Context mContext;

    /** 当前用户登录后保存的token */
    public static String userTokenSp;

    @Override
    protected boolean isShowPageSwitchAnimation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before handleData(), whose thread reads mPreference and whose startActivity()
        // uses start.
        init();
        hideTitleBar();

        addContentView(R.layout.activity_splash);
        setNetNormal();
        handleData();
        // Start Location
        TencentLocApi.getInstance(this).start();
    }

    /**
     * 初始化
     */
    private void init() {
        mContext = this;
        start = System.currentTimeMillis();
        mDBCategory = new CategoryService(this);
        mDBNewCategory = new NewCategoryService(this);
        mPreference = new PreferenceUtils(this);
        userTokenSp = mPreference.getUsrToken();
        // The session is initialised and then shared through the application object, so screens
        // started later see the same city and category data.
        getSession().init(this);
        ((ServiceApplication) getApplication()).mBaseSession = getSession();
    }

    private void handleData() {
        new Thread(new Runnable() {

            public void run() {

                // copyDB() catches its own errors and removes a partial file, so the flag is saved
                // only when the database file exists afterwards.
                if (!mPreference.getImportDB()) {
                    copyDB();
                    if (getDatabasePath("eltenex").exists()) {
                        mPreference.saveImportDB();
                    }
                }

                // 如果网络没有打开，启动跳转
                if (!SystemUtils.isNetworkAvailable(SplashActivity.this)) {
                    // 并且提示网络未连接
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_NET_FAILED);

                    // Offline fallback: reads the categories saved by an earlier successful
                    // request, or from the bundled copy on first run.
                    categories = mDBNewCategory.getCategories();
                    if (categories != null && !categories.isEmpty()) {
                        saveCategory2Application();
                    }

                    // Offline there are no replies to wait for, so the jump is scheduled at once
                    // (still subject to the minimum delay).
                    startActivity();
                } else {
                    // 获得分类列表
                    mHandler.sendEmptyMessage(MESSAGE_GET_CATEGORIES_AND_LOGIN);
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_START_ACTIVITY:
                    Intent intent = null;

                    // Order of checks: guide not yet seen goes to GuideActivity; a saved city is
                    // used as is; otherwise a located city is adopted and saved; with neither, the
                    // user picks one.
                    boolean mGuide = new PreferenceUtils(SplashActivity.this).getGuide();
                    if (mGuide) {
                        String city = mPreference.getCity();
                        if (StringUtils.isEmpty(city)) {
                            String lbsCity = getSession().mLbsCity;
                            if (StringUtils.isEmpty(lbsCity)) {
                                intent = new Intent(SplashActivity.this, SelectCityActivity.class);
                                intent.putExtra("extra.from", 1);

                            } else {
                                getSession().mCity = getSession().mLbsCity;
                                mPreference.saveCity(getSession().mCity);

                                // intent stays null on this path, so the splash is not finished
                                // here; it waits for the area-list result message handled below.
                                getAreaList(mHandler, false);
                            }
                        } else {
                            getSession().mCity = city;
                            getAreaList(mHandler, false);
                        }
                    } else {
                        intent = new Intent(SplashActivity.this, GuideActivity.class);
                    }

                    if (intent != null) {
                        startActivity(intent);
                        finish();
                    }

                    break;

                case MESSAGE_SHOW_NET_FAILED:
                    UIUtils.showToast(R.string.net_connect_failed);
                    break;

                case MESSAGE_GET_CATEGORIES_AND_LOGIN:
                    // Both requests are sent together; their replies arrive in onHttpSuccess,
                    // which starts the jump once both flags are set.
                    httpRequest(RequestFactory.getCategoryList(SplashActivity.this), false);
                    loginOrGetUserInfo();
                    break;

                case 39321:
                    // 区域列表获取完成后进入主页
                    Intent intent1 = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends a name/password login when both are saved, otherwise marks mLoginComplete with no
     * request.
     */
    private void login() {
        mLoginName = mPreference.getLoginName();
        String password = mPreference.getPassword();

        String loginToken = null;
        if (!StringUtils.isEmpty(loginToken)) {
            httpRequest(RequestFactory.loginByWechatToken(loginToken), false);
            mLoginByWechatToken = true;
        } else if (!StringUtils.isEmpty(mLoginName) && !StringUtils.isEmpty(password)) {
            httpRequest(RequestFactory.login(mLoginName, password), false);
        } else {
            mLoginComplete = true;
        }
    }


    private void loginOrGetUserInfo() {
        mAccesstokenFromWechatLogin = mPreference.getAccessTokenFromWechatLogin();
        mLoginName = mPreference.getLoginName();
        String password = mPreference.getPassword();

        // A saved WeChat access token takes priority over a saved name and password. With neither,
        // the step counts as done at once, so only the category reply gates the jump.
        if (!StringUtils.isEmpty(mAccesstokenFromWechatLogin)) {
            httpRequest(RequestFactory.getFromWeChatUserData(mAccesstokenFromWechatLogin), false);
        } else if (!StringUtils.isEmpty(mLoginName) && !StringUtils.isEmpty(password)) {
            httpRequest(RequestFactory.login(mLoginName, password), false);
        } else {
            mLoginOrGetUserInfoComplete = true;
        }
    }

    /**
     * 延迟后进行跳转
     */
    private void startActivity() {
        // Success, error and failure callbacks, plus the offline path, can all call this; the flag
        // makes sure the start message is queued only once.
        if (mStartScheduled) {
            return;
        }
        mStartScheduled = true;

        long delayMilis = 0L;
        long during = System.currentTimeMillis() - start;
        // Example: if init ran 1200 ms ago the message is delayed 1800 ms; at 3500 ms it is sent
        // with no delay.
        if (during > DELAY_MILLIS) {
            delayMilis = 0L;// 不延迟
        } else {
            delayMilis = DELAY_MILLIS - during;
        }

        mHandler.sendEmptyMessageDelayed(MESSAGE_START_ACTIVITY, delayMilis);
    }

    /**
     * Writes on a new thread so the database insert does not block the caller; each call starts
     * its own thread.
     */
    private void saveCategory2DB(final List<Category> categories) {
        new Thread(new Runnable() {

            public void run() {
                mDBCategory.saveCategoryList(categories);
            }
        }).start();
    }

    private void saveNewCategory2DB(final List<Category> categories) {
        new Thread(new Runnable() {

            public void run() {
                mDBNewCategory.saveCategories(categories);
            }
        }).start();
    }

    /**
     * 将分类信息保存到Application
     */
    private void saveCategory2Application() {
        // mAllCategories keeps every category, while mCategories and mCategoryNames keep only
        // those with isShow() true, in the same order, so one index refers to the same category in
        // both lists.
        getSession().mAllCategories = categories;

        getSession().mCategories = new ArrayList<>();
        getSession().mCategoryNames = new ArrayList<>();

        for (Category category : categories) {
            if (category.isShow()) {
                getSession().mCategories.add(category);
                getSession().mCategoryNames.add(category.name);
            }
        }
    }

    private void copyDB() {
        File dbDesFile = getDatabasePath("eltenex");
        String path = dbDesFile.getAbsolutePath();
        // Strips the file name to get the databases directory, for example ".../databases/eltenex"
        // gives ".../databases"; mkdir creates only that last level.
        int index = path.lastIndexOf("/");
        path = path.substring(0, index);

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        // An existing file is never overwritten, so a database already in place is kept.
        if (!dbDesFile.exists()) {
            InputStream is = null;
            FileOutputStream os = null;

            try {
                is = getResources().getAssets().open("eltenex");

                os = new FileOutputStream(dbDesFile);
                byte[] buffer = new byte[8192];
                int count = 0;

                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }

                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partly written file, so the file only exists after a complete copy and
                // handleData() can use its presence as proof of success.
                dbDesFile.delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private String getChannel() {
        String channel = null;

        try {
            InputStream in = getResources().getAssets().open("channel.txt");
            // Sizes the buffer from available() and reads once, so the whole asset is expected to
            // come back in a single read; the bytes are decoded with the platform default charset.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            channel = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the asset cannot be opened or read.
        return channel;
    }

    @Override
    protected void onHttpSuccess(URL requestURL, Object response) {
        switch (requestURL) {
            case LOGIN:
                LoginSuccessData loginSuccessData = (LoginSuccessData) response;
                // onGetUserInfo is handled by the base class; it gets the login result before the
                // session records the login name.
                onGetUserInfo(loginSuccessData);
                getSession().mCurrentLoginName = mLoginName;
                mLoginOrGetUserInfoComplete = true;
                if (mGetCategoriesComplete) {
                    startActivity();
                }
                break;
            case GET_USER_DATA:
                UserData userData = (UserData) response;
                // Wraps the user data with the saved WeChat token in a LoginSuccessData, so the
                // WeChat path reuses the same onGetUserInfo handling as a password login.
                LoginSuccessData loginSuccessData1 = new LoginSuccessData();
                loginSuccessData1.user = userData.user;
                loginSuccessData1.accessToken = mAccesstokenFromWechatLogin;
                onGetUserInfo(loginSuccessData1);
                getSession().mIsLoginByWechat = true;
                mLoginOrGetUserInfoComplete = true;
                if (mGetCategoriesComplete) {
                    startActivity();
                }
                break;

            case GET_CATEGORY_LIST:
                categories = (List<Category>) response;
                // 网络加载完成，保存
                saveNewCategory2DB(categories);
                // 保存到整个应用中
                saveCategory2Application();
                mGetCategoriesComplete = true;
                if (mLoginOrGetUserInfoComplete) {

                    startActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHttpError(URL requestURL, String code, String message) {
        super.onHttpError(requestURL, code, message);
        // Any failed request, category list or login, still lets the app move on; the once-only
        // flag in startActivity() stops a later success from scheduling a second jump.
        startActivity();
    }

    @Override
    protected void onHttpFailure(URL requestURL) {
        startActivity();
    }

    /**
     * 获取当前软件版本号
     */
    public static String getVersion() {
        // Returned unchanged when no instance has set mContext or when the package lookup throws
        // NameNotFoundException.
        String version = "版本号错误";
        if (mContext != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo packinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                version = packinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

}
