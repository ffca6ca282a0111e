/*
 * Shared base for list fragments that show project members or member applications and receive
 * results from the refresh-list parent's HTTP callbacks. onCreateView wires item clicks and marks
 * the fragment as created. onHttpSuccess fills the adapter page by page, where mOffset of zero
 * means a refresh and above zero means load-more, and passes apply or remove results to
 * overridable hooks. setUserVisibleHint reloads from offset zero, but only after creation and only
 * for the two named subclasses.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.MyMemberApplyFragment;
import com.eltenex.pkuie.MyMemberFragment;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.adapter.ProjectMemberListAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 项目成员列表与成员申请列表的公共基类
 *
 */
public abstract class BaseProjectMemberFragment extends BaseRefreshListFragment implements AdapterView.OnItemClickListener {
	/**
	 * Not assigned here; clicks and HTTP results both dereference it, so it must be set before
	 * either arrives.
	 */
	public ProjectMemberListAdapter mAdapter;
	// fragment 是否已经创建好
	private boolean mCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListView.setOnItemClickListener(this);
		// Set only after mListView is wired, so a visibility change cannot trigger a reload before
		// the list exists.
		mCreated = true;

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表第一项为头部，数据从位置 1 开始
		if (position >= 1
				&& position <= mAdapter.getCount()) {
			// Shifts past the header row, so position 3 opens adapter item 2; position 0 and
			// positions beyond the count are ignored.
			User user = mAdapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("extra.user.info", user);
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
			case GET_PROJECT_MEMBER_LIST:
				if (mOffset == 0) {
					mAdapter.clearData();
				}
				if (mOffset == 0) {
					// 刷新成功
					mListView.onRefreshComplete();
				} else if (mOffset > 0) {
					// 获取更多成功
					mListView.onLoadMoreComplete();
				}

				// With a null body the list has already been cleared on refresh, so only the empty
				// view is shown and the total and load-more state stay unchanged.
				if (null == data) {
					showEmptyView();
					return;
				}

				System.out.println("123");
				ResultData<User> resultData = (ResultData<User>) data;
				List<User> userList = resultData.dataList;
				if (userList != null && userList.size() > 0) {
					if (mOffset == 0) {
						mAdapter.clearData();
						mAdapter.setDataAndNotify(userList);
						mListView.onLoadMoreInVisiable();
					} else {
						mAdapter.addDataAndNotify(userList);
						mListView.onLoadMoreInVisiable();
					}
				}

				// Load-more stays enabled while fewer rows than the server total are loaded, so 20
				// of 45 allows more and 45 of 45 stops it.
				mListView.setCanLoadMore(mAdapter.getCount() < resultData.total ? true : false);
				showApplyTotalNumber(resultData.total);
				if(mAdapter.getCount() > 0){
					hideEmptyView();
				}
				else
					showEmptyView();
				break;
			case SET_PROJECT_APPLY_STATUS:

				if (data != null) {
					boolean status = (Boolean) data;
					// The hook runs for both true and false results, while the toast appears only
					// on success.
					applyOperationResult(status);
					if (status)
						UIUtils.showToast("处理成功");
				}

				break;
			case REMOVE_RELATION_SHIP:

				if (data != null) {
					boolean status = (Boolean) data;
					removeRelationShipOperation(status);
					if (status)
						UIUtils.showToast("处理成功");
				}

				break;
		}
	}

	/**
	 * Does nothing here; subclasses override these hooks to react to operation results or the
	 * total count.
	 */
	public void applyOperationResult(boolean status) {
	}

	public void removeRelationShipOperation(boolean status) {
	}

	protected void showApplyTotalNumber(int total){
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		boolean isListFragment = this instanceof MyMemberFragment || this instanceof MyMemberApplyFragment;
		if (mCreated && isListFragment) {
			// 处理一些数据加载
			clearDataAndRefresh();
		}
	}

	public void clearDataAndRefresh(){
		hideEmptyView();
		mAdapter.clearDataAndNotify();
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
		// With the offset back at zero, the next GET_PROJECT_MEMBER_LIST result is treated as a
		// refresh and replaces the list.
		mOffset = 0;

		getData(true);
	}
}
