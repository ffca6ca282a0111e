/*
 * Shows one question fetched by id, with its description, images and answers, and lets the user
 * collect it, share it, edit it if they published it, answer it, or pay for an answer. onCreate
 * reads the extras, binds the views and starts the GET_QUESTION_BY_ID request; onHttpSuccess
 * stores the returned requirement in mRequirement, enables the title buttons, fills the views
 * through setView and builds the answer list. The collect and share handlers and setView's button
 * listeners all read mRequirement, so they must not run before the first non-empty load. Login,
 * edit, answer and order screens report back through onActivityResult, which either resumes the
 * interrupted action or reloads from offset 0.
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
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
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
import com.eltenex.service.view.CustomLinearLayout;

import java.util.List;

public class QuestionDetailActivity extends BaseDetailActivity implements QuestionListAdapter.PayNormalLister,
		QuestionListAdapter.PayListenter, ScrollChangeView.OnScrollChangedListener, AdapterView.OnItemClickListener {
	
	/**
	 * Both login codes resume the interrupted action in onActivityResult: a collect toggle, or the
	 * edit/answer decision.
	 */
	private static final int REQUESTCODE_LOGIN_FOR_COLLECT = 0x6001;
	private static final int REQUESTCODE_LOGIN = 0x6002;
	/**
	 * The edit and answer codes both lead to a full reload from offset 0 after a RESULT_OK return.
	 */
	private static final int REQUESTCODE_EDIT = 0x5001;
	private static final int REQUESTCODE_ANSWER = 0x5002;
	/**
	 * Comes from the "extra.requirement.id" extra and defaults to 0; request() sends it on every
	 * load.
	 */
	private long requirementID = 0;
	/**
	 * Stays null until a GET_QUESTION_BY_ID response carries a non-empty list, which is why both
	 * title buttons start disabled.
	 */
	private Requirement mRequirement = null;
	/**
	 * Set true by a successful cancel-collect and false by a successful collect; backPressed
	 * reports it to the caller.
	 */
	private boolean mCollectCanceled = false;
	/**
	 * Passed to getQuestionById and reset to 0 before each reload after an edit or answer.
	 */
	private int mOffset = 0;
	private Button mAnswer;
	private Button mEdit;
	private TextView mTitle;
	private TextView mCateroy;
	private TextView mMoney;
	private TextView mTag;
	private TextView mDesc;
	private TextView mPublishName;
	private TextView mPublishTime;
	private TextView mRespNum;
	private CustomLinearLayout mListView;
	private QuestionListAdapter mAdapter;
	private ScrollChangeView mScrollView;
	private LinearLayout mImgLayout;
	private Session session;
	private LinearLayout showImg;
	/**
	 * The pub* values are read only when the "pubState" extra is true, and are handed to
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

		// The title bar holds back, then collect (right first button), then share (right second
		// button).
		addImageButtonTitleViewWithBack(R.string.question_detail_title, R.drawable.topbar_collect_icon_selector, R.drawable.topbar_share_icon_selector, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backPressed();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A logged-out user is sent to login; a RESULT_OK return runs
						// handleCollect from onActivityResult.
						if (isLogin()) {
							handleCollect();
						} else {
							Intent intent = new Intent(QuestionDetailActivity.this, LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN_FOR_COLLECT);
						}
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sub-category 5 is shared as type 5 and every other one as type 2. This
						// reads mRequirement, so the button stays disabled until the data has
						// loaded.
						if (mRequirement.subCategoryId == 5) {
							showShareWindow(5, requirementID, mRequirement.name, null,
									mRequirement.userInfo.name, mRequirement.price);
						} else {
							showShareWindow(2, requirementID, mRequirement.name, null,
									mRequirement.userInfo.name, mRequirement.price);
						}
					}
				});

		// Both buttons are enabled again only in the GET_QUESTION_BY_ID branch, once mRequirement
		// is set.
		setTitleRightFirstButtonEnabled(false);
		setTitleRightSecondButtonEnabled(false);
		session = getSession();
		// Must run before request(), because it sets the requirementID that the request sends.
		getExtras();
		addContentView(R.layout.activity_my_publish_question);
		initView();
		request(true);
	}

	private void initView() {
		mScrollView = (ScrollChangeView) findViewById(R.id.question_scrollview);
		mTitle = (TextView) findViewById(R.id.question_title_tv);
		mEdit = (Button) findViewById(R.id.question_edit_bt);
		mAnswer = (Button) findViewById(R.id.question_answer_bt);
		mCateroy = (TextView) findViewById(R.id.question_category_tv);
		mMoney = (TextView) findViewById(R.id.question_money_tv);
		mTag = (TextView) findViewById(R.id.question_tags_tv);
		mDesc = (TextView) findViewById(R.id.question_desc_tv);
		mPublishName = (TextView) findViewById(R.id.question_publishor_tv);
		mPublishTime = (TextView) findViewById(R.id.question_time_tv);
		mRespNum = (TextView) findViewById(R.id.question_resp_tv);
		mImgLayout = (LinearLayout) findViewById(R.id.image_ll);
		showImg = (LinearLayout) findViewById(R.id.question_detail_imgLayout);
		mListView = (CustomLinearLayout) findViewById(R.id.question_list);
		mScrollView.setOnScrollChangedListener(this);
	}
	
	protected void request(boolean showLoading) {
		// The content stays hidden until the GET_QUESTION_BY_ID branch calls showContentView.
		hideContentView();
		httpRequest(RequestFactory.getQuestionById(mOffset, requirementID), showLoading);
	}

	private void setView() {
		TextViewUtils.setBold(mTitle);
		mTitle.setText(mRequirement.name);
		setTitleRightFirstButtonSelected(mRequirement.isCollect());
		if (!StringUtils.isEmpty(mRequirement.description)) {
			if (mRequirement.description.contains("http://")) {
				Spannable span = (Spannable) Html.fromHtml(mRequirement.description.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"));
				URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
				SpannableStringBuilder result = new SpannableStringBuilder(span);
				// Every span is cleared from the copy, so only the DescriptionURLSpan links added
				// below remain. Offsets are read from the original span, because the copy no
				// longer has any.
				result.clearSpans();
				for (URLSpan urlSpan : urlSpans) {
					int start = span.getSpanStart(urlSpan);
					int end = span.getSpanEnd(urlSpan);
					// The link text is cut from the copy at the same offsets, since the copy has
					// the same characters as the original.
					String linkText = result.subSequence(start, end).toString();
					DescriptionURLSpan descriptionURLSpan = new DescriptionURLSpan(urlSpan.getURL(), linkText);
					result.setSpan(descriptionURLSpan, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mDesc.setText(result);
				// Without LinkMovementMethod the TextView would not pass taps on to the spans'
				// onClick.
				mDesc.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				mDesc.setText(mRequirement.description);
			}
		} else {
			mDesc.setText(mRequirement.description);
		}

		String categoryText = getString(R.string.requirement_detail_category_format, getCategoryNameByID(mRequirement.categoryID));
		mCateroy.setText(categoryText);
		// The price is cut to an int, so 19.9 shows as "19".
		mMoney.setText((int) mRequirement.price + "");
		// Removes the literal "分类：" prefix if the formatted category string contains it, leaving
		// only the category name.
		mTag.setText(categoryText.replace("分类：", ""));
		mRespNum.setText(mRequirement.responseNumber + "");
		mPublishName.setText(mRequirement.userInfo.name);
		mPublishTime.setText(mRequirement.publishTime);
		// A null picUrl hides the image section; an empty one leaves the section visible but
		// empty.
		if (mRequirement.picUrl == null) {
			mImgLayout.setVisibility(View.GONE);
		} else {
			mImgLayout.setVisibility(View.VISIBLE);
			// Clearing first keeps a reload from adding a second copy of each image.
			showImg.removeAllViews();
			for (String url : mRequirement.picUrl) {
				addSingleImage(mRequirement, url, showImg);	
			}
		}
		// 当前用户是发布者、回答数<=0 且状态不为3时显示编辑按钮
		if (isLogin() && isSameUser(mRequirement.userInfo)) {
			if (mRequirement.status == 3 || mRequirement.responseNumber > 0) {
				mEdit.setVisibility(View.GONE);
				mAnswer.setVisibility(View.GONE);
			} else {
				mEdit.setVisibility(View.VISIBLE);
				mAnswer.setVisibility(View.GONE);
				mEdit.setText("编辑");
				mEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestionDetailActivity.this, EditQuestionActivity.class);
						// The publish type is set on the shared session before the editor opens.
						session.getPublishType = 5;
						intent.putExtra("extra.requirement", mRequirement);
						intent.putExtra("extra.editable", true);
						startActivityForResult(intent, REQUESTCODE_EDIT);
					}
				});
			}
		} else {
			mEdit.setVisibility(View.GONE);
			mAnswer.setVisibility(View.VISIBLE);

			mAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-out user goes to login first; onActivityResult then decides again
					// whether to show edit or open the answer screen.
					if (isLogin()) {
						Intent intent = new Intent(QuestionDetailActivity.this, MyAnswerDetailActivity.class);
						intent.putExtra("extra.requirement", mRequirement);
						startActivityForResult(intent, REQUESTCODE_ANSWER);
					} else {
						startActivityForResult(new Intent(QuestionDetailActivity.this, LoginActivity.class),
								REQUESTCODE_LOGIN);
					}
				}
			});
		}
	}
	
	
	protected void addSingleImage(final Requirement info,final String imageUrl, final LinearLayout picLayout) {
		View itemView = getLayoutInflater().inflate(R.layout.publish_view_select_picture_item, null);
		final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		ImageUtils.displayImage(this, URL.NEW_IMAGE_URL.getUrl()+imageUrl+"@500w", imageView,
				R.drawable.loading_default_small, R.drawable.loading_default_small, new ImageUtils.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(String imageUri, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(QuestionDetailActivity.this, ImageFlowActivity.class);
								intent.putExtra("extra.image.url.array", info.picUrl);
								startActivity(intent);
							}
						});
					}
				});

		// Each thumbnail gets a fixed size and left margin from the dimension resources.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.select_picture_item_width),
				getResources().getDimensionPixelSize(R.dimen.select_picture_item_height));
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.select_picture_item_marginleft);
		picLayout.addView(itemView, params);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		switch (url) {
		// On success the collect state, the selected look and the enabled state are all updated
		// together.
		case COLLECT_REQUIREMENT:
			mCollectCanceled = false;
			UIUtils.showToast(R.string.service_collect_success);
			mRequirement.setCollect(true);
			setTitleRightFirstButtonSelected(true);
			setTitleRightFirstButtonEnabled(true);
			break;
		case CANCEL_COLLECT_REQUIREMENT:
			// On a false or null result the collect button, disabled by handleCollect(), is
			// enabled again and the flag is unchanged.
			if (!Boolean.TRUE.equals(data)) {
				setTitleRightFirstButtonEnabled(true);
			} else {
				mCollectCanceled = true;
				UIUtils.showToast(R.string.service_cancel_collect_success);
				mRequirement.setCollect(false);
				setTitleRightFirstButtonSelected(false);
				setTitleRightFirstButtonEnabled(true);
				Intent intent = getIntent();
				intent.putExtra("requirement", mRequirement);
				// The result reuses the launching intent with the updated requirement. backPressed
				// later replaces it with a new intent carrying "extra.collect.canceled", because
				// mCollectCanceled is now true.
				setResult(RESULT_OK, intent);
			}
			break;
		case GET_QUESTION_BY_ID:
			// On a null response only the no-data view is hidden here.
			if (data == null) {
				hideNoDataView();
				break;
			} else {
				@SuppressWarnings("unchecked")
				ResultData<ResponseInfo> resultData = (ResultData<ResponseInfo>) data;
				List<ResponseInfo> list = resultData.dataList;
				boolean isEmpty = false;
				if (list != null && list.size() > 0) {
					// Each entry overwrites mRequirement and isEmpty, so the last element's values
					// are kept.
					for (ResponseInfo responseInfo : list) {
						mRequirement = responseInfo.requirement;
						isEmpty = responseInfo.isEmpty;
					}
					setTitleRightFirstButtonEnabled(true);
					setTitleRightSecondButtonEnabled(true);
					showContentView();
					setView();
					// The list is hidden when there are no responses or the entry is flagged
					// empty, yet an adapter is still built over the whole list below.
					if (mRequirement.responseNumber == 0 || isEmpty) {
						mListView.setVisibility(View.GONE);
					}

					// Old rows are removed before the new adapter is set, so a reload does not
					// stack rows.
					mListView.removeAllViews();
					mAdapter = new QuestionListAdapter(this, list, this, this);
					mListView.setCustomAdapter(mAdapter);
				}

				// mAdapter keeps its previous value when this response has an empty list, so the
				// check then reflects the earlier load.
				if (mAdapter != null && mAdapter.getCount() > 0) {
					hideNoDataView();
					break;
				} else {
					showNoDataView();
					break;
				}
			}
		case RESPOND_REQUIREMENT:
			if (((Boolean) data).booleanValue()) {
				// The toast text includes the publisher's name.
				UIUtils.showToast(R.string.service_respond_success, mRequirement.userInfo.name);
			}
			break;
		// The order comes from payListenter; a successful order is paid from the balance using its
		// cartID and 0.
		case ORDER:
			OrderResult result = (OrderResult) data;
			if (result != null && result.isSuccess()) {
				httpRequest(RequestFactory.payByBalance(result.cartID,0));
			}
			break;
		// After paying from the balance a success toast is shown and the page reloads, so the new
		// state of the answers appears.
		case PAY_BY_BALANCE:
			UIUtils.showLongToast("打赏成功");
			request(true);
			break;
		default:
			break;
		}
	}

	/**
	 * If the page was opened with a non-empty "pubSuc" extra, it opens the user's published
	 * questions with session.getType set to 5 and returns no result. Otherwise it returns
	 * "extra.collect.canceled" only when a cancel-collect succeeded. Both paths finish with the
	 * same slide animation.
	 */
	private void backPressed() {
		if(!StringUtils.isEmpty(getIntent().getStringExtra("pubSuc"))){
			session.getType = 5;
			startActivity(new Intent(QuestionDetailActivity.this, MyPublishQuestionActivity.class));
		}else {
			if (mCollectCanceled) {
				Intent intent = new Intent();
				intent.putExtra("extra.collect.canceled", true);
				setResult(RESULT_OK, intent);
			}	
		}
		finish();
		overridePendingTransition(R.anim.page_in_from_right, R.anim.page_out_to_left);
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			requirementID = intent.getLongExtra("extra.requirement.id", 0);
			pubState = intent.getBooleanExtra("pubState", false);
			if (pubState) {
				pubId = intent.getLongExtra("pubId", 0);
				pubType = intent.getIntExtra("pubType", 0);
				pubTitle = intent.getStringExtra("pubTitle");
				// When pubState is true the caller must pass "pubMoney" as a numeric string, since
				// parseDouble throws on null or non-numeric text.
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
	 * Whether the request collects or cancels follows mRequirement.isCollect(); onHttpSuccess
	 * enables the button again when the request succeeds.
	 */
	private void handleCollect() {
		// 如果收藏/取消收藏不成功，不给点了
		setTitleRightFirstButtonEnabled(false);
		if (mRequirement.isCollect()) {
			httpRequest(RequestFactory.cancelCollectRequirement(mRequirement.id), false);
		} else {
			httpRequest(RequestFactory.collectRequirement(mRequirement.id), false);
		}
	}

	@Override
	protected int getDetailType() {
		return 8192;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result is ignored, including a cancelled login, so the interrupted action is
		// dropped.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUESTCODE_LOGIN_FOR_COLLECT:
			handleCollect();
			break;
		case REQUESTCODE_LOGIN:
			// After login, ownership is checked again by the same rules as setView. A user who is
			// not the publisher goes straight to the answer screen without tapping again.
			if (isSameUser(mRequirement.userInfo)
					&& (mRequirement.status == 3 || mRequirement.responseNumber > 0)) {
				mEdit.setVisibility(View.GONE);
				mAnswer.setVisibility(View.GONE);
			} else if(isSameUser(mRequirement.userInfo)){
				mEdit.setVisibility(View.VISIBLE);
				mAnswer.setVisibility(View.GONE);
				mEdit.setText("编辑");
				mEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestionDetailActivity.this, EditQuestionActivity.class);
						session.getPublishType = 5;
						intent.putExtra("extra.requirement", mRequirement);
						intent.putExtra("extra.editable", true);
						startActivityForResult(intent, REQUESTCODE_EDIT);
					}
				});
			}else {
				Intent intent = new Intent(QuestionDetailActivity.this, MyAnswerDetailActivity.class);
				intent.putExtra("extra.requirement", mRequirement);
				startActivityForResult(intent, REQUESTCODE_ANSWER);
			}
			break;
		case REQUESTCODE_EDIT:
		case REQUESTCODE_ANSWER:
			//编辑或者回答后，重新刷新
			mListView.setVisibility(View.VISIBLE);
			mOffset = 0;
			request(true);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(int l, int t) {
	}
	

	
	@Override
	public void payListenter(long id, long versionId, int num) {
		// Creates an order with a submitting message; the ORDER branch in onHttpSuccess then pays
		// it from the balance.
		httpRequest(RequestFactory.order(id,versionId,num),R.string.request_submiting);
	}

	@Override
	public void payNormalLister(String name, long id, double price, long versionID) {
		// Builds a ServiceInfo for the order screen. It uses REQUESTCODE_ANSWER, so a RESULT_OK
		// return reloads the page.
		Intent intent = new Intent(this, OrderSubmitActivity.class);
		ServiceInfo serviceInfo = new ServiceInfo();
		serviceInfo.name = name;
		serviceInfo.id = id;
		serviceInfo.price = price;
		serviceInfo.versionID = versionID;
		intent.putExtra("extra.service.info", serviceInfo);
		intent.putExtra("extra.is.course", true);
		startActivityForResult(intent, REQUESTCODE_ANSWER);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The page reloads when the session flag equals "wxPaySuc". The flag is not cleared here,
		// so each restart reloads while it stays set.
		if (!StringUtils.isEmpty(session.questionFlag)) {
			if (session.questionFlag.equals("wxPaySuc")){
				request(true);
			}
		}
	}

	/**
	 * Each link in the description opens through this span, so a logged-out user is sent to log in
	 * instead of leaving the app.
	 */
	private class DescriptionURLSpan extends URLSpan {

		private String linkText;

		public DescriptionURLSpan(final String url, final String linkText) {
			super(url);
			this.linkText = linkText;
		}

		@Override
		public void onClick(View v) {
			if (!isLogin()) {
				startActivityWithLogin(4097);
			} else {
				// A logged-in user gets the URL opened with ACTION_VIEW by whatever app handles
				// it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getURL())));
			}
		}
	}
	
	/**
	 * Each button is as wide as the screen and 1/13 of its height, and the dialog is 4/5 of the
	 * width by 3/5 of the height. For example, a 1080×1920 screen gives 1080×147 buttons (1920/13
	 * in integer division) inside an 864×1152 dialog. The dialog cannot be cancelled by back or an
	 * outside tap, so only its two buttons close it.
	 */
	public void showPublishSelectDialog(final long id,final int type,final String title,final double money) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		View view = getLayoutInflater().inflate(R.layout.dialog_publish_success_img, null);
		Button cancel = (Button) view.findViewById(R.id.cancel_bt);
		ViewGroup.LayoutParams layoutParamsCancel = cancel.getLayoutParams();
		layoutParamsCancel.width = dm.widthPixels;
		layoutParamsCancel.height = dm.heightPixels * 1 / 13;
		cancel.setLayoutParams(layoutParamsCancel);

		Button share = (Button) view.findViewById(R.id.share_bt);
		ViewGroup.LayoutParams layoutParamsSure = share.getLayoutParams();
		layoutParamsSure.width = dm.widthPixels;
		layoutParamsSure.height = dm.heightPixels * 1 / 13;
		share.setLayoutParams(layoutParamsSure);

		final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(this) * 4 / 5,
				DeviceUtils.getScreenHeight(this) * 3 / 5));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// 分享按钮
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only type 5 opens the share window, but the dialog closes for any type.
				if (type == 5) {
					showShareSelectWindow(5, id, title, null, money);
				}
				dialog.dismiss();
			}
		});
	}
	
	
}
