/*
 * Shows one order's details to either its buyer or its seller, loads them from the server, and
 * offers the next step for the order's current status. onCreate reads the order id and viewer role
 * from the intent and requests the order by that id. onHttpSuccess stores the result in
 * mServiceInfo, and setData fills the views and wires the buttons from it. Paying, cancelling,
 * confirming and commenting each send a request or open another screen, and each success leads
 * back to request(ownId), which redraws the screen. An unpaid order viewed by its buyer gets a
 * per-second countdown: a background thread posts ticks and timeHandler updates the shared
 * mDay/mHour/mMin/mSecond fields until the order expires or its status changes.
 */
package com.eltenex.pkuie.ui.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.FuningDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.session.SessionHelper;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyOrderDetailActivityNew extends BaseTaskActivity implements Constants {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches them to decide that the
	 * order should be reloaded.
	 */
	private static final int REQUESTCODE_PAY = 0x100;
	private static final int REQUESTCODE_DIRECT_COMMENT = 0x200;

	/**
	 * Order status codes compared against mServiceInfo.newOrderStatus in setData and timeHandler;
	 * the _SALE codes are handled only on the seller view, and the others without the suffix only
	 * on the buyer view, apart from the shared codes for waiting to pay, closed and cancelled.
	 */
	public static final int TYPE_CANCEL = -2;
	public static final int TYPE_CLOSE = -1;
	public static final int TYPE_COMPLETED = 8;
	public static final int TYPE_COMPLETED_SALE = 12;
	public static final int TYPE_WAIT_COMMENT = 7;
	public static final int TYPE_WAIT_COMMENT_SALE = 11;
	public static final int TYPE_WAIT_CONFIRM = 1;
	public static final int TYPE_WAIT_CONFIRM_SALE = 9;
	public static final int TYPE_WAIT_PAY = -3;

	/**
	 * Value of Message.what for one countdown tick, posted by startRun and removed again in
	 * onDestroy.
	 */
	private static final int MESSAGE_SEND_TIME_COUND_DOWN = 1;

	/**
	 * Remaining time of an unpaid order, split into units. setData seeds it from the timeRediuse*
	 * methods, and computeTime steps it down by one second per tick on the main thread.
	 */
	private long mDay = 0;
	private long mHour = 0;
	private long mMin = 0;
	private long mSecond = 0;
	/**
	 * Loop flag shared by the ticking thread in startRun and the main thread; timeHandler clears
	 * it when the order expires or leaves the waiting-for-payment status, and onDestroy clears it
	 * when the screen closes.
	 */
	private boolean isRun = true;

	private String activityTitle = "订单详情";
	private ScrollView mScrollView;
	private LinearLayout mTopLayout;
	private TextView mOrderStatusTextView;
	private TextView mOrderStatusDescTextView;
	private View detailView;
	private LinearLayout userLayout;
	private CircleImageView profileImageView;
	private TextView userNameTextView;
	private ImageView orderImg;
	private TextView orderCagetory;
	private TextView mOrderStatus;
	private TextView orderName;
	private TextView orderDate;
	private TextView orderPrice;
	public TextView orderNumber;
	public TextView orderToTal;
	private Button rightFirstButton;
	private Button rightSecondButton;
	private TextView mOrderNum;
	private TextView mOrderTime;
	private TextView mOrderDescTitle;
	private TextView mOrderDescNoData;
	private WebView mOrderDescWebView;
	/**
	 * Server key of the order; every reload, after a payment, a confirmation, a cancellation or a
	 * comment, requests it again by this id.
	 */
	private long ownId;
	/**
	 * Starts as the copy passed in the intent, if any, and is replaced by each server response;
	 * every listener reads this field when clicked, so it always acts on the latest response.
	 */
	private ServiceInfo mServiceInfo;

	/**
	 * 2 selects the seller view, which shows the buyer as the counterpart; any other value,
	 * including the default 1, selects the buyer view, which shows the seller.
	 */
	private int userType;
	private LinearLayout mContentSellerLayout;
	private LinearLayout mCallPhoneLayout;
	private TextView mShowContentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the title and the request, since both depend on userType and ownId.
		getExtra();

		if (userType == 2) {
			activityTitle = "已售订单详情";
		} else {
			activityTitle = "已购订单详情";
		}

		//定义公用头部信息
		NewPublishAddTitleViewWithBack(activityTitle, null, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});

		addContentView(R.layout.activity_my_order_detail_new);

		initView();

		// Comes last because the response handler writes into the views that initView looks up.
		request(ownId);
	}

	private void getExtra() {
		Intent intent = getIntent();
		// A passed ServiceInfo supplies the id; otherwise a bare id extra is used, and 0 when that
		// is missing too.
		mServiceInfo = (ServiceInfo) intent.getSerializableExtra("extra.service.info");
		if (mServiceInfo != null) {
			ownId = mServiceInfo.ownID;
		} else {
			ownId = intent.getLongExtra("extra.service.own.id", 0);
		}
		userType = intent.getIntExtra("extra.new.order.user.type", 1);
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.requestFocus();

		mTopLayout = (LinearLayout) findViewById(R.id.detail_top_layout);
		mOrderStatusTextView = (TextView) findViewById(R.id.order_status_top);
		mOrderStatusDescTextView = (TextView) findViewById(R.id.order_status_desc);
		detailView = (View) findViewById(R.id.detail_view);
		userLayout = (LinearLayout) findViewById(R.id.top_headimg_layout);
		profileImageView = (CircleImageView) findViewById(R.id.user_image);
		userNameTextView = (TextView) findViewById(R.id.user_name);
		orderImg = (ImageView) findViewById(R.id.order_img);
		orderCagetory = (TextView) findViewById(R.id.order_cagetory);
		mOrderStatus = (TextView) findViewById(R.id.order_status);
		mOrderStatus.setTextSize(14.0f);
		orderName = (TextView) findViewById(R.id.order_name);
		orderDate = (TextView) findViewById(R.id.order_date);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderNumber = (TextView) findViewById(R.id.order_number);
		orderToTal = (TextView) findViewById(R.id.order_total);
		rightFirstButton = (Button) findViewById(R.id.right_first_button);
		rightSecondButton = (Button) findViewById(R.id.right_second_button);
		mOrderNum = (TextView) findViewById(R.id.order_num);
		mOrderTime = (TextView) findViewById(R.id.order_create_time);
		mOrderDescTitle = (TextView) findViewById(R.id.detail_desc_title);
		mOrderDescNoData = (TextView) findViewById(R.id.description_no);
		mOrderDescWebView = (WebView) findViewById(R.id.description);

		mContentSellerLayout = (LinearLayout) findViewById(R.id.order_detail_content);
		mCallPhoneLayout = (LinearLayout) findViewById(R.id.order_detail_call_phone);

		mShowContentTextView = (TextView) findViewById(R.id.show_content);
	}

	/**
	 * Fills every view from mServiceInfo and sets the click handlers. The first branch covers the
	 * seller view and the second the buyer view; the contact block at the end is split by role as
	 * well. It runs again after each reload, so every listener is set anew each time.
	 */
	private void setData() {

		if (userType == 2) {

			// On the seller view the counterpart is the buyer, held in the three* fields.
			ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + mServiceInfo.threeHeadImg, profileImageView, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);

			userNameTextView.setText(mServiceInfo.threeUserName);
			userLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailActivityNew.this, UserDetailActivity.class);
					intent.putExtra("extra.user.id", mServiceInfo.threeUserId);
					startActivity(intent);

				}
			});

			detailView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Category 3 opens the course detail, 8 the financing detail, and any other
					// category the generic service detail, each keyed by the service id.
					if (mServiceInfo.categoryPattnerID == 3L) {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, CourseDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					} else if (mServiceInfo.categoryPattnerID == 8L) {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, FuningDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					}
				}
			});
			// Category 4, 3 and 8 each get their own placeholder image, label and description
			// heading; all other ids fall back to the service ones.
			int resDefaultPic = 0;
			if (mServiceInfo.categoryPattnerID == 4L) {
				resDefaultPic = R.drawable.ic_activity_list_defalut_img;
				orderCagetory.setText("活动");
				mOrderDescTitle.setText("活动描述");

			} else if (mServiceInfo.categoryPattnerID == 3L) {
				resDefaultPic = R.drawable.ic_course_list_defalut_img;
				orderCagetory.setText("课程");
				mOrderDescTitle.setText("课程描述");
			} else if (mServiceInfo.categoryPattnerID == 8L) {
				resDefaultPic = R.drawable.ic_funing_list_default;
				orderCagetory.setText("融资");
				mOrderDescTitle.setText("融资描述");
			} else {
				resDefaultPic = R.drawable.ic_service_list_defalut_img;
				orderCagetory.setText("服务");
				mOrderDescTitle.setText("服务描述");
			}
			ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl() + mServiceInfo.imageUrl + "@200w", orderImg, resDefaultPic, resDefaultPic);

			// Statuses not listed here leave the status texts and buttons as they were before,
			// either as set by the layout or by an earlier setData call.
			switch (mServiceInfo.newOrderStatus) {
				case TYPE_WAIT_PAY:
					mOrderStatus.setText(getString(R.string.new_order_status_wait_pay));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_wait_pay);
					mOrderStatusTextView.setText("等待买家付款");
					rightFirstButton.setVisibility(View.GONE);
					rightSecondButton.setVisibility(View.GONE);
					break;
				case TYPE_WAIT_CONFIRM_SALE:
					mOrderStatus.setText(getString(R.string.new_order_status_wait_sure));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_wait_sure);
					mOrderStatusTextView.setText("等待买家确认");
					mOrderStatusDescTextView.setVisibility(View.GONE);
					rightFirstButton.setVisibility(View.GONE);
					rightSecondButton.setVisibility(View.GONE);
					break;
				case TYPE_WAIT_COMMENT_SALE:
					mOrderStatus.setText(getString(R.string.new_order_status_finished));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_finished);
					mOrderStatusTextView.setText("交易成功");

					// Category 8 orders never get a comment button, in this case or in the
					// completed case below.
					if (mServiceInfo.categoryPattnerID == 8L) {
						rightFirstButton.setVisibility(View.GONE);
					} else {
						rightFirstButton.setVisibility(View.VISIBLE);
						rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
						rightFirstButton.setTextColor(0xff12b7f5);
						rightFirstButton.setText(getString(R.string.new_order_wait_comment));
						rightFirstButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(MyOrderDetailActivityNew.this, CommentActivity.class);
								intent.putExtra("extra.service.own.id", mServiceInfo.ownID);
								intent.putExtra("extra.service.pattner.id", mServiceInfo.categoryPattnerID);
								intent.putExtra("extra.service.id", mServiceInfo.id);
								intent.putExtra("extra.type", userType);
								intent.putExtra("extra.service.name", mServiceInfo.name);
								intent.putExtra("extra.service.item.image.url", mServiceInfo.imageUrl);
								// Started for a result so that a finished comment reloads the
								// order and moves it on to the completed state.
								startActivityForResult(intent, REQUESTCODE_DIRECT_COMMENT);
							}
						});
					}

					rightSecondButton.setVisibility(View.GONE);
					break;
				case TYPE_COMPLETED_SALE:
					mOrderStatus.setText(getString(R.string.new_order_status_finished));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_finished);
					mOrderStatusTextView.setText("交易成功");
					if (mServiceInfo.categoryPattnerID == 8L) {
						rightFirstButton.setVisibility(View.GONE);
					} else {
						rightFirstButton.setVisibility(View.VISIBLE);
						rightFirstButton.setBackgroundResource(R.drawable.order_button_selector);
						rightFirstButton.setTextColor(getResources().getColor(R.color.new_order_text_color));
						rightFirstButton.setText(getString(R.string.new_order_check_comment));
						rightFirstButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(MyOrderDetailActivityNew.this, MyOrderCommentActivityNew.class);
								intent.putExtra("extra.service.own.id", mServiceInfo.ownID);
								intent.putExtra("extra.new.order.user.type", userType);
								startActivity(intent);
							}
						});
					}

					rightSecondButton.setVisibility(View.GONE);
					break;
				case TYPE_CLOSE:
				case TYPE_CANCEL:
					mOrderStatus.setText(getString(R.string.new_order_status_cancel));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_cancel);
					mOrderStatusTextView.setText("交易已取消");
					rightFirstButton.setVisibility(View.GONE);
					rightSecondButton.setVisibility(View.GONE);
					break;
			}

			orderName.setText(mServiceInfo.name);
			// Keeps only the text before the first space, the date part of the "yyyy-MM-dd
			// HH:mm:ss" value that timeOrderTimeLong also parses.
			if (!StringUtils.isEmpty(mServiceInfo.newOrderDate)) {
				String time = (String) mServiceInfo.newOrderDate.subSequence(0, mServiceInfo.newOrderDate.indexOf(" "));
				orderDate.setText(time);
			}
			orderPrice.setText(getString(R.string.rmb) + CommonUtils.get2DecimalValue(mServiceInfo.price));
			orderNumber.setText("x" + mServiceInfo.buyNumber);
			orderToTal.setText(getString(R.string.new_order_total_tip, mServiceInfo.buyNumber, CommonUtils.get2DecimalValue(mServiceInfo.totalPrice)));

			// Recolours the tail of the total line, the amount, in the same blue as the action
			// buttons; only the seller view does this.
			SpannableString spanString = new SpannableString(orderToTal.getText().toString());
			int len = 0;
			// len is the digit count of the whole-yuan part, for example 3 for a total of 256.80
			// and 5 for 12345.00.
			if ((int) mServiceInfo.totalPrice < 10) {
				len = 1;
			} else if ((int) mServiceInfo.totalPrice >= 10 && (int) mServiceInfo.totalPrice < 100) {
				len = 2;
			} else if ((int) mServiceInfo.totalPrice >= 100 && (int) mServiceInfo.totalPrice < 1000) {
				len = 3;
			} else {
				len = String.valueOf((int) mServiceInfo.totalPrice).length();
			}
			ForegroundColorSpan span = new ForegroundColorSpan(0xff12b7f5);
			// len counts the whole yuan; the point and the two decimals after them add three.
			spanString.setSpan(span, spanString.length() - len - 5, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			orderToTal.setText(spanString);

			mOrderNum.setText("订单编号：" + mServiceInfo.orderCode);
			mOrderTime.setText("创建时间：" + mServiceInfo.newOrderDate);

			// An empty description shows a placeholder text in place of the WebView.
			if (!StringUtils.isEmpty(mServiceInfo.description)) {
				mOrderDescWebView.setVisibility(View.VISIBLE);
				mOrderDescNoData.setVisibility(View.GONE);
				setDescriptionData(mOrderDescWebView, mServiceInfo.description);
			} else {
				mOrderDescWebView.setVisibility(View.GONE);
				mOrderDescNoData.setVisibility(View.VISIBLE);
				mOrderDescNoData.setText("暂无信息");
			}
		} else {
			// On the buyer view the counterpart is the seller, held in the second* fields.
			ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl() + mServiceInfo.secondHeadImg, profileImageView, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);

			userNameTextView.setText(mServiceInfo.secondUserName);
			userLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailActivityNew.this, UserDetailActivity.class);
					intent.putExtra("extra.user.id", mServiceInfo.secondUserId);
					startActivity(intent);

				}
			});

			detailView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mServiceInfo.categoryPattnerID == 3L) {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, CourseDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					} else if (mServiceInfo.categoryPattnerID == 8L) {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, FuningDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyOrderDetailActivityNew.this, ServiceDetailActivity.class);
						intent.putExtra("extra.service.id", mServiceInfo.id);
						startActivity(intent);
					}
				}
			});

			int resDefaultPic = 0;
			if (mServiceInfo.categoryPattnerID == 4L) {
				resDefaultPic = R.drawable.ic_activity_list_defalut_img;
				orderCagetory.setText("活动");
				mOrderDescTitle.setText("活动描述");

			} else if (mServiceInfo.categoryPattnerID == 3L) {
				resDefaultPic = R.drawable.ic_course_list_defalut_img;
				orderCagetory.setText("课程");
				mOrderDescTitle.setText("课程描述");
			} else if (mServiceInfo.categoryPattnerID == 8L) {
				resDefaultPic = R.drawable.ic_funing_list_default;
				orderCagetory.setText("融资");
				mOrderDescTitle.setText("融资描述");
			} else {
				resDefaultPic = R.drawable.ic_service_list_defalut_img;
				orderCagetory.setText("服务");
				mOrderDescTitle.setText("服务描述");
			}
			ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl() + mServiceInfo.imageUrl + "@200w", orderImg, resDefaultPic, resDefaultPic);
			switch (mServiceInfo.newOrderStatus) {
				case TYPE_WAIT_PAY:
					mOrderStatus.setText(getString(R.string.new_order_status_wait_pay));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_wait_pay);
					mOrderStatusTextView.setText("等待买家付款");

					// Seeds the countdown from the creation time plus the 45-minute window. For
					// example, created at 12:00:00 on the same day and viewed at 12:20:30 gives 0
					// days, 0 hours, 24 minutes and 30 seconds.
					mDay = timeRediuseDay();
					mHour = timeRediuseHour();
					mMin = timeRediuseMinutes();
					mSecond = timeRediuseSecond();

					// All four reach zero when the window has passed or the date could not be
					// parsed, because timeOrderTimeLong then returns 0; no countdown thread is
					// started then.
					if (mDay <= 0 && mHour <= 0 && mMin <= 0 && mSecond <= 0) {
						mOrderStatusDescTextView.setText("交易已取消");
					} else {
						startRun();
					}

					rightFirstButton.setVisibility(View.VISIBLE);
					rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
					rightFirstButton.setTextColor(0xff12b7f5);
					rightSecondButton.setVisibility(View.VISIBLE);
					rightFirstButton.setText(getString(R.string.new_order_go_pay));
					rightSecondButton.setText(getString(R.string.new_order_cancel_order));

					rightFirstButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(MyOrderDetailActivityNew.this, OrderPayActivity.class);
							// Hands the whole order to the payment screen; a RESULT_OK return
							// shows a toast and reloads the order.
							intent.putExtra("extra.service.info", mServiceInfo);
							intent.putExtra("extra.started.from.wait.pay.fragment", true);
							startActivityForResult(intent, REQUESTCODE_PAY);
						}
					});

					rightSecondButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogUtils.showNoticeDialogNew(MyOrderDetailActivityNew.this, R.string.service_operate_use_title, getString(R.string.new_order_tip_cancle_order), R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {

								@Override
								public void onSubmitClick() {
                                    // Cancels by cartID, not by ownId; the result is handled in
                                    // the USER_CANCEL_ORDER_URL case of onHttpSuccess, which
                                    // reloads the order.
                                    httpRequest(RequestFactory.getUserCancelOrderData(mServiceInfo.cartID));
                                    mOrderStatusDescTextView.setVisibility(View.GONE);
								}

								@Override
								public void onCancelClick() {
								}

							});
						}
					});
					break;
				case TYPE_WAIT_CONFIRM:
					mOrderStatus.setText(getString(R.string.new_order_status_wait_sure));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_wait_sure);
					mOrderStatusTextView.setText("等待买家确认");
					mOrderStatusDescTextView.setVisibility(View.GONE);

					rightFirstButton.setVisibility(View.VISIBLE);
					rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
					rightFirstButton.setTextColor(0xff12b7f5);
					rightSecondButton.setVisibility(View.GONE);
					rightFirstButton.setText(getString(R.string.new_order_sure_pay));

					rightFirstButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogUtils.showNoticeDialogNew(MyOrderDetailActivityNew.this, R.string.service_operate_use_title, getString(R.string.service_operate_use_notice), R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {

								@Override
								public void onSubmitClick() {
									// Confirms by ownId; the result is handled in the OPERATE_USE
									// case of onHttpSuccess, which reloads the order on success.
									httpRequest(RequestFactory.operateUse(mServiceInfo.ownID));
								}

								@Override
								public void onCancelClick() {
								}

							});
						}
					});

					break;
				case TYPE_WAIT_COMMENT:
					mOrderStatus.setText(getString(R.string.new_order_status_finished));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_finished);
					mOrderStatusTextView.setText("交易成功");

					if (mServiceInfo.categoryPattnerID == 8L) {
						rightFirstButton.setVisibility(View.GONE);
					} else {
						rightFirstButton.setVisibility(View.VISIBLE);
						rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
						rightFirstButton.setTextColor(0xff12b7f5);
						rightFirstButton.setText(getString(R.string.new_order_wait_comment));
						rightFirstButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(MyOrderDetailActivityNew.this, CommentActivity.class);
								intent.putExtra("extra.service.own.id", mServiceInfo.ownID);
								intent.putExtra("extra.service.pattner.id", mServiceInfo.categoryPattnerID);
								intent.putExtra("extra.service.id", mServiceInfo.id);
								intent.putExtra("extra.type", userType);
								intent.putExtra("extra.service.name", mServiceInfo.name);
								intent.putExtra("extra.service.item.image.url", mServiceInfo.imageUrl);
								startActivityForResult(intent, REQUESTCODE_DIRECT_COMMENT);
							}
						});
					}

					rightSecondButton.setVisibility(View.GONE);

					break;
				case TYPE_COMPLETED:
					mOrderStatus.setText(getString(R.string.new_order_status_finished));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_finished);
					mOrderStatusTextView.setText("交易成功");
					if (mServiceInfo.categoryPattnerID == 8L) {
						rightFirstButton.setVisibility(View.GONE);
					} else {
						rightFirstButton.setVisibility(View.VISIBLE);
						rightFirstButton.setBackgroundResource(R.drawable.order_button_selector);
						rightFirstButton.setTextColor(getResources().getColor(R.color.new_order_text_color));
						rightFirstButton.setText(getString(R.string.new_order_check_comment));
						rightFirstButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(MyOrderDetailActivityNew.this, MyOrderCommentActivityNew.class);
								intent.putExtra("extra.service.own.id", mServiceInfo.ownID);
								intent.putExtra("extra.new.order.user.type", userType);
								startActivity(intent);
							}
						});
					}

					rightSecondButton.setVisibility(View.GONE);
					break;
				case TYPE_CLOSE:
				case TYPE_CANCEL:
					mOrderStatus.setText(getString(R.string.new_order_status_cancel));
					mTopLayout.setBackgroundResource(R.drawable.ic_new_order_cancel);
					mOrderStatusTextView.setText("交易已取消");

					rightFirstButton.setVisibility(View.VISIBLE);
					rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
					rightFirstButton.setTextColor(0xff12b7f5);
					rightSecondButton.setVisibility(View.GONE);
					rightFirstButton.setText(getString(R.string.new_order_again_buy));

					rightFirstButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							// Re-orders by opening the submit screen with the same order data and
							// closing this screen, so going back does not return to the cancelled
							// order.
							Intent intent = new Intent(MyOrderDetailActivityNew.this, OrderSubmitActivity.class);
							intent.putExtra("extra.service.info", mServiceInfo);
							startActivity(intent);
							finish();
						}
					});

					break;
			}

			orderName.setText(mServiceInfo.name);
			if (!StringUtils.isEmpty(mServiceInfo.newOrderDate)) {
				String time = (String) mServiceInfo.newOrderDate.subSequence(0, mServiceInfo.newOrderDate.indexOf(" "));
				orderDate.setText(time);
			}
			orderPrice.setText(getString(R.string.rmb) + CommonUtils.get2DecimalValue(mServiceInfo.price));
			orderNumber.setText("x" + mServiceInfo.buyNumber);
			orderToTal.setText(getString(R.string.new_order_total_tip, mServiceInfo.buyNumber, CommonUtils.get2DecimalValue(mServiceInfo.totalPrice)));

			mOrderNum.setText("订单编号：" + mServiceInfo.orderCode);
			mOrderTime.setText("创建时间：" + mServiceInfo.newOrderDate);

			if (!StringUtils.isEmpty(mServiceInfo.description)) {
				mOrderDescWebView.setVisibility(View.VISIBLE);
				mOrderDescNoData.setVisibility(View.GONE);
				setDescriptionData(mOrderDescWebView, mServiceInfo.description);
			} else {
				mOrderDescWebView.setVisibility(View.GONE);
				mOrderDescNoData.setVisibility(View.VISIBLE);
				mOrderDescNoData.setText("暂无信息");
			}
		}

		// Contact actions target the counterpart chosen by role: the buyer's id and phone on the
		// seller view, and the seller's id and contact field on the buyer view.
		if (userType == 2) {
			//联系买家 拨打买家电话
			mShowContentTextView.setText(getString(R.string.new_order_content_buy));
			mContentSellerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Looks up the counterpart's chat account by user id and opens a one-to-one
					// session with it; a failure or an exception leaves the screen as it is.
					NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(mServiceInfo.threeUserId), new RequestCallback<NimUserInfo>() {

						@Override
						public void onSuccess(NimUserInfo nimUserInfo) {
							SessionHelper.startP2PSession(MyOrderDetailActivityNew.this, String.valueOf(nimUserInfo.getAccount()));
						}

						@Override
						public void onFailed(int i) {
						}

						@Override
						public void onException(Throwable throwable) {
						}
					});
				}
			});

			if (!StringUtils.isEmpty(mServiceInfo.threeUserPhone)) {
				mCallPhoneLayout.setVisibility(View.VISIBLE);
				mCallPhoneLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mServiceInfo.threeUserPhone)));
					}
				});
			} else {
				mCallPhoneLayout.setVisibility(View.GONE);
			}

		} else {
			//联系商家 拨打商家电话
			mShowContentTextView.setText(getString(R.string.new_order_content_sale));
			mContentSellerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(mServiceInfo.secondUserId), new RequestCallback<NimUserInfo>() {

						@Override
						public void onSuccess(NimUserInfo nimUserInfo) {
							SessionHelper.startP2PSession(MyOrderDetailActivityNew.this, String.valueOf(nimUserInfo.getAccount()));
						}

						@Override
						public void onFailed(int i) {
						}

						@Override
						public void onException(Throwable throwable) {
						}
					});
				}
			});

			// On the buyer view the number comes from contectContent; the phone row is hidden when
			// it is empty.
			if (!StringUtils.isEmpty(mServiceInfo.contectContent)) {
				mCallPhoneLayout.setVisibility(View.VISIBLE);
				mCallPhoneLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mServiceInfo.contectContent)));
					}
				});
			} else {
				mCallPhoneLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The only place the order is fetched; the response arrives in onHttpSuccess under
	 * GET_SERVICE_BY_OWN_ID.
	 */
	private void request(long id) {
		httpRequest(RequestFactory.getServiceByOwnID(id, userType), true);
	}

	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
			case GET_SERVICE_BY_OWN_ID:
				// A null result shows the no-data view and skips setData, so the views are never
				// filled from a null order.
				mServiceInfo = (ServiceInfo) result;
				if (mServiceInfo != null) {
					showContentView();
					setData();
				} else {
					showNoDataView();
				}
				break;
			case OPERATE_USE:
				// These actions report success as a Boolean; on success the order is fetched again
				// so that setData redraws the new status.
				if ((Boolean) result) {
					UIUtils.showToast(getString(R.string.service_operate_use) + getString(R.string.success));
					request(ownId);
				} else {
					UIUtils.showToast(getString(R.string.service_operate_use) + getString(R.string.fail));
				}
				break;
			case USER_CANCEL_ORDER_URL:
				// Sets the cancelled text at once, then reloads; the reloaded status also makes
				// timeHandler end the countdown on its next tick.
				if ((Boolean) result) {
					UIUtils.showToast(getString(R.string.new_order_tip_cancle_order_success));
					mOrderStatusDescTextView.setText("交易已取消");
					request(ownId);
				}
			default:
				break;
		}
	}

	/**
	 * Turns CRLF and then LF line breaks into <br/> and loads the result as HTML. CRLF goes first
	 * so that each of those breaks becomes a single <br/> and leaves no stray carriage return. Any
	 * link tapped inside is handed to another app.
	 */
	private void setDescriptionData(WebView descWebView, String description) {
		String content = description.replaceAll("\r\n", "<br/>");
		content = content.replaceAll("\n", "<br/>");
		descWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		descWebView.getSettings().setJavaScriptEnabled(true);
		descWebView.setWebChromeClient(new WebChromeClient());
		descWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The URL goes to whatever app handles ACTION_VIEW for it; returning true
					// keeps the WebView from loading it itself. With no matching app the exception
					// is caught and the tap does nothing.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});
	}

	/**
	 * Formats the current time in the same pattern as the order date so that timeOrderTimeLong can
	 * parse both with one format.
	 */
	private String getCurrTime() {
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	/**
	 * Returns the milliseconds left before the unpaid order's deadline, or 0 once the deadline has
	 * passed or when either string fails to parse. For example, created at 12:00:00 and checked at
	 * 12:44:00 on the same day gives 60000.
	 */
	private long timeOrderTimeLong(String timeOrder, String currTime) {
		// an unpaid order stays open for 45 minutes after creation
		long time = 2700000L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = sdf.parse(timeOrder);
			Date d2 = sdf.parse(currTime);
			// The >= check makes the exact deadline moment return 0 rather than a negative value.
			if (d1.getTime() + time >= d2.getTime()) {
				return d1.getTime() + time - d2.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The four timeRediuse* methods each split timeOrderTimeLong's result into one unit: whole
	 * days, then hours, minutes and seconds left over after the larger unit. For example, 1470000
	 * ms gives 0, 0, 24 and 30. Each returns 0 when the order has no creation date.
	 */
	private long timeRediuseDay() {
		return !StringUtils.isEmpty(mServiceInfo.newOrderDate) ? timeOrderTimeLong(mServiceInfo.newOrderDate, getCurrTime()) / (1000 * 60 * 60 * 24) : 0;
	}

	private long timeRediuseHour() {
		return !StringUtils.isEmpty(mServiceInfo.newOrderDate) ? ((timeOrderTimeLong(mServiceInfo.newOrderDate, getCurrTime())) % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) : 0;
	}

	private long timeRediuseMinutes() {
		return !StringUtils.isEmpty(mServiceInfo.newOrderDate) ? ((timeOrderTimeLong(mServiceInfo.newOrderDate, getCurrTime())) % (1000 * 60 * 60)) / (1000 * 60) : 0;
	}

	private long timeRediuseSecond() {
		return !StringUtils.isEmpty(mServiceInfo.newOrderDate) ? ((timeOrderTimeLong(mServiceInfo.newOrderDate, getCurrTime())) % (1000 * 60)) / 1000 : 0;
	}

	/**
	 * Created while the activity is constructed on the main thread, so its ticks run there and may
	 * touch views. Each tick steps the countdown down, shows minutes and seconds, and when the
	 * time runs out cancels the order and switches the first button to re-order.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the loop once the screen is closing, the order is gone, or a reload has moved
			// the order out of the waiting-for-payment status.
			if (!isRun || mServiceInfo == null || mServiceInfo.newOrderStatus != TYPE_WAIT_PAY) {
				isRun = false;
				return;
			}
			if (msg.what == MESSAGE_SEND_TIME_COUND_DOWN) {
				computeTime();
				String day = "";
				String hour = "";
				String min = "";
				String second = "";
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
				mOrderStatusDescTextView.setText("剩余" + min + "分" + second + "秒交易自动关闭");
				// Because computeTime runs before this check, the tick that brings the count down
				// to one second or less ends the countdown; for example, 00:00:02 becomes 00:00:01
				// and triggers here.
				if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond <= 1) {
					isRun = false;
					mOrderStatusDescTextView.setText("交易已取消");

                    // Sends the same cancel request as the cancel button, by cartID; its success
                    // reloads the order, and the reloaded status keeps the loop stopped.
                    httpRequest(RequestFactory.getUserCancelOrderData(mServiceInfo.cartID));

                    rightFirstButton.setVisibility(View.VISIBLE);
                    rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    rightFirstButton.setTextColor(0xff12b7f5);
                    rightSecondButton.setVisibility(View.GONE);
                    rightFirstButton.setText(getString(R.string.new_order_again_buy));

                    rightFirstButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(MyOrderDetailActivityNew.this, OrderSubmitActivity.class);
                            intent.putExtra("extra.service.info", mServiceInfo);
                            startActivity(intent);
                            finish();
                        }
                    });
				}
			}
		}
	};

	/**
	 * Starts a background thread that posts one tick to timeHandler about every second while isRun
	 * holds; the ticks themselves are handled on the main thread.
	 */
	private void startRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(1000);
						Message message = Message.obtain();
						message.what = MESSAGE_SEND_TIME_COUND_DOWN;
						timeHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Subtracts one second, borrowing from each larger unit when a smaller one drops below zero.
	 * For example, 0 h 10 min 0 s becomes 0 h 9 min 59 s, and 1 h 0 min 0 s becomes 0 h 59 min 59
	 * s.
	 */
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

	/**
	 * Reloads the description each time the screen comes back to the front; mServiceInfo can still
	 * be null on the first resume, before the order has arrived and when none was passed in.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mServiceInfo == null) {
			return;
		}
		if (!StringUtils.isEmpty(mServiceInfo.description)) {
			mOrderDescWebView.setVisibility(View.VISIBLE);
			mOrderDescNoData.setVisibility(View.GONE);
			setDescriptionData(mOrderDescWebView, mServiceInfo.description);
		} else {
			mOrderDescWebView.setVisibility(View.GONE);
			mOrderDescNoData.setVisibility(View.VISIBLE);
			mOrderDescNoData.setText("暂无信息");
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the ticking thread's loop, and removing queued ticks keeps
		// timeHandler from touching the views after the screen is destroyed.
		isRun = false;
		timeHandler.removeMessages(MESSAGE_SEND_TIME_COUND_DOWN);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment or comment reloads the order; any RESULT_OK, even for another
		// request code, also sets the session's success flag.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE_PAY:
					UIUtils.showToast(R.string.pay_success);
					request(ownId);
					break;
				case REQUESTCODE_DIRECT_COMMENT:
					request(ownId);
					break;
			}
			getSession().isOperatonSuccess = true;
		}
	}
}
