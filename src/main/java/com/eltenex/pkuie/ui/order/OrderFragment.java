/*
 * Hosts five order tabs in a ViewPager, with a RadioGroup of tab buttons above it and a sliding
 * cursor under the selected button. Two flags, mSwitchColor and mSwitchPage, keep the buttons and
 * the pager in step so that neither one re-triggers the other. On resume and when its own tab is
 * shown, it checks the login state held in Session: it clears every tab's list when logged out and
 * reloads them after login or when Session asks. It also moves to a tab requested through Session.
 * Three badge TextViews show the waiting-payment, waiting-confirmation and waiting-comment counts;
 * they are set from a GET_USER_DATA response or stepped up and down by callers.
 */
package com.eltenex.pkuie.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseRefreshListFragment;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.TabsAdapter;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.Arrays;
import java.util.List;

/**
 * 订单页面管理类
 */
public class OrderFragment extends BaseTabFragment implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    //用于控制是否刷新“待确定”页面的列表
    public static boolean mRefreshWaitConfirmFragment = false;
    //用于控制是否刷新“待评价”页面的列表
    public static boolean mRefreshWaitCommentFragment = false;

    private RadioGroup mTabGroup; // Radio按钮组
    private View mCursorView; // 游标
    private ViewPager mViewPager; // 页面管理
    private TabsAdapter mTabsAdapter; // 详细Fragment显示

    private TextView mPayNumberTextView; // “待付款”数量
    private TextView mConfirmNumberTextView; // “待确定”数量
    private TextView mCommentNumberTextView; // “待评价”数量

    /**
     * Position in this list is the pager index, so it must follow the same order as the tabs added
     * in addTab.
     */
    private List<Integer> mCheckedIds = null; // 所有的Checked的Id
    /**
     * Set in initCursor to the screen width divided by the tab count.
     */
    private int mCursorWidth = 0; // 游标的宽度
    /**
     * Last selected page; onPageSelected uses it as the start point of the cursor animation.
     */
    private int mCurrentPosition = 0; // 当前所在的位置
    /**
     * Set when a button is checked by code, so the next onCheckedChanged only clears it instead of
     * moving the pager.
     */
    private boolean mSwitchColor = false; // 是否要切换Tab按钮的颜色
    /**
     * Set when a button click moves the pager, so the next onPageSelected only clears it instead
     * of re-checking the button.
     */
    private boolean mSwitchPage = false; // 是否要切换页面
    /**
     * Raised when logging out empties the tabs, so the next logged-in resume fetches them again
     * even if Session did not ask for a refresh.
     */
    private boolean mDataEmpty = false; // 子页面数据已被清空，为true时登录后重新请求数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Filled before initView, because initView reads its size for the offscreen limit.
        mCheckedIds = Arrays.asList(R.id.tab_pay, R.id.tab_confirm, R.id.tab_comment, R.id.tab_completed, R.id.tab_refund); // 所有页签按钮的Id
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ignoreNetworkConnection();
        addContentView(inflater, R.layout.fragment_order); // 添加内容视图
        initView(view); // 初始化页面
        addTab(); // 添加页签
        // Runs after addTab because the cursor width is divided by the tab count, which would be
        // zero before tabs are added.
        initCursor(); // 初始化游标的宽度
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume(); // 未登录时清除用户数据
        if (Session.getInstance().isLogin()) {
            // The tag is reset to 0 once handled, so each request moves the tab only once.
            // Checking the button fires onCheckedChanged, which moves the pager.
            if (Session.getInstance().mGotoOrderPageTag == 1) { // 跳转到待确定页签
                ((RadioButton) mTabGroup.getChildAt(1)).setChecked(true);
                Session.getInstance().mGotoOrderPageTag = 0;
                mRefreshWaitConfirmFragment = true;
            }
            if (Session.getInstance().mGotoOrderPageTag == 2) { // 跳转到待评价页签
                ((RadioButton) mTabGroup.getChildAt(2)).setChecked(true);
                Session.getInstance().mGotoOrderPageTag = 0;
                mRefreshWaitCommentFragment = true;
            }
            if (Session.getInstance().mGotoOrderPageTag == 3) { // 跳转到已完成页签
                ((RadioButton) mTabGroup.getChildAt(3)).setChecked(true);
                Session.getInstance().mGotoOrderPageTag = 0;
            }
        }
    }

    /**
     * When logged in, it refreshes only if Session set mRefreshOrder or the lists were cleared
     * while logged out, and then resets both flags. When logged out, it shows the empty view,
     * clears every tab and marks the data as empty.
     */
    private void handleResume() {
        if (Session.getInstance().isLogin()) { // 已登录
            showContentView();
            if (Session.getInstance().mRefreshOrder || mDataEmpty) { // 刷新订单列表或原来数据为空
                clearSubPageData();
                requestSubPageData();
                Session.getInstance().mRefreshOrder = false;
                mDataEmpty = false;
            }
        } else { // 未登录
            showEmptyView();
            clearSubPageData(); // 清除子页面数据
            mDataEmpty = true;
        }
    }

    /**
     * 刷新所有的列表
     */
    private void requestSubPageData() {
        // Every tab fragment must be a BaseRefreshListFragment; any other type would throw on the
        // cast.
        for (int i = 0; i < mTabsAdapter.getCount(); i ++) {
            BaseRefreshListFragment fragment = (BaseRefreshListFragment) mTabsAdapter.getItem(i);
            fragment.refreshData(); // 手动调用刷新
        }
    }

    /**
     * 清除所有子页面的数据和停止刷新动画, 清除所有子页面的数据
     */
    private void clearSubPageData() {
        for (int i = 0; i < mTabsAdapter.getCount(); i ++) {
            BaseStatusFragment fragment = (BaseStatusFragment) mTabsAdapter.getItem(i);
            // Only a non-empty adapter is cleared and notified. The refresh and load-more
            // animations are stopped in either case so no spinner is left running on cleared
            // lists.
            if (fragment.mAdapter != null && fragment.mAdapter.getCount() > 0) {
                fragment.mAdapter.clearDataAndNotify(); // 清除数据
            }
            if (fragment.mListView != null) {
                fragment.mListView.onRefreshComplete(); // 停止刷新动画
                fragment.mListView.onLoadMoreComplete(); // 停止加载动画
            }
        }
        resetNumberTextView(); // 重置数字
    }

    private void initView(View view) {
        mTabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
        mCursorView = view.findViewById(R.id.tab_cursor);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        mPayNumberTextView = (TextView) view.findViewById(R.id.pay_number);
        mConfirmNumberTextView = (TextView) view.findViewById(R.id.confirm_number);
        mCommentNumberTextView = (TextView) view.findViewById(R.id.comment_number);

        mTabGroup.setOnCheckedChangeListener(this); // 设置按钮改变事件
        mTabsAdapter = new TabsAdapter(mActivity);
        mViewPager.setAdapter(mTabsAdapter);
        // With five tabs the limit is 4, so every page stays alive and the loops over the adapter
        // can reach each fragment's list and adapter.
        mViewPager.setOffscreenPageLimit(mCheckedIds.size() - 1); // 保留其余所有页面
        mViewPager.setOnPageChangeListener(this); // 设置页面滑动监听
    }

    /**
     * 添加Tab页面
     */
    private void addTab() {
        mTabsAdapter.addTab(WaitPayFragment.class, null);
        mTabsAdapter.addTab(WaitConfirmFragment.class, null);
        mTabsAdapter.addTab(WaitCommentFragment.class, null);
        mTabsAdapter.addTab(CompletedFragment.class, null);
        mTabsAdapter.addTab(RefundFragment.class, null);
        mTabsAdapter.notifyDataSetChanged(); // 页面更新
    }

    private void initCursor() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取屏幕尺寸
        // For example, a 1080-pixel-wide screen with five tabs gives a 216-pixel cursor.
        mCursorWidth = displayMetrics.widthPixels / mTabsAdapter.getCount(); // 获取游标宽度占的比例
        mCursorView.setLayoutParams(new RelativeLayout.LayoutParams(mCursorWidth, mActivity.getResources().getDimensionPixelSize(R.dimen.two_dp))); // 为游标设置宽度
    }
    /**
     * 切换到待确定界面
     */
    public void changeToWaitConfirmPage() {
        // Returns at once if already on the confirm page. Otherwise mSwitchColor is raised first
        // so that, when onPageSelected checks button 1, onCheckedChanged only clears the flag and
        // does not call setCurrentItem again.
        if (mViewPager.getCurrentItem() == 1) return;
        mSwitchColor = true;
        mSwitchPage = false;
        mViewPager.setCurrentItem(1);
    }
    /**
     * 获取待确定Fragment对象
     */
    public WaitConfirmFragment getWaitConfirmFragment() {
        return (WaitConfirmFragment) getFragment(1);
    }

    /**
     * 获取待评价Fragment对象
     */
    public WaitCommentFragment getWaitCommentFragment() {
        return (WaitCommentFragment) getFragment(2);
    }

    /**
     * 获取已完成Fragment对象
     */
    public CompletedFragment getCompletedFragment() {
        return (CompletedFragment) getFragment(3);
    }

    public Fragment getFragment(int tabIndex) {
        return mTabsAdapter.getItem(tabIndex);
    }

    /**
     * 待付款数量加一
     */
    public void setPayNumberPlusOne() {
        // The badge's current text is the source of the count, so "3" becomes 4. The minus-one
        // methods below work the same way, so "1" becomes 0 and the badge is hidden.
        setPayNumber(getTextViewValue(mPayNumberTextView) + 1);
    }

    /**
     * 待确定数量加一
     */
    public void setConfirmNumberPlusOne() {
        setConfirmNumber(getTextViewValue(mConfirmNumberTextView) + 1);
    }

    /**
     * 待评价数量加一
     */
    public void setCommentNumberPlusOne() {
        setCommentNumber(getTextViewValue(mCommentNumberTextView) + 1);
    }

    /**
     * 待付款数量减一
     */
    public void setPayNumberMinusOne() {
        setPayNumber(getTextViewValue(mPayNumberTextView) - 1);
    }

    /**
     * 待确定数量减一
     */
    public void setConfirmNumberMinusOne() {
        setConfirmNumber(getTextViewValue(mConfirmNumberTextView) - 1);
    }

    /**
     * 待评价数量减一
     */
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

    private void setNumberTextView(TextView numberTextView, int number) {
        // The text is written even when the badge is hidden, so later plus-one and minus-one calls
        // read it back as the current count.
        numberTextView.setText(number + "");
        numberTextView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 重置数量
     */
    private void resetNumberTextView() {
        setPayNumber(0);
        setConfirmNumber(0);
        setCommentNumber(0);
    }

    /**
     * 跳到登录界面
     */
    private void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    private int getTextViewValue(TextView textView) {
        String value = textView.getText().toString();
        // An empty badge counts as 0. Any other text must parse as an integer.
        return StringUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    /**
     * 根据Id手动切换页面
     */
    public void onCheckedChangedByTag(int id) {
        // Same rule as onCheckedChanged, for callers that pass a button id directly. The id must
        // be in mCheckedIds, because its index becomes the pager position.
        if (mSwitchColor) {
            mSwitchColor = false;
        } else {
            // 根据点击按钮Id获取对应的下标
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(id));
        }
    }

    /**
     * 单选按钮转化页面
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A user click takes the else branch: mSwitchPage is raised before setCurrentItem, so
        // onPageSelected does not re-check the button. A check made by code finds mSwitchColor set
        // and only clears it.
        if (mSwitchColor) {
            mSwitchColor = false;
        } else {
            // 根据点击按钮Id获取对应的下标
            mSwitchPage = true;
            mViewPager.setCurrentItem(mCheckedIds.indexOf(checkedId));
        }
    }

    /**
     * 页面滑动中
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 不需要其他的控制
    }

    /**
     * 页面选中
     */
    @Override
    public void onPageSelected(int position) {
        // 计算两个点之间的距离
        TranslateAnimation animation = new TranslateAnimation(mCursorWidth * mCurrentPosition, mCursorWidth * position, 0, 0);

        mCurrentPosition = position; // 更改当前的位置
        // Without fill-after, the cursor would jump back to tab 0 when the animation ends, because
        // only its drawing is moved.
        animation.setFillAfter(true); // 使游标停留在动画结束位置
        animation.setDuration(300); // 设置动画时间
        mCursorView.startAnimation(animation); // 开始进行动画

        // 改变按钮的颜色
        if (mSwitchPage) {
            mSwitchPage = false;
        } else {
            mSwitchColor = true;
            ((RadioButton) mTabGroup.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 不需要其他的控制
    }

    @Override
    public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
        if (mTabsAdapter != null) {
            // The activity result is passed to every tab that implements
            // OnOrderFragmentResultListener; the other tabs are skipped.
            for (int i = 0; i < mTabsAdapter.getCount(); i ++) {
                Fragment fragment = mTabsAdapter.getItem(i);
                if (fragment != null && fragment instanceof OnOrderFragmentResultListener) {
                    ((OnOrderFragmentResultListener) fragment).onOrderFragmentResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 切换到当前页签时刷新OrderFragment的订单数量
     */
    @Override
    public void onTabFragmentShow() {
        if (Session.getInstance().isLogin()) {
            // Asks for the order counts; the badges are filled in onHttpSuccess. Only the visible
            // tab is then cleared and reloaded, and a logged-out user triggers no request.
            httpRequest(RequestFactory.getOrderDataNumber(), false);
            if (mTabsAdapter != null) {
                BaseStatusFragment fragment = (BaseStatusFragment) mTabsAdapter.getItem(mCurrentPosition);
                if (fragment != null) {
                    fragment.clearDataAndRefresh();
                }
            }
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object result) {
        switch (url) {
            case GET_USER_DATA: // 获取数量
                // Only the three counts that have badges are used: waiting payment, waiting
                // confirmation and waiting comment.
                UserData data = (UserData) result;
                setPayNumber(data.waitPayNumber);
                setConfirmNumber(data.waitConfirmNumber);
                setCommentNumber(data.waitCommentNumber);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by tab fragments that need activity results forwarded from onTabFragmentResult.
     */
    public interface OnOrderFragmentResultListener {
        public void onOrderFragmentResult(int requestCode, int resultCode, Intent data);
    }
}
