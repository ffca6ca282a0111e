/*
 * Shows text supplied by the caller at the centre of the ring in place of the percentage, while
 * the arc still follows setProgress.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度条，中间显示指定文字（如"12人"）
 */
public class RoundProgressBarText extends RoundProgressBar {

    private String mText;

    public RoundProgressBarText(Context context) {
        super(context);
    }

    public RoundProgressBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected String getCenterText() {
        // This is null until setText is called, and the parent then draws no label.
        return mText;
    }
}
