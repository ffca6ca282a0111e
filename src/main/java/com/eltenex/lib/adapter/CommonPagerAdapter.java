/*
 * Shows a fixed array of ready-made views as pages, using each view itself as its page key.
 */
package com.eltenex.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定页面（View数组）的PagerAdapter
 */
public class CommonPagerAdapter extends PagerAdapter {

    private View[] mViews;

    public CommonPagerAdapter(View[] views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added directly and returned as the key, which is why isViewFromObject
        // compares by identity; a view that still has another parent makes addView throw.
        container.addView(mViews[position]);
        return mViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
