/*
 * A ScrollView meant to sit inside parentScrollView. It keeps a vertical drag for itself until its
 * content reaches the top or bottom edge, then lets the parent take the drag over. currentY
 * carries the last touch Y from the intercept step into onTouchEvent. If parentScrollView is null,
 * it behaves as a plain ScrollView.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 
 * 在课程详情页面中防止ScrollView滑动冲突
 * 
 *
 */
public class CourseDetailScrollView extends ScrollView {
    /**
     * Last seen touch Y, updated on down and on each move.
     */
    int currentY;

    public ScrollView parentScrollView;	// 父ScrollView

    public CourseDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);

        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                currentY = (int) ev.getY();
                // This call travels up to the ancestors, so the outer scroll view stops stealing
                // the gesture from its start.
                requestDisallowInterceptTouchEvent(true);

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // On lift the parent may intercept again.
                parentScrollView.requestDisallowInterceptTouchEvent(false);
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            }

            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);

        if (null != parentScrollView) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Scroll range is child height minus own height; with a 1200 child and a 400 view
                // it is 800.
                int height = child.getMeasuredHeight();
                int self_height = getMeasuredHeight();

                height -= self_height;
                int scrollY = getScrollY();
                int y = (int) ev.getY();
                // A finger moving down scrolls toward the top; once scrollY reaches 0, returning
                // false lets the parent take the drag.
                if (currentY < y) {
                    if (scrollY <= 0) {
                        parentScrollView.requestDisallowInterceptTouchEvent(false);
                        return false;

                    } else {
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (currentY > y) {
                    // A finger moving up at scrollY of 800 or more in that example hands the drag
                    // to the parent.
                    if (scrollY >= height) {
                        parentScrollView.requestDisallowInterceptTouchEvent(false);
                        return false;

                    } else {
                        parentScrollView.requestDisallowInterceptTouchEvent(true);

                    }
                }
                currentY = y;
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

}
