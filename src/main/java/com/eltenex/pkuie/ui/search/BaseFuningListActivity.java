/*
 * Drives a searchable, paged list screen whose top bar has location (or distance), category and
 * sort buttons, each opening a dropdown list in a PopupWindow. onCreate reads intent extras and
 * the session location and wires the views. It then builds every dropdown option list on a
 * background thread and hands them to mHandler, which fills the adapters on the main thread and
 * checks the defaults for the subclass's getSearchType(). Each filter choice, pull-to-refresh or
 * load-more updates shared fields (city, district, business, categoryId, orderType, distance,
 * offset, isChange) and calls requestSearch, which the subclass implements. onHttpSuccess then
 * replaces or appends rows in the subclass adapter and shows the list or the empty view.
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
import android.view.ViewGroup;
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

//搜索相关的列表数据的Activity,例如：求验证服务列表，搜人，搜求购。
@SuppressLint("HandlerLeak")
public abstract class BaseFuningListActivity extends BaseLoginActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView> {
	
	/**
	 * Row holding the three buttons; showWindow anchors every dropdown just below it.
	 */
	private View mTopButtonView;
	private TextView mLocationTextView;
	protected TextView mCategoryTextView;
	private TextView mSortTextView;
	private ImageView mLocationArrowImageView;
	private ImageView mCategoryArrowImageView;
	private ImageView mSortArrowImageView;
	private View mCategoryLayout;
	private View mCategoryDividerView;
	/**
	 * Values for hasTicketType, set from the select-person popup; HAS_TICKET_ALL is the starting
	 * value.
	 */
	private static final int HAS_TICKET_ALL = -1;
	private static final int HAS_TICKET_HAVE = 1;
	private static final int HAS_TICKET_NONE = 2;
	/**
	 * Sort codes written into orderType. Several share a value: ORDER_BY_PRICE_HIGH,
	 * ORDER_BY_SERVICE_SCORE, ORDER_BY_MUST_MONEY and ORDER_BY_BUDGET_HIGH are all 2, and
	 * ORDER_BY_DEFAULT and ORDER_BY_FUNING_TIME are both 0. Only the integer is kept, so a name
	 * has meaning only inside the search type whose branch in onItemClick assigns it.
	 */
	private static final int ORDER_BY_DEFAULT = 0;
	private static final int ORDER_BY_FUNING_MONEY = 1;
	private static final int ORDER_BY_FUNING_SUPPORT = 2;
	private static final int ORDER_BY_FUNING_TIME = 0;
	private static final int ORDER_BY_PRICE_LOW = 3;
	private static final int ORDER_BY_PRICE_HIGH = 2;
	private static final int ORDER_BY_BUY_NUMBER = 1;
	
	private static final int ORDER_BY_DISTANCE = 1;
	private static final int ORDER_BY_DISTANCE_NEAR = 5;
	private static final int ORDER_BY_NEW_PUBLISH = 4;
	private static final int ORDER_BY_PUBLISH_TIME = 4;
	private static final int ORDER_BY_SERVICE_SCORE = 2;
	private static final int ORDER_BY_MUST_MONEY = 2;
	private static final int ORDER_BY_BUDGET_HIGH = 2;
	/**
	 * Values for type in person search; initOrderType and the category dropdown both map to these.
	 */
	protected static final int ORDER_BY_COMPANY = 2;
	protected static final int ORDER_BY_TEACHER = 3;
	protected static final int ORDER_BY_PERSON = 1;
	
	private View mWindowDistanceView;
	private View mWindowCategoryView;
	
	private View mWindowSortView;
	/**
	 * mDistanceAdapter is also refilled with status or question options for SEARCH_FUNING and
	 * SEARCH_QUESTION, so it does not always hold distances.
	 */
	private SearchDropdownRightAdapter mDistanceAdapter;
	protected SearchDropdownRightAdapter mSortAdapter;
	private SearchDropdownRightAdapter mCategoryAdapter;
	private TextView mEmptyButton;
	private SearchDropdownRightAdapter mBusinessAdapter;
	private View mEmptyView;
	/**
	 * Filled by initDropdownListData on a worker thread and handed to the adapters by mHandler;
	 * null until then.
	 */
	private List<Option> businessOptions = null;
	private List<Option> distanceOptions = null;
	private List<Option> questionNoLoginOptions = null;
	private List<Option> questionIsLoginOptions = null;
	private List<Option> funingStatuesOptions = null;
	/**
	 * Search type codes returned by getSearchType(). They decide which option lists, default
	 * selections and index-to-sort mappings apply.
	 */
	protected static final int SEARCH_QUESTION = 5;
	//搜众筹状态使用
	protected static final int SEARCH_FUNING = 8;
	protected List<Option> sortServiceOptions = null;
	protected List<Option> sortFuningOptions = null;
	protected List<Option> sortRequirementOptions = null;
	protected List<Option> sortQuestionOptions = null;
	protected List<Option> sortPersonOptions = null;
	private static final int ORDER_BY_FUNING_PROGRESS = 3;
	
    private List<Option> categoryPersonOptions = null;
    private List<Option> categoryOptions = null;
	
	protected static final int SEARCH_PERSON = 1;
	protected static final int SEARCH_SERVICE = 0;
	protected static final int SEARCH_REQUIREMENT = 2;
	/**
	 * Login request code; onLoginSuccess matches it to continue into publishing.
	 */
	private static final int REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT = 0x10;
	
	private TextView mCurrSearchTextView;
	protected RefreshLoadmoreListView mListView;
	/**
	 * Maps a district name to its business-area names, taken from the session; onItemClick looks
	 * up the chosen district here.
	 */
	private Map<String, List<String>> businessMap;
	
	private SearchDropdownLeftAdapter mDistrictAdapter;

	/**
	 * 区的数据集
	 */
	private List<Option> districtOptions = null;

	
	/**
	 * Ids given to the dropdown ListViews in initWindowView and to the main list in setView, so
	 * onItemClick can switch on parent.getId().
	 */
	private static final int LISTVIEW_ID_DISTRICT = 1;
	private static final int LISTVIEW_ID_BUSINESS = 2;
	private static final int LISTVIEW_ID_CATEGORY = 3;
	private static final int LISTVIEW_ID_SORT = 4;
	private static final int LISTVIEW_ID_DISTANCE = 5;
	protected static final int LISTVIEW_ID_MAIN = 6;
	
	/**
	 * Ids given to each popup's root view; a tap on the root outside its list reaches onClick and
	 * closes the popup.
	 */
	private static final int VIEW_ID_LOCATION = 1;
	private static final int VIEW_ID_DISTANCE = 2;
	private static final int VIEW_ID_CATEGORY = 3;
	private static final int VIEW_ID_SORT = 4;
	
	/**
	 * Dropdown kinds passed to showDropdownWindow and stored in mCurrShowType.
	 */
	private static final int DROPDOWN_VIEW_LOCATION = 1;
	private static final int DROPDOWN_VIEW_CATEGORY = 2;
	private static final int DROPDOWN_VIEW_SORT = 3;
	private static final int DROPDOWN_VIEW_DISTANCE = 4;
	
	/**
	 * Sent by the worker thread once every option list is built.
	 */
	private static final int MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE = 256;
	/**
	 * The single open dropdown; showWindow builds a new one each time.
	 */
	private PopupWindow mDropdownWindow;
	/**
	 * -1 means no dropdown is open; the dismiss listener resets it to -1.
	 */
	private int mCurrShowType = -1;
	/**
	 * 城市
	 */
	protected String city = null;
	/**
	 * 区
	 */
	protected String district = null;
	/**
	 * 商圈
	 */
	protected String business = null;
	/**
	 * 父类别
	 */
	protected int categoryParentId = 0;
	
	protected boolean mHomeAnswerFlag = false;// 国习页面是否是问答 false是服务
	protected boolean mHomeActivityFlag = false;// 国习页面是否选择的活动 false是服务
	
	/**
	 * 自分类
	 */
	protected int categoryId = 0;
	/**
	 * 分类名称
	 */
	protected String categoryName = null;
	/**
	 * 搜索点击心分类时候使用
	 */
	protected int categoryTypeId = 0;
	/**
	 * key word
	 */
	protected String keyword = null;

	/**
	 * 是否是PKU专有
	 */
	protected boolean mIsPKUSpecialCategory = false;
	/**
	 * 标题
	 */
	protected String mPKUIETitle = null;
	
	/**
	 * 排序方式
	 */
	protected String sort = null;
	/**
	 * 距离
	 */
	protected int distance = 0;
	/**
	 * 是否是刷新
	 */
	protected boolean isChange = false;
	/**
	 * 最后一个数据项的编号
	 */
	protected int offset = 0;
	
	// 搜问题      
	private int questionOrder = 4;//默认时间排序
	/**
	 * Rows per page. onLoadMore advances offset by this step, so the third page starts at offset
	 * 40.
	 */
	protected static final int PAGE_SIZE = 20;
	/**
	 * Set to 1 only when entry 1 of the person category list is picked; every other category
	 * choice resets it to 0.
	 */
	protected int isMyClassShow = 0;

	protected int type = 0;
	protected String tags = null;
	
	private PopupWindow mSelectPersonPopWindow;
	/**
	 * Starts at -1 and is reset to -1 when the all-category entry is picked in person search.
	 */
	protected int isTeacherValidated = -1;
	protected int hasTicketType = HAS_TICKET_ALL;
	
	protected int orderType = ORDER_BY_DEFAULT;
	/**
	 * Copied from the session location by getLocation before each request; they stay 0 until a
	 * location exists.
	 */
	protected double longitude = 0;	//经度
	protected double latitude = 0;	//纬度
	/**
	 * Indicator images under the buttons. The Three set is used while the category button shows,
	 * and the Two set after hideCategoryButton.
	 */
	private ImageView mThreeLocationIndicatorView;
	private ImageView mThreeCategoryIndicatorView;
	private ImageView mThreeSortIndicatorView;
	private ImageView mTwoLocationIndicatorView;
	private ImageView mTwoSortIndicatorView;
	/**
	 * Chooses the white or grey location indicator; true while district index 0 is chosen.
	 */
	private boolean mLocationIndicatorWhite = true;
	private View mWindowLocationView;
	private LocationInfo mLocationInfo;
	/**
	 * Switches setIndicatorVisibility between the three-button and two-button indicator sets.
	 */
	private boolean mCategoryButtonShow = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回
		addImageButtonTitleViewWithBack(0, null);
		addContentView(R.layout.activity_funing_base);
		// Near screens start with a distance filter of 5000, except SEARCH_FUNING, which starts at
		// 0.
		if(isNear()){
			if(getSearchType() == SEARCH_FUNING){
				this.distance = 0;
			}else{
				this.distance = 5000;
			}
		}
		// Order matters. getExtras must run before initOrderType, which reads categoryParentId.
		// initView must run before setView and setMainListView, which use its views.
		// initWindowView must create the adapters before initDropdownListData's message reaches
		// mHandler.
		getLocation();
		getExtras();
		initOrderType();
		initView();
		setView();
		setMainListView();
		initWindowView();
		
		// The starting city is the country label, the same string onItemClick sets for district
		// index 0.
		city = getString(R.string.china_simple);
		// Non-near screens show the all label on the location button; near screens got their label
		// in setView.
		if(!isNear()){
			mLocationTextView.setText(getString(R.string.all));
		}
		
		// The list itself is first fetched from onResume, because the adapter is still empty at
		// that point.
		initDropdownListData();

		if(showTitleTab()){
			mCurrSearchTextView.setVisibility(View.VISIBLE);
			mCurrSearchTextView.setText(getString(R.string.current_search_text, keyword));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the first page whenever the list is empty. This covers the first start after
		// onCreate and a return to a screen that got no rows.
		if(getAdapter().getCount() == 0){
			offset = 0;
			requestSearch(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open dropdown so its PopupWindow does not stay up while the activity is
		// paused.
		dismissWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The select-person popup is kept between clicks, so it is dismissed and dropped here.
		if (mSelectPersonPopWindow != null && mSelectPersonPopWindow.isShowing()) {
			mSelectPersonPopWindow.dismiss();
		}
		mSelectPersonPopWindow = null;
		dismissWindow();
	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		// Resumes the publish action that startPublishRequirement sent to login.
		if (requestCode == REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT) {
			startPublishRequirementActivity();
		}
	}
	
	protected void hideTopButton(){
		 mTopButtonView.setVisibility(View.GONE);
	}
	
	protected void setSortButtonText(String text){
		mSortTextView.setText(text);
	}
	
	/**
	 * Subclass hooks. getSearchType returns one of the SEARCH_ codes. isNear makes the location
	 * button open the distance dropdown. showTitleTab shows the current-keyword line.
	 */
	abstract protected int getSearchType();
	
	abstract protected boolean isNear();
	
	abstract protected boolean showTitleTab();

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE){
			
		       // Service search fills all five dropdowns and checks the category named by the
		       // intent extra. It then selects sort entry 4, which onItemClick maps to
		       // ORDER_BY_PUBLISH_TIME, so the checked label agrees with the orderType set by
		       // initOrderType.
		       if(getSearchType() == SEARCH_SERVICE){
		    	    mDistrictAdapter.setDataAndNotify(districtOptions);
					mBusinessAdapter.setDataAndNotify(businessOptions);
					mDistanceAdapter.setDataAndNotify(distanceOptions);
					mCategoryAdapter.setDataAndNotify(categoryOptions);
					mSortAdapter.setDataAndNotify(sortServiceOptions); 
					// The label is set even when no option carries that name.
					if(!StringUtils.isEmpty(categoryName)){
						if(categoryOptions != null){
							// Loops over categoryOptions' size because the adapter was just given
							// that same list; every option whose name equals categoryName is
							// passed to setCheckedAndNotify.
							for(int i = 0; i < categoryOptions.size(); i++){
								if(mCategoryAdapter.getItem(i).name.equals(categoryName)){
									mCategoryAdapter.setCheckedAndNotify(mCategoryAdapter.getItem(i));
								}
							}
						}
						mCategoryTextView.setText(categoryName);
					}
					orderType = ORDER_BY_PUBLISH_TIME;
					Option option = mSortAdapter.getItem(ORDER_BY_PUBLISH_TIME);
					mSortAdapter.setCheckedAndNotify(option);
					sort = option.name;
					mSortTextView.setText(sort);
		       } else if (getSearchType() == SEARCH_FUNING) {
					mDistanceAdapter.setDataAndNotify(funingStatuesOptions);
			       mCategoryAdapter.setDataAndNotify(categoryOptions);
			       mSortAdapter.setDataAndNotify(sortFuningOptions);
			       Option option = mDistanceAdapter.getItem(0);
		       	   mDistanceAdapter.setCheckedAndNotify(option);
		       	   sort = option.name;
		       	   mLocationTextView.setText(sort);
		       	   orderType = ORDER_BY_DEFAULT;
		       	   Option sortOption = mSortAdapter.getItem(ORDER_BY_DEFAULT);
		       	   mSortAdapter.setCheckedAndNotify(sortOption);
		       	   sort = sortOption.name;
		       	   mSortTextView.setText(sort);
			    } else if(getSearchType() == SEARCH_PERSON){
		    	mDistrictAdapter.setDataAndNotify(districtOptions);
		   		mBusinessAdapter.setDataAndNotify(businessOptions);
		    	mDistanceAdapter.setDataAndNotify(distanceOptions);
		    	mSortAdapter.setDataAndNotify(sortPersonOptions);
		    	mCategoryAdapter.setDataAndNotify(categoryPersonOptions);
		    	if(categoryParentId == 10){
		    		Option option = mCategoryAdapter.getItem(2);
			    	mCategoryAdapter.setCheckedAndNotify(option);
			    	mCategoryTextView.setText(option.name);
		    	}else if(categoryParentId == 12){
		    		Option option = mCategoryAdapter.getItem(3);
			    	mCategoryAdapter.setCheckedAndNotify(option);
			    	mCategoryTextView.setText(option.name);
		    	}else if(categoryParentId == 11){
		    		Option option = mCategoryAdapter.getItem(4);
			    	mCategoryAdapter.setCheckedAndNotify(option);
			    	mCategoryTextView.setText(option.name);
		    	}
		    } else if(getSearchType() == SEARCH_REQUIREMENT){
		   		mDistrictAdapter.setDataAndNotify(districtOptions);
				mBusinessAdapter.setDataAndNotify(businessOptions);
				mDistanceAdapter.setDataAndNotify(distanceOptions);
				mCategoryAdapter.setDataAndNotify(categoryOptions);
				mSortAdapter.setDataAndNotify(sortRequirementOptions);
				if(!StringUtils.isEmpty(categoryName)){
					if(categoryOptions != null){
						for(int i = 0; i < categoryOptions.size(); i++){
							if(mCategoryAdapter.getItem(i).name.equals(categoryName)){
								mCategoryAdapter.setCheckedAndNotify(mCategoryAdapter.getItem(i));
							}
						}
					}
					mCategoryTextView.setText(categoryName);
				}
				orderType = ORDER_BY_PUBLISH_TIME;
				Option option = mSortAdapter.getItem(2);
				mSortAdapter.setCheckedAndNotify(option);
				sort = option.name;
				mSortTextView.setText(sort);
		    } else if(getSearchType() == SEARCH_QUESTION){
		    	orderType = ORDER_BY_NEW_PUBLISH;
		    	mCategoryAdapter.setDataAndNotify(categoryOptions);
				mSortAdapter.setDataAndNotify(sortQuestionOptions);
				Option sortOption = mSortAdapter.getItem(0);
		    	mSortAdapter.setCheckedAndNotify(sortOption);
		        sort = sortOption.name;
		    	mSortTextView.setText(sort);
		    	if(isLogin()){
		        	mDistanceAdapter.setDataAndNotify(questionIsLoginOptions);
		        }else{
		        	mDistanceAdapter.setDataAndNotify(questionNoLoginOptions);
		        }
		       Option option = mDistanceAdapter.getItem(0);
		       mDistanceAdapter.setCheckedAndNotify(option);
		       sort = option.name;
		       mLocationTextView.setText(sort);
		    }
		    // Closes the loading indicator that initDropdownListData opened, now that the adapters
		    // are filled.
		    hideLoading();
			}
		}
	};
	
	/**
	 * Builds every option list off the main thread from session data and string-array resources,
	 * then posts MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE to mHandler. The loading indicator stays
	 * up until the handler runs.
	 */
	private void initDropdownListData(){
		showLoading();
		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				List<String> districtList = getSession().mAreas;
				businessMap = getSession().mBusinessMap;
				List<String> categoryNames = getSession().mCategoryNames;
				
				districtOptions = new ArrayList<Option>();
				
				// The first district is checked; onItemClick treats index 0 as the whole country.
				for(int i = 0; i < districtList.size(); i++){
					Option option = new Option(districtList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					districtOptions.add(option);
				}
				
				// The first business list belongs to the first district. The area list must be
				// non-empty and that name must be a key in businessMap, or get or the loop below
				// throws on this worker thread.
				List<String> currBusinessList = businessMap.get(districtList.get(0));
				businessOptions = new ArrayList<Option>();

				for(String business : currBusinessList){
					businessOptions.add(new Option(business));
				}

				List<String> distanceTextList = Arrays.asList(getResources().getStringArray(R.array.distance_text_array));
				List<String> distanceValueList = Arrays.asList(getResources().getStringArray(R.array.distance_value_array));
				
				distanceOptions = new ArrayList<Option>();
				
				// Text and value arrays are parallel: entry i pairs text i with
				// Integer.valueOf(value i). The value array needs at least as many entries, all
				// integer strings. The last entry is checked.
				for(int i = 0; i < distanceTextList.size(); i++){
					Option option = new Option(distanceTextList.get(i), Integer.valueOf(distanceValueList.get(i)));
					if(i == distanceTextList.size() - 1){
						option.isChecked = true;
					}
					distanceOptions.add(option);
				}
				
				List<String> funingStatusTextList = Arrays.asList(getResources().getStringArray(R.array.funing_status_text_array));
				List<String> funingStatusValueList = Arrays.asList(getResources().getStringArray(R.array.funing_status_value_array));
				
				funingStatuesOptions = new ArrayList<Option>();
				
				// Same parallel-array pattern for the status options that SEARCH_FUNING shows in
				// the distance dropdown.
				for(int i = 0; i < funingStatusTextList.size(); i++){
					Option option = new Option(funingStatusTextList.get(i), Integer.valueOf(funingStatusValueList.get(i)));
					if(i == funingStatusTextList.size() - 1){
						option.isChecked = true;
					}
					funingStatuesOptions.add(option);
				}
				
				List<String> questionNoTextList = Arrays.asList(getResources().getStringArray(R.array.question_no_text_array));
				List<String> questionNoValueList = Arrays.asList(getResources().getStringArray(R.array.question_no_value_array));
				
				questionNoLoginOptions = new ArrayList<Option>();
				
				// Question options for logged-out users; the next block builds the logged-in set,
				// and mHandler picks one by isLogin().
				for(int i = 0; i < questionNoTextList.size(); i++){
					Option option = new Option(questionNoTextList.get(i), Integer.valueOf(questionNoValueList.get(i)));
					if(i == questionNoTextList.size() - 1){
						option.isChecked = true;
					}
					questionNoLoginOptions.add(option);
				}
				
				List<String> questioIsTextList = Arrays.asList(getResources().getStringArray(R.array.question_is_text_array));
				List<String> questioIsValueList = Arrays.asList(getResources().getStringArray(R.array.question_is_value_array));
				
				questionIsLoginOptions= new ArrayList<Option>();
				
				for(int i = 0; i < questioIsTextList.size(); i++){
					Option option = new Option(questioIsTextList.get(i), Integer.valueOf(questioIsValueList.get(i)));
					if(i == questioIsTextList.size() - 1){
						option.isChecked = true;
					}
					questionIsLoginOptions.add(option);
				}
				
			    categoryOptions = new ArrayList<Option>();

				List<Category> categorys = getSession().mAllCategories;

				// Keeps only categories under categoryTypeId from the intent whose show is above
				// 0. The option value is the category id cast to int, which onItemClick later
				// copies into categoryId.
				for(int i = 0; i < categorys.size(); i++){
					if(categorys.get(i).parentId == categoryTypeId && categorys.get(i).show > 0){
						Option option = new Option(categorys.get(i).name, (int)categorys.get(i).id);	
						categoryOptions.add(option);
					}
				}
				
				// The checked all-category entry is inserted at index 0 after filtering. That is
				// why onItemClick treats category index 0 as clearing the filter and any later
				// index as a real category.
				categoryOptions.add(0, new Option(getString(R.string.all_category), true));
				
				List<String> categoryPersonTextList = Arrays.asList(getResources().getStringArray(R.array.person_cateroy_array));
				
				categoryPersonOptions = new ArrayList<Option>();

				// Person categories carry names only; onItemClick drives the person filters by
				// index instead of by option value.
				for(int i = 0; i < categoryPersonTextList.size(); i++){
					Option option = new Option(categoryPersonTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					categoryPersonOptions.add(option);
				}
				
				List<String> serviceSortTextList = Arrays.asList(getResources().getStringArray(R.array.service_sort_array));
				
				sortServiceOptions = new ArrayList<Option>();
				
				// Each sort list checks its first entry here; mHandler then checks the entry that
				// matches the type's default orderType.
				for(int i = 0; i < serviceSortTextList.size(); i++){
					Option option = new Option(serviceSortTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					sortServiceOptions.add(option);
				}
				
				List<String> personSortTextList = Arrays.asList(getResources().getStringArray(R.array.person_sort_array));
				
				sortPersonOptions = new ArrayList<Option>();
				
				for(int i = 0; i < personSortTextList.size(); i++){
					Option option = new Option(personSortTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					sortPersonOptions.add(option);
				}
				
				List<String> requirementSortTextList = Arrays.asList(getResources().getStringArray(R.array.requirement_sort_array));
				
				sortRequirementOptions = new ArrayList<Option>();
				
				for(int i = 0; i < requirementSortTextList.size(); i++){
					Option option = new Option(requirementSortTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					sortRequirementOptions.add(option);
				}
				
				List<String> questionSortTextList = Arrays.asList(getResources().getStringArray(R.array.question_sort_array));
				
				sortQuestionOptions = new ArrayList<Option>();
				
				for(int i = 0; i < questionSortTextList.size(); i++){
					Option option = new Option(questionSortTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					sortQuestionOptions.add(option);
				}
				
				List<String> funingSortTextList = Arrays.asList(getResources().getStringArray(R.array.funing_sort_array));
				
				sortFuningOptions = new ArrayList<Option>();
				
				for(int i = 0; i < funingSortTextList.size(); i++){
					Option option = new Option(funingSortTextList.get(i));
					if(i == 0){
						option.isChecked = true;
					}
					sortFuningOptions.add(option);
				}
				
				// This message is the only handoff back to the main thread, and every list above
				// is assigned before it is sent.
				mHandler.sendEmptyMessage(MESSAGE_INIT_DROPDOWN_LIST_DATA_COMPLETE);
			}
		}).start();
	}
	
     /**
      * Reads the search parameters passed by the launching screen. Missing extras leave keyword,
      * categoryName, tags and the title null, the ids 0 and the flags false.
      */
     private void getExtras() {         
		 Intent intent = getIntent(); 
		 if (intent != null){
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

	/**
	 * Sets the starting orderType, and for person search the type code, from getSearchType and
	 * categoryParentId. Any other parent id leaves type at 0.
	 */
	private void initOrderType(){
		if(getSearchType() == SEARCH_PERSON){
			orderType = ORDER_BY_DEFAULT;
			if (categoryParentId == 10) {
				type = ORDER_BY_PERSON;
			} else if (categoryParentId == 12) {
				type = ORDER_BY_TEACHER;
			} else if (categoryParentId == 11) {
				type = ORDER_BY_COMPANY;
			}
		}else if(getSearchType() == SEARCH_SERVICE){
			orderType = ORDER_BY_PUBLISH_TIME;
		} else if(getSearchType() == SEARCH_FUNING){
			orderType = ORDER_BY_DEFAULT;
		} else if(getSearchType() == SEARCH_REQUIREMENT){
			orderType = ORDER_BY_PUBLISH_TIME;
		} else if(getSearchType() == SEARCH_QUESTION){
			orderType = ORDER_BY_NEW_PUBLISH;
		} else {
			orderType = ORDER_BY_NEW_PUBLISH;
		}
	}
	
	/**
	 * When the session has no location, the previous coordinates remain, starting at 0.
	 */
	private void getLocation(){
		mLocationInfo = getSession().mLocation;
		if(mLocationInfo != null){
			longitude = mLocationInfo.longitude;
			latitude = mLocationInfo.latitude;
		}
	}
	
	/**
	 * Inflates the four popup contents once, gives each root and each list an id for the click
	 * switches, and attaches new adapters. The location popup holds two lists: districts on the
	 * left and business areas on the right.
	 */
	private void initWindowView(){
		
		LayoutInflater inflater = getLayoutInflater();
		
		mWindowLocationView = inflater.inflate(R.layout.activity_search_base_pop_list_two, null);
		mWindowDistanceView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);
		mWindowCategoryView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);
		mWindowSortView = inflater.inflate(R.layout.activity_search_base_pop_list_one, null);

		ListView leftListView = (ListView)mWindowLocationView.findViewById(R.id.left_listview);
		ListView rightListView = (ListView)mWindowLocationView.findViewById(R.id.right_listview);
		ListView distanceListView = (ListView)mWindowDistanceView.findViewById(R.id.listview);
		ListView categoryListView = (ListView)mWindowCategoryView.findViewById(R.id.listview);
		ListView sortListView = (ListView)mWindowSortView.findViewById(R.id.listview);
		
		mWindowLocationView.setId(VIEW_ID_LOCATION);
		mWindowDistanceView.setId(VIEW_ID_DISTANCE);
		mWindowCategoryView.setId(VIEW_ID_CATEGORY);
		mWindowSortView.setId(VIEW_ID_SORT);
		
		mWindowLocationView.setOnClickListener(this);
		mWindowDistanceView.setOnClickListener(this);
		mWindowCategoryView.setOnClickListener(this);
		mWindowSortView.setOnClickListener(this);
	
		leftListView.setId(LISTVIEW_ID_DISTRICT);
		rightListView.setId(LISTVIEW_ID_BUSINESS);
		distanceListView.setId(LISTVIEW_ID_DISTANCE);
		categoryListView.setId(LISTVIEW_ID_CATEGORY);
		sortListView.setId(LISTVIEW_ID_SORT);

		mDistrictAdapter = new SearchDropdownLeftAdapter(this);
		mBusinessAdapter = new SearchDropdownRightAdapter(this);
		mDistanceAdapter = new SearchDropdownRightAdapter(this);
		mCategoryAdapter = new SearchDropdownRightAdapter(this);
		mSortAdapter = new SearchDropdownRightAdapter(this);

		leftListView.setAdapter(mDistrictAdapter);
		rightListView.setAdapter(mBusinessAdapter);
		distanceListView.setAdapter(mDistanceAdapter);
		categoryListView.setAdapter(mCategoryAdapter);
		sortListView.setAdapter(mSortAdapter);

		leftListView.setOnItemClickListener(this);
		rightListView.setOnItemClickListener(this);
		distanceListView.setOnItemClickListener(this);
		categoryListView.setOnItemClickListener(this);
		sortListView.setOnItemClickListener(this);
	}
	
	/**
	 * Looks up the button row, indicator images, main list and empty-state views from
	 * activity_funing_base.
	 */
	private void initView() {
		mTopButtonView = findViewById(R.id.top_button_layout);
		mLocationTextView = (TextView)findViewById(R.id.location_text);
		mCategoryTextView = (TextView)findViewById(R.id.category_text);
		mSortTextView = (TextView)findViewById(R.id.sort_text);
		
		mLocationArrowImageView = (ImageView)findViewById(R.id.location_arrow);
		mCategoryArrowImageView = (ImageView)findViewById(R.id.category_arrow);
		mSortArrowImageView = (ImageView)findViewById(R.id.sort_arrow);
		mCategoryLayout = findViewById(R.id.category_layout);
		mCategoryDividerView = findViewById(R.id.category_divider);
		
		mThreeLocationIndicatorView = (ImageView)findViewById(R.id.three_location_indicator);
		mThreeCategoryIndicatorView = (ImageView)findViewById(R.id.three_category_indicator);
		mThreeSortIndicatorView = (ImageView)findViewById(R.id.three_sort_indicator);
		mTwoLocationIndicatorView = (ImageView)findViewById(R.id.two_location_indicator);
		mTwoSortIndicatorView = (ImageView)findViewById(R.id.two_sort_indicator);
		mCurrSearchTextView = (TextView)findViewById(R.id.curr_search_keyword);
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mEmptyView = findViewById(R.id.empty_layout);
		mEmptyButton = (TextView) findViewById(R.id.no_data_button);
		((TextView) mEmptyView.findViewById(R.id.no_data_text)).setText(R.string.search_result_empty_label);
		mEmptyButton.setOnClickListener(this);
	}
	
	private void setView(){
		// Near screens label the location button here: question search gets a literal text, the
		// others R.string.five_hundred_miles.
		if(isNear()){
			if(getSearchType() == SEARCH_QUESTION){
				mLocationTextView.setText("全部");
			}else{
				mLocationTextView.setText(R.string.five_hundred_miles);
			}
		}
		findViewById(R.id.location_layout).setOnClickListener(this);
		findViewById(R.id.category_layout).setOnClickListener(this);
		findViewById(R.id.sort_layout).setOnClickListener(this);
		
		// The inner ListView of the main list gets LISTVIEW_ID_MAIN. onItemClick below has no case
		// for it, so row clicks do nothing in this class.
		mListView.getRefreshableView().setId(LISTVIEW_ID_MAIN);
		mListView.setOnItemClickListener(this);
	}
	
	abstract protected AbsBaseAdapter getAdapter();
	
	/**
	 * Swaps the list for the empty layout. Only requirement search shows the button, which leads
	 * through onClick to startPublishRequirement; INVISIBLE keeps its space in the layout.
	 */
	private void showSearchEmptyView(){
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		if(getSearchType() == SEARCH_REQUIREMENT){
			mEmptyButton.setVisibility(View.VISIBLE);
			mEmptyButton.setText(R.string.search_result_empty_button);
		}else{
			mEmptyButton.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void hideSearchEmptyView(){
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	protected void setCategoryButton(CharSequence text){
		mCategoryTextView.setText(text);
	}
	
	/**
	 * Also clears categoryName and switches the indicators to the two-button set.
	 */
	protected void hideCategoryButton(){
		mCategoryLayout.setVisibility(View.GONE);
		mCategoryDividerView.setVisibility(View.GONE);
		categoryName = null;
		mCategoryButtonShow = false;
	}
	
	protected void showCategoryButton(){
		mCategoryLayout.setVisibility(View.VISIBLE);
		mCategoryDividerView.setVisibility(View.VISIBLE);
		mCategoryButtonShow = true;
	}
	
	/**
	 * The list starts invisible; onHttpSuccess shows it once rows arrive.
	 */
	private void setMainListView(){
		mListView.setAdapter(getAdapter());
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}
	
	/**
	 * Pull-to-refresh reloads from offset 0 without the loading dialog; isChange makes
	 * onHttpSuccess replace the rows.
	 */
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
	
	/**
	 * Any open dropdown is closed first, then a full-size window with the given content is
	 * anchored under the button row.
	 */
	private void showWindow(View view){
		dismissWindow();
		mDropdownWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		// A non-null background is what lets outside touches dismiss the window.
		mDropdownWindow.setBackgroundDrawable(new BitmapDrawable());  
		mDropdownWindow.setAnimationStyle(R.style.popup_window_anim);
		mDropdownWindow.setFocusable(true);
		mDropdownWindow.setTouchable(true);
		mDropdownWindow.setOutsideTouchable(true);
		mDropdownWindow.update();
		mDropdownWindow.showAsDropDown(mTopButtonView);
		// However the window closes, this resets the button states, mCurrShowType and the
		// indicators, so the next tap on any button opens a dropdown again.
		mDropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setButtonSelected(false, false, false);
				mCurrShowType = -1;
				setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
			}
		});
	}
	
	/**
	 * Only a showing window is dismissed and set to null. A window already closed by an outside
	 * tap keeps its reference until showWindow replaces it.
	 */
	private void dismissWindow(){
		if(mDropdownWindow != null && mDropdownWindow.isShowing()){
			mDropdownWindow.dismiss();
			mDropdownWindow = null;
		}
	}
	
	/**
	 * Each case first marks its button selected, then toggles the popup holding that content.
	 */
	private void showDropdownWindow(int type){
		switch(type){
		case DROPDOWN_VIEW_LOCATION:
			handleDropdownButton(type);
			handleDropdownWindow(DROPDOWN_VIEW_LOCATION, mWindowLocationView);
			break;
		case DROPDOWN_VIEW_CATEGORY:
			handleDropdownButton(type);
			handleDropdownWindow(DROPDOWN_VIEW_CATEGORY, mWindowCategoryView);
			break;
		case DROPDOWN_VIEW_SORT:
			handleDropdownButton(type);
			handleDropdownWindow(DROPDOWN_VIEW_SORT, mWindowSortView);
			break;
		case DROPDOWN_VIEW_DISTANCE:
			handleDropdownButton(type);
			handleDropdownWindow(DROPDOWN_VIEW_DISTANCE, mWindowDistanceView);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Location and distance share the location indicator. The location colour follows
	 * mLocationIndicatorWhite; distance is always white.
	 */
	private void handleButtonIndicator(int type){
		switch(type){
		case DROPDOWN_VIEW_LOCATION:
			setIndicatorVisibility(View.VISIBLE, View.GONE, View.GONE);
			if(mLocationIndicatorWhite){
				mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
				mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			}else{
				mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_grey_bg);
				mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_grey_bg);
			}
			break;
		case DROPDOWN_VIEW_DISTANCE:
			setIndicatorVisibility(View.VISIBLE, View.GONE, View.GONE);
			mThreeLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			mTwoLocationIndicatorView.setImageResource(R.drawable.search_indicator_white_bg);
			break;
		case DROPDOWN_VIEW_CATEGORY:
			setIndicatorVisibility(View.GONE, View.VISIBLE, View.GONE);
			break;
		case DROPDOWN_VIEW_SORT:
			setIndicatorVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * When the category button shows, the three states go to the Three indicators. Otherwise the
	 * Two indicators take the location and sort states and the category state is dropped.
	 */
	private void setIndicatorVisibility(int locationVisibility, int categoryVisibility, int sortVisibility){
		if(mCategoryButtonShow){
			mThreeLocationIndicatorView.setVisibility(locationVisibility);
			mThreeCategoryIndicatorView.setVisibility(categoryVisibility);
			mThreeSortIndicatorView.setVisibility(sortVisibility);
			mTwoLocationIndicatorView.setVisibility(View.GONE);
			mTwoSortIndicatorView.setVisibility(View.GONE);
		}else{
			mThreeLocationIndicatorView.setVisibility(View.GONE);
			mThreeCategoryIndicatorView.setVisibility(View.GONE);
			mThreeSortIndicatorView.setVisibility(View.GONE);
			mTwoLocationIndicatorView.setVisibility(locationVisibility);
			mTwoSortIndicatorView.setVisibility(sortVisibility);
		}
	}
	
	/**
	 * Distance selects the location button because both dropdowns open from location_layout.
	 */
	private void handleDropdownButton(int type){
		if(type == DROPDOWN_VIEW_LOCATION || type == DROPDOWN_VIEW_DISTANCE){
			setButtonSelected(true, false, false);
		}else if(type == DROPDOWN_VIEW_CATEGORY){
			setButtonSelected(false, true, false);
		}else if(type == DROPDOWN_VIEW_SORT){
			setButtonSelected(false, false, true);
		}
	}
	
	private void setButtonSelected(boolean areaSelected, boolean categorySelected, boolean sotSelected){
		mLocationTextView.setSelected(areaSelected);
		mLocationArrowImageView.setSelected(areaSelected);
		mCategoryTextView.setSelected(categorySelected);
		mCategoryArrowImageView.setSelected(categorySelected);
		mSortTextView.setSelected(sotSelected);
		mSortArrowImageView.setSelected(sotSelected);
	}
	
	/**
	 * Tapping the button of the open dropdown closes it. In every other case, including a dropdown
	 * that closed itself, the view is shown and its type recorded.
	 */
	private void handleDropdownWindow(int type, View view){
		if(mCurrShowType == type){
			if(mDropdownWindow != null && mDropdownWindow.isShowing()){
				dismissWindow();
				setIndicatorVisibility(View.GONE, View.GONE, View.GONE);
			}else{
				showWindow(view);
				mCurrShowType = type;
				handleButtonIndicator(type);
			}
		}else{
			showWindow(view);
			mCurrShowType = type;
			handleButtonIndicator(type);
		}
	}
	
	/**
	 * Every dropdown choice that changes a filter ends here. It closes the popup, restarts at
	 * offset 0 and sets isChange so the returned page replaces the list.
	 */
	private void hideDropdownWindowAndRequest(){
		dismissWindow();
		isChange = true;
		offset = 0;
		requestSearch(true);
	}
	
	private void startPublishRequirementActivity() {
		Intent intent = new Intent(this, PublishRequirementActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Logged-out users go to login first with REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT, and
	 * onLoginSuccess resumes from there.
	 */
	private void startPublishRequirement() {
		if (isLogin()) {
			startPublishRequirementActivity();
		} else {
			startActivityWithLogin(REQUESTCODE_LOGIN_PUBLISH_REQUIREMENT);
		}
	}
	
	/**
	 * Returns false here; when it returns true, picking a category also sets the title text.
	 */
	protected boolean isCategorySearch(){
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A tap on a popup's root, outside its list, only closes the popup.
		case VIEW_ID_LOCATION:
		case VIEW_ID_DISTANCE:
		case VIEW_ID_CATEGORY:
		case VIEW_ID_SORT:
			dismissWindow();
			break;
		// Opens the distance dropdown on near screens and the district and business dropdown
		// otherwise.
		case R.id.location_layout:
			if(isNear())
			{
			showDropdownWindow(DROPDOWN_VIEW_DISTANCE);
			}else{
			showDropdownWindow(DROPDOWN_VIEW_LOCATION);
			}
			break;
		case R.id.category_layout:
			showDropdownWindow(DROPDOWN_VIEW_CATEGORY);
			break;
		case R.id.sort_layout:
			showDropdownWindow(DROPDOWN_VIEW_SORT);
			break;
		// Each of the three select-person entries sets hasTicketType, closes that popup and
		// reloads from offset 0.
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
		}
	}

	/**
	 * Dispatches on the id each ListView received in initWindowView or setView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long Id) {
		switch(parent.getId()){
		case LISTVIEW_ID_DISTRICT:
			Option districtOption = mDistrictAdapter.getItem(index);
			mDistrictAdapter.setCheckedAndNotify(districtOption);
			
			// Index 0 is the whole country: city becomes the country label and district is
			// cleared. Index 1 is the whole session city, and any later index is a district within
			// that city.
			if(index == 0){
				city = getString(R.string.china_simple);
				district = null;
				mLocationIndicatorWhite = true;
			}else if(index == 1){
				city = getSession().mCity;
				district = null;
				mLocationIndicatorWhite = false;
			}else{
				city = getSession().mCity;
				district = districtOption.name;
				mLocationIndicatorWhite = false;
			}

			// If the district has business areas, the right list is refilled and the popup stays
			// open for a second choice. Otherwise the search runs now with no business filter and
			// the district label, so picking index 1 with no entry in businessMap searches the
			// whole session city.
			List<String> businessList = businessMap.get(districtOption.name);
			businessOptions.clear();
			if(businessList != null && !businessList.isEmpty()){
				for(String business : businessList){
					businessOptions.add(new Option(business));
				}
				mBusinessAdapter.setDataAndNotify(businessOptions);
			}else{
				business = null;
				hideDropdownWindowAndRequest();
				mLocationTextView.setText(districtOption.name);
			}
			break;
		case LISTVIEW_ID_BUSINESS:
			Option businessOption = mBusinessAdapter.getItem(index);
			mBusinessAdapter.setCheckedAndNotify(businessOption);
			// Business entry 0 means no business filter, though its label is still shown.
			if(index == 0){
				business = null;
			}else{
				business = businessOption.name;
			}
			hideDropdownWindowAndRequest();
			mLocationTextView.setText(businessOption.name);
			break;
		case LISTVIEW_ID_DISTANCE:
			Option distanceOption = mDistanceAdapter.getItem(index);
			mDistanceAdapter.setCheckedAndNotify(distanceOption);
			// Takes the value from whatever list the distance adapter holds, so for SEARCH_FUNING
			// and SEARCH_QUESTION it carries the status or question option value.
			distance = distanceOption.value;
			hideDropdownWindowAndRequest();
			mLocationTextView.setText(distanceOption.name);
			break;
		case LISTVIEW_ID_CATEGORY:
			Option categoryOption = mCategoryAdapter.getItem(index);
			mCategoryAdapter.setCheckedAndNotify(categoryOption);
			// Index 0 is the all entry added in initDropdownListData. It clears the category and
			// sets categoryParentId to a fixed value for each search type.
			if(index == 0){
				isMyClassShow = 0;
				if(getSearchType() == SEARCH_PERSON)
				{
					type = ORDER_BY_DEFAULT;
					isTeacherValidated = -1;
				}
				if(getSearchType() == SEARCH_FUNING){
					categoryName = null;
					categoryId = 0;
					categoryParentId = 8;
				}
				if(getSearchType() == SEARCH_QUESTION){
					categoryName = null;
					categoryId = 0;
					categoryParentId = 5;
				}
				if(getSearchType() == SEARCH_REQUIREMENT){
					categoryName = null;
					categoryId = 0;
					categoryParentId = 2;
				}
				if(getSearchType() == SEARCH_SERVICE)
				{
					// For service search with parent 3, a categoryName equal to the literal here
					// is kept and only categoryId is cleared. Parents 4 and 7 are kept, and any
					// other parent becomes 1.
					if(categoryParentId == 3)
					{
						if(!StringUtils.isEmpty(categoryName)){
							if(categoryName.equals("金币专区")){
								categoryName = "金币专区";
								categoryId = 0;
							}else{
								categoryName = null;
								categoryId = 0;
								categoryParentId = 3;
							}
						}else{
							categoryName = null;
							categoryId = 0;
							categoryParentId = 3;
						}
					}else if(categoryParentId == 4)
					{
						categoryName = null;
						categoryId = 0;
						categoryParentId = 4;
					}else if(categoryParentId == 7){
						categoryName = null;
						categoryId = 0;
						categoryParentId = 7;
					}else{
						categoryName = null;
						categoryId = 0;
						categoryParentId = 1;
					}
				}
			}else{
				// Any real category sets categoryId from the option value. In person search the
				// index also picks the filter: 1 sets isMyClassShow, and 2 to 4 set type the same
				// way initOrderType does.
				isMyClassShow = 0;
				categoryId = categoryOption.value;
				if(getSearchType() == SEARCH_PERSON){
					switch(index){
					case 1:
						isMyClassShow = 1;
						break;
					case 2:
						isMyClassShow = 0;
						type = ORDER_BY_PERSON;
						break;
					case 3:
						isMyClassShow = 0;
						type = ORDER_BY_TEACHER;
						break;
					case 4:
						isMyClassShow = 0;
						type = ORDER_BY_COMPANY;
						break;
					default:
						break;
					}
				 }
			}
			// The request is sent before the button label changes.
			hideDropdownWindowAndRequest();
			mCategoryTextView.setText(categoryOption.name);
			if(isCategorySearch()){
				setTitleMiddleText(categoryOption.name);
			}
			break;
		case LISTVIEW_ID_SORT:
			// Maps the sort index to orderType for each search type. For example, service index 2
			// gives 2 and index 3 gives 3, and person index 0 gives 2. The final branch covers
			// requirement search and any other type.
			if(getSearchType() == SEARCH_PERSON){
				switch(index){
				case 0:
					orderType = ORDER_BY_SERVICE_SCORE;
					break;
				case 1:
					orderType = ORDER_BY_BUY_NUMBER;
					break;
				default:
					break;
				}
				}else if(getSearchType() == SEARCH_SERVICE){
					switch(index){
					case 0:
						orderType = ORDER_BY_DEFAULT;
						break;
					case 1:
						orderType = ORDER_BY_BUY_NUMBER;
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
					default:
						break;
					}
				}else if(getSearchType() == SEARCH_QUESTION){
					switch(index){
					case 0:
						orderType = ORDER_BY_NEW_PUBLISH;
						break;
					case 1:
						orderType = ORDER_BY_MUST_MONEY;
						break;
					default:
						break;
					}
				}else if(getSearchType() == SEARCH_FUNING){
					switch(index){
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
					default:
						break;
					}
				} else{
					switch(index){
					case 0:
						orderType = ORDER_BY_DEFAULT;
						break;
					case 1:
						orderType = ORDER_BY_MUST_MONEY;
						break;
					case 2:
						orderType = ORDER_BY_PUBLISH_TIME;
						break;
					case 3:
						orderType = ORDER_BY_DISTANCE_NEAR;
						break;
					default:
						break;
					}
				}
			// orderType is already set above, so the request uses it. The checked entry and the
			// label are updated after the request starts.
			hideDropdownWindowAndRequest();
			Option sortOption = mSortAdapter.getItem(index);
			mSortAdapter.setCheckedAndNotify(sortOption);
			sort = sortOption.name;
			mSortTextView.setText(sort);
			break;
		}
	}

	@Override
	protected void httpRequest() {
		// Reloads the current filters with the loading indicator.
		requestSearch(true);
	}
	
	/**
	 * Refreshes the coordinates so each request uses the latest session location, then hands off
	 * to the subclass.
	 */
	protected void requestSearch(boolean showLoading){
		getLocation();
		requestSearchList(showLoading);
	}
	
	protected abstract void requestSearchList(boolean showLoading);

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch(url){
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
			// On a first-page response, the pull-to-refresh animation is ended only if rows were
			// already there; the load-more state is always cleared.
			if (offset == 0) {
				if (getAdapter().getCount() != 0) {
					mListView.onRefreshComplete();
				}
			}
			mListView.onLoadMoreComplete();
			// Without data the empty view is shown and the adapter and isChange are left as they
			// were.
			if(data == null){
				showSearchEmptyView();
				return;
			}
			ResultData resultData = (ResultData)data;
			// hasMore decides whether reaching the end of the list can trigger onLoadMore again.
			mListView.setCanLoadMore(resultData.hasMore);
			//refresh
			if(isChange){
				// For a refresh or filter change the old rows are removed before the new page is
				// applied, so an empty first page leaves an empty adapter and the empty view.
				getAdapter().clearData();
			}
			//adaptor value
			List<?> list = null;
			//user
			if(getSearchType() == SEARCH_PERSON){
				// Each of the five known search types takes dataList; any other type leaves list
				// null, so nothing is added.
				list = resultData.dataList;
			//service
			}else if(getSearchType() == SEARCH_SERVICE){
				list = resultData.dataList;
			//requirement
			}else if(getSearchType() == SEARCH_REQUIREMENT){
				list = resultData.dataList;
			//question
			}else if(getSearchType() == SEARCH_QUESTION){
				list = resultData.dataList;
			}else if(getSearchType() == SEARCH_FUNING){
				list = resultData.dataList;
			}
			if(list != null && list.size() > 0){
				mListView.setVisibility(View.VISIBLE);
				// A changed search replaces the rows and a load-more appends them: 20 rows
				// followed by a 5-row page at offset 20 gives 25.
				if(isChange){
					getAdapter().setData(list);
				}else{
					getAdapter().addData(list);
				}
			}
			getAdapter().notifyDataSetChanged();
			// Reset so the next load-more appends unless a new filter sets it again.
			isChange = false;
			if(getAdapter().getCount() > 0){
				hideSearchEmptyView();
			} else {
				showSearchEmptyView();
			}
			break;
		}
	}
	
	/**
	 * Built once, with the three entry handlers and a width from R.dimen.pop_sort_width, then
	 * toggled: a showing popup is dismissed and a hidden one is shown below the given view.
	 */
	private void showSelectPersonWindow(View view) {
		
		if (mSelectPersonPopWindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.pop_select_person, null);
			popView.findViewById(R.id.pop_select_person_all).setOnClickListener(this);
			popView.findViewById(R.id.pop_select_person_have).setOnClickListener(this);
			popView.findViewById(R.id.pop_select_person_none).setOnClickListener(this);
			int sortPopWidth = getResources().getDimensionPixelSize(R.dimen.pop_sort_width);
			mSelectPersonPopWindow = new PopupWindow(popView, sortPopWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
		}

		if (mSelectPersonPopWindow.isShowing()) {
			mSelectPersonPopWindow.dismiss();
		} else {
			mSelectPersonPopWindow.showAsDropDown(view);
		}
	}
}
