/*
 * Shows the user's published activities in three tabs (unsold, waiting for buyer payment, sold)
 * under a title whose text button opens a web page. When launched with pubState true, it first
 * reads the published item's id, type, title and amount from the intent and opens the
 * publish-select dialog with them.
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

public class PublishedActivityActivity extends BaseFragmentTabActivity {

	private boolean pubState = false;
	private long pubId;
	private int pubType;
	private String pubTitle;
	private double pubMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.published_activity_title, R.string.published_service_title_button,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishedActivityActivity.this,
								WebViewActivity.class);
						intent.putExtra("extra.from", 7);
						startActivity(intent);
					}
				});

		Intent intent = getIntent();
		if (intent != null){
			pubState = intent.getBooleanExtra("pubState",false);
			// Extras are read only when pubState is true; otherwise the fields keep their
			// defaults.
			if (pubState){
				pubId = 	intent.getLongExtra("pubId",0);
				pubType = intent.getIntExtra("pubType",0);
				pubTitle = intent.getStringExtra("pubTitle");
				// pubMoney arrives as a string and must parse as a number, so "12.5" gives 12.5,
				// while a missing or non-numeric value throws here.
				pubMoney = Double.parseDouble(intent.getStringExtra("pubMoney"));

				// The dialog is requested before initFragment builds the tabs.
				showPublishSelectDialog(pubId,pubType,pubTitle,pubMoney);
			}
		}
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedActivityUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedActivityWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_activity_tab_sold, PublishedActivitySoldFragment.class));
		initFragment(tabFragments);
	}
}
