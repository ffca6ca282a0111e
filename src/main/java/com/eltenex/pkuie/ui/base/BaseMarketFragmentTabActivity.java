/*
 * Base for page-swiping screens without tab buttons: a ViewPager filled from a list of TabFragment
 * entries, plus a cursor view that slides one slot per page. Subclasses call initFragment once
 * after onCreate. Each page change animates the cursor and then calls the empty
 * getCurrentPagePosition hook. setCurrentPagePosition moves the pager from code before handing the
 * position to the superclass. showPublishSelectDialog builds the same share popup as the radio-tab
 * base.
 */
package com.eltenex.pkuie.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.bean.TabFragment;

import java.util.List;

public abstract class BaseMarketFragmentTabActivity extends BaseShareActivity implements ViewPager.OnPageChangeListener {
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private View       mCursorView;
	private View       mTabView;
	/**
	 * Screen width divided by the page count, which is the step of each cursor slide.
	 */
	private int        mCursorWidth = 0;
	private int        mCurrentPosition = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_base_tab);
		initView();
	}


	@SuppressLint("InflateParams")
	protected void initFragment(final List<TabFragment> fs){
		final int size = fs.size();
		for(int i = 0; i < size; i++){
			final TabFragment tabF = fs.get(i);
			// Title resources are ignored here; only the fragment is added as a page.
			mTabsAdapter.addTab(tabF.fragment, null);
		}
		mTabsAdapter.notifyDataSetChanged();
		// Keeps all other pages in memory; for example, 4 pages gives a limit of 3.
		mViewPager.setOffscreenPageLimit(size - 1);
		initCursor(size);
		// With fewer than two pages the whole tab strip is hidden.
		if(size < 2)mTabView.setVisibility(View.GONE);
	}

	private void initView(){
		mTabView = findViewById(R.id.tab_view);
		mCursorView = findViewById(R.id.tab_cursor);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mTabsAdapter = new TabsAdapter(this);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Runs for any page count, including one, in which case the cursor is the full screen width.
	 */
	private void initCursor(final int tabNumber){
		final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		mCursorWidth = localDisplayMetrics.widthPixels / tabNumber;
		// The cursor height comes from the zero_dp dimension resource.
		mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, getResources().getDimensionPixelSize(R.dimen.zero_dp)));
	}

	/**
	 * Returns the adapter's fragment at that page index.
	 */
	public Fragment getFragment(final int tabIndex){
		return mTabsAdapter.getItem(tabIndex);
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// Slides from the previous slot to the new one; with 270 px slots, page 1 to page 3 moves
		// from x 270 to x 810.
		final Animation at = new TranslateAnimation(mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);
		mCurrentPosition = position;
		// Fill-after keeps the cursor drawn at its end point, since the animation does not move
		// its layout.
		at.setFillAfter(true);
		at.setDuration(300);
		mCursorView.startAnimation(at);
		// Subclasses hear of every page change, whether it came from a swipe or from
		// setCurrentPagePosition.
		getCurrentPagePosition(position);


	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	/**
	 * Empty hook that a subclass overrides to react to page changes.
	 */
	public void getCurrentPagePosition(final int position) {

	}

	/**
	 * Same popup as the radio-tab base: buttons are full width and one thirteenth of the screen
	 * tall. Types 1, 2 and 4 offer only the share_must button; other types offer cancel and share.
	 */
	public void showPublishSelectDialog(final long id, final int type,  final String title, final double money){
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final View layout = getLayoutInflater().inflate(R.layout.dialog_publish_success_img, null);
		final Button cancelBt = (Button) layout.findViewById(R.id.cancel_bt);
		final ViewGroup.LayoutParams cancelParams = cancelBt.getLayoutParams();
		cancelParams.width = dm.widthPixels;
		cancelParams.height = dm.heightPixels*1/13;
		cancelBt.setLayoutParams( cancelParams);

		final Button shareBt = (Button) layout.findViewById(R.id.share_bt);
		final ViewGroup.LayoutParams shareParams = shareBt.getLayoutParams();
		shareParams.width = dm.widthPixels;
		shareParams.height = dm.heightPixels*1/13;
		shareBt.setLayoutParams( shareParams);
		
		final Button shareMustBt = (Button) layout.findViewById(R.id.share_must_bt);
		final ViewGroup.LayoutParams shareMustParams = shareMustBt.getLayoutParams();
		shareMustParams.width = dm.widthPixels;
		shareMustParams.height = dm.heightPixels*1/13;
		shareMustBt.setLayoutParams( shareMustParams);

		if(type == 1||type == 4||type == 2) {
			cancelBt.setVisibility(View.GONE);
			shareBt.setVisibility(View.GONE);
			shareMustBt.setVisibility(View.VISIBLE);
		}else {
			cancelBt.setVisibility(View.VISIBLE);
			shareBt.setVisibility(View.VISIBLE);
			shareMustBt.setVisibility(View.GONE);
		}
		final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(this)*4/5, DeviceUtils.getScreenHeight(this)*3/5));
		// Neither the back key nor an outside touch cancels it, so only its buttons close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		shareMustBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The type passes through unchanged; any other type only dismisses.
				switch (type) {
					case 1:
						showShareSelectWindow(1, id, title, null,money);
						break;
					case 2:
						showShareSelectWindow(2, id, title, null,money);
						break;
					case 4:
						showShareSelectWindow(4, id, title, null,money);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});

		shareBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				switch (type) {
					case 1:
						showShareSelectWindow(1, id, title, null,money);
						break;
					case 2:
						showShareSelectWindow(2, id, title, null,money);
						break;
					case 3:
						showShareSelectWindow(3, id, title, null,money);
						break;
					case 4:
						showShareSelectWindow(4, id, title, null,money);
						break;

					// Types 8 and 9 are mapped to share types 1 and 2.
					case 8:
						showShareSelectWindow(1, id, title, null,money);
						break;
					case 9:
						showShareSelectWindow(2, id, title, null,money);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Moving the pager fires onPageSelected, and with it the cursor slide and hook, only when the
	 * page actually changes; the superclass call follows in either case.
	 */
	@Override
	public void setCurrentPagePosition(final int position) {
		mViewPager.setCurrentItem(position);
		super.setCurrentPagePosition(position);
	}
}
