/*
 * Adds loading, no-data and network-failure views around the content layout inherited from
 * BaseActivity. onCreate looks these views up and, when offline, shows the failure view and hides
 * the content. Tapping that view after the network returns recreates the activity so its requests
 * run again. The class also loads the current city's area lists on a background thread and
 * classifies the active connection as WIFI or a mobile generation.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Area;
import com.eltenex.service.db.DBCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带加载中、暂无数据、网络连接失败视图的Activity，并提供网络类型和当前城市区域列表
 */
public abstract class BaseNetActivity extends BaseActivity {

	/** getAreaList完成后发给Handler的消息 */
	private static final int MESSAGE_GET_AREA_LIST_COMPLETE = 0x9999;

	private View mLoadingView;
	private TextView mLoadingTextView;
	private View mNoDataView;
	private TextView mNoDataTextView;
	private View mNetFailedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views are looked up right after super.onCreate, so the layout that BaseActivity
		// sets up must already contain these ids.
		mLoadingView = findViewById(R.id.base_loading_layout);
		mLoadingTextView = (TextView) findViewById(R.id.base_loading_text);
		mNoDataView = findViewById(R.id.base_no_data_layout);
		mNoDataTextView = (TextView) findViewById(R.id.base_no_data_text);
		mNetFailedView = findViewById(R.id.base_net_failed_layout);
		mNetFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网络恢复后重新创建界面，重新请求数据
				if (isNetworkAvailable()) {
					setNetNormal();
					// recreate rebuilds the activity, so onCreate and any requests it starts run
					// again.
					recreate();
				}
			}
		});
		// 无网络时显示网络连接失败视图，不需要网络的界面调用setNetNormal关闭它
		if (!isNetworkAvailable()) {
			mNetFailedView.setVisibility(View.VISIBLE);
			hideContentView();
		}
	}

	public boolean isNetworkAvailable() {
		return SystemUtils.isNetworkAvailable(this);
	}

	/**
	 * 网络正常：关闭网络连接失败视图，显示内容
	 */
	protected void setNetNormal() {
		mNetFailedView.setVisibility(View.GONE);
		showContentView();
	}

	protected void showLoading() {
		mLoadingTextView.setText(R.string.request_loading);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	protected void showTextLoading(int textResId) {
		mLoadingTextView.setText(textResId);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	protected void showContentView() {
		mContentLayout.setVisibility(View.VISIBLE);
	}

	protected void hideContentView() {
		mContentLayout.setVisibility(View.GONE);
	}

	protected void showNoDataView() {
		showNoDataViewWithText(R.string.empty_now);
	}

	protected void showNoDataViewWithText(int textResId) {
		mNoDataTextView.setText(textResId);
		mNoDataView.setVisibility(View.VISIBLE);
	}

	protected void hideNoDataView() {
		mNoDataView.setVisibility(View.GONE);
	}

	/**
	 * 在子线程里从城市数据库读取当前城市（Session.mCity）的区域和商圈，存入Session.mAreas和mBusinessMap，
	 * 完成后给handler发送消息0x9999。列表第0项是全国，第1项是整个城市，其后是各区。
	 */
	protected void getAreaList(final Handler handler, boolean isShowLoading) {
		// Loading is shown here but never hidden here; the code that handles the message must call
		// hideLoading.
		if (isShowLoading) {
			showLoading();
		}
		// The Session fields are assigned on this background thread, so readers should wait for
		// the message before using them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = getSession().mCity;
				List<String> areas = new ArrayList<String>();
				Map<String, List<String>> businessMap = new HashMap<String, List<String>>();
				String china = getString(R.string.china_simple);
				areas.add(china);
				businessMap.put(china, new ArrayList<String>());
				areas.add(city);
				businessMap.put(city, new ArrayList<String>());
				List<Area> list = new DBCity(BaseNetActivity.this).getAreaListWithTrade(city);
				if (list != null) {
					// For a city with areas A and B, areas becomes [nationwide label, city, A, B],
					// and the first two map to empty lists. An area without business names also
					// gets an empty list, so every entry has a non-null list in the map. If the
					// database returns null, only the first two entries exist.
					for (Area area : list) {
						areas.add(area.name);
						businessMap.put(area.name, area.businessNameList != null
								? area.businessNameList : new ArrayList<String>());
					}
				}
				getSession().mAreas = areas;
				getSession().mBusinessMap = businessMap;
				handler.sendEmptyMessage(MESSAGE_GET_AREA_LIST_COMPLETE);
			}
		}).start();
	}

	/**
	 * 当前网络类型："WIFI"、"2G"、"3G"、"4G"，无网络或无法判断时为空串
	 */
	public static String GetNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Any other connection type, such as Ethernet, yields an empty string.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "";
		}
		// The mobile radio subtype decides the result: LTE gives "4G", HSPA gives "3G", EDGE gives
		// "2G", and a subtype not listed gives an empty string.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "";
		}
	}
}
