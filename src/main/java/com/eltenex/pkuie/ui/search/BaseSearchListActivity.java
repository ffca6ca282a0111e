/*
 * Drives a search-results screen that has a pull-to-refresh, load-more list and up to three filter
 * buttons (location or distance, category, sort), each of which opens a dropdown popup list.
 * onCreate reads intent extras and the session location and wires the views and the popup list
 * views. It then builds every dropdown option list on a background thread and hands them to the
 * main thread through a Handler, which fills the adapters and checks the default choices for the
 * current search type. Each pick updates shared query fields, resets offset and calls
 * requestSearch, and subclasses run the actual request in requestSearchList. onHttpSuccess then
 * replaces or appends rows depending on isChange and toggles the empty view.
 */
package com.eltenex.pkuie.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseLoginActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchDropdownLeftAdapter;
import com.eltenex.service.adapter.SearchDropdownRightAdapter;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Option;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public abstract class BaseSearchListActivity extends BaseLoginActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        RefreshLoadmoreListView.OnLoadMoreListener<ListView> {
	
	/**
	 * Values that getSearchType may return; they pick which option lists the Handler loads and how
	 * sort positions map to orderType. The codes are not contiguous (0, 1, 2, 5, 8).
	 */
	protected static final int SEARCH_SERVICE = 0;
	protected static final int SEARCH_PERSON = 1;
	protected static final int SEARCH_REQUIREMENT = 2;
    protected static final int SEARCH_FUNING = 8;
    protected static final int SEARCH_QUESTION = 5;
	/**
	 * Rows per page; onLoadMore advances offset by this amount, so the third page starts at offset
	 * 40.
	 */
	protected static final int PAGE_SIZE = 20;
    /**
     * These three are assigned to the type field for person searches, not to orderType.
     */
    protected static final int ORDER_BY_COMPANY = 2;
    protected static final int ORDER_BY_PERSON = 1;
    protected static final int ORDER_BY_TEACHER = 3;

	// orderType
	private static final int ORDER_BY_DEFAULT = 0;
	/**
	 * Several orderType constants share the value 2 (and distance shares 1 with buy number), so
	 * the number sent depends on which search type chose it.
	 */
	private static final int ORDER_BY_DISTANCE = 1;
	private static final int ORDER_BY_PRICE_HIGH = 2;
	private static final int ORDER_BY_PRICE_LOW = 3;
	private static final int ORDER_BY_PUBLISH_TIME = 4;
	private static final int ORDER_BY_BUDGET_HIGH = 2;
	private static final int ORDER_BY_MUST_MONEY = 2;
	private static final int ORDER_BY_SERVICE_SCORE = 2;
	private static final int ORDER_BY_BUY_NUMBER = 1;
    private static final int ORDER_BY_DISTANCE_NEAR = 5;

    /**
     * Crowdfunding sort codes, matching the positions 0 to 3 of the funing sort list one-to-one.
     */
    private static final int ORDER_BY_FUNING_TIME = 0;
    private static final int ORDER_BY_FUNING_MONEY = 1;
    private static final int ORDER_BY_FUNING_SUPPORT = 2;
    private static final int ORDER_BY_FUNING_PROGRESS = 3;

	// hasTicketType
	private static final int HAS_TICKET_ALL = -1;
	/**
	 * Values for hasTicketType, set by the three select-person popup buttons; -1 means no filter.
	 */
	private static final int HAS_TICKET_HAVE = 1;
	private static final int HAS_TICKET_NONE = 2;
	
	// show type
	private static final int DROPDOWN_VIEW_LOCATION = 1;
	/**
	 * Values for mCurrShowType, which tracks the open dropdown; -1 means none is open.
	 */
	private static final int DROPDOWN_VIEW_CATEGORY = 2;
	private static final int DROPDOWN_VIEW_SORT = 3;
    private static final int DROPDOWN_VIEW_DISTANCE = 4;
	
	// view id
	private static final int VIEW_ID_LOCATION = 1;
	/**
	 * Ids given to the popup content roots so that a tap on a popup's empty area reaches onClick
	 * and closes it.
	 */
	private static final int VIEW_ID_DISTANCE = 2;
	private static final int VIEW_ID_CATEGORY = 3;
	private static final int VIEW_ID_SORT = 4;
	
	// listview id
	private static final int LISTVIEW_ID_DISTRICT = 1;
	/**
	 * Ids given to the dropdown ListViews and to the main list so that the single onItemClick can
	 * tell them apart by parent.getId().
	 */
	private static final int LISTVIEW_ID_BUSINESS = 2;
	private static final int LISTVIEW_ID_CATEGORY = 3;
	private static final int LISTVIEW_ID_SORT = 4;
    private static final int LISTVIEW_ID_DISTANCE = 5;
	protected static final int LISTVIEW_ID_MAIN = 6;
	
	// message
	private static final int MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE = 0x0100;
	
	/**
	 * Request code passed to startActivityWithLogin; onLoginSuccess matches it to continue into
	 * the publish screen.
	 */
	private static final int REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT = 0x10;
	
	// top button view
	private TextView mLocationTextView;
	/**
	 * Category button label; protected so subclasses can set it directly as well as through
	 * setCategoryButton.
	 */
	protected TextView mCategoryTextView;
	private TextView mSortTextView;
	private ImageView mLocationArrowImageView;
	private ImageView mCategoryArrowImageView;
	private ImageView mSortArrowImageView;
	private View mCategoryLayout;
	private View mCategoryDividerView;
	/**
	 * Small triangle indicators under the buttons; the three-button set is used while the category
	 * button is visible, the two-button set when it is hidden.
	 */
	private ImageView mThreeLocationIndicatorView;
	private ImageView mThreeCategoryIndicatorView;
	private ImageView mThreeSortIndicatorView;
	private ImageView mTwoLocationIndicatorView;
	private ImageView mTwoSortIndicatorView;
	
	// current search view
	private TextView mCurrSearchTextView;
	
	// listView
	protected RefreshLoadmoreListView mListView;
	
	// dropdown view
	private PopupWindow mDropdownWindow;
	/**
	 * Popup contents inflated once in initWindowView and reused each time a dropdown opens.
	 */
	private View mWindowLocationView;
	private View mWindowCategoryView;
	private View mWindowSortView;
    private View mWindowDistanceView;
	/**
	 * The distance adapter also carries crowdfunding status or question filter options, depending
	 * on the search type.
	 */
	private SearchDropdownLeftAdapter mDistrictAdapter;
	private SearchDropdownRightAdapter mBusinessAdapter;
	private SearchDropdownRightAdapter mCategoryAdapter;
	private SearchDropdownRightAdapter mDistanceAdapter;
	protected SearchDropdownRightAdapter mSortAdapter;
	
	// empty view
	private View mEmptyView;
	private TextView mEmptyButton;
    private View mTopButtonView;
	
	// dropdown list data
	private Map<String, List<String>> businessMap;
	private List<Option> districtOptions = null;
	private List<Option> businessOptions = null;
    /**
     * Filled on the background thread in initDropdownListData and read on the main thread only
     * after the completion message arrives.
     */
    private List<Option> distanceOptions = null;			//附近
    private List<Option> questionNoLoginOptions = null;
    private List<Option> questionIsLoginOptions = null;
    private List<Option> funingStatuesOptions = null;
	private List<Option> categoryOptions = null;
    private List<Option> categoryPersonOptions = null;
	/**
	 * Sort option lists, one per search type; index positions must line up with the position
	 * switches in onItemClick.
	 */
	protected List<Option> sortServiceOptions = null;
	protected List<Option> sortPersonOptions = null;
	protected List<Option> sortRequirementOptions = null;
    protected List<Option> sortQuestionOptions = null;
    protected List<Option> sortFuningOptions = null;

    // current show type
	private int mCurrShowType = -1;
	
	/**
	 * Last location read from the session; longitude and latitude copy it when it is non-null.
	 */
	private LocationInfo mLocationInfo;
	
	/**
	 * True while the location filter is the whole-country entry; picks the white or grey location
	 * indicator image.
	 */
	private boolean mLocationIndicatorWhite = true;
	
	/**
	 * Cleared by hideCategoryButton; setIndicatorVisibility uses it to pick the three-button or
	 * two-button indicator set.
	 */
	private boolean mCategoryButtonShow = true;
	
	// order type
	protected int orderType = ORDER_BY_DEFAULT;
	
	// person type
	protected int type = 0;
	
	// requirement type
	protected int isTeacherValidated = HAS_TICKET_ALL;

	// parameter
	protected String keyword = null;
	/**
	 * Query parameters filled from intent extras and dropdown picks; city defaults to the
	 * whole-country string set in onCreate.
	 */
	protected String city = null;
	protected String district = null;
	protected String business = null;
    /**
     * categoryParentId selects the person-type mapping in initOrderType and the Handler, and is
     * reset per search type when the all-category entry is picked.
     */
    protected int categoryParentId = 0;
    protected int categoryId = 0;
    protected String categoryName = null;
    protected int categoryTypeId = 0;
    protected String sort = null;
    /**
     * Distance filter; set to 5000 in near mode except for crowdfunding searches, then replaced by
     * the chosen distance option value.
     */
    protected int distance = 0;
    
    /**
     * True means the next successful response replaces the list; false means it is appended.
     * onHttpSuccess clears it after each use.
     */
    protected boolean isChange = false;
    /**
     * Zero-based row offset of the requested page; reset to 0 on every filter change and
     * pull-to-refresh.
     */
    protected int offset = 0;
    /**
     * Stay 0.0 until the session provides a location.
     */
    protected double longitude = 0.0;
    protected double latitude = 0.0;
    protected String tags = null;
    protected String mPKUIETitle = null;
	protected boolean mIsPKUSpecialCategory = false;
    protected boolean mHomeAnswerFlag = false;
    protected boolean mHomeActivityFlag = false;

    private PopupWindow mSelectPersonPopWindow;
	protected int hasTicketType = HAS_TICKET_ALL;
	private int questionOrder = ORDER_BY_PUBLISH_TIME;
	/**
	 * 1 while the category entry at position 1 of the category list is chosen, 0 otherwise.
	 */
	protected int isMyClassShow = 0;
    /**
     * Group flag for person searches: -1 for person and teacher categories, 0 and 1 for the two
     * company variants.
     */
    protected int isGroup = -1;

	/**
	 * Runs on the thread that created the activity, so it can touch the adapters and views after
	 * the background loader posts the completion message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Fills the adapters for the current search type and checks the defaults. It relies on
			// initWindowView having created the adapters before initDropdownListData started the
			// loader thread.
			if (msg.what == MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE) {

				if (getSearchType() == SEARCH_SERVICE) {
					mDistrictAdapter.setDataAndNotify(districtOptions);
					mBusinessAdapter.setDataAndNotify(businessOptions);
					mDistanceAdapter.setDataAndNotify(distanceOptions);
					mCategoryAdapter.setDataAndNotify(categoryOptions);
					mSortAdapter.setDataAndNotify(sortServiceOptions);
					// When a category name arrived in the extras, the matching category entry is
					// checked and its name shown on the button.
					if (!StringUtils.isEmpty(categoryName)) {
                        if (categoryOptions != null) {
                            for (int i = 0; i < categoryOptions.size(); i++) {
                                if (mCategoryAdapter.getItem(i).name.equals(categoryName)) {
                                    mCategoryAdapter.setCheckedAndNotify(mCategoryAdapter.getItem(i));
                                }
                            }
                        }
						mCategoryTextView.setText(categoryName);
					}
					// Service sorting starts at publish time, whose code 4 is also used as the
					// list index, so the fifth entry of the service sort list is checked.
					orderType = ORDER_BY_PUBLISH_TIME;
					Option sortOption = mSortAdapter.getItem(ORDER_BY_PUBLISH_TIME);
					mSortAdapter.setCheckedAndNotify(sortOption);
					sort = sortOption.name;
					mSortTextView.setText(sort);
                }else if (getSearchType() == SEARCH_FUNING) {
                    // For crowdfunding, the distance dropdown carries the status options; its
                    // first entry is checked and shown on the location button.
                    mDistanceAdapter.setDataAndNotify(funingStatuesOptions);
                    mCategoryAdapter.setDataAndNotify(categoryOptions);
                    mSortAdapter.setDataAndNotify(sortFuningOptions);
                    Option option = mDistanceAdapter.getItem(0);
                    mDistanceAdapter.setCheckedAndNotify(option);
                    sort = option.name;
                    mLocationTextView.setText(sort);
                    orderType = ORDER_BY_FUNING_TIME;
                    // sort is first set to the status name and then overwritten with the first
                    // sort option name, which is what the sort button shows.
                    Option sortOption = mSortAdapter.getItem(0);
                    mSortAdapter.setCheckedAndNotify(sortOption);
                    sort = sortOption.name;
                    mSortTextView.setText(sort);
                }else if (getSearchType() == SEARCH_PERSON) {
					mDistrictAdapter.setDataAndNotify(districtOptions);
					mBusinessAdapter.setDataAndNotify(businessOptions);
					mDistanceAdapter.setDataAndNotify(distanceOptions);
					mSortAdapter.setDataAndNotify(sortPersonOptions);
					mCategoryAdapter.setDataAndNotify(categoryPersonOptions);
					// Parent ids 10, 12, 11 and 13 map to category positions 2 to 5, the same
					// positions onItemClick turns into type and isGroup values.
					if (categoryParentId == 10) {
                        Option option = mCategoryAdapter.getItem(2);
						mCategoryAdapter.setCheckedAndNotify(option);
						mCategoryTextView.setText(option.name);
					}else if (categoryParentId == 12) {
                        Option option = mCategoryAdapter.getItem(3);
                        mCategoryAdapter.setCheckedAndNotify(option);
                        mCategoryTextView.setText(option.name);
					}else if (categoryParentId == 11){
                        Option option = mCategoryAdapter.getItem(4);
                        mCategoryAdapter.setCheckedAndNotify(option);
                        mCategoryTextView.setText(option.name);
					}else if (categoryParentId == 13){
                        Option option = mCategoryAdapter.getItem(5);
                        mCategoryAdapter.setCheckedAndNotify(option);
                        mCategoryTextView.setText(option.name);
                    }
				}else if (getSearchType() == SEARCH_REQUIREMENT) {
					mDistrictAdapter.setDataAndNotify(districtOptions);
					mBusinessAdapter.setDataAndNotify(businessOptions);
					mDistanceAdapter.setDataAndNotify(distanceOptions);
					mCategoryAdapter.setDataAndNotify(categoryOptions);
					mSortAdapter.setDataAndNotify(sortRequirementOptions);
					if (!StringUtils.isEmpty(categoryName)) {
                        if (categoryOptions != null) {
                            for (int i = 0; i < categoryOptions.size(); i++) {
                                if (mCategoryAdapter.getItem(i).name.equals(categoryName)) {
                                    mCategoryAdapter.setCheckedAndNotify(mCategoryAdapter.getItem(i));
                                }
                            }
                        }
						mCategoryTextView.setText(categoryName);
					}
					// Requirement sorting also starts at publish time, but here that is index 2 of
					// the requirement sort list, matching position 2 in onItemClick.
					orderType = ORDER_BY_PUBLISH_TIME;
					Option sortOption = mSortAdapter.getItem(2);
					mSortAdapter.setCheckedAndNotify(sortOption);
					sort = sortOption.name;
					mSortTextView.setText(sort);
                }else if (getSearchType() == SEARCH_QUESTION) {
                    // Questions get the first sort option, and the filter list in the distance
                    // adapter depends on login state; its first entry labels the location button,
                    // and sort ends holding that filter's name because it is assigned last.
                    orderType = ORDER_BY_PUBLISH_TIME;
                    mCategoryAdapter.setDataAndNotify(categoryOptions);
					mSortAdapter.setDataAndNotify(sortQuestionOptions);
                    Option sortOption = mSortAdapter.getItem(0);
                    mSortAdapter.setCheckedAndNotify(sortOption);
                    sort = sortOption.name;
                    mSortTextView.setText(sort);
                    if (isLogin()){
                        mDistanceAdapter.setDataAndNotify(questionIsLoginOptions);
                    }else {
                        mDistanceAdapter.setDataAndNotify(questionNoLoginOptions);
                    }
                    Option distanceOption = mDistanceAdapter.getItem(0);
                    mDistanceAdapter.setCheckedAndNotify(distanceOption);
                    sort = distanceOption.name;
                    mLocationTextView.setText(sort);
                }

				// Ends the loading indicator that initDropdownListData showed before it started
				// the thread.
				hideLoading();
            }
        }
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras and location must be read before initOrderType, views found before
        // setView, and adapters created in initWindowView before initDropdownListData posts its
        // message.
        super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(0, null);
		addContentView(R.layout.activity_search_base);
        // Near mode searches within 5000 by default; crowdfunding searches in near mode start with
        // distance 0.
        if (isNear()){
			if (getSearchType() == SEARCH_FUNING) {
				distance = 0;
			}else {
				distance = 5000;
			}
        }
		
		getLocation();
		
		getExtras();
		
		// initOrderType
		initOrderType();
		
		// initView
		initView();
		
		// setView
		setView();

		// setMainListView
		setMainListView();
		
		// init window view
		initWindowView();

		// Initial location filter is the whole country, matching district entry 0, which the
		// loader checks by default.
		city = getString(R.string.china_simple);
        if (!isNear()){
            mLocationTextView.setText(getString(R.string.all));
        }
		
		// init dropdown list data
		initDropdownListData();
		
		// When the subclass asks for it, a banner shows the keyword taken from the extras.
		if (showTitleTab()) {
			mCurrSearchTextView.setVisibility(View.VISIBLE);
			mCurrSearchTextView.setText(getString(R.string.current_search_text, keyword));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first load happens here: the adapter starts empty, so the first page is requested
		// with the loading view. Later resumes reload only if the list is still empty.
		if (getAdapter().getCount() == 0) {
			offset = 0;
			requestSearch(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Closes any dropdown so it does not stay attached while the activity is in the
		// background.
		dismissWindow();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Also closes the select-person popup, then drops the reference so a later show would
		// inflate a new one.
		if (mSelectPersonPopWindow != null && mSelectPersonPopWindow.isShowing()) {
			mSelectPersonPopWindow.dismiss();
		}
		mSelectPersonPopWindow = null;
		
		dismissWindow();
	}
	
	@Override
	protected void onLoginSuccess(int requestCode) {
		// Reached after the login started by startPublishRequirement succeeds, so the user
		// continues into publishing.
		if (requestCode == REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT) {
			startPublishRequirementActivity();
		}
	}
	
	protected void hideTopButton() {
        mTopButtonView.setVisibility(View.GONE);
    }
	
	protected void setSortButtonText(String string) {
	    mSortTextView.setText(string);
	}
	
	private void initDropdownListData() {
		// Builds every option list off the main thread from session data and string-array
		// resources, then posts MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE so the Handler binds
		// them.
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> districtList = getSession().mAreas;
				businessMap = getSession().mBusinessMap;
				List<String> mCategoryNames = getSession().mCategoryNames;
				
				districtOptions = new ArrayList<Option>();
				// District entry 0 is checked by default; onItemClick treats position 0 as the
				// whole country and position 1 as the session city.
				for (int i = 0; i < districtList.size(); i++) {
					Option option = new Option(districtList.get(i));
					if (i == 0) {option.isChecked = true;}
					districtOptions.add(option);
				}
				
				businessOptions = new ArrayList<Option>();
				// The business list starts with the areas of the first district.
				for (String business : businessMap.get(districtList.get(0))) {
					businessOptions.add(new Option(business));
				}

                List<String> distanceNameList = Arrays.asList(getResources().getStringArray(R.array.distance_text_array));
                List<String> distanceValueList = Arrays.asList(getResources().getStringArray(R.array.distance_value_array));
                distanceOptions = new ArrayList<Option>();
                for (int i = 0; i < distanceNameList.size(); i++) {
                    // Names and numeric values come from parallel arrays paired by index;
                    // Integer.valueOf throws NumberFormatException if a value entry is not an
                    // integer. The last distance entry is checked by default.
                    Option option = new Option(distanceNameList.get(i), Integer.valueOf(distanceValueList.get(i)));
                    if (i == distanceNameList.size()-1) {option.isChecked = true;}
                    distanceOptions.add(option);
                }

                List<String> funingStatusList = Arrays.asList(getResources().getStringArray(R.array.funing_status_text_array));
                List<String> funingStatusValueList = Arrays.asList(getResources().getStringArray(R.array.funing_status_value_array));
                funingStatuesOptions = new ArrayList<>();
                for (int i = 0; i < funingStatusList.size(); i++) {
                    // The same name/value pairing is used for the crowdfunding status list and the
                    // two question filter lists; in each, the last entry is checked by default.
                    Option option = new Option(funingStatusList.get(i), Integer.valueOf(funingStatusValueList.get(i)));
                    if (i == funingStatusList.size()-1) {option.isChecked = true;}
                    funingStatuesOptions.add(option);
                }

                List<String> questionNoList = Arrays.asList(getResources().getStringArray(R.array.question_no_text_array));
                List<String> questionNoValueList = Arrays.asList(getResources().getStringArray(R.array.question_no_value_array));
                questionNoLoginOptions = new ArrayList<>();
                for (int i = 0; i < questionNoList.size(); i++) {
                    Option option = new Option(questionNoList.get(i), Integer.valueOf(questionNoValueList.get(i)));
                    if (i == questionNoList.size()-1) {option.isChecked = true;}
                    questionNoLoginOptions.add(option);
                }

                List<String> questionIsList = Arrays.asList(getResources().getStringArray(R.array.question_is_text_array));
                List<String> questionIsValueList = Arrays.asList(getResources().getStringArray(R.array.question_is_value_array));
                questionIsLoginOptions = new ArrayList<>();
                for (int i = 0; i < questionIsList.size(); i++) {
                    Option option = new Option(questionIsList.get(i), Integer.valueOf(questionIsValueList.get(i)));
                    if (i == questionIsList.size()-1) {option.isChecked = true;}
                    questionIsLoginOptions.add(option);
                }

				categoryOptions = new ArrayList<Option>();
				List<Category> categoryList = getSession().mAllCategories;
                for (int i = 0; i < categoryList.size(); i++) {
                    // Keeps only categories whose parentId equals the categoryTypeId from the
                    // extras and whose show flag is positive, in session order, with the category
                    // id as the option value.
                    if (categoryList.get(i).parentId == categoryTypeId && categoryList.get(i).show > 0) {
                        Option option = new Option(categoryList.get(i).name, (int) categoryList.get(i).id);
                        categoryOptions.add(option);
                    }
                }

                // Two fixed entries are inserted ahead of the filtered categories: all categories
                // at index 0 (checked) and my classmates at index 1. onItemClick relies on these
                // two positions.
                Option all = new Option(getString(R.string.all_category), true);
                Option my = new Option(getString(R.string.new_cagetory_my_classmate), false);
                categoryOptions.add(0, all);
                categoryOptions.add(1, my);

                // Person categories come from a resource array; their index order must agree with
                // positions 2 to 5 used in the Handler and onItemClick.
                List<String> categoryPersonList = Arrays.asList(getResources().getStringArray(R.array.person_cateroy_array));
                categoryPersonOptions = new ArrayList<Option>();
                for (int i = 0; i < categoryPersonList.size(); i++) {
                    Option option = new Option(categoryPersonList.get(i));
                    if (i == 0) {
                        option.isChecked = true;
                    }
                    categoryPersonOptions.add(option);
                }

                // 排序
                List<String> serviceSortList = Arrays.asList(getResources().getStringArray(R.array.service_sort_array));
				sortServiceOptions = new ArrayList<Option>();
                for (int i = 0; i < serviceSortList.size(); i++) {
                    Option option = new Option(serviceSortList.get(i));
                    if (i == 0) {option.isChecked = true;}
                    sortServiceOptions.add(option);
                }
				
				List<String> personSortList = Arrays.asList(getResources().getStringArray(R.array.person_sort_array));
				sortPersonOptions = new ArrayList<Option>();
				for (int i = 0; i < personSortList.size(); i++) {
					Option option = new Option(personSortList.get(i));
					if (i == 0) {option.isChecked = true;}
					sortPersonOptions.add(option);
				}
				
				List<String> requirementSortList = Arrays.asList(getResources().getStringArray(R.array.requirement_sort_array));
				sortRequirementOptions = new ArrayList<Option>();
				for (int i = 0; i < requirementSortList.size(); i++) {
					Option option = new Option(requirementSortList.get(i));
					if (i == 0) {option.isChecked = true;}
					sortRequirementOptions.add(option);
				}

				List<String> questionSortList = Arrays.asList(getResources().getStringArray(R.array.question_sort_array));
				sortQuestionOptions = new ArrayList<Option>();
				for (int i = 0; i < questionSortList.size(); i++) {
					Option option = new Option(questionSortList.get(i));
					if (i == 0) {option.isChecked = true;}
					sortQuestionOptions.add(option);
				}

				List<String> funingSortList = Arrays.asList(getResources().getStringArray(R.array.funing_sort_array));
				sortFuningOptions = new ArrayList<Option>();
				for (int i = 0; i < funingSortList.size(); i++) {
					Option option = new Option(funingSortList.get(i));
					if (i == 0) {option.isChecked = true;}
					sortFuningOptions.add(option);
				}
				
				// Runs last, so the Handler sees every list already built.
				mHandler.sendEmptyMessage(MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE);
			}
		}).start();
	}
	
	
	private void getExtras() {
		// Missing extras leave the defaults: null strings, 0 ids and false flags.
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra("extra.keyword");
			categoryParentId = intent.getIntExtra("extra.category.parent.id", 0);
            categoryId = intent.getIntExtra("extra.category.id", 0);
            categoryName = intent.getStringExtra("extra.category.name");
            categoryTypeId = intent.getIntExtra("extra.category.type.id", 0);
            tags = intent.getStringExtra("extra.tag.string");
            mPKUIETitle = intent.getStringExtra("extra.pkuie.title");
			mIsPKUSpecialCategory = intent.getBooleanExtra("extra.is_pku_special_category", false);
            mHomeAnswerFlag = intent.getBooleanExtra("extra.ansewr.falg.boolean", false);
            mHomeActivityFlag = intent.getBooleanExtra("extra.activity.falg.boolean", false);
		}
	}
	
	private void initOrderType() {
		// Person searches map the parent category to a type and group: 10 gives person, 12
		// teacher, 11 company with isGroup 0, and 13 company with isGroup 1. Any other id keeps
		// type 0 and isGroup -1.
		if (getSearchType() == SEARCH_PERSON) {
			orderType = ORDER_BY_DEFAULT;
			if (categoryParentId == 10) {
				type = ORDER_BY_PERSON;
                isGroup = -1;
			}else if (categoryParentId == 12) {
				type = ORDER_BY_TEACHER;
                isGroup = -1;
			}else if (categoryParentId == 11) {
                type = ORDER_BY_COMPANY;
                isGroup = 0;
			}else if (categoryParentId == 13){
                type = ORDER_BY_COMPANY;
                isGroup = 1;
            }
		}else if (getSearchType() == SEARCH_SERVICE) {
			// Every other search type starts at ORDER_BY_PUBLISH_TIME (4) except crowdfunding,
			// which starts at its time order (0).
			orderType = ORDER_BY_PUBLISH_TIME;
		}else if (getSearchType() == SEARCH_FUNING) {
			orderType = ORDER_BY_FUNING_TIME;
		}else if (getSearchType() == SEARCH_REQUIREMENT) {
			orderType = ORDER_BY_PUBLISH_TIME;
		}else if (getSearchType() == SEARCH_QUESTION) {
            orderType = ORDER_BY_PUBLISH_TIME;
        }else {
			orderType = ORDER_BY_PUBLISH_TIME;
		}
	}
	
	private void getLocation() {
		// When the session has no location, the previous coordinates are kept, which are 0.0
		// before the first fix.
		mLocationInfo = getSession().mLocation;
		if (mLocationInfo != null) {
			longitude = mLocationInfo.longitude;
			latitude = mLocationInfo.latitude;
		}
	}
	
	private void initWindowView() {
		LayoutInflater inflater = getLayoutInflater();
		// The location popup uses a two-column layout (districts left, business areas right); the
		// others share a one-list layout, each inflated separately.
		mWindowLocationView = inflater.inflate(R.layout.activity_search_base_pop_list_two, null);
		mWindowDistanceView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);
		mWindowCategoryView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);
		mWindowSortView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);
		
		ListView districtListView = (ListView) mWindowLocationView.findViewById(R.id.left_listview);
		ListView businessListView = (ListView) mWindowLocationView.findViewById(R.id.right_listview);
		ListView distanceListView = (ListView) mWindowDistanceView.findViewById(R.id.listview);
		ListView categoryListView = (ListView) mWindowCategoryView.findViewById(R.id.listview);
		ListView sortListView = (ListView) mWindowSortView.findViewById(R.id.listview);
		
		// The root ids route taps on a popup's empty area to onClick, while the list ids route row
		// taps to onItemClick. The two id sets overlap numerically but go to different callbacks.
		mWindowLocationView.setId(VIEW_ID_LOCATION);
		mWindowDistanceView.setId(VIEW_ID_DISTANCE);
		mWindowCategoryView.setId(VIEW_ID_CATEGORY);
		mWindowSortView.setId(VIEW_ID_SORT);
		
		mWindowLocationView.setOnClickListener(this);
		mWindowDistanceView.setOnClickListener(this);
		mWindowCategoryView.setOnClickListener(this);
		mWindowSortView.setOnClickListener(this);
		
		districtListView.setId(LISTVIEW_ID_DISTRICT);
		businessListView.setId(LISTVIEW_ID_BUSINESS);
		distanceListView.setId(LISTVIEW_ID_DISTANCE);
		categoryListView.setId(LISTVIEW_ID_CATEGORY);
		sortListView.setId(LISTVIEW_ID_SORT);
		
		// District rows use the left-column adapter; every other list uses the right-column style.
		mDistrictAdapter = new SearchDropdownLeftAdapter(this);
		mBusinessAdapter = new SearchDropdownRightAdapter(this);
		mDistanceAdapter = new SearchDropdownRightAdapter(this);
		mCategoryAdapter = new SearchDropdownRightAdapter(this);
		mSortAdapter = new SearchDropdownRightAdapter(this);
		
		districtListView.setAdapter(mDistrictAdapter);
		businessListView.setAdapter(mBusinessAdapter);
		distanceListView.setAdapter(mDistanceAdapter);
		categoryListView.setAdapter(mCategoryAdapter);
		sortListView.setAdapter(mSortAdapter);

		districtListView.setOnItemClickListener(this);
		businessListView.setOnItemClickListener(this);
		distanceListView.setOnItemClickListener(this);
		categoryListView.setOnItemClickListener(this);
		sortListView.setOnItemClickListener(this);
	}
	
	private void initView() {
        // Finds the filter buttons, both indicator sets, the keyword banner, the main list and the
        // empty view. The empty view's button is hooked to onClick, where it leads to publishing a
        // requirement.
        mTopButtonView = findViewById(R.id.top_button_layout);
		mLocationTextView = (TextView) findViewById(R.id.location_text);
		mCategoryTextView = (TextView) findViewById(R.id.category_text);
		mSortTextView = (TextView) findViewById(R.id.sort_text);
		mLocationArrowImageView = (ImageView) findViewById(R.id.location_arrow);
		mCategoryArrowImageView = (ImageView) findViewById(R.id.category_arrow);
		mSortArrowImageView = (ImageView) findViewById(R.id.sort_arrow);
		mCategoryLayout = findViewById(R.id.category_layout);
		mCategoryDividerView = findViewById(R.id.category_divider);
		mThreeLocationIndicatorView = (ImageView) findViewById(R.id.three_location_indicator);
		mThreeCategoryIndicatorView = (ImageView) findViewById(R.id.three_category_indicator);
		mThreeSortIndicatorView = (ImageView) findViewById(R.id.three_sort_indicator);
		mTwoLocationIndicatorView = (ImageView) findViewById(R.id.two_location_indicator);
		mTwoSortIndicatorView = (ImageView) findViewById(R.id.two_sort_indicator);
		mCurrSearchTextView = (TextView) findViewById(R.id.curr_search_keyword);
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mEmptyView = findViewById(R.id.empty_layout);
		mEmptyButton = (TextView) findViewById(R.id.no_data_button);
		TextView noDataText = (TextView) mEmptyView.findViewById(R.id.no_data_text);
		noDataText.setText(R.string.search_result_empty_label);
		mEmptyButton.setOnClickListener(this);
	}
	
	private void setView() {
	    
	    // In near mode the location button starts with a distance label, or a fixed literal label
	    // for question searches.
	    if (isNear()){
			if (getSearchType() == SEARCH_QUESTION) {
				mLocationTextView.setText("全部");
			}else {
				mLocationTextView.setText(R.string.five_hundred_miles);
			}
        }
		
		findViewById(R.id.location_layout).setOnClickListener(this);
		findViewById(R.id.category_layout).setOnClickListener(this);
		findViewById(R.id.sort_layout).setOnClickListener(this);
		
		// Gives the inner ListView the LISTVIEW_ID_MAIN id so onItemClick can tell it apart from
		// the dropdown lists.
		mListView.getRefreshableView().setId(LISTVIEW_ID_MAIN);
		mListView.setOnItemClickListener(this);
	}
	
	private void showSearchEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		
		// Only requirement searches show the empty-view button, which opens publishing; other
		// types hide it but keep its space.
		if (getSearchType() == SEARCH_REQUIREMENT) {
			mEmptyButton.setVisibility(View.VISIBLE);
			mEmptyButton.setText(R.string.search_result_empty_button);
		}else {
			mEmptyButton.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void hideSearchEmptyView() {
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	//显示分类text
	protected void setCategoryButton(CharSequence text) {
		mCategoryTextView.setText(text);
	}
	
	/**
	 * Hides the category button and clears categoryName, and sets the flag that makes indicators
	 * use the two-button set.
	 */
	protected void hideCategoryButton() {
		mCategoryLayout.setVisibility(View.GONE);
		mCategoryDividerView.setVisibility(View.GONE);
        categoryName = null;
		mCategoryButtonShow = false;
	}
	
	protected void showCategoryButton() {
		mCategoryLayout.setVisibility(View.VISIBLE);
		mCategoryDividerView.setVisibility(View.VISIBLE);
		mCategoryButtonShow = true;
	}
	
	private void setMainListView() {
		// The list starts invisible and onHttpSuccess shows it once a non-empty page arrives.
		mListView.setAdapter(getAdapter());
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		isChange = true;
		offset = 0;
		requestSearch(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		isChange = false;
		offset += PAGE_SIZE;
		requestSearch(false);
	}

	private void showWindow(View contentView) {
		// Closes any open dropdown first; its dismiss listener runs then and resets the buttons
		// and mCurrShowType before the new window is set up.
		dismissWindow();
		
		// A full-screen, focusable, outside-touchable popup anchored below the filter buttons. The
		// background drawable is set because PopupWindow needs one for outside touches and the
		// back key to dismiss it.
		mDropdownWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDropdownWindow.setBackgroundDrawable(new BitmapDrawable());
		mDropdownWindow.setAnimationStyle(R.style.popup_window_anim);
		mDropdownWindow.setFocusable(true);
		mDropdownWindow.setTouchable(true);
		mDropdownWindow.setOutsideTouchable(true);
		mDropdownWindow.update();
        mDropdownWindow.showAsDropDown(mTopButtonView);
		// Whatever closes the window (outside tap, back key or dismissWindow), this clears button
		// selection and the indicators and marks no dropdown as open.
		mDropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setButtonSelected(false, false, false);
				mCurrShowType = -1;
				setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
			}
		});
	}

	private void dismissWindow() {
		// The reference is cleared only when a showing window is dismissed.
		if (mDropdownWindow != null && mDropdownWindow.isShowing()) {
			mDropdownWindow.dismiss();
			mDropdownWindow = null;
		}
	}
	
	private void showDropdownWindow(final int type) {
		// Marks the matching button selected, then opens or toggles that dropdown's popup.
		switch (type) {
		case DROPDOWN_VIEW_LOCATION:
			handleDropdownButton(DROPDOWN_VIEW_LOCATION);
			handleDropdownWindow(DROPDOWN_VIEW_LOCATION, mWindowLocationView);
			break;
		case DROPDOWN_VIEW_CATEGORY:
			handleDropdownButton(DROPDOWN_VIEW_CATEGORY);
			handleDropdownWindow(DROPDOWN_VIEW_CATEGORY, mWindowCategoryView);
			break;
		case DROPDOWN_VIEW_SORT:
			handleDropdownButton(DROPDOWN_VIEW_SORT);
			handleDropdownWindow(DROPDOWN_VIEW_SORT, mWindowSortView);
			break;
        case DROPDOWN_VIEW_DISTANCE:
            handleDropdownButton(DROPDOWN_VIEW_DISTANCE);
            handleDropdownWindow(DROPDOWN_VIEW_DISTANCE, mWindowDistanceView);
            break;
		default:
			break;
		}
	}

	/**
	 * 处理地址，信息，排序右边的白色三角区域
	 * @param type
	 */
	private void handleButtonIndicator(int type) {
		// The location indicator is white while the whole-country entry is chosen and grey after a
		// narrower pick; the distance dropdown always uses white.
		switch (type) {
		case DROPDOWN_VIEW_LOCATION:
			setIndicatorVisibility(View.VISIBLE, View.GONE, View.GONE);
			if (mLocationIndicatorWhite) {
				mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
				mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			}else {
				mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_grey_bg);
				mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_grey_bg);
			}
			break;
		case DROPDOWN_VIEW_CATEGORY:
			setIndicatorVisibility(View.GONE, View.VISIBLE, View.GONE);
			break;
		case DROPDOWN_VIEW_SORT:
			setIndicatorVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		case DROPDOWN_VIEW_DISTANCE:
			setIndicatorVisibility(View.VISIBLE, View.GONE, View.GONE);
			mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Arguments are the location, category and sort indicator visibilities. Without the category
	 * button the category argument is ignored and the two-button views are used.
	 */
	private void setIndicatorVisibility(int one, int two, int three) {
		if (mCategoryButtonShow) {
			mThreeLocationIndicatorView.setVisibility(one);
			mThreeCategoryIndicatorView.setVisibility(two);
			mThreeSortIndicatorView.setVisibility(three);
			
			mTwoLocationIndicatorView.setVisibility(View.GONE);
			mTwoSortIndicatorView.setVisibility(View.GONE);
		}else {
			mThreeLocationIndicatorView.setVisibility(View.GONE);
			mThreeCategoryIndicatorView.setVisibility(View.GONE);
			mThreeSortIndicatorView.setVisibility(View.GONE);
			mTwoLocationIndicatorView.setVisibility(one);
			mTwoSortIndicatorView.setVisibility(three);
		}
	}
	
	private void handleDropdownButton(final int type) {
		switch (type) {
        // The distance and location dropdowns share the location button, so both select it.
        case DROPDOWN_VIEW_DISTANCE:
		case DROPDOWN_VIEW_LOCATION:
			setButtonSelected(true, false, false);
			break;
		case DROPDOWN_VIEW_CATEGORY:
			setButtonSelected(false, true, false);
			break;
		case DROPDOWN_VIEW_SORT:
			setButtonSelected(false, false, true);
			break;
		}
	}
	
	private void setButtonSelected(boolean location, boolean category, boolean sort) {
		mLocationTextView.setSelected(location);
		mLocationArrowImageView.setSelected(location);
		mCategoryTextView.setSelected(category);
		mCategoryArrowImageView.setSelected(category);
		mSortTextView.setSelected(sort);
		mSortArrowImageView.setSelected(sort);
	}
	
	private void handleDropdownWindow(int type, View windowView) {
		// Tapping the button of the open dropdown closes it; any other case opens the popup.
		// mCurrShowType is set after showWindow because the previous window's dismiss listener,
		// run inside showWindow, resets it to -1.
		if (mCurrShowType == type) {
			if (mDropdownWindow != null && mDropdownWindow.isShowing()) {
				dismissWindow();
				setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
			}else {
				showWindow(windowView);
				mCurrShowType = type;
				handleButtonIndicator(type);
			}
		}else {
			showWindow(windowView);
			mCurrShowType = type;
			handleButtonIndicator(type);
		}
	}
	
	private void hideDropdownWindowAndRequest() {
		// Any filter change restarts from the first page, replaces the list and shows the loading
		// view.
		dismissWindow();
		isChange = true;
		offset = 0;
		requestSearch(true);
	}
	
	private void startPublishRequirementActivity() {
		Intent intent = new Intent(this, PublishRequirementActivity.class);
		startActivity(intent);
	}
	
	private void startPublishRequirement() {
		// Users who are not logged in go through login first and reach publishing through
		// onLoginSuccess.
		if (isLogin()) {
			startPublishRequirementActivity();
		}else {
			startActivityWithLogin(REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Popup root taps close the dropdown, filter buttons open their dropdowns, and the
		// select-person entries set hasTicketType and reload from the first page.
		switch (v.getId()) {
		//点击空白处消失
		case VIEW_ID_LOCATION:
        case VIEW_ID_DISTANCE:
		case VIEW_ID_CATEGORY:
		case VIEW_ID_SORT:
			dismissWindow();
			break;

		case R.id.location_layout:
		    // Near mode swaps the location dropdown for the distance dropdown on the same button.
		    if (isNear()) {
				showDropdownWindow(DROPDOWN_VIEW_DISTANCE);
            }else {
				showDropdownWindow(DROPDOWN_VIEW_LOCATION);
            }
			break;

		case R.id.category_layout:
			showDropdownWindow(DROPDOWN_VIEW_CATEGORY);
			break;

		case R.id.sort_layout:
			showDropdownWindow(DROPDOWN_VIEW_SORT);
			break;

		case R.id.pop_select_person_all:
			hasTicketType = HAS_TICKET_ALL;
			hideSelectPersonWindow();

			isChange = true;
			offset = 0;
			requestSearch(true);
			break;
			
		case R.id.pop_select_person_have:
			hasTicketType = HAS_TICKET_HAVE;
			hideSelectPersonWindow();

			isChange = true;
			offset = 0;
			requestSearch(true);
			break;
			
		case R.id.pop_select_person_none:
			hasTicketType = HAS_TICKET_NONE;
			hideSelectPersonWindow();

			isChange = true;
			offset = 0;
			requestSearch(true);
			break;

		case R.id.no_data_button:
			startPublishRequirement();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Routes row taps by the id of the list they came from; main-list taps (LISTVIEW_ID_MAIN)
		// match no case here.
		switch (parent.getId()) {
		case LISTVIEW_ID_DISTRICT:
			Option districtOption = mDistrictAdapter.getItem(position);
			mDistrictAdapter.setCheckedAndNotify(districtOption);
			// Position 0 is the whole country, position 1 is the session city without a district,
			// and later rows set that city plus the district name.
			if (position == 0) {
				city = getString(R.string.china_simple);
				district = null;
				mLocationIndicatorWhite = true;
			}else if (position == 1) {
				city = getSession().mCity;
				district = null;
				mLocationIndicatorWhite = false;
			}else {
				city = getSession().mCity;
				district = districtOption.name;
				mLocationIndicatorWhite = false;
			}
			// A district with business areas fills the right column and leaves the popup open for
			// a second pick. A district with none applies at once, clears business and closes the
			// popup with a new search.
			List<String> businessList = businessMap.get(districtOption.name);
			businessOptions.clear();
			if (businessList == null || businessList.isEmpty()) {
				business = null;
				hideDropdownWindowAndRequest();
				mLocationTextView.setText(districtOption.name);
			}else {
				for (String business : businessList) {
					businessOptions.add(new Option(business));
				}
				mBusinessAdapter.setDataAndNotify(businessOptions);
			}
			break;

		case LISTVIEW_ID_BUSINESS:
			Option businessOption = mBusinessAdapter.getItem(position);
			mBusinessAdapter.setCheckedAndNotify(businessOption);
			// Business entry 0 means no business filter; any other row filters by its name. The
			// button shows the picked name either way.
			if (position == 0) {
				business = null;
			}else {
				business = businessOption.name;
			}

			hideDropdownWindowAndRequest();
			mLocationTextView.setText(businessOption.name);
			break;

        case LISTVIEW_ID_DISTANCE:
            Option distanceOption = mDistanceAdapter.getItem(position);
            mDistanceAdapter.setCheckedAndNotify(distanceOption);
            // The option value becomes the distance sent with the search, and its name labels the
            // location button.
            distance = distanceOption.value;

            hideDropdownWindowAndRequest();
            mLocationTextView.setText(distanceOption.name);
            break;
			
		case LISTVIEW_ID_CATEGORY:
			Option categoryOption = mCategoryAdapter.getItem(position);
			mCategoryAdapter.setCheckedAndNotify(categoryOption);
			
            // Position 0 is the all-category entry inserted by the loader: it clears the classmate
            // flag, resets the person filters and restores the category parent for the search
            // type.
            if (position == 0) {
				isMyClassShow = 0;
				if (getSearchType() == SEARCH_PERSON) {
					type = ORDER_BY_DEFAULT;
					isTeacherValidated = -1;
                    isGroup = -1;
				}
				
				if (getSearchType() == SEARCH_QUESTION) {
					categoryName = null;
		        	categoryId = 0;
		        	categoryParentId = 5;
				}
				
				if (getSearchType() == SEARCH_REQUIREMENT) {
					categoryName = null;
	                categoryId = 0;
	                categoryParentId = 2;
				}
				
				// For service searches the parent id 3, 4 or 7 is kept and any other becomes 1.
				// Under parent 3, a categoryName equal to the literal special name is kept, with
				// categoryId cleared.
				if (getSearchType() == SEARCH_SERVICE) {
					if (categoryParentId == 3) {
						if (!StringUtils.isEmpty(categoryName)) {
							if (categoryName.equals("金币专区")) {
								categoryName = "金币专区";
		                        categoryId = 0;
							}else {
								categoryName = null;
                        		categoryId = 0;
                        		categoryParentId = 3;
							}
						}else {
							categoryName = null;
                    		categoryId = 0;
                    		categoryParentId = 3;
						}
					}else if (categoryParentId == 4) {
						categoryName = null;
	                    categoryId = 0;
	                    categoryParentId = 4;
					}else if (categoryParentId == 7) {
						categoryName = null;
	                    categoryId = 0;
	                    categoryParentId = 7;
					}else {
						categoryName = null;
	                    categoryId = 0;
	                    categoryParentId = 1;
					}
				}
				
			}else if (position == 1) {
				isMyClassShow = 1;
			}else {
				isMyClassShow = 0;
                // Later rows filter by the category id stored as the option value. For person
                // searches, positions 2 to 5 set type and isGroup the same way initOrderType maps
                // parent ids 10, 12, 11 and 13.
                categoryId = categoryOption.value;
				if (getSearchType() == SEARCH_PERSON) {
                    switch (position) {
                        case 1:
                            isMyClassShow = 1;
                            break;

                        case 2:
                            isMyClassShow = 0;
                            type = ORDER_BY_PERSON;
                            isGroup = -1;
                            break;

                        case 3:
                            isMyClassShow = 0;
                            type = ORDER_BY_TEACHER;
                            isGroup = -1;
                            break;

                        case 4:
                            isMyClassShow = 0;
                            type = ORDER_BY_COMPANY;
                            isGroup = 0;
                            break;

                        case 5:
                            isMyClassShow = 0;
                            type = ORDER_BY_COMPANY;
                            isGroup = 1;
                            break;
                    }
				}
			}
			
            // The request goes out before the label changes; then isCategorySearch, a protected
            // hook that returns false here, is called.
            hideDropdownWindowAndRequest();
            
            mCategoryTextView.setText(categoryOption.name);
            
            isCategorySearch();
			
			break;

		case LISTVIEW_ID_SORT:
			// Maps the tapped position to an orderType per search type; for example, service
			// position 3 gives ORDER_BY_PRICE_LOW (3), and question position 1 gives
			// ORDER_BY_MUST_MONEY (2).
			if (getSearchType() == SEARCH_PERSON) {
				switch (position) {
				case 0:
					orderType = ORDER_BY_PRICE_HIGH;
					break;

				case 1:
					orderType = ORDER_BY_DISTANCE;
					break;
				}
            }else if (getSearchType() == SEARCH_SERVICE) {
				switch (position) {
				case 0:
					orderType = ORDER_BY_DEFAULT;
					break;
                case 1:
                    orderType = ORDER_BY_DISTANCE;
                    break;
				case 2:
					orderType = ORDER_BY_PRICE_HIGH;
					break;
					
				case 3:
					orderType = ORDER_BY_PRICE_LOW;
					break;
					
				case 4:
					orderType = ORDER_BY_PUBLISH_TIME;
					break;

                case 5:
                    orderType = ORDER_BY_DISTANCE_NEAR;
                    break;
				}
			}else if (getSearchType() == SEARCH_QUESTION){
				switch (position) {
				case 0:
					orderType = ORDER_BY_PUBLISH_TIME;
					break;
                case 1:
                    orderType = ORDER_BY_MUST_MONEY;
                    break;
				}
			}else if (getSearchType() == SEARCH_FUNING){
				switch (position) {
				case 0:
					orderType = ORDER_BY_FUNING_TIME;
					break;
				case 1:
					orderType = ORDER_BY_FUNING_MONEY;
					break;
				case 2:
					orderType = ORDER_BY_FUNING_SUPPORT;
					break;
				case 3:
					orderType = ORDER_BY_FUNING_PROGRESS;
					break;
				}
			}else {
				// Requirement and any other type: position 1 sends 2, position 2 sends publish
				// time 4, and position 3 sends 5.
				switch (position) {
				case 0:
					orderType = ORDER_BY_DEFAULT;
					break;

				case 1:
					orderType = ORDER_BY_BUDGET_HIGH;
					break;

				case 2:
					orderType = ORDER_BY_PUBLISH_TIME;
					break;

                case 3:
                    orderType = ORDER_BY_DISTANCE_NEAR;
                    break;
				}
			}

			// orderType is already set, so the request uses the new order; the checked row and the
			// button label are updated afterwards.
			hideDropdownWindowAndRequest();
			
			Option sortOption = mSortAdapter.getItem(position);
			mSortAdapter.setCheckedAndNotify(sortOption);
			sort = sortOption.name;
			
			mSortTextView.setText(sort);

			break;
		}
	}
	
	@Override
	protected void httpRequest() {
		// Requests with the loading view shown.
		requestSearch(true);
	}

    protected boolean isCategorySearch(){
        return false;}

    /**
     * Refreshes the coordinates from the session before each request so the subclass's
     * requestSearchList reads the latest location.
     */
    protected void requestSearch(final boolean show) {
		getLocation();
		requestSearchList(show);
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_USER_VISITOR_LIST:
		case SEARCH_USER_LIST:
		case SEARCH_SERVICE_LIST:
		case SEARCH_REQUIREMENT_LIST:
		case GET_RECOMMEND_SERVICE_LIST:
		case GET_HOT_USER_LIST:
		case GET_HOT_SERVICE_LIST:
		case MATCH_SERVICE_LIST:
		case MATCH_REQUIREMENT_LIST:
		case GET_PRIVATE_SERVICE:
		case GET_FUNING_SEARCH_LIST_DATA:
            // On the first page, the pull-to-refresh header is closed only when the list already
            // had rows; the load-more footer is always closed.
            if (offset == 0) {
            	if (getAdapter().getCount() != 0) {
            		mListView.onRefreshComplete();
    			}
			}
			mListView.onLoadMoreComplete();
			
			// A null result shows the empty view and leaves the list as it was.
			if (data == null) {
				showSearchEmptyView();
				return;
			}
			
			ResultData resultData = (ResultData) data;
			
			// The server's hasMore flag turns load-more on or off for the next scroll.
			mListView.setCanLoadMore(resultData.hasMore);
			
			List<?> list = null;
			// Filter changes and pull-to-refresh replace the rows; load-more appends to them.
			if (isChange) {
	    		getAdapter().clearData();
			}

			// Rows are taken from dataList for the five known search types; any other type leaves
			// the list null, so no rows are added.
			if (getSearchType() == SEARCH_PERSON) {
				list = resultData.dataList;
			}else if (getSearchType() == SEARCH_SERVICE) {
				list = resultData.dataList;
			}else if (getSearchType() == SEARCH_REQUIREMENT) {
				list = resultData.dataList;
			}else if (getSearchType() == SEARCH_QUESTION) {
				list = resultData.dataList;
			}else if (getSearchType() == SEARCH_FUNING) {
                list = resultData.dataList;
            }

			if (list != null && list.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				if (isChange) {
					getAdapter().setData(list);
				}else {
					getAdapter().addData(list);
				}
			}
			getAdapter().notifyDataSetChanged();

	    	// isChange is cleared after each response, so a later load-more appends. The empty
	    	// view follows the adapter's total row count, not just this page.
	    	isChange = false;
			if (getAdapter().getCount() > 0) {
				hideSearchEmptyView();
			}else {
				showSearchEmptyView();
			}
			break;
			
		default:
			break;
		}
	}
	
	private void showSelectPersonWindow(View tiv) {
		// The popup is inflated once, with its three buttons routed to onClick. Each call toggles
		// it below the given view.
		if (mSelectPersonPopWindow == null) {
			View contentView = getLayoutInflater().inflate(R.layout.pop_select_person, null);
			contentView.findViewById(R.id.pop_select_person_all).setOnClickListener(this);
			contentView.findViewById(R.id.pop_select_person_have).setOnClickListener(this);
			contentView.findViewById(R.id.pop_select_person_none).setOnClickListener(this);
			
			mSelectPersonPopWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.pop_sort_width), LayoutParams.WRAP_CONTENT);
		}
		
		if (mSelectPersonPopWindow.isShowing()) {
			mSelectPersonPopWindow.dismiss();
		}else {
			mSelectPersonPopWindow.showAsDropDown(tiv);
		}
	}
	
	/**
	 * Whether to show the banner with the searched keyword.
	 */
	protected abstract boolean showTitleTab();
	
	/**
	 * Near mode: the location button opens distance options and a default distance is set in
	 * onCreate.
	 */
	protected abstract boolean isNear();

	/**
	 * Adapter of the main result list; an empty adapter also makes onResume request the first
	 * page.
	 */
	protected abstract AbsBaseAdapter getAdapter();
	
	/**
	 * One of the SEARCH_* codes; it selects option lists, default sort and position mappings.
	 */
	protected abstract int getSearchType();
	
	/**
	 * Sends the search using the protected query fields; showLoading is true for filter changes
	 * and false for pull-to-refresh and load-more.
	 */
	protected abstract void requestSearchList(final boolean showLoading);
}
