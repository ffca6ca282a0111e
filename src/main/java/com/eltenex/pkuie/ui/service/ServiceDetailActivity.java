/*
 * Shows the detail screen for one service. It reads the service id and other extras from the
 * launching intent and fetches that service by id. When the response arrives, it fills the picture
 * carousel, price rows, buy buttons, counters and labels from the returned ServiceInfo. The buy
 * button opens the editor for the owner, and for others it sends a free-purchase request or opens
 * order submission. A service with a live id and live time instead opens a web page, or counts
 * down to its start on a background thread that posts one-second ticks to a main-thread handler.
 * Collect requests toggle the title's first button, and leaving the screen returns a result
 * describing what changed.
 */
package com.eltenex.pkuie.ui.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.lib.view.ScrollChangeView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.pkuie.ui.ReportActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.pkuie.ui.publish.EditServiceActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.DetailFlowAdapter;
import com.eltenex.service.bean.PaySuccessInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.view.BannerGalleryView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The handler-leak lint warning is suppressed because timeHandler is a non-static anonymous
 * Handler bound to this activity. The activity is the scroll listener that shows the floating
 * price bar, and it is also the click listener for the buy and report buttons.
 */
@SuppressLint("HandlerLeak")
public class ServiceDetailActivity extends BaseDetailActivity implements ScrollChangeView.OnScrollChangedListener {

    /**
     * Request codes for startActivityForResult and startActivityWithLogin. onActivityResult and
     * onLoginSuccess switch on them, so they must stay distinct from each other and from 4096,
     * which getDetailType returns and onLoginSuccess also handles.
     */
    private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 20480;
    private static final int REQUESTCODE_EDIT = 20481;
    private static final int REQUESTCODE_BUY_OR_EDIT_LOGIN = 20482;
    private static final int REQUESTCODE_BUY_OR_COMMIT = 20483;

    private ScrollChangeView mScrollView;
    /**
     * Holds the picture carousel. setView hides it and shows mDefaultImageView when the service
     * has no picture URLs.
     */
    private View mBannerViewLayout;
    private LinearLayout ovalLayout;
    private BannerGalleryView gallery;
    private ImageView mDefaultImageView;
    private TextView mPriceTextView;
    /**
     * setView fills it with a struck-through copy of the price and then makes it invisible.
     */
    private TextView mOldPriceTextView;
    private Button mBuyButton;

    /**
     * Second price row inside price_hide_layout, shown by onScrollChanged once scrolling passes
     * mImageHeight. Each change to the main price text or buy button is repeated on these mHide
     * views so both rows always look alike.
     */
    private View mHidePriceLayout;
    private TextView mHidePriceTextView;
    private TextView mHideOldPriceTextView;
    private Button mHideBuyButton;

    private TextView mTitleTextView;
    private TextView mSoldNumberTextView;
    private TextView mWatchNumberTextView;
    private TextView mCategoryTextView;
    private TextView mPublishTimeTextView;
    private TextView mPublishAddressTextView;

    /**
     * Publisher heading, relabelled for course and activity categories and for subCategoryId 4 and
     * 6.
     */
    private TextView mServiceProviderLabelTextView;

    /**
     * Report row. setView hides it when the logged-in user owns the service.
     */
    private View mReportView;

    /**
     * Set after a successful edit. backPressed then hands the refreshed serviceInfo back, unless
     * the screen came from the collect list.
     */
    private boolean mDataChanged = false;
    /**
     * True after a successful cancel-collect and false again after a later collect. backPressed
     * reads it only when mFromCollectList is set.
     */
    private boolean mCollectCanceled = false;

    private DetailFlowAdapter mAdapter;

    /**
     * Scroll threshold in pixels, read from the y400 dimension in onCreate. Offsets at or above it
     * show the floating price bar.
     */
    private int mImageHeight = 0;

    /**
     * Id from the launching intent, or 0 when absent. It is used for the fetch, for sharing and
     * for the report screen.
     */
    private long serviceID = 0;

    private String serviceName = null;

    /**
     * Image path appended to the image base URL when sharing. The share handler replaces null with
     * an empty string.
     */
    private String serviceItemImageUrl = null;

    /**
     * Null until GET_SERVICE_BY_ID succeeds. Most methods below dereference it, so they may run
     * only after that response has been handled.
     */
    private ServiceInfo serviceInfo = null;

    /**
     * True when the intent says the screen was opened from the collect list. This changes what
     * backPressed reports.
     */
    private boolean mFromCollectList = false;

    /**
     * The fromOrder extra. setButtonEnabled tests whether it is empty.
     */
    private String orderFlag = null;

