/*
 * Shows a two-pane course category browser: a list of categories on the left and a grid of that
 * category's hot tags on the right, loaded from a single hot-tag request made in onCreate. When
 * the response arrives, both adapters are filled and the first category is preselected. A list
 * click either opens the "more" screen or switches the grid's tags. A grid click opens
 * CategoryServiceListActivity with the tag as keyword. mCurrentListIndex links the two panes.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.service.bean.CourseCategory;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class NewCategoryListActivity extends BaseTaskActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private GridView mGridView;
    private SubCategoryAdapter mSubCategoryAdapter;
    private NewCategoryAdapter mCategoryAdapter;
    /**
     * Index of the selected row in the left list. Grid clicks read it to find the category the
     * shown tags belong to.
     */
    private int mCurrentListIndex = 0; // 0代表点击了综合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addImageButtonTitleViewWithBack(R.string.course_category_title,
                R.drawable.topbar_search_icon_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NewCategoryListActivity.this, SearchActivity.class);
                        intent.putExtra("extra.category.parent.id", 3);
                        startActivity(intent);
                    }
                });

        addContentView(R.layout.activity_new_category);

        initView();

        // Sent after initView so that both adapters exist when onHttpSuccess fills them.
        httpRequest(RequestFactory.getCourseHotTag());
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mGridView = (GridView) findViewById(R.id.gridview);

        mCategoryAdapter = new NewCategoryAdapter(this);
        mListView.setAdapter(mCategoryAdapter);
        mListView.setOnItemClickListener(this);

        mSubCategoryAdapter = new SubCategoryAdapter(this);
        mGridView.setAdapter(mSubCategoryAdapter);
        mGridView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = null;
        switch (adapterView.getId()) {
            case R.id.listview:


                // The last row acts as a "more" entry rather than a category: with 6 rows,
                // position 5 opens the list screen. mCurrentListIndex and the grid stay unchanged.
                if (position == mListView.getCount() - 1) {
                    // 点击了更多
                    intent = new Intent(NewCategoryListActivity.this, CategoryServiceListActivity.class);
                    intent.putExtra("extra.category.parent.id", 3);
                    intent.putExtra("extra.category.name", getString(R.string.course_category_2));
                    intent.putExtra("extra.category.type.id", 3);
                    startActivity(intent);
                } else {
                    // Stored so a later grid click can look up the category whose tags are
                    // currently shown.
                    mCurrentListIndex = position;
                    CourseCategory category = mCategoryAdapter.getItem(position);
                    mCategoryAdapter.setItemChecked(category);
                    mSubCategoryAdapter.setDataAndNotify(category.hotTagList);
                }

                break;
            case R.id.gridview:
                intent = new Intent(NewCategoryListActivity.this, CategoryServiceListActivity.class);

                // At index 0 no category id extra is put, so the search gets only the keyword and
                // the fixed type extras.
                if (mCurrentListIndex > 0) {
                    CourseCategory category = mCategoryAdapter.getItem(mCurrentListIndex);
                    intent.putExtra("extra.category.id", (int) category.id);
                }

                // The cast assumes every SubCategoryAdapter item is a HotTag, as set from
                // hotTagList.
                CourseCategory.HotTag hotTag = (CourseCategory.HotTag) mSubCategoryAdapter.getItem(position);
                intent.putExtra("extra.keyword", hotTag.content);
                intent.putExtra("extra.category.parent.id", 3);
                intent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_course));
                intent.putExtra("extra.category.type.id", 3);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object result) {
        switch (url) {
            case GET_COURSE_HOT_TAG:
                // Unchecked cast of the response. The list is assumed non-empty, because get(0) is
                // read right after.
                List<CourseCategory> categoryList = (List<CourseCategory>) result;
                mCategoryAdapter.setDataAndNotify(categoryList);
                // 第一列默认选中“综合”
                mCategoryAdapter.setItemChecked(categoryList.get(0));
                // Shows the first category's tags, matching mCurrentListIndex's starting value of
                // 0.
                mSubCategoryAdapter.setDataAndNotify(categoryList.get(0).hotTagList);
                break;
        }

    }
}
