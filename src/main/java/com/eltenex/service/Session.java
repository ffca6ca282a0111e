/*
 * Holds app-wide state in one lazily created instance that every caller reaches through
 * getInstance. The public fields are read and written directly by other code, so there is no
 * locking beyond instance creation. init fills the error map, the three media folder paths and the
 * per-build settings. logout clears the login-related fields. isLogin reads the access token kept
 * by BaseSession together with mUser. destory deletes the folders whose paths init stored, so init
 * must have run first.
 */
package com.eltenex.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.eltenex.lib.BaseSession;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.bean.NameLinkPair;
import com.eltenex.lib.utils.FileUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.PKUIEHomeFragment;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.User;
import com.eltenex.service.utils.LocalUtils;

import java.util.List;
import java.util.Map;

/**
 * 提供所有Application层次变量的存取,包括：
 * 用户的登录状态，注册表单信息，登录用户信息...
 *
 */
public class Session extends BaseSession {
	
	private static Session mInstance = null;
	
	/**
	 * Synchronized so that two threads calling at once cannot both see null and each build a
	 * separate instance.
	 */
	public static synchronized Session getInstance() {
		if (mInstance == null) {
			mInstance = new Session();
		}
		return mInstance;
	}
	
	public User mUser = null; //user information, null if not logged in
	public String mRegisterToken = null; //register token, null if not registered
	public String mVerifyCompanyToken = null;
	public String mFindPasswordToken = null; //find password token, null if not reset password
	public String mBindMobileToken = null; //bind mobile token, null if not bind
	public String mBankCardVerifyToken = null; //bank card verify token, null if not verify
	public String mWechatTempToken = null; //wechat temp token, null if not
	public String mWechatCode = null; //wechat code, null if not
	public boolean mIsLoginByWechat = false;
	
	public List<Category> mAllCategories = null; //all category
	public List<Category> mCategories = null; //home category
	public List<String> mCategoryNames = null;
	public LocationInfo mLocation = null;
	public String mLbsCity = null;
	public String mCity = null;
	public List<String> mAreas = null;
	public Map<String, List<String>> mBusinessMap = null;
	public Map<String, String> mErrorMap = null; //error map
	
	public String mPicturePath = null;
	public String mVoicePath = null;
	public String mPlayPath = null;

	public String mCurrentLoginName = null;
	
	@Deprecated
	public boolean mRefreshHome = false; //标记首页资讯是否需要刷新,true -> refresh
	public boolean mRefreshMessage = false; //标记消息页是否需要刷新,true -> refresh
	public boolean mRefreshOrder = false; //标记订单页是否需要刷新,true -> refresh
	public boolean mNeedGetCacheMessage = false; //标记本地聊天信息是否需要获取
	
	public List<ServiceInfo> mWaitPayServices = null;
	
	public int mGotoOrderPageTag = 0; //首页发布提问引导进来标记
	public int mSystemMessageNumber = 0;
	public int mPreviousSystemMessageNumber = 0;
	
	public List<TalkMessage> mTalkMessageList = null;
	public int mPreviousUserMessageNumber = 0;
	public User mCurrFromUserInfo = null;
	
	public String mPushUserId = null;
	public String mPushChannelId = null;
	
	public String mVerifyUserRealName = null;
	public boolean mVerifyCompany = false;
	
	public boolean mIsPKU = false;
	public String mAPKName = null;
	/**
	 * Holds a Class, not a fragment instance, so the caller creates the home fragment from it.
	 */
	public Class<?> mHomeFragment = null;
	/**
	 * Stays View.GONE until init switches it to VISIBLE.
	 */
	public int mInsertSiteVisibility = View.GONE;
	public String mSocialAppkeyForWechat = null;
	public String mSocialAppkeyForQQ = null;
	public String mSocialAppkeyForSina = null;
	public int[] mSocialImageResIds = null;
	public int[] mSocialTextResIds = null;
	public int getType = 0;
	public int getPublishType = 0;
	public boolean isWeChat = false;
	public String questionFlag = null;
	public boolean isResponseFlag = false;
	public long responseRequirementId = 0;
	public long responseCategoryId = 0;
	public int getFoundSearchFlag = 0;
	public int getNewMessageNum = 0;
	public int getSelectUserType = 0;
	public boolean getIntentFindPwdFlag = false;
	
