/*
 * A ViewPager whose height follows the content of the page returned by
 * CourseDetailPagerAdapter.getPrimaryItem(). It also takes over a touch gesture from its children
 * once the gesture has moved more sideways than vertically.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eltenex.service.adapter.CourseDetailPagerAdapter;

public class HeightWarpContentViewPager extends ViewPager{
    private float mXDistance, mYDistance, mLastX, mLastY;

    public HeightWarpContentViewPager(Context context) {
        super(context);
    }

    public HeightWarpContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the default measure first; if there is no primary page, that result is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // get primary item
        View primaryItem = CourseDetailPagerAdapter.getPrimaryItem();
        if (primaryItem != null) {
            int widthSpec = widthMeasureSpec;

            // for child height, set mode as unspecified
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            // measure primary item
            primaryItem.measure(widthSpec, heightSpec);

            // get measured height
            int primaryHeight = primaryItem.getMeasuredHeight();

            // set measured dimension
            heightSpec = MeasureSpec.makeMeasureSpec(primaryHeight, MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightSpec);

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts its distance totals from zero.
                mYDistance = mXDistance = 0f;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Totals add absolute steps over the whole gesture: moves of (+10, +3) then (-4,
                // +6) give X 14 and Y 9.
                mXDistance += Math.abs(curX - mLastX);
                mYDistance += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;

                // Once horizontal travel leads, the pager claims the gesture from its children.
                if (mXDistance > mYDistance) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
