/*
 * Vertical LinearLayout that creates every adapter row at once and appends it as a real child,
 * with no recycling.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 按适配器逐行添加子View的LinearLayout，用于嵌在ScrollView中的短列表
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 把适配器的每一行添加到末尾（不清除已有的子View）
     */
    public void setCustomAdapter(Adapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes a null convertView, so each row is a fresh view. Calling again appends the
            // rows a second time unless the existing views are removed first.
            addView(adapter.getView(i, null, this));
        }
    }
}
