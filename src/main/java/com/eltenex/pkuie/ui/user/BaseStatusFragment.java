/*
 * Base for paged status lists of orders, courses and activities that waits for the page to become
 * visible, then clears the list and fetches again from offset zero. setUserVisibleHint starts
 * clearDataAndRefresh only for the named subclasses. A hint that arrives before onCreateView is
 * held in mPendingReload and replayed by onViewCreated. onHttpSuccess merges each page into
 * mAdapter according to mOffset, enables load-more from the server total, and shows either the
 * empty view or the no-course view. Tapping a row opens OrderDetailActivity with the item's id or
 * own id.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.pkuie.MyActivityCompletedFragment;
import com.eltenex.pkuie.MyActivityRefundFragment;
import com.eltenex.pkuie.MyActivityWaitCommentFragment;
import com.eltenex.pkuie.MyActivityWaitConfirmFragment;
import com.eltenex.pkuie.MyActivityWaitPayFragment;
import com.eltenex.pkuie.MyCourseCompletedFragment;
import com.eltenex.pkuie.MyCourseRefundFragment;
import com.eltenex.pkuie.MyCourseWaitCommentFragment;
import com.eltenex.pkuie.MyCourseWaitConfirmFragment;
import com.eltenex.pkuie.MyCourseWaitPayFragment;
import com.eltenex.pkuie.ui.base.BaseRefreshListFragment;
import com.eltenex.pkuie.ui.order.CompletedFragment;
import com.eltenex.pkuie.ui.order.OrderDetailActivity;
import com.eltenex.pkuie.ui.order.RefundFragment;
import com.eltenex.pkuie.ui.order.WaitCommentFragment;
import com.eltenex.pkuie.ui.order.WaitConfirmFragment;
import com.eltenex.pkuie.ui.order.WaitPayFragment;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;

import java.util.List;

public abstract class BaseStatusFragment extends BaseRefreshListFragment
		implements AdapterView.OnItemClickListener {

	/**
	 * Not assigned in this class, yet clearDataAndRefresh, onItemClick and onHttpSuccess use it
	 * without a null check, so it must be set before the page becomes visible.
	 */
	public ServiceStatusListAdapter mAdapter;
	public Session session;
	/**
	 * Copied from the session in onCreateView and stays 0 until then.
	 */
	public int getType = 0;

	/**
	 * 是否已经创建，onCreateView已执行
	 */
	private boolean mCreated = false;

	/**
	 * 视图创建前收到可见提示时，待视图创建后再加载
	 */
	private boolean mPendingReload = false;

	@Override
	protected boolean isGetDataOnCreate() {
		// Returning false keeps the base class from loading in onCreateView, so the first load
		// comes from the visibility hint.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Read again from the host activity each time the view is created.
		session = mActivity.getSession();
		getType = session.getType;
		mListView.setOnItemClickListener(this);
		// Set only after the list listener is attached, so a later hint can safely reach
		// clearDataAndRefresh.
		mCreated = true;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A page that loads in onCreateView (isGetDataOnCreate) has already asked for its first page.
		if (mPendingReload && !isGetDataOnCreate()) {
			// Replays the held hint; mCreated is now true, so this call reloads.
			setUserVisibleHint(true);
		}
		// Cleared in every case, so a held hint fires at most once.
		mPendingReload = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 订单、课程、活动状态页面可见时重新加载数据
		super.setUserVisibleHint(isVisibleToUser);

		// The visibility hint can arrive before onCreateView. Until then the list view and
		// listener are not set up, so the reload waits until the view is created.
		if (mCreated) {
			// These flags become true only for the fifteen subclasses named below, so any other
			// subclass never reloads on visibility.
			boolean order = false;
			boolean mycourse = false;
			boolean activity = false;
			if (this instanceof WaitPayFragment
					|| this instanceof WaitConfirmFragment
					|| this instanceof WaitCommentFragment
					|| this instanceof CompletedFragment
					|| this instanceof RefundFragment) {
				order = true;
			}
			if (this instanceof MyCourseWaitPayFragment
					|| this instanceof MyCourseWaitConfirmFragment
					|| this instanceof MyCourseWaitCommentFragment
					|| this instanceof MyCourseCompletedFragment
					|| this instanceof MyCourseRefundFragment) {
				mycourse = true;
			}
			if (this instanceof MyActivityWaitPayFragment
					|| this instanceof MyActivityWaitConfirmFragment
					|| this instanceof MyActivityWaitCommentFragment
					|| this instanceof MyActivityCompletedFragment
					|| this instanceof MyActivityRefundFragment) {
				activity = true;
			}
			// Only becoming visible reloads; hiding does nothing.
			if (isVisibleToUser && (order || mycourse || activity)) {
				clearDataAndRefresh();
			}
		} else {
			// Only the latest hint is kept, so a hide that arrives after a show before creation
			// cancels the reload.
			mPendingReload = isVisibleToUser;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one: position 1 maps to adapter item 0, and position 0 or
		// positions past the count are ignored.
		if (position >= 1 && position <= mAdapter.getCount()) {
			ServiceInfo info = mAdapter.getItem(position - 1);
			if (info.ownID > 0 || info.id > 0) {// 点击课程或订单
				Intent intent = new Intent(mActivity, OrderDetailActivity.class);
				// id wins when both are positive, which sends type 1 with the whole info; ownID
				// alone sends type 2.
				if (info.id > 0) {
					intent.putExtra("extra.service.id", info.id);
					intent.putExtra("extra.service.info", info);
					intent.putExtra("extra.type", 1);
				} else if (info.ownID > 0) {
					intent.putExtra("extra.service.own.id",
							info.ownID);
					intent.putExtra("extra.type", 2);
				}
				intent.putExtra("extra.service.item.image.url", info.imageUrl);
				startActivity(intent);
			}
		}
	}

	public void clearDataAndRefresh() {
		hideEmptyView();// 先隐藏空列表提示
		mAdapter.clearDataAndNotify();// 清除数据
		// Both indicators are stopped before the offset is reset, so the new request starts
		// cleanly from the first page.
		mListView.onRefreshComplete();// 停止刷新
		mListView.onLoadMoreComplete();
		// An offset of 0 makes onHttpSuccess replace the rows instead of appending them.
		mOffset = 0;
		getData(true);
	}

	@Override
	protected void onHttpSuccess(URL url, Object value) {
		switch (url) {
		// 获取两种列表的公共处理方法
		case GET_WAIT_SELL_SERVICE_LIST:
		case GET_SOLD_SERVICE_LIST:
		case GET_NOT_USED_SERVICE_LIST:// 待使用
		case GET_USED_SERVICE_LIST:
		case GET_WAIT_PAY_SERVICE_LIST:
		case GET_COMPLETED_SERVICE_LIST:
		case GET_REFUND_SERVICE_LIST:
		case GET_WAIT_BUYER_PAY_SERVICE_LIST:
		case GET_WAIT_USE_SERVICE_LIST:
		case GET_WAIT_COMMENT_SERVICE_LIST:// 待评论
			// At offset 0 the refresh indicator is stopped here, also when no items are shown.
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			// A null value shows the empty view but leaves the existing rows and the load-more
			// state unchanged.
			if (value == null) {
				showEmptyView();
			} else {
				@SuppressWarnings("unchecked")
				ResultData<ServiceInfo> resultData = (ResultData<ServiceInfo>) value;
				List<ServiceInfo> list = resultData.dataList;
				// An empty page adds nothing, but the total and the empty view are still updated
				// from the current adapter count.
				if (list != null && list.size() > 0) {
					if (mOffset == 0) {// 刷新数据
						mAdapter.clearData();// 清除数据
						mAdapter.setDataAndNotify(list);
						mListView.onLoadMoreInVisiable();// 隐藏“加载更多”
					} else {
						mAdapter.addDataAndNotify(list);
						mListView.onLoadMoreInVisiable();
					}
				}
				mListView
						.setCanLoadMore(mAdapter.getCount() < resultData.total);
				showTotalNumber(resultData.total);
				// 有数据就隐藏空列表提示
				if (mAdapter.getCount() > 0) {
					hideEmptyView();
				} else {// 没有数据就显示空列表提示
					showEmptyView();
				}
			}
			break;

		// 课程列表
		case GET_NEW_COURSE_LIST:
		case GET_APPLY_COURSE_LIST_DATA:
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			if (value == null) {
				// For course lists, a null value hides the add button and shows the no-course view
				// instead of the generic empty view.
				showAddCourseButton(false);
				showNoCourseView();
			} else {
				@SuppressWarnings("unchecked")
				ResultData<ServiceInfo> resultData = (ResultData<ServiceInfo>) value;
				List<ServiceInfo> list = resultData.dataList;
				if (list != null && list.size() > 0) {
					if (mOffset == 0) {// 刷新数据
						mAdapter.clearData();// 清除数据
						mAdapter.setDataAndNotify(list);
					} else {
						mAdapter.addDataAndNotify(list);
					}
				}
				mListView.setCanLoadMore(mAdapter.getCount() < resultData.total);
				showTotalNumber(resultData.total);
				// 有数据就隐藏无课程提示
				if (mAdapter.getCount() > 0) {
					hideNoCourseView();
					// The add button is shown only while at least one course is listed.
					showAddCourseButton(true);
				} else {// 没有数据就显示无课程提示
					showNoCourseView();
					showAddCourseButton(false);
				}
			}
			break;

		// Other URLs are ignored here.
		default:
			break;
		}
	}

	/**
	 * 显示总数
	 */
	protected void showTotalNumber(int total) {
	}

	/**
	 * 显示“添加新课程”按钮（true显示，false隐藏）
	 */
	protected void showAddCourseButton(boolean isShow) {
	};

	/**
	 * Callback for reporting whether the add-course button should show; it is not called from this
	 * class.
	 */
	public interface ShowAddCourseButtonListener {
		void addCourseButton(boolean isShow);
	}

	public ShowAddCourseButtonListener mAddCourseButtonListener;

}
