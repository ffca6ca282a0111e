/*
 * The fragment form of the market screen, with only the list label and list, without banner or
 * category grid. During onCreateView it reads the location from the host activity's session and
 * calls the subclass request.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.ui.base.BaseTaskFragment;

/**
 * 市场页签的基类（同BaseMarketActivity）：列表标题和热门列表，按当前位置请求数据
 */
public abstract class BaseMarketFragment extends BaseTaskFragment implements AdapterView.OnItemClickListener {

	protected TextView mListLabelTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The content is added into the root returned by super, so lookups go through view and not
		// through the activity.
		addContentView(inflater, R.layout.activity_base_market);
		mListLabelTextView = (TextView) view.findViewById(R.id.list_label);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		// getAdapter and requestData run inside onCreateView, before any subclass code that
		// follows its super call.
		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(this);
		// 没有位置时按0, 0请求，RequestFactory不发送坐标
		LocationInfo location = mActivity.getSession().mLocation;
		if (location != null) {
			requestData(location.latitude, location.longitude);
		} else {
			requestData(0, 0);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected abstract void requestData(double latitude, double longitude);

	protected abstract BaseAdapter getAdapter();
}
