package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;

/**
 * 服务、需求市场的基类：列表标题和热门列表，按当前位置请求数据
 */
public abstract class BaseMarketActivity extends BaseTaskActivity implements AdapterView.OnItemClickListener {

	protected TextView mListLabelTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_base_market);
		mListLabelTextView = (TextView) findViewById(R.id.list_label);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(this);
		// 没有位置时按0, 0请求，RequestFactory不发送坐标
		LocationInfo location = getSession().mLocation;
		if (location != null) {
			requestData(location.latitude, location.longitude);
		} else {
			requestData(0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected abstract void requestData(double latitude, double longitude);

	protected abstract BaseAdapter getAdapter();
}
