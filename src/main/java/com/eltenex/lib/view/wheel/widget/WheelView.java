/*
 * A plain View that has only the two standard constructors; it draws nothing and handles input
 * only as View itself does.
 */
package com.eltenex.lib.view.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，各滚轮监听接口的回调对象
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
