/*
 * Animated radar scan made of five fixed concentric circles around the view center. While
 * searching is on, it also draws a sweep-gradient disc rotated about a pivot 125 px above the
 * bottom edge. A Handler tick about every 10 ms advances degrees, adds that rotation to the shared
 * matrix and invalidates. onDraw applies the matrix to the canvas and clears it after drawing the
 * disc. w and h come from onMeasure.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.eltenex.pkuie.R;

public class RadarView extends View {
	private int w, h;

	private int degrees; // 当前旋转角度
	private Paint mPaintLine; // 画笔，画线和雷达区域边框
	private Paint mPaintSolid; // 画笔，填充雷达区域颜色
	private Matrix matrix; // 旋转矩阵
	private boolean isSearching = false; // 是否开始扫描搜索

	private Handler mHandler = new Handler(); // 延时器，每隔10毫秒执行
	private Runnable mRunnable = new Runnable() { // 具体延时操作，每次加1度

		@Override
		public void run() { // 每次run()都是旋转一个角度，并刷新界面。

			// postRotate composes with rotations not yet cleared by onDraw, so the drawn angle is
			// the sum of degrees values since the last reset; with one tick per frame that is the
			// current degrees.
			degrees = degrees + 1;
			matrix.postRotate(degrees, w / 2, h - 125);
			invalidate();
			mHandler.postDelayed(mRunnable, 10L); // 每隔十毫秒执行一次触发
		}
	};

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundResource(R.drawable.ic_radar_bg);
		initPaint();
		// Starts a roughly 10ms tick that re-posts itself whether or not searching is on. The
		// callback is removed when detached from the window and posted again when attached.
		mHandler.postDelayed(mRunnable, 10L);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 10L);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		w = getMeasuredWidth();
		h = getMeasuredHeight();
	}

	/** 初始化画笔 **/
	private void initPaint() {
		/** 画笔，画线和雷达区域边框 **/
		mPaintLine = new Paint();
		mPaintLine.setColor(Color.parseColor("#CCA1A1A1"));
		mPaintLine.setStrokeWidth(1f);
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStyle(Paint.Style.STROKE);
		/** 画笔，填充雷达区域颜色 **/
		mPaintSolid = new Paint();
		mPaintSolid.setAntiAlias(true);
		mPaintSolid.setStyle(Paint.Style.FILL);
		matrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/** 画雷达背景的5个同心圆圈 **/
		canvas.drawCircle(w / 2, h / 2, w / 9, mPaintLine);
		canvas.drawCircle(w / 2, h / 2, w * 3 / 14, mPaintLine);
		canvas.drawCircle(w / 2, h / 2, w * 5 / 16, mPaintLine);
		canvas.drawCircle(w / 2, h / 2, w * 8 / 18, mPaintLine);
		canvas.drawCircle(w / 2, h / 2, w * 12 / 22, mPaintLine);

		/** 填充雷达扫描颜色，扇形渐变色 **/
		Shader mShader = new SweepGradient(w / 2, h - 125, 0, Color.parseColor("#33FFFFFF"));
		mPaintSolid.setShader(mShader);
		// Set after the circles, so only the disc is rotated.
		canvas.setMatrix(matrix);

		/** 画雷达扇形 **/
		if (isSearching) {
			canvas.drawCircle(w / 2, h - 125, w * 9 / 11, mPaintSolid);
			// Clearing makes the next frame rotate only by ticks after this draw; while not
			// searching the matrix keeps accumulating.
			matrix.reset();
		}

	}

	// 设置扫描
	public void setSearching(boolean status) {
		this.isSearching = status;
		invalidate();
	}

	// 当前扫描状态
	public boolean getSearchStatus() {
		return isSearching;
	}
}
