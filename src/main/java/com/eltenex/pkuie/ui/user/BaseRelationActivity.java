/*
 * Runs a screen that lists related users, with a main list and a keyword search list sharing one
 * pull-to-refresh list view. Subclasses supply the adapters, the hint text and the requests in
 * getData and searchData. Each reply comes back through onHttpSuccess, which uses mIsSearch to
 * pick which adapter and offset it fills. Offsets grow by 20 for each load-more, and offset zero
 * means a fresh first page. Tapping a row opens the user detail screen for a result, and a follow
 * change it reports is written to the remembered user and passed to the subclass hooks.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseShareActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.adapter.RelationAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;

import java.util.List;

public abstract class BaseRelationActivity extends BaseShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher, PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

    /**
     * Request code that onActivityResult matches to tell user detail results apart from others.
     */
    private static final int REQUESTCODE_USER_DETAIL = 1;

    /**
     * 关系页整个搜索Layout
     */
    private View mRelationSearchView;

    /**
     * 搜索框
     */
    private EditText mEditText;

    /**
     * 搜索框中显示的搜索按钮
     */
    private ImageView mEditSearchImageView;

    /**
     * 显示的粉丝总数的框框
     */
    private View mEditHintView;

    /**
     * 粉丝数文字
     */
    private TextView mEditHintTextView;

    /**
     * 搜索的ListView
     */
    protected RefreshLoadmoreListView mListView;

    /**
     * 主要的数据内容
     */
    protected RelationAdapter mMainAdapter;

    /**
     * 作为点击时候的那个Adapter
     */
    private RelationAdapter mItemClickAdapter;

    /**
     * 搜索的数据内容
     */
    protected RelationAdapter mSearchAdapter;

    /**
     * 无数据就显示的那个View
     */
    private View mRelationNoDataView;


    /**
     * 主要内容当前的偏移量
     */
    protected int mMainOffset = 0;

    /**
     * 搜索内容当前的偏移量
     */
    protected int mSearchOffset = 0;

    /**
     * 点击的时候要弄一个全局变量
     */
    private User mClickUserInfo = null;

    /**
     * 当前是否是搜索
     */
    protected boolean mIsSearch = false;

    /**
     * 当前搜索的关键字
     */
    private String mKeyword = null;

    /**
     * 主要内容（非search）是否可以加载更多
     */
    private boolean mMainListCanLoadMore = false;

    /**
     * 当前网络请求是否是LoadMore，主要用于处理没有刷新处理adapter的情况
     */
    private boolean mCurrentIsLoadMore = false;

    /**
     * The layout must be added before initView looks up its views. getData runs last, and the
     * content stays hidden until onHttpSuccess makes it visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_base_relation);

        initAdapter();

        initView();

        // 一开始隐藏主内容，等待网络请求返回
        getChildRootView().setVisibility(View.INVISIBLE);

        getData(true);
    }

    protected abstract boolean showTopTip();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 is Activity.RESULT_OK. mClickUserInfo and mItemClickAdapter were set
        // by onItemClick before the detail screen opened. If both extras are true, the added
        // branch runs second, so isFollow ends as 1.
        if (requestCode == REQUESTCODE_USER_DETAIL && resultCode == -1) {
            boolean followCanceled = data.getBooleanExtra("extra.follow.canceled", false);
            boolean followAdded = data.getBooleanExtra("extra.follow.added", false);
            if (followCanceled) {
                mClickUserInfo.isFollow = 3;
                onFollowCanceled(mItemClickAdapter, mClickUserInfo);
            }
            if (followAdded) {
                mClickUserInfo.isFollow = 1;
                onFollowAdded(mItemClickAdapter, mClickUserInfo);
            }
        }

    }

    /**
     * Empty hook that subclasses override to update their list. It gets the adapter that was
     * tapped and the user whose isFollow is already 3.
     */
    protected void onFollowCanceled(RelationAdapter adapter, User listUserInfo) {
    }

    /**
     * Empty hook like onFollowCanceled, called after isFollow has been set to 1.
     */
    protected void onFollowAdded(RelationAdapter adapter, User listUserInfo) {
    }

    /**
     * Touch-mode focusability is enabled too, because otherwise requestFocus has no effect while
     * the device is in touch mode.
     */
    private void requestFocus(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    protected abstract void initAdapter();

    protected abstract int getEditHintTextResId();

    private void initView() {
        mRelationSearchView = findViewById(R.id.relation_search_layout);
        mEditText = (EditText) findViewById(R.id.edit);
        mEditSearchImageView = (ImageView) findViewById(R.id.icon);
        mEditHintView = findViewById(R.id.edit_hint);
        mEditHintTextView = (TextView) findViewById(R.id.edit_hint_text);

        mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);

        mRelationNoDataView = findViewById(R.id.relation_no_data_view);

        // The hint text resource comes from the subclass, so each relation screen shows its own
        // wording.
        mEditHintTextView.setText(getEditHintTextResId());

        mEditHintView.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);

        // Putting focus on the hint view means the search field does not start out focused.
        requestFocus(mEditHintView);
    }

    /**
     * An empty keyword does nothing and leaves the current mode as it is. Search mode and offset 0
     * are set before searchData, so the reply fills the search adapter as a first page. Then the
     * soft keyboard is toggled away.
     */
    private void requstSearchData(String keyword) {
        if (!StringUtils.isEmpty(keyword)) {
            mKeyword = keyword;
            mIsSearch = true;
            mSearchOffset = 0;
            searchData(true, keyword);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示主页面
     */
    private void returnToMainList() {
        // Puts the main adapter back with its saved load-more flag, because the last search reply
        // set the list's flag for the search results.
        mListView.setAdapter(mMainAdapter);
        mListView.setCanLoadMore(mMainListCanLoadMore);
        mSearchAdapter.clearDataAndNotify();

        mIsSearch = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key-down while searching, including back, leaves search and is consumed. Outside
        // search, the default handling runs, so back closes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mIsSearch) {
            returnToMainList();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search, and the text is trimmed first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mEditText.getText().toString().trim();
            requstSearchData(keyword);
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    //当搜索框里面的内容为空时，而且当前还处于搜索状态下，就文案还原
    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means text made only of spaces also counts as empty and ends the search.
        if (StringUtils.isEmpty(mEditText.getText().toString().trim()) && mIsSearch) {
            returnToMainList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is chosen at click time so the follow result is applied to the list that was
        // on screen.
        mItemClickAdapter = mIsSearch ? mSearchAdapter : mMainAdapter;
        // The list's position is one higher than the adapter index, so row 1 maps to item 0; the
        // header and the load-more footer open nothing. The adapter and user are kept in fields
        // because the follow result comes back later in onActivityResult.
        if (position < 1 || position > mItemClickAdapter.getCount()) {
            return;
        }
        mClickUserInfo = mItemClickAdapter.getItem(position - 1);
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("extra.user.info", mClickUserInfo);
        startActivityForResult(intent, REQUESTCODE_USER_DETAIL);
    }

    @Override
    public void onClick(View v) {
        // Only the hint view is registered here. A tap on it swaps the hint for the search icon,
        // focuses the field and shows the keyboard.
        switch (v.getId()) {
            case R.id.edit_hint:
                requestFocus(mEditText);
                mEditHintView.setVisibility(View.GONE);
                mEditSearchImageView.setVisibility(View.VISIBLE);

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh resets the offset of the current mode to 0 and requests again with isInit
        // false, so onHttpSuccess treats the reply as a first page.
        if (mIsSearch) {
            mSearchOffset = 0;
            searchData(false, mKeyword);
        } else {
            mIsSearch = false;
            mMainOffset = 0;
            getData(false);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The flag tells onHttpSuccess not to set the adapter again. Each call adds one page of
        // 20, so after two load-mores the offset is 40.
        mCurrentIsLoadMore = true;
        if (mIsSearch) {
            mSearchOffset += 20;
            searchData(false, mKeyword);
        } else {
            mIsSearch = false;
            mMainOffset += 20;
            getData(false);
        }
    }

    protected abstract void getData(boolean isInit);

    protected abstract void searchData(boolean isInit, String keyword);

    /**
     * Only the fans, follows and invites replies are handled. Adapter and offset are read from the
     * current mode, so a reply that arrives after the mode changed is applied to the new mode.
     */
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case GET_FANS:
            case GET_FOLLOWS:
            case GET_INVITES:
                RelationAdapter adapter = mIsSearch ? mSearchAdapter : mMainAdapter;
                int offset =  mIsSearch ? mSearchOffset : mMainOffset;

                // Offset 0 ends a pull-to-refresh and a positive offset ends a load-more, so the
                // matching spinner stops.
                if (offset == 0) {
                    mListView.onRefreshComplete();
                } else if (offset > 0) {
                    mListView.onLoadMoreComplete();
                }

                // The adapter is set again only for a first load or refresh, and the flag is then
                // cleared for the next request.
                if (!mCurrentIsLoadMore) {
                    mListView.setAdapter(adapter);
                }
                mCurrentIsLoadMore = false;

                ResultData<User> resultData = (ResultData<User>) data;
                List<User> dataList = resultData.dataList;
                // An empty or null first page clears the adapter, so a refresh that returns
                // nothing shows no old rows.
                if (dataList != null && dataList.size() > 0) {
                    // For example, a reply at offset 0 replaces the rows, while a reply at offset
                    // 20 appends after the first 20.
                    if (offset == 0) {
                        adapter.clearData();
                        adapter.setDataAndNotify(dataList);
                    } else {
                        adapter.addDataAndNotify(dataList);
                    }
                } else if (offset == 0) {
                    adapter.clearDataAndNotify();
                }

                // 是否还能加载更多
                boolean canLoadMore = adapter.getCount() < resultData.total;
                if (!mIsSearch) {
                    mMainListCanLoadMore = canLoadMore;
                }
                mListView.setCanLoadMore(canLoadMore);
                // Shows the content that onCreate hid.
                getChildRootView().setVisibility(View.VISIBLE);

                int adapterCount = adapter.getCount();

                // 根据当前是搜索还是主页有不同的显示
                if (mIsSearch) {
                    mRelationSearchView.setVisibility(View.VISIBLE);
                    if (adapterCount > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mRelationNoDataView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        mRelationNoDataView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (adapterCount > 0) {
                        mRelationSearchView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mRelationNoDataView.setVisibility(View.GONE);
                    } else {
                        mRelationSearchView.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mRelationNoDataView.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }
    }

}
