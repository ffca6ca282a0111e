/*
 * Shows one question fetched by its ID, with its answers, and lets the viewer share, edit, answer,
 * collect, or pay through an answer. onCreate reads the intent extras, inflates and binds the
 * layout, then calls request. The reply arrives in onHttpSuccess under GET_QUESTION_BY_ID, which
 * stores mRequirement, fills the screen through setView and builds a QuestionListAdapter. Editor,
 * answer, login and payment screens report back through onActivityResult, which mostly reloads
 * through request. mRequirement is shared by the click handlers, and most of them expect the first
 * load to have succeeded.
 */
package com.eltenex.pkuie.ui.requirement;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.ScrollChangeView;
import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.MyPublishQuestionActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.publish.EditQuestionActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.QuestionListAdapter;
import com.eltenex.service.bean.OrderResult;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ResponseInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.FastClickUtil;
import com.eltenex.service.utils.TimeUtils;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.CustomLinearLayout;

import java.util.List;

/**
 * 问题详情页
 */

public class QuestionDetailActivityNew extends BaseDetailActivity implements
		AdapterView.OnItemClickListener, QuestionListAdapter.PayNormalLister, QuestionListAdapter.PayListenter,
ScrollChangeView.OnScrollChangedListener{
	/**
	 * Request codes used to tell results apart in onActivityResult; REQUESTCODE_BUY_SUCCESS below
	 * belongs to the same set, and all of them must stay distinct.
	 */
	private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 24577;
	private static final int REQUESTCODE_EDIT = 20481;
	private static final int REQUESTCODE_ANSWER = 20482;
	private static final int REQUESTCODE_LOGIN = 24578;

	private Session session;
	/**
	 * Read from the "extra.requirement.id" extra, 0 when absent; it is sent with every question
	 * request and passed to the share window.
	 */
	private long requirementID = 0;
	/**
	 * Null until the first GET_QUESTION_BY_ID reply holds a non-empty list; the share handler
	 * checks for null, but setView, handleCollect and the login result read it directly.
	 */
	private Requirement mRequirement = null;
	/**
	 * Set true by a successful cancel-collect reply and false by a collect reply; backPressed
	 * reports it to the caller.
	 */
	private boolean mCollectCanceled = false;// 是否取消了收藏
	private QuestionListAdapter mAdapter;
	private Button mEdit, mAnswer;

	// 滚动
	private ScrollChangeView mScrollView;

	// 问题本身
	private TextView mTitle;
	private TextView mCateroy;
	private TextView mMoney;
	private TextView mDesc;
	private LinearLayout mImgLayout;
	/**
	 * Filled by payNormalLister before an order request, then completed with the cart ID when the
	 * ORDER reply arrives.
	 */
	private ServiceInfo mNewServiceInfo;
	private LinearLayout showImg;

	// 回答列表
	private CustomLinearLayout mListView;
	private TextView mRespNum;

	private View mExtraView;

	// 用户信息
	private CircleImageView profileImageView;
	private TextView mPublishName;
	private TextView mPublishTime;

	/**
	 * 获取更多问题列表时的偏移值
	 */
	private int mOffset=0;// 表示每次查询之后的offset值
	private static final int REQUESTCODE_BUY_SUCCESS = 1;// 表示从支付成功页面返回
	/**
	 * Set from the intent when pubState is true; these values feed the dialog shown by
	 * showPublishSelectDialog.
	 */
	private boolean pubState = false;
	private long pubId;
	private int pubType;
	private String pubTitle;
	private double pubMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewQuestionDetailAddTitleViewWithBack(getString(R.string.question_detail_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRequirement == null) {
					return;
				}
				// Questions whose sub-category is 5 are shared with type 5, all others with type
				// 2.
				if (mRequirement.subCategoryId==5) {
					showShareWindow(5, requirementID,mRequirement.name,null,mRequirement.userInfo.name,mRequirement.price);		
				} else {
					showShareWindow(2, requirementID,mRequirement.name,null,mRequirement.userInfo.name,mRequirement.price);
				}
				
			}
		});
		session = getSession();
		getExtras();
		addContentView(R.layout.activity_question_detail_new);
		initView();
		request(true);

	}
	/**
	 * 
	 * 获取view
	 */
	private void initView() {
		mScrollView = (ScrollChangeView) findViewById(R.id.question_detail_scrollview);
		mTitle = (TextView) findViewById(R.id.question_title_tv);
		mEdit = (Button) findViewById(R.id.question_edit_bt);
		mAnswer = (Button) findViewById(R.id.question_answer_bt);// 回答的点击事件
		profileImageView = (CircleImageView) findViewById(R.id.new_question_detail_user_image);
		mPublishName = (TextView) findViewById(R.id.new_question_detail_user_name);
		mPublishTime = (TextView) findViewById(R.id.new_question_time);
		mCateroy = (TextView) findViewById(R.id.new_question_detail_cagetory);
		mMoney = (TextView) findViewById(R.id.new_question_price);
		mDesc = (TextView) findViewById(R.id.question_desc_tv);
		mRespNum = (TextView) findViewById(R.id.new_question_detail_response);
		mImgLayout = (LinearLayout) findViewById(R.id.image_ll);
		showImg = (LinearLayout) findViewById(R.id.question_detail_imgLayout);
		mListView = (CustomLinearLayout) findViewById(R.id.question_list);
		mExtraView = (View) findViewById(R.id.extra_view);
		// The scroll listener is registered, but onScrollChanged does nothing.
		mScrollView.setOnScrollChangedListener(this);
	}

	/**
	 * 向服务器请求问题详情，showLoading 是否显示加载提示
	 */
	protected void request(boolean showLoading) {
		// Content stays hidden until a successful GET_QUESTION_BY_ID reply calls showContentView.
		hideContentView();
		httpRequest(RequestFactory.getQuestionById(mOffset, requirementID),
				showLoading);// 传入参数 offset id 获取到数据，去处理数据
	}

	/**
	 * 设置UI布局
	 */
	private void setView() {
		// Must run after mRequirement is set, since every field is read from it.
		TextViewUtils.setBold(mTitle);
		mTitle.setText(mRequirement.name);
		// An empty description is set as it is, with no link handling.
		if (StringUtils.isEmpty(mRequirement.description)) {
			mDesc.setText(mRequirement.description);
		} else {
			if (mRequirement.description.contains("http://")) {
				Spannable span = (Spannable) Html.fromHtml(mRequirement.description.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"));
				URLSpan[] urlSpans = span.getSpans(0,span.length(),URLSpan.class);
				SpannableStringBuilder result = new SpannableStringBuilder(span);
				// Removes every span, formatting included, so only the links added back below keep
				// any style.
				result.clearSpans();
				for(URLSpan urlSpan:urlSpans){
					int start = span.getSpanStart(urlSpan);
					int end = span.getSpanEnd(urlSpan);
					String linkText = "";
					linkText = result.subSequence(start, end).toString();
					DescriptionURLSpan descriptionURLSpan = new DescriptionURLSpan(urlSpan.getURL(), linkText);
					// Each link keeps the same range but becomes a DescriptionURLSpan so clicks go
					// through its login check; e.g. "see <a href=...>x</a>" gives the text "see x"
					// with a span over [4,5).
					result.setSpan(descriptionURLSpan, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mDesc.setText(result);
				// Without LinkMovementMethod the TextView would not pass taps to the spans.
				mDesc.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				mDesc.setText(mRequirement.description);
			}
		}
		mCateroy.setText(getCategoryNameByID(mRequirement.categoryID));
		// The price is cut to an int, so 9.9 shows as "9".
		mMoney.setText(new StringBuilder().append((int) mRequirement.price).toString());
		// "人回答" means "people answered", so 3 responses shows "3人回答".
		mRespNum.setText(new StringBuilder().append(mRequirement.responseNumber).append("人回答").toString());
		mPublishName.setText(mRequirement.userInfo.name);// name
		mPublishTime.setText(TimeUtils.getStandardDate(mRequirement.publishTime));// 时间
		// 判断照片，根据url加载照片
		if (mRequirement.picUrl == null) {
			mImgLayout.setVisibility(View.GONE);
		} else {
			mImgLayout.setVisibility(View.VISIBLE);
			// Clears old thumbnails so a reload does not add them twice; the count is passed so a
			// single picture gets the larger size.
			showImg.removeAllViews();
			for (String url : mRequirement.picUrl) {
				addSingleImage(mRequirement, url, showImg,
						mRequirement.picUrl.length);
			}
		}

		// The logged-in owner gets an edit button only while status is not 3 and nobody has
		// answered; otherwise both buttons are hidden. Anyone else sees the answer button.
		if ((isLogin()) && isSameUser(mRequirement.userInfo)) {// 自己发布的问题可以编辑，否则显示回答
			if (mRequirement.status != 3 && mRequirement.responseNumber <= 0) {
				mEdit.setVisibility(View.VISIBLE);// 编辑按钮
				mAnswer.setVisibility(View.GONE);
				mEdit.setText("编辑");

				// 按钮点击事件
				mEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// FastClickUtil blocks a second start from a quick double tap.
						if (!FastClickUtil.isFastClick()) {
							Intent intent = new Intent(
									QuestionDetailActivityNew.this,
									EditQuestionActivity.class);
							session.getPublishType = 5;
							intent.putExtra("extra.requirement",
									mRequirement);
							intent.putExtra("extra.editable", true);
							startActivityForResult(intent, REQUESTCODE_EDIT);
						}

					}
				});
			} else {
				mEdit.setVisibility(View.GONE);
				mAnswer.setVisibility(View.GONE);
			}
		} else {// 问题不是自己的,需要展示
			mEdit.setVisibility(View.GONE);
			mAnswer.setVisibility(View.VISIBLE);
			mAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {// 登录之后
						if (!FastClickUtil.isFastClick()) {
							Intent intent = new Intent(
									QuestionDetailActivityNew.this, MyAnswerDetailActivity.class);
							// 传入数据
							intent.putExtra("extra.requirement", mRequirement);
							startActivityForResult(intent, REQUESTCODE_ANSWER);
						}
					} else {
						// A logged-out user is sent to login with REQUESTCODE_LOGIN;
						// onActivityResult then opens the answer screen or shows the edit button.
						if (!FastClickUtil.isFastClick()) {
							// 跳转到登录页面
							startActivityForResult(new Intent(
									QuestionDetailActivityNew.this,
									LoginActivity.class), REQUESTCODE_LOGIN);
						}
					}

				}

			});
		}
		// The avatar URL is the USER_HEAD_IMAGE_URL base followed by the question's userHead
		// value.
		ImageUtils.displayImage(
				this,
				new StringBuilder(String.valueOf(URL.USER_HEAD_IMAGE_URL.getUrl())).append(
						mRequirement.userHead).toString(), profileImageView,
						R.drawable.user_icon_unknow_default,
						R.drawable.user_icon_unknow_default);// 加载头像

	}
	/**
	 * 图片添加
	 * @param info 图片所属的问题
	 * @param imageUrl
	 * @param picLayout 对应的view
	 * @param picNum 一共有几张照片
	 */
	protected void addSingleImage(final Requirement info, String imageUrl,
			LinearLayout picLayout, int picNum) {
		// Inflates one thumbnail and requests the image as NEW_IMAGE_URL base + imageUrl +
		// "@500w". The click listener is attached only when loading completes, so a thumbnail that
		// never loads never opens the gallery. A tap opens ImageFlowActivity with the question's
		// whole picture array.
		View itemView = getLayoutInflater().inflate(
				R.layout.publish_view_select_picture_item, null);
		final ImageView imageView = (ImageView) itemView
				.findViewById(R.id.image);
		ImageUtils.displayImage(
				this,
				new StringBuilder(String.valueOf(URL.NEW_IMAGE_URL.getUrl())).append(imageUrl)
				.append("@500w").toString(), imageView,
				R.drawable.loading_default_small,
				R.drawable.loading_default_small, new ImageUtils.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(String imageUri, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						imageView.setOnClickListener(new View.OnClickListener() {//设置监听
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										QuestionDetailActivityNew.this,
										ImageFlowActivity.class);
								intent.putExtra("extra.image.url.array",
										info.picUrl);

								startActivity(intent);
							}
						});

					}
				});
		LinearLayout.LayoutParams params = null;
		// One picture is shown at x250 by x334; two or more are shown as x150 squares, each with
		// an x10 left margin.
		if (picNum == 1) {
			params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
					R.dimen.x250),
					getResources().getDimensionPixelSize(R.dimen.x334));
		} else {
			params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
					R.dimen.x150),
					getResources().getDimensionPixelSize(R.dimen.x150));
		}
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.x10);
		picLayout.addView(itemView, params);

	}
	/**
	 * 数据请求成功
	 * @param url
	 * @param data 数据
	 */
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		// Each request made by this screen returns here, told apart by its URL.
		switch (url) {
		case ORDER:
			OrderResult result = (OrderResult) data;
			if ((result != null) && (result.isSuccess())) {				
				// The order reply supplies the cart ID; quantity is fixed at 1 before opening the
				// payment screen, whose success comes back as REQUESTCODE_BUY_SUCCESS.
				mNewServiceInfo.cartID = result.cartID;
				mNewServiceInfo.buyNumber = 1;
				Intent intent = new Intent(this, OrderPayActivity.class);
				intent.putExtra("extra.service.info", mNewServiceInfo);
				intent.putExtra("questionAware", "questionAware");
				intent.putExtra("extra.is.course", true);
				startActivityForResult(intent, REQUESTCODE_BUY_SUCCESS);
			}
			break;
		case GET_QUESTION_BY_ID:
			// A null reply shows the no-data view and skips the adapter check below.
			if (data == null) {
				showNoDataView();
				return;
			}
			ResultData<ResponseInfo> resultData = (ResultData<ResponseInfo>) data;
			List<ResponseInfo> list= resultData.dataList;
			boolean isEmpty = false;
			if (list != null && list.size() > 0) {
				// Each element overwrites mRequirement and isEmpty, so the last element's values
				// are used; the whole list still goes to the adapter.
				for (ResponseInfo responseInfo : list) {
					mRequirement = responseInfo.requirement;
					isEmpty = responseInfo.isEmpty;
					
				}
				showContentView();
				setView();
				
				
				// The answer list is hidden in favour of mExtraView when there are no responses or
				// the server flags the result as empty.
				if (mRequirement.responseNumber == 0 || isEmpty) {
					mListView.setVisibility(View.GONE);
					mExtraView.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					mExtraView.setVisibility(View.GONE);
					
				}
				mListView.removeAllViews();
				mAdapter = new QuestionListAdapter(this, list,
						this,this);// 填充数据
				mListView.setCustomAdapter(mAdapter);
			}
			
			// An empty first reply leaves mAdapter null and shows no-data; an empty later reply
			// keeps the previous adapter and its count.
			if (mAdapter != null && mAdapter.getCount()>0) {
				hideNoDataView();
			} else {
				showNoDataView();
			}
			break;
		case CANCEL_COLLECT_REQUIREMENT:
			// Only a Boolean.TRUE reply counts; the updated requirement goes back on the launching
			// intent under "requirement".
			if (Boolean.TRUE.equals(data)) {
				mCollectCanceled = true;
				UIUtils.showToast(R.string.service_cancel_collect_success);
				mRequirement.setCollect(false);
				Intent intent = getIntent();
				intent.putExtra("requirement", mRequirement);
				setResult(RESULT_OK, intent);
			}
			break;
		case COLLECT_REQUIREMENT:
			// A collect reply is treated as success without reading data.
			mCollectCanceled = false;
			UIUtils.showToast(R.string.service_collect_success);
			mRequirement.setCollect(true);
			break;
		case RESPOND_REQUIREMENT:
			if ((Boolean) data) {
				UIUtils.showToast(R.string.service_respond_success,
						mRequirement.userInfo.name);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 返回处理
	 */
	private void backPressed() {
		// 带有 pubSuc 标记时
		if (!StringUtils.isEmpty(getIntent().getStringExtra("pubSuc"))) {
			// 跳到我发布的问题页面
			session.getType = 5;
			// Opened with a non-empty "pubSuc" extra, back goes to MyPublishQuestionActivity after
			// session.getType is set to 5, and no result is set.
			startActivity(new Intent(QuestionDetailActivityNew.this,
					MyPublishQuestionActivity.class));

		} else if (mCollectCanceled) {// 取消收藏的时候处理
			// Lets the caller know the collection was cancelled through "extra.collect.canceled".
			Intent intent = new Intent();
			// 带上数据值
			intent.putExtra("extra.collect.canceled", true);
			// 设置返回值
			setResult(RESULT_OK, intent);
		}
		// Both branches end here with the same slide transition.
		finish();
		// 切换动画
		overridePendingTransition(R.anim.page_in_from_right,
				R.anim.page_out_to_left);
	}
	/**
	 * 获得数据
	 */
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			requirementID = intent.getLongExtra(
					"extra.requirement.id", 0);
			pubState = intent.getBooleanExtra("pubState", false);
			if (pubState) {
				pubId = intent.getLongExtra("pubId", 0);
				pubType = intent.getIntExtra("pubType", 0);
				pubTitle = intent.getStringExtra("pubTitle");
				// When pubState is true, "pubMoney" must hold a numeric string, since
				// Double.parseDouble throws on null or non-numeric text. The dialog opens before
				// the content view is added.
				pubMoney = Double.parseDouble(intent.getStringExtra("pubMoney"));
				showPublishSelectDialog(pubId, pubType, pubTitle, pubMoney);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	/**
	 * 收藏
	 */
	private void handleCollect() {
		// Sends the opposite of the current state; the reply lands in the COLLECT_REQUIREMENT or
		// CANCEL_COLLECT_REQUIREMENT case.
		if (mRequirement.isCollect()) {
			httpRequest(
					RequestFactory.cancelCollectRequirement(mRequirement.id),
					false);
		} else {
			httpRequest(RequestFactory.collectRequirement(mRequirement.id),
					false);
		}
	}

	@Override
	protected int getDetailType() {
		return 8192;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_BUY_SUCCESS:
				// "打赏成功" means the reward payment succeeded; the question is reloaded to show the
				// new state.
				UIUtils.showLongToast("打赏成功");
				request(true);
				break;
			case REQUESTCODE_EDIT:
			case REQUESTCODE_ANSWER:
				// 设置请求参数
				mListView.setVisibility(View.VISIBLE);
				// Starts the reload from the first page after an edit or a new answer.
				mOffset = 0;
				request(true);
				break;

			case REQUESTCODE_LOGIN_FOR_COLLECT:
				handleCollect();
				break;

			case REQUESTCODE_LOGIN:
				// After login, a user who is not the owner goes straight to the answer screen; the
				// owner gets the edit button instead.
				if (!isSameUser(mRequirement.userInfo)) {
					Intent intent = new Intent(QuestionDetailActivityNew.this,
							MyAnswerDetailActivity.class);
					intent.putExtra("extra.requirement", mRequirement);

					startActivityForResult(intent, REQUESTCODE_ANSWER);

				} else {

					mEdit.setVisibility(View.VISIBLE);// 编辑按钮
					mAnswer.setVisibility(View.GONE);
					mEdit.setText("编辑");

					mEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									QuestionDetailActivityNew.this,
									EditQuestionActivity.class);
							session.getPublishType = 5;
							intent.putExtra("extra.requirement",
									mRequirement);
							intent.putExtra("extra.editable", true);
							startActivityForResult(intent, REQUESTCODE_EDIT);
						}
					});
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onScrollChanged(int l, int t) {
		
	}

	@Override
	public void payNormalLister(String name, long id, double price,
			long versionId) {
		// Records the item before ordering one copy so the ORDER reply can build the payment
		// intent.
		mNewServiceInfo = new ServiceInfo();
		mNewServiceInfo.name = name;
		mNewServiceInfo.id = id;
		mNewServiceInfo.price = price;
		mNewServiceInfo.versionID = versionId;
		httpRequest(RequestFactory.order(id, versionId, 1),
				R.string.request_submiting);
		
	}

	@Override
	public void payListenter(long id, long versionId, int count) {
		// Orders count copies of the given version; the reply is handled by the same ORDER case.
		httpRequest(RequestFactory.order(id, versionId, count),
				R.string.request_submiting);
		
		
	}
	/**
	 * Link span used for description links so that opening one requires login.
	 */
	private class DescriptionURLSpan extends URLSpan {
		private String linkText;

		public DescriptionURLSpan(String url, String linkText) {
			super(url);
			this.linkText = linkText;
		}

		@Override
		public void onClick(View widget) {
			// A logged-out user is sent to login with code 4097; otherwise the URL opens in an
			// ACTION_VIEW activity.
			if (!isLogin()) {
				startActivityWithLogin(4097);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getURL())));	
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the session's questionFlag equals "wxPaySuc"; the flag is not cleared
		// here, so every restart reloads while it stays set.
		if (!StringUtils.isEmpty(session.questionFlag) && session.questionFlag.equals("wxPaySuc")) {
			request(true);
		}
	}

	public void showPublishSelectDialog(final long id, final int type, final String title, final double money) {
		// Each button spans the full screen width and 1/13 of its height; on a 1080x1920 screen
		// that is 1080x147, with the integer division rounding down.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 加载dialog布局
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_publish_success_img, null);

		// 设置取消按钮大小
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_bt);
		ViewGroup.LayoutParams paramsNo = cancelBtn.getLayoutParams();
		paramsNo.width = dm.widthPixels;
		paramsNo.height = dm.heightPixels * 1 / 13;
		cancelBtn.setLayoutParams(paramsNo);

		// 设置分享按钮大小
		Button shareBtn = (Button) dialogView.findViewById(R.id.share_bt);
		ViewGroup.LayoutParams paramsSure = shareBtn.getLayoutParams();
		paramsSure.width = dm.widthPixels;
		paramsSure.height = dm.heightPixels * 1 / 13;
		shareBtn.setLayoutParams(paramsSure);

		// 设置dialog大小
		final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
		// The dialog takes 4/5 of the width and 3/5 of the height, 864x1152 on a 1080x1920 screen.
		dialog.setContentView(
				dialogView,
				new ViewGroup.LayoutParams((DeviceUtils
						.getScreenWidth(QuestionDetailActivityNew.this) * 4 / 5),
						(DeviceUtils
								.getScreenHeight(QuestionDetailActivityNew.this) * 3 / 5)));
		// 用户不能取消显示
		dialog.setCancelable(false);
		// Back and outside taps cannot close it, so only the two buttons dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// 取消分享时被点击
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type 5 opens the share window; the dialog closes in either case.
				if (type == 5) {
					showShareSelectWindow(5, id, title, null,money);
				}
				dialog.dismiss();
			}
		});

	}
}
