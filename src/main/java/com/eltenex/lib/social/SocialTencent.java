/*
 * Shares to QQ and Qzone through the Tencent SDK. onCreate must run before any share. It creates
 * the Tencent instance once and builds new QQShare and QzoneShare objects bound to the given
 * activity. onDestroy releases both share objects and nulls them, so sharing after onDestroy needs
 * another onCreate. Both share methods build their parameters in getShareParams and report to the
 * same mListener. When no image URL is given, they fall back to the path supplied by the
 * BaseSocial passed into onCreate.
 */
package com.eltenex.lib.social;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.eltenex.lib.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到 QQ / QQ空间
 *
 */
public class SocialTencent {
	/** QQ分享 */
	private static final int TYPE_QQ = 1;
	/** QQ空间 */
	private static final int TYPE_QZONE = 2;
	
    private Activity mActivity = null;
    private Tencent mTencent = null;
    private QQShare mQQShare = null;
    private QzoneShare mQzoneShare = null;
    private BaseSocial mBaseSocial = null;
    
    public void onCreate(Activity activity, String tencentApiKey, BaseSocial baseSocial) {
    	mActivity = activity;
    	mBaseSocial = baseSocial;
    	
    	// The Tencent instance and its API key are set only on the first onCreate; later calls
    	// reuse it.
    	if (mTencent == null) {
    		mTencent = Tencent.createInstance(tencentApiKey, mActivity.getApplicationContext());
    	}
    	
    	// The share objects are rebuilt on every onCreate so they hold the current activity and
    	// token.
    	mQQShare = new QQShare(activity, mTencent.getQQToken());
    	mQzoneShare = new QzoneShare(activity, mTencent.getQQToken());
    }
    
    public void onDestroy() {
        // The null checks make repeated onDestroy calls, or one before onCreate, a no-op.
        if (mQQShare != null) {
            mQQShare.releaseResource();
            mQQShare = null;
        }

        if (mQzoneShare != null) {
            mQzoneShare.releaseResource();
            mQzoneShare = null;
        }
    }
    
    /**
     * 分享到QQ
     * 
     * @param shareTitle
     *            分享的标题
     * @param shareContent
     *            分享的内容
     * @param shareUrl
     *            点击分享内容后在QQ里面显示的内容里面的第一个链接
     * @param shareImageUrl
     *            图片的地址. 如果为空,则使用默认图片
     */
    public void shareToQQ(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        // The bundle is built with TYPE_QQ, so a single image string goes under one of two keys.
        mQQShare.shareToQQ(mActivity, getShareParams(shareTitle, shareContent, shareUrl, shareImageUrl, TYPE_QQ),
				mListener);
    }

    /**
     * 分享到QQ空间
     * 
     * @param shareTitle
     *            分享的标题
     * @param shareContent
     *            分享的内容
     * @param shareUrl
     *            点击分享内容后在QQ里面显示的内容里面的第一个链接
     * @param shareImageUrl
     *            图片的地址. 如果为空,则使用默认图片
     */
    public void shareToQzone(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        // The bundle is built with TYPE_QZONE, so the image goes into a list.
        mQzoneShare.shareToQzone(mActivity, getShareParams(shareTitle, shareContent, shareUrl, shareImageUrl,
				TYPE_QZONE), mListener);
    }
    
    /**
     * 获取腾讯分享需要的数据
     * 
     * @param shareTitle
     *            分享标题
     * @param shareContent
     *            分享内容
     * @param shareUrl
     *            分享的网址
     * @param shareImageUrl
     *            分享的图片地址
     */
    private Bundle getShareParams(String shareTitle, String shareContent, String shareUrl, String shareImageUrl,
			                      int shareType) {
        // Title, summary and target URL are set the same way for both types; only the image entry
        // differs.
        Bundle params = new Bundle();

        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        
        if (shareType == TYPE_QQ) {
        	if (StringUtils.isEmpty(shareImageUrl)) {
        		params.putString("imageLocalUrl", mBaseSocial.getDefaultImagePath());
        	} else {
        		params.putString("imageUrl", shareImageUrl);
        	}
        	
		} else if (shareType == TYPE_QZONE) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			// The list always holds exactly one entry, either the default path or the given URL.
			if (StringUtils.isEmpty(shareImageUrl)) {
				imageUrls.add(mBaseSocial.getDefaultImagePath());
        	} else {
        		imageUrls.add(shareImageUrl);
        	}
			
			// The key name matches the QQ branch, but here the value is a string list.
			params.putStringArrayList("imageUrl", imageUrls);
		}

        return params;
    }

    private IUiListener mListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // A null response returns early, before the cast.
            if (null == response) {
                return;
            }
            
            try {
                JSONObject jsonResponse = (JSONObject) response;
                jsonResponse.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
        }
    };
}
