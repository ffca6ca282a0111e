/*
 * Scales the whole view, not the image matrix, in response to pinch and double-tap gestures. Both
 * gestures go through zoom, which clamps the scale and sets the pivot at the gesture point. mScale
 * is the only state, and it carries the current scale from one gesture to the next.
 */
package com.eltenex.lib.view.gestureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可手势操作的图片控件：双指缩放（1到4倍，以手指中心为原点），双击在原大和2倍之间切换。
 */
public class GestureImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mTapDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is multiplicative: at mScale 3 with a factor of 1.5 the result is 4.5,
				// which zoom clamps to 4.
				zoom(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown keeps the detector receiving the rest of the gesture,
				// which it needs in order to recognise a double tap.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any scale above 1, such as 1.3 or 4, goes back to 1; only a scale of exactly 1
				// zooms to 2.
				zoom(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	private void zoom(float scale, float focusX, float focusY) {
		mScale = Math.max(1f, Math.min(scale, MAX_SCALE));
		setPivotX(focusX);
		setPivotY(focusY);
		setScaleX(mScale);
		setScaleY(mScale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mTapDetector.onTouchEvent(event);
		// Every event is consumed, so the move and up events keep reaching both detectors.
		return true;
	}
}
