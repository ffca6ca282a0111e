/*
 * Vertical index strip of 24 labels, two string resources then 22 capital letters, drawn in equal
 * slots. A touch down or move turns the finger's y into a slot and reports that label once per
 * change. Any other action clears the highlight and the remembered slot.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eltenex.library.R;

/**
 * 城市列表右侧的字母索引条：定位、热门、A-Z（无I、O、U、V），按下或滑过某个字母时回调
 */
public class LetterView extends View {

	public interface OnLetterClickListener {
		public void onLetterClick(String letter);
	}

	private final String[] mLetters;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterClickListener mListener;
	private int mChoose = -1;

	public LetterView(Context context) {
		this(context, null);
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String letters = "ABCDEFGHJKLMNPQRSTWXYZ";
		mLetters = new String[letters.length() + 2];
		mLetters[0] = context.getString(R.string.locate);
		mLetters[1] = context.getString(R.string.hot);
		for (int i = 0; i < letters.length(); i++) {
			mLetters[i + 2] = String.valueOf(letters.charAt(i));
		}
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnLetterClickListener(OnLetterClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / mLetters.length;
		// Text fills 80% of a slot but stays at most 12sp; a 480px view gives 20px slots and 16px
		// text.
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < mLetters.length; i++) {
			// ascent is negative, so this baseline puts the glyph's middle at the slot's middle.
			float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(mLetters[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. y 250 of height 480 → 250/480*24 = 12.5 → 12, which is "L".
		int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * mLetters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x22000000);
			// mChoose stops repeat callbacks while the finger stays in one slot, and the range
			// check ignores a drag past either end.
			if (index != mChoose && index >= 0 && index < mLetters.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onLetterClick(mLetters[index]);
				}
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			// Clearing the choice lets the same label fire again on the next touch.
			mChoose = -1;
			break;
		}
		// Returning true keeps the later move and up events coming to this view.
		return true;
	}
}
