/*
 * Pages horizontally through adapter items and keeps child views only for a window of mSideBuffer
 * items on each side of the current one. Children sit side by side, each one view wide. The page
 * shown is chosen by scroll x, which is the child index times the width, and the adapter position
 * is mFirstPosition + mCurrentScreen. A drag scrolls with the finger, and on release the page is
 * chosen by fling velocity or by the nearest page. Scroller animates the move, and computeScroll
 * then calls onScreenReached, which refills the window around the new item and notifies the
 * listener. Adapter changes arrive through mDataSetObserver.
 */
package com.eltenex.lib.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向逐页滑动的AdapterView。只加载当前页左右各sideBuffer页，
 * 所以适配器可以返回很大的个数（如Integer.MAX_VALUE）来无限循环。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 页面切换回调
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view 当前页
		 * @param position 当前页在适配器中的位置
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * Measured in pixels per second, because onTouchEvent computes velocity with 1000 ms units.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	/** 当前页在已加载子View中的下标 */
	protected int mCurrentScreen;
	/**
	 * Holds a target child index while a snap is pending, and INVALID_SCREEN otherwise;
	 * computeScroll finishes the snap only while this is set.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/** 第一个已加载子View在适配器中的位置 */
	private int mFirstPosition;
	/**
	 * With the default of 2, at most 5 children are loaded at once.
	 */
	private int mSideBuffer = 2;
	/**
	 * Kept in the same order as the children, so list index, child index and page index are the
	 * same number.
	 */
	private final List<View> mLoadedViews = new ArrayList<View>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so a drag claimed in one continues in the
	 * other.
	 */
	private boolean mDragging;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private Adapter mAdapter;
	private ViewSwitchListener mViewSwitchListener;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The selection is clamped to the new count: if item 7 was selected and the count
			// drops to 5, item 4 is shown. Passing false reloads every page through getView, and
			// the old views are offered as convertViews.
			if (mAdapter.getCount() > 0) {
				fillWindow(Math.min(getSelectedItemPosition(), mAdapter.getCount() - 1), false);
			} else {
				mLoadedViews.clear();
				removeAllViewsInLayout();
				requestLayout();
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, int sideBuffer) {
		super(context);
		mSideBuffer = sideBuffer;
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/**
	 * 设置当前页左右各预加载的页数
	 */
	public void setSideBuffer(int buffer) {
		mSideBuffer = buffer;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Passing true keeps the pages that are still inside the resized window.
			fillWindow(getSelectedItemPosition(), true);
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Unregistering detaches the old adapter so its later changes no longer refill this
			// view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mLoadedViews.clear();
		removeAllViewsInLayout();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
			if (mAdapter.getCount() > 0) {
				// setSelection loads the first window and also notifies the listener of item 0.
				setSelection(0);
			}
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Guards the state where nothing is loaded, where mCurrentScreen is 0 and the list is
		// empty.
		return mCurrentScreen < mLoadedViews.size() ? mLoadedViews.get(mCurrentScreen) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		// For example, with mFirstPosition 3 and mCurrentScreen 2 this returns adapter position 5.
		return mFirstPosition + mCurrentScreen;
	}

	/**
	 * 直接跳到适配器中的position页（无动画），并回调ViewSwitchListener
	 */
	@Override
	public void setSelection(int position) {
		// Cancels any pending snap, so that a later computeScroll cannot apply a stale child index
		// after the window has been rebuilt.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// The position is clamped to the adapter: with 10 items, -3 becomes 0 and 99 becomes 9.
		fillWindow(Math.max(0, Math.min(position, mAdapter.getCount() - 1)), true);
		notifySwitched();
	}

	/**
	 * 滑动到第whichScreen个已加载的子View
	 */
	protected void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		// The target is clamped to the loaded children. For example, with width 480, target 3 and
		// scrollX 1200, delta is 240 and the animation lasts min(480, 600) = 480 ms.
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		if (delta == 0) {
			// 未布局或已在目标位置：直接完成
			onScreenReached();
			return;
		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: scrollX 700 with width 480 gives (700 + 240) / 480 = 1.
		// Before layout, when width is 0, it stays on the current page.
		snapToScreen(width == 0 ? mCurrentScreen : (getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		// Each frame moves the scroll position and asks for another frame; the first frame after
		// the animation ends completes the pending snap.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			onScreenReached();
		}
	}

	private void onScreenReached() {
		int screen = mNextScreen;
		// The marker is cleared first so the snap completes only once. If the target equals the
		// current page, nothing changes and no callback fires.
		mNextScreen = INVALID_SCREEN;
		if (screen == mCurrentScreen) {
			return;
		}
		// Recentres the window on the new adapter position, which shifts child indices and resets
		// scroll x to match.
		fillWindow(mFirstPosition + screen, true);
		notifySwitched();
	}

	private void notifySwitched() {
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), getSelectedItemPosition());
		}
	}

	/**
	 * 加载position左右各mSideBuffer页，keep为true时复用仍在范围内的已加载页
	 */
	private void fillWindow(int position, boolean keep) {
		// The window is clipped to the adapter range, and the long arithmetic keeps position +
		// mSideBuffer from overflowing when the count is near Integer.MAX_VALUE. For example,
		// position 1 with buffer 2 and count 10 gives first 0, last 3, and mCurrentScreen 1.
		int first = Math.max(0, position - mSideBuffer);
		int last = (int) Math.min((long) mAdapter.getCount() - 1, (long) position + mSideBuffer);
		List<View> old = new ArrayList<View>(mLoadedViews);
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			int oldPosition = mFirstPosition + i;
			// Pages that fall outside the new window, or all pages when keep is false, become
			// candidates for convertView.
			if (!keep || oldPosition < first || oldPosition > last) {
				recycled.add(old.get(i));
			}
		}
		mLoadedViews.clear();
		removeAllViewsInLayout();
		for (int p = first; p <= last; p++) {
			View view;
			int oldIndex = p - mFirstPosition;
			// A page kept at the same adapter position is reused as it is, without calling
			// getView.
			if (keep && oldIndex >= 0 && oldIndex < old.size()) {
				view = old.get(oldIndex);
			} else {
				// Recycled views are handed out in their old order; getView receives null when
				// none are left.
				View convertView = recycled.isEmpty() ? null : recycled.remove(0);
				view = mAdapter.getView(p, convertView, this);
			}
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout avoids a layout request for each child; a single requestLayout
			// follows at the end.
			addViewInLayout(view, -1, params, true);
			mLoadedViews.add(view);
		}
		mFirstPosition = first;
		mCurrentScreen = position - first;
		// Jumps straight to the current page, because the indices have shifted. Before the first
		// layout the width is 0, and onLayout corrects the position later.
		scrollTo(mCurrentScreen * getWidth(), 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is forced to exactly this view's width, and the height becomes that of the
		// tallest child.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		// The scroll is realigned only when the view is idle, so a layout pass does not fight a
		// drag or a running animation.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch down during an animation is treated as a drag at once, so this view takes
			// the gesture and catches the moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the children.
		return mDragging;
	}

	private void startDragIfMoved(float x) {
		// Past the touch slop, the last x is reset so the page does not jump by the slop distance,
		// and the parent is stopped from intercepting the rest of the gesture.
		if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop) {
			mDragging = true;
			mLastMotionX = x;
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			// The tracker is obtained lazily and released in endDrag when the gesture ends.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(x);
			if (mDragging) {
				// The page follows the finger inside the range from 0 to (children - 1) × width;
				// moving the finger 30 px left raises scrollX by 30.
				int maxX = (getChildCount() - 1) * getWidth();
				int newX = (int) (getScrollX() + mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(Math.max(0, Math.min(newX, maxX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, which goes to the previous
				// page. Beyond SNAP_VELOCITY the view moves one page; otherwise it snaps to the
				// nearest page.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag settles on the nearest page instead of staying between two
				// pages.
				snapToDestination();
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
