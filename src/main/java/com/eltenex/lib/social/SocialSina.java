/*
 * Shares text and an image to Sina Weibo through the Weibo SDK. shareToSinaWeibo stores the title,
 * text and image URL in fields. It creates and registers the API object on its first call only. If
 * the Weibo app is installed, it then resolves a bitmap. The bitmap is the default when the URL is
 * empty or the load returns null. It is posted to mHandler, which passes it to sendWeiboMessage on
 * the handler's thread. sendWeiboMessage picks a multi-message request (title, text, image) or a
 * text-only request, depending on the client's API level. Replies come back through onNewIntent
 * into mWeiboResponse.
 */
package com.eltenex.lib.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.library.R;

/**
 * 分享到新浪微博
 *
 */
public class SocialSina {
	protected static final int MESSAGE_GET_WEIBO_BITMAP_COMPLETE = 1;
	/** 微博 */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private String mTitle = null;
    /** 带url的描述信息 */
    private String mDescriptionWithUrl = null;
    /** 分享的图片路径 */
    private String mImageUrl = null;
    
    /**
     * 接收微博客户端返回的数据
     * 
     * @see {@link Activity#onNewIntent}
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        // This must be called only after shareToSinaWeibo has created mWeiboShareAPI, because the
        // field is null before then.
        mWeiboShareAPI.handleWeiboResponse(intent, mWeiboResponse);
    }

    /**
     * 分享到新浪微博
     * 
     * @param title 分享标题
     * @param shareContent 分享内容(字数有限制)
     * @param shareImageUrl 分享的图片链接
     * @param defaultShareImage 默认需要分享的图片
     */
    public void shareToSinaWeibo(Context context, String title, String shareContent, String shareImageUrl,
    		Bitmap defaultShareImage, String sinaApiKey) {
    	mTitle = title;
    	mDescriptionWithUrl = shareContent;
    	mImageUrl = shareImageUrl;
    	
    	if (mWeiboShareAPI == null) {
    		// The API key is used only on the first call. Later calls reuse the same API object
    		// whatever key they pass.
    		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, sinaApiKey);
            mWeiboShareAPI.registerApp();
        }

        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                }
            });
        } else {
        	getWeiboShareBitmap(context, defaultShareImage);
        }
    }
    
    private void getWeiboShareBitmap(final Context context, final Bitmap defaultShareImage) {
    	if (StringUtils.isEmpty(mImageUrl)) {
			// An empty or null URL skips the network, and the default bitmap is sent straight to
			// the handler.
			mHandler.obtainMessage(MESSAGE_GET_WEIBO_BITMAP_COMPLETE, defaultShareImage).sendToTarget();
		} else {
			ImageUtils.loadImage(context, mImageUrl, new ImageUtils.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(String imageUri, Bitmap loadedImage) {
					// A failed load yields null, which is replaced by the default so a bitmap is
					// always posted.
					loadedImage = loadedImage == null ? defaultShareImage : loadedImage;
					mHandler.obtainMessage(MESSAGE_GET_WEIBO_BITMAP_COMPLETE, loadedImage).sendToTarget();
				}
			});
		}
    }
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == MESSAGE_GET_WEIBO_BITMAP_COMPLETE) {
    			sendWeiboMessage((Bitmap) msg.obj);
    		}
    	}
    };
    
    private void sendWeiboMessage(Bitmap imageBitmap) {
        try {
            // Any exception thrown here is logged.
            if (mWeiboShareAPI.checkEnvironment(true) && mWeiboShareAPI.isWeiboAppSupportAPI()) {
                // The API level returned here decides the request type below.
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();

                // 支持多消息分享的客户端 API 版本
                if (supportApi >= 10351) {
                	sendMultiMessage(imageBitmap);

                } else {
                    // The single-message path sends only the description text. The title and
                    // bitmap are dropped.
                    sendSingleMessage();
                }
            }
        } catch (Exception e) {
            Log.e("SocialSina", "sendWeiboMessage failed", e);
        }
    }

    private void sendMultiMessage(Bitmap imageBitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.title = mTitle;
        textObject.text = mDescriptionWithUrl;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(imageBitmap);
        weiboMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as a string, tags the request transaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mWeiboShareAPI.sendRequest(request);
    }

    private void sendSingleMessage() {
        TextObject textObject = new TextObject();
        textObject.text = mDescriptionWithUrl;

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mWeiboShareAPI.sendRequest(request);
    }

	/**
	 * A reply with any nonzero error code, such as a cancel or a failure, is ignored silently.
	 */
	private IWeiboHandler.Response mWeiboResponse = new IWeiboHandler.Response() {
        @Override
        public void onResponse(BaseResponse baseResp) {
            // 0 表示分享成功
            if (baseResp.errCode == 0) {
                UIUtils.showNormalToast(R.string.share_success);
            }
        }
    };

}
