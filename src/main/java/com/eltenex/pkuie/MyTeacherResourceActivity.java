/*
 * Shows a paged list of users fetched from the server, with pull-to-refresh and load-more.
 * onCreate reads the intent extras, picks a title, builds the list and sends the first request.
 * httpRequest chooses the team list or the institution user list from the two detail flags and the
 * session user's role. The shared mOffset drives paging: refresh resets it, load-more advances it,
 * failure rolls it back, and onHttpSuccess reads it to replace or append rows and toggle the empty
 * view.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.adapter.SearchListPersonAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业旗下Activity
 *
 */
public class MyTeacherResourceActivity extends BaseTaskActivity implements PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView>, AdapterView.OnItemClickListener, Constants {

	private SearchListPersonAdapter mAdapter;
	private View mEmptyView;
	private RefreshLoadmoreListView mListView;
	/**
	 * Moves in steps of 20, the page size sent with the institution user list request; 0 means the
	 * first page.
	 */
	private int mOffset = 0;		// 每次向服务器请求的数据点
	
	// user id
	private long userId = 0;
	private boolean isFromUserDetail = false;  // 是否从详情过来的 ，因为权限不同
	private boolean isFromUserDetailGroup = false;  // 是否从详情过来的 ，因为权限不同
	private String titleName;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getExtra();
		
		// The title comes from the detail flags first; otherwise a group session user gets the
		// team title and anyone else gets the titleName extra, which may be null.
		if (isFromUserDetail) {
			if (isFromUserDetailGroup) {
				addTitleViewWithBack(R.string.project_team_resource_str);
			} else {
				addTitleViewWithBack(R.string.company_teacher_resource_str);
			}
		} else {
			if (getSession().mUser.isGroup()) {
				addTitleViewWithBack(R.string.user_my_team);
			} else {
				addTitleViewWithBack(titleName);
			}
		}
		addContentView(R.layout.activity_my_teacher_resource);
		initView();
		
		httpRequest(true);
	}
	
	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.responded_requirement_listview);
		mEmptyView = findViewById(R.id.empty_layout);
		
		mAdapter = new SearchListPersonAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		
		mListView.setOnItemClickListener(this);
	}
	
	private void getExtra() {
		Intent in = getIntent();
		if (in != null) {
			userId = in.getLongExtra("extra.user.id", 0);
			titleName = in.getStringExtra("titleName");
			isFromUserDetail = in.getBooleanExtra("isFromUserDetail", false);
			isFromUserDetailGroup = in.getBooleanExtra("isFromUserDetailGroup", false);
		}
	}

	@Override
	protected void httpRequest() {
		httpRequest(true);
	};

	/**
	 * Refresh and load-more pass false so that no dialog covers the list's own progress indicator.
	 */
	private void httpRequest(boolean showDialog) {
		//获取直接团队老师资源
		if (isFromUserDetailGroup) {
			httpRequest(RequestFactory.getInstitutionTeamList(userId), showDialog);
		}else {
			//其他用户默认访问企业下所有老师，而不是直属或团队
			if (isFromUserDetail) {
				// When the company team resource string is empty, the team list is requested
				// instead of the paged user list.
				if (StringUtils.isEmpty(getString(R.string.company_team_resource_str))) {
					httpRequest(RequestFactory.getInstitutionTeamList(userId), showDialog);
				}else {
					//获取企业下的所有老师
					httpRequest(RequestFactory.getInstitutionUserList(userId, mOffset, 20), showDialog);
				}
			}else {
				//团队、个人和老师用户请求团队老师资源
				if (getSession().mUser.isGroup() || getSession().mUser.isUser() || getSession().mUser.isTeacher()) {
					httpRequest(RequestFactory.getInstitutionTeamList(userId), showDialog);
				}else {
					//其他用户请求企业下的所有老师
					httpRequest(RequestFactory.getInstitutionUserList(userId, mOffset, 20), showDialog);
				}
			}
		} 
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		mOffset += 20;
		httpRequest(false);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
			case GET_INSTITUTION_USER_LIST:
			case GET_INSTITUTION_TEAM_LIST:
				// Offset 0 closes the refresh header, also on an empty list.
				if (mOffset == 0) {
					mListView.onRefreshComplete();
				} else if (mOffset > 0) {
					mListView.onLoadMoreComplete();
				}
				if (data == null) {
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}
				
				ResultData resultData = (ResultData) data;
				List<User> itemList = resultData.dataList;
				if (itemList != null && itemList.size() > 0) {
					// The first page replaces the adapter rows, so a refresh does not keep stale
					// users.
					if (mOffset == 0) {
						mAdapter.clearData();
						mAdapter.setDataAndNotify(itemList);
					} else {
						mAdapter.addDataAndNotify(itemList);
					}
				} else {
					// An empty first page clears rows left from an earlier load; an empty later
					// page keeps them and only shows the empty view until the count check below.
					if (mOffset == 0) {
						mAdapter.clearData();
						mAdapter.setDataAndNotify(new ArrayList<User>());
					}
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				
				// Load-more stays on while fewer rows are held than the server total, e.g. total
				// 45: 20 and 40 rows keep it on, 45 turns it off.
				mListView.setCanLoadMore(mAdapter.getCount() < resultData.total);
				
				// This visibility check decides the final state, so an empty later page still
				// leaves the list visible if it already has rows.
				if (mAdapter.getCount() > 0) {
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!isFromUserDetail) {
			// List positions are one ahead of adapter indexes, so position 1 maps to item 0;
			// position 0 and positions past the last row are ignored.
			if (position < 1 || position > mAdapter.getCount()) {
				return;
			}
			User entity = mAdapter.getItem(position - 1);
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("extra.user.id", entity.id);
			startActivity(intent);
		} else {
			//从详情进来的，只有本人可以查看老师详情
			if (isSameUser(userId)) {
				if (position < 1 || position > mAdapter.getCount()) {
					return;
				}
				User entity = mAdapter.getItem(position - 1);
				Intent intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("extra.user.id", entity.id);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if ((url == URL.GET_INSTITUTION_USER_LIST || url == URL.GET_INSTITUTION_TEAM_LIST) && mOffset > 0) {
			// Example: a failed request at offset 40 returns it to 20, and the next load-more adds
			// 20 to ask for 40 again.
			mOffset -= 20;
			mListView.onLoadMoreComplete();
		}
	}
}
