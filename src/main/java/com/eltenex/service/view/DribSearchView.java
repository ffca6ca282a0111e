/*
 * Draws a magnifier that morphs into an underline as mProgress moves from 0 to 1. animateTo
 * cancels any running animation and animates mProgress from its current value to the target,
 * redrawing on each frame. Only an animation that finishes without being cancelled commits mState
 * and notifies OnChangeListener. Clicks reach OnClickSearchListener only while the committed state
 * is SEARCH, which still holds during an animation toward LINE.
 */
package com.eltenex.service.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标题栏搜索按钮：点击放大镜回调OnClickSearchListener；
 * changeLine()把放大镜变成输入框下划线，changeSearch()变回放大镜，动画结束后回调OnChangeListener
 */
public class DribSearchView extends View {

    public enum State {
        /** 放大镜 */
        SEARCH,
        /** 下划线 */
        LINE
    }

    public interface OnClickSearchListener {
        public void onClickSearch();
    }

    public interface OnChangeListener {
        public void onChange(State state);
    }

    private static final long DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * The committed state; it lags behind mProgress while an animation runs.
     */
    private State mState = State.SEARCH;
    /** 0 放大镜，1 下划线 */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnClickSearchListener mOnClickSearchListener;
    private OnChangeListener mOnChangeListener;

    public DribSearchView(Context context) {
        this(context, null);
    }

    public DribSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        mOnClickSearchListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void changeLine() {
        animateTo(State.LINE);
    }

    public void changeSearch() {
        animateTo(State.SEARCH);
    }

    @Override
    public boolean performClick() {
        if (mState == State.SEARCH && mOnClickSearchListener != null) {
            mOnClickSearchListener.onClickSearch();
        }
        return super.performClick();
    }

    private void animateTo(final State state) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current mProgress, so a reversal continues smoothly. For example,
        // cancelling at 0.4 and calling changeSearch animates 0.4→0 over the full 300 ms.
        mAnimator = ValueAnimator.ofFloat(mProgress, state == State.LINE ? 1f : 0f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag. cancel() also fires onAnimationEnd, and this flag stops a
            // replaced animation from committing its state or notifying the listener.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                mState = state;
                if (mOnChangeListener != null) {
                    mOnChangeListener.onChange(state);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float stroke = mPaint.getStrokeWidth();
        // The radius is a quarter of the shorter side, with the centre 2r from the right and r/2
        // above the middle. A 96x48 view gives r=12 and a centre of (72,18).
        float r = Math.min(w, h) / 4;
        float cx = w - r * 2;
        float cy = h / 2 - r / 2;
        // 放大镜圆圈随进度缩短，手柄随进度变淡
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // Sweep starts at 45° (lower right, where the handle joins) and shrinks with progress; at
        // 0.5 it draws 180°.
        canvas.drawArc(mOval, 45, 360 * (1 - mProgress), false, mPaint);
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        // 0.7071 is cos 45°, so (cx+d, cy+d) lies on the circle, and the handle runs outward to
        // 2.2 times that offset.
        float d = r * 0.7071f;
        canvas.drawLine(cx + d, cy + d, cx + d * 2.2f, cy + d * 2.2f, mPaint);
        // Restores full alpha for the underline and for the next frame's circle.
        mPaint.setAlpha(255);
        // 下划线从右向左伸长
        if (mProgress > 0) {
            // Runs along the bottom, inset by the stroke width, growing leftward from the right
            // edge. At progress 1 it spans from stroke to w - stroke.
            canvas.drawLine(w - stroke - (w - 2 * stroke) * mProgress, h - stroke, w - stroke, h - stroke, mPaint);
        }
    }
}
