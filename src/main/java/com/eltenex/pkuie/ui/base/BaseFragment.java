/*
 * Wraps subclass content in a common layout that holds loading, no-data and network-failure views.
 * onCreateView inflates that layout and keeps its views. A subclass calls super.onCreateView, then
 * addContentView with its own layout, and afterwards toggles the overlays with the show and hide
 * methods. Network state is checked when content is added and again when the failure view is
 * tapped, which calls reload.
 */
package com.eltenex.pkuie.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ServiceApplication;

/**
 * 所有Fragment的基类：内容容器，加载中、暂无数据、网络连接失败视图
 */
public abstract class BaseFragment extends Fragment {

	protected BaseActivity mActivity;

	private LinearLayout mContentLayout;
	private View mLoadingView;
	private TextView mLoadingTextView;
	private View mEmptyView;
	private TextView mEmptyTextView;
	private View mNetFailedView;

	/** 为true时不因无网络而显示网络连接失败视图 */
	private boolean mIgnoreNetwork = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
		mActivity = (BaseActivity) activity;
	}

	/**
	 * 返回基础视图，子类再用addContentView加入自己的内容
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base, container, false);
		mContentLayout = (LinearLayout) view.findViewById(R.id.base_content_layout);
		mLoadingView = view.findViewById(R.id.base_loading_layout);
		mLoadingTextView = (TextView) view.findViewById(R.id.base_loading_text);
		mEmptyView = view.findViewById(R.id.base_no_data_layout);
		mEmptyTextView = (TextView) view.findViewById(R.id.base_no_data_text);
		mNetFailedView = view.findViewById(R.id.base_net_failed_layout);
		mNetFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while still offline does nothing, so the failure view stays until a tap
				// after the network returns.
				if (SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
					setNetNormal();
					reload();
				}
			}
		});
		return view;
	}

	/**
	 * 加入内容布局；无网络且未忽略网络时显示网络连接失败视图
	 */
	protected void addContentView(LayoutInflater inflater, int layoutResId) {
		View view = inflater.inflate(layoutResId, mContentLayout, false);
		mContentLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The network is checked only here, so losing it later does not show the failure view. To
		// suppress this check, ignoreNetworkConnection must be called before addContentView;
		// calling it afterwards just hides the failure view again.
		if (!mIgnoreNetwork && !SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
			mNetFailedView.setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 本界面不需要网络，不显示网络连接失败视图
	 */
	protected void ignoreNetworkConnection() {
		mIgnoreNetwork = true;
		setNetNormal();
	}

	/**
	 * 网络正常：关闭网络连接失败视图，显示内容
	 */
	protected void setNetNormal() {
		mNetFailedView.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 在网络连接失败视图上点击、网络已恢复时调用，子类重新请求数据
	 */
	protected void reload() {
	}

	protected void showLoading() {
		showTextLoading(R.string.request_loading);
	}

	protected void showTextLoading(int textResId) {
		mLoadingTextView.setText(textResId);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 只显示加载中，隐藏内容
	 */
	protected void showOnlyLoading() {
		// Because the content is hidden here, the caller must later call showContentView, which
		// restores the content and hides the loading view together.
		mContentLayout.setVisibility(View.GONE);
		showLoading();
	}

	protected void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示内容，关闭加载中
	 */
	protected void showContentView() {
		mContentLayout.setVisibility(View.VISIBLE);
		hideLoading();
	}

	protected void showEmptyView() {
		// The empty view lies over the content without hiding it. showEmptyTextView and
		// showNoCourseView reuse the same view with other text, and every hide variant hides it
		// the same way.
		mEmptyTextView.setText(R.string.empty_now);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	protected void hideEmptyView() {
		mEmptyView.setVisibility(View.GONE);
	}

	protected void showEmptyTextView(String text) {
		mEmptyTextView.setText(text);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	protected void hideEmptyTextView() {
		hideEmptyView();
	}

	/**
	 * 无课程：暂无数据视图显示“暂无课程”
	 */
	protected void showNoCourseView() {
		showEmptyTextView(getString(R.string.fragment_no_course));
	}

	protected void hideNoCourseView() {
		hideEmptyView();
	}
}
