/*
 * Shows one page-by-page list of comments, either for a user or for a service, under a score
 * summary built once from intent extras. onCreate reads the extras, binds the views, draws the
 * summary, wires the adapter and listeners, then requests the first page with a progress dialog.
 * Pull-to-refresh resets mOffset to zero and load-more moves it forward one page. The success and
 * failure handlers read mOffset and mIsPullRefresh to choose which list completion to signal,
 * whether to replace or append rows, and whether to step the offset back.
 */
package com.eltenex.pkuie.ui.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.CommentListAdapter;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CommentRatingView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseTaskActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView>,
		CommentListAdapter.OnCommentItemUserClickListener {
	
	/**
	 * Both the number of comments asked for per request and the step mOffset moves by on each
	 * load-more.
	 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Zero means no id was passed; httpRequest checks userID before serviceID, so a user id wins
	 * when both are set.
	 */
	private long userID = 0;
	private long serviceID = 0;
	/**
	 * Count of comments per score, where index i holds the count for score i + 1.
	 */
	private int[] commentNumbers = null;
	private double averageScore = 0;
	private int personNumber = 0;
	/**
	 * Shared maximum for every score bar, so bar lengths compare across rows.
	 */
	private int maxProgress = 0;
	
	private TextView mAverageScoreTextView;
	private TextView mPersonNumberTextView;
	private CommentRatingView mRatingView;
	private LinearLayout mScoreBarLayout;
	private RefreshLoadmoreListView mListView;
	private CommentListAdapter mAdapter;
	
	/**
	 * Offset of the page most recently asked for; a failed load-more steps it back.
	 */
	private int mOffset = 0;
	private boolean mIsPullRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.comment_list_title);
		addContentView(R.layout.activity_more_comment);
		
		// Extras and views must be ready before setScoreView, which reads both.
		getExtras();
		initView();
		setScoreView();
		setListView();
		
		httpRequest(true);
	}
	
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			userID = intent.getLongExtra("extra.user.id", 0);
			serviceID = intent.getLongExtra("extra.service.id", 0);
			commentNumbers = intent.getIntArrayExtra("extra.comment.number.array");
			averageScore = intent.getDoubleExtra("extra.average.score", 0);
			personNumber = intent.getIntExtra("extra.person.number", 0);
			maxProgress = intent.getIntExtra("extra.max.progress", 0);
		}
	}
	
	private void initView() {
		mAverageScoreTextView = (TextView) findViewById(R.id.average_score);
		mPersonNumberTextView = (TextView) findViewById(R.id.person_number);
		mRatingView = (CommentRatingView) findViewById(R.id.rating);
		mScoreBarLayout = (LinearLayout) findViewById(R.id.score_bar_layout);
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
	}
	
	private void setScoreView() {
		mAverageScoreTextView.setText(CommonUtils.get1DecimalValue(averageScore));
		mPersonNumberTextView.setText(getString(R.string.comment_person_number_format, personNumber));
		mRatingView.setRatingWithMiddleStar(averageScore);
		
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int bottomMargin = getResources().getDimensionPixelSize(R.dimen.comment_progressbar_bottom_margin);

		// Finds the widest count in digits, e.g. counts {3, 120} give charLength 3.
		int charLength = 0;
		for (int i = 0; i < commentNumbers.length; i++) {
			String value = commentNumbers[i] + "";
			if (value.length() > charLength) {
				charLength = value.length();
			}
		}
		
		// Walks from the highest score down, so the top row shows the best score.
		for (int i = commentNumbers.length - 1; i >= 0; i--) {
			String value = commentNumbers[i] + "";
			SpannableString span = new SpannableString(value);
			int length = value.length();
			// For example "3" with charLength 3 becomes "300", with characters 1 to 3 made
			// transparent.
			if (length < charLength) {
				// pad with invisible zeros so all counts take the same width
				for (int j = 0; j < charLength - length; j++) {
					value += "0";
				}

				span = new SpannableString(value);
				span.setSpan(
						new ForegroundColorSpan(Color.TRANSPARENT),
						length,
						value.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			View view = inflater.inflate(R.layout.comment_score_bar_item, null);
			TextView scoreTextView = (TextView) view.findViewById(R.id.score);
			TextView personTextView = (TextView) view.findViewById(R.id.person);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

			scoreTextView.setText(getString(R.string.comment_score_format,
					i + 1));
			personTextView.setText(span);
			progressBar.setMax(maxProgress);
			progressBar.setProgress(commentNumbers[i]);
			
			// Each row gets its own params object, built from the shared size.
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(params.width, params.height);
			// Index 0 is added last, so the bottom row gets no trailing margin.
			if (i != 0) {
				rowParams.bottomMargin = bottomMargin;
			}

			mScoreBarLayout.addView(view, rowParams);
		}
	}
	
	private void setListView() {
		mAdapter = new CommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnCommentItemUserClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	@Override
	public void onCommentItemUserClick(long userID) {
		startUserDetailActivity(userID);
	}

	/**
	 * Always asks for the page at the current offset with the progress dialog shown.
	 */
	@Override
	protected void httpRequest() {
		httpRequest(true);
	}
	
	/**
	 * When neither id is positive, no request is made and the list stays empty.
	 */
	private void httpRequest(boolean showProgressDialog) {
		if (userID > 0) {
			httpRequest(RequestFactory.getUserCommentList(userID, mOffset, PAGE_SIZE), showProgressDialog);
		} else if (serviceID > 0) {
			httpRequest(RequestFactory.getServiceCommentList(serviceID, mOffset, PAGE_SIZE), showProgressDialog);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		mIsPullRefresh = true;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// The offset moves forward before the request, and onHttpFailure moves it back if the page
		// fails.
		mOffset += PAGE_SIZE;
		httpRequest(false);
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object object) {
		switch (url) {
		case GET_USER_COMMENT_LIST:
		case GET_SERVICE_COMMENT_LIST:
			// At offset 0 without a pull this is the first load, shown with the progress
			// dialog rather than pull-to-refresh, so there is nothing to complete.
			if (mOffset == 0 && mIsPullRefresh) {
				mIsPullRefresh = false;
				mListView.onRefreshComplete();
			} else if (mOffset > 0){
				mListView.onLoadMoreComplete();
			}
			
			// A null result leaves the current rows as they are and hides the no-data view.
			if (object == null) {
				hideNoDataView();
				return;
			}
			
			ResultData<Comment> result = (ResultData<Comment>) object;
			List<Comment> list = result.dataList;
			// At offset zero the rows are replaced, and a null list becomes an empty one so old
			// rows clear and the no-data view can show.
			if (mOffset == 0) {
				mAdapter.clearData();
				mAdapter.setDataAndNotify(list != null ? list : new ArrayList<Comment>());
			} else if (list != null && list.size() > 0) {
				mAdapter.addDataAndNotify(list);
			}
			
			// For example with a total of 45, 40 loaded rows leave load-more on, and 45 turn it
			// off.
			mListView.setCanLoadMore(mAdapter.getCount() < result.total);
			
			if (mAdapter.getCount() > 0) {
				hideNoDataView();
			} else {
				showNoDataView();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if ((url == URL.GET_USER_COMMENT_LIST || url == URL.GET_SERVICE_COMMENT_LIST) && mOffset > 0) {
			// For example a failure at offset 40 sets it back to 20, so the next load-more asks
			// for 40 again.
			mOffset -= PAGE_SIZE;
			mListView.onLoadMoreComplete();
		}
	}
}
