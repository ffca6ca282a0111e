/*
 * Builds a title bar as a RelativeLayout with a background drawable, an image at the left and a
 * white title TextView at the right. The two-argument constructor puts a clickable close icon at
 * the left, and the three-argument one puts a logo there. Both end with setText, which replaces
 * the right-hand TextView whenever the text changes.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题显示组件
 */
public final class UPTitleView extends RelativeLayout {

    /**
     * Last text shown; setText compares against it to skip rebuilding the view.
     */
    private String mText = null;

    private TextView mTextView = null;

    /**
     * 上下文环境
     */
    private Context mContext = null;

    /**
     * 标题栏的样式
     * <li>0：显示关闭按钮的样式（默认）
     */
    private int mType = 0;

    /**
     * 标题栏构造函数，将一个标题TextView和关闭按钮组装到布局中
     * 
     * @hide
     */
    public UPTitleView(Context context, String title) {
        super(context);

        mContext = context;

        // 标题栏背景图
        setBackgroundDrawable(com.unionpay.uppay.util.b.a(mContext).n.a(1026));

        // Stays null unless mType is 0, and the icon is applied only when it is non-null.
        Drawable imgCancel = null;

        if (mType == 0) {
            // 默认加载关闭按钮
            imgCancel = com.unionpay.uppay.util.h.a(mContext,
                    com.unionpay.uppay.util.h.m);

            Log.d("uppay",
                    "******Width:" + imgCancel.getIntrinsicWidth() + ",heighth:"
                            + imgCancel.getIntrinsicHeight());
        }

        // The same ImageView gets the click listener whether or not an icon was loaded.
        ImageView iv = new ImageView(mContext);

        // 添加关闭按钮点击的监听动作
        iv.setOnClickListener(new v(this));

        if (imgCancel != null)
            iv.setBackgroundDrawable(imgCancel);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                com.unionpay.uppay.model.b.b, com.unionpay.uppay.model.b.b);
        // RelativeLayout treats -1 as TRUE for these verb rules, so the icon is left-aligned and
        // vertically centered.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.leftMargin = com.unionpay.uppay.util.c.a(com.unionpay.uppay.util.l.cg);

        addView(iv, lp);

        setText(title);
    }

    /**
     * 标题栏构造函数，将一个标题TextView和左侧图标组装到布局中
     * 
     * @hide
     */
    public UPTitleView(Context context, String title, byte style) {
        super(context);

        mContext = context;

        com.unionpay.uppay.model.a_2 bean = com.unionpay.uppay.util.b.a(mContext);

        // 标题栏背景图
        setBackgroundDrawable(bean.n.a(1026));

        ImageView fileView = new ImageView(mContext);

        Drawable fileLogo = bean.n.a(1027);
        fileView.setBackgroundDrawable(fileLogo);

        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                com.unionpay.uppay.model.b.c, com.unionpay.uppay.model.b.b);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp0.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        lp0.leftMargin = com.unionpay.uppay.model.b.p;

        addView(fileView, lp0);

        setText(title);
    }

    /**
     * 设置标题栏显示的文字
     * 
     * @hide
     */
    public final void setText(String text) {
        // An equal title returns early and keeps the existing TextView. On the first call mText is
        // null, so the view is always built.
        if (mText != null && mText.equals(text)) {
            return;
        } else {
            // The previous title carries id 1000, so it is found and removed before a new one is
            // added. Without this, each change would stack another TextView.
            TextView tv = (TextView) findViewById(1000);
            if (tv != null) {
                Log.e("uppay", "remove view from ");
                removeViewInLayout(tv);
            }
        }

        mText = text;

        mTextView = new TextView(mContext);
        mTextView.setTextSize(com.unionpay.uppay.util.c
                .c(com.unionpay.uppay.util.l.bO));// 设置文字大小

        mTextView.setTextColor(Color.WHITE);
        mTextView.setId(1000);
        mTextView.setText(mText);

        /** 挂到右边布局 */
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (mTextView.getPaint().measureText(text) + 2),
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The width set above is the measured text width plus 2 pixels, truncated: a measure of
        // 87.6 gives 89. The view is pinned right and centered vertically.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        lp.rightMargin = com.unionpay.uppay.model.b.p;

        addView(mTextView, lp);
    }

}
