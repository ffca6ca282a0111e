/*
 * A search screen whose title bar holds an editable field and a right button that reads cancel
 * when the field is empty and search otherwise. Each non-empty edit requests keyword tips, which
 * fill a dropdown list. A grid below lists top-level categories for browsing nearby items or a
 * category. A search starts from the Enter key, the right button or a tapped tip, and goes to a
 * person, requirement or service result list, chosen by the parent id that arrives in the intent.
 * onCreate builds the title bar and layout before wiring both views, and every later callback
 * relies on those fields.
 */
package com.eltenex.pkuie.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.NoScrollGridView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.SearchGridAdapter;
import com.eltenex.service.adapter.SearchMatchKeywordAdapter;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.MatchedKeyword;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchActivityOld extends BaseTaskActivity implements OnItemClickListener{
	/**
	 * 匹配的keyword,主要是向栏显示
	 */
	private ListView mMatchedListView;  
	/**
	 * Holds the current tip results; onHttpSuccess refills it and onItemClick reads the tapped
	 * entry's keyword.
	 */
	private SearchMatchKeywordAdapter mMatchKeywordAdapter; 
	
	private NoScrollGridView mAroundCategoryGridView;
	/**
	 * Lists names of shown categories with parentId 1, in session order; onItemClick reads names
	 * from it for grid positions from 3 upward.
	 */
	private SearchGridAdapter mAroundCategoryAdapter;
	/**
	 * Defaults to 0 when the extra is absent, which routes searches to person results; 2 routes to
	 * requirements and any other value to services.
	 */
	private int mCategoryParentId;   // 由以前的页面传递进来
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        mCategoryParentId = getIntent().getIntExtra("extra.category.parent.id", 0);
        addSearchTitleView(R.string.cancel, 
    	        new OnClickListener() {
    	        	@Override public void onClick(View v) {
    	        		finishCurrentActivity();
    	        	}
    	        }, new OnClickListener() {
    	        	@Override public void onClick(View v) {
    	        		String rightButtonText = getTitleRightTextButtonContent();
    	        		// The label is set by afterTitleEditTextChanged, so cancel means the field
    	        		// is empty and search means there is text to send.
    	        		if (getString(R.string.cancel).equals(rightButtonText)) {
    	        			finishCurrentActivity();
    	        		} else if (getString(R.string.search).equals(rightButtonText)) {
    	        			if (StringUtils.isEmpty(rightButtonText)) {
    	    	        		UIUtils.showToast(R.string.search_toast);
    	    	        	} else {
    	    	        		startSearchListActivity(getTitleEditTextContent());
    	    	        	}
    	        		}
    	        	}
                }, 
    	        new OnKeyListener() {
					@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_ENTER == keyCode) {
							// Enter sends both a down and an up event; consuming the down event
							// and acting only on up starts one search per key press.
							if (event.getAction() != KeyEvent.ACTION_UP) {
								return true;
							}
							String titleEdittextContent = getTitleEditTextContent();
							if (StringUtils.isEmpty(titleEdittextContent)) {
	    	            		UIUtils.showToast(R.string.search_toast);
	    	            	} else {
	    	            		hideSoftInput();
	    	            		startSearchListActivity(titleEdittextContent);
	    	            	}
	    	            	return true;
						}
						// Keys other than Enter are left for the field's default handling.
						return false;
					}
    	        }, true, false);
        addContentView(R.layout.activity_search);
        
        // The view fields must be assigned here before the two setup calls below dereference them.
        initView();
        setGridView();
        setMatchKeywordListView();
        showSoftInput(getTitleEditText());
    }
    
    @Override protected void onResume() {
    	super.onResume();
    	// Clears the field each time the screen returns to the front and hides any stale tip list.
    	setTitleEditTextContent("");
    	mMatchedListView.setVisibility(View.GONE);
    }
    @Override protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override public void afterTitleEditTextChanged(String editTextContent) {
    	if (StringUtils.isEmpty(editTextContent)) {
    		// An empty field means there is nothing to search, so the right button becomes cancel
    		// and the tips disappear.
    		setTitleRightTextButtonContent(R.string.cancel);
    		mMatchedListView.setVisibility(View.GONE);
    	} else {
    		setTitleRightTextButtonContent(R.string.search);
    		// A request goes out on every non-empty change; the result arrives in onHttpSuccess
    		// under GET_SEARCH_KEYWORD_TIP_LIST.
    		httpRequest(RequestFactory.getSearchKeywordTipList(editTextContent), false);
    	}
    }
    
    private void finishCurrentActivity() {
    	hideSoftInput();
    	// Hides the keyboard first and runs the exit animation 100 ms later on the edit field's
    	// handler.
    	getTitleEditText().postDelayed(new Runnable() {
			@Override public void run() {
				finishWithAnimation();
			}
		}, 100);
    }
    
    private void initView() {
		mMatchedListView = (ListView) findViewById(R.id.matched_listview);
		mAroundCategoryGridView = (NoScrollGridView) findViewById(R.id.gridview);
	}
    
    private void setGridView() {
    	if (getSession().mCategoryNames != null) {
    		mAroundCategoryGridView.setVisibility(View.VISIBLE);
    		List<String> categoryNamesList = new ArrayList<String>();
    		List<Category> listAllCategories = getSession().mAllCategories;
    		// Keeps only entries with parentId 1 that report isShow, preserving list order, so a
    		// grid position maps straight to this list's index.
    		for (int i = 0; i < listAllCategories.size(); i++) {
    			if (listAllCategories.get(i).parentId == 1 && listAllCategories.get(i).isShow()) {
    				categoryNamesList.add(listAllCategories.get(i).name);
    			}
    		}
    		mAroundCategoryAdapter = new SearchGridAdapter(this, categoryNamesList);
			mAroundCategoryGridView.setAdapter(mAroundCategoryAdapter);
			mAroundCategoryGridView.setOnItemClickListener(this);
    	} else {
    		mAroundCategoryGridView.setVisibility(View.GONE);
    	}
    }
    
    private void setMatchKeywordListView() {
    	mMatchKeywordAdapter = new SearchMatchKeywordAdapter(this);
    	mMatchedListView.setAdapter(mMatchKeywordAdapter);
    	mMatchedListView.setOnItemClickListener(this);
    }
    
    /**
     * 开始执行搜索功能，被三个地方触发或者点击软键盘的搜索按钮，或者点击标题栏的确认按钮，或者点击下拉栏的某一个item
     */
    private void startSearchListActivity(String keyword) {
    	// For example, an id of 0 opens PersonSearchListActivity, 2 opens
    	// RequirementSearchListActivity, and 5 opens ServiceSearchListActivity.
    	if(mCategoryParentId == 0) { //找人
			Intent intent = new Intent(SearchActivityOld.this, PersonSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			// CLEAR_TOP removes activities above an existing instance of the target, so repeated
			// searches don't pile up result screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
    	} else if (mCategoryParentId == 2) { // 找需求  
    		Intent intent = new Intent(SearchActivityOld.this, RequirementSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id", mCategoryParentId);
			// Both extras carry the same parent id value.
			intent.putExtra("extra.category.type.id", mCategoryParentId);
			startActivity(intent);
    	} else {                           // 找服务
    		Intent intent = new Intent(SearchActivityOld.this, ServiceSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id", mCategoryParentId);
			intent.putExtra("extra.category.type.id", mCategoryParentId);
			startActivity(intent);
    	}
    	
    }
    
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The tip list and the category grid share this listener and are told apart by view id.
    	switch (parent.getId()) {
    	case R.id.matched_listview:
    		String keyword = (String) ((MatchedKeyword)mMatchKeywordAdapter.getItem(position)).keyword;
    		startSearchListActivity(keyword);
    		break;
    	case R.id.gridview:
    		// Positions 0 to 2 open fixed nearby screens regardless of their label; position 3 or
    		// higher opens that category's service list.
    		if (position == 0) {
    			Intent intent = new Intent(SearchActivityOld.this, NearServiceActivity.class);
    			intent.putExtra("extra.category.parent.id", 1);
    			intent.putExtra("extra.category.type.id", 1);
    			startActivity(intent);
    		} else if (position == 1) {
    			Intent intent = new Intent(SearchActivityOld.this, NearPersonActivity.class);
    			startActivity(intent);
    		} else if (position == 2) {
    			Intent intent = new Intent(SearchActivityOld.this, NearRequirementActivity.class);
    			intent.putExtra("extra.category.parent.id", 2);
    			intent.putExtra("extra.category.type.id", 2);
    			startActivity(intent);
    		}  else {
    			String categroyName = (String) mAroundCategoryAdapter.getItem(position);
        		Intent intent = new Intent(SearchActivityOld.this, CategoryServiceListActivity.class);
        		intent.putExtra("extra.category.name", categroyName);
        		intent.putExtra("extra.category.parent.id", 1);
        		intent.putExtra("extra.category.type.id", 1);
        		// Narrowed to int; stays 0 when no parentId 1 category has this name.
        		intent.putExtra("extra.category.id", (int) getCategoryIdByCategoryName(categroyName, 1));
        		// The grid entry whose name equals this string resource also carries a flag for
        		// the target screen.
        		if (getString(R.string.pkuie_special_category_activity).equals(categroyName)) {
        			intent.putExtra("extra.is_pku_special_category", true);
        		}
        		startActivity(intent);  
    		}
    		break;
    	}
    }
    
    @Override protected void onHttpSuccess(URL url, Object object) {
    	switch (url) {
    	case GET_SEARCH_KEYWORD_TIP_LIST:
    		// A null response is treated like an empty one, and the dropdown is hidden.
    		if (object == null) {
    			mMatchedListView.setVisibility(View.GONE);
    			return;
    		}
    		List<MatchedKeyword> listKeywords = (List<MatchedKeyword>)object;
    		if (listKeywords == null || listKeywords.isEmpty()) {
    			mMatchedListView.setVisibility(View.GONE);
    		} else {
    			// Clearing first replaces the previous tips rather than appending to them.
    			mMatchKeywordAdapter.clearData();
    			mMatchKeywordAdapter.addDataAndNotify(listKeywords);
    			mMatchedListView.setVisibility(View.VISIBLE);
    		}
    		break;
    	}
    }
    
    /**
     * Scans Session's mCategories in order and returns the id of the first one with an equal name
     * and parentId 1, or 0 when the list is null or nothing matches.
     */
    public long getCategoryIdByCategoryName(String categoryName, int categoryParentType) {
		long categoryId = 0l;
		List<Category> listCategories = Session.getInstance().mCategories;
		if (listCategories != null) {
			for (Category category: listCategories) {
				if (category.name.equals(categoryName) && category.parentId == 1l) {
					categoryId = category.id;
					break;
				} 
			}
		}
		return categoryId;
    }
}
