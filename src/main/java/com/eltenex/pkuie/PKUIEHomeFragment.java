/*
 * Builds the home tab: a banner carousel, category tiles, a scrolling headline bar and a paged
 * feed list, each opening a detail or list screen when tapped. onCreateView wires the views and
 * asks for the first feed page. onActivityCreated then asks for the banner data and the headline
 * data. Each reply comes back through onHttpSuccess, chosen by its URL, and goes to setViewData,
 * execGetList or the headline setup. mOffset is shared between request and execGetList: 0 means
 * the reply replaces the feed, and a higher value means it is appended.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.view.IndicatorView;
import com.eltenex.lib.view.NoScrollGridView;
import com.eltenex.lib.view.viewflow.BannerView;
import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.QuestionListActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.PersonSearchListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.adapter.HomeDynamicsAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.HomeDynamics;
import com.eltenex.service.bean.NewHomeData;
import com.eltenex.service.bean.ScrollBarInfo;
import com.eltenex.service.bean.ScrollBarListInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.ScrollTopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pull-to-refresh and load-more listener interfaces so the list registered in
 * setView calls back into onRefresh and onLoadMore.
 */
public class PKUIEHomeFragment extends BaseTabFragment implements AdapterView.OnItemClickListener,HomeBannerAdapter.OnBannerClickListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,RefreshLoadmoreListView.OnLoadMoreListener<ListView>,Constants {
	private View view;
	private BannerView mBannerView;
	private IndicatorView mBannerIndicator;
	private TextView mBannerTextView;
	private NoScrollGridView mCategoryGridView;
	private List<Banner> mBannerList = null;
	private HomeBannerAdapter mBannerAdapter;
	private PKUIEHomeCategoryGridAdapter mCategoryAdapter;
	private RefreshLoadmoreListView mListView;
	private HomeDynamicsAdapter mAdapter;
	private View mSelectClassLayout,mFindJobLayout,mQuestionAnswerLayout,mJoinActivityLayout,mMarketLayout;
	private View mEmptyView;
	private View mCategoryView;

	private ScrollTopBarView mScrollTopBar;//滚动广告
	private LinearLayout scrollLayout;//滚动条容器
	/**
	 * Countdown length in one-second ticks of mCountdownHandler.
	 */
	private final int COUNT_DOWN_TIME = 80;
	private int time = COUNT_DOWN_TIME;
	/**
	 * Makes beginScroll run only on the first headline reply that is not null; later replies only
	 * replace the bar's content.
	 */
	private boolean isFirstScrollJudge = true;
	private List<String> scroolBarList = new ArrayList<String>();
	/**
	 * id, categoryId and arrCategoryName are parallel arrays with the same index as scroolBarList,
	 * reallocated to the reply's size on each headline reply.
	 */
	private long[] id;
	private long[] categoryId;//CategoryId类型
	private String[] arrCategoryName;//CategoryName数组
	/**
	 * Start index of the next feed page; pages are 10 items, so it steps 0, 10, 20 and so on.
	 */
	private int mOffset = 0;
	private TextView categoryNameTv;
	/**
	 * Each message lowers time by one and schedules the next tick a second later. From 80 it runs
	 * 80, 79 … 1, 0; the message that finds 0 resets time to 80 and schedules nothing, so one
	 * chain ends after 81 messages.
	 */
	private Handler mCountdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(time >= 1){
				time --;
				mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
			}else if(time == 0){
				time = COUNT_DOWN_TIME;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The base class builds the outer view; addContentView must run before initView because
		// initView looks up ids from fragment_home_pkuie inside that view.
		view = super.onCreateView(inflater,container,savedInstanceState);
		addContentView(inflater,R.layout.fragment_home_pkuie);
		initView(view);
		setView();
		// First feed load with the loading indicator shown; mOffset is still 0, so the reply fills
		// the list instead of appending.
		request(true);
		return view;
	}

	protected void request(boolean isShowLoading) {
		// The page size 10 here must stay equal to the step used in onLoadMore, or pages would
		// overlap or skip rows.
		httpRequest(RequestFactory.getMyHomeDynamics(mOffset, 10), isShowLoading);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state carries isConflict, the banner and headline requests are skipped;
		// the feed request from onCreateView has already been sent.
		if(savedInstanceState!=null && savedInstanceState.getBoolean("isConflict", false)){
			return;
		}
		getHomeData();
		getScrollTopData();
	}

