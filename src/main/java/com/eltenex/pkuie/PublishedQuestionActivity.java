/*
 * Shows published questions in unsold, awaiting-payment and sold tabs, built from the
 * PublishedActivity fragment classes, under a title whose button opens WebViewActivity like the
 * other published-list screens. It reads no intent extras.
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

public class PublishedQuestionActivity extends BaseFragmentTabActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.published_question_title, R.string.published_service_title_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(PublishedQuestionActivity.this, WebViewActivity.class);
                intent.putExtra("extra.from", 7);
                startActivity(intent);
			}
		});

		// The tab order here gives positions 0, 1 and 2 to unsold, awaiting payment and sold, in
		// that order.
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.published_service_tab_unsold, PublishedActivityUnsoldFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_wai_pay, PublishedActivityWaitBuyerPayFragment.class));
		tabFragments.add(new TabFragment(R.string.published_service_tab_sold, PublishedActivitySoldFragment.class));
		initFragment(tabFragments);
	}
	
}
