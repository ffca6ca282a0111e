/*
 * Hosts five order-status tab pages (awaiting payment, awaiting confirmation, awaiting comment,
 * completed, refund) in a ViewPager driven by a RadioGroup tab bar. A thin cursor view slides
 * under the selected tab. Two flags stop a user tab click and a page swipe from each re-triggering
 * the other: a tab check moves the page, and a page swipe checks the tab. Badge counts for the
 * first three tabs are filled from the GET_USER_DATA response and can be nudged by one from the
 * fragments.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.URL;

import java.util.Arrays;
import java.util.List;

public class MyActivityActivity extends BaseTaskActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private RadioGroup mTabGroup;
	private View mCursorView;
	private TextView mPayNumberTextView, mConfirmNumberTextView,
			mCommentNumberTextView;
	private TabsAdapter mTabsAdapter;
	/**
	 * Radio button ids in page order, so an id's index here is its page index; the order must
	 * match addTab.
	 */
	private List<Integer> mCheckedIds = null;
	private int mCursorWidth = 0;
	private int mCurrentPosition = 0;
	// Guards against the tab group and the pager re-triggering each other
	private boolean mSwitchColor = false;
	/**
	 * Set when a tab check moves the page, so the resulting onPageSelected does not check the tab
	 * again.
	 */
	private boolean mSwitchPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckedIds = Arrays.asList(new Integer[] { R.id.tab_pay,
				R.id.tab_confirm, R.id.tab_comment, R.id.tab_completed,
				R.id.tab_refund });
		addTitleViewWithBack(R.string.my_activity_title);
		addContentView(R.layout.fragment_order);
		initView();
		// addTab must run before initCursor, because the cursor width divides by the adapter's
		// page count, which is zero until tabs are added.
		addTab();
		initCursor();
	}

	private void initView() {
		mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
		mCursorView = findViewById(R.id.tab_cursor);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPayNumberTextView = (TextView) findViewById(R.id.pay_number);
		mConfirmNumberTextView = (TextView) findViewById(R.id.confirm_number);
		mCommentNumberTextView = (TextView) findViewById(R.id.comment_number);
		mTabGroup.setOnCheckedChangeListener(this);
		mTabsAdapter = new TabsAdapter(this);
		mViewPager.setAdapter(mTabsAdapter);
		// A limit of size minus one (4 here) keeps every tab page alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(mCheckedIds.size() - 1);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets an equal share of the screen width, e.g. 1080 px / 5 tabs = 216 px.
		mCursorWidth = dm.widthPixels / mTabsAdapter.getCount();
		mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, getResources()
				.getDimensionPixelSize(R.dimen.two_dp)));
	}

	private void addTab() {
		mTabsAdapter.addTab(MyActivityWaitPayFragment.class, null);
		mTabsAdapter.addTab(MyActivityWaitConfirmFragment.class, null);
		mTabsAdapter.addTab(MyActivityWaitCommentFragment.class, null);
		mTabsAdapter.addTab(MyActivityCompletedFragment.class, null);
		mTabsAdapter.addTab(MyActivityRefundFragment.class, null);
		mTabsAdapter.notifyDataSetChanged();
	}

	public void changeToWaitConfirmPage() {
		// Both flags are cleared, so the resulting onPageSelected also checks the confirm tab's
		// radio button.
		mSwitchColor = false;
		mSwitchPage = false;
		mViewPager.setCurrentItem(1);
	}

	public MyActivityWaitConfirmFragment getWaitConfirmFragment() {
		// Indexes follow addTab order: 1 is confirm, 2 is comment, 3 is completed.
		return (MyActivityWaitConfirmFragment) getFragment(1);
	}
	
	public MyActivityWaitCommentFragment getWaitCommentFragment() {
		return (MyActivityWaitCommentFragment) getFragment(2);
	}
	
	public MyActivityCompletedFragment getCompletedFragment() {
		return (MyActivityCompletedFragment) getFragment(3);
	}
	
	public Fragment getFragment(int tabIndex) {
		return mTabsAdapter.getItem(tabIndex);
	}

	public void setPayNumberPlusOne() {
		setPayNumber(getTextViewValue(mPayNumberTextView) + 1);
	}

	public void setConfirmNumberPlusOne() {
		setConfirmNumber(getTextViewValue(mConfirmNumberTextView) + 1);
	}

	public void setCommentNumberPlusOne() {
		setCommentNumber(getTextViewValue(mCommentNumberTextView) + 1);
	}
	
	public void setPayNumberMinusOne() {
		setPayNumber(getTextViewValue(mPayNumberTextView) - 1);
	}

	public void setConfirmNumberMinusOne() {
		setConfirmNumber(getTextViewValue(mConfirmNumberTextView) - 1);
	}

	public void setCommentNumberMinusOne() {
		setCommentNumber(getTextViewValue(mCommentNumberTextView) - 1);
	}

	public void setPayNumber(int number) {
		setNumberTextView(mPayNumberTextView, number);
	}

	public void setConfirmNumber(int number) {
		setNumberTextView(mConfirmNumberTextView, number);
	}

	public void setCommentNumber(int number) {
		setNumberTextView(mCommentNumberTextView, number);
	}
	private void setNumberTextView(TextView view, int number) {
		view.setText("" + number);
		// Zero or negative counts keep their text but hide the badge, so a later plus-one still
		// reads the stored value, e.g. 0 then plus one shows 1.
		view.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}

	private int getTextViewValue(TextView view) {
		String str = view.getText().toString();
		// Empty text counts as 0; text that is not a number makes Integer.valueOf throw.
		return StringUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
	}

	/**
	 * Same handling as onCheckedChanged, for callers that report a tab check outside the listener.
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
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The cursor slides from the old tab's offset to the new one, e.g. from 0 to 216 * 2 = 432
		// px, before mCurrentPosition is updated.
		final Animation animation = new TranslateAnimation(mCursorWidth
				* mCurrentPosition, mCursorWidth * position, 0, 0);
		mCurrentPosition = position;
		// Fill-after keeps the cursor at its end offset once the animation finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mCursorView.startAnimation(animation);

		if (mSwitchPage) {
			mSwitchPage = false;
		} else {
			// Marks this check as coming from the pager before setChecked fires onCheckedChanged.
			mSwitchColor = true;
			((RadioButton) mTabGroup.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onHttpSuccess(URL url, Object obj) {
		switch (url) {
		// Only the user-data response fills the three badges; every other URL is ignored.
		case GET_USER_DATA:
			UserData userData = (UserData) obj;
			setPayNumber(userData.waitPayNumber);
			setConfirmNumber(userData.waitConfirmNumber);
			setCommentNumber(userData.waitCommentNumber);
			break;

		default:
			break;
		}
	}
}