	public boolean isFoundRequestFlag = false;
	public boolean wantHint = false;
	public boolean serviceHint = false;
	public boolean activityHint = false;
	public boolean courseHint = false;
	public boolean questionHint = false;
	public boolean isMyPublishFlag = false;
	
	public boolean isOperatonSuccess = false;
	public Bundle mySelfMessage = null;
	public boolean netEaseNotiFlag = false;
	public boolean loginFlag = false;

	public SparseArray<NameLinkPair> mLinkSparseArray = null;
	
	
	
	/**
	 * Counts as logged in only when both are present, a non-empty access token and a User; a token
	 * without a user, or a user without a token, reads as logged out.
	 */
	public boolean isLogin() {
		return !StringUtils.isEmpty(mAccessToken) && mUser != null;
	}
	
	/**
	 * Clears the tokens, current user, push ids, pending payments and chat state. The categories,
	 * location, file paths, per-build settings, refresh flags and the previous-message counters
	 * are left as they were, so they survive a logout.
	 */
	public void logout() {
		mUser = null;
		mAccessToken = null;
		mRegisterToken = null;
		mVerifyCompanyToken = null;
		mFindPasswordToken = null;
		mBindMobileToken = null;
		mBankCardVerifyToken = null;
		mWechatTempToken = null;
		mWechatCode = null;
		mIsLoginByWechat = false;
		mCurrentLoginName = null;
		mWaitPayServices = null;
		mSystemMessageNumber = 0;
		mTalkMessageList = null;
		mCurrFromUserInfo = null;
		mPushUserId = null;
		mPushChannelId = null;
		mVerifyUserRealName = null;
		mVerifyCompany = false;
	}

	/**
	 * The deletion runs on a new thread that is never joined, so this returns before the folders
	 * are gone. If init has not run, the three paths are still null when they are passed on.
	 */
	public void destory() {
		//delete image/voice folder
		new Thread(new Runnable() {
			public void run() {
				FileUtils.deleteFileDir(mPicturePath);
				FileUtils.deleteFileDir(mVoicePath);
				FileUtils.deleteFileDir(mPlayPath);
			}
		}).start();
	}

	@Override
	public void init(Activity activity) {
		super.init(activity);
		
		mErrorMap = LocalUtils.initErrorMap(activity);
		
		// The returned array is read by index as picture, voice and play folder, so it must hold
		// at least three entries.
		String[] pathes = LocalUtils.initFilePath(activity);
		mPicturePath = pathes[0];
		mVoicePath = pathes[1];
		mPlayPath = pathes[2];

		// Settings for this build: it is flagged as the PKU variant, uses PKUIEHomeFragment as its
		// home screen, and shows the insert-site views.
		mIsPKU = true;
		mAPKName = "urmingpkuie";
		mHomeFragment = PKUIEHomeFragment.class;
		mInsertSiteVisibility = View.VISIBLE;
		mSocialAppkeyForWechat = "YOUR_WECHAT_APP_ID";
		mSocialAppkeyForQQ = "";
		mSocialAppkeyForSina = "YOUR_SINA_APP_KEY";
		// The two arrays are parallel, and index i of the images pairs with index i of the texts:
		// WeChat friend, WeChat circle, Sina, SMS. To add a share target, add to both arrays in
		// the same position.
		mSocialImageResIds = new int[] { R.drawable.share_wechat_friend_selector, R.drawable.share_wechat_circle_selector, R.drawable.share_sina_selector, R.drawable.share_sms_selector };
		mSocialTextResIds = new int[] { R.string.share_wechat_friend, R.string.share_wechat_circle, R.string.share_sina_weibo, R.string.share_sms };
		
	}
	
}
