/*
 * Runs the search start screen: a title bar with a text field, a panel of category entries, and a
 * list of keyword matches. While the text field is empty, the category panel is shown, and tapping
 * any entry opens SearchActivity with a numeric category id. Each non-empty edit of the text sends
 * a keyword request. onHttpSuccess then fills the match list, or shows the empty view when nothing
 * matches. onCreate must run addContentView before initView, and initView before initOnClick,
 * because the later steps use views and fields set up by the earlier ones.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.SearchKeyWordListAdapter;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class SearchActivityNew extends BaseTaskActivity implements AdapterView.OnItemClickListener {
	/**
	 * mSearchLayout is the whole category panel; it and mMatchedListView take turns being visible
	 * as the query empties or fills.
	 */
	private LinearLayout mSearchLayout, mSearchCourse, mSearchActivity, mSearchService,
			mSearchRequirement, mSearchAnswer, mSearchPerson, mSearchTeacher,
			mSearchCompany, mSearchProject;
	private ListView mMatchedListView;
	private View mEmptyView;

	/**
	 * Replaced with a fresh adapter on every keyword response, so no earlier results carry over.
	 */
	private SearchKeyWordListAdapter mMatchKeywordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSearchTitleViewNew(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrentActivity();
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button's text is switched between cancel and search by
                // afterTitleEditTextChanged, so it reads cancel only while the field is empty.
                String text = getTitleRightTextButtonContent();
                if (getString(R.string.cancel).equals(text)) {
                    finishCurrentActivity();

                } else if (getString(R.string.search).equals(text) && StringUtils.isEmpty(text)) {
                }

            }

        }, new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Any key event with the Enter code is handled here, with no check of the event's
                // action; returning true stops the key from being handled further.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String text = getTitleEditTextContent();
                    // An empty query only shows a toast; a non-empty one just hides the keyboard,
                    // since results already load as the text changes.
                    if (StringUtils.isEmpty(text)) {
                        UIUtils.showToast(R.string.search_toast);
                    } else {
                        hideSoftInput();
                    }
                    result = true;
                }
                return result;
            }
        }, null);
        // The layout has to be attached before initView calls findViewById, or every lookup there
        // would return nothing.
        addContentView(R.layout.activity_search_main_new);
        initView();
        initOnClick();
        setMatchKeywordListView();
	}

	private void initView() {
		mEmptyView = findViewById(R.id.empty_layout);
		mMatchedListView = (ListView) findViewById(R.id.search_matched_listview);
		mSearchLayout = (LinearLayout) findViewById(R.id.search_main_new_layout);
		mSearchCourse = (LinearLayout) findViewById(R.id.search_main_new_course);
		mSearchActivity = (LinearLayout) findViewById(R.id.search_main_new_activity);
		mSearchService = (LinearLayout) findViewById(R.id.search_main_new_service);
		mSearchRequirement = (LinearLayout) findViewById(R.id.search_main_new_requirement);
		mSearchAnswer = (LinearLayout) findViewById(R.id.search_main_new_answer);
		mSearchPerson = (LinearLayout) findViewById(R.id.search_main_new_person);
		mSearchTeacher = (LinearLayout) findViewById(R.id.search_main_new_teacher);
		mSearchCompany = (LinearLayout) findViewById(R.id.search_main_new_company);
		mSearchProject = (LinearLayout) findViewById(R.id.search_main_new_project);
	}

	// Each category entry (icon and row) opens the search screen for its category id
	private void initOnClick() {
		findViewById(R.id.search_main_new_course_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentClass(3);
			}
		});
		mSearchCourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentClass(3);
			}
		});
		findViewById(R.id.search_main_new_activity_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(4);
			}
		});
		mSearchActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(4);
			}
		});
		findViewById(R.id.search_main_new_service_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(1);
			}
		});
		mSearchService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(1);
			}
		});
		findViewById(R.id.search_main_new_requirement_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(2);
			}
		});
		mSearchRequirement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(2);
			}
		});
		findViewById(R.id.search_main_new_answer_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(5);
			}
		});
		mSearchAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(5);
			}
		});
		findViewById(R.id.search_main_new_person_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(10);
			}
		});
		mSearchPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(10);
			}
		});
		findViewById(R.id.search_main_new_teacher_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(12);
			}
		});
		mSearchTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(12);
			}
		});
		findViewById(R.id.search_main_new_company_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(11);
			}
		});
		mSearchCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(11);
			}
		});
		findViewById(R.id.search_main_new_project_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(13);
			}
		});
		mSearchProject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentClass(13);
			}
		});
	}

	private void setMatchKeywordListView() {
		// Registers this activity as the click listener for the match list.
		mMatchedListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * The id goes into the intent under the key "extra.category.parent.id", which SearchActivity
	 * reads to know its category.
	 */
	private void IntentClass(int id){
		Intent intent = new Intent(this,SearchActivity.class);
		intent.putExtra("extra.category.parent.id", id);
		startActivity(intent);
	}

	private void finishCurrentActivity() {
        // The keyboard is hidden first; finishWithAnimation then runs 100 ms later through the
        // title field's message queue.
        this.hideSoftInput();
        // Let the soft keyboard close before the exit animation runs
        getTitleEditText().postDelayed(new Runnable() {

            @Override
            public void run() {
                finishWithAnimation();
            }

        }, 100);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Hidden before super.onDestroy so the keyboard is closed while the view still exists.
		this.hideSoftInput();
		super.onDestroy();
	}

	@Override
	public void afterTitleEditTextChanged(String s) {
		// A non-empty query hides the category panel, shows the match list and sends a new keyword
		// request for that text, so each change made while typing sends one request.
		if (!StringUtils.isEmpty(s)) {
            setTitleRightTextButtonContent(R.string.search);
            mSearchLayout.setVisibility(View.GONE);
            mMatchedListView.setVisibility(View.VISIBLE);
            httpRequest(RequestFactory.getSearchListNew(s), false);
        } else {
            // An empty query brings back the category panel and hides both the list and the empty
            // view, and no request is sent.
            setTitleRightTextButtonContent(R.string.cancel);
            mSearchLayout.setVisibility(View.VISIBLE);
            mMatchedListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_SEARCH_KEYWORD_LIST_NEW:
			// The adapter is built from the field's text at the time the reply arrives, which can
			// differ from the text that was sent if the user kept typing.
			mMatchKeywordAdapter = new SearchKeyWordListAdapter(this, getTitleEditTextContent());
			mMatchedListView.setAdapter(mMatchKeywordAdapter);
			// A null reply and an empty list are handled the same way: the empty view replaces the
			// list.
			if (data == null) {
				mEmptyView.setVisibility(View.VISIBLE);
				mMatchedListView.setVisibility(View.GONE);
			} else {
				List<SearchKeyWordInfo> list = (List<SearchKeyWordInfo>) data;
				if (list == null || list.isEmpty()) {
					mEmptyView.setVisibility(View.VISIBLE);
					mMatchedListView.setVisibility(View.GONE);
				} else {
					mMatchKeywordAdapter.clearData();
					mMatchKeywordAdapter.addDataAndNotify(list);
					// Entries can exist while holding no items, so the per-entry dataTotal values
					// are summed to decide. Example: totals 0 and 0 give 0, and the empty view
					// shows; totals 0 and 4 give 4, and the list shows.
					int dataNum = 0;
					for(SearchKeyWordInfo searchKeyWordInfo : list) {
						dataNum = dataNum + searchKeyWordInfo.dataTotal;
					}
					if(dataNum == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mMatchedListView.setVisibility(View.GONE);						
					} else {
						mMatchedListView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
				}
			}
			break;
		// Replies for any other URL are ignored by this screen.
		default:
			break;
		}
	}

}