    /**
     * Extras are read before anything else because request() needs serviceID. Views are bound in
     * initView before the request is issued, so the response handler finds them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        mImageHeight = getResources().getDimensionPixelSize(R.dimen.y400);
        setTitleView();
        addContentView(R.layout.activity_service_detail);
        initView();
        request();
    }

    /**
     * Builds the title bar with back, collect and share buttons. Collect and share start disabled
     * because their handlers dereference serviceInfo. onHttpSuccess enables them once the service
     * has loaded.
     */
    private void setTitleView() {
        addImageButtonTitleViewWithBack(R.string.service_detail_title, R.drawable.topbar_collect_icon_selector, R.drawable.topbar_share_icon_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressed();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a session the user logs in first. For REQUESTCODE_LOGIN_FOR_COLLECT,
                // onActivityResult then calls handleCollect on RESULT_OK.
                if (isLogin()) {
                    handleCollect();
                } else {
                    Intent intent = new Intent(ServiceDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUESTCODE_LOGIN_FOR_COLLECT);
                }
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A missing path becomes empty so the shared image URL is just the base URL. Java
                // string concatenation would otherwise insert the text null.
                if (serviceItemImageUrl == null) {
                    serviceItemImageUrl = "";
                }
                // showShareWindow gets 4 when subCategoryId is 4 and 1 otherwise.
                // startEditServiceActivity makes the same choice for getSession().getType.
                if (serviceInfo.subCategoryId == 4) {
                    showShareWindow(4, serviceID, serviceInfo.name, URL.NEW_IMAGE_URL.getUrl() + serviceItemImageUrl, serviceInfo.userInfo.name, serviceInfo.price);
                } else {
                    showShareWindow(1, serviceID, serviceInfo.name, URL.NEW_IMAGE_URL.getUrl() + serviceItemImageUrl, serviceInfo.userInfo.name, serviceInfo.price);
                }
            }
        });
        setTitleRightFirstButtonEnabled(false);
        setTitleRightSecondButtonEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on. Cancelled or other results leave the screen
        // unchanged.
        if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_LOGIN_FOR_COLLECT:
                    handleCollect();
                    break;
                case REQUESTCODE_EDIT:
                    // Refetches so the screen shows the saved values, and marks mDataChanged so
                    // backPressed returns the new serviceInfo.
                    request();
                    mDataChanged = true; // 编辑成功刷新
                    break;
                case REQUESTCODE_BUY_OR_COMMIT:
                    // A successful return from order submission goes on to the pay-success screen.
                    Intent intent = new Intent(this, PaySuccessActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs after a login started with startActivityWithLogin, receiving its request code.
     * Ownership decides between edit and buy, so the button text and state are recomputed first.
     * For REQUESTCODE_BUY_OR_EDIT_LOGIN, the buy tap that needed the login is then replayed
     * through onBuyClick.
     */
    @Override
    protected void onLoginSuccess(int requestCode) {
        super.onLoginSuccess(requestCode);
        switch (requestCode) {
            case REQUESTCODE_BUY_OR_EDIT_LOGIN:
                setBuyButtonText();
                setBuyButtonState();
                onBuyClick();
                setChatBtnEnabled();
                break; // 登录成功刷新
            // 4096 is the value getDetailType returns. For it, only the buy button is refreshed
            // and no click is replayed.
            case 4096:
                setBuyButtonText();
                setBuyButtonState();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the launch extras. A null intent leaves every field at its default, so serviceID stays
     * 0 and the fetch asks for id 0.
     */
    private void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            serviceID = intent.getLongExtra("extra.service.id", 0);
            serviceName = intent.getStringExtra("extra.service.name");
            serviceItemImageUrl = intent.getStringExtra("extra.service.item.image.url");
            mFromCollectList = intent.getBooleanExtra("extra.from.collect.list", false);
            orderFlag = intent.getStringExtra("fromOrder");
        }
    }

    /**
     * deltaY is compared as a scroll offset. With mImageHeight of 600 px, an offset of 599 keeps
     * the floating bar gone and 600 shows it.
     */
    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        mHidePriceLayout.setVisibility(deltaY >= mImageHeight ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Chooses a result before finishing. From the collect list, only a cancelled collect is
     * reported, through extra.cancel.collect. Otherwise, only an edit reports the updated
     * serviceInfo. When neither applies, nothing is set here, but a successful cancel-collect has
     * already set a result in onHttpSuccess.
     */
    private void backPressed() {
        if (mFromCollectList) {
            if (mCollectCanceled) {
                Intent intent = new Intent();
                intent.putExtra("extra.cancel.collect", mCollectCanceled);
                setResult(RESULT_OK, intent);
            }
        } else if (mDataChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra.service.info", serviceInfo);
            setResult(RESULT_OK, intent);
        }
        finishWithAnimation();
    }

    /**
     * Disables the collect button until the response so repeated taps don't overlap. The
     * COLLECT_SERVICE and CANCEL_COLLECT_SERVICE branches of onHttpSuccess enable it again.
     * serviceInfo.isCollect() decides between collecting and cancelling.
     */
    private void handleCollect() {
        setTitleRightFirstButtonEnabled(false);
        if (serviceInfo.isCollect()) {
            httpRequest(RequestFactory.cancelCollectService(serviceInfo.id), false);
        } else {
            httpRequest(RequestFactory.collectService(serviceInfo.id), false);
        }
    }

    /**
     * Fills the views from serviceInfo after each successful GET_SERVICE_BY_ID. It runs again on
     * every refetch, so each step overwrites what the previous load set.
     */
    @SuppressWarnings("deprecation")
    private void setView() {
        mScrollView.setOnScrollChangedListener(this);
        setTitleRightFirstButtonSelected(serviceInfo.isCollect());

        // Without pictures a fixed default image is shown, using the activity variant when
        // subCategoryId is 4.
        if (serviceInfo.picUrls == null || serviceInfo.picUrls.length == 0) {
            mBannerViewLayout.setVisibility(View.GONE);
            mDefaultImageView.setVisibility(View.VISIBLE);
            if (serviceInfo.subCategoryId == 4) {
                mDefaultImageView.setBackground(getResources().getDrawable(
                        R.drawable.ic_activity_detail_default_img));
            } else {
                mDefaultImageView.setBackground(getResources().getDrawable(R.drawable.ic_service_detail_default_img));
            }
        } else {
            mBannerViewLayout.setVisibility(View.VISIBLE);
            mDefaultImageView.setVisibility(View.GONE);
            int[] defImage = new int[]{R.drawable.ic_loading_default_large};
            // Hands the picture URLs to the carousel, together with one loading placeholder and
            // the focused and normal dot drawables for the indicator row.
            gallery.start(this, serviceInfo.picUrls, defImage, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
            // Tapping any picture opens the full URL array in ImageFlowActivity.
            gallery.setMyOnItemClickListener(new BannerGalleryView.MyOnItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(ServiceDetailActivity.this, ImageFlowActivity.class);
                    intent.putExtra("extra.image.url.array", serviceInfo.picUrls);
                    startActivity(intent);
                }
            });
        }

        mPriceTextView.getPaint().setFakeBoldText(true);

        SpannableString spanString = null;
        if (!StringUtils.isEmpty(serviceInfo.unit)) {
            // The price text is the currency string plus the price cast to int, then /unit when a
            // unit exists. A price of 99.5 with unit hour shows as 99/hour after the symbol. The
            // span starting at index 1 shrinks everything after the first character to 90%, so the
            // leading symbol keeps full size.
            spanString = new SpannableString(getString(R.string.rmb) + (int) serviceInfo.price + "/"
                    + serviceInfo.unit);

            spanString.setSpan(new RelativeSizeSpan(0.9f), 1, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceTextView.setText(spanString);
        } else {
            spanString = new SpannableString(getString(R.string.rmb) + (int) serviceInfo.price);

            spanString.setSpan(new RelativeSizeSpan(0.9f), 1, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceTextView.setText(spanString);
        }

        // The floating bar reuses the same spanned text so both rows match.
        mHidePriceTextView.getPaint().setFakeBoldText(true);
        mHidePriceTextView.setText(spanString);
        // With subCategoryId 4, a price that truncates to 0 hides both price texts. Because of the
        // cast, a price of 0.5 counts as zero here.
        if (serviceInfo.subCategoryId == 4 && (int) (serviceInfo.price) == 0) {
            mPriceTextView.setVisibility(View.GONE);
            mHidePriceTextView.setVisibility(View.GONE);
        }

        // The old-price views get a two-decimal, struck-through copy of the price. They are then
        // set INVISIBLE, so they keep their layout space.
        mOldPriceTextView.setText(getString(R.string.yuan_format, CommonUtils.get2DecimalValue(serviceInfo.price)));
        TextViewUtils.setStrikethrough(mOldPriceTextView);

        mHideOldPriceTextView.setText(getString(R.string.yuan_format, CommonUtils.get2DecimalValue(serviceInfo.price)));
        TextViewUtils.setStrikethrough(mHideOldPriceTextView);

        mOldPriceTextView.setVisibility(View.INVISIBLE);
        mHideOldPriceTextView.setVisibility(View.INVISIBLE);

        // Text is set before state because setButtonEnabled can replace the text with the
        // already-joined label.
        setBuyButtonText();
        setBuyButtonState();

        mTitleTextView.setText(serviceInfo.name);

        // Only a logged-in owner sees the sold count. Every visitor sees the watch count.
        if (Session.getInstance().isLogin()) {
            if (serviceInfo.userInfo != null) {
                if (isSameUser(serviceInfo.userInfo)) {
                    mSoldNumberTextView.setVisibility(View.VISIBLE);
                    mSoldNumberTextView.setText(String.valueOf(serviceInfo.soldNumber));
                    mWatchNumberTextView.setText(String.valueOf(serviceInfo.watchNumber));
                } else {
                    mSoldNumberTextView.setVisibility(View.GONE);
                    mWatchNumberTextView.setText(String.valueOf(serviceInfo.watchNumber));
                }
            } else {
                mSoldNumberTextView.setVisibility(View.GONE);
                mWatchNumberTextView.setText(String.valueOf(serviceInfo.watchNumber));
            }
        } else {
            mSoldNumberTextView.setVisibility(View.GONE);
            mWatchNumberTextView.setText(String.valueOf(serviceInfo.watchNumber));
        }

        mCategoryTextView.setText("分        类：" + getCategoryNameByID(serviceInfo.categoryID));
        String time = serviceInfo.publishTime;
        mPublishTimeTextView.setText("发布时间： " + time);


        // For subCategoryId 4, the address row appears only when an address exists. The
        // publish-time row is reused for the start time, or hidden when no start time is set.
        if (serviceInfo.subCategoryId == 4) {
            if (!StringUtils.isEmpty(serviceInfo.address)) {
                mPublishAddressTextView.setVisibility(View.VISIBLE);
                mPublishAddressTextView.setText("地        点：" + serviceInfo.address);
            } else {
                mPublishAddressTextView.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(serviceInfo.time)) {
                mPublishTimeTextView.setText("开始时间： "
                        + serviceInfo.time);
            } else {
                mPublishTimeTextView.setVisibility(View.GONE);
            }
        }

        // These inherited setters fill the comment, publisher, voice, description and chat
        // sections that initView prepared.
        setCommentViewData(serviceInfo.commentNumbers, serviceInfo.id);
        setPersonViewData(serviceInfo.userInfo);
        setVoiceViewData(serviceInfo.voiceUrl, serviceInfo.voiceLength);
        setDescriptionViewData(serviceInfo.description, false);
        setChatViewData(serviceInfo.userInfo);

        // Owners cannot report their own service, so the report row is hidden for them.
        if (isLogin() && isSameUser(serviceInfo.userInfo)) {
            mReportView.setVisibility(View.GONE);
        }

        // Runs last so its course or activity labels replace the defaults. onHttpSuccess applies
        // its subCategoryId overrides after setView returns, so those take precedence.
        changeLabelView();
    }

    /**
     * Acts only when the session has mIsPKU set. It compares the category name with the course and
     * activity strings and, on a match, retitles the screen and relabels the publisher and
     * description headings.
     */
    private void changeLabelView() {
        if (getSession().mIsPKU) {
            String category = getCategoryNameByID(serviceInfo.categoryID);
            String course = getString(R.string.pkuie_special_category_course);
            String activity = getString(R.string.pkuie_special_category_activity);

            if (course.equals(category)) {
                setTitleMiddleText(course);
                mServiceProviderLabelTextView.setText(R.string.course_publisher);
                mDescriptionLabelTextView.setText(R.string.course_description);
            }

            if (activity.equals(category)) {
                setTitleMiddleText(activity);
                mServiceProviderLabelTextView.setText(R.string.activity_publisher);
                mDescriptionLabelTextView.setText(R.string.activity_description);
            }
        }
    }

    /**
     * Uses the first rule that matches: owner gets edit, then categoryID 98, categoryPattnerID 4,
     * categoryPattnerID 3, a positive price, and finally the join label. For example, a non-owner
     * viewing a paid service with categoryPattnerID 3 sees the study label, because that check
     * comes before the price. The label is more than display: onBuyClick compares it with the edit
     * string.
     */
    private void setBuyButtonText() {
        if (isLogin() && isSameUser(serviceInfo.userInfo)) {
            mBuyButton.setText(R.string.edit);
            mHideBuyButton.setText(R.string.edit);
        } else if (serviceInfo.categoryID == 98) {
            mBuyButton.setText(R.string.new_funing_text);
            mHideBuyButton.setText(R.string.new_funing_text);
        } else if (serviceInfo.categoryPattnerID == 4) {
            mBuyButton.setText(R.string.sign_up_now);
            mHideBuyButton.setText(R.string.sign_up_now);
        } else if (serviceInfo.categoryPattnerID == 3) {
            mBuyButton.setText(R.string.study_now);
            mHideBuyButton.setText(R.string.study_now);
        } else if (serviceInfo.price > 0) {
            mBuyButton.setText(R.string.buy_service_now);
            mHideBuyButton.setText(R.string.buy_service_now);
        } else {
            mBuyButton.setText(R.string.join_now);
            mHideBuyButton.setText(R.string.join_now);
        }
    }

    /**
     * Enables both buttons first. For an owner whose service is not online, it then hides them
     * while keeping their space.
     */
    private void setBuyButtonState() {
        setButtonEnabled(mBuyButton);
        setButtonEnabled(mHideBuyButton);
        if (isLogin() && isSameUser(serviceInfo.userInfo) && !serviceInfo.online) {
            mBuyButton.setVisibility(View.INVISIBLE);
            mHideBuyButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives the passed button white text, the buy background and this activity as click listener.
     * Both buttons are made visible on every call, whichever one is passed.
     */
    private void setButtonEnabled(Button button) {
        button.setTextColor(getResources().getColor(R.color.white));
        if (!StringUtils.isEmpty(orderFlag)){//订单
                mBuyButton.setVisibility(View.VISIBLE);
                mHideBuyButton.setVisibility(View.VISIBLE);
                button.setClickable(true);
                button.setOnClickListener(this);
                button.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
        }else{
            mBuyButton.setVisibility(View.VISIBLE);
            mHideBuyButton.setVisibility(View.VISIBLE);
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.course_detail_buy_button_selector);
            button.setOnClickListener(this);
        }

        // A free service with purchases already made switches both buttons to the already-joined
        // or, for categoryPattnerID 4, already-signed-up label. Both go to ViewUtils.disableView,
        // which overrides the text setBuyButtonText chose.
        if (serviceInfo.price == 0 && serviceInfo.buyNum > 0) {
            if (serviceInfo.categoryPattnerID == 4) {
                mBuyButton.setText(R.string.sign_up_yet_now);
                mHideBuyButton.setText(R.string.sign_up_yet_now);
            } else {
                mBuyButton.setText(R.string.join_yet_now);
                mHideBuyButton.setText(R.string.join_yet_now);
            }
            mBuyButton.setVisibility(View.VISIBLE);
            mHideBuyButton.setVisibility(View.VISIBLE);
            ViewUtils.disableView(mBuyButton);
            ViewUtils.disableView(mHideBuyButton);
        }
    }

    /**
     * Binds views once per creation. The floating bar's price, old price and buy button share ids
     * with the main row, so they are looked up inside price_hide_layout to get that layout's own
     * copies.
     */
    private void initView() {
        mScrollView = (ScrollChangeView) findViewById(R.id.scrollview);
        mBannerViewLayout = findViewById(R.id.banner_layout);
        gallery = (BannerGalleryView) findViewById(R.id.banner_view);
        ovalLayout = (LinearLayout) findViewById(R.id.banner_indicator);
        mDefaultImageView = (ImageView) findViewById(R.id.default_image);
        mPriceTextView = (TextView) findViewById(R.id.price);
        mOldPriceTextView = (TextView) findViewById(R.id.old_price);
        mBuyButton = (Button) findViewById(R.id.buy);

        mHidePriceLayout = findViewById(R.id.price_hide_layout);
        mHidePriceTextView = (TextView) mHidePriceLayout.findViewById(R.id.price);
        mHideOldPriceTextView = (TextView) mHidePriceLayout.findViewById(R.id.old_price);
        mHideBuyButton = (Button) mHidePriceLayout.findViewById(R.id.buy);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mSoldNumberTextView = (TextView) findViewById(R.id.sold_number);
        mWatchNumberTextView = (TextView) findViewById(R.id.watch_number);
        mCategoryTextView = (TextView) findViewById(R.id.publish_category);
        mPublishTimeTextView = (TextView) findViewById(R.id.publish_time);
        mPublishAddressTextView = (TextView) findViewById(R.id.publish_address);
        mServiceProviderLabelTextView = (TextView) findViewById(R.id.service_provider_label);

        mReportView = findViewById(R.id.report_layout);

        initCommentView();
        // Both report buttons use one onClick branch that opens ReportActivity.
        findViewById(R.id.report_btn).setOnClickListener(this);
        findViewById(R.id.report_btn_temp).setOnClickListener(this);
        initPersonView();
        initVoiceView();
        initDescriptionView();
        initChatView();
    }

    /**
     * Sends the loaded service with extra.is.course set to false. A RESULT_OK return leads to
     * PaySuccessActivity in onActivityResult.
     */
    private void startOrderSubmitActivity() {
        Intent intent = new Intent(this, OrderSubmitActivity.class);
        intent.putExtra("extra.service.info", serviceInfo);
        intent.putExtra("extra.is.course", false);
        startActivityForResult(intent, REQUESTCODE_BUY_OR_COMMIT);
    }

    /**
     * Sets the session's getType before launching: 4 for subCategoryId 4, otherwise 1. A RESULT_OK
     * return from the editor triggers a refetch.
     */
    private void startEditServiceActivity() {
        Intent intent = new Intent(this, EditServiceActivity.class);
        if (serviceInfo.subCategoryId == 4) {
            getSession().getType = 4;
        } else {
            getSession().getType = 1;
        }
        intent.putExtra("extra.service.info", serviceInfo);
        intent.putExtra("extra.editable", true);
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }


    /**
     * Decides by the current button text: the edit label opens the editor, and any other text is a
     * purchase attempt. Owners return early and never purchase their own service. A purchase sends
     * buyFreeService directly when the price is 0 and opens order submission otherwise. When mUser
     * reports isUser or isTeacher, an empty mobile number runs requestIsBindMobile instead of
     * either.
     */
    private void onBuyClick() {
        String buyOrEdit = mBuyButton.getText().toString();

        if (buyOrEdit.equals(getString(R.string.edit))) {
            startEditServiceActivity();
        } else {
            if (isSameUser(serviceInfo.userInfo)) {
                return;
            }

            // With mIsPKU set, the purchase proceeds without checking the publisher's identity
            // verification.
            if (getSession().mIsPKU) {
                if (serviceInfo.price == 0) // 免费发布，不发送确认订单。
                {
                    if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                        httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                    } else {
                        if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                            requestIsBindMobile();
                        } else {
                            httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                        }
                    }
                } else {
                    if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                        startOrderSubmitActivity();
                    } else {
                        if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                            requestIsBindMobile();
                        } else {
                            startOrderSubmitActivity();
                        }
                    }
                }
            } else {
                // Outside that session type, a verified publisher allows the same purchase
                // branches directly.
                if (serviceInfo.userInfo.isIdentityVerifySuccess()) { // 用户已认证
                    if (serviceInfo.price == 0) // 免费发布，不发送确认订单。
                    {
                        if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                            httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                        } else {
                            if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                                requestIsBindMobile();
                            } else {
                                httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                            }
                        }
                    } else {
                        if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                            startOrderSubmitActivity();
                        } else {
                            if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                                requestIsBindMobile();
                            } else {
                                startOrderSubmitActivity();
                            }
                        }
                    }
                } else {

                    // An unverified publisher first gets a notice dialog. Only confirming runs the
                    // free or paid branch, and cancelling does nothing.
                    DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
                            getString(R.string.service_detail_buy_dialog_content), 0, 0, R.string.ok,
                            new DialogUtils.OnDialogButtonClickListener() {

                                @Override
                                public void onSubmitClick() {
                                    if (serviceInfo.price == 0) // 免费发布，不发送确认订单。
                                    {
                                        if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                                            httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                                        } else {
                                            if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                                                requestIsBindMobile();
                                            } else {
                                                httpRequest(RequestFactory.buyFreeService(serviceInfo.id, serviceInfo.versionID), false);
                                            }
                                        }
                                    } else {
                                        if (!getSession().mUser.isUser() && !getSession().mUser.isTeacher()) {
                                            startOrderSubmitActivity();
                                        } else {
                                            if (StringUtils.isEmpty(getSession().mUser.mobile)) {
                                                requestIsBindMobile();
                                            } else {
                                                startOrderSubmitActivity();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });

                }
            }
        }
    }

    /**
     * Handles the buy button and both report buttons. Every other id reaches only the base class
     * through super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buy:

                // A service whose liveId and liveTime are both non-empty is treated as live.
                // Tapping buy then opens its web page through a view intent built from liveId and
                // relatedId, without login or purchase.
                boolean isLive=StringUtils.isEmpty(serviceInfo.liveId)?false:true;
                boolean isLiveTime=StringUtils.isEmpty(serviceInfo.liveTime)?false:true;
                if(isLive&isLiveTime){
                    String url="http://m.live.example/liveCast2.html?actId="+serviceInfo.liveId+"&serviceID="+serviceInfo.relatedId;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                }else{
                    // Otherwise a logged-out user logs in first. onLoginSuccess then replays
                    // onBuyClick under REQUESTCODE_BUY_OR_EDIT_LOGIN.
                    if (isLogin()) {
                        onBuyClick();
                    } else {
                        startActivityWithLogin(REQUESTCODE_BUY_OR_EDIT_LOGIN);
                    }
                }
                break;
            case R.id.report_btn_temp:
            case R.id.report_btn:
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("extra.service.id", this.serviceID);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Hides the content until the response arrives. onHttpSuccess shows it again, or shows the
     * no-data view when the data is null. It runs on create, after an edit and on every restart.
     */
    protected void request() {
        hideContentView();
        httpRequest(RequestFactory.getServiceByID(serviceID));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHttpSuccess(URL url, Object data) {
        super.onHttpSuccess(url, data);
        switch (url) {
            case GET_SERVICE_BY_ID:
                // The service loaded, so serviceInfo becomes usable from here on.
                if (data != null) {
                    serviceInfo = (ServiceInfo) data;
                    // Title buttons are enabled only now, because their handlers need serviceInfo.
                    setTitleRightFirstButtonEnabled(true);
                    setTitleRightSecondButtonEnabled(true);
                    showContentView();
                    setView();
                    // These subCategoryId overrides run after setView, so they take precedence
                    // over changeLabelView's labels.
                    if (serviceInfo.subCategoryId == 4) {
                        setTitleMiddleText(R.string.service_detail_title_activity);
                        mDescriptionLabelTextView.setText(R.string.activity_description);
                        mServiceProviderLabelTextView.setText(R.string.activity_publisher);
                    }
                    if (serviceInfo.subCategoryId == 6) {
                        setTitleMiddleText(R.string.service_detail_title_answer);
                        mDescriptionLabelTextView.setText(R.string.answer_description);
                        mServiceProviderLabelTextView.setText(R.string.answer_provider);
                    }
                    // The countdown fields start from the time left until liveTime, split into
                    // days, hours, minutes and seconds. For 1 day 2 h 3 min 4 s ahead they become
                    // 1, 2, 3 and 4. A start in the past gives zeros. Each helper reads the clock
                    // separately, so the parts can come from slightly different instants.
                    mDay=timeLiveRediuseDay();
                    mHour=timeLiveRediuseHour();
                    mMin=timeLiveRediuseMinutes();
                    mSecond=timeLiveRediuseSecond();

                    //设置直播 直播id不为空 直播时间不为空说明这是一个直播
                    boolean isLive=StringUtils.isEmpty(serviceInfo.liveId)?false:true;
                    boolean isLiveTime=StringUtils.isEmpty(serviceInfo.liveTime)?false:true;
                    // For a live service the price texts are hidden and the buy button takes one
                    // of three states. It shows a countdown if the start is still ahead, an active
                    // blue button during the four hours after the start, or a grey unclickable
                    // notice otherwise. Logged-out users always get the notice.
                    if(isLive&isLiveTime) {
                        mPriceTextView.setVisibility(View.GONE);
                        mHidePriceTextView.setVisibility(View.GONE);
                        if (Session.getInstance().isLogin()) {//登陆了走这里
                            // startRun begins the ticks. The countdown label first appears after
                            // one second, when the first message arrives.
                            if (timeLive(serviceInfo.liveTime, getCurrTime())) {
                                startRun();
                            }else if(timeLiveFour(serviceInfo.liveTime, getCurrTime())){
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
                            }else {
                                // Outside both windows, the button becomes grey notice text with
                                // no background and cannot be clicked.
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
                        } else {//没登陆走这里
                            // Logged-out users get the same notice whatever the live time is.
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
            // A successful free purchase opens the new order's detail with its image path and user
            // type 1. Otherwise only a failure toast is shown.
            case BUY_FREE_SERVICE:
                PaySuccessInfo paySuccessInfo = (PaySuccessInfo) data;
                if (paySuccessInfo.state) {
                    UIUtils.showToast(R.string.notice_pay_success);
                    Intent sintent = new Intent(this, MyOrderDetailActivityNew.class);
                    sintent.putExtra("extra.service.own.id", paySuccessInfo.id);
                    sintent.putExtra("extra.service.item.image.url", paySuccessInfo.picUrl);
                    sintent.putExtra("extra.new.order.user.type", 1);
                    startActivity(sintent);
                } else {
                    UIUtils.showToast(R.string.notice_pay_fail);
                }
                break;
            // Collect succeeded, so the service is marked collected and mCollectCanceled is
            // cleared. backPressed then no longer adds the cancel extra.
            case COLLECT_SERVICE:
                mCollectCanceled = false;
                UIUtils.showToast(R.string.service_collect_success);
                serviceInfo.setCollect(true);
                setTitleRightFirstButtonSelected(true);
                setTitleRightFirstButtonEnabled(true);
                break;
            case CANCEL_COLLECT_SERVICE:
                // The response data is a Boolean. Only true changes the state, and on false the
                // collect button is enabled again.
                if (!Boolean.TRUE.equals(data)) {
                    setTitleRightFirstButtonEnabled(true);
                } else {
                    mCollectCanceled = true;
                    UIUtils.showToast(R.string.service_cancel_collect_success);
                    serviceInfo.setCollect(false);
                    setTitleRightFirstButtonSelected(false);
                    setTitleRightFirstButtonEnabled(true);
                    // Sets the result right away, reusing the launching intent with the updated
                    // serviceInfo added. backPressed may replace it later.
                    Intent intent = getIntent();
                    intent.putExtra("extra.service.info", serviceInfo);

                    setResult(RESULT_OK, intent);
                }
                break;
            // data is cast to Boolean, so this response must carry one. Only true shows the
            // success toast.
            case OPERATE_REPORT:
                if ((Boolean) data) {
                    UIUtils.showToast(R.string.report_success, getString(R.string.service));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports detail type 4096 to the base class. onLoginSuccess treats the same value as a
     * request code.
     */
    @Override
    protected int getDetailType() {
        return 4096;
    }

    /**
     * Refetches whenever the activity returns from the stopped state. This reruns setView and the
     * live-state logic on the new data.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        request();
    }

    /**
     * 获得当前的时间
     */
    private String getCurrTime() {
        // Formats the current time with the same pattern the comparison helpers parse, in the
        // default time zone, so liveTime strings are read as local time.
        long times=System.currentTimeMillis();
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(times);
        String s = sdr.format(date);
        return s;
    }

    /**
     * 判断直播时间是否晚于当前时间，即直播尚未开始
     *
     * @param liveTime
     *            直播时间字符串
     * @param currTime
     *            当前时间字符串
     * @return 晚于：true 否则：false
     */
    private Boolean timeLive(String liveTime, String currTime) {
        // Both strings are parsed with one pattern. An unparsable value is only printed and gives
        // false, which sends a live service on to the four-hour check.
        boolean flag = false; // 返回是否大于标识
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(liveTime);
            Date d2 = sdf.parse(currTime);
            // The difference must be strictly positive. A start exactly now is not ahead, so it
            // falls into timeLiveFour's range.
            if (0 < (d1.getTime() - d2.getTime())) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断时间差（设计到毫秒）
     *
     * @return 返回毫秒差，直播时间早于当前时间时为0
     */
    private long timeLiveLong(String liveTime, String currTime) {
        // Starts at 0, so a start in the past or a parse failure returns 0. The pattern has no
        // millisecond field, so any positive result is a whole number of seconds in milliseconds.
        long f = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(liveTime);
            Date d2 = sdf.parse(currTime);
            if ((d1.getTime() - d2.getTime()) >= 0) {
                f = (d1.getTime() - d2.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 判断直播是否已在四小时内开始
     *
     * @param liveTime
     *            直播时间字符串
     * @param currTime
     *            当前时间字符串
     */
    private boolean timeLiveFour(String liveTime, String currTime) {
        boolean f = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(liveTime);
            Date d2 = sdf.parse(currTime);
            // A start 3 h ago gives -10800000, inside the range. One 5 h ago gives -18000000,
            // outside it.
            if(-14400000<=(d1.getTime() - d2.getTime())&&(d1.getTime() - d2.getTime())<=0){
                f = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 直播时间距离天数
     */
    private long timeLiveRediuseDay() {
        // Whole days of the time left. 90000000 ms (25 h) gives 1. An empty liveTime gives 0
        // without parsing.
        return (StringUtils.isEmpty(serviceInfo.liveTime))?0:timeLiveLong(serviceInfo.liveTime, getCurrTime()) / (1000 * 60 * 60 * 24);
    }

    /**
     * 小时
     */
    private long timeLiveRediuseHour() {
        // Hours left after whole days. 90000000 % 86400000 = 3600000, and dividing by 3600000
        // gives 1.
        return (StringUtils.isEmpty(serviceInfo.liveTime))?0:timeLiveLong(serviceInfo.liveTime, getCurrTime())
                % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
    }

    /**
     * 分钟
     */
    private long timeLiveRediuseMinutes() {
        // Minutes within the current hour. 3723000 ms (1 h 2 min 3 s) gives 3723000 % 3600000 =
        // 123000, and 123000 / 60000 = 2.
        return (StringUtils.isEmpty(serviceInfo.liveTime))?0:timeLiveLong(serviceInfo.liveTime, getCurrTime()) % (1000 * 60 * 60)
                / (1000 * 60);
    }

    /**
     * 秒
     */
    private long timeLiveRediuseSecond() {
        // Seconds within the current minute. 3723000 % 60000 = 3000, and dividing by 1000 gives 3.
        return (StringUtils.isEmpty(serviceInfo.liveTime))?0:timeLiveLong(serviceInfo.liveTime, getCurrTime()) % (1000 * 60) / 1000;
    }

    //直播开始时间的倒计时
    private long mDay=0,mHour=0,mMin=0,mSecond=0;//天，小时，分钟，秒
    /**
     * Set to false in timeHandler when the countdown reaches its end, and in onDestroy, which stops
     * the ticking thread.
     */
    private boolean isRun=true;
    /**
     * Kept so startRun can tell whether a ticking thread is still alive.
     */
    private Thread mCountDownThread;

    private void startRun(){
        // A background thread only posts ticks. All view updates happen in timeHandler on the
        // thread that created it. A call while the ticking thread is still alive starts no second
        // thread.
        if (mCountDownThread != null && mCountDownThread.isAlive()) {
            return;
        }
        mCountDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps one second and then posts a tick. The thread ends when it finds
                // isRun false at the top of the loop.
                while(isRun){
                    try {
                        Thread.sleep(1000);//设置暂停的时间 1 sec
                        Message message = Message.obtain();
                        message.what = MESSAGE_SEND_TIME_COUND_DOWN;
                        timeHandler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        mCountDownThread.start();
    }

    /**
     * Clearing isRun lets the ticking thread leave its loop after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
    }

    /**
     * what value of the tick messages that timeHandler reacts to.
     */
    private static final int MESSAGE_SEND_TIME_COUND_DOWN=1;
    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there and
     * may change views. Each tick takes one second off the countdown and redraws both buttons as a
     * grey, unclickable label.
     */
    private Handler timeHandler=new Handler(){
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_SEND_TIME_COUND_DOWN:
                    computeTime();
                    String day,hour,min,second;
                    // Each part is zero-padded to at least two digits. 3 days, 5 h, 0 min and 9 s
                    // show as 03天05时00分09秒.
                    if (mDay < 10) {
                        day = "0" + mDay;
                    } else {
                        day = "" + mDay;
                    }
                    if (mHour < 10) {
                        hour = "0" + mHour;
                    } else {
                        hour = "" + mHour;
                    }
                    if (mMin < 10) {
                        min = "0" + mMin;
                    } else {
                        min = "" + mMin;
                    }
                    if (mSecond < 10) {
                        second = "0" + mSecond;
                    } else {
                        second = "" + mSecond;
                    }
                    mBuyButton.setText("直播倒计时：" +day+"天"+hour+"时"+min+"分"+second+"秒");
                    mHideBuyButton.setText("直播倒计时：" +day+"天"+hour+"时"+min+"分"+second+"秒");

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

                    // The test checks the value after this tick's decrement. At 0/0/0/2 the tick
                    // leaves 1 second, so the test passes: the thread is told to stop and both
                    // buttons switch to the active live state.
                    if(mDay==0&mHour==0&mMin==0&mSecond<=1){
                        isRun=false;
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
                        mBuyButton.setOnClickListener(ServiceDetailActivity.this);
                        mHideBuyButton.setOnClickListener(ServiceDetailActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Subtracts one second with borrowing. 1 day 0 h 0 min 0 s becomes 0 days 23 h 59 min 59 s,
     * and 1 h 0 min 0 s becomes 59 min 59 s.
     */
    private void computeTime(){
        mSecond--;
        if(mSecond<0){
            mMin--;
            mSecond=59;
            if(mMin<0){
                mMin=59;
                mHour--;
                if(mHour<0){
                    mHour=23;
                    mDay--;
                }
            }
        }
    }
}
