/*
 * Lays out a hidden header above a content view and turns a downward drag from the top of the
 * content into a refresh. onInterceptTouchEvent watches each gesture and claims it once the finger
 * moves down past the touch slop while isReadyForPull is true. onTouchEvent then grows the header
 * to half the drag distance and, on release, either starts a refresh or collapses the header.
 * While a refresh runs, touch handling stays off until the owner calls onRefreshComplete.
 */
package com.eltenex.lib.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新基类：竖直的LinearLayout，上面是下拉头，下面是可刷新的View。
 * 可刷新的View在顶部时向下拉，拉过下拉头高度后松开即进入刷新状态并回调OnRefreshListener。
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新监听 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 最后一项可见监听 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** 拉动距离与下拉头高度之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	/** 下拉头刷新时的高度，单位px */
	private final int mHeaderHeight;
	/**
	 * Minimum downward move, in pixels, before a gesture counts as a pull rather than a tap or a
	 * small jitter.
	 */
	private final int mTouchSlop;

	/** 下拉头当前高度 */
	private int mCurrentHeaderHeight = 0;
	/**
	 * Y position of the ACTION_DOWN that began the gesture; header height is measured from here,
	 * not from the point where the slop was crossed.
	 */
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels. At density 2 the threshold is 120px, which takes a 240px drag because of
		// FRICTION.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		// Height 0 keeps the header hidden until a drag or setRefreshing gives it height.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor, so a subclass's own field initializers have not yet run
		// when it builds the view.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the content fill whatever space the header leaves.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 下拉头的文字设置 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 进入刷新状态并回调OnRefreshListener
	 */
	public final void setRefreshing() {
		// Repeat calls during a refresh do nothing, so the listener fires once per refresh.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.refreshing();
		// Pins the header at exactly the threshold height, whatever height the drag reached.
		setHeaderHeight(mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * 刷新完成，收起下拉头
	 */
	public void onRefreshComplete() {
		// The owner must call this after each refresh; until then touches are ignored and the
		// header stays open.
		mRefreshing = false;
		mHeaderLayout.reset();
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move counts. Upward moves, and pulls while the content is not at its
			// top, leave the event to the child.
			if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child so that it reaches
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || !mIsBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, floored at zero. Dragging 100px below the start gives a
			// 50px header; dragging back above the start gives 0.
			int height = Math.max(0, (int) ((event.getY() - mInitialMotionY) / FRICTION));
			setHeaderHeight(height);
			if (height >= mHeaderHeight) {
				mHeaderLayout.releaseToRefresh();
			} else {
				mHeaderLayout.reset();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Release decides by the last height set. At or above the threshold a refresh starts;
			// below it the header collapses and its label resets.
			if (mCurrentHeaderHeight >= mHeaderHeight) {
				setRefreshing();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		mCurrentHeaderHeight = height;
		// Reassigning the changed params makes the layout run a new pass so the new height shows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
		params.height = height;
		mHeaderLayout.setLayoutParams(params);
	}

	/**
	 * 下拉头：图标、状态文字和最近更新时间
	 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final ImageView mImageView;
		private final TextView mLabelView;
		private final TextView mTimeView;
		/**
		 * The setters only store labels; a new label appears at the next reset, releaseToRefresh
		 * or refreshing call.
		 */
		private CharSequence mPullLabel = "下拉刷新";
		private CharSequence mReleaseLabel = "松开刷新";
		private CharSequence mRefreshingLabel = "正在刷新…";

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			mImageView = new ImageView(context);
			addView(mImageView);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabelView = new TextView(context);
			mTimeView = new TextView(context);
			mTimeView.setVisibility(View.GONE);
			texts.addView(mLabelView);
			texts.addView(mTimeView);
			addView(texts);
			reset();
		}

		void reset() {
			mLabelView.setText(mPullLabel);
		}

		void releaseToRefresh() {
			mLabelView.setText(mReleaseLabel);
		}

		void refreshing() {
			mLabelView.setText(mRefreshingLabel);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mImageView.setImageDrawable(imageDrawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabelView.setTypeface(tf);
			mTimeView.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence timeLabel) {
			mTimeView.setText(timeLabel);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}
}