	private void getHomeData() {
		// Without a session location the home page is requested with coordinates 0, 0.
		double lat = 0;
		double lng = 0;
		LocationInfo location = Session.getInstance().mLocation;
		if(location!=null){
			lat = location.latitude;
			lng = location.longitude;
		}

		httpRequest(RequestFactory.getIndexHomePage(lat,lng));
	}

	private void getScrollTopData() {//滚动广告
		httpRequest(RequestFactory.getScrollTopBarData(),false);
		// Starts a countdown chain; each call starts another chain on the same handler.
		mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 按屏幕宽度设置分类区块尺寸
	 */
	private void initCategoryView(){
		// Sizes come from the screen width. At 1080px with 10dp=30, 5dp=15 and 30dp=90:
		// unitW=(1080-60-15)/5=201 and bigW=804. The class tile is then 714×201, the job and
		// question tiles 291×588, and the market tile 408×372.
		int thirtyDP = getResources().getDimensionPixelSize(R.dimen.thirty_dp);//30dp

		int fiveDP =  getResources().getDimensionPixelSize(R.dimen.five_dp);//5dp
		int tenDP = getResources().getDimensionPixelSize(R.dimen.ten_dp);//10dp
		// Integer division, so up to 4px of the width can be lost to rounding.
		int unitW = (Session.getInstance().mScreenWidth - tenDP*2 - fiveDP)/5;
		int bigW = unitW * 4;
		int smallW = (Session.getInstance().mScreenWidth - fiveDP*4 - unitW*2);
		int smallH = unitW + bigW + fiveDP - unitW*2 - fiveDP*2;
		LinearLayout.LayoutParams langParams = (LinearLayout.LayoutParams) mSelectClassLayout.getLayoutParams();
		langParams.width = bigW - thirtyDP;
		langParams.height = unitW;

		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mFindJobLayout.getLayoutParams();
		parentParams.width = unitW + thirtyDP;
		// The job tile is pushed up by one unit plus a gap, and the question tile below is pushed
		// down by the same amount, so the two columns stagger.
		parentParams.height = bigW - fiveDP - unitW;
		parentParams.bottomMargin = unitW + fiveDP;

		LinearLayout.LayoutParams childrenParams = (LinearLayout.LayoutParams) mQuestionAnswerLayout.getLayoutParams();
		childrenParams.width = unitW + thirtyDP;
		childrenParams.height = bigW - fiveDP - unitW;
		childrenParams.topMargin = unitW + fiveDP;

		LinearLayout.LayoutParams schoolParams = (LinearLayout.LayoutParams) mJoinActivityLayout.getLayoutParams();
		schoolParams.width = bigW - thirtyDP;
		schoolParams.height = unitW;

		RelativeLayout.LayoutParams funingParams = (RelativeLayout.LayoutParams) mMarketLayout.getLayoutParams();
		// Uses the widths and heights assigned just above, so these lines must stay after those
		// assignments.
		funingParams.width = schoolParams.width - parentParams.width - fiveDP;
		funingParams.height = childrenParams.height - schoolParams.height - fiveDP;
	}



	private void initView(View view) {
		mBannerView = (BannerView) view.findViewById(R.id.banner_view);
		mBannerIndicator = (IndicatorView) view.findViewById(R.id.banner_indicator);
		mBannerTextView = (TextView) view.findViewById(R.id.banner_text);

		mCategoryGridView = (NoScrollGridView) view.findViewById(R.id.category_grid);
		mListView = (RefreshLoadmoreListView)view.findViewById(R.id.new_listview);
		mEmptyView = view.findViewById(R.id.empty_layout);
		mCategoryView = view.findViewById(R.id.category_view);
		mSelectClassLayout = view.findViewById(R.id.select_class);
		mFindJobLayout = view.findViewById(R.id.find_job);
		mQuestionAnswerLayout = view.findViewById(R.id.question_answer);
		mJoinActivityLayout = view.findViewById(R.id.join_activity);
		mMarketLayout = view.findViewById(R.id.market_layout);
		
		View bannerLayout = view.findViewById(R.id.banner_layout);
		// Keeps the banner at a 480:180 ratio; multiplying before dividing keeps precision, so a
		// 1080px screen gives 1080*180/480 = 405px.
		bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Session.getInstance().mScreenWidth*180/480));//固定banner区域大小480*180

