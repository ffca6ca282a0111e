/*
 * A ListView that measures itself to the full height of all its rows, so it can sit inside another
 * scrolling container without scrolling on its own.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 搜索结果分组中的子列表：展开全部行、自身不滚动
 */
public class SearchChildListView extends ListView {

    public SearchChildListView(Context context) {
        super(context);
    }

    public SearchChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes ListView measure every row and report their total
        // height; the right shift keeps the size within the bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
