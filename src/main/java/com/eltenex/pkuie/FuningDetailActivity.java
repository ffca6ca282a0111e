/*
 * Shows the detail page for one funding item. It reads an id from the launching Intent, requests
 * the item's data, and when the reply arrives fills a banner, a price bar, a floating copy of that
 * bar, and three tabs built from inflated layouts. A background thread posts a message every
 * second to a main-thread Handler, which counts down the day, hour, minute and second fields,
 * redraws the remaining-time label, and greys out the buy buttons when time runs out. Buying goes
 * through login when needed, then an agreement dialog, then an order screen whose OK result opens
 * a success screen. Most handlers read mFuningInfo, which stays null until the detail reply has
 * been handled.
 */
package com.eltenex.pkuie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.IndicatorView;
import com.eltenex.lib.view.ScrollChangeView;
import com.eltenex.lib.view.viewflow.BannerView;
import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.adapter.CourseDetailPagerAdapter;
import com.eltenex.service.adapter.DetailFlowAdapter;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.utils.TxtReader;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.NumberProgressBar;
import com.eltenex.service.view.PagerSlidingTabStrip;
import com.eltenex.service.view.RoundProgressBarText;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered in setView as the scroll listener, so onScrollChanged can show or hide the floating
 * price bar; it is also the click listener for both buy buttons, handled in onClick.
 */
