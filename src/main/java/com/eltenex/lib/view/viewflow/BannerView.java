/*
 * Extends ViewFlow so that it advances to the next child on a timer. Once a handler message is
 * posted, it snaps to the following screen and posts itself again after mDelayMillis. mAutoFlow
 * records whether that chain should run, so attaching to a window restarts it, while detaching or
 * stopAutoFlow removes the pending messages.
 */
package com.eltenex.lib.view.viewflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

/**
 * 广告栏滚动图控件
 * 
 *
 */
public class BannerView extends ViewFlow {
	private static final int MESSAGE_FLOW = 0x100;

	private int mDelayMillis = 3000;

	private boolean mAutoFlow = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps from the last child back to the first: with 4 children, screen 3 goes to (3 +
			// 1) % 4 = 0.
			snapToScreen((mCurrentScreen + 1) % getChildCount());
			mHandler.sendEmptyMessageDelayed(MESSAGE_FLOW, mDelayMillis);
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, int sideBuffer) {
		super(context, sideBuffer);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置切换事件间隔
	 * 
	 * @param delayMillis
	 */
	public void setDelayMillis(int delayMillis) {
		// Only messages posted after this call use the new delay; one already queued keeps the old
		// one.
		this.mDelayMillis = delayMillis;
	}

	public void startAutoFlow() {
		// Each call starts another self-repeating chain. stopAutoFlow removes all of them, and so
		// does leaving the window; coming back to it starts one again.
		mAutoFlow = true;
		mHandler.sendEmptyMessageDelayed(MESSAGE_FLOW, mDelayMillis);
	}

	public void stopAutoFlow() {
		mAutoFlow = false;
		if (mHandler != null) {
			mHandler.removeMessages(MESSAGE_FLOW);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			mHandler.removeMessages(MESSAGE_FLOW);
			mHandler.sendEmptyMessageDelayed(MESSAGE_FLOW, mDelayMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(MESSAGE_FLOW);
		super.onDetachedFromWindow();
	}
}
