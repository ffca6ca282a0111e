/*
 * Shows one course's detail screen: it loads the course by id, then fills a header (intro video,
 * image carousel or default image), three tab pages with course info, a chapter list and linked
 * requirements, and a price bar with a buy button. Loading runs from request() to
 * onHttpSuccess(GET_SERVICE_BY_ID), which stores mServiceInfo and then calls setView,
 * setmChapterView and setmRequirementView in that order; nearly every later step reads
 * mServiceInfo, so nothing may run before that first response. Chapter clicks set mCurrChapter and
 * call getVideoID, and the response plays the stream through setVideoView into two players: the
 * main one in the header and a small hidden one that takes over while the header is scrolled out
 * of view. Login, ordering and editing come back through request codes handled in onActivityResult
 * and onLoginSuccess. For live courses a background thread ticks once per second and a handler
 * rewrites both buy buttons as a countdown.
 */
package com.eltenex.pkuie;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.lib.view.ScrollChangeView;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.base.BaseNetActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.CourseDetailPagerAdapter;
import com.eltenex.service.adapter.DetailFlowAdapter;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.Video;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.FastClickUtil;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.view.BannerGalleryView;
import com.eltenex.service.view.PagerSlidingTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener to hand video playback between the header player and the small
 * player, and serves as the click listener for both buy buttons through onClick.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CourseDetailActivity extends BaseDetailActivity implements ScrollChangeView.OnScrollChangedListener, HomeBannerAdapter.OnBannerClickListener {

	// Request codes for startActivityForResult; each value is distinct so results can be routed.
	// Collect login results retry handleCollect once the user is logged in.
	private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 0x5000;
	private static final int REQUESTCODE_EDIT = 0x5001;
	// Passed to startActivityWithLogin and answered in onLoginSuccess rather than in
	// onActivityResult.
	private static final int REQUESTCODE_BUY_OR_EDIT_LOGIN = 0x5002;// 登陆后定义接口
	// Returned from the order form; on RESULT_OK the pay-success screen opens.
	private static final int REQUESTCODE_BUY_OR_COMMIT = 0x5003;
	// Used when a chapter needs login first; the chapter is kept in mCurrChapter so that its video
	// can be fetched after the login returns.
	private static final int REQUESTCODE_PLAY = 0x5004;

	// Set when an un-collect succeeds during this visit and cleared by a later collect; together
	// with mFromCollectList it decides whether backPressed reports the removal to the caller.
	private boolean mCollectCanceled = false;
	private boolean mFromCollectList = false;

	// Header image height in pixels; onScrollChanged treats a scroll offset above it as the header
	// being out of view.
	private int mImageHeight = 0;

	// Course id from the intent extra, 0 when absent; every detail request sends it.
	private long mServiceID = 0;
	// Course loaded by GET_SERVICE_BY_ID; null until that response arrives, and most handlers
	// dereference it without a check.
	private ServiceInfo mServiceInfo = null;
	// Relative image path from the caller; it is prefixed with NEW_IMAGE_URL both for the default
	// header image and for the share card.
	private String mServiceItemImageUrl = null;

	private ViewPager mPager; // 声明ViewPager
	private PagerSlidingTabStrip mTabs;
	private CourseDetailPagerAdapter mPageAdapter; // 声明PageAdapter
	private DetailFlowAdapter mAdapter;
	private ScrollChangeView mScrollView;

	private ImageView mDefaultImageView; // 图片
	private FrameLayout mBannerLayout; // 广告条
	private BannerGalleryView gallery;
	private LinearLayout ovalLayout;
	private TextView mBannerTextView;
	private TextView mRequirementNumberTextView;
	private TextView mPriceTextView;
	private Button mBuyButton;
	private View mHidePriceLayout;
	private TextView mHidePriceTextView;
	private Button mHideBuyButton;
	private View mLine;

	private TextView mServiceLabelTextView;
	private ImageView mPauseImageView;
	private TextView mTitleTextView;
	private TextView mSoldNumberTextView;
	private TextView mWatchNumberTextView;
	private TextView mTitleCategoryTextView;
	private TextView mPublishTimeTextView;
	private TextView mAuthor;
	private TextView mStartTime;
	private TextView mEndTime;

	private LinearLayout mChapterLayout;
	private LinearLayout mRequirementLayout;
	private View mNoChapterView;
	private View mNoRequirementView;
	// Chapter chosen by the last row or arrow click; getVideoID and addChapterProgress send its
	// id, so it must be set before either of them is called.
	private ServiceInfo.Chapter mCurrChapter;

	// Stream url and video id of whatever was last prepared for playback, either the course intro
	// after load or a chapter after setVideoView; the mobile-data dialog replays from these two
	// fields.
	private String streamUrl_str;
	private String videoid_str;
	// Main header player. mHideVideoView is the small player shown when the header scrolls away;
	// both are loaded with the same url and swapped with seekTo, play and pause.
	private VideoRootFrame mVideoView;
	private VideoRootFrame mHideVideoView;
	private LinearLayout loadingDialog;
	private FrameLayout tabStrip;
	private RelativeLayout course_total_item;
	private FrameLayout mVideoLayout;
	private FrameLayout mTopLayout;
	private TextView position;
	private View greyLine;
	private View greyLine1;
	private TextView noCourseContent;
	private RelativeLayout relative_total;
	// Preference helper; it records that a bought course has hidden info.
	private PreferenceUtils spUtils;
	private int mPlayTimeDelay = 60;

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtils = new PreferenceUtils(this);
		// Keeps the screen on for the whole activity so that playback is not cut by the screen
		// timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Extras must be read before initView, which uses mServiceItemImageUrl and
		// isFromScheduelCourse.
		getExtras();

		// The scroll threshold equals the header image height defined in resources.
		mImageHeight = getResources().getDimensionPixelSize(R.dimen.service_image_detail_height);

		setTitleView();
		// The layout must be added before initView looks up its views.
		addContentView(R.layout.activity_course_detail);

		// The user name is cached because the chapter and buy logic compares it with the publisher
		// and teacher names; it stays null when the user is not logged in.
		if (Session.getInstance().isLogin()) {
			userInfo = getSession().mUser;
			userName = userInfo.name;
		}

		initView();
		// Starts the detail request; the content view stays hidden until the response arrives.
		request();
	}

	private User userInfo;
	private String userName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; a cancelled login or order changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_EDIT:
				// The course was edited elsewhere, so it is reloaded.
				request();
				break;
			case REQUESTCODE_BUY_OR_COMMIT:
				Intent intent = new Intent(this, PaySuccessActivity.class);
				// When the course carries hidden info, the pay-success screen is told through an
				// extra and the fact is also saved to preferences.
				if (!StringUtils.isEmpty(mServiceInfo.hideInfo)) {
					intent.putExtra("extra.has.hide.info", true);
					spUtils.saveExtraHasHideInfo();
				}
				startActivity(intent);
				break;
			case REQUESTCODE_LOGIN_FOR_COLLECT:
				// Retries the collect toggle now that the user is logged in.
				handleCollect();
				break;
			case REQUESTCODE_PLAY:
				// Fetches the video of the chapter chosen before login; without a chapter the
				// request would have no id to send.
				if (mCurrChapter != null) {
					getVideoID();
				}
				break;
			}
		}
	}

	// 当用户登录成功后
	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);
		// Only the buy/edit login path is handled: the cached user is refreshed, button text and
		// state are recomputed for the new user, and buying continues at once unless the course
		// requires an application first.
		switch (requestCode) {
		case REQUESTCODE_BUY_OR_EDIT_LOGIN:
			userInfo = getSession().mUser;
			userName = userInfo.name;
			setBuyButtonText();
			setBuyButtonState();
			if (!mServiceInfo.isNeedApplyCourse()) {
				onBuyClick();
			}
			break;
		}
	}

	// 视频
	private void getVideoID() {
		// The GET_VIDEO_ID response is handled in onHttpSuccess, which plays the returned stream;
		// mCurrChapter must be non-null here.
		httpRequest(RequestFactory.getVideoID(mCurrChapter.id),false); // 视频
	}

	// 计时
	private void addChapterProgress() {
		// Reports the current chapter as watched; it is sent after a video is fetched for a bought
		// course and after a successful enrolment response.
		httpRequest(RequestFactory.addChapterProgress(mCurrChapter.id),false);
	}

	@Override
	public void onScrollChanged(int x, int y) {
		// 当覆盖播放键隐藏布局
		if ((y > mImageHeight) && (mPauseImageView.getVisibility() == View.VISIBLE)) {
			// The floating play bar shows only while the header is scrolled past and the big play
			// icon is visible. A new click listener is attached on every qualifying scroll event;
			// a click scrolls back to the top and starts the intro the same way the first play tap
			// does.
			mHidePlayLayout.setVisibility(View.VISIBLE);
			mHidePlayLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mScrollView.scrollTo(0, 0);
					mDefaultImageView.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
					mBannerLayout.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(mServiceInfo.videoid) && !StringUtils.isEmpty(mServiceInfo.streamUrl)) {
						setBannerView();

					}
				}

			});
		} else {
			mHidePlayLayout.setVisibility(View.GONE);
		}
		// 当显示隐藏小屏幕视频
		if (y <= mImageHeight) {
			// Hands playback between players by scroll position. Back in view: if the small player
			// has status 5, the main player resumes from the small one's position and the small
			// one pauses. Scrolled away: the reverse happens when the main player has status 5.
			// Seeking before play keeps the position continuous across the swap.
			mHideVideoView.setVisibility(View.GONE);
			if (mHideVideoView.getCurrentStatus() == 5) {
				mVideoView.seekTo(mHideVideoView.getCurrentTime());
				mVideoView.play();
				mHideVideoView.pause();
			}
		} else {
			if (mVideoView.getCurrentStatus() == 5) {
				mHideVideoView.setVisibility(View.VISIBLE);
				mHideVideoView.seekTo(mVideoView.getCurrentTime());
				mHideVideoView.play();
				mVideoView.pause();
			}
		}
		// 当隐藏布局显示时取消隐藏播放视频布局
		if (mHideVideoView.getVisibility() == View.VISIBLE) {
			// The floating play bar is never shown together with the small player.
			mHidePlayLayout.setVisibility(View.GONE);
		}
	}

	private void setTitleView() {
		// Title bar with back, collect and share buttons. Collect needs login and retries through
		// REQUESTCODE_LOGIN_FOR_COLLECT. Share reads mServiceInfo, so it depends on the detail
		// having loaded; a null image path becomes an empty string, so only the image base url is
		// sent.
		addImageButtonTitleViewWithBack(R.string.course_detail, R.drawable.topbar_collect_icon_selector, R.drawable.topbar_share_icon_selector,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						backPressed();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isLogin()) {
							handleCollect();
						} else {
							Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN_FOR_COLLECT);
						}
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mServiceItemImageUrl == null) {
							mServiceItemImageUrl = "";
						}
						showShareWindow(3, mServiceInfo.id, mServiceInfo.name, URL.NEW_IMAGE_URL.getUrl() + mServiceItemImageUrl,
								mServiceInfo.userInfo.name, mServiceInfo.price);
					}
				});
	}

	private void setNoTitleView() {
		// Used when entering full screen to hide the title bar.
		setTitleVisibitle(false);
	}

	private void backPressed() {
		// The caller is told only when the screen was opened from the collect list and the course
		// was un-collected here, so that list can drop the entry.
		if (mFromCollectList && mCollectCanceled) {
			Intent intent = new Intent();
			intent.putExtra("extra.cancel.collect", mCollectCanceled);
			setResult(RESULT_OK, intent);
		}
		finishWithAnimation();
	}

	private void handleCollect() {
		// Picks the request from the current collect flag; the flag and the title button change
		// only in the COLLECT_SERVICE or CANCEL_COLLECT_SERVICE response.
		if (mServiceInfo.isCollect()) {
			httpRequest(RequestFactory.cancelCollectService(mServiceInfo.id),false);
		} else {
			httpRequest(RequestFactory
					.collectService(mServiceInfo.id),
							false);
		}
	}

	private void getExtras() {
		Intent intent = getIntent();
		// A missing id yields 0 and a missing image path yields null; initView loads the image
		// only when the path is present.
		mServiceID = intent.getLongExtra("extra.service.id", 0);
		mServiceItemImageUrl = intent.getStringExtra("extra.service.item.image.url");
		mFromCollectList = intent.getBooleanExtra("extra.from.collect.list", false);
		// When the screen is opened from the user's schedule, the chapter tab is selected first.
		isFromScheduelCourse = intent.getBooleanExtra("isFromScheduleCourse", false);
	}

	private View mHidePlayLayout;

	// Looks up all views, builds the three tab pages and wires the player listener and the play
	// icon. The price bar exists twice, in the page and as a hidden bar, with the same ids, so
	// each pair is found through its own parent. Must run after the layout is added and the extras
	// are read, and before any response arrives.
	private void initView() {
		mHidePlayLayout = findViewById(R.id.play_hide_layout);
		relative_total = (RelativeLayout) findViewById(R.id.relative_total);
		mScrollView = (ScrollChangeView) findViewById(R.id.scrollview);
		mLine = findViewById(R.id.line1);
		mHideVideoView = (VideoRootFrame) findViewById(R.id.hidevideoview);
		mBannerLayout = ((FrameLayout) findViewById(R.id.banner_layout));
		gallery = (BannerGalleryView) findViewById(R.id.banner_view); // 图片
		ovalLayout = (LinearLayout) findViewById(R.id.banner_indicator); // 点
		mBannerTextView = (TextView) findViewById(R.id.banner_text); // 文字
		mDefaultImageView = ((ImageView) findViewById(R.id.default_image));
		mDefaultImageView.setVisibility(View.VISIBLE);
		if (mServiceItemImageUrl != null) {
			ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl() + mServiceItemImageUrl, mDefaultImageView, R.drawable.ic_course_detail_default_img,
					R.drawable.ic_course_detail_default_img);
		}
		loadingDialog = (LinearLayout) findViewById(R.id.load_dialog_layout);
		// An alpha of 120 out of 255 makes the loading overlay's background partly transparent.
		loadingDialog.findViewById(R.id.LinearLayout).getBackground().setAlpha(120);
		mPauseImageView = ((ImageView) findViewById(R.id.pause_image));

		mPriceTextView = (TextView) findViewById(R.id.price);
		mBuyButton = (Button) findViewById(R.id.buy);

		mHidePriceLayout = findViewById(R.id.price_hide_layout);
		// The hidden price bar reuses the ids price and buy, so the R.id.buy case in onClick
		// handles both buttons.
		mHidePriceTextView = (TextView) mHidePriceLayout.findViewById(R.id.price);
		mHideBuyButton = (Button) mHidePriceLayout.findViewById(R.id.buy);
		tabStrip = (FrameLayout) findViewById(R.id.tabStrip);

		mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);
		mTopLayout = (FrameLayout) findViewById(R.id.top_layout);
		mVideoView = (VideoRootFrame) findViewById(R.id.videoview);
		mVideoView.setVisibility(View.GONE);
		// Player status drives the overlays: 2 and 3 show the loading view and hide the play icon,
		// 4 hides loading and shows the play icon only in portrait, and 5 hides both. Errors are
		// ignored.
		mVideoView.setListener(new PlayerListener() {

			@Override
			public void onStateChanged(int state) {
				if (state == 2) {
					loadingDialog.setVisibility(View.VISIBLE);
					mPauseImageView.setVisibility(View.GONE); // 中间播放
				}
				if (state == 3) {
					loadingDialog.setVisibility(View.VISIBLE);
					mPauseImageView.setVisibility(View.GONE);
				}
				if (state == 4) {
					loadingDialog.setVisibility(View.GONE);
					if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
						mPauseImageView.setVisibility(View.VISIBLE);
					}

				}
				if (state == 5) {
					loadingDialog.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onError(Exception e) {
			}

		});

		// Both buy buttons start with the buy selector; setBuyButtonState and the live branches
		// may replace the background later.
		mBuyButton.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
		mHideBuyButton.setBackgroundResource(R.drawable.course_detail_buy_button_selector);

		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mRequirementNumberTextView = (TextView) findViewById(R.id.requirement_number);

		// Tab pages: the first holds the course info and comments, the second the chapter list,
		// and the third the linked requirements.
		View page1 = this.getLayoutInflater().inflate(R.layout.activity_course_detail_tab_1, null);
		View page2 = this.getLayoutInflater().inflate(R.layout.activity_course_detail_tab_2, null);
		View page3 = this.getLayoutInflater().inflate(R.layout.activity_course_detail_tab_3, null);

		View[] pages = { page1, page2, page3 };

		String[] titles = { getString(R.string.course_detail_tab_1), getString(R.string.course_detail_tab_2), getString(R.string.course_detail_tab_3) };

		mPageAdapter = new CourseDetailPagerAdapter(pages, titles);
		mPager.setAdapter(mPageAdapter);

		// 判断哪里跳过来的，如果是我的课表里面的课程跳过来的，改变默认激活Tab页
		if (isFromScheduelCourse)
			mPager.setCurrentItem(1);
		mTabs.setViewPager(mPager);

		// The info page views are wired through base-class helpers, which receive their data later
		// in setView.
		initPersonView(page1);
		initVoiceView(page1);
		initDescriptionView(page1);
		mServiceLabelTextView = (TextView) page1.findViewById(R.id.service_provider_label);
		mTitleTextView = (TextView) page1.findViewById(R.id.title);
		mSoldNumberTextView = (TextView) page1.findViewById(R.id.sold_number);
		mWatchNumberTextView = (TextView) page1.findViewById(R.id.watch_number);
		mTitleCategoryTextView = (TextView) page1.findViewById(R.id.category);
		mPublishTimeTextView = (TextView) page1.findViewById(R.id.publish_time);
		mAuthor = (TextView) page1.findViewById(R.id.author);
		mStartTime = (TextView) page1.findViewById(R.id.start_time);
		mEndTime = (TextView) page1.findViewById(R.id.end_time);
		initCommentView(page1);

		mChapterLayout = (LinearLayout) page2.findViewById(R.id.chapter_layout);
		mNoChapterView = page2.findViewById(R.id.no_chapter_label);
		greyLine = page2.findViewById(R.id.grey_line);
		greyLine1 = page2.findViewById(R.id.grey_line1);
		noCourseContent = (TextView) page2.findViewById(R.id.cursor_content_tv);

		mRequirementLayout = (LinearLayout) page3.findViewById(R.id.requirement_layout);
		mNoRequirementView = page3.findViewById(R.id.no_requirement_label);

		// 点击播放视频启动播放和暂停
		mPauseImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap starts the course intro through setBannerView, which also checks
				// the network type; later taps resume the loaded main player and re-arm the
				// full-screen toggle. The mobile-data dialog's cancel sets isFirstPlay back to
				// true, so the next tap takes the first path again.
				if (isFirstPlay) {
					mDefaultImageView.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
					mBannerLayout.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(mServiceInfo.videoid) && !StringUtils.isEmpty(mServiceInfo.streamUrl)) {
						setBannerView();

					}
					isFirstPlay = false;
				} else {
					mDefaultImageView.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
					mBannerLayout.setVisibility(View.GONE);
					mVideoView.play();
					setFullWindow();
				}
			}
		});

	}
	// One row view per chapter, indexed by chapter.position, so that a click can reset every row
	// to white and highlight the chosen one.
	private RelativeLayout[] itemPosition;

	// Builds one row per chapter. Each row gets an icon, optional expandable content behind an
	// arrow, and a row click that may start the chapter video. Behaviour depends on the viewer:
	// the publisher or teacher (userName equal to userInfo.name or teacherInfo.name) sees and
	// plays everything, while others are gated by login, the free flag, buyNum and the chapter's
	// release threshold from timeCompare. Rows are rebuilt on every detail load.
	private void setmChapterView() {
		// course_total_item is set only once rows have been built, so a rebuild clears the
		// previous rows before adding new ones.
		if (course_total_item != null) {
			mChapterLayout.removeAllViews();
		}

		if ((mServiceInfo.chapterList != null) && (!mServiceInfo.chapterList.isEmpty())) {
			itemPosition = new RelativeLayout[mServiceInfo.chapterList.size()];
			for (int i = 0; i < mServiceInfo.chapterList.size(); i++) {
				final ServiceInfo.Chapter chapter = mServiceInfo.chapterList.get(i);
				View child = getLayoutInflater().inflate(R.layout.view_course_detail_chapter_item, null);

				course_total_item = (RelativeLayout) child.findViewById(R.id.course_total_item_rl);
				itemPosition[i] = course_total_item;

				position = (TextView) child.findViewById(R.id.position);
				// The visible number and chapter.position are both the zero-based index; the click
				// handlers use position to find the row in itemPosition.
				position.setText(i + "");
				chapter.position = i;
				TextView titleTextView = (TextView) child.findViewById(R.id.title);

				final TextView contentTextView1 = (TextView) child.findViewById(R.id.content1);
				final WebView contentTextView = (WebView) child.findViewById(R.id.content);

				final ImageView arrowImageView = (ImageView) child.findViewById(R.id.arrow);

				ImageView playImageView = (ImageView) child.findViewById(R.id.play_icon);
				final View dividerView = child.findViewById(R.id.divider);

				titleTextView.setText(chapter.title);
				// Chapters with content get a WebView body and an arrow to expand it; chapters
				// without content get no arrow, only an icon.
				if (!StringUtils.isEmpty(chapter.content)) {
					// A logged-in viewer of a course with publisher or teacher info is split here
					// into publisher or teacher and everyone else.
					if ((userName != null) && ((mServiceInfo.userInfo.name != null) || (mServiceInfo.teacherInfo != null))) {
						if (!userName.equals(mServiceInfo.userInfo.name) && !userName.equals(mServiceInfo.teacherInfo.name)) {
							// Icon rule used throughout: a chapter with no time, or whose release
							// threshold has passed, shows the active video or document icon, and a
							// chapter still before its threshold shows the inactive one. Video or
							// document depends on whether videoId is set.
							if (!StringUtils.isEmpty(chapter.time)) {
								if (timeCompare(getCurrTime(), chapter.time)) { // true
									// 正常的可视

									if (!StringUtils.isEmpty(chapter.videoId)) {
										playImageView.setImageResource(R.drawable.play_show);
										playImageView.invalidate();

									} else {
										playImageView.setImageResource(R.drawable.doc_show);
										playImageView.invalidate();
									}
								} else {
									// false
									if (!StringUtils.isEmpty(chapter.videoId)) {
										playImageView.setImageResource(R.drawable.video_play);
										playImageView.invalidate();

									} else {
										playImageView.setImageResource(R.drawable.doc_normal);
										playImageView.invalidate();
									}
								}
							} else {
								if (!StringUtils.isEmpty(chapter.videoId)) {
									// true 正常的可视
									playImageView.setImageResource(R.drawable.play_show);
									playImageView.invalidate();

								} else {
									// false
									playImageView.setImageResource(R.drawable.doc_show);
									playImageView.invalidate();
								}

							}

							// Loads chapter.content into the text and web views through the
							// base-class helper.
							setDescriptionData(contentTextView1, contentTextView, chapter.content);
							arrowImageView.setVisibility(View.VISIBLE);

							// ArrowImageView
							child.findViewById(R.id.arrow).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Arrow click for a logged-in viewer who is not the publisher:
									// each branch either toggles the content (GONE or VISIBLE,
									// arrow at 0 or 90 degrees) or shows why it cannot. Free
									// chapters open once released; before release an online course
									// shows the release-date dialog and an offline one still
									// opens. Opening also sends buyFreeCourse, whose success
									// raises buyNum and, with isFreeChapter false, fetches the
									// video of mCurrChapter.
									mCurrChapter = chapter;
									// The publisher or teacher only toggles the content, without
									// any request.
									if (userName.equals(mServiceInfo.userInfo.name) || userName.equals(mServiceInfo.teacherInfo.name)) {
										if (contentTextView.getVisibility() == View.VISIBLE) {
											contentTextView.setVisibility(View.GONE);
											dividerView.setVisibility(View.GONE);
											arrowImageView.setRotation(0);
										} else {
											contentTextView.setVisibility(View.VISIBLE);
											dividerView.setVisibility(View.VISIBLE);
											arrowImageView.setRotation(90);
										}

									} else {
										if (chapter.free) {
											if (!StringUtils.isEmpty(chapter.time)) {
												if (timeCompare(getCurrTime(), chapter.time)) {
													if (contentTextView.getVisibility() == View.VISIBLE) {
														contentTextView.setVisibility(View.GONE);
														dividerView.setVisibility(View.GONE);
														arrowImageView.setRotation(0);
													} else {
														contentTextView.setVisibility(View.VISIBLE);
														dividerView.setVisibility(View.VISIBLE);
														arrowImageView.setRotation(90);
														httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
																mServiceInfo.versionID));
													}
												} else {
													// 前天19.00.00 时间
													if (mServiceInfo.online) {
														setVideoDialog(chapter.title, chapter.time);
													} else {
														if (contentTextView.getVisibility() == View.VISIBLE) {
															contentTextView.setVisibility(View.GONE);
															dividerView.setVisibility(View.GONE);
															arrowImageView.setRotation(0);
														} else {
															contentTextView.setVisibility(View.VISIBLE);
															dividerView.setVisibility(View.VISIBLE);
															arrowImageView.setRotation(90);
															httpRequest(
																	RequestFactory.buyFreeCourse(mServiceInfo.id,
																			mServiceInfo.versionID));
														}
													}
												}
											} else {
												if (contentTextView.getVisibility() == View.VISIBLE) {
													contentTextView.setVisibility(View.GONE);
													dividerView.setVisibility(View.GONE);
													arrowImageView.setRotation(0);
												} else {
													contentTextView.setVisibility(View.VISIBLE);
													dividerView.setVisibility(View.VISIBLE);
													arrowImageView.setRotation(90);
													httpRequest(RequestFactory.buyFreeCourse(
															mServiceInfo.id, mServiceInfo.versionID));
												}
											}

										} else {
											// A paid course not yet bought only shows the buy
											// toast.
											if (mServiceInfo.buyNum <= 0) {
												UIUtils.showToast(R.string.buy_course_toast);
											} else {
												if (!StringUtils.isEmpty(chapter.time)) {
													if (timeCompare(getCurrTime(), chapter.time)) {
														if (contentTextView.getVisibility() == View.VISIBLE) {
															contentTextView.setVisibility(View.GONE);
															dividerView.setVisibility(View.GONE);
															arrowImageView.setRotation(0);
														} else {
															contentTextView.setVisibility(View.VISIBLE);
															dividerView.setVisibility(View.VISIBLE);
															arrowImageView.setRotation(90);
															httpRequest(
																	RequestFactory.buyFreeCourse(mServiceInfo.id,
																			mServiceInfo.versionID));
														}
													} else {
														if (mServiceInfo.online) {
															setVideoDialog(chapter.title, chapter.time);
														} else {
															if (contentTextView.getVisibility() == View.VISIBLE) {
																contentTextView.setVisibility(View.GONE);
																dividerView.setVisibility(View.GONE);
																arrowImageView.setRotation(0);
															} else {
																contentTextView.setVisibility(View.VISIBLE);
																dividerView.setVisibility(View.VISIBLE);
																arrowImageView.setRotation(90);
																httpRequest(RequestFactory.buyFreeCourse(
																		mServiceInfo.id, mServiceInfo.versionID));
															}
														}
													}
												} else {
													if (contentTextView.getVisibility() == View.VISIBLE) {
														contentTextView.setVisibility(View.GONE);
														dividerView.setVisibility(View.GONE);
														arrowImageView.setRotation(0);
													} else {
														contentTextView.setVisibility(View.VISIBLE);
														dividerView.setVisibility(View.VISIBLE);
														arrowImageView.setRotation(90);
														httpRequest(RequestFactory.buyFreeCourse(
																mServiceInfo.id, mServiceInfo.versionID));
													}
												}

											}
										}
									}

								}
							});
						} else {
							// 发布人或参课老师
							if (!StringUtils.isEmpty(chapter.videoId)) {
								// Publisher or teacher: always the active icon and a plain toggle,
								// whatever the release time and purchase state.
								playImageView.setImageResource(R.drawable.play_show);
								playImageView.invalidate();

							} else {
								playImageView.setImageResource(R.drawable.doc_show);
								playImageView.invalidate();
							}

							setDescriptionData(contentTextView1, contentTextView, chapter.content);
							arrowImageView.setVisibility(View.VISIBLE);

							child.findViewById(R.id.arrow).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (contentTextView.getVisibility() == View.VISIBLE) {
										contentTextView.setVisibility(View.GONE);
										dividerView.setVisibility(View.GONE);
										arrowImageView.setRotation(0);
									} else {
										contentTextView.setVisibility(View.VISIBLE);
										dividerView.setVisibility(View.VISIBLE);
										arrowImageView.setRotation(90);
									}
								}
							});
						}
					} else {

						// No user name, or a course with neither a publisher name nor teacher
						// info: the same icon rule applies, and the arrow click below asks for
						// login first.
						if (!StringUtils.isEmpty(chapter.time)) {
							if (timeCompare(getCurrTime(), chapter.time)) { // true
								// 正常的可视

								if (!StringUtils.isEmpty(chapter.videoId)) {
									playImageView.setImageResource(R.drawable.play_show);
									playImageView.invalidate();

								} else {
									playImageView.setImageResource(R.drawable.doc_show);
									playImageView.invalidate();
								}
							} else {
								// false
								if (!StringUtils.isEmpty(chapter.videoId)) {
									playImageView.setImageResource(R.drawable.video_play);
									playImageView.invalidate();

								} else {
									playImageView.setImageResource(R.drawable.doc_normal);
									playImageView.invalidate();
								}
							}
						} else {
							if (!StringUtils.isEmpty(chapter.videoId)) {
								// true 正常的可视
								playImageView.setImageResource(R.drawable.play_show);
								playImageView.invalidate();

							} else {
								// false
								playImageView.setImageResource(R.drawable.doc_show);
								playImageView.invalidate();
							}

						}

						setDescriptionData(contentTextView1, contentTextView, chapter.content);
						arrowImageView.setVisibility(View.VISIBLE);

						// ArrowImageView
						child.findViewById(R.id.arrow).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The chapter is stored before the login check so that, after
								// REQUESTCODE_PLAY returns, onActivityResult fetches this
								// chapter's video.
								mCurrChapter = chapter;
								if (isLogin()) {
									if (chapter.free) {
										if (!StringUtils.isEmpty(chapter.time)) {
											if (timeCompare(getCurrTime(), chapter.time)) {
												if (contentTextView.getVisibility() == View.VISIBLE) {
													contentTextView.setVisibility(View.GONE);
													dividerView.setVisibility(View.GONE);
													arrowImageView.setRotation(0);
												} else {
													contentTextView.setVisibility(View.VISIBLE);
													dividerView.setVisibility(View.VISIBLE);
													arrowImageView.setRotation(90);
													httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
															mServiceInfo.versionID));
												}
											} else {
												if (mServiceInfo.online) {
													// 直播免费，以后
													setVideoDialog(chapter.title, chapter.time);
												} else {
													if (contentTextView.getVisibility() == View.VISIBLE) {
														contentTextView.setVisibility(View.GONE);
														dividerView.setVisibility(View.GONE);
														arrowImageView.setRotation(0);
													} else {
														contentTextView.setVisibility(View.VISIBLE);
														dividerView.setVisibility(View.VISIBLE);
														arrowImageView.setRotation(90);
														httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
																mServiceInfo.versionID));
													}
												}
											}
										} else {
											if (contentTextView.getVisibility() == View.VISIBLE) {
												contentTextView.setVisibility(View.GONE);
												dividerView.setVisibility(View.GONE);
												arrowImageView.setRotation(0);
											} else {
												contentTextView.setVisibility(View.VISIBLE);
												dividerView.setVisibility(View.VISIBLE);
												arrowImageView.setRotation(90);
												httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
														mServiceInfo.versionID));
											}
										}

									} else {
										if (mServiceInfo.buyNum <= 0) {
											UIUtils.showToast(R.string.buy_course_toast);
										} else {
											if (!StringUtils.isEmpty(chapter.time)) {
												if (timeCompare(getCurrTime(), chapter.time)) {
													// 直播大于次数收费课程以前
													if (contentTextView.getVisibility() == View.VISIBLE) {
														contentTextView.setVisibility(View.GONE);
														dividerView.setVisibility(View.GONE);
														arrowImageView.setRotation(0);
													} else {
														contentTextView.setVisibility(View.VISIBLE);
														dividerView.setVisibility(View.VISIBLE);
														arrowImageView.setRotation(90);
														httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
																mServiceInfo.versionID));
													}
												} else {
													// 直播大于次数收费课程以后
													if (mServiceInfo.online) {
														// 弹窗
														setVideoDialog(chapter.title, chapter.time);
													} else {
														if (contentTextView.getVisibility() == View.VISIBLE) {
															contentTextView.setVisibility(View.GONE);
															dividerView.setVisibility(View.GONE);
															arrowImageView.setRotation(0);
														} else {
															contentTextView.setVisibility(View.VISIBLE);
															dividerView.setVisibility(View.VISIBLE);
															arrowImageView.setRotation(90);
															httpRequest(RequestFactory.buyFreeCourse(
																	mServiceInfo.id, mServiceInfo.versionID));
														}
													}
												}
											} else {
												// 课程>=buyNum > 0
												if (contentTextView.getVisibility() == View.VISIBLE) {
													contentTextView.setVisibility(View.GONE);
													dividerView.setVisibility(View.GONE);
													arrowImageView.setRotation(0);
												} else {
													contentTextView.setVisibility(View.VISIBLE);
													dividerView.setVisibility(View.VISIBLE);
													arrowImageView.setRotation(90);
													httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
															mServiceInfo.versionID));
												}
											}

										}
									}
								} else {

									// Not logged in: login comes first, and on return the
									// chapter's video is fetched instead of the content being
									// toggled.
									Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
									startActivityForResult(intent, REQUESTCODE_PLAY);
								}
							}
						});
					}

				} else {
					// Without content there is nothing to expand, so only the icon is set, using
					// the same viewer split as above.
					arrowImageView.setVisibility(View.GONE);
					if ((userName == null) || ((mServiceInfo.userInfo.name == null) && (mServiceInfo.teacherInfo == null))) {

						if (!StringUtils.isEmpty(chapter.time)) {
							if (timeCompare(getCurrTime(), chapter.time)) { // true
								// 正常的可视

								if (!StringUtils.isEmpty(chapter.videoId)) {
									playImageView.setImageResource(R.drawable.play_show);
									playImageView.invalidate();

								} else {
									playImageView.setImageResource(R.drawable.doc_show);
									playImageView.invalidate();
								}
							} else {
								// false
								if (!StringUtils.isEmpty(chapter.videoId)) {
									playImageView.setImageResource(R.drawable.video_play);
									playImageView.invalidate();

								} else {
									playImageView.setImageResource(R.drawable.doc_normal);
									playImageView.invalidate();
								}
							}
						} else {
							if (!StringUtils.isEmpty(chapter.videoId)) {
								// true 正常的可视
								playImageView.setImageResource(R.drawable.play_show);
								playImageView.invalidate();

							} else {
								// false
								playImageView.setImageResource(R.drawable.doc_show);
								playImageView.invalidate();
							}

						}

					} else {
						if (userName.equals(mServiceInfo.userInfo.name) || userName.equals(mServiceInfo.teacherInfo.name)) {

							if (!StringUtils.isEmpty(chapter.videoId)) {
								playImageView.setImageResource(R.drawable.play_show);
								playImageView.invalidate();

							} else {
								playImageView.setImageResource(R.drawable.doc_show);
								playImageView.invalidate();
							}
						} else {
							if (!StringUtils.isEmpty(chapter.time)) {
								if (timeCompare(getCurrTime(), chapter.time)) { // true
									// 正常的可视

									if (!StringUtils.isEmpty(chapter.videoId)) {
										playImageView.setImageResource(R.drawable.play_show);
										playImageView.invalidate();

									} else {
										playImageView.setImageResource(R.drawable.doc_show);
										playImageView.invalidate();
									}
								} else {
									// false
									if (!StringUtils.isEmpty(chapter.videoId)) {
										playImageView.setImageResource(R.drawable.video_play);
										playImageView.invalidate();

									} else {
										playImageView.setImageResource(R.drawable.doc_normal);
										playImageView.invalidate();
									}
								}
							} else {
								if (!StringUtils.isEmpty(chapter.videoId)) {
									// true 正常的可视
									playImageView.setImageResource(R.drawable.play_show);
									playImageView.invalidate();

								} else {
									// false
									playImageView.setImageResource(R.drawable.doc_show);
									playImageView.invalidate();
								}

							}
						}
					}

				}

				// A row click plays the chapter. Every path that plays resets all rows to white,
				// highlights this row and calls getVideoID, and the paid paths also call
				// addChapterProgress. The gates mirror the arrow: login, free flag, buyNum,
				// release threshold, and the release-date dialog for online courses.
				child.findViewById(R.id.cursou_item_rl).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ((userName != null) && ((mServiceInfo.userInfo.name != null) || (mServiceInfo.teacherInfo != null))) {
							// The publisher or teacher plays any chapter once logged in.
							if (userName.equals(mServiceInfo.userInfo.name) || userName.equals(mServiceInfo.teacherInfo.name)) {
								mCurrChapter = chapter;
								if (isLogin()) {
									for (RelativeLayout view2 : itemPosition) {
										course_total_item = view2;
										course_total_item.setBackgroundColor(Color.WHITE);
									}

									// The highlight uses itemPosition indexed by chapter.position,
									// which was set when the rows were built.
									itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

									getVideoID();
								} else {
									startActivityForResult(new Intent(CourseDetailActivity.this,
											LoginActivity.class), REQUESTCODE_PLAY);
								}
							} else {
								// 免费
								if (chapter.free) {
									if (isLogin()) {
										if (!StringUtils.isEmpty(chapter.time)) {
											if (timeCompare(getCurrTime(), chapter.time)) { // true
												// 正常的可视
												mCurrChapter = chapter;
												// Free course not yet enrolled: the first such click
												// on this screen disables both buy buttons and
												// enrols, asking user and teacher accounts without a
												// mobile number to bind one first. It also sets
												// isFreeChapter so the enrolment response skips its
												// own getVideoID, because this click already calls
												// it. payCourseCount stops later clicks from
												// enrolling again. An enrolled free course only
												// records progress.
												if (mServiceInfo.price == 0) {
													if (mServiceInfo.buyNum == 0) {
														if (payCourseCount == 0) {
															ViewUtils.disableView(mBuyButton);
															ViewUtils.disableView(mHideBuyButton);
															payCourseCount++;
															// 免费
															if ((getSession().mUser.isUser()) || (getSession().mUser.isTeacher())) {
																if (StringUtils.isEmpty(getSession().mUser.mobile)) {
																	requestIsBindMobile();
																} else {
																	// 成功增加免费课程
																	httpRequest(RequestFactory.buyFreeCourse(
																			mServiceInfo.id, mServiceInfo.versionID));
																}
															} else {
																// 成功增加免费课程
																httpRequest(RequestFactory.buyFreeCourse(
																		mServiceInfo.id, mServiceInfo.versionID));
															}
															isFreeChapter = true;
														}
													} else {
														// 免费 且已经订购
														addChapterProgress();
													}
												}

												for (RelativeLayout view2 : itemPosition) {
													course_total_item = view2;
													course_total_item.setBackgroundColor(Color.WHITE);
												}

												itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

												getVideoID();
											} else {
												// 前天19.00.00 时间
												if (mServiceInfo.online) {
													// 弹窗
													setVideoDialog(chapter.title, chapter.time);
												} else {
													// An offline course before its threshold still
													// plays, with the same enrolment rules as the
													// released case.
													mCurrChapter = chapter;
													if (mServiceInfo.price == 0) {
														if (mServiceInfo.buyNum == 0) {
															if (payCourseCount == 0) {
																ViewUtils.disableView(mBuyButton);
																ViewUtils.disableView(mHideBuyButton);
																payCourseCount++;
																// 免费
																if ((getSession().mUser.isUser()) || (getSession().mUser.isTeacher())) {
																	if (StringUtils.isEmpty(getSession().mUser.mobile)) {
																		requestIsBindMobile();
																	} else {
																		// 成功增加免费课程
																		httpRequest(RequestFactory.buyFreeCourse(
																				mServiceInfo.id, mServiceInfo.versionID));
																	}
																} else {
																	// 成功增加免费课程
																	httpRequest(RequestFactory.buyFreeCourse(
																			mServiceInfo.id, mServiceInfo.versionID));
																}
																isFreeChapter = true;
															}
														} else {
															// 免费 且已经订购
															addChapterProgress();
														}
													}

													for (RelativeLayout view2 : itemPosition) {
														course_total_item = view2;
														course_total_item.setBackgroundColor(Color.WHITE);
													}

													itemPosition[mCurrChapter.position]
															.setBackgroundColor(0x7f999999);

													getVideoID();
												}
											}
										} else {
											// 时间为空
											mCurrChapter = chapter;
											if (mServiceInfo.price == 0) {
												if (mServiceInfo.buyNum == 0) {
													if (payCourseCount == 0) {
														ViewUtils.disableView(mBuyButton);
														ViewUtils.disableView(mHideBuyButton);
														payCourseCount++;
														// 免费
														if ((getSession().mUser.isUser()) || (getSession().mUser.isTeacher())) {
															if (StringUtils.isEmpty(getSession().mUser.mobile)) {
																requestIsBindMobile();
															} else {
																// 成功增加免费课程
																httpRequest(RequestFactory.buyFreeCourse(
																		mServiceInfo.id, mServiceInfo.versionID));
															}
														} else {
															// 成功增加免费课程
															httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
																	mServiceInfo.versionID));
														}
														isFreeChapter = true;
													}
												} else {
													// 免费 且已经订购
													addChapterProgress();
												}
											}
											for (RelativeLayout view2 : itemPosition) {
												course_total_item = view2;
												course_total_item.setBackgroundColor(Color.WHITE);
											}

											itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

											getVideoID();

										}
									} else {
										// The chapter is kept so that the post-login result
										// fetches its video.
										mCurrChapter = chapter;
										startActivityForResult(new Intent(CourseDetailActivity.this,
												LoginActivity.class), REQUESTCODE_PLAY);
									}
								} else {
									if (isLogin()) {
										if (!StringUtils.isEmpty(chapter.time)) {
											if (timeCompare(getCurrTime(), chapter.time)) { // true
												// 正常的可视
												if (mServiceInfo.buyNum > 0) {
													// A paid chapter plays only after purchase, and each
													// play also records progress.
													mCurrChapter = chapter;
													for (RelativeLayout view2 : itemPosition) {
														course_total_item = view2;
														course_total_item.setBackgroundColor(Color.WHITE);
													}

													itemPosition[mCurrChapter.position]
															.setBackgroundColor(0x7f999999);

													getVideoID();
													addChapterProgress();

												} else {
													UIUtils.showToast(R.string.buy_course_toast);
												}

											} else {
												// 前天19.00.00 时间
												if (mServiceInfo.online) {
													// 弹窗
													setVideoDialog(chapter.title, chapter.time);
												} else {
													if (mServiceInfo.buyNum > 0) {
														mCurrChapter = chapter;
														for (RelativeLayout view2 : itemPosition) {
															course_total_item = view2;
															course_total_item.setBackgroundColor(Color.WHITE);
														}

														itemPosition[mCurrChapter.position]
																.setBackgroundColor(0x7f999999);

														getVideoID();
														addChapterProgress();

													} else {
														UIUtils.showToast(R.string.buy_course_toast);
													}
												}
											}
										} else {
											if (mServiceInfo.buyNum > 0) {
												mCurrChapter = chapter;

												for (RelativeLayout view2 : itemPosition) {
													course_total_item = view2;
													course_total_item.setBackgroundColor(Color.WHITE);
												}

												itemPosition[mCurrChapter.position]
														.setBackgroundColor(0x7f999999);

												getVideoID();
												addChapterProgress();

											} else {
												UIUtils.showToast(R.string.buy_course_toast);
											}

										}
									} else {
										startActivityForResult(new Intent(CourseDetailActivity.this,
												LoginActivity.class), REQUESTCODE_PLAY);
									}
								}

							}
						} else { // 没有发布人信息
							// No user name, or no publisher or teacher info: free chapters play
							// after login without an enrolment request, and paid ones need buyNum
							// > 0.
							if (chapter.free) {
								if (isLogin()) {
									if (!StringUtils.isEmpty(chapter.time)) {
										if (timeCompare(getCurrTime(), chapter.time)) { // true
											// 正常的可视
											mCurrChapter = chapter;
											for (RelativeLayout view2 : itemPosition) {
												course_total_item = view2;
												course_total_item.setBackgroundColor(Color.WHITE);
											}

											itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

											getVideoID();
										} else {
											// 前天19.00.00 时间
											// 判断播放还是聊天
											if (mServiceInfo.online) {
												// 弹窗
												setVideoDialog(chapter.title, chapter.time);
											} else {
												mCurrChapter = chapter;
												for (RelativeLayout view2 : itemPosition) {
													course_total_item = view2;
													course_total_item.setBackgroundColor(Color.WHITE);
												}

												itemPosition[mCurrChapter.position]
														.setBackgroundColor(0x7f999999);

												getVideoID();
											}
										}
									} else {
										// 时间为空
										mCurrChapter = chapter;
										for (RelativeLayout view2 : itemPosition) {
											course_total_item = view2;
											course_total_item.setBackgroundColor(Color.WHITE);
										}

										itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

										getVideoID();
									}
								} else {
									mCurrChapter = chapter;
									startActivityForResult(new Intent(CourseDetailActivity.this,
											LoginActivity.class), REQUESTCODE_PLAY);
								}
							} else {
								if (isLogin()) {
									if (!StringUtils.isEmpty(chapter.time)) {
										if (timeCompare(getCurrTime(), chapter.time)) { // true
											// 正常的可视
											if (mServiceInfo.buyNum > 0) {
												mCurrChapter = chapter;

												for (RelativeLayout view2 : itemPosition) {
													course_total_item = view2;
													course_total_item.setBackgroundColor(Color.WHITE);
												}

												itemPosition[mCurrChapter.position]
														.setBackgroundColor(0x7f999999);

												getVideoID();
												addChapterProgress();

											} else {
												UIUtils.showToast(R.string.buy_course_toast);
											}

										} else {
											if (mServiceInfo.online) {
												// 弹窗
												setVideoDialog(chapter.title, chapter.time);
											} else {
												if (mServiceInfo.buyNum > 0) {
													mCurrChapter = chapter;

													for (RelativeLayout view2 : itemPosition) {
														course_total_item = view2;
														course_total_item.setBackgroundColor(Color.WHITE);
													}

													itemPosition[mCurrChapter.position]
															.setBackgroundColor(0x7f999999);

													getVideoID();
													addChapterProgress();

												} else {
													UIUtils.showToast(R.string.buy_course_toast);
												}
											}
										}
									} else {
										if (mServiceInfo.buyNum > 0) {
											mCurrChapter = chapter;
											// This is the one path that filters rapid repeat taps
											// with FastClickUtil; a fast repeat is ignored
											// entirely.
											if (!FastClickUtil.isFastClick()) {
												for (RelativeLayout view2 : itemPosition) {
													course_total_item = view2;
													course_total_item.setBackgroundColor(Color.WHITE);
												}

												itemPosition[mCurrChapter.position].setBackgroundColor(0x7f999999);

												getVideoID();
												addChapterProgress();
											}

										} else {
											UIUtils.showToast(R.string.buy_course_toast);
										}

									}
								} else {
									startActivityForResult(new Intent(CourseDetailActivity.this,
											LoginActivity.class), REQUESTCODE_PLAY);
								}
							}
						}

					}
				});

				// Rows stack at full width with wrapped height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mChapterLayout.addView(child, params);

			}
		} else {
			// No chapters: the list is hidden and the empty label is shown with the other grey
			// divider.
			mChapterLayout.setVisibility(View.GONE);
			mNoChapterView.setVisibility(View.VISIBLE);
			noCourseContent.setVisibility(View.GONE);
			greyLine.setVisibility(View.GONE);
			greyLine1.setVisibility(View.VISIBLE);
		}
	}

	// 设置鉴定任务
	private void setmRequirementView() {
		// Rebuilt on every load; the count badge shows the number of linked requirements.
		mRequirementLayout.removeAllViews();
		if ((mServiceInfo.requirementList != null) && (!mServiceInfo.requirementList.isEmpty())) {
			mRequirementNumberTextView.setVisibility(View.VISIBLE);
			mRequirementNumberTextView.setText(mServiceInfo.requirementList.size() + "");
			for (int i = 0; i < mServiceInfo.requirementList.size(); i++) {

				final Requirement item = mServiceInfo.requirementList.get(i);
				View child = getLayoutInflater().inflate(R.layout.listitem_requirement, null);

				TextView nameTextView = (TextView) child.findViewById(R.id.name);
				TextView priceTextView = (TextView) child.findViewById(R.id.price);
				TextView userNameTextView = (TextView) child.findViewById(R.id.user_name);
				TextView distanceTextView = (TextView) child.findViewById(R.id.distance);

				nameTextView.setText(item.name);
				// The budget is rounded to a whole number, so 99.5 becomes 100.
				priceTextView.setText(getString(R.string.requirement_budget_format, (long) Math.round(item.price)));
				userNameTextView.setText(item.userInfo.name);
				distanceTextView.setText(item.distance);

				// Each row opens that requirement's detail by its id.
				child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CourseDetailActivity.this, RequirementDetailActivity.class);
						intent.putExtra("extra.requirement.id", item.id);
						startActivity(intent);
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mRequirementLayout.addView(child, params);

				// Dividers go only between rows, so three requirements get two dividers.
				if (i != (mServiceInfo.requirementList.size() - 1)) {
					LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(R.dimen.horizontal_divider_height));
					mRequirementLayout.addView(getLayoutInflater().inflate(R.layout.view_horizontal_grey_divider, null), dividerParams);

				}
			}
		} else {
			// An empty or missing list hides the badge and the list and shows the empty label.
			mRequirementNumberTextView.setVisibility(View.GONE);
			mNoRequirementView.setVisibility(View.VISIBLE);

			mRequirementLayout.setVisibility(View.GONE);
		}
	}

	// 判断网络类型
	private void setDialog(String temp) {
		// Mobile-data warning shown before playback, with temp naming the network generation in
		// the message. Cancel restores the play icon and lets the next tap take the first-play
		// path again. Confirm plays whatever streamUrl_str and videoid_str hold: the main player
		// starts and gets the full-screen toggle, and the small player is loaded and paused for
		// later handover. Without both values a toast is shown.
		final Dialog dialog = new Dialog(CourseDetailActivity.this, R.style.selectorDialog);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.dialog_net_judge, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView cancle = (TextView) view.findViewById(R.id.dialog_cancle);
		TextView sure = (TextView) view.findViewById(R.id.dialog_sure);

		title.setText("您的网络为" + temp + "流量网络,观看视频将会产生流量费用，是否开始学习?");

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				isFirstPlay = true;
				mPauseImageView.setVisibility(View.VISIBLE);
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				isFirstPlay = false;
				mPauseImageView.setVisibility(View.GONE);
				mDefaultImageView.setVisibility(View.GONE);

				// playFlag 1 comes from the intro path and 2 from a chapter; both branches start
				// the stored stream, releasing the players first so that the new list replaces the
				// old one.
				if ((playFlag == 1) && (!StringUtils.isEmpty(streamUrl_str)) && (!StringUtils.isEmpty(videoid_str))) {
					if ((mVideoView != null) || (mHideVideoView != null)) {
						mVideoView.release();
						mHideVideoView.release();
					}
					List<VideoInfo> videos = new ArrayList<VideoInfo>();
					VideoInfo v1 = new VideoInfo();
					v1.type = VideoInfo.VideoType.MP4;
					v1.url = streamUrl_str;
					videos.add(v1);

					List<VideoInfo> hideVideos = new ArrayList<VideoInfo>();
					VideoInfo v2 = new VideoInfo();
					// The small player's entry gets a blank description.
					v2.description = "   ";
					v2.type = VideoInfo.VideoType.MP4;
					v2.url = streamUrl_str;
					hideVideos.add(v2);

					mVideoView.setVisibility(View.VISIBLE);
					mVideoView.play(videos);
					setFullWindow();

					// Loading and then pausing the small player keeps it ready for onScrollChanged
					// to seek and play.
					mHideVideoView.play(hideVideos);
					mHideVideoView.pause();
				} else if ((!StringUtils.isEmpty(videoid_str))
						&& (!StringUtils.isEmpty(streamUrl_str))) {
					if ((mVideoView != null) || (mHideVideoView != null)) {
						mVideoView.release();
						mHideVideoView.release();
					}
					List<VideoInfo> videos = new ArrayList<VideoInfo>();
					VideoInfo v1 = new VideoInfo();
					v1.type = VideoInfo.VideoType.MP4;
					v1.url = streamUrl_str;
					videos.add(v1);

					List<VideoInfo> hideVideos = new ArrayList<VideoInfo>();
					VideoInfo v2 = new VideoInfo();
					v2.description = "   ";
					v2.type = VideoInfo.VideoType.MP4;
					v2.url = streamUrl_str;
					hideVideos.add(v2);

					mVideoView.setVisibility(View.VISIBLE);
					mVideoView.play(videos);
					setFullWindow();

					mHideVideoView.play(hideVideos);
					mHideVideoView.pause();
				} else {
					UIUtils.showToast(R.string.please);
				}
			}
		});
		dialog.show();
	}
	
	// Tells the user when an unreleased chapter opens: one day is subtracted from the chapter time
	// and only the date part is kept, which matches the 19:00 threshold in timeCompare. For a time
	// on day D the dialog names day D-1 at 19:00. On a parse failure strTime stays null and no
	// date part is extracted.
	private void setVideoDialog(String title,String time){
		String strTime = null;
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = sdformat.parse(time);
			// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day.
			strTime = sdformat.format(d1.getTime() - 1000 * 60 * 60 * 24);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		if (!StringUtils.isEmpty(strTime)) {
			if (strTime.contains(" ")) {
				String[] str = strTime.split(" ");
				strTime = str[0];
			}

		}
		final Dialog dialog = new Dialog(CourseDetailActivity.this, R.style.selectorDialog);
		dialog.setCancelable(false); // 使Dialog在外围点击不能取消
		View view = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.dialog_tip_video, null);
		dialog.setContentView(view);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.dialog_sure);

		titleTextView.setText("该章节将于" + strTime + " 19点发布，敬请期待");
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// Plays a chapter stream returned by GET_VIDEO_ID. The id and url are stored and playFlag is
	// set to 2 so the mobile-data dialog can replay them, and both players are released first so
	// the new source replaces the old one. On 2G, 3G or 4G the dialog decides; on any other
	// network type the main player starts at once with the full-screen toggle and the small player
	// is primed and paused. A missing id or url hides the player and shows a toast.
	private  void setVideoView(String videoid,String streamUrl){
		if (!StringUtils.isEmpty(videoid) && !StringUtils.isEmpty(streamUrl)) {
			playFlag = 2;
			videoid_str = videoid;
			streamUrl_str = streamUrl;
			if ((mVideoView != null) || (mHideVideoView != null)) {
				mVideoView.release();
				mHideVideoView.release();
			}
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			VideoInfo v1 = new VideoInfo();
			v1.type = VideoInfo.VideoType.MP4;
			v1.url = streamUrl;
			videos.add(v1);

			List<VideoInfo> hideVideos = new ArrayList<VideoInfo>();
			VideoInfo v2 = new VideoInfo();
			v2.description = "   ";
			v2.type = VideoInfo.VideoType.MP4;
			v2.url = streamUrl;
			hideVideos.add(v2);
			if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("2G")) {
				setDialog("2G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("3G")) {
				setDialog("3G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("4G")) {
				setDialog("4G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else {
				loadingDialog.setVisibility(View.VISIBLE);
				mPauseImageView.setVisibility(View.GONE);
				mDefaultImageView.setVisibility(View.GONE);
				mBannerLayout.setVisibility(View.GONE);
				mVideoView.setVisibility(View.VISIBLE);

				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.play(videos);
				setFullWindow();

				mHideVideoView.play(hideVideos);
				mHideVideoView.pause();
			}

		} else {
			mVideoView.setVisibility(View.GONE);
			mDefaultImageView.setVisibility(View.VISIBLE);
			mPauseImageView.setVisibility(View.GONE);
			UIUtils.showToast(R.string.no_video);
		}
	}

	// 播放课程介绍视频
	private void setBannerView() {

		// Plays the course intro stored from the detail response, with the same network check as
		// setVideoView but without releasing the players first; playFlag 1 marks the intro.
		// Missing values detach the main player from the top layout and show the default image.
		if (!StringUtils.isEmpty(streamUrl_str) && !StringUtils.isEmpty(videoid_str)) {
			playFlag = 1;
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			VideoInfo v1 = new VideoInfo();
			v1.type = VideoInfo.VideoType.MP4;
			v1.url = streamUrl_str;
			videos.add(v1);

			List<VideoInfo> hideVideos = new ArrayList<VideoInfo>();
			VideoInfo v2 = new VideoInfo();
			v2.description = "   ";
			v2.type = VideoInfo.VideoType.MP4;
			v2.url = streamUrl_str;
			hideVideos.add(v2);
			if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("2G")) {
				setDialog("2G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("3G")) {
				setDialog("3G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else if (BaseNetActivity.GetNetworkType(CourseDetailActivity.this).equals("4G")) {
				setDialog("4G");
				mDefaultImageView.setVisibility(View.VISIBLE);
			} else {
				loadingDialog.setVisibility(View.VISIBLE);
				mVideoView.play(videos);
				setFullWindow();

				mHideVideoView.play(hideVideos);
				mHideVideoView.pause();
			}

		} else {
			mTopLayout.removeView(mVideoView);
			mDefaultImageView.setVisibility(View.VISIBLE);
			mPauseImageView.setVisibility(View.GONE);
			UIUtils.showToast(R.string.no_video);
		}
	}

	// Starts the image carousel for courses without an intro video; null or empty input leaves it
	// untouched. The gallery gets the image urls, one default drawable, 3000 as its interval
	// argument and the dot indicator; a tap opens the image viewer with the whole url array, not
	// the tapped index.
	private void setBannerView(List<Banner> banners) {

		if ((banners == null) || (banners.isEmpty())) {
			return;
		}

		mBannerList = banners;
		int size = mBannerList.size();
		bannerPicUrls = new String[size];
		for (int i = 0; i < mBannerList.size(); i++) {

			bannerPicUrls[i] = mBannerList.get(i).imageUrl;

		}
		int[] defImage = new int[] { R.drawable.ic_loading_default_large };
		gallery.start(this, bannerPicUrls, defImage, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);

		gallery.setMyOnItemClickListener(new BannerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				Intent intent = new Intent(CourseDetailActivity.this, ImageFlowActivity.class);
				intent.putExtra("extra.image.url.array", bannerPicUrls);
				startActivity(intent);
			}
		});
	}

	// True until the play icon has started the intro once; the mobile-data dialog's cancel resets
	// it.
	private boolean isFirstPlay = true;
	// Source of the last prepared stream: -1 before any, 1 for the intro, 2 for a chapter.
	private int playFlag = -1;
	private List<Banner> mBannerList = null;
	// Set when a row click both enrols in a free course and fetches the video itself; the
	// BUY_FREE_COURSE response then clears it instead of fetching again.
	private boolean isFreeChapter = false;
	// Counts enrolment requests sent from row clicks, so only the first free-course click enrols.
	private int payCourseCount = 0;

	// Fills the price bar, buy buttons and info page from mServiceInfo; called once per detail
	// response, before the chapter and requirement lists. The scroll listener is attached only
	// here, so onScrollChanged never runs before mServiceInfo exists.
	private void setView() {
		mScrollView.setOnScrollChangedListener(this);
		setTitleRightFirstButtonSelected(mServiceInfo.isCollect());

		mPriceTextView.getPaint().setFakeBoldText(true);
		// The price is truncated to an int, and everything after the first character is drawn at
		// 0.9 size; a price of 99.5 shows the currency text followed by 99.
		SpannableString spanString = new SpannableString(getString(R.string.rmb) + (int) (mServiceInfo.price));
		spanString.setSpan(new RelativeSizeSpan(0.9f), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mPriceTextView.setText(spanString);
		mHidePriceTextView.getPaint().setFakeBoldText(true);
		mHidePriceTextView.setText(spanString);

		// Text is set first and state second, because setBuyButtonState overrides the text for
		// courses that need an application.
		setBuyButtonText();
		setBuyButtonState();

		// A course with a teacher name shows the teacher together with the provider; otherwise
		// only the provider is shown.
		if (!StringUtils.isEmpty(mServiceInfo.teacherInfo.name)) {
			mServiceLabelTextView.setText(R.string.course_teacher_label);
			setTeacherViewData(mServiceInfo.teacherInfo, mServiceInfo.userInfo);
		} else {
			mServiceLabelTextView.setText(R.string.course_provider_label);
			setPersonViewData(mServiceInfo.userInfo);
		}
		setVoiceViewData(mServiceInfo.voiceUrl, mServiceInfo.voiceLength);
		setDescriptionViewData(mServiceInfo.description, false);
		mDescriptionLabelTextView.setText(R.string.course_description_label);

		mTitleTextView.setText(mServiceInfo.name);

		if (Session.getInstance().isLogin()) {
			// The sold count is shown only to the publisher; everyone sees the watch count.
			if ((!StringUtils.isEmpty(mServiceInfo.userInfo.name)) && (!StringUtils.isEmpty(userName)) && (userName.equals(mServiceInfo.userInfo.name))) {

				mSoldNumberTextView.setVisibility(View.VISIBLE);
				mSoldNumberTextView.setText(mServiceInfo.soldNumber + "");
				mWatchNumberTextView.setText(mServiceInfo.watchNumber + "");
			} else {
				mSoldNumberTextView.setVisibility(View.GONE);
				mWatchNumberTextView.setText(mServiceInfo.watchNumber + "");
			}
		} else {
			mSoldNumberTextView.setVisibility(View.GONE);
			mWatchNumberTextView.setText(mServiceInfo.watchNumber + "");
		}

		SpannableString category = new SpannableString(getString(R.string.course_detail_cate, getCategoryNameByID(mServiceInfo.categoryID)));

		category.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_text)), 0, category.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second span with color 0 is added over characters 1 and 2, on top of the first span
		// that covers the whole text.
		category.setSpan(new ForegroundColorSpan(0), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTitleCategoryTextView.setText(category);

		SpannableString author = new SpannableString("发  布  者：" + mServiceInfo.userInfo.name);

		author.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_text)), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mAuthor.setText(author);

		// Courses without both a start and an end time show the publish time instead; the first
		// five characters of each time line are colored with black_text.
		if ((StringUtils.isEmpty(mServiceInfo.startTime)) || (StringUtils.isEmpty(mServiceInfo.endTime))) {
			mPublishTimeTextView.setVisibility(View.VISIBLE);
			mStartTime.setVisibility(View.GONE);
			mEndTime.setVisibility(View.GONE);
			String time = mServiceInfo.publishTime;
			if (!StringUtils.isEmpty(time)) {
				time = getString(R.string.course_detail_time, time);
				TextViewUtils.setForegroundColor(mPublishTimeTextView, time, getResources().getColor(R.color.black_text), 0, 5);
			}

		} else {
			mPublishTimeTextView.setVisibility(View.GONE);
			mStartTime.setVisibility(View.VISIBLE);
			mEndTime.setVisibility(View.VISIBLE);
			String startTime = getString(R.string.order_detail_course_start_time, mServiceInfo.startTime);
			TextViewUtils.setForegroundColor(mStartTime, startTime, getResources().getColor(R.color.black_text), 0, 5);

			String endTime = getString(R.string.order_detail_course_end_time, mServiceInfo.endTime);
			TextViewUtils.setForegroundColor(mEndTime, endTime, getResources().getColor(R.color.black_text), 0, 5);

		}
		if (mServiceInfo.commentNumbers != null) {
			setCommentViewData(mServiceInfo.commentNumbers, mServiceInfo.id);
		}
		// 免费课程隐藏付费栏
		if (mServiceInfo.price == 0) {
			// Free courses hide both price texts.
			mPriceTextView.setVisibility(View.GONE);
			mHidePriceTextView.setVisibility(View.GONE);
		}
	}

	private boolean isFromScheduelCourse;// 判断是否是我的课表跳过来的

	// Text table: the publisher always sees edit. For paid courses, other viewers see
	// already-bought when buyNum > 0 and buy-now otherwise, anonymous viewers included; for free
	// courses every other viewer sees the learn text.
	private void setBuyButtonText() {
		if (mServiceInfo.price > 0) {
			if (Session.getInstance().isLogin()) {
				if (!StringUtils.isEmpty(userName)) {
					if (userName.equals(mServiceInfo.userInfo.name)) {
						mBuyButton.setText(R.string.edit);
						mHideBuyButton.setText(R.string.edit);
					} else {
						if (mServiceInfo.buyNum > 0) {
							mBuyButton.setText(R.string.buy_yet_course);
							mHideBuyButton.setText(R.string.buy_yet_course);
						} else {
							mBuyButton.setText(R.string.buy_now);
							mHideBuyButton.setText(R.string.buy_now);
						}
					}
				} else {
					mBuyButton.setText(R.string.buy_now);
					mHideBuyButton.setText(R.string.buy_now);
				}
			} else {
				mBuyButton.setText(R.string.buy_now);
				mHideBuyButton.setText(R.string.buy_now);
			}
		} else {
			if (Session.getInstance().isLogin()) {
				if (!StringUtils.isEmpty(userName)) {
					if (userName.equals(mServiceInfo.userInfo.name)) {
						mBuyButton.setText(R.string.edit);
						mHideBuyButton.setText(R.string.edit);
					} else {
						mBuyButton.setText(R.string.buy_learn);
						mHideBuyButton.setText(R.string.buy_learn);
					}
				} else {
					mBuyButton.setText(R.string.buy_learn);
					mHideBuyButton.setText(R.string.buy_learn);
				}
			} else {
				mBuyButton.setText(R.string.buy_learn);
				mHideBuyButton.setText(R.string.buy_learn);
			}
		}
	}

	// Sets visibility, enabled state and click handling of both buttons. Courses needing an
	// application follow their application status, and only the can-buy and can-apply states
	// attach the click listener. Otherwise a bought paid course is disabled, a free course shows
	// grey text without a background, and an unbought paid course gets the listener. Finally the
	// publisher's buttons become INVISIBLE, which keeps their space in the layout.
	private void setBuyButtonState() {
		if (mServiceInfo.isNeedApplyCourse()) {// 是否需要申请
			if (mServiceInfo.isCanBuy()) {// 是否可以购买
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setOnClickListener(this);
				mHideBuyButton.setOnClickListener(this);
				mBuyButton.setText(getString(R.string.buy_service_now));
				mHideBuyButton.setText(getString(R.string.buy_service_now));
			} else if (mServiceInfo.isAuditIng()) {// 申请状态-审核中
				ViewUtils.disableView(mBuyButton);
				ViewUtils.disableView(mHideBuyButton);
				mBuyButton.setText(getString(R.string.new_my_course_apply_status_ing));
				mHideBuyButton.setText(getString(R.string.new_my_course_apply_status_ing));
			} else if (mServiceInfo.isApplyFull()) {// 申请人数已满
				ViewUtils.disableView(mBuyButton);
				ViewUtils.disableView(mHideBuyButton);
				mBuyButton.setText(getString(R.string.new_my_course_apply_status_end));
				mHideBuyButton.setText(getString(R.string.new_my_course_apply_status_end));
			} else if (mServiceInfo.isApplyEnd()) {// 申请已结束
				ViewUtils.disableView(mBuyButton);
				ViewUtils.disableView(mHideBuyButton);
				mBuyButton.setText(getString(R.string.new_my_course_apply_status_end));
				mHideBuyButton.setText(getString(R.string.new_my_course_apply_status_end));
			} else if (mServiceInfo.isApplyYetBuy()) {// 已购买
				ViewUtils.disableView(mBuyButton);
				ViewUtils.disableView(mHideBuyButton);
				mBuyButton.setText(getString(R.string.buy_yet_now));
				mHideBuyButton.setText(getString(R.string.buy_yet_now));
			} else {// 可以申请
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setOnClickListener(this);
				mHideBuyButton.setOnClickListener(this);
				mBuyButton.setText(getString(R.string.new_my_course_can_apply));
				mHideBuyButton.setText(getString(R.string.new_my_course_can_apply));
			}
		} else if (mServiceInfo.buyNum > 0) {
			if (mServiceInfo.price > 0) {// 已经购买过
				ViewUtils.disableView(mBuyButton);
				ViewUtils.disableView(mHideBuyButton);
			} else {
				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setBackground(null);
				mHideBuyButton.setBackground(null);
				mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
			}
		} else if (mServiceInfo.price > 0) {// 没有购买过
			mBuyButton.setVisibility(View.VISIBLE);
			mHideBuyButton.setVisibility(View.VISIBLE);
			mBuyButton.setOnClickListener(this);
			mHideBuyButton.setOnClickListener(this);
		} else { // 免费
			mBuyButton.setVisibility(View.VISIBLE);
			mHideBuyButton.setVisibility(View.VISIBLE);
			mBuyButton.setBackground(null);
			mHideBuyButton.setBackground(null);
			mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
			mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));

		}
		if ((!StringUtils.isEmpty(userName)) && (userName.equals(mServiceInfo.userInfo.name))) {
			mBuyButton.setVisibility(View.INVISIBLE); // 发布人不可见
			mHideBuyButton.setVisibility(View.INVISIBLE); // 发布人不可见
		}
	}

	// Restores the active look of a buy button: white text, the buy selector background and this
	// activity as its click listener.
	private void setButtonEnabled(Button button) {
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
		button.setOnClickListener(this);
	}

	// Hides the content and reloads the course with the session location; latitude and longitude
	// stay 0 when no location is known. Called on create, after an edit and on restart.
	protected void request() {
		hideContentView();
		double lat = 0, lng = 0;
		if (getSession().mLocation != null) {
			lat = getSession().mLocation.latitude;
			lng = getSession().mLocation.longitude;
		}
		httpRequest(RequestFactory
				.getServiceByID(mServiceID,
						lat, lng));
	}

	// Opens the order form with the whole course and the course flag; the result comes back as
	// REQUESTCODE_BUY_OR_COMMIT.
	private void startOrderSubmitActivity() {
		Intent intent = new Intent(this, OrderSubmitActivity.class);
		intent.putExtra("extra.service.info", mServiceInfo);
		intent.putExtra("extra.is.course", true);
		startActivityForResult(intent, REQUESTCODE_BUY_OR_COMMIT);
	}

	// Decides how a paid purchase starts. A viewer who is not the publisher and has a user or
	// teacher account without a mobile number is asked to bind one first, and other non-publishers
	// go straight to the order form. The publisher gets nothing. When either the publisher name or
	// userName is empty, the order form opens directly.
	private void onBuyClick() {
		mBuyButton.getText().toString();

		if ((!StringUtils.isEmpty(mServiceInfo.userInfo.name))
				&& (!StringUtils.isEmpty(userName))) {
			if (!userName.equals(mServiceInfo.userInfo.name)) {
				if (getSession().mUser.isUser() || getSession().mUser.isTeacher()) {
					if (StringUtils.isEmpty(getSession().mUser.mobile))
						requestIsBindMobile();
					else
						startOrderSubmitActivity();
				} else {
					startOrderSubmitActivity();
				}
			}

		} else {
			startOrderSubmitActivity();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both buy buttons share this id. Online courses and courses with no live time go through
		// purchase; a live course that is not online opens its live page in a browser, passing
		// liveId and relatedId.
		case R.id.buy:
			boolean isOnline = mServiceInfo.online;
			String liveTime = mServiceInfo.liveTime;
			if (isOnline || StringUtils.isEmpty(liveTime)) {
				if (isLogin()) {

					if (mServiceInfo.isNeedApplyCourse()) {// 是否需要申请
						// Courses needing an application either go to the order form when buying
						// is allowed, or to the application screen with the course id, falling
						// back to the loaded id when the extra was 0.
						if (mServiceInfo.isCanBuy()) {// 是否可以购买 付费
							startOrderSubmitActivity();
						} else {
							Intent intent = new Intent(this, ApplyCourseNewActivity.class);
							if (mServiceID!=0) {
								intent.putExtra("extra.service.id", mServiceID);
							}else {
								intent.putExtra("extra.service.id", mServiceInfo.id);
							}
							startActivity(intent);
						}
					} else {
						// A free course is enrolled directly; user and teacher accounts without a
						// mobile number bind one first.
						if (mServiceInfo.price == 0) {// 免费
							if ((getSession().mUser.isUser()) || (getSession().mUser.isTeacher())) {
								if (StringUtils.isEmpty(getSession().mUser.mobile)) {
									requestIsBindMobile();
								} else {
									// 成功增加免费课程
									httpRequest(RequestFactory.buyFreeCourse(
											mServiceInfo.id, mServiceInfo.versionID));
								}
							} else {
								// 成功增加免费课程
								httpRequest(RequestFactory.buyFreeCourse(mServiceInfo.id,
										mServiceInfo.versionID));
							}

						} else {
							onBuyClick();
						}
					}
				} else {
					// Not logged in: login first, then onLoginSuccess continues the purchase.
					startActivityWithLogin(REQUESTCODE_BUY_OR_EDIT_LOGIN);
				}
			} else {
				// 直播页面
				String url = "http://live.example/liveCast2.html?" +
						"actId="+mServiceInfo.liveId+
						"&serviceID="+mServiceInfo.relatedId;
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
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

	// Dispatches responses by request url. The detail response builds the whole screen; the video,
	// enrolment and collect responses update playback and state on top of it.
	@Override
	protected void onHttpSuccess(URL url, Object obj) {
		super.onHttpSuccess(url, obj);
		switch (url) {
		case GET_SERVICE_BY_ID:
			// A null body shows the no-data view instead.
			if (obj != null) {
				mServiceInfo = (ServiceInfo) obj;
				setTitleRightFirstButtonEnabled(true);
				setTitleRightSecondButtonEnabled(true);
				showContentView();
				List<Banner> list = null;
				// Header choice: an intro video shows the play icon, otherwise more than one
				// picture starts the carousel. A single picture replaces the default image only
				// when the caller passed no image path.
				if ((!StringUtils.isEmpty(mServiceInfo.videoid)) && (!StringUtils.isEmpty(mServiceInfo.streamUrl))) {
					videoid_str = mServiceInfo.videoid;
					streamUrl_str = mServiceInfo.streamUrl;
					mPauseImageView.setVisibility(View.VISIBLE);

				} else {
					if ((mServiceInfo.picUrls != null) && (mServiceInfo.picUrls.length > 1) ) {
						mBannerLayout.setVisibility(View.VISIBLE); // 广告
						mDefaultImageView.setVisibility(View.GONE); // 默认图片
						mPauseImageView.setVisibility(View.GONE); // 播放按钮
						list = new ArrayList<Banner>();
						for (int i = 0; i < mServiceInfo.picUrls.length; i++) {
							Banner bannerInfo = new Banner();
							bannerInfo.imageUrl = mServiceInfo.picUrls[i];
							list.add(bannerInfo);
						}
						setBannerView(list);
					} 

				}
				if ((mServiceInfo.picUrls != null) && ((mServiceInfo.picUrls.length == 1))) {
					// A caller-supplied image path was already shown in initView and takes
					// precedence.
					if (mServiceItemImageUrl==null) {
						ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl() + mServiceInfo.picUrls[0], mDefaultImageView, R.drawable.ic_course_detail_default_img, R.drawable.ic_course_detail_default_img);
					}
					
				}

				// Order matters: setView sets the buttons before the chapter rows read buyNum and
				// the user names, and the live branch below overrides the buttons again.
				setView();
				setmChapterView();
				setmRequirementView();
				// 判断是否直播 直播在未直播前显示倒计时
				mDay = timeLiveRediuseDay();
				// Countdown parts are computed once from liveTime and the current time, and the
				// ticking thread then decrements them. For a start 90,061,000 ms away this gives 1
				// day, 1 hour, 1 minute and 1 second.
				mHour = timeLiveRediuseHour();
				mMin = timeLiveRediuseMinutes();
				mSecond = timeLiveRediuseSecond();
				// Live course not yet online: both prices are hidden. Logged in and before the
				// start, the countdown runs; within four hours after the start the button becomes
				// the live entry; otherwise, and whenever the viewer is not logged in, it is a
				// grey label.
				if (!mServiceInfo.online && !StringUtils.isEmpty(mServiceInfo.liveTime)) {
					// 直播
					mPriceTextView.setVisibility(View.GONE);
					mHidePriceTextView.setVisibility(View.GONE);

					if (Session.getInstance().isLogin()) {
						if (timeLive(mServiceInfo.liveTime, getCurrTime())) {
							startRun();
						} else {
							// 直播结束后4小时
							if (timeLiveFour(mServiceInfo.liveTime, getCurrTime())) {
								// Within four hours after the start: the clickable live entry,
								// styled the same as when the countdown ends.
								mBuyButton.setText(getString(R.string.new_offline_course));
								mHideBuyButton.setText(getString(R.string.new_offline_course));
								mBuyButton.setVisibility(View.VISIBLE);
								mHideBuyButton.setVisibility(View.VISIBLE);

								mBuyButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_bg_small_corner_selector));
								mHideBuyButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_bg_small_corner_selector));

								mBuyButton.setTextColor(Color.WHITE);
								mHideBuyButton.setTextColor(Color.WHITE);

								mBuyButton.setTextSize(18);
								mHideBuyButton.setTextSize(18);

								mBuyButton.setClickable(true);
								mHideBuyButton.setClickable(true);
								mBuyButton.setEnabled(true);
								mHideBuyButton.setEnabled(true);
								mBuyButton.setSelected(false);
								mHideBuyButton.setSelected(false);
								mBuyButton.setOnClickListener(this);
								mHideBuyButton.setOnClickListener(this);
							} else {
								// Past that window the button is a grey label that cannot be
								// clicked.
								mBuyButton.setText(getString(R.string.new_offline_course_desc));
								mHideBuyButton.setText(getString(R.string.new_offline_course_desc));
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
							}
						}

					} else {
						mBuyButton.setText(getString(R.string.new_offline_course_desc));
						mHideBuyButton.setText(getString(R.string.new_offline_course_desc));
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
					}

				}
			} else {
				showNoDataView();
			}
			break;

		case GET_VIDEO_ID:
			// Hands the returned video id and stream url to setVideoView.
			Video video = (Video) obj;
			setVideoView(video.videoID, video.streamUrl);
			break;
		case BUY_FREE_COURSE:
			// The success value is a Boolean. Progress and video are requested only when it is
			// true; the course is then bought, so later chapters record progress and paid ones open.
			boolean inPay = (Boolean) obj;
			if (inPay) {
				mServiceInfo.buyNum++;
				addChapterProgress();// 成功完成后才发送
				if (isFreeChapter) {
					isFreeChapter = false;
				} else {
					getVideoID();
				}
			}
			break;
		case COLLECT_SERVICE:
			// Marks the course collected and clears any earlier un-collect, so backPressed no
			// longer reports a removal.
			mCollectCanceled = false;
			UIUtils.showToast(R.string.service_collect_success);
			mServiceInfo.setCollect(true);
			setTitleRightFirstButtonSelected(true);
			setTitleRightFirstButtonEnabled(true);
			break;
		case CANCEL_COLLECT_SERVICE:
			// Only a true result changes state; the updated course is also placed in the result
			// intent for the caller.
			if ((Boolean) obj) {
				mCollectCanceled = true;
				UIUtils.showToast(R.string.service_cancel_collect_success);
				mServiceInfo.setCollect(false);
				setTitleRightFirstButtonSelected(false);
				setTitleRightFirstButtonEnabled(true);

				Intent intent = getIntent();
				intent.putExtra("extra.service.info", mServiceInfo);
				setResult(RESULT_OK, intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the player is full screen isBack is true and the back key is swallowed, so leaving
		// full screen goes through the player's own toggle.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isBack) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both players pause and the orientation is set to ignore the sensor when the screen is
		// left.
		mVideoView.pause();
		mHideVideoView.pause();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop after its current sleep, then releases both players.
		isRun = false;
		mVideoView.release();
		mHideVideoView.release();
		Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
		m.clear();
	}

	// Reloads the course by id without location data, hiding the content until the response
	// arrives.
	protected void requestEdit() {
		hideContentView();
		httpRequest(RequestFactory
				.getServiceByID(mServiceID));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen scrolls to the top, refreshes the cached user and reloads, so
		// login and purchase changes made elsewhere show up.
		mScrollView.scrollTo(0, 0);
		if (Session.getInstance().isLogin()) {
			userInfo = getSession().mUser;
			userName = userInfo.name;
		}
		request();
	}

	// Carousel image urls, kept for the image viewer tap.
	String[] bannerPicUrls = null;

	// Banner clicks from the adapter interface do nothing; carousel taps are handled by the
	// gallery listener set in setBannerView.
	@Override
	public void onBannerClick(Banner banner) {}

	/**
	 * 
	 * 直播相关的方法
	 * 
	 */
	// 获取当前时间
	private String getCurrTime() {
		// Current local time in the same yyyy-MM-dd HH:mm:ss pattern the parsers below use, so the
		// strings round-trip.
		long longTime = System.currentTimeMillis();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currTime = new Date(longTime);
		String time = sd.format(currTime);
		return time;
	}

	// 比较当前时间是否在章节时间前一天19.00.00 之后
	private Boolean timeCompare(String s1, String s2) {
		// True when the current time s1 is at or after 19:00:00 on the day before chapter time s2.
		// before + d reduces to that day's 19:00 minus 24 hours: for s2 at 10:30:00 on day D, d3
		// is 19:00:00 on D and the threshold is 19:00:00 on D-1, so 18:59:59 on D-1 gives false
		// and 19:00:00 gives true. Unparsable input gives false, including a time with no space,
		// which leaves strTime unset so the built string fails to parse.
		String strTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (!StringUtils.isEmpty(s2)) {
			if (s2.contains(" ")) {
			String[] str = s2.split(" ");
			 strTime = str[0];
			}
			strTime = strTime+" 19:00:00";
			
		}
		
		Date d1;
		try {
			d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			Date d3 = sdf.parse(strTime); // 本天19点
			long cur = d1.getTime(); 
			long before = d2.getTime()-24*60*60*1000;
			long d = d3.getTime()-d2.getTime();
			long actualTime = before+d;
			long result = cur-actualTime;
			if ((result) >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	// s1=开播时间
	private Boolean timeLive(String s1, String s2) {

		// True only when the live start s1 lies strictly after the current time s2; equal times or
		// parse errors give false.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			if ((d1.getTime() - d2.getTime()) > 0) { // 开播时间大>当前时间
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	private long timeLiveLong(String s1, String s2) {
		// Milliseconds from the current time s2 until the start s1, or 0 once the start has passed
		// or on a parse error, so the countdown parts never start negative.
		long difference = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			if ((d1.getTime() - (d2.getTime())) >= 0) {
				difference = d1.getTime() - (d2.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return difference;
	}

	private boolean timeLiveFour(String s1, String s2) {
		// True when the start s1 lies between four hours before now and now, inclusive: a start 2
		// hours ago gives -7,200,000 ms, inside -14,400,000 to 0, so true; a start 5 hours ago or
		// in the future gives false.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);
			if ((-4*60*60*1000) <= (d1.getTime() - d2.getTime()) && ((d1.getTime() - d2.getTime())) <= 0) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 计时
	private long mDay = 0;
	// Countdown parts shown on the buy buttons; set on each detail load and decremented by
	// computeTime once per tick.
	private long mHour = 0;
	private long mMin = 0;
	private long mSecond = 0;

	private long timeLiveRediuseDay() {
		// Whole days left: the difference divided by 86,400,000 ms.
		long day = 0;
		if ((!StringUtils.isEmpty(mServiceInfo.liveTime))) {
			day = (timeLiveLong(mServiceInfo.liveTime, getCurrTime()) / (1000 * 60 * 60 * 24));

		}

		return day;
	}

	private long timeLiveRediuseHour() {
		long hour = 0;
		if ((!StringUtils.isEmpty(mServiceInfo.liveTime))) {

			// Hours left after the whole days: 90,061,000 % 86,400,000 = 3,661,000, and divided by
			// 3,600,000 that gives 1.
			hour = (timeLiveLong(mServiceInfo.liveTime, getCurrTime()) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
		}

		return hour;
	}

	private long timeLiveRediuseMinutes() {
		long min = 0;
		if ((!StringUtils.isEmpty(mServiceInfo.liveTime))) {

			// Minutes left after the whole hours: 3,661,000 % 3,600,000 = 61,000, and divided by
			// 60,000 that gives 1.
			min = (((timeLiveLong(mServiceInfo.liveTime, getCurrTime()) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));

		}
		return min;
	}

	private long timeLiveRediuseSecond() {
		long second = 0;
		if ((!StringUtils.isEmpty(mServiceInfo.liveTime))) {

			// Seconds left after the whole minutes: 61,000 % 60,000 = 1,000, and divided by 1,000
			// that gives 1.
			second = ((((((timeLiveLong(mServiceInfo.liveTime, getCurrTime()) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60))) / 1000));

		}
		return second;
	}

	// Loop flag for the countdown thread; cleared when the countdown ends or the screen is
	// destroyed.
	private boolean isRun = true;
	// The current countdown thread, checked by startRun before starting another.
	private Thread mCountDownThread;

	// Starts a background thread that posts one countdown message per second while isRun is true.
	// A call while the ticking thread is still alive starts no second thread.
	private void startRun() {
		if ((mCountDownThread != null) && mCountDownThread.isAlive()) {
			return;
		}
		mCountDownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass sleeps one second before posting, so the first tick appears a second
				// after startRun; the loop ends at the first check after isRun turns false.
				while (isRun) {
					try {
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = MESSAGE_SEND_TIME_COUND_DOWN;
						timeHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		mCountDownThread.start();
	}

	// Created with the activity and handles messages on that thread, which is where the button
	// updates happen. Each tick decrements the countdown, pads each part to two digits (3 days
	// becomes 03) and redraws both buttons as a grey, unclickable label.
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MESSAGE_SEND_TIME_COUND_DOWN:
				computeTime();
				String d = mDay < 10 ? "0" + mDay : "" + mDay;
				String h = mHour < 10 ? "0" + mHour : "" + mHour;
				String m = mMin < 10 ? "0" + mMin : "" + mMin;
				String s = mSecond < 10 ? "0" + mSecond : "" + mSecond;
				mBuyButton.setText("直播倒计时：" + d + "天" + h + "时" + m + "分" + s + "秒");
				mHideBuyButton.setText("直播倒计时：" + d + "天" + h + "时" + m + "分" + s + "秒");

				mBuyButton.setTextSize(14);
				mHideBuyButton.setTextSize(14);

				mBuyButton.setVisibility(View.VISIBLE);
				mHideBuyButton.setVisibility(View.VISIBLE);
				mBuyButton.setBackground(null);
				mHideBuyButton.setBackground(null);
				mBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mHideBuyButton.setTextColor(getResources().getColor(R.color.grey_content));
				mBuyButton.setClickable(false);
				mHideBuyButton.setClickable(false);

				// 倒计时结束
				if ((mDay == 0) && (mHour == 0) && (mMin == 0) && (mSecond <= 1)) {
					// The end is reached at one second left rather than zero; the loop stops and
					// both buttons become the clickable live entry routed to onClick.
					isRun = false;
					mBuyButton.setText(getString(R.string.new_offline_course));
					mHideBuyButton.setText(getString(R.string.new_offline_course));
					mBuyButton.setVisibility(View.VISIBLE);
					mHideBuyButton.setVisibility(View.VISIBLE);

					mBuyButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_bg_small_corner_selector));
					mHideBuyButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_bg_small_corner_selector));

					mBuyButton.setTextColor(Color.WHITE);
					mHideBuyButton.setTextColor(Color.WHITE);

					mBuyButton.setTextSize(18);
					mHideBuyButton.setTextSize(18);

					mBuyButton.setClickable(true);
					mHideBuyButton.setClickable(true);
					mBuyButton.setEnabled(true);
					mHideBuyButton.setEnabled(true);
					mBuyButton.setSelected(false);
					mHideBuyButton.setSelected(false);
					mBuyButton.setOnClickListener(CourseDetailActivity.this);
					mHideBuyButton.setOnClickListener(CourseDetailActivity.this);
				}
				break;
			default:
				break;

			}
		}
	};

	// Decrements the countdown by one second, borrowing from the larger units: 1 day 00:00:00
	// becomes 0 days 23:59:59.
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					mHour = 23;
					mDay--;
				}
			}
		}
	}

	// Message code for one countdown tick.
	private static final int MESSAGE_SEND_TIME_COUND_DOWN = 1;

	// Installs the player's full-screen toggle. Leaving full screen restores portrait, the title,
	// the system bars, the price bar, the tabs and the header height, then scrolls to the top.
	// Entering it hides all of these, requests sensor landscape and sets the player height to the
	// display width read before rotation, which in portrait is the screen's short side. isBack
	// follows the mode for onKeyDown.
	private void setFullWindow() {
		mVideoView.setToggleFullScreenHandler(new UiChangeInterface() {
			@Override
			public void OnChange() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				android.view.ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
				if (mVideoView.isFullScreen()) {
					isBack = false;

					setTitleVisibitle(true);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mHidePriceLayout.setVisibility(View.VISIBLE);
					tabStrip.setVisibility(View.VISIBLE);
					mPager.setVisibility(View.VISIBLE);
					mLine.setVisibility(View.VISIBLE);
					loadingDialog.setVisibility(View.GONE);
					mBannerLayout.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = getResources().getDimensionPixelSize(R.dimen.service_image_detail_height);

					mVideoView.setLayoutParams(params);
					mScrollView.scrollTo(0, 0);

				} else {
					isBack = true;
					setNoTitleView();
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mHidePriceLayout.setVisibility(View.GONE);
					tabStrip.setVisibility(View.GONE);
					mPager.setVisibility(View.GONE);
					loadingDialog.setVisibility(View.GONE);
					mBannerLayout.setVisibility(View.GONE);
					mPauseImageView.setVisibility(View.GONE);
					mLine.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = dm.widthPixels;

					mVideoView.setLayoutParams(params);
				}
			}
		});
	}

	// True while the player is full screen; onKeyDown then swallows the back key.
	private boolean isBack = false;

}
