/*
 * Stores the result of a login in the shared Session and decides whether cached message and order
 * state must be reset. Social logins go through the mobile path with no number, then save the
 * access token in preferences. Both paths first call onGetUserInfo, which records the user and
 * token before running the location and push id updates. clearUnreadMessageNumber zeroes the
 * message counters and broadcasts the clear_unread_msg_number action.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.service.Session;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.utils.PreferenceUtils;

public abstract class BaseGetUserActivity extends BaseTaskActivity {
	
	protected void onGetUserInfoBySocial(final LoginSuccessData data){
		onGetUserInfoByMobile(data, null);
		(new PreferenceUtils(this)).saveAccessTokenFromWechatLogin(data.accessToken);
	}
	
	protected void onGetUserInfoByMobile(final LoginSuccessData data, final String mobile){
		onGetUserInfo(data);
		final Session session = getSession();
		// With no previous login name and no WeChat session, this counts as a first login:
		// messages are reset, but mRefreshOrder is left as it was.
		if(StringUtils.isEmpty(session.mCurrentLoginName) && !session.mIsLoginByWechat){
			session.mRefreshMessage = true;
			session.mTalkMessageList = null;
			session.mSystemMessageNumber = 0;
			clearUnreadMessageNumber();
		}else{
			boolean refresh = false;
			if(!StringUtils.isEmpty(mobile) && !mobile.equals(session.mCurrentLoginName)){//判断手机号是否在切换
				refresh = true;
			}
			// A session that was a WeChat login also forces a refresh, even when the number is
			// unchanged.
			refresh = refresh || session.mIsLoginByWechat;
			if(refresh){
				session.mRefreshMessage = true;
				session.mTalkMessageList = null;
				session.mRefreshOrder = true;
				clearUnreadMessageNumber();
			}
		}
	}
	
	protected void onGetUserInfo(final LoginSuccessData data){
		getSession().mUser = data.user;
		getSession().mAccessToken = data.accessToken;
		updateUserLocation();
		updatePushId();
	}
	
	private void clearUnreadMessageNumber(){
		final Session session = getSession();
		session.mSystemMessageNumber = 0;
		session.mPreviousSystemMessageNumber = 0;
		session.mTalkMessageList = null;
		session.mPreviousUserMessageNumber = 0;
		session.mCurrFromUserInfo = null;
		final Intent intent = new Intent("com.eltenex.service.action.clear_unread_msg_number");
		sendBroadcast(intent);
	}
	
}
