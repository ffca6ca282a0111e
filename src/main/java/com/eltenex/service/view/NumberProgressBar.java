/*
 * Horizontal bar that draws a reached line, the percentage text, then an unreached line. The text
 * slides with progress so it never overlaps either line. Measured height is the text height plus
 * vertical padding.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 横向进度条，已完成部分与未完成部分之间显示百分比数字
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFFFF6E40;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private double mProgress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 百分比，0-100
     */
    public void setProgress(double progress) {
        // Clamped to 0–100, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is ascent-to-descent of the text plus vertical padding; width takes the default
        // size from the spec.
        int height = (int) (mPaint.descent() - mPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // "0.#" keeps at most one decimal; 42.26 gives "42.3%" and 50.0 gives "50%".
        String text = new DecimalFormat("0.#").format(mProgress) + "%";
        float textWidth = mPaint.measureText(text);
        float gap = 3 * mDensity;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The text block (text plus a gap each side) slides across the remaining width. With a 300
        // px track, 30 px text, 3 px gaps (density 1) and 50%, it starts at left+(300-30-6)/2 =
        // left+132.
        float textStart = left + (right - left - textWidth - 2 * gap) * (float) mProgress / 100;
        mPaint.setStrokeWidth(2 * mDensity);
        if (textStart > left) {
            mPaint.setColor(REACHED_COLOR);
            canvas.drawLine(left, centerY, textStart, centerY, mPaint);
        }
        mPaint.setColor(REACHED_COLOR);
        // The baseline offset centres the text vertically on centerY.
        canvas.drawText(text, textStart + gap, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        float unreachedStart = textStart + textWidth + 2 * gap;
        // At 100%, unreachedStart equals right, so no grey line is drawn.
        if (unreachedStart < right) {
            mPaint.setColor(UNREACHED_COLOR);
            canvas.drawLine(unreachedStart, centerY, right, centerY, mPaint);
        }
    }
}
