/*
 * Base for tabbed screens: a RadioGroup of tab buttons sits above a ViewPager, with a thin cursor
 * view that slides under the selected tab. Subclasses call initFragment once after onCreate. It
 * creates one page per TabFragment and one button per titled entry, then sizes the cursor and
 * checks the first button. Button taps and page swipes each drive the other, and two boolean flags
 * stop the resulting callback from echoing back. A listener set through setOnSeclectPageListener
 * receives the index whenever a button check moves the pager. showPublishSelectDialog is a
 * separate popup that hands a chosen type to showShareSelectWindow.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.bean.TabFragment;

import java.util.List;

public abstract class BaseFragmentTabActivity extends BaseShareActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private RadioGroup mTabGroup;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private View       mCursorView;
	private View       mTabView;
	/**
	 * Pixel width of one tab slot, which is the screen width divided by the tab count; it stays 0
	 * with a single tab, so the cursor then never moves.
	 */
	private int        mCursorWidth = 0;
	/**
	 * Page the cursor currently sits under, used as the start point of the next slide.
	 */
	private int        mCurrentPosition = 0;
	/**
	 * Set when onPageSelected checks a button itself, so the next onCheckedChanged skips moving
	 * the pager again.
	 */
	private boolean    mSwitchColor = false;
	/**
	 * Set when a tap changes the pager page, so the resulting onPageSelected does not re-check the
	 * button. It stays false when the tap hits the page already shown, because setCurrentItem then
	 * fires no onPageSelected to clear it.
	 */
	private boolean    mSwitchPage = false;
	private onSeclectPageListener mSeclectPageListener = null;

	/**
	 * Callback for code that wants the page index chosen through the tab buttons.
	 */
	public interface onSeclectPageListener{
		public void getCurrentPagePosition(int position);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_base_tab);
		initView();
	}

	public void setOnSeclectPageListener(final onSeclectPageListener seclectPageListener){
		mSeclectPageListener = seclectPageListener;
	}

	/**
	 * True when the first tab button is checked; assumes initFragment has added at least one
	 * button.
	 */
	protected boolean isChecked(){
		return ((RadioButton)mTabGroup.getChildAt(0)).isChecked();
	}

	protected void setSecondTabSelected(){
		((RadioButton)mTabGroup.getChildAt(1)).setChecked(true);
	}
	
	protected void setTabSelected(final int index){
		((RadioButton)mTabGroup.getChildAt(index)).setChecked(true);
	}

	@SuppressLint("InflateParams")
	protected void initFragment(final List<TabFragment> fs){
		final int size = fs.size();
		for(int i = 0; i < size; i++){
			final TabFragment tabF = fs.get(i);
			// Only entries with a positive title resource get a button, but every entry still gets
			// a page.
			if(tabF.titleResId > 0){
				final RadioButton rb = (RadioButton)getLayoutInflater().inflate(R.layout.view_base_tab_radiobutton, null);
				// The button id is the loop index, which is also the page index, so
				// onCheckedChanged can pass checkedId straight to setCurrentItem.
				rb.setId(i);
				rb.setText(tabF.titleResId);
				// After addView the button carries RadioGroup layout params, so a weight of 1
				// spreads the buttons evenly across the row.
				mTabGroup.addView(rb);
				((RadioGroup.LayoutParams)rb.getLayoutParams()).weight = 1;
			}
			mTabsAdapter.addTab(tabF.fragment, null);
		}
		mTabsAdapter.notifyDataSetChanged();
		// Keeps every other page alive so switching tabs does not rebuild fragments; for 3 tabs
		// the limit is 2.
		mViewPager.setOffscreenPageLimit(size - 1);
		// Must run after the buttons exist, because initCursor checks the first one.
		initCursor(size);
		// With fewer than two pages the whole tab strip is hidden.
		if(size < 2)mTabView.setVisibility(View.GONE);
	}

	private void initView(){
		mTabView = findViewById(R.id.tab_view);
		mTabGroup = (RadioGroup)findViewById(R.id.tab_group);
		mCursorView = findViewById(R.id.tab_cursor);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		// The activity listens to both the buttons and the pager, and the two handlers below keep
		// them in step.
		mTabGroup.setOnCheckedChangeListener(this);
		mTabsAdapter = new TabsAdapter(this);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initCursor(final int tabNumber){
		 // A single tab leaves the cursor at its layout size, and no button is checked here.
		 if(tabNumber != 1){
			 final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			 // Example: a screen 1080 px wide with 3 tabs gives 360 px per slot, which is both the
			 // cursor width and the step of each slide.
			 mCursorWidth = localDisplayMetrics.widthPixels / tabNumber;
			 // Checking the first button afterwards fires onCheckedChanged with id 0, which shows
			 // page 0 and notifies any listener.
			 mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, getResources().getDimensionPixelSize(R.dimen.two_dp)));
			 ((RadioButton)mTabGroup.getChildAt(0)).setChecked(true);
		 }
	}

	/**
	 * The index is a page index and counts untitled pages too.
	 */
	public Fragment getFragment(final int tabIndex){
		return mTabsAdapter.getItem(tabIndex);
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// A check made by onPageSelected only syncs the button, so clear the flag and do nothing
		// else.
		if(mSwitchColor){
			mSwitchColor = false;
		}else{
			// Record whether a real page change will follow, for onPageSelected to consume.
			mSwitchPage = mViewPager.getCurrentItem() != checkedId;
			mViewPager.setCurrentItem(checkedId);
			if(mSeclectPageListener != null){
				mSeclectPageListener.getCurrentPagePosition(checkedId);
			}
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// Slides from the old slot to the new one; for example, page 0 to page 2 with 360 px slots
		// moves from x 0 to x 720.
		final Animation at = new TranslateAnimation(mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);
		mCurrentPosition = position;
		// The animation moves only the drawing, not the layout, so fill-after is what keeps the
		// cursor under the new tab.
		at.setFillAfter(true);
		at.setDuration(300);
		mCursorView.startAnimation(at);
		// The page change came from a tap, so the button is already checked and only the flag
		// needs clearing.
		if(mSwitchPage){
			mSwitchPage = false;
		}else{
			final RadioButton rb = (RadioButton)mTabGroup.getChildAt(position);
			// A swipe: check the matching button and flag it so onCheckedChanged does not bounce
			// back to the pager. A button that is already checked fires no change, so no flag is
			// set. This relies on child index matching page index, which holds when every
			// TabFragment has a title.
			if(!rb.isChecked()){
				mSwitchColor = true;
				rb.setChecked(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	/**
	 * Shows a popup whose buttons call showShareSelectWindow with a type derived from the given
	 * one. id, title and money pass through unchanged, and the fourth argument is always null.
	 */
	public void showPublishSelectDialog(final long id, final int type,  final String title, final double money){
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final View layout = getLayoutInflater().inflate(R.layout.dialog_publish_success_img, null);
		final Button cancelBt = (Button) layout.findViewById(R.id.cancel_bt);
		final ViewGroup.LayoutParams cancelParams = cancelBt.getLayoutParams();
		cancelParams.width = dm.widthPixels;
		// Each button spans the full screen width and one thirteenth of its height; for example,
		// 1920 px tall gives 147 px.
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

		// Types 1, 2 and 4 show only the share_must button, with no cancel; any other type shows
		// cancel and share.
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
		// The dialog window is four fifths of DeviceUtils.getScreenWidth wide and three fifths of
		// DeviceUtils.getScreenHeight tall.
		dialog.setContentView(layout, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(this)*4/5, DeviceUtils.getScreenHeight(this)*3/5));
		// The back key and outside touches are disabled, so the dialog closes only through one of
		// its buttons.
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
				// Passes the type through unchanged; any other type just closes the dialog.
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
				// Any unlisted type opens nothing and only dismisses.
				default:
					break;
				}
				dialog.dismiss();
			}
		});

	}

}
