/*
 * Extends the pull-to-refresh list with load-more paging. When the last item becomes visible, the
 * listener is called once, and only if load-more is enabled. Two flags, mLoadMore and mLoading,
 * gate that call. mLoadMore is set by setCanLoadMore. mLoading is set on trigger and cleared only
 * by onLoadMoreComplete, onLoadMoreInVisiable or onLoadMoreVisiable. The caller must call one of
 * those three after each load, or no further load-more fires. Finishing a refresh also stamps the
 * header with the current date and time.
 */
package com.eltenex.lib.pulltorefresh.library;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.eltenex.library.R;

/**
 * 具有下拉刷新以及上拉加载更多
 *
 */
public class RefreshLoadmoreListView extends PullToRefreshListView
        implements PullToRefreshBase.OnLastItemVisibleListener {
    /** 当前是否在加载 */
    private boolean mLoading = false;
    /** 上拉加载视图 */
    private View mFootView;
    /** 是否可以加载更多 */
    private boolean mLoadMore = false;
    
	private OnLoadMoreListener<ListView> mListener = null;
	
	/**
	 * 上拉加载监听
	 * @param <V>
	 */
	public interface OnLoadMoreListener<V extends View> {
		void onLoadMore(PullToRefreshBase<V> refreshView);
	}

    public RefreshLoadmoreListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshLoadmoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * 设置加载监听
     * @param listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener<ListView> listener) {
        mListener = listener;
    }
    
    public Adapter getAdapter() {
    	return getRefreshableView().getAdapter();
    }
    
    private void init(Context context) {
        // The footer is inflated without a parent and stays detached until setCanLoadMore(true)
        // adds it to the list.
        mFootView = LayoutInflater.from(context).inflate(R.layout.refresh_loadmore_footer, null);
        
        // The view registers itself, so scrolling to the last item routes into onLastItemVisible
        // below.
        setOnLastItemVisibleListener(this);
    }

	@Override
	public void onLastItemVisible() {
		// mLoading stays true even when no listener is set, so later triggers are blocked until a
		// completion method resets it.
		if (!mLoading && mLoadMore) {
			mLoading = true;
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		}
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		
		// The label fills a string resource with the current time, shown as numeric date plus
		// time.
		String label = getContext().getString(R.string.refresh_loadmore_latest_time_label,
				 			DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
				 			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE));
		
		getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/**
	 * 设置是否可以上拉加载更多
	 * 
	 * @param loadmore
	 */
	public void setCanLoadMore(boolean loadmore) {
		mLoadMore = loadmore;
		
		// The footer is removed first, so it is present at most once and gone when loadmore is false.
		getRefreshableView().removeFooterView(mFootView);
		if (loadmore) {
			getRefreshableView().addFooterView(mFootView);
		}
	}
	
	/**
	 * 加载更多完成
	 */
	public void onLoadMoreComplete() {
		// Only the footer view is removed; mLoadMore keeps its value, so the next last-item event
		// can still trigger a load.
		getRefreshableView().removeFooterView(mFootView);
		
		mLoading = false;
	}
	
	/**
	 * 隐藏加载更多
	 */
	public void onLoadMoreInVisiable() {
		// The footer stays attached to the list and is only hidden; onLoadMoreVisiable shows it
		// again.
		mFootView.setVisibility(View.GONE);
		
		mLoading = false;
	}
	
	/**
	 * 显示加载更多
	 */
	public void onLoadMoreVisiable() {
		mFootView.setVisibility(View.VISIBLE);
		
		mLoading = false;
	}

}