public class FuningDetailActivity extends BaseDetailActivity implements
		ScrollChangeView.OnScrollChangedListener {

	/**
	 * Holds the three inflated tab views and their titles, which are paired by array index.
	 */
	private CourseDetailPagerAdapter mPageAdapter;

	private FrameLayout mBannerLayout;
	private BannerView mBannerView;
	private IndicatorView mBannerIndicator;
	private TextView mBannerTextView;
	private ImageView mDefaultImageView;
	private DetailFlowAdapter mAdapter;
	private HomeBannerAdapter mBannerAdapter;
	private TextView mRemainPerson;
	private TextView mRemainDay;
	private TextView mPriceTextView;
	/**
	 * Copies of the price, stock and buy views inside mHidePriceLayout; every state change in this
	 * class is applied to both the main view and its copy.
	 */
	private TextView mHidePriceTextView;
	private TextView mStockNumTextView;
	private TextView mHideStockNumTextView;
	private Button mBuyButton;
	private Button mHideBuyButton;
	private TextView mProgressNumberTextView;
	private TextView mSupportNumberTextView;
	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs;

	/**
	 * Request codes that onActivityResult and onLoginSuccess match in their switch statements, so
	 * each value must stay distinct.
	 */
	private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 0x5000;
	private static final int REQUESTCODE_EDIT = 0x5001;
	private static final int REQUESTCODE_BUY_OR_EDIT_LOGIN = 0x5002;
	private static final int REQUESTCODE_BUY_OR_COMMIT = 0x5003;
	private static final int REQUESTCODE_PLAY = 0x5004;
	private static final int REQUESTCODE_UPDATE = 0x5005;

	/**
	 * Set true by a successful cancel-collect reply and false by a collect reply; backPressed
	 * reports it to the caller only when the page was opened from the collect list.
	 */
	private boolean mCollectCanceled = false;
	private boolean mFromCollectList = false;

	private ScrollChangeView mScrollView;

	private View mHidePriceLayout;
	private FrameLayout tabStrip;
	/**
	 * Scroll offset in pixels at which the floating price bar appears; onCreate loads it from a
	 * dimension resource.
	 */
	private int mImageHeight = 0;

	/**
	 * Id used by every detail request; it is 0 when the launching Intent has no such extra.
	 */
	private long mServiceID = 0;
	/**
	 * Null until a GET_FUNING_DETAIL_DATA reply succeeds; it is replaced on each reload, and the
	 * share, collect, buy and timer code all read it.
	 */
	private FuningInfo mFuningInfo = null;

	/**
	 * Relative image path that is appended to NEW_IMAGE_URL when sharing; it is null if the extra
	 * is absent.
	 */
	private String mServiceItemImageUrl = null;
	private List<Banner> mBannerList = null;

	// 以Banner为基准，设置控件
	private TextView mTitleTextView;
	private TextView mWatchNumberTextView;
	private TextView mServiceLabelTextView;
	private TextView mFinishedTextView;
	private NumberProgressBar mFinishBar;
	private RoundProgressBarText mPersonNumProgress;
	private RoundProgressBarText mRemainStockProgress;
	private RoundProgressBarText mCurrStockProgress;
	private TextView mMinSingleSaleCount;
	private TextView mMaxSingleSaleCount;
	private TextView mTotalMoneyTextView;
	private TextView mWorthTextView;
	private LinearLayout mProgressLayout;
	private LinearLayout mPersonLayout;
	private View mNoProgressView;
	private Button mNewProgressBt;
	private View mNoPersonView;

	/**
	 * Countdown parts. onHttpSuccess seeds them from endTime minus the current time on every
	 * detail reply, and computeTime then lowers them by one second per tick. mDay can go below
	 * zero, and the code reads that as closed.
	 */
	private long mDay = 0;
	private long mHour = 0;
	private long mMin = 0;
	private long mSecond = 0;

	private static final int MESSAGE_SEND_TIME_COUND_DOWN = 1;
	/**
	 * Cleared when the countdown reaches its last second and never set back, so a thread started
	 * by a later detail reply leaves its loop without posting.
	 */
	private boolean isRun = true;
	/**
	 * A countdown thread keeps running only while this field still points to it. Replacing the
	 * field in startRun, or nulling it in onDestroy, stops the old thread at its next check.
	 */
	private volatile Thread mTimeThread = null;
	/**
	 * Created by a field initializer on the main thread, so handleMessage runs on the UI thread,
	 * where the views can be changed.
	 */
	private Handler timeHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MESSAGE_SEND_TIME_COUND_DOWN:
				// Decrements first, so each tick shows the remaining time one second lower than
				// the previous tick.
				computeTime();
				if (!StringUtils.isEmpty(mFuningInfo.endTime)) {
					mRemainDay.setVisibility(View.VISIBLE);
					// True only when more than one day remains, and then only whole days are
					// shown; for example, 3 days 5 hours left gives mDay 3 and the label "剩余：3天".
					if (timeCompare(mFuningInfo.endTime, getCurrTime())) {
						mRemainDay.setText("剩余：" + mDay + "天");
					} else if (mDay < 0) {
						mRemainDay.setText("已截止");
					} else {
						// Under one day, leading zero units are dropped; for example, 0 h 5 m 9 s
						// shows "剩余：5分9秒" and 0 h 0 m 9 s shows "剩余：9秒".
						if (mHour == 0) {
							if (mMin == 0) {
								mRemainDay.setText("剩余：" + mSecond + "秒");
							} else {
								mRemainDay.setText("剩余：" + mMin + "分" + mSecond
										+ "秒");
							}
						} else {
							mRemainDay.setText("剩余：" + mHour + "时" + mMin + "分"
									+ mSecond + "秒");
						}
					}
				} else {
					mRemainDay.setVisibility(View.GONE);
				}
				// Reached at the last second, for example when the fields read 0, 0, 0, 1 after
				// the decrement. Clearing isRun ends the thread's loop, and both buttons are
				// greyed and made unclickable in the same way as the closed states in
				// setBuyButtonState.
				if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond <= 1) {
					isRun = false;
					mRemainDay.setVisibility(View.VISIBLE);
					mRemainDay.setText("已截止");
					mBuyButton.setVisibility(View.VISIBLE);
					mHideBuyButton.setVisibility(View.VISIBLE);
					mBuyButton.setTextSize(16);
					mHideBuyButton.setTextSize(16);
					// Removing the background drops the selector, so the button looks like plain
					// grey text.
					mBuyButton.setBackground(null);
					mHideBuyButton.setBackground(null);
					mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
					mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));

					mBuyButton.setClickable(false);
					mHideBuyButton.setClickable(false);

				}

				break;

			default:
				break;

			}
		}
	};
	private PreferenceUtils spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras must run before request because the request uses mServiceID. The layout must
		// be added before initView's findViewById calls, and those views must exist before the
		// reply fills them.
		spUtils = new PreferenceUtils(this);
		getExtras();
		mImageHeight = getResources().getDimensionPixelSize(
				R.dimen.service_image_detail_height);
		setTitleView();
		addContentView(R.layout.activity_funing_detail);
		initView();
		request();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed child screen is ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUESTCODE_LOGIN_FOR_COLLECT:
			handleCollect();
			break;

		case REQUESTCODE_EDIT:
			request();
			break;
		// After the order screen returns OK, opens the success screen. If the item carries hidden
		// info, it also passes a flag and stores it in preferences.
		case REQUESTCODE_BUY_OR_COMMIT:
			Intent intent=new Intent(this,PaySuccessActivity.class);
			if(!StringUtils.isEmpty(mFuningInfo.hideInfo)){
				intent.putExtra("extra.has.hide.info", true);
				spUtils.saveExtraHasHideInfo();
			}
			startActivity(intent);
			break;
		// Returned from NewProgressActivity; reloading makes the new progress entry appear in the
		// second tab.
		case REQUESTCODE_UPDATE:
			request();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);
		switch (requestCode) {
		// After a login started by a buy click, the buttons are recomputed because logged-in users
		// and owners get different button rules. The user must tap buy again to see the agreement.
		case REQUESTCODE_BUY_OR_EDIT_LOGIN:
			setBuyButtonText();
			setBuyButtonState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(int l, int t) {
		// For example, with mImageHeight at 500 px, the floating bar is hidden at t = 499 and
		// shown from t = 500.
		mHidePriceLayout
				.setVisibility(t >= mImageHeight ? View.VISIBLE : View.GONE);
	}

	/***
	 * 设置头部
	 */
	private void setTitleView() {
		// Sets up the title bar with back, collect and share actions. The collect and share
		// handlers read mFuningInfo; onHttpSuccess enables these buttons once the detail has
		// arrived.
		addImageButtonTitleViewWithBack(R.string.funing_detail,
				R.drawable.topbar_collect_icon_selector,
				R.drawable.topbar_share_icon_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backPressed();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLogin()) {
							// 已登录
							handleCollect();
						} else {
							// 未登录
							Intent intent = new Intent(
									FuningDetailActivity.this,
									LoginActivity.class);
							startActivityForResult(intent,
									REQUESTCODE_LOGIN_FOR_COLLECT);
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the item id, name, full image URL, owner name and price to the
						// base class's share window.
						showShareWindow(8,
								mFuningInfo.id,
								mFuningInfo.name,
								URL.NEW_IMAGE_URL.getUrl()
										+ mServiceItemImageUrl,
								mFuningInfo.userInfo.name, mFuningInfo.price);
					}
				});
	}

	private void backPressed() {
		// The cancel result is set only when the page came from the collect list and the most
		// recent collect reply was a cancel.
		if (mFromCollectList && mCollectCanceled) {
			Intent intent = new Intent();
			intent.putExtra("extra.cancel.collect", mCollectCanceled);
			setResult(RESULT_OK, intent);
		}
		finishWithAnimation();
	}

	/**
	 * 处理收藏
	 */
	private void handleCollect() {
		// Sends the opposite of the current collect flag; the reply updates the flag in
		// onHttpSuccess.
		if (mFuningInfo.isCollect()) {
			// 取消收藏
			httpRequest(RequestFactory.cancelCollectService(mFuningInfo.id),
					false);
		} else {
			// 收藏
			httpRequest(RequestFactory.collectService(mFuningInfo.id), false);
		}
	}

	/**
	 * 获取Intent的Extra参数
	 */
	private void getExtras() {
		Intent intent = getIntent();
		mServiceID = intent.getLongExtra("extra.service.id", 0);
		mServiceItemImageUrl = intent
				.getStringExtra("extra.service.item.image.url");// 跟随群筹列表过来的图片地址
		mFromCollectList = intent.getBooleanExtra("extra.from.collect.list",
				false);
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// Only looks up views and builds the tabs; no data is shown until setView runs.
		mScrollView = (ScrollChangeView) findViewById(R.id.scrollview);

		mBannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
		mBannerView = (BannerView) findViewById(R.id.banner_view);
		mBannerIndicator = (IndicatorView) findViewById(R.id.banner_indicator);
		mBannerTextView = (TextView) findViewById(R.id.banner_text);

		mDefaultImageView = (ImageView) findViewById(R.id.default_image);

		/**
		 * 中间部分：标题，截止时间，价格，操作button
		 * */
		mRemainDay = (TextView) findViewById(R.id.tv_remain_day);
		mRemainPerson = (TextView) findViewById(R.id.tv_remain_person);
		mPriceTextView = (TextView) findViewById(R.id.price);
		mStockNumTextView = (TextView) findViewById(R.id.stock_num);
		mBuyButton = (Button) findViewById(R.id.buy);

		// Activity-level lookups of price, stock_num and buy return whichever match comes first in
		// the layout, while these lookups through mHidePriceLayout return the copies inside it.
		mHidePriceLayout = findViewById(R.id.price_hide_layout);
		mHidePriceTextView = (TextView) mHidePriceLayout
				.findViewById(R.id.price);
		mHideStockNumTextView = (TextView) mHidePriceLayout
				.findViewById(R.id.stock_num);
		mHideBuyButton = (Button) mHidePriceLayout.findViewById(R.id.buy);

		tabStrip = (FrameLayout) findViewById(R.id.tabStrip);
		mProgressNumberTextView = (TextView) findViewById(R.id.progress_number);
		mSupportNumberTextView = (TextView) findViewById(R.id.support_number);

		// Both buttons start with the same selector, and the closed states in setBuyButtonState
		// remove it.
		mBuyButton.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
		mHideBuyButton
				.setBackgroundResource(R.drawable.course_detail_buy_button_selector);

		/**
		 * ViewPager
		 * */

		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The tabs are inflated without a parent and handed to the pager adapter. Their child
		// views are looked up through each tab view rather than the activity, because the activity
		// lookup cannot see them until the pager attaches them.
		final View tab1 = getLayoutInflater().inflate(
				R.layout.activity_funing_detail_tab1, null);
		final View tab2 = getLayoutInflater().inflate(
				R.layout.activity_funing_detail_tab2, null);
		final View tab3 = getLayoutInflater().inflate(
				R.layout.activity_funing_detail_tab3, null);

		View[] views = new View[] { tab1, tab2, tab3 };
		String[] titles = new String[] {
				getString(R.string.funing_detail_tab_1),
				getString(R.string.funing_detail_tab_2),
				getString(R.string.funing_detail_tab_3) };

		mPageAdapter = new CourseDetailPagerAdapter(views, titles);
		mPager.setAdapter(mPageAdapter);
		mTabs.setViewPager(mPager);

		// Base-class helpers set up the shared person, voice, description and comment sections
		// inside the first tab, which setView later fills.
		initPersonView(tab1);
		initVoiceView(tab1);
		initDescriptionView(tab1);
		mServiceLabelTextView = (TextView) tab1
				.findViewById(R.id.service_provider_label);

		// 以Banner为基准设置控件
		mTitleTextView = (TextView) tab1.findViewById(R.id.title);
		mWatchNumberTextView = (TextView) tab1.findViewById(R.id.watch_number);
		mWorthTextView = (TextView) tab1.findViewById(R.id.worth_money);
		mTotalMoneyTextView = (TextView) tab1.findViewById(R.id.total_money);
		mFinishedTextView = (TextView) tab1.findViewById(R.id.finished);
		mMinSingleSaleCount = (TextView) tab1.findViewById(R.id.min_stock);
		mMaxSingleSaleCount = (TextView) tab1.findViewById(R.id.max_stock);
		mFinishBar = (NumberProgressBar) tab1
				.findViewById(R.id.progressbar_finish);
		mPersonNumProgress = (RoundProgressBarText) tab1
				.findViewById(R.id.progress_person);
		mRemainStockProgress = (RoundProgressBarText) tab1
				.findViewById(R.id.progress_remain_stock);
		mCurrStockProgress = (RoundProgressBarText) tab1
				.findViewById(R.id.progress_curr_stock);

		initCommentView(tab1);

		// 第二个Tab
		mProgressLayout = (LinearLayout) tab2.findViewById(R.id.progress_layout);
		mNoProgressView = tab2.findViewById(R.id.no_progress_label);
		mNewProgressBt = (Button) tab2.findViewById(R.id.bt_new_progress);

		// 第三个Tab
		mPersonLayout = (LinearLayout) tab3.findViewById(R.id.person_layout);
		mNoPersonView = tab3.findViewById(R.id.no_person_label);

	}

	/**
	 * show数据
	 */
	private void setView() {
		// Requires mFuningInfo. Only the logged-in owner gets the add-progress button, which opens
		// NewProgressActivity with REQUESTCODE_UPDATE so that the page reloads on return.
		if (isLogin() && isSameUser(mFuningInfo.userInfo)) {
			mNewProgressBt.setVisibility(View.VISIBLE);
			mNewProgressBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FuningDetailActivity.this,
							NewProgressActivity.class);
					intent.putExtra("extra.service.id", mFuningInfo.id);
					startActivityForResult(intent, REQUESTCODE_UPDATE);

				}
			});
		} else {
			mNewProgressBt.setVisibility(View.GONE);
		}
		// The scroll listener is attached here, after the data is shown, and is set again on each
		// reload.
		mScrollView.setOnScrollChangedListener(FuningDetailActivity.this);

		// Remaining places are totalBuyer minus buyerNum; for example, 50 − 12 shows 38.
		mRemainPerson.setText(getString(
				R.string.new_funing_listitem_person,
				mFuningInfo.totalBuyer - mFuningInfo.buyerNum));
		// 设置标题栏右一按钮和View
		setTitleRightFirstButtonSelected(mFuningInfo.isCollect());
		// 设置Banner栏
		if (mFuningInfo.imgUrls != null && mFuningInfo.imgUrls.length != 0) {
			mDefaultImageView.setVisibility(View.GONE);
			
			mAdapter = new DetailFlowAdapter(this, mFuningInfo.imgUrls, 1);
			mBannerView.setAdapter(mAdapter);
			mBannerView.setSideBuffer(mFuningInfo.imgUrls.length);
			mBannerView.setSelection(0);
			mAdapter.setOnDetailFlowItemClickListener(new DetailFlowAdapter.OnDetailFlowItemClickListener() {

				@Override
				public void onDetailFlowItemClick(int pos) {
					Intent intent = new Intent(FuningDetailActivity.this,
							ImageFlowActivity.class);
					intent.putExtra("extra.image.url.array",
							mFuningInfo.imgUrls);
					startActivity(intent);
				}
			});
			// With two or more images, the flow auto-advances every 4.5 s, starting from position
			// 1000. The indicator dot is the position modulo the image count, so with 3 images,
			// position 1000 checks dot 1.
			if (mFuningInfo.imgUrls.length > 1) {
				mBannerIndicator.setVisibility(View.VISIBLE);
				mBannerIndicator.setDrawable(R.drawable.banner_point_normal,
						R.drawable.banner_point_checked,
						mFuningInfo.imgUrls.length);
				mBannerView.setDelayMillis(4500);
				mBannerView.setSelection(1000);
				mBannerView.startAutoFlow();
				mBannerView
						.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

							@Override
							public void onSwitched(View view, int position) {
								mBannerIndicator.setChecked(position
										% mFuningInfo.imgUrls.length);
							}
						});
			} else {
				mBannerIndicator.setVisibility(View.GONE);
			}
		} else {
			// With no images, only the default picture is shown.
			mDefaultImageView.setVisibility(View.VISIBLE);
			mDefaultImageView.setBackground(getResources().getDrawable(
					R.drawable.ic_funing_detail_default));
		}

		// 设置群筹基本信息栏:title,time,money...
		// 剩余股数隐藏不显示
		mStockNumTextView.setVisibility(View.GONE);
		mHideStockNumTextView.setVisibility(View.GONE);

		mStockNumTextView.setText("剩余股数："
				+ (mFuningInfo.totalBuyNum - mFuningInfo.soldNum));
		mHideStockNumTextView.setText("剩余股数："
				+ (mFuningInfo.totalBuyNum - mFuningInfo.soldNum));

		mPriceTextView.getPaint().setFakeBoldText(true);

		// The price is cast to int, so 99.9 shows as 99. Everything after the first character of
		// the string is drawn at 90% size, and the same span object is set on both price views.
		SpannableString spanString = new SpannableString(
				getString(R.string.rmb) + (int) mFuningInfo.price);
		spanString.setSpan(new RelativeSizeSpan(0.9f), 1, spanString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPriceTextView.setText(spanString);
		mHidePriceTextView.getPaint().setFakeBoldText(true);

		mHidePriceTextView.setText(spanString);

		setBuyButtonText();
		setBuyButtonState();

		/**
		 * 以下设置除Banner外的部分
		 */

		mTitleTextView.setText(mFuningInfo.name);
		mPersonNumProgress.setText(mFuningInfo.realViewCount + "人");
		mPersonNumProgress.setProgress(100);

		mRemainStockProgress.setText((mFuningInfo.totalBuyNum - mFuningInfo.soldNum)
				+ "股");
		// Percent left is rounded to one decimal by formatting and then parsing; for example, a
		// total of 300 with 100 sold gives 66.666…, then "66.7", then 66.7. Locale.US keeps the
		// decimal point as "." so parseDouble accepts it.
		DecimalFormat stockProgressFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		mRemainStockProgress
				.setProgress(Double.parseDouble(stockProgressFormat
						.format((double) (mFuningInfo.totalBuyNum - mFuningInfo.soldNum)
								/ mFuningInfo.totalBuyNum * 100)));
		mCurrStockProgress.setText(mFuningInfo.currStock + "股");

		// Uses the same one-decimal rounding for the current stock percentage.
		DecimalFormat stockCurrProgressFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		mCurrStockProgress.setProgress(Double
				.parseDouble(stockCurrProgressFormat.format(mFuningInfo.currStock / mFuningInfo.totalBuyNum * 100.0) ));

		mTotalMoneyTextView.setText("发售股值：" + mFuningInfo.totalMoney + "元");

		mWorthTextView.setText("项目价值：" + mFuningInfo.worth + "元");
		// A limit of 0 hides its line instead of showing "0股".
		if (mFuningInfo.minSingleSaleCount != 0) {
			mMinSingleSaleCount.setText("单次最低购买："
					+ mFuningInfo.minSingleSaleCount + "股");
		} else {
			mMinSingleSaleCount.setVisibility(View.GONE);
		}
		if (mFuningInfo.maxSingleSaleCount != 0) {
			mMaxSingleSaleCount.setText("单次最多购买："
					+ mFuningInfo.maxSingleSaleCount + "股");
		} else {
			mMaxSingleSaleCount.setVisibility(View.GONE);
		}
		mFinishedTextView.setText("已完成： " + mFuningInfo.completeTotalMoney
				+ "元");

		// completeRate is a numeric string holding a fraction; for example, "0.456" becomes 45.6.
		// Double.parseDouble throws if the string is null or not a number.
		DecimalFormat finishProgressFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		mFinishBar.setProgress(Double.parseDouble(finishProgressFormat
				.format(Double.parseDouble(mFuningInfo.completeRate) * 100)));

		mServiceLabelTextView.setText(R.string.funing_provider_label);
		setPersonViewData(mFuningInfo.userInfo);
		setDescriptionViewData(mFuningInfo.describe,false);
		mDescriptionLabelTextView.setText(R.string.funing_description_label);

	}

	/**
	 * Rebuilds the second tab from progressList. It shows a count badge, the entry rows, and a
	 * delete button on each row when the logged-in user is the owner; an empty or null list shows
	 * the empty label instead.
	 */
	private void setProgressListView() {

		if (mFuningInfo.progressList != null
				&& !mFuningInfo.progressList.isEmpty()) {
			if (mFuningInfo.progressList.size() != 0) {
				mProgressNumberTextView.setVisibility(View.VISIBLE);
				mProgressNumberTextView.setText(mFuningInfo.progressList.size()
						+ "");
			}
			mProgressLayout.setVisibility(View.VISIBLE);
			mNoProgressView.setVisibility(View.GONE);
			mProgressLayout.removeAllViews();
			for (int i = 0; i < mFuningInfo.progressList.size(); i++) {

				final FuningInfo.FuningProgress progress = mFuningInfo.progressList
						.get(i);

				View view = getLayoutInflater().inflate(
						R.layout.listview_item_funing_tab2_time, null);
				TextView mDate = (TextView) view.findViewById(R.id.show_time);
				TextView mContent = (TextView) view.findViewById(R.id.title);
				LinearLayout mImgLayout = (LinearLayout) view
						.findViewById(R.id.image_ll);
				ImageView imageView1 = (ImageView) view
						.findViewById(R.id.image_view1);
				ImageView imageView2 = (ImageView) view
						.findViewById(R.id.image_view2);
				ImageView imageView3 = (ImageView) view
						.findViewById(R.id.image_view3);
				Button mDeletaBt = (Button) view.findViewById(R.id.bt_delete);
				mDeletaBt.setVisibility(View.GONE);
				mDate.setText(progress.progressDate);
				mContent.setText(progress.progressContent);
				if (isLogin() && isSameUser(mFuningInfo.userInfo)) {
					mDeletaBt.setVisibility(View.VISIBLE);
					mDeletaBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The progress entry is final, so each row's listener deletes its own
							// entry by id.
							setDeleteProgressDialog(progress.progressId);
						}
					});
				}

				if (progress.progressImgList == null
						|| progress.progressImgList.size() == 0) {
					mImgLayout.setVisibility(View.GONE);
				} else {
					// The listener captures the array before it is filled; the loop below fills it
					// before any click can happen, and the image viewer gets every URL.
					final String imageUrl[] = new String[progress.progressImgList
							.size()];
					mImgLayout.setVisibility(View.VISIBLE);
					mImgLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									FuningDetailActivity.this,
									ImageFlowActivity.class);
							intent.putExtra("extra.image.url.array", imageUrl);
							startActivity(intent);
						}
					});
					for (int j = 0; j < progress.progressImgList.size(); j++) {
						FuningInfo.FuningProgress.FuningProgressImg imgList = progress.progressImgList
								.get(j);
						imageUrl[j] = imgList.picUrls;
					}
					// Only the first three images get thumbnails; a fourth or later image appears
					// only in the viewer.
					if (imageUrl.length == 1) {
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[0]
										+ "@200w", imageView1,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
					}
					if (imageUrl.length == 2) {
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[0]
										+ "@200w", imageView1,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[1]
										+ "@200w", imageView2,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
					}
					if (imageUrl.length >= 3) {
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[0]
										+ "@200w", imageView1,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[1]
										+ "@200w", imageView2,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
						ImageUtils.displayImage(
								this,
								URL.NEW_IMAGE_URL.getUrl() + imageUrl[2]
										+ "@200w", imageView3,
								R.drawable.ic_funing_list_default,
								R.drawable.ic_funing_list_default);
					}
				}

				// Each row spans the full width and takes its own height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mProgressLayout.addView(view, params);
			}

		} else {
			mProgressLayout.setVisibility(View.GONE);
			mNoProgressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the third tab from personList, with a count badge and one row per supporter; an
	 * empty or null list shows the empty label instead.
	 */
	private void setPersonListView() {
		if (mFuningInfo.personList != null && !mFuningInfo.personList.isEmpty()) {
			if (mFuningInfo.personList.size() != 0) {
				mSupportNumberTextView.setVisibility(View.VISIBLE);
				mSupportNumberTextView.setText(mFuningInfo.personList.size()
						+ "");
			}
			mPersonLayout.setVisibility(View.VISIBLE);
			mNoPersonView.setVisibility(View.GONE);
			mPersonLayout.removeAllViews();

			for (int i = 0; i < mFuningInfo.personList.size(); i++) {
				FuningInfo.FuningPerson person = mFuningInfo.personList.get(i);
				View view = getLayoutInflater().inflate(
						R.layout.listview_item_funing_tab3_person, null);
				CircleImageView mHeadImg = (CircleImageView) view
						.findViewById(R.id.user_image);
				TextView mName = (TextView) view.findViewById(R.id.user_name);
				TextView mMoney = (TextView) view.findViewById(R.id.uesr_money);
				// An empty head path falls back to the default user icon instead of requesting a
				// bare base URL.
				if (!StringUtils.isEmpty(person.personHeadUrl)) {
					ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl()
							+ person.personHeadUrl, mHeadImg, 0, 0);
				} else {
					mHeadImg.setImageResource(R.drawable.user_icon_unknow_default);
				}
				mName.setText(person.personName);
				mMoney.setText(getString(R.string.funing_person_money_label,
						person.personPrice));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mPersonLayout.addView(view, params);
			}

		} else {
			mPersonLayout.setVisibility(View.GONE);
			mNoPersonView.setVisibility(View.VISIBLE);
		}

	}

	private void setBuyButtonText() {
		// INVISIBLE hides the owner's buttons but keeps their space in the layout.
		if (isLogin() && isSameUser(mFuningInfo.userInfo)) {
			mBuyButton.setVisibility(View.INVISIBLE);
			mHideBuyButton.setVisibility(View.INVISIBLE);
		} else {
			mBuyButton.setText(R.string.new_funing_text);
			mHideBuyButton.setText(R.string.new_funing_text);
		}
	}

	/**
	 * When logged in, a full person count takes precedence over a finished state, and only the
	 * remaining case gets a click listener. When logged out, a negative mDay disables the
	 * buttons, and otherwise they get the click listener.
	 */
	private void setBuyButtonState() {
		if (isLogin()) {
			if (mFuningInfo.isPersonOff()) {
				mBuyButton.setText("名额已满");
				mHideBuyButton.setText("名额已满");

				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setTextSize(16);
				mHideBuyButton.setTextSize(16);
				mBuyButton.setBackground(null);
				mHideBuyButton.setBackground(null);
				mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mBuyButton.setClickable(false);
				mHideBuyButton.setClickable(false);
			} else if (mFuningInfo.isFinished()) {
				mBuyButton.setText("已截止");
				mHideBuyButton.setText("已截止");
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setTextSize(16);
				mHideBuyButton.setTextSize(16);
				mBuyButton.setBackground(null);
				mHideBuyButton.setBackground(null);
				mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mBuyButton.setClickable(false);
				mHideBuyButton.setClickable(false);
			} else {
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setOnClickListener(this);
				mHideBuyButton.setOnClickListener(this);
			}
		} else {
			// Logged-out users are judged only by the countdown: a negative mDay means the end
			// time has passed.
			if (mDay < 0) {
				mBuyButton.setText("已截止");
				mHideBuyButton.setText("已截止");
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setTextSize(16);
				mHideBuyButton.setTextSize(16);
				mBuyButton.setBackground(null);
				mHideBuyButton.setBackground(null);
				mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mBuyButton.setClickable(false);
				mHideBuyButton.setClickable(false);
			} else {
				mBuyButton.setOnClickListener(this);
				mHideBuyButton.setOnClickListener(this);
			}
		}

		// Applied after all the branches above, so the owner's buttons stay hidden whatever state
		// was just set.
		if (isLogin() && isSameUser(mFuningInfo.userInfo)) {
			mBuyButton.setVisibility(View.INVISIBLE);
			mHideBuyButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores white text, the selector background and this activity as click listener, undoing
	 * the greyed look.
	 */
	private void setButtonEnabled(Button button) {
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
		button.setOnClickListener(this);
	}

	/**
	 * Hides the content until the reply arrives; onHttpSuccess handles it under
	 * GET_FUNING_DETAIL_DATA.
	 */
	protected void request() {
		hideContentView();
		httpRequest(RequestFactory.getFuningDetailData(mServiceID));
	}

	/**
	 * Sends the whole FuningInfo to the order screen; its OK result is handled under
	 * REQUESTCODE_BUY_OR_COMMIT.
	 */
	private void startOrderSubmitActivity() {
		Intent intent = new Intent(this, OrderSubmitActivity.class);
		intent.putExtra("extra.funing.info", mFuningInfo);
		startActivityForResult(intent, REQUESTCODE_BUY_OR_COMMIT);
	}

	/**
	 * 点击购买按钮，进入订单提交页
	 * 
	 */
	private void onBuyClick() {
		startOrderSubmitActivity();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy:
			if (isLogin()) {
				setDialog();
			} else {
				startActivityWithLogin(REQUESTCODE_BUY_OR_EDIT_LOGIN);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int getDetailType() {
		return 4096;
	}

	@Override
	protected void onHttpSuccess(URL url, Object result) {
		super.onHttpSuccess(url, result);
		switch (url) {
		// Marks the item as collected, clears mCollectCanceled, and re-enables the title button.
		case COLLECT_SERVICE:
			mCollectCanceled = false;
			UIUtils.showToast(R.string.service_collect_success);
			mFuningInfo.setCollect(true);
			setTitleRightFirstButtonSelected(true);
			setTitleRightFirstButtonEnabled(true);
			break;

		case CANCEL_COLLECT_SERVICE:
			// A false result leaves the collect state unchanged. On success, the updated info is
			// also placed in the launching Intent and returned as the result.
			if ((Boolean) result) {
				mCollectCanceled = true;
				UIUtils.showToast(R.string.service_cancel_collect_success);
				mFuningInfo.setCollect(false);
				setTitleRightFirstButtonSelected(false);
				setTitleRightFirstButtonEnabled(true);

				Intent intent = getIntent();
				intent.putExtra("extra.service.info", mFuningInfo);
				setResult(RESULT_OK, intent);
			}
			break;

		// The countdown is seeded before setView because setBuyButtonState reads mDay for
		// logged-out users. startRun comes last, after the views are filled, and each reply starts
		// a new thread that replaces the old one.
		case GET_FUNING_DETAIL_DATA:
			if (result != null) {
				mFuningInfo = (FuningInfo) result;
				setTitleRightFirstButtonEnabled(true);
				setTitleRightSecondButtonEnabled(true);
				mDay = timeLiveRediuseDay(mFuningInfo);
				mHour = timeLiveRediuseHour(mFuningInfo);
				mMin = timeLiveRediuseMinutes(mFuningInfo);
				mSecond = timeLiveRediuseSecond(mFuningInfo);
				showContentView();
				setView();

				mProgressLayout.removeAllViews();
				setProgressListView();
				setPersonListView();

				startRun();

			} else {
				showNoDataView();
			}
			break;
		case DELETE_FUNING_PROGRESS:
			// After a successful delete, the page reloads so the removed entry disappears.
			if ((Boolean) result) {
				UIUtils.showToast(R.string.new_funing_progress_delete);
				request();
			}
			break;

		default:
			break;
		}
	}

	protected void requestEdit() {
		hideContentView();
		httpRequest(RequestFactory.getServiceByID(mServiceID));
	}

	/**
	 * Returning to the page scrolls back to the top and reloads it; that reload also starts a new
	 * countdown thread.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mScrollView.scrollTo(0, 0);
		request();
	}

	@Override
	protected void onDestroy() {
		// Nulling the field ends the thread's loop, and removing pending ticks stops the handler
		// from changing views after destruction.
		mTimeThread = null;
		timeHandler.removeMessages(MESSAGE_SEND_TIME_COUND_DOWN);
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the first time is more than 86,400,000 ms (one day) after the second.
	 * For example, 2 days later gives true and 23 hours later gives false; a parse failure also
	 * gives false.
	 */
	private Boolean timeCompare(String startTime, String endTime) {
		// Uses the same pattern and default time zone as getCurrTime, so both strings parse the
		// same way.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1;
		try {
			date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			if (24 * 3600 * 1000 < date1.getTime() - date2.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the first time minus the second in milliseconds, with negative differences clamped
	 * to 0; a parse failure also returns 0.
	 */
	private long timeLiveLong(String startTime, String endTime) {
		long liveTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1;
		try {
			date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			if (date1.getTime() - date2.getTime() >= 0) {
				liveTime = date1.getTime() - date2.getTime();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return liveTime;
	}

	/**
	 * Splits the remaining milliseconds into parts. For example, 90,061,000 ms gives 1 day; the
	 * remainder 3,661,000 gives 1 hour; 90,061,000 % 3,600,000 = 61,000 gives 1 minute; and
	 * 90,061,000 % 60,000 = 1,000 gives 1 second.
	 */
	private long timeLiveRediuseDay(FuningInfo fundingInfo) {
		if (!StringUtils.isEmpty(fundingInfo.endTime)) {
			return timeLiveLong(fundingInfo.endTime, getCurrTime())
					/ (24 * 3600 * 1000);
		}
		return 0;
	}

	private long timeLiveRediuseHour(FuningInfo fundingInfo) {
		if (!StringUtils.isEmpty(fundingInfo.endTime)) {
			return timeLiveLong(fundingInfo.endTime, getCurrTime())
					% (24 * 3600 * 1000) / (3600 * 1000);
		}
		return 0;
	}

	private long timeLiveRediuseMinutes(FuningInfo fundingInfo) {

		if (!StringUtils.isEmpty(fundingInfo.endTime)) {
			return timeLiveLong(fundingInfo.endTime, getCurrTime())
					% (3600 * 1000) / (60 * 1000);
		}
		return 0;
	}

	private long timeLiveRediuseSecond(FuningInfo fundingInfo) {
		if (!StringUtils.isEmpty(fundingInfo.endTime)) {
			return timeLiveLong(fundingInfo.endTime, getCurrTime())
					% (60 * 1000) / 1000;
		}
		return 0;
	}

	/**
	 * Posts a countdown message every second until isRun is false. Each call starts a new
	 * thread that replaces the previous one, and it shares the flag and handler.
	 */
	private void startRun() {

		mTimeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// A thread that is no longer mTimeThread leaves the loop. Exceptions, including an
				// interrupted sleep, are printed and the loop goes on.
				while (isRun && mTimeThread == Thread.currentThread()) {
					try {
						Thread.sleep(1000);
						// Checked again after the sleep so that a thread replaced during the sleep
						// posts no extra tick.
						if (mTimeThread != Thread.currentThread()) {
							break;
						}
						Message message = Message.obtain();
						message.what = MESSAGE_SEND_TIME_COUND_DOWN;
						timeHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
		mTimeThread.start();
	}

	/**
	 * Borrows from the next larger unit; for example, 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s.
	 * Days are not clamped, so they can fall below zero.
	 */
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour = mHour - 1;
				if (mHour < 0) {
					mHour = 23;
					mDay = mDay - 1;
				}
			}
		}
	}

	/**
	 * Formats the current time with the same pattern the parsers use, in the default time zone.
	 */
	private String getCurrTime() {
		// 获取系统的日期
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		String currTime = format.format(date);
		return currTime;
	}

	/**
	 * Shows the purchase agreement, read from a raw resource, in a dialog sized at 80% of the
	 * screen width and 60% of its height. Because the dialog is not cancelable, only its two
	 * buttons close it; confirming opens the order screen.
	 */
	private void setDialog() {
		final Dialog dialog = new Dialog(FuningDetailActivity.this,
				R.style.no_title_dialog);
		View view = LayoutInflater.from(FuningDetailActivity.this).inflate(
				R.layout.publish_funing_deal, null);
		TextView payResultTitle = (TextView) view.findViewById(R.id.pay_title);
		TextView payResultMsg = (TextView) view.findViewById(R.id.pay_result);
		TextView payResultSure = (TextView) view.findViewById(R.id.pay_sure);
		TextView payResultCancle = (TextView) view.findViewById(R.id.pay_cancle);
		int width = DeviceUtils.getScreenWidth(FuningDetailActivity.this);
		int height = DeviceUtils.getScreenHeight(FuningDetailActivity.this);

		dialog.setContentView(view, new ViewGroup.LayoutParams(width * 4 / 5, height * 3 / 5));
		dialog.setCancelable(false);
		dialog.show();
		payResultTitle.setText("购买协议");
		InputStream inputStream = getResources().openRawResource(R.raw.buy);
		String content = TxtReader.getString(inputStream);
		payResultMsg.setText(content);

		payResultSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startOrderSubmitActivity();
			}
		});
		payResultCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		
	}
	
	
	/**
	 * Reuses the agreement layout at one fifth of the screen height to confirm a deletion.
	 * Confirming sends the delete request, and its reply is handled under DELETE_FUNING_PROGRESS,
	 * which reloads the page.
	 */
	private void setDeleteProgressDialog(final long id) {
		final Dialog dialog = new Dialog(FuningDetailActivity.this,
				R.style.no_title_dialog);
		View view = LayoutInflater.from(FuningDetailActivity.this).inflate(
				R.layout.publish_funing_deal, null);
		TextView payResultTitle = (TextView) view.findViewById(R.id.pay_title);
		TextView payResultMsg = (TextView) view.findViewById(R.id.pay_result);
		TextView payResultSure = (TextView) view.findViewById(R.id.pay_sure);
		TextView payResultCancle = (TextView) view.findViewById(R.id.pay_cancle);
		int width = DeviceUtils.getScreenWidth(FuningDetailActivity.this);
		int height = DeviceUtils.getScreenHeight(FuningDetailActivity.this);

		dialog.setContentView(view, new ViewGroup.LayoutParams(width * 4 / 5, height * 1 / 5));
		dialog.setCancelable(false);
		dialog.show();
		payResultTitle.setText("删除进度");
		payResultMsg.setText("是否删除本条进度？");
		payResultSure.setText("是");
		payResultCancle.setText("否");
		
		payResultSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				httpRequest(RequestFactory.deleteFuningProgress(id),true);
			}
		});
		payResultCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
	}

}
