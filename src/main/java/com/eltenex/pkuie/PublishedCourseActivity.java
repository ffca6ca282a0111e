/*
 * Shows the user's published courses as three tabs (unsold, awaiting buyer payment, sold) under a
 * title whose button opens WebViewActivity. When the intent has pubState true, it first reads the
 * published item's id, type, title and price and shows a publish-select dialog, and only then
 * builds the tabs. A separate boolean extra can open the screen on the sold tab.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.pkuie.ui.user.PublishedSoldFragment;
import com.eltenex.pkuie.ui.user.PublishedUnsoldFragment;
import com.eltenex.pkuie.ui.user.PublishedWaitBuyerPayFragment;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishedCourseActivity extends BaseFragmentTabActivity{
	
	private boolean pubState = false;
	private long pubId;
	private int pubType;
	private String pubTitle;
	private double pubMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.published_service_title_course, R.string.published_service_title_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(PublishedCourseActivity.this, WebViewActivity.class);
				i.putExtra("extra.from", 7);
				startActivity(i);
			}
		});
		
		Intent intent = getIntent();
		if(intent != null){
			pubState = intent.getBooleanExtra("pubState", false);
			if(pubState == true){
				pubId = intent.getLongExtra("pubId", 0);
				pubType = intent.getIntExtra("pubType", 0);
				pubTitle = intent.getStringExtra("pubTitle");
				// The price arrives as a string extra and is parsed here, so a caller setting
				// pubState must also supply a numeric pubMoney string.
				pubMoney = Double.parseDouble(intent.getStringExtra("pubMoney"));
				showPublishSelectDialog(pubId, pubType, pubTitle, pubMoney);
			}
		}
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_sold, PublishedSoldFragment.class));
		initFragment(tabFragments);
		// Index 2 is the third tab added above, the sold fragment. The check runs after
		// initFragment so that the tabs already exist.
		if(intent != null && intent.getBooleanExtra("extra.selected_published.sold.fragment", false)) {
			setTabSelected(2);
		}
		
		
	}
	
}
