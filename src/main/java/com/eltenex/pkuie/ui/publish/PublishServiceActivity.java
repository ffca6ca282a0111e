/*
 * Runs the screen for publishing a service on top of the shared publish activity it extends. On
 * create it notes whether it was opened from the message screen and sets the title from the
 * special category name when one is present. The overrides open either the matched-requirement
 * search or the published-service list, and each then closes this screen. When the add-service
 * request succeeds, the publish type and the response's state decide which published-item screen
 * opens. The publish panel and this screen then close.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.PublishedActivityActivity;
import com.eltenex.pkuie.PublishedCourseActivity;
import com.eltenex.pkuie.PublishedFuningActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.search.MatchedRequirementListActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.request.URL;

public class PublishServiceActivity extends BasePublishActivity {
	
	public static PublishServiceActivity instance = null;
	
	/**
	 * Read once in onCreate from the intent. When true, a successful publish is handled as type 1
	 * whatever mPublishType held.
	 */
	private boolean getMessageFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference lets other screens reach the live instance; it is set on every create
		// and cleared in onDestroy.
		instance = this;
		//是否从消息界面点击跳入发布的
		getMessageFlag = getIntent().getBooleanExtra("FromMessageFlag", false);
		// A non-empty special category name is appended to the publish string for the title. An
		// empty one falls back to the fixed service title.
		if (!StringUtils.isEmpty(mSpecialCategoryName)) {
			setTitleMiddleText(new StringBuilder()
					.append(getString(R.string.publish)).append(mSpecialCategoryName).toString());
		}else {
			setTitleMiddleText(R.string.publish_service);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance created
		// before this one is destroyed keeps its own reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void startSearchList() {
		final Intent intent = new Intent(this, MatchedRequirementListActivity.class);
		intent.putExtra("extra.keyword", title);
		intent.putExtra("extra.category.name", mCategory.name);
		// Category type id 1 matches the operate type of 1 returned below for services.
		intent.putExtra("extra.category.type.id", 1);
		intent.putExtra("extra.tag.string", mSelectTags);
		startActivity(intent);
		finishWithAnimation();
	}

	@Override
	protected void startPublishedList() {
		getSession().getType = 1;
		final Intent intent = new Intent(this, PublishedServiceActivity.class);
		startActivity(intent);
		finishWithAnimation();
	}

	@Override
	protected int getOperateType() {
		return 1;
	}
	
	@Override
	protected boolean isOperateService() {
		return true;
	}
	
	protected void showPublishServiceSuccessDialog() {
		showPublishSuccessDialog(R.string.publish_service_success_content, R.string.publish_service_success_left_btn, R.string.publish_service_success_right_btn, -1, true);
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object response) {
		super.onHttpSuccess(url, response);
		switch (url) {
		case ADD_SERVICE:
			// A null response skips all the steps below, so no toast shows and the screen stays
			// open.
			if (response != null) {
				UIUtils.showToast(R.string.publish_success_comment_content);
				Intent intent = null;
				final PublishSuccessInfo info = (PublishSuccessInfo) response;
				
				//点击从消息界面跳入的 默认发布技能
				if (getMessageFlag) {
					mPublishType = 1;
				}
				
				// Each case builds an intent only when info.state is true. A type other than 1, 8,
				// 3 or 4 leaves intent null.
				switch (mPublishType) {
				case 1:		//发布技能
					if(info.state){
						intent = new Intent(PublishServiceActivity.this, PublishedServiceActivity.class);//已发布的技能
						intent.putExtra("pubType", 1);
					}
					break;
				case 8:		//求赞助
					if(info.state){
						intent = new Intent(PublishServiceActivity.this, PublishedFuningActivity.class);//已发布的求赞助
						intent.putExtra("pubType", 8);
					}
					break;
				case 3:		//发布课程
					if(info.state){
						intent = new Intent(PublishServiceActivity.this, PublishedCourseActivity.class);//已发布的课程
						intent.putExtra("pubType", 3);
					}
					break;
				case 4:	//发布活动
					if(info.state){	
						intent = new Intent(PublishServiceActivity.this, PublishedActivityActivity.class);//已发布的活动
						intent.putExtra("pubType", 4);
					}
					break;
				}
				
				// Without a picked screen none opens, but the page still closes below.
				if (intent != null) {
					intent.putExtra("pubState", true);
					// The id comes from the server response, while the title and amount are read
					// from the form fields as typed, trimmed.
					intent.putExtra("pubId", info.id);
					intent.putExtra("pubTitle", mTitleEditText.getText().toString().trim());
					if(mPublishType == 8){//如果是求赞助，取金额不一样
						intent.putExtra("pubMoney", mStockPriceEditText.getText().toString().trim());
					}else{
						intent.putExtra("pubMoney", mPriceEditText.getText().toString().trim());
					}
					
					startActivity(intent);
				}
				
				//关闭发布面板页面
				if (PublishPanelActivity.instance != null) {
					// Finishes the publish panel too when its instance is still alive, so it does
					// not stay open behind the new screen.
					PublishPanelActivity.instance.finish();
				}
				
				finishWithAnimation();
			}
			break;
		}
	}
	
}
