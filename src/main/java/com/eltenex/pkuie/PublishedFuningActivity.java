/*
 * Shows published funing items in three tabs (unsold, awaiting buyer payment and sold) under a
 * title whose button opens WebViewActivity with the same extra as the course screen. Unlike that
 * screen, it reads no intent extras and makes no setTabSelected call.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishedFuningActivity extends BaseFragmentTabActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.my_publish_funing, R.string.published_service_title_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(PublishedFuningActivity.this, WebViewActivity.class);
				i.putExtra("extra.from", 7);
				startActivity(i);
			}
		});
		// The order of this list fixes the tab positions: 0 is unsold, 1 is awaiting payment and 2
		// is sold.
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedFuningUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedFuningWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_funing_tab_sold, PublishedFuningSoldFragment.class));
		initFragment(tabFragments);
	}
}
