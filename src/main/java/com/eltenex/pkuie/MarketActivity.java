/*
 * Hosts two tabbed fragments, FindServiceFragment and FindRequirementFragment, under a title bar
 * with a search button. getCurrentPagePosition records the visible tab in positionFlag and syncs
 * the title radio. The search button opens SearchActivity with parent category 1 for the first tab
 * and 2 otherwise. addTitleView builds a search-style title whose right button cancels or searches
 * depending on its current label, and whose Enter key also searches.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseMarketFragmentTabActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场
 * 
 * 
 */
public class MarketActivity extends BaseMarketFragmentTabActivity {
	List<TabFragment> tabFragments;
	private int positionFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(0, FindServiceFragment.class));
		tabFragments.add(new TabFragment(0, FindRequirementFragment.class));
		initFragment(tabFragments);

		addImageButtonRadioViewWithBack(0, R.drawable.ic_search_market, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MarketActivity.this, SearchActivity.class);
				// Any position other than 0 maps to 2, so a third tab would also search category
				// 2.
				if (positionFlag == 0) {
					intent.putExtra("extra.category.parent.id", 1);
				} else {
					intent.putExtra("extra.category.parent.id", 2);
				}
				startActivity(intent);
			}
		});
	}

	private void addTitleView(boolean needSearch) {
		addSearchTitleView(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishCurrentActivity();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = getTitleRightTextButtonContent();
				// The button's current label decides its action; a label that is neither cancel
				// nor search does nothing.
				if (getString(R.string.cancel).equals(s)) {
					finishCurrentActivity();
				} else if (getString(R.string.search).equals(s)) {
					String keyword = getTitleEditTextContent();
					if (StringUtils.isEmpty(keyword)) {
						UIUtils.showToast(R.string.search_toast);
					} else {
						startSearchListActivity(getTitleEditTextContent());
					}
				}
			}
		}, new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = true;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Only the key-down searches; the key-up is consumed.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					String text = getTitleEditTextContent();
					if (StringUtils.isEmpty(text)) {
						UIUtils.showToast(R.string.search_toast);
					} else {
						hideSoftInput();
						startSearchListActivity(text);
					}
				} else {
					// Returning false for every other key leaves normal typing to the edit text.
					flag = false;
				}
				return flag;
			}
		}, false, needSearch);
	}

	private void startSearchListActivity(String s) {
		Intent intent = new Intent();
		intent.putExtra("extra.keyword", s);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void finishCurrentActivity() {
		hideSoftInput();
		// Finishing runs 100 ms after the keyboard is hidden, posted to the title edit text's
		// message queue.
		getTitleEditText().postDelayed(new Runnable() {

			@Override
			public void run() {
				finishWithAnimation();
			}
		}, 100l);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void getCurrentPagePosition(int position) {
		this.positionFlag = position;
		setTitleMarketRadio(position);
		// Stores the position first, because the search button's click handler reads positionFlag
		// later.
		super.getCurrentPagePosition(position);
	}
}
