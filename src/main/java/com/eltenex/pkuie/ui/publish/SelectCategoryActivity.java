/*
 * Lets the user pick a category for a publish type, then fetches that category's tags and returns
 * both to the launching screen. init reads the publish type and name from the intent and builds
 * the list adapter from them. A tap stores the chosen category and sends a tag-list request. When
 * that request succeeds, the category and tags go back as the result with RESULT_OK, and the
 * activity closes.
 */
package com.eltenex.pkuie.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.PublishSelectCategoryAdapter;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;

public class SelectCategoryActivity extends BaseTaskActivity implements
        AdapterView.OnItemClickListener {

    private int mPublishType = 0;
    private String mPublishTypeName;
    
    /**
     * Set on each tap and read when the tag request succeeds, so a second tap before the response
     * arrives replaces the category that is returned.
     */
    private Category mCurrentCategory = null;
    // view
    private ListView mListView;
    // adapter
    private PublishSelectCategoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addTitleViewWithBack(R.string.select_category_title);
        this.addContentView(R.layout.activity_select_category);
        init();
    }

    private void init() {
        // A passed value of 0 is treated the same as a missing extra.
        if (getIntent().getIntExtra("extra.current.publish.type", 0) != 0) {
            mPublishType = getIntent().getIntExtra(
                    "extra.current.publish.type",
                    0);
        } else {
            // no publish type passed in, fall back to type 2
            mPublishType = 2;
        }
        // Null if the caller sent no name, and passed to the adapter as is.
        mPublishTypeName = getIntent().getStringExtra(
                "extra.current.publish.type.name");
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new PublishSelectCategoryAdapter(this, mPublishType,
                mPublishTypeName);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        mCurrentCategory = mAdapter.getItem(position);
        httpRequest(RequestFactory.getCategoryTagList(mCurrentCategory.id),
                    R.string.request_get_tags_by_category);
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        // Successes for any other URL are ignored and the activity stays open.
        if(url == URL.GET_CATEGORY_TAG_LIST) {
            Intent intent = new Intent();
            intent.putExtra("extra.category",mCurrentCategory);
            // The cast assumes this response's data is a list of tag strings.
            intent.putStringArrayListExtra("extra.tag.list",(ArrayList<String>)data);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }
}
