/*
 * Shows a user's orders as five pages in a ViewPager (wait pay, wait confirm, wait comment,
 * completed, refund), with a RadioGroup as the tab bar and a cursor view that slides under the
 * selected tab. A tab click changes the page, and a page change checks the matching tab. Two flags
 * stop each change from echoing back. On create it starts an HTTP request. A GET_USER_DATA result
 * fills three badge counters and, unless the finish extra is set, opens the first non-empty page
 * among pay, confirm and comment, or the completed page if all are empty. Public methods let
 * callers switch pages, reach the page fragments, adjust the badges, and have activity results
 * forwarded to the current page.
 */
package com.eltenex.pkuie.ui.user;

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
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.order.CompletedFragment;
import com.eltenex.pkuie.ui.order.RefundFragment;
import com.eltenex.pkuie.ui.order.WaitCommentFragment;
import com.eltenex.pkuie.ui.order.WaitConfirmFragment;
import com.eltenex.pkuie.ui.order.WaitPayFragment;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.Arrays;
import java.util.List;

public class UserOrderActivity extends BaseTaskActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private RadioGroup mTabGroup;
    private View mCursorView;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private TextView mPayNumberTextView;
    private TextView mConfirmNumberTextView;
    private TextView mCommentNumberTextView;
    /**
     * Radio button ids in page order, so a button's index in this list is its page index; the
     * order must match addTab.
     */
    private List<Integer> mCheckedIds = null;

    /**
     * Screen width divided by the tab count; it is both the cursor's width and the x step between
     * tab positions.
     */
    private int mCursorWidth = 0;
    /**
     * Page the cursor currently sits on; the next slide animation starts from here.
     */
    private int mCurrentPosition = 0;
    /**
     * Set just before code checks a radio button, so the onCheckedChanged that follows is ignored
     * instead of moving the page again.
     */
    private boolean mSwitchColor = false;
    /**
     * Set when a tab click moves the page, so onPageSelected leaves the radio group alone because
     * that button is already checked.
     */
    private boolean mSwitchPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be filled before initView, which sizes the offscreen page limit from this list.
        mCheckedIds = Arrays.asList(R.id.tab_pay, R.id.tab_confirm, R.id.tab_comment, R.id.tab_completed, R.id.tab_refund);
        addImageButtonTitleViewWithBack(R.string.order, 0, 0, null, null, null);
        addContentView(R.layout.fragment_order);
        initView();
        addTab();
        initCursor();
        httpRequest(RequestFactory.getMyOrderNumber(), false);
        // If several extras are set, the later calls win: completed, then wait confirm, then wait
        // comment.
        if (getIntent().getBooleanExtra("extra.selected.wait.comment", false)) {
            changeToWaitCommentPage();
        }
        if (getIntent().getBooleanExtra("extra.pay.success.wait.confirm", false)) {
            changeToWaitConfirmPage();
        }
        if (getIntent().getBooleanExtra("extra.pay.success.finish", false)) {
            changeToCompletedPage();
        }
    }

    private void initView() {
        mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
        mCursorView = (View) findViewById(R.id.tab_cursor);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPayNumberTextView = (TextView) findViewById(R.id.pay_number);
        mConfirmNumberTextView = (TextView) findViewById(R.id.confirm_number);
        mCommentNumberTextView = (TextView) findViewById(R.id.comment_number);

        mTabGroup.setOnCheckedChangeListener(this);
        mTabsAdapter = new TabsAdapter(this);
        mViewPager.setAdapter(mTabsAdapter);
        // Keeps the four pages other than the visible one alive off screen, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(mCheckedIds.size() - 1);
        mViewPager.setOnPageChangeListener(this);
    }

    private void initCursor() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 px wide screen with five tabs gives a 216 px cursor; onCreate runs
        // this after addTab.
        mCursorWidth = displayMetrics.widthPixels / mTabsAdapter.getCount();
        mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, (int) getResources().getDimensionPixelSize(R.dimen.two_dp)));
    }

    private void addTab() {
        mTabsAdapter.addTab(WaitPayFragment.class, null);
        mTabsAdapter.addTab(WaitConfirmFragment.class, null);
        mTabsAdapter.addTab(WaitCommentFragment.class, null);
        mTabsAdapter.addTab(CompletedFragment.class, null);
        mTabsAdapter.addTab(RefundFragment.class, null);
        mTabsAdapter.notifyDataSetChanged();
    }

    public void changeToWaitPayPage() {
        // Returning early when already on the page avoids leaving mSwitchColor set when no page
        // change follows, which would swallow the next tab click.
        if (mViewPager.getCurrentItem() == 0) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(0);
    }

    public void changeToWaitConfirmPage() {
        if (mViewPager.getCurrentItem() == 1) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(1);
    }
    
    public void changeToWaitCommentPage() {
        if (mViewPager.getCurrentItem() == 2) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(2);
    }
    
    public void changeToCompletedPage() {
        if (mViewPager.getCurrentItem() == 3) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(3);
    }

    public WaitPayFragment getWaitPayFragment() {
        return (WaitPayFragment) getFragment(0);
    }

    public WaitConfirmFragment getWaitConfirmFragment() {
        return (WaitConfirmFragment) getFragment(1);
    }

    public WaitCommentFragment getWaitCommentFragment() {
        return (WaitCommentFragment) getFragment(2);
    }

    public CompletedFragment getCompletedFragment() {
        return (CompletedFragment) getFragment(3);
    }

    public RefundFragment getRefundFragment() {
        return (RefundFragment) getFragment(4);
    }
    
    public Fragment getFragment(int tabIndex) {
        return mTabsAdapter.getItem(tabIndex);
    }
    
    public void setPayNumberPlusOne() {
        // Reads the shown count and adds one, so "3" becomes 4; an empty badge counts as 0.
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
    
    private void setNumberTextView(TextView textView, int number) {
        textView.setText(number + "");
        // The text is always written, but zero or negative counts hide the badge, so decrementing
        // 1 stores "0" and hides it.
        textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
    
    private int getTextViewValue(TextView textView) {
        String text = textView.getText().toString();
        // Integer.valueOf throws NumberFormatException if the text is not a number.
        return StringUtils.isEmpty(text) ? 0 : Integer.valueOf(text);
    }
    
    /**
     * Same logic as onCheckedChanged, for callers that pass a radio button id directly; the value
     * should be one of mCheckedIds.
     */
    public void onCheckedChangedByTag(int value) {
        if (mSwitchColor) {
            mSwitchColor = false;
        } else {
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(value));
        }
    }
    
    /** When tab selected, onCheckedChanged method will be invoked. */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Echo of a programmatic check from onPageSelected; reset the flag and leave the page as
        // it is.
        if (mSwitchColor) {
            mSwitchColor = false;
        } else {
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Moving from page 0 to page 2 with a 216 px cursor animates x from 0 to 432.
        TranslateAnimation animation = new TranslateAnimation(mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);
        mCurrentPosition = position;
        // setFillAfter keeps the cursor drawn at the end position, since the animation does not
        // move the view's layout.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursorView.startAnimation(animation);
        // Page change came from a tab click, so only the flag is cleared.
        if (mSwitchPage) {
            mSwitchPage = false;
        } else {
            // Page change came from a swipe or a changeTo call; check the radio child at the same
            // index, which relies on the group's children being in page order.
            mSwitchColor = true;
            ((RadioButton) mTabGroup.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onHttpSuccess(URL method, Object params) {
        switch (method) {
        case GET_USER_DATA:
            UserData userData = (UserData) params;
            setPayNumber(userData.waitPayNumber);
            setConfirmNumber(userData.waitConfirmNumber);
            setCommentNumber(userData.waitCommentNumber);
            // Keeps the completed page chosen in onCreate instead of replacing it from the counts.
            if (getIntent().getBooleanExtra("extra.pay.success.finish", false)) {
                return;
            }
            // For example, pay 0, confirm 0 and comment 2 opens wait comment. Any pending payment
            // leaves the current page unchanged.
            if (userData.waitPayNumber == 0) {
                if (userData.waitConfirmNumber == 0) {
                    if (userData.waitCommentNumber == 0) {
                        changeToCompletedPage();
                    } else {
                        changeToWaitCommentPage();
                    }
                } else {
                    changeToWaitConfirmPage();
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment of the visible page receives the result.
        mTabsAdapter.getItem(mCurrentPosition).onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 用于转发ActivityResult
     */
    public static interface OnOrderActivityResultListener {
        /**
         * Forward ActivityResult
         */
        public void onOrderActivityResult(int requestCode, int resultCode, Intent data);
    }
}
