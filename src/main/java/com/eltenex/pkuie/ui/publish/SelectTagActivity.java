/*
 * Lets the user pick up to three tags for a post and hands the picks back to the calling screen.
 * The picks sit in a top grid, and a placeholder entry "manual_input" stays in its last slot while
 * there are fewer than three real tags. Suggested tags fill a paged bottom grid, either from the
 * intent extras or from a category request when a category id is given. Clicks on suggestions,
 * typed submissions and deletions each edit mTopTagList and then push it to the top adapter. The
 * Complete button validates the entries and returns the list as a result.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.adapter.CommonPagerAdapter;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.IndicatorView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.PublishTagDisplayAdapter;
import com.eltenex.service.adapter.PublishTagSelectAdapter;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseTaskActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, PublishTagSelectAdapter.OnTagDeleteListener, PublishTagSelectAdapter.OnTagSubmitListener, PublishTagSelectAdapter.OnTagGetFocusListener {

    private static final int REQUESTCODE_INPUT_TAG = 1;
    /**
     * Only the click handler reads this cap; the other tag-count checks compare with the literal
     * 3.
     */
    private static final int MAX_TAG_COUNT = 3;

    private LinearLayout mTagTip;
    private GridView mTopGridView;
    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private TextView selectTagTextView;

    private PublishTagSelectAdapter mTopGridAdapter;
    private CommonPagerAdapter mPagerAdapter;
    /**
     * Number of nine-tag pages in the bottom pager; the page indicator is used only when this is
     * above one.
     */
    private int mBottomPageCount = 0;

    private ArrayList<String> mTagList = null;
    private ArrayList<String> mSelectTagList = null;
    /**
     * Backing list for the top grid, holding the real tags in order followed by at most one
     * "manual_input" placeholder.
     */
    private List<String> mTopTagList = null;
    /**
     * Zero means no category was passed, so no request is made and the grids are built straight
     * from the extras.
     */
    private long mCategoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addTextButtonTitleViewWithBack(R.string.select_tag_title, R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepts only digits, Latin letters and the common CJK ideograph range; the *
                // also lets an empty string match.
                String reg = "[0-9a-zA-Z\u4e00-\u9fa5]*";
                if (mTopGridAdapter == null) {
                    return;
                }
                if (!StringUtils.isEmpty(mTopGridAdapter.getLatestInput()) && !mTopGridAdapter.getLatestInput().matches(reg)) {
                    UIUtils.showToast(R.string.tag_illegal_word);
                    return;
                }

                ArrayList<String> tagList = new ArrayList<String>();
                for (int i = 0; i < mTopGridAdapter.getCount(); i++) {
                    String tag = (String) mTopGridAdapter.getItem(i);
                    tagList.add(tag);
                }
                // Text still being typed in the top grid counts as a tag when Complete is pressed,
                // so it is checked for duplicates and appended here.
                String content = mTopGridAdapter.getLatestInput();
                if (tagList.contains(content)) {
                    UIUtils.showToast(R.string.tag_repeat);
                    return;
                }

                if (!StringUtils.isEmpty(content)) {
                    tagList.add(content);
                }
                // Drops the placeholder before the empty check, so a grid holding only
                // "manual_input" counts as no tags.
                tagList.remove("manual_input");
                if (tagList.isEmpty()) {
                    UIUtils.showToast(R.string.select_tag_empty_toast);
                    return;
                }
                // add the manual input placeholder back while there is room
                if (tagList.size() < 3) {
                    tagList.add(tagList.size(), "manual_input");
                }

                // The caller reads the result from the same "extra.select.tag.list" key it passed
                // in, and setTopGridView strips the placeholder when the list comes back.
                Intent data = new Intent();
                data.putExtra("extra.select.tag.list", tagList);
                setResult(RESULT_OK, data);
                finishWithAnimation();
            }
        });

        this.addContentView(R.layout.activity_select_tag);
        this.getExtras();
        this.initView();
        // When a category is set, both grids are built only after the tag list arrives in
        // onHttpSuccess.
        if (mCategoryId != 0) {
            httpRequest(RequestFactory.getCategoryTagList(mCategoryId));
        } else {
            setTopGridView();
            setBottomGridView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_INPUT_TAG && resultCode == RESULT_OK) {
            String text = data.getStringExtra("extra.text");
            // Inserts the typed text before the last item, which is the placeholder slot. If the
            // adapter then reports more than three items, the last one is dropped, which removes
            // the placeholder once three real tags exist.
            mTopTagList.add(mTopGridAdapter.getCount() - 1, text);
            if (mTopGridAdapter.getCount() > 3) {
                mTopTagList.remove(mTopGridAdapter.getCount() - 1);
            }
            mTopGridAdapter.setDataAndNotify(mTopTagList);
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
        case GET_CATEGORY_TAG_LIST:
            // A null result hides the suggestion caption, and setBottomGridView then builds no
            // pages.
            this.mTagList = (ArrayList<String>) data;
            if(mTagList == null){
                selectTagTextView.setVisibility(View.GONE);
            }else{
                selectTagTextView.setVisibility(View.VISIBLE);
            }
            this.setTopGridView();
            this.setBottomGridView();
            break;

        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // With a single page the indicator is hidden, so it is not updated.
        if (mBottomPageCount > 1) {
            mIndicatorView.setChecked(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid is full only when it holds three items and the last is a real tag; three items
        // ending in the placeholder still leave room.
        if (mTopGridAdapter.getCount() == MAX_TAG_COUNT && !mTopGridAdapter.getItem(mTopGridAdapter.getCount() - 1).equals("manual_input")) {
            UIUtils.showToast(R.string.tag_number_overflow);
            return;
        }
        String tag = ((PublishTagDisplayAdapter) parent.getAdapter()).getItem(position);
        if (mTopTagList.contains(tag)) {
            UIUtils.showToast(R.string.tag_repeat);
            return;
        }
        // Same insert-then-trim rule as onActivityResult: with [a, b, manual_input], tag c goes in
        // at index 2, and the trim removes the placeholder.
        mTopTagList.add(mTopGridAdapter.getCount() - 1, tag);
        if (mTopGridAdapter.getCount() > 3) {
            mTopTagList.remove(mTopGridAdapter.getCount() - 1);
        }
        mTopGridAdapter.setDataAndNotify(mTopTagList);
    }

    @Override
    public void onTagSubmit(String text) {
        String reg = "[0-9a-zA-Z\u4e00-\u9fa5]*";
        if (!text.matches(reg)) {
            UIUtils.showToast(R.string.tag_illegal_word);
            return;
        }

        if (mTopTagList.contains(text)) {
            UIUtils.showToast(R.string.tag_repeat);
            return;
        }
        // The tag is appended and the placeholder removed, then re-added at the end while fewer
        // than three tags remain, so it always returns to the last position.
        mTopTagList.add(text);
        mTopTagList.remove("manual_input");
        // Clears the typed text so the Complete button does not add it a second time.
        mTopGridAdapter.clearLatestInput();

        if (mTopTagList.size() < 3) {
            mTopTagList.add(mTopTagList.size(), "manual_input");
        }

        mTopGridAdapter.setDataAndNotify(mTopTagList);
        hideSoftInput();
    }

    @Override
    public void onTagDelete(int position) {
        // When fewer than three items remain and there is no placeholder, one is put back at index
        // 2. For example, deleting a from [a, b, c] gives [b, c, manual_input].
        mTopTagList.remove(position);
        if (mTopGridAdapter.getCount() < 3) {
            if (!mTopGridAdapter.getData().contains("manual_input")) {
                mTopTagList.add(2, "manual_input");
            }
        }
        mTopGridAdapter.setDataAndNotify(mTopTagList);
    }

    @Override
    public void onTagGetFocus() {
    }

    /**
     * Each extra may be missing; the lists are then null and the id is 0.
     */
    private void getExtras() {
        Intent intent = this.getIntent();
        this.mTagList = intent.getStringArrayListExtra("extra.tag.list");
        this.mSelectTagList = intent.getStringArrayListExtra("extra.select.tag.list");
        this.mCategoryId = intent.getLongExtra("extra.category.id", 0);
    }

    private void setBottomGridView() {
        List<String> listTotal = mTagList;
        if (listTotal == null || listTotal.isEmpty()) {
            return;
        }
        List<String> list;
        // 获取总共需要多少个视图
        mBottomPageCount = listTotal.size() % 9 == 0 ? listTotal.size() / 9 : listTotal.size()
                / 9 + 1;
        // 放入视图集合
        View[] views = new View[mBottomPageCount];
        for (int i = 0; i < mBottomPageCount; i++) {
            GridView gridView = (GridView) this.getLayoutInflater().inflate(R.layout.activity_select_tag_bottom_grid, null);
            // 分割标签列表
            list = listTotal.subList(i * 9, (i * 9 + 9) < listTotal.size() ? (i * 9 + 9)
                    : listTotal.size());
            PublishTagDisplayAdapter adapter = new PublishTagDisplayAdapter(this, list);
            gridView.setAdapter(adapter);
            // Every page reports clicks to this activity, and onItemClick reads the tag from the
            // page's own adapter.
            gridView.setOnItemClickListener(this);
            views[i] = gridView;
        }
        mPagerAdapter = new CommonPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        if (mBottomPageCount > 1) {
            mIndicatorView.setDrawable(R.drawable.banner_point_normal, R.drawable.banner_point_checked, mBottomPageCount);
        } else {
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    private void setTopGridView() {
        mTopTagList = new ArrayList<String>();
        // The adapter is created over the list before it is filled.
        mTopGridAdapter = new PublishTagSelectAdapter(this, mTopTagList);
        mTopGridAdapter.setOnTagDeleteListener(this);
        mTopGridAdapter.setOnTagSubmitListener(this);
        mTopGridAdapter.setOnTagGetFocusListener(this);
        mTopGridView.setAdapter(mTopGridAdapter);
        mTopTagList.clear();
        if (mSelectTagList == null || mSelectTagList.isEmpty()) {
            mTopTagList.add("manual_input");
            return;
        }
        // A list returned earlier by this screen may carry the placeholder, so it is removed
        // before the real tags are copied.
        if (mSelectTagList.contains("manual_input"))
            mSelectTagList.remove("manual_input");
        mTopTagList.addAll(mSelectTagList);
        // Adds the placeholder only while there is room, which mirrors the rule used by the
        // Complete button.
        if (mSelectTagList.size() < 3) {
            mTopTagList.add("manual_input");
        }
    }

    private void initView() {
        this.mTagTip = (LinearLayout) this.findViewById(R.id.select_tag_tip);
        this.mTopGridView = (GridView) this.findViewById(R.id.gridview);
        this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        this.mIndicatorView = (IndicatorView) this.findViewById(R.id.indicator);
        this.selectTagTextView = (TextView) this.findViewById(R.id.select_tag_tv);
    }
}
