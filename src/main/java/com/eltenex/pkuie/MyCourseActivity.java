/*
 * Shows the user's courses on five pages of a ViewPager, kept in step with a RadioGroup of tab
 * buttons and a sliding cursor underline. A tap on a tab moves the pager, and a swipe or a
 * programmatic page change checks the matching tab, so the two listeners would trigger each other.
 * The flags mSwitchColor and mSwitchPage break that loop: whichever side starts a change sets a
 * flag that tells the other callback to skip its mirror step. Counts for three tabs are set from a
 * user-data response and can be changed by one through the public setters.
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
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.Arrays;
import java.util.List;

public class MyCourseActivity extends BaseTaskActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    
    /**
     * Radio button ids in tab order, where a list index is also the pager index, so the order must
     * match addTab; for example R.id.tab_comment is index 2.
     */
    private List<Integer> mCheckedIds = null;
    
    private RadioGroup mTabGroup;
    private View mCursorView;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    
    private TextView mPayNumberTextView;
    private TextView mConfirmNumberTextView;
    private TextView mCommentNumberTextView;
    
    private int mCursorWidth = 0;
    private int mCurrentPosition = 0;
    
    /**
     * When true, the next onCheckedChanged only clears the flag instead of moving the pager,
     * because the page has already changed.
     */
    private boolean mSwitchColor = false;
    /**
     * When true, the next onPageSelected only clears the flag instead of checking a radio button,
     * because a tab tap started the change.
     */
    private boolean mSwitchPage = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckedIds = Arrays.asList(R.id.tab_pay, R.id.tab_confirm, R.id.tab_comment, R.id.tab_completed, R.id.tab_refund);
        addTitleViewWithBack(R.string.my_course_title);
        addContentView(R.layout.fragment_order);
        
        initView();
        // addTab must run before initCursor, which divides the screen width by the adapter's page
        // count.
        addTab();
        initCursor();
        
        httpRequest(RequestFactory.getMyCourseNumber());
        
        // Lets a caller open this screen directly on the waiting-comment page.
        if(getIntent().getBooleanExtra("extra.selected.wait.comment", false)) {
            changeToWaitCommentPage();
        }
    }
    
    private void initView() {
        mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
        mCursorView = findViewById(R.id.tab_cursor);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        
        mPayNumberTextView = (TextView) findViewById(R.id.pay_number);
        mConfirmNumberTextView = (TextView) findViewById(R.id.confirm_number);
        mCommentNumberTextView = (TextView) findViewById(R.id.comment_number);
        
        mTabGroup.setOnCheckedChangeListener(this);
        
        mTabsAdapter = new TabsAdapter(MyCourseActivity.this);
        mViewPager.setAdapter(mTabsAdapter);
        // With five tabs the limit is 4, so every page other than the current one is kept
        // offscreen rather than torn down.
        mViewPager.setOffscreenPageLimit(mCheckedIds.size() - 1);
        mViewPager.setOnPageChangeListener(this);
    }
    
    private void initCursor() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Each tab gets an equal share of the width; for example 1080 px over 5 pages gives a 216
        // px cursor.
        mCursorWidth = dpMetrics.widthPixels / mTabsAdapter.getCount();
        mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, getResources().getDimensionPixelSize(R.dimen.two_dp)));
    }
    
    private void addTab() {
        mTabsAdapter.addTab(MyCourseWaitPayFragment.class, null);
        mTabsAdapter.addTab(MyCourseWaitConfirmFragment.class, null);
        mTabsAdapter.addTab(MyCourseWaitCommentFragment.class, null);
        mTabsAdapter.addTab(MyCourseCompletedFragment.class, null);
        mTabsAdapter.addTab(MyCourseRefundFragment.class, null);
        mTabsAdapter.notifyDataSetChanged();
    }
    
    public void changeToWaitConfirmPage() {
        // The early return leaves the flags untouched when the pager is already on this page.
        if (mViewPager.getCurrentItem() == 1) return;
        mSwitchColor = true;
        // mSwitchPage is false, so onPageSelected checks the matching radio button, and
        // mSwitchColor makes the resulting onCheckedChanged leave the pager alone.
        mSwitchPage = false;
        mViewPager.setCurrentItem(1);
    }
    
    public void changeToWaitCommentPage() {
        if (mViewPager.getCurrentItem() == 2) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(2);
    }
    
    public MyCourseWaitConfirmFragment getWaitConfirmFragment() {
        // The cast relies on index 1 holding this fragment type in addTab's order.
        return (MyCourseWaitConfirmFragment)getFragment(1);
    }
    
    public MyCourseWaitCommentFragment getWaitCommentFragment() {
        return (MyCourseWaitCommentFragment)getFragment(2);
    }
    
    public MyCourseCompletedFragment getCompletedFragment() {
        return (MyCourseCompletedFragment)getFragment(3);
    }
    
    public Fragment getFragment(int index) {
        return mTabsAdapter.getItem(index);
    }
    
    public void setPayNumberPlusOne() {
        // The badge text doubles as the stored count; for example "3" becomes 4.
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
        // The text is written even when the number is zero or less and the badge is hidden, so
        // later reads return that value; for example 0 plus one gives a visible 1.
        textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
    
    private int getTextViewValue(TextView textView) {
        String temp = textView.getText().toString();
        // Empty text counts as 0. Any other text must be a plain integer, or Integer.valueOf
        // throws NumberFormatException.
        return StringUtils.isEmpty(temp) ? 0 : Integer.valueOf(temp);
    }
    
    /**
     * Does the same as onCheckedChanged for callers that pass a tab id directly, so the id must be
     * one in mCheckedIds.
     */
    public void onCheckedChangedByTag(int checkedId) {
        if(mSwitchColor) {
            mSwitchColor = false;
        } else {
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(mSwitchColor) {
            mSwitchColor = false;
        } else {
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // The cursor slides from the old page's offset to the new one; for example, going from
        // page 1 to page 3 with 216 px tabs moves it from 216 to 648 px, and fill-after keeps it
        // there.
        Animation animation = new TranslateAnimation(mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);
        mCurrentPosition = position;
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursorView.startAnimation(animation);
        // A swipe or programmatic change reaches the else branch, which sets mSwitchColor before
        // checking the button so that onCheckedChanged does not call setCurrentItem again.
        if(mSwitchPage) {
            mSwitchPage = false;
        } else {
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
    protected void onHttpSuccess(URL url, Object object) {
        // Only the user-data response is handled, and it sets all three badge counts at once;
        // responses for any other URL are ignored.
        switch(url) {
        case GET_USER_DATA:
            UserData userData = (UserData)object;
            setPayNumber(userData.waitPayNumber);
            setConfirmNumber(userData.waitConfirmNumber);
            setCommentNumber(userData.waitCommentNumber);
            break;
        default:
            break;
        }
    }
    
}
