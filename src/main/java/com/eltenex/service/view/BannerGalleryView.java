/*
 * Auto-rotating image banner built on Gallery. start stores the URLs and settings, installs an
 * adapter that reports Integer.MAX_VALUE items when there is more than one image, creates one dot
 * per image and selects a far-middle position. A Handler task simulates a right key press every
 * mSwitchTime ms; a touch pauses it, lifting the finger restarts it, and detaching removes it.
 * Adapter positions are mapped back to image indexes with position % mUrls.length for clicks, dots
 * and image URLs.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.service.request.URL;

/**
 * 自动轮播的图片栏：按地址加载图片，定时翻到下一张，并在圆点布局中标出当前图片
 */
@SuppressWarnings("deprecation")
public class BannerGalleryView extends Gallery implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    public interface MyOnItemClickListener {
        /**
         * @param curIndex 被点击图片的下标
         */
        public void onItemClick(int curIndex);
    }

    private String[] mUrls;
    private int mDefaultRes;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private MyOnItemClickListener mListener;
    private final Handler mHandler = new Handler();
    /**
     * Advances one item through the same key handling as a D-pad right press, then reposts itself.
     * It keeps repeating until removeCallbacks is called.
     */
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public BannerGalleryView(Context context) {
        super(context);
    }

    public BannerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始显示并轮播
     *
     * @param context 上下文
     * @param urls 图片地址（相对图片服务器）
     * @param defImages 加载中和加载失败时显示的图片，取第一张
     * @param switchTime 轮播间隔（毫秒）
     * @param ovalLayout 圆点布局，可为null
     * @param focusedId 当前圆点图片
     * @param normalId 其他圆点图片
     */
    public void start(Context context, String[] urls, int[] defImages, int switchTime,
            LinearLayout ovalLayout, int focusedId, int normalId) {
        mUrls = urls;
        // Only the first default image is used; with null or empty defImages the resource id is 0.
        mDefaultRes = defImages != null && defImages.length > 0 ? defImages[0] : 0;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        // No spacing and full opacity for unselected items make neighbouring images look like one
        // strip. Sound effects are disabled so the timer's simulated key presses stay silent.
        setSpacing(0);
        setUnselectedAlpha(1f);
        setSoundEffectsEnabled(false);
        setAdapter(new ImageAdapter(context));
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            // The dot margin is 3 dp in pixels; at density 2 that gives 6 px on each side. Dots
            // get their images only in onItemSelected.
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < urls.length; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                mOvalLayout.addView(dot, params);
            }
        }
        // 多张时从中间开始，左右都能无限滑动
        setSelection(urls.length > 1 ? urls.length * 1000 : 0);
        startTimer();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    private void startTimer() {
        mHandler.removeCallbacks(mSwitchTask);
        // Removing first ensures only one copy of the task is pending. The timer runs only with
        // more than one URL and a positive interval.
        if (mUrls != null && mUrls.length > 1 && mSwitchTime > 0) {
            mHandler.postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 一次只翻一张
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Turns a fling into a single key step instead of momentum scrolling. Positive velocityX
        // (finger moving right) shows the previous image, and returning true consumes the event.
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指按住时暂停轮播
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mSwitchTask);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The timer restarts only on UP or CANCEL; other actions such as MOVE leave it paused.
            startTimer();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task once the view leaves the window, so it no longer reposts
        // itself.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // Reports the image index rather than the adapter position; with 3 URLs, position 3001
            // maps to index 1.
            mListener.onItemClick(position % mUrls.length);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mOvalLayout == null) {
            return;
        }
        // With 3 URLs, the starting position 3000 gives index 0, so the first dot is highlighted.
        // Every dot is reset on each selection.
        int index = position % mUrls.length;
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            ((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == index ? mFocusedId : mNormalId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private class ImageAdapter extends BaseAdapter {
        private final Context mContext;

        ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // With more than one image, the count is effectively endless, so the start position
            // length*1000 sits far from both ends. One image keeps its real count, and the timer
            // never runs.
            return mUrls.length > 1 ? Integer.MAX_VALUE : mUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return mUrls[position % mUrls.length];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Reuses convertView when given. A new view fills the gallery cell and centre-crops
            // its image.
            if (imageView == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Requests the image-server base URL plus the relative path and an "@500w" suffix,
            // with mDefaultRes passed for both the placeholder and error images.
            ImageUtils.displayImage(mContext, URL.NEW_IMAGE_URL.getUrl() + getItem(position) + "@500w",
                    imageView, mDefaultRes, mDefaultRes);
            return imageView;
        }
    }
}
