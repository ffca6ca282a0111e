/*
 * Shows a paged, pull-to-refresh list of collected services, opens a detail screen when a row is
 * tapped, and drops that row if the screen reports the collection was cancelled. onHttpSuccess
 * fills mAdapter from GET_COLLECT_SERVICE responses, replacing rows when mOffset is 0 and
 * appending otherwise. onItemClick stores the tapped item in mServiceInfo and starts the screen
 * under REQCODE_SERVICE, and onActivityResult relies on both to remove the item.
 */
package com.eltenex.pkuie.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.ui.base.BaseRefreshListFragment;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 收藏列表
 */
public abstract class ServiceBaseFragment extends BaseRefreshListFragment implements OnItemClickListener {

	public static final int REQCODE_SERVICE = 1;

	public SearchListServiceAdapter mAdapter;
	private ServiceInfo mServiceInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListView.setOnItemClickListener(this);
		return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position < 1 || position > mAdapter.getCount()) {
			return;
		}
		Intent intent = null;
		// List positions are shifted by the header, so position 1 maps to adapter item 0.
		mServiceInfo = mAdapter.getItem(position - 1);
		// A categoryPattnerID of 3 opens CourseDetailActivity; 1 and every other value open
		// ServiceDetailActivity.
		if (mServiceInfo.categoryPattnerID == 1) {
			intent = new Intent(mActivity,ServiceDetailActivity.class);
		}else if(mServiceInfo.categoryPattnerID == 3){
			intent = new Intent(mActivity,CourseDetailActivity.class);
		}else {
			intent = new Intent(mActivity,ServiceDetailActivity.class);
		}
		intent.putExtra("extra.service.id", mServiceInfo.id);
		intent.putExtra("extra.from.collect.list", true);
		startActivityForResult(intent, REQCODE_SERVICE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK && requestCode == REQCODE_SERVICE) {
			boolean cancelCollect = data.getBooleanExtra("extra.cancel.collect", false);
			if (cancelCollect) {
				// Removes the item remembered at click time, so mServiceInfo must still hold the
				// last tapped row.
				mAdapter.removeDataAndNotify(mServiceInfo);
			}
			
			// The empty check is posted to run later on the list's UI thread, after this result
			// handling returns.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					if (mAdapter.getCount() == 0) {
						showEmptyView();
					} 
				}
			});
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
		case GET_COLLECT_SERVICE:
			// An mOffset of 0 means a refresh and a larger one means a load-more page, so only the
			// matching indicator is stopped.
			if (mOffset == 0) {
				mListView.onRefreshComplete();			} 
			else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			
			if (result == null) {
				showEmptyView();
				return;
			}			
			ResultData<ServiceInfo> model = (ResultData<ServiceInfo>) result;
			
			List<ServiceInfo> dataList = model.dataList;
			if (dataList != null && dataList.size() > 0) {
				if (mOffset == 0) {
					mAdapter.clearData();
					mAdapter.setDataAndNotify(dataList);
				} else {
					mAdapter.addDataAndNotify(dataList);
				}
			} else if (mOffset == 0) {
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
			}
			
			// With 20 rows shown and a total of 35, load-more stays on; at 35 of 35 it turns off.
			mListView.setCanLoadMore(mAdapter.getCount() < model.total);
			
			if (mAdapter.getCount() > 0) {
				hideEmptyView();
			} else {
				showEmptyView();
			} 
			break;

		default:
			break;
		}
	}
}
