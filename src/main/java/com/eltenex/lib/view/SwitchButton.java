/*
 * A pill-shaped toggle, green with the knob right when open and gray with the knob left when
 * closed. Clicks go through performClick, which flips mOpen, repaints, then tells the listener;
 * setButtonOpen and setButtonClose only set state and repaint.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并回调OnSwitchListener；setButtonOpen/setButtonClose只改显示不回调
 */
public class SwitchButton extends View {

	public interface OnSwitchListener {
		/**
		 * @param view 被点击的开关
		 * @param isOpen 切换后的状态
		 */
		public void onSwitch(View view, boolean isOpen);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOpen;
	private OnSwitchListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so a tap reaches performClick.
		setClickable(true);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	public void setButtonOpen() {
		mOpen = true;
		invalidate();
	}

	public void setButtonClose() {
		mOpen = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		mOpen = !mOpen;
		invalidate();
		if (mListener != null) {
			mListener.onSwitch(this, mOpen);
		}
		// Any OnClickListener runs after the switch listener has seen the new state.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default 50×30dp, e.g. 100×60px at density 2; resolveSize keeps to an exact or at-most
		// size from the parent.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mOpen ? 0xFF4CD964 : 0xFFDDDDDD);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		// Centering the knob one radius in from an end keeps it inside the rounded track.
		float cx = mOpen ? getWidth() - radius : radius;
		// Two pixels smaller than the track's radius, leaving a thin colored ring.
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
