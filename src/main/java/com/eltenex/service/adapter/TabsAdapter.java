/*
 * Pager adapter that keeps one Fragment per tab and records the instance actually in use. getItem
 * creates a tab's fragment from its class and arguments only when none is recorded.
 * instantiateItem overwrites the record with the fragment the FragmentManager returns, which can
 * be one restored from saved state rather than the one getItem built. Tabs are appended with
 * addTab and counted from the list.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment页adapter。每页的Fragment只创建一次，getItem总返回同一个实例，调用方可直接操作它。
 */
public class TabsAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private List<TabInfo> mTabs = new ArrayList<TabInfo>();

	private static final class TabInfo {
		private final Class<? extends Fragment> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(Class<? extends Fragment> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	/**
	 * 添加一页，之后需调用notifyDataSetChanged
	 */
	public void addTab(Class<? extends Fragment> clss, Bundle args) {
		mTabs.add(new TabInfo(clss, args));
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		if (info.fragment == null) {
			info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}
		return info.fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		mTabs.get(position).fragment = f;
		return f;
	}
}
