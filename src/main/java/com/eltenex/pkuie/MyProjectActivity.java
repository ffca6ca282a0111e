/*
 * Hosts two swipeable pages, a member list and a member-apply list, kept in step with a two-button
 * radio tab bar and an underline cursor that slides under the selected tab. A radio tap moves the
 * pager, and a swipe checks the matching radio button. The mSwitchPage and mSwitchColor flags mark
 * which side started a change, so the echoed callback does not act a second time. Landing on the
 * first page by either path requests the member list again from offset 0. The apply-count badge
 * keeps its count only in its own text, which is read back and rewritten.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.request.RequestFactory;

import java.util.Arrays;
import java.util.List;

public class MyProjectActivity extends BaseTaskActivity implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private RadioGroup mTabGroup;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	private View mCursorView;

	private TextView mApplyNumberTextView;

	/**
	 * Radio button ids in page order; indexOf maps a checked id to its pager index.
	 */
	private List<Integer> mCheckedIds = null;
	
	private int mCursorWidth = 0;
	private int mCurrentPosition = 0;
	/**
	 * Set just before a radio button is checked from code, so the next onCheckedChanged only
	 * clears it instead of moving the pager again.
	 */
	private boolean mSwitchColor = false;
	/**
	 * Set just before the pager is moved because of a radio check, so the next onPageSelected only
	 * clears it instead of checking the radio button again.
	 */
	private boolean mSwitchPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckedIds = Arrays.asList(R.id.tab_member, R.id.tab_member_apply);
		addImageButtonTitleViewWithBack(R.string.new_search_add_project, 0, 0, null, null, null);
		
		addContentView(R.layout.fragment_project);

		initView();
		// Tabs go in before initCursor, which divides the screen width by the tab count; with no
		// tabs yet that count would be zero.
		addTab();
		initCursor();
	}
	
	private void initView() {
		mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
		mCursorView = findViewById(R.id.tab_cursor);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mApplyNumberTextView = (TextView) findViewById(R.id.apply_number);
		
		mTabGroup.setOnCheckedChangeListener(this);
		mTabsAdapter = new TabsAdapter(this);
		mViewPager.setAdapter(mTabsAdapter);
		// With two tabs the limit is 1, so the one page off screen is kept alive.
		mViewPager.setOffscreenPageLimit(mCheckedIds.size() - 1);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initCursor() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// One cursor width per tab: on a 1080 px wide screen with two tabs the cursor is 540 px
		// wide.
		mCursorWidth = displayMetrics.widthPixels / mTabsAdapter.getCount();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mCursorWidth, getResources()
				.getDimensionPixelSize(R.dimen.two_dp));
		mCursorView.setLayoutParams(params);
	}

	private void addTab() {
		mTabsAdapter.addTab(MyMemberFragment.class, null);
		mTabsAdapter.addTab(MyMemberApplyFragment.class, null);
		mTabsAdapter.notifyDataSetChanged();
	}

	public void changeToMyMemberPage() {
		mSwitchColor = true;
		// mSwitchPage false lets onPageSelected check the matching radio button, and mSwitchColor
		// true makes onCheckedChanged skip that check.
		mSwitchPage = false;
		mViewPager.setCurrentItem(0);
	}

	public void changeToMemberApplyPage() {
		mSwitchColor = true;
		mSwitchPage = false;
		mViewPager.setCurrentItem(1);
	}
	
	public MyMemberFragment getMyMemberFragment() {
		// The casts rely on the order in addTab: member fragment at 0, apply fragment at 1.
		return (MyMemberFragment) getFragment(0);
	}
	public MyMemberApplyFragment getMemberApplyFragment() {
		return (MyMemberApplyFragment) getFragment(1);
	}
	
	public Fragment getFragment(int index) {
		return mTabsAdapter.getItem(index);
	}

	public void setApplyNumberPlusOne() {
		// Reads the badge text as the current count, so a badge showing 3 becomes 4.
		setApplyNumber(getTextViewValue(mApplyNumberTextView) + 1);
	}
	
	public void setApplyNumberMinusOne() {
		setApplyNumber(getTextViewValue(mApplyNumberTextView) - 1);
	}
	
	public void setApplyNumber(int number) {
		setNumberTextView(mApplyNumberTextView, number);
	}
	
	private void setNumberTextView(TextView textView, int number) {
		textView.setText(number + "");
		// Zero or a negative number hides the badge but still writes the number, so a later read
		// parses "0" rather than empty text.
		textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}
	
	private int getTextViewValue(TextView textView) {
		String textValue = textView.getText().toString();
		// Empty text counts as 0; otherwise the text must parse as an integer.
		return StringUtils.isEmpty(textValue) ? 0 : Integer
				.valueOf(textView.getText().toString());
	}
	
	/**
	 * Switches to the page of the given tab, unless the tab was checked by a page change.
	 * @param checkedId
	 */
	public void onCheckedChangedByTag(int checkedId) {
		if (mSwitchColor) {
			mSwitchColor = false;
		} else {
			mSwitchPage = true;
			mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
		}
	}
		
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mSwitchColor) {
			mSwitchColor = false;
		} else {
			mSwitchPage = true;
			mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
			// Only the first page reloads on a tab tap, fetching the first 20 members.
			if(mCheckedIds.indexOf(checkedId) == 0){
				httpRequest(RequestFactory.getMyMemberList(0, 20), true);
			}

		}

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);
		mCurrentPosition = position;
		// Keeps the cursor at its end position after the animation, since its layout position
		// itself is never changed.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		mCursorView.startAnimation(translateAnimation);

		if (mSwitchPage) {
			mSwitchPage = false;
		} else {
			// Guards onCheckedChanged so it does not move the pager again in response to this
			// check from code.
			mSwitchColor = true;
			((RadioButton)mTabGroup.getChildAt(position)).setChecked(true);
			if (position == 0) {
				httpRequest(RequestFactory.getMyMemberList(0, 20), true);
			} 
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public interface OnOrderActivityResultListener {
		void onOrderActivityResult(int requestCode, int resultCode, Intent intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Forwards the result to the fragment of the page currently shown.
		mTabsAdapter.getItem(mCurrentPosition).onActivityResult(requestCode, resultCode, intent);
	}
}
