/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, with a dot indicator
 * and a title giving the current page out of the total. The URL array drives three things: the
 * adapter, the number of indicator dots and the title; ViewFlow switch callbacks keep the
 * indicator and title in step with the visible page.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.view.IndicatorView;
import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.ImageFlowAdapter;

import java.util.Arrays;

public class ImageFlowActivity extends BaseTaskActivity implements
		ViewFlow.ViewSwitchListener {

	public String[] picUrls = null;

	// 循环滚动图片
	private ViewFlow mViewFlow;
	private IndicatorView mIndicatorView;
	private ImageFlowAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtras();
		// The title is built with placeholder numbers here, and setCurrentTitle fills in page 1
		// and the real count right after.
		addTitleViewWithBack(getString(R.string.image_flow_title, 0, 0));
		setCurrentTitle(1);
		addContentView(R.layout.activity_image_flow);
		initView();
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			picUrls = intent.getStringArrayExtra("extra.image.url.array");
		}
	}

	private void setCurrentTitle(int position) {
		setTitleMiddleText(getString(R.string.image_flow_title, position,
				picUrls.length));
	}

	private void initView() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mIndicatorView = (IndicatorView) findViewById(R.id.indicator);
		mAdapter = new ImageFlowAdapter(this, Arrays.asList(picUrls));
		mViewFlow.setAdapter(mAdapter);
		// With a single image there is nothing to switch between, so the indicator is hidden and
		// no switch listener is set.
		if (picUrls.length > 1) {
			mIndicatorView.setDrawable(R.drawable.banner_point_normal,
					R.drawable.banner_point_checked, picUrls.length);
			mViewFlow.setOnViewSwitchListener(this);
		} else {
			mIndicatorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		// Folds the reported position into the array's range: with 3 URLs, position 4 gives index
		// 1, which checks the second dot and titles the page 2.
		int pos = position % picUrls.length;
		mIndicatorView.setChecked(pos);
		setCurrentTitle(pos + 1);
	}
}