		view.findViewById(R.id.course).setOnClickListener(this);
		view.findViewById(R.id.teacher).setOnClickListener(this);
		view.findViewById(R.id.requirement).setOnClickListener(this);
		view.findViewById(R.id.activity).setOnClickListener(this);

		view.findViewById(R.id.home_round_iv).setOnClickListener(this);
		mSelectClassLayout.setOnClickListener(this);
		mSelectClassLayout.setOnClickListener(this);
		mFindJobLayout.setOnClickListener(this);
		mQuestionAnswerLayout.setOnClickListener(this);
		mJoinActivityLayout.setOnClickListener(this);
		mMarketLayout.setOnClickListener(this);

	}

	private void setView(){
		mCategoryAdapter = new PKUIEHomeCategoryGridAdapter(getActivity());
		mCategoryGridView.setAdapter(mCategoryAdapter);

		mAdapter = new HomeDynamicsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	/**
	 * 设置BannerAdapter
	 */
	private void setBannerView(List<Banner> list) {
		// A null or empty list returns early and leaves any banner adapter already set in place.
		if(null == list || list.isEmpty()) return;
		mBannerList = list;
		final int size = mBannerList.size();
		if (mBannerList != null) {
			mBannerAdapter = new HomeBannerAdapter(getActivity(),mBannerList,ViewGroup.LayoutParams.MATCH_PARENT);
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.setSideBuffer(size);
			if (mBannerList.size() > 1) {
				mBannerIndicator.setVisibility(View.VISIBLE);
				mBannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
				mBannerView.setDelayMillis(5000);
				// Starts far into the position range so the carousel can move either way at once;
				// onSwitched turns any position into a banner index with position%size.
				mBannerView.setSelection(3000);
				mBannerView.startAutoFlow();
				mBannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						// With 3 banners, position 3001 maps to banner 1 for both the indicator
						// dot and the caption.
						mBannerIndicator.setChecked(position%size);
						mBannerTextView.setText(mBannerList.get(position%size).title);
					}
				});
				// Shows the first banner's caption before the first switch callback arrives.
				mBannerTextView.setText(mBannerList.get(0).title);
			} else {
				// A single banner gets no indicator and no auto flow.
				mBannerIndicator.setVisibility(View.GONE);
				mBannerView.setSelection(0);
			}
		}
	}

	/**
	 * 显示页面数据
	 */
	private void setViewData(NewHomeData data) {
		// Only the banners are taken from the home reply before showContentView reveals the page.
		if(null!=data.banners && !data.banners.isEmpty()){
			setBannerView(data.banners);
		}

		if(null==data.services || data.services.isEmpty()){
		}
		showContentView();
	}

	@Override
	public void onClick(View v) {
		// Category tiles open list screens; the parent and type id extras tell the target which
		// category to show.
		switch (v.getId()) {
			case R.id.select_class://课程中心
				// The course centre needs a session; a visitor who is not logged in is sent to the
				// login screen instead.
				if(Session.getInstance().isLogin()){
					Intent intent = new Intent(getActivity(),MyCourseActivityNew.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.market_layout://市场
				// An intent declared in a case stays in scope for the later cases of the switch,
				// which reassign it instead of declaring their own.
				Intent intent = new Intent(getActivity(),FindServiceActivityNew.class);
				startActivity(intent);
				break;
			case R.id.find_job://购金搜银
				intent = new Intent(getActivity(),FindRequirementActivityNew.class);
				startActivity(intent);
				break;
			case R.id.question_answer://热点问答
				intent = new Intent(getActivity(),QuestionListActivityNew.class);
				intent.putExtra("extra.ansewr.falg.boolean", true);
				intent.putExtra("extra.pkuie.title", getString(R.string.question_answer));
				intent.putExtra("extra.category.parent.id", 5);
				intent.putExtra("extra.category.type.id", 5);
				startActivity(intent);
				break;
			case R.id.join_activity://参与活动
				intent = new Intent(getActivity(),CategoryServiceListActivity.class);
				// Same target and category 4 as the activity button below, plus the activity flag.
				intent.putExtra("extra.activity.falg.boolean", true);
				intent.putExtra("extra.category.parent.id", 4);
				intent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_activity));
				intent.putExtra("extra.is_pku_special_category", true);
				intent.putExtra("extra.category.type.id", 4);
				startActivity(intent);
				break;
			case R.id.course:
				intent = new Intent(getActivity(),CategoryServiceListActivity.class);
				intent.putExtra("extra.category.parent.id", 3);
				intent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_course));
				intent.putExtra("extra.category.type.id", 3);
				startActivity(intent);
				break;
			case R.id.teacher:
				intent = new Intent(getActivity(),PersonSearchListActivity.class);
				intent.putExtra("extra.pkuie.title", getString(R.string.pkuie_class_teacher));
				startActivity(intent);
				break;
			case R.id.requirement:
				intent = new Intent(getActivity(),RequirementSearchListActivity.class);
				intent.putExtra("extra.pkuie.title", getString(R.string.pkuie_class_requirement));
				intent.putExtra("extra.category.parent.id", 2);
				intent.putExtra("extra.category.type.id", 2);
				startActivity(intent);
				break;
			case R.id.activity:
				intent = new Intent(getActivity(),CategoryServiceListActivity.class);
				intent.putExtra("extra.category.parent.id", 4);
				intent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_activity));
				intent.putExtra("extra.is_pku_special_category", true);
				intent.putExtra("extra.category.type.id", 4);
				startActivity(intent);
				break;
			case R.id.home_round_iv://附近资源
				intent = new Intent(getActivity(),MyNearResouseActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBannerClick(final Banner banner) {
		Intent intent = null;
		// banner.type picks the target, and banner.data carries an id or a keyword. For types 2,
		// 3, 6 and 7, data must be a decimal number string: Long.parseLong throws on anything
		// else, and the cast throws if data is not a String. Unknown types do nothing.
		switch (banner.type) {
			case 2:
				intent = new Intent(getActivity(),ServiceDetailActivity.class);
				intent.putExtra("extra.service.id", Long.parseLong((String) banner.data));
				intent.putExtra("extra.service.item.image.url", banner.imageUrl);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getActivity(),RequirementDetailActivity.class);
				intent.putExtra("extra.requirement.id", Long.parseLong((String) banner.data));
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("extra.from", 4);
				// Type 1 hands the whole Banner to the web view screen rather than one field of
				// it.
				intent.putExtra("extra.banner", banner);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(),ServiceSearchListActivity.class);
				intent.putExtra("extra.keyword", (String)banner.data);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(),RequirementSearchListActivity.class);
				intent.putExtra("extra.keyword", (String)banner.data);
				// CLEAR_TOP reuses an existing requirement search screen in the task instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(),CategoryServiceListActivity.class);
				// Type 6 turns the numeric id into a category name through the host activity
				// before opening the service list.
				intent.putExtra("extra.category.name", mActivity.getCategoryNameByID(Long.parseLong((String)banner.data)));
				intent.putExtra("extra.category.type.id", 1);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(getActivity(),CourseDetailActivity.class);
				intent.putExtra("extra.service.id", Long.parseLong((String) banner.data));
				intent.putExtra("extra.service.item.image.url", banner.imageUrl);
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(getActivity(),ServiceSearchListActivity.class);
				intent.putExtra("extra.keyword", (String)banner.data);
				// Type 8 is a keyword search limited to category 3, unlike type 4, which has no
				// category.
				intent.putExtra("extra.category.parent.id", 3);
				intent.putExtra("extra.category.type.id", 3);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Subtracts one because list position 0 is not an adapter row, so row n of the adapter
		// sits at position n+1.
		HomeDynamics dynamics = mAdapter.getItem(position-1);
		Intent intent = null;
		// Parent category picks the detail screen: 1 and 4 open service detail, 3 course, 2 and 9
		// requirement, 5 question and 8 funding. Any other value opens nothing.
		if(dynamics.categoryParentId == 1){//服务类型
			intent = new Intent(getActivity(), ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", dynamics.id);
			startActivity(intent);
		}else if(dynamics.categoryParentId == 3) {//课程类型
			intent = new Intent(getActivity(), CourseDetailActivity.class);
			intent.putExtra("extra.service.id", dynamics.id);
			startActivity(intent);
		}else if(dynamics.categoryParentId == 2 || dynamics.categoryParentId == 9) {//需求
			intent = new Intent(getActivity(), RequirementDetailActivity.class);
			intent.putExtra("extra.requirement.id", dynamics.id);
			startActivity(intent);
		}else if(dynamics.categoryParentId == 5) {//答疑
			intent = new Intent(getActivity(), QuestionDetailActivityNew.class);
			intent.putExtra("extra.requirement.id", dynamics.id);
			startActivity(intent);
		}else if(dynamics.categoryParentId == 4) {//活动
			intent = new Intent(getActivity(), ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", dynamics.id);
			startActivity(intent);
		}else if(dynamics.categoryParentId == 8) {//融资
			intent = new Intent(getActivity(), FuningDetailActivity.class);
			intent.putExtra("extra.service.id", dynamics.id);
			startActivity(intent);
		}
	}

	@Override
	protected void reload() {

	}

	@Override
	protected void onHttpCacheData(URL url,String result){

	}

	@Override
	protected void onHttpSuccess(URL url,Object obj){
		// Dispatches on which request this reply answers; requests not listed here are ignored.
		switch(url){
			case GET_INDEX_HOME_PAGE:
				setViewData((NewHomeData)obj);
				break;
			case GET_HOME_DYMNICS_DATA:
				execGetList(obj);
				break;
			case GET_SCROLL_BAR_DATA:
				// The headline views are looked up on every reply, not in initView.
				mScrollTopBar = (ScrollTopBarView) view.findViewById(R.id.scrollBar_layout);
				categoryNameTv = (TextView) view.findViewById(R.id.category_name);
				scrollLayout = (LinearLayout) view.findViewById(R.id.scroll_ll);

				if(null != obj) {
					ScrollBarListInfo scrollBarListInfo = (ScrollBarListInfo) obj;
					// The arrays are rebuilt at the reply's size, so an earlier, longer list
					// leaves nothing behind.
					id = new long[scrollBarListInfo.mBarInfos.size()];
					categoryId = new long[scrollBarListInfo.mBarInfos.size()];
					arrCategoryName = new String[scrollBarListInfo.mBarInfos.size()];
					this.scroolBarList.clear();
					for (int i = 0; i < scrollBarListInfo.mBarInfos.size(); i++) {
						ScrollBarInfo scrollBarInfo = scrollBarListInfo.mBarInfos.get(i);
						id[i] = scrollBarInfo.id;
						categoryId[i] = scrollBarInfo.subCategoryId;
						arrCategoryName[i] = scrollBarInfo.categoryName;
						this.scroolBarList.add(scrollBarInfo.title);
					}

					// The bar receives titles plus the parallel arrays. Its callback sets the
					// label for the category of the item now showing: 4, 1, 3, 2, 5, 10 and 8 have
					// their own labels, and every other id, 9 included, gets 其他.
					mScrollTopBar.setContent(this.scroolBarList, this.id, this.categoryId, this.arrCategoryName,
							new ScrollTopBarView.CategoryNameListener() {
								@Override
								public void setCategoryName(long cagetoryId) {
									categoryNameTv.setText("");
									if (cagetoryId == 4L) {//活动
										categoryNameTv.setText("活动");
									} else if (cagetoryId == 1L) {//服务
										categoryNameTv.setText("服务");
									} else if (cagetoryId == 3L) {//课程
										categoryNameTv.setText("课程");
									} else if (cagetoryId == 2L) {//需求
										categoryNameTv.setText("需求");
									} else if (cagetoryId == 5L) {//答疑
										categoryNameTv.setText("问答");
									} else if (cagetoryId == 10L) {//人才
										categoryNameTv.setText("人才");
									} else if (cagetoryId == 8L) {//融资
										categoryNameTv.setText("融资");
									} else {
										categoryNameTv.setText("其他");
									}
								}
							});

					if (this.isFirstScrollJudge == true) {
						mScrollTopBar.beginScroll();
						this.isFirstScrollJudge = false;
					}

					// Reads the bar's current item when tapped, so the target follows whichever
					// headline is showing at that moment. Its category mapping matches
					// onItemClick, and an unmatched category opens nothing.
					scrollLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mScrollTopBar.getCurrCagetoryId() == 1L) {//服务
								Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
								intent.putExtra("extra.service.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							} else if (mScrollTopBar.getCurrCagetoryId() == 3L) {//课程
								Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
								intent.putExtra("extra.service.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							} else if (mScrollTopBar.getCurrCagetoryId() == 2L
									|| mScrollTopBar.getCurrCagetoryId() == 9L) {//需求
								Intent intent = new Intent(getActivity(), RequirementDetailActivity.class);
								intent.putExtra("extra.requirement.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							} else if (mScrollTopBar.getCurrCagetoryId() == 5L) {//答疑
								Intent intent = new Intent(getActivity(), QuestionDetailActivityNew.class);
								intent.putExtra("extra.requirement.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							} else if (mScrollTopBar.getCurrCagetoryId() == 4L) {//活动
								Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
								intent.putExtra("extra.service.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							} else if (mScrollTopBar.getCurrCagetoryId() == 8L) {//融资
								Intent intent = new Intent(getActivity(), FuningDetailActivity.class);
								intent.putExtra("extra.service.id", mScrollTopBar.getCurrId());
								startActivity(intent);
							}
						}
					});
				}
				break;
		}
	}

	private void execGetList(Object obj){
		// A null reply shows the empty layout and returns before any completion call or list
		// update.
		if(null == obj) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			return;
		}
		// With offset 0 and rows already present this is a pull refresh, so the refresh header is
		// closed. The very first load, when the adapter is empty, skips this call.
		if(mOffset==0 && mAdapter.getCount()!= 0) {
			mListView.onRefreshComplete();
		} else if (mOffset>0) {
			mListView.onLoadMoreComplete();
		}

		ResultData ret = (ResultData)obj;
		List<HomeDynamics> infoList = ret.dataList;
		if (null != infoList && infoList.size() > 0) {
			// Offset 0 replaces the whole list; any other offset appends the page.
			if(mOffset == 0){
				mAdapter.clearData();
				mAdapter.setDataAndNotify(infoList);
			} else {
				mAdapter.addDataAndNotify(infoList);
			}
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		
		// Load-more stays on while fewer rows are shown than the server total. With a total of 25,
		// pages at offsets 0, 10 and 20 bring the count to 25 and turn it off.
		mListView.setCanLoadMore(mAdapter.getCount()<ret.total);
		mListView.onLoadMoreInVisiable();
		// The final visibility depends on the row count alone. An empty page at offset 10 after 10
		// earlier rows first shows the empty layout, then switches back to the list here.
		if (mAdapter.getCount() > 0) {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	

	//通过分类名字获得id
	public long getCategoryIdByCategoryName(String categoryName,int categoryType){
		// Returns the id of the first session category with this name and parent id 1, or 0 when
		// none matches or the session has no list.
		long categoryId = 0;
		List<Category> mCategories = Session.getInstance().mCategories;
		if(mCategories!=null){
			for(Category category:mCategories){
				if(category.name.equals(categoryName) && category.parentId == 1L){
					categoryId = category.id;
					break;
				}
			}
		}
		return categoryId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls must use the same page name so the analytics pair them into one
		// page visit.
		MobclickAgent.onPageStart("HomePage"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePage");//统计页面
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to the first page so execGetList replaces the list instead of appending.
		mOffset = 0;
		request(true);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page of 10 before requesting it.
		mOffset = mOffset+10;
		request(true);
	}

	@Override
	public void onTabFragmentShow() {
		// Each time the tab is shown, the feed reloads from its first page.
		mOffset = 0;
		request(true);
	}

	@Override
	public void onTabFragmentResume() {
	}
}
