/*
 * Feeds a grid of share targets, one cell per text resource, pairing each icon and label by index
 * from two arrays the caller supplies.
 */
package com.eltenex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.library.R;

/**
 * 底部分享窗口的网格adapter：图标和文字两个数组按下标对应。
 */
public class BottomShareAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int[] mIconResIds;
    private int[] mTextResIds;

    public BottomShareAdapter(Context context, int[] iconResIds, int[] textResIds) {
        mInflater = LayoutInflater.from(context);
        mIconResIds = iconResIds;
        mTextResIds = textResIds;
    }

    @Override
    public int getCount() {
        // The count comes from the text array, so the icon array must be at least as long or
        // getView throws ArrayIndexOutOfBoundsException.
        return mTextResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label's string resource id, boxed as an Integer.
        return mTextResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; a recycled cell just gets a new icon
            // and label.
            convertView = mInflater.inflate(R.layout.bottom_share_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(mIconResIds[position]);
        ((TextView) convertView.findViewById(R.id.title)).setText(mTextResIds[position]);
        return convertView;
    }
}
