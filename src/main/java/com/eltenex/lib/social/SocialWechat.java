/*
 * Shares a webpage link to WeChat chat or to the friend circle through the WeChat SDK. onCreate
 * must run first to create and register mIWXAPI. Both public methods go through share, which
 * stores the title, text, URLs and default bitmap in fields. The scene value, 0 or 1, is saved for
 * later. An image is then resolved and posted to mHandler, and startShare builds the request from
 * those fields. All share data lives in instance fields, so a second share started before the
 * first image arrives overwrites them. The pending request is then sent with the newer data.
 */
package com.eltenex.lib.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;

/**
 * 分享到微信
 *
 */
public class SocialWechat {
	protected static final int MESSAGE_GET_BITMAP_COMPLETE = 1;
	/** 微信 */
    private IWXAPI mIWXAPI = null;
    /**
     * This holds the scene passed to share. The WeChat request reads it later, after the image
     * callback.
     */
    private int mWechatType = 0;
    /** 上下文 */
    private Context mContext = null;
    /** 分享的标题 */
    private String mTitle = null;
    /** 分享的描述 */
    private String mDescription = null;
    /** 分享的图片路径 */
    private String mImageUrl = null;
    /** 分享的网址 */
    private String mTargetUrl = null;
    /** 默认分享的图片 */
    private Bitmap mDefaultShareImage = null;
    
    public void onCreate(Context context, String wechatApiKey) {
    	mContext = context;
    	// The final false argument turns off signature checking in the SDK factory.
    	mIWXAPI = WXAPIFactory.createWXAPI(context, wechatApiKey, false);
    	mIWXAPI.registerApp(wechatApiKey);
    }
    
    /**
     * 分享到微信
     * 
     * @param shareTitle
     *            分享的标题
     * @param shareContent
     *            分享的内容
     * @param shareImageUrl
     *            图片的地址. 如果为空,则使用默认图片
     * @param shareUrl
     *            分享出去的网址
     */
    public void shareToWechat(String shareTitle, String shareContent, String shareImageUrl, String shareUrl,
    		Bitmap defaultShareImage) {
        // Scene 0 is copied into req.scene by startShare.
        share(shareTitle, shareContent, shareImageUrl, shareUrl, defaultShareImage, 0);
    }

    /**
     * 分享到微信朋友圈
     * 
     * @param shareTitle
     *            分享的标题
     * @param shareContent
     *            分享的内容
     * @param shareImageUrl
     *            图片的地址. 如果为空,则使用默认图片
     * @param shareUrl
     *            分享出去的网址
     */
    public void shareToCircle(String shareTitle, String shareContent, String shareImageUrl, String shareUrl,
    		Bitmap defaultShareImage) {
        // Scene 1 is copied into req.scene by startShare.
        share(shareTitle, shareContent, shareImageUrl, shareUrl, defaultShareImage, 1);
    }
    
    private void share(String shareTitle, String shareContent, String shareImageUrl, String shareUrl,
    		Bitmap defaultShareImage, int wechatType) {
    	mTitle = shareTitle;
    	mDescription = shareContent;
    	mImageUrl = shareImageUrl;
    	mTargetUrl = shareUrl;
    	mDefaultShareImage = defaultShareImage;
    	
        getWechatShareBitmap(wechatType);
    }
    
    /**
     * 获取微信分享的图片
     */
    private void getWechatShareBitmap(int wechatType) {
    	// The scene is stored before any image load, because startShare runs later from the
    	// handler and reads it from the field.
    	mWechatType = wechatType;
    	
		if (StringUtils.isEmpty(mImageUrl)) {
			// An empty or null URL skips loading, and the default bitmap is posted straight away.
			mHandler.obtainMessage(MESSAGE_GET_BITMAP_COMPLETE, mDefaultShareImage).sendToTarget();
		} else {
			ImageUtils.loadImage(mContext, mImageUrl, new ImageUtils.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(String imageUri, Bitmap loadedImage) {
					// A failed load gives null, which is replaced with the default bitmap from the
					// field.
					loadedImage = loadedImage == null ? mDefaultShareImage : loadedImage;
					
					mHandler.obtainMessage(MESSAGE_GET_BITMAP_COMPLETE, loadedImage).sendToTarget();
				}
			});
		}
	}
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == MESSAGE_GET_BITMAP_COMPLETE) {
    			startShare((Bitmap) msg.obj);
    		}
    	}
    };
    
    /**
     * 开始分享
     * 
     * @param bitmap
     *            分享的图片
     */
    private void startShare(Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mTargetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDescription;

        // The resolved bitmap, loaded or default, becomes the message thumbnail.
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, is the transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = mWechatType;
        mIWXAPI.sendReq(req);
    }
    
}
