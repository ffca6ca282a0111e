/*
 * Two-tab screen for bought services. initFragment receives a title string and a fragment class
 * for each tab, unconfirmed first and confirmed second.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class BoughtServiceActivity extends BaseFragmentTabActivity {
	public static final int TYPE_BOUGHT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.buy_service_title);
		
		List<TabFragment> list = new ArrayList<TabFragment>();
		
		list.add(new TabFragment(R.string.buy_service_tab_1, BoughtUnconfirmedFragment.class));
		list.add(new TabFragment(R.string.buy_service_tab_2, BoughtConfirmedFragment.class));
		// The list order sets the tab order.
		initFragment(list);
	}
}
