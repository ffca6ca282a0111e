/*
 * Shows the User entries from the my-project-list request, with pull-to-refresh, load-more, and an
 * empty view swapped in when nothing is shown. onCreate reads the intent extras, sets the title
 * and content, wires the list callbacks, then sends the first request. mOffset is shared state:
 * refresh resets it, load-more raises it, and the success and failure handlers read it to choose
 * replace or append and which completion to signal. The adapter's right button opens a confirm
 * dialog whose submit sends an exit request; a true result shows a toast and reloads.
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
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.adapter.ProjectMemberListAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

import java.util.List;

public class MyProjectResourceActivity extends BaseTaskActivity implements 
												PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView>,
												AdapterView.OnItemClickListener, Constants, ProjectMemberListAdapter.RightButtonListener{

	private RefreshLoadmoreListView mListView;
	private View mEmptyView;
	
	
	/**
	 * Zero means the next result replaces the list and a positive value means it is appended; each
	 * load-more adds 20, so two load-mores give 40.
	 */
	private int mOffset = 0;
	private ProjectMemberListAdapter mAdapter;
	private long userId = 0;
	
	//标题
	private String titleName;
	
	private boolean isFromUserDetail = false;

	private boolean isFromUserDetailGroup = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra();
		addTitleViewWithBack(titleName);
		addContentView(R.layout.activity_my_teacher_resource);
		initView();
		httpRequest(true);
	}
	
	private void initView(){
        mListView = (RefreshLoadmoreListView) findViewById(R.id.responded_requirement_listview);
        mEmptyView = findViewById(R.id.empty_layout);
        mAdapter = new ProjectMemberListAdapter(this,3);
		mListView.setAdapter(mAdapter);
		mAdapter.setRightButtonListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
	}
	
    /**
     * Missing extras or a null intent keep the defaults: userId 0, titleName null, both flags
     * false.
     */
    private void getExtra(){
    	Intent intent = getIntent();
    	if (intent != null) {
			userId = intent.getLongExtra("extra.user.id", 0);
			titleName = intent.getStringExtra("titleName");
			isFromUserDetail = intent.getBooleanExtra("isFromUserDetail", false);
			isFromUserDetailGroup = intent.getBooleanExtra("isFromUserDetailGroup", false);
		}
    }

	@Override
	protected void httpRequest(){
		httpRequest(true);
	}
	
	/**
	 * onCreate passes true here, while refresh, load-more and the exit reload pass false.
	 */
	private void httpRequest(boolean isInitData) {
		httpRequest(RequestFactory.getMyProjectList(), isInitData);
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
	protected void onHttpSuccess(URL requestUrl, Object httpResult) {
		switch (requestUrl) {
		case GET_MY_PROJECT_LIST://用户参与的项目共享列表
			// Refresh completion is signalled only at offset 0 with rows already in the adapter,
			// so the first load into an empty adapter skips it.
			if (mOffset == 0&&mAdapter.getCount()!=0) {
				mListView.onRefreshComplete();
			}else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			// A null result hides the list and returns early, leaving any existing adapter rows in
			// place.
			if (httpResult == null) {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				return;
			}
			ResultData resultData = (ResultData) httpResult;
			@SuppressWarnings("unchecked")
			List<User> data = (List<User>) resultData.dataList;
			// An empty page clears the adapter only at offset 0, so earlier pages survive an empty
			// load-more; the visibility set here is then decided again by the count check below.
			if (data == null || data.size() <= 0) {
				if (mOffset == 0) {
					mAdapter.clearData();
				}
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else {
				if (mOffset == 0) {
					mAdapter.clearData();
					mAdapter.setDataAndNotify(data);
				} else {
					mAdapter.addDataAndNotify(data);
				}
			}
			mListView.setCanLoadMore(false);
	        // Visibility follows the final adapter count, e.g. an empty page at offset 40 still
	        // shows the list if 40 rows were kept.
	        if (mAdapter.getCount() > 0) {
	            mEmptyView.setVisibility(View.GONE);
	            mListView.setVisibility(View.VISIBLE);
	        } else {
	        	mEmptyView.setVisibility(View.VISIBLE);
	        	mListView.setVisibility(View.GONE);
	        }
			break;
			case USER_EXIT_INSTITUTION:
				if (httpResult != null) {
					// The result is unboxed as a Boolean, and only true triggers the toast and
					// reload.
					boolean isJoinInstitution = (Boolean) httpResult;
					if (isJoinInstitution) {
						UIUtils.showToast(R.string.user_detail_project_exit);
						httpRequest(false);
					}
				}
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Positions here run one ahead of adapter indexes, so position 0 and anything past the
		// count are ignored; position 1 reads item 0.
		if(position<1||position>mAdapter.getCount())return;
		User bean = (User) mAdapter.getItem(position-1);
		Intent intent = new Intent(this,UserDetailActivity.class);
		intent.putExtra("extra.user.id", bean.id);
		startActivity(intent);
	}

	@Override
	public void onRightUserInfoItem(final User user) {
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.new_user_detail_exit_group_tip), R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onSubmitClick() {
				// The final user parameter supplies the id; the result comes back to onHttpSuccess
				// under USER_EXIT_INSTITUTION.
				httpRequest(RequestFactory.getUserExitInstitutionState(user.id), R.string.request_submiting);
			}
			
			@Override
			public void onCancelClick() {
				
			}
		});
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if (url == URL.GET_MY_PROJECT_LIST && mOffset > 0) {
			// Reverses the step made in onLoadMore, e.g. 40 back to 20.
			mOffset -= 20;
			mListView.onLoadMoreComplete();
		}
	}
}
