/*
 * Draws a row of equal-width tab titles for a ViewPager, with a strip under them that slides as
 * pages are dragged. setViewPager must be called first: it registers this view as the pager's
 * listener, builds one TextView per adapter page and records the starting page. After that,
 * onPageScrolled writes the shared position and offset fields that onDraw reads to place the
 * strip, and onPageSelected recolours the titles. A click on a tab goes back to the pager through
 * setCurrentItem, which in turn fires the same callbacks.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标签平分宽度，标题取自适配器getPageTitle，
 * 选中标签变色，下方指示线随翻页滑动；点击标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = 0xFF2A9BE6;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mPager;
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to at least the view's width, so the weighted tabs fill the
        // row even when their text would fit in less.
        setFillViewport(true);
        // A HorizontalScrollView skips its own onDraw by default; without this the indicator is
        // never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Two density-independent pixels, converted to pixels and truncated; for example, a
        // density of 3 gives 6 px.
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // This replaces whatever page listener the pager already had.
        pager.setOnPageChangeListener(this);
        // Drops tabs from an earlier call, so calling this again does not stack a second set of
        // tabs.
        mTabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener captures its own copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share; for example, 4 tabs in
            // 1080 px are 270 px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The strip starts under the pager's current page with no drag offset.
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabColors(mCurrentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an out-of-range index, as before setViewPager or with an empty
        // adapter, so nothing is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // An offset of 0 means the pager has settled on a page, and next is null at the last tab;
        // in both cases the strip stays on the current tab.
        if (mCurrentOffset > 0 && next != null) {
            // The strip moves linearly between the two tabs: tab 0 at 0–270 and tab 1 at 270–540
            // with an offset of 0.5 give 135–405.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The strip sits along the bottom edge, mIndicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair on screen, and positionOffset is how far (0 to 1)
        // the view has moved toward position + 1.
        mCurrentPosition = position;
        mCurrentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Title colours change only on selection, not during a drag, while the strip follows the
        // drag.
        updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
