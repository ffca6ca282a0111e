/*
 * Sets up a titled screen whose text button opens a web page. It then hands the three tab
 * fragments to the base tab activity in display order: unsold, waiting for buyer payment, sold.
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

/**
 * Published funding items in three tabs, listed by the published-funding fragments and their
 * requests.
 */
public class PublishFuningActivity extends BaseFragmentTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.published_funing_title, R.string.published_service_title_button,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishFuningActivity.this,
								WebViewActivity.class);
						// Launches the web screen with "extra.from" set to 7, the same value the
						// published-activity screen sends.
						intent.putExtra("extra.from", 7);
						startActivity(intent);
					}
				});
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedFuningUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedFuningWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_sold, PublishedFuningSoldFragment.class));
		initFragment(tabFragments);
	}
}
