/*
 * Holds the app keys, the default image, the window icons and labels, and the current share
 * content. A tap in the bottom share window is sent to the WeChat, Weibo or SMS path chosen by the
 * tapped label's string resource. onCreate must run after the init calls because it reads the
 * stored keys and the default image id. initShareContent must run before the window is shown
 * because the click handler reads the stored content. The QQ helper exists only when a QQ key was
 * set, and onNewIntent forwards to Weibo only after a Weibo share.
 */
package com.eltenex.lib.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.BottomShareView;
import com.eltenex.library.R;

/**
 * 分享入口：弹出底部分享窗口，按所选目标分享到微信好友、微信朋友圈、新浪微博或短信。
 * 使用顺序：initAppKey、initDefaultShareImage、initWindowResIds、onCreate，分享前initShareContent。
 */
public class SocialShare implements BottomShareView.OnBottomShareItemClickListener {
    private Activity mActivity;

    private String mWechatAppKey;
    private String mQQAppKey;
    private String mSinaAppKey;
    private int mDefaultImageResId;
    private String mDefaultImageName;
    private int[] mWindowImageResIds;
    private int[] mWindowTextResIds;

    private BaseSocial mBaseSocial;
    private Bitmap mDefaultShareImage;
    private SocialWechat mSocialWechat = new SocialWechat();
    private SocialSina mSocialSina = new SocialSina();
    /**
     * Stays null unless onCreate found a QQ key, which is why onDestroy checks it.
     */
    private SocialTencent mSocialTencent = null;
    /** 微博分享过才会有微博回调 */
    private boolean mHasSharedToSina = false;

    /** 分享内容 */
    private String mTitle;
    private String mContent;
    private String mContentWithUrl;
    private String mImageUrl;
    private String mPageUrl;

    public SocialShare(Activity activity) {
        mActivity = activity;
    }

    public void initAppKey(String wechatAppKey, String qqAppKey, String sinaAppKey) {
        mWechatAppKey = wechatAppKey;
        mQQAppKey = qqAppKey;
        mSinaAppKey = sinaAppKey;
    }

    /**
     * 分享内容没有图片时使用的默认图片
     * 
     * @param resId 图片资源
     * @param name 保存到本地时的文件名（不含扩展名）
     */
    public void initDefaultShareImage(int resId, String name) {
        mDefaultImageResId = resId;
        mDefaultImageName = name;
    }

    /**
     * 分享窗口的图标和文字，两个数组按下标对应
     */
    public void initWindowResIds(int[] imageResIds, int[] textResIds) {
        mWindowImageResIds = imageResIds;
        mWindowTextResIds = textResIds;
    }

    public void onCreate() {
        // Built from the default image id and name given to initDefaultShareImage, then handed to
        // the QQ helper.
        mBaseSocial = new BaseSocial(mActivity, mDefaultImageResId, mDefaultImageName);
        // Decoded once here and passed to each WeChat and Weibo share call.
        mDefaultShareImage = BitmapFactory.decodeResource(mActivity.getResources(), mDefaultImageResId);
        mSocialWechat.onCreate(mActivity, mWechatAppKey);
        // 未配置QQ的appkey时不用QQ
        if (!StringUtils.isEmpty(mQQAppKey)) {
            mSocialTencent = new SocialTencent();
            mSocialTencent.onCreate(mActivity, mQQAppKey, mBaseSocial);
        }
    }

    public void onDestroy() {
        if (mSocialTencent != null) {
            mSocialTencent.onDestroy();
        }
    }

    /**
     * 接收微博客户端返回的结果
     */
    public void onNewIntent(Intent intent) {
        if (mHasSharedToSina) {
            mSocialSina.onNewIntent(intent);
        }
    }

    /**
     * @param title 标题
     * @param content 分享内容
     * @param contentWithUrl 带网址的分享内容，用于微博和短信
     * @param imageUrl 图片地址，为空时用默认图片
     * @param pageUrl 分享的网址
     * @param publishName 发布人
     * @param money 价格
     * @param shareType 分享类型
     */
    public void initShareContent(String title, String content, String contentWithUrl, String imageUrl, String pageUrl,
            String publishName, double money, int shareType) {
        mTitle = title;
        mContent = content;
        mContentWithUrl = contentWithUrl;
        mImageUrl = imageUrl;
        mPageUrl = pageUrl;
    }

    /**
     * 同initShareContent，用于showShareSeclectWindow
     */
    public void initSeclectShareContent(String title, String content, String contentWithUrl, String imageUrl,
            String pageUrl, String publishName, double money, int shareType) {
        initShareContent(title, content, contentWithUrl, imageUrl, pageUrl, publishName, money, shareType);
    }

    public void showShareWindow() {
        new BottomShareView(mActivity, mWindowImageResIds, mWindowTextResIds, this).show();
    }

    public void showShareSeclectWindow() {
        showShareWindow();
    }

    @Override
    public void onBottomShareItemClick(int textResId) {
        // The clicked cell reports its label resource, so the window's text array must use these
        // string ids; any other id does nothing.
        if (textResId == R.string.share_wechat_friend) {
            // WeChat shares send the plain content with the page URL kept separate, while Weibo
            // and SMS use the text that already contains the URL.
            mSocialWechat.shareToWechat(mTitle, mContent, mImageUrl, mPageUrl, mDefaultShareImage);
        } else if (textResId == R.string.share_wechat_circle) {
            mSocialWechat.shareToCircle(mTitle, mContent, mImageUrl, mPageUrl, mDefaultShareImage);
        } else if (textResId == R.string.share_sina_weibo) {
            // Set before sharing so that the result Intent arriving through onNewIntent is passed
            // on to the Weibo helper.
            mHasSharedToSina = true;
            mSocialSina.shareToSinaWeibo(mActivity, mTitle, mContentWithUrl, mImageUrl, mDefaultShareImage, mSinaAppKey);
        } else if (textResId == R.string.share_sms) {
            // An smsto: URI with no number asks for an SMS composer, with the text filled in
            // through sms_body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", mContentWithUrl);
            mActivity.startActivity(intent);
        }
    }
}
