/*
 * Shows the user's published services in three tabs: unsold, waiting for buyer payment, and sold.
 * The title button opens WebViewActivity with "extra.from" set to 7. When started with "pubState"
 * true, it reads the published item's id, type, title and money from the intent and opens the
 * publish selection dialog before the tabs are built. Afterwards the
 * "extra.selected_published.sold.fragment" flag can select the sold tab.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishedServiceActivity extends BaseFragmentTabActivity {
	
	private boolean pubState=false;
	private long pubId;
	private int pubType;
	private String pubTitle;
	private double pubMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.published_service_title,
				R.string.published_service_title_button, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishedServiceActivity.this, WebViewActivity.class);
						intent.putExtra("extra.from", 7);
						startActivity(intent);
					}
				});
		 Intent intent = getIntent();
		if (intent != null) {
			pubState=intent.getBooleanExtra("pubState", false);
			if (pubState) {
				pubId=intent.getLongExtra("pubId", 0);
				pubType=intent.getIntExtra("pubType", 0);
				pubTitle=intent.getStringExtra("pubTitle");
				// pubMoney arrives as a string extra and is parsed to a double here, so it must be
				// present and numeric whenever pubState is true.
				pubMoney=Double.parseDouble(intent.getStringExtra("pubMoney"));
				showPublishSelectDialog(pubId, pubType, pubTitle, pubMoney);
			}
		}
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_sold, PublishedSoldFragment.class));
		initFragment(tabFragments);
		if (intent != null) {
			if (intent.getBooleanExtra("extra.selected_published.sold.fragment", false)) {
				// Index 2 is the third tab added above, the sold tab; if the tabs are reordered
				// this index must change too.
				setTabSelected(2);
			}
		}
	}
	
}
