/*
 * Binds each ResponseInfo answer to a row that shows the responder's avatar, name and time, a
 * description with tappable links, an optional strip of thumbnails, and the best-answer or award
 * controls. getView reuses rows through a HoldView stored as the view tag. It rebuilds each link
 * as a DescriptionURLSpan and calls addSingleImage once per picture URL. Which controls show
 * depends on whether a user is logged in, whether that user owns the question, the requirement
 * status and isBest. A tap on the award button goes to one of the two callbacks given at
 * construction, chosen by whether the requirement price is zero.
 */
package com.eltenex.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.ResponseInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.TimeUtils;
import com.eltenex.service.view.CircleImageView;

import java.util.List;

/**
 * 问题详情列表
 */

public class QuestionListAdapter extends AbsBaseImageAdapter<ResponseInfo> {

	private Context mContext;
	/**
	 * Called by the award button when the requirement price is 0. It may be null, and then the tap
	 * does nothing.
	 */
	private PayListenter mpListenter = null;
	/**
	 * Called by the award button when the price is non-zero. It may be null, and then the tap does
	 * nothing.
	 */
	private PayNormalLister mPayNormalLister = null;
	private Session session;

	public QuestionListAdapter(Context context) {
		super(context);
		mContext = context;
		session = getSession();
	}

	public QuestionListAdapter(Context context, List<ResponseInfo> list,
			PayListenter mPayListener, PayNormalLister mPayNormalLister) {
		super(context, list);
		mContext = context;
		// The session is read once here and used only by the click handler to set questionFlag.
		// The visibility logic in getView calls getSession() again on every bind.
		session = getSession();
		this.mpListenter = mPayListener;
		this.mPayNormalLister = mPayNormalLister;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(
					R.layout.question_item_content_new, parent, false);
			mHoldView.profileImageView = (CircleImageView) convertView
					.findViewById(R.id.new_question_response_user_image);
			mHoldView.mRespName = (TextView) convertView
					.findViewById(R.id.new_question_response_user_name);
			mHoldView.mRespTime = (TextView) convertView
					.findViewById(R.id.new_question_response_time);
			mHoldView.awareImg = (ImageView) convertView
					.findViewById(R.id.aware_img);
			mHoldView.mResponseDesc = (TextView) convertView
					.findViewById(R.id.question_item_desc_tv);
			mHoldView.bestAnswer = (TextView) convertView
					.findViewById(R.id.question_best);
			mHoldView.imgLayout = (LinearLayout) convertView
					.findViewById(R.id.question_item_image_ll);
			mHoldView.showImg = (LinearLayout) convertView
					.findViewById(R.id.question_imgLayout);
			mHoldView.mAware = (Button) convertView
					.findViewById(R.id.question_award_bt);

			// The holder is stored as the tag so recycled rows skip the findViewById lookups. The
			// else branch relies on every recycled view having been built here.
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		final ResponseInfo questionInfo = getItem(position);
		displayImage(mHoldView.profileImageView, URL.USER_HEAD_IMAGE_URL.getUrl() + questionInfo.userHeadImg, 
		                R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);// 用户头像
		
		if (!StringUtils.isEmpty(questionInfo.responseDesc)) { // 描述
			 // Raw line breaks are turned into <br/> first because HTML parsing treats them as
			 // plain whitespace. \r\n is replaced before \n, so a Windows break becomes one <br/>
			 // without a stray \r.
			 Spannable span = (Spannable)
			 Html.fromHtml(questionInfo.responseDesc.replaceAll("\r\n","<br/>").replaceAll("\n","<br/>"));
			 URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
			 // The copy keeps the characters, but clearSpans drops every span, bold included. Only
			 // the link spans rebuilt below remain.
			 SpannableStringBuilder result = new SpannableStringBuilder(span);
			 result.clearSpans();

			for (URLSpan urlSpan : urlSpans) {
				// Offsets come from the original span because result no longer holds the URLSpans.
				// Both have the same characters, so the offsets line up.
				int start = span.getSpanStart(urlSpan);
				int end = span.getSpanEnd(urlSpan);
				String linkText = result.subSequence(start, end).toString();
				DescriptionURLSpan descriptionURLSpan = new DescriptionURLSpan(
						urlSpan.getURL(), linkText);
				result.setSpan(descriptionURLSpan, span.getSpanStart(urlSpan),
						span.getSpanEnd(urlSpan),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mHoldView.mResponseDesc.setText(result);   
			// Without LinkMovementMethod, taps on the text would never reach
			// DescriptionURLSpan.onClick.
			mHoldView.mResponseDesc
					.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// A null or empty description is set directly, which also clears text left over from a
			// recycled row.
			mHoldView.mResponseDesc.setText(questionInfo.responseDesc);
		}

		// Only a null array hides the strip. An empty array shows the strip with no thumbnails.
		if (questionInfo.responsePicUrl == null) {
			mHoldView.imgLayout.setVisibility(View.GONE);
		} else {
			mHoldView.imgLayout.setVisibility(View.VISIBLE);
			// A recycled row still holds the previous item's thumbnails, which would pile up
			// without this clear.
			mHoldView.showImg.removeAllViews();
			for(String s:questionInfo.responsePicUrl){
				// The total count is passed so that addSingleImage uses the large size only when
				// there is exactly one picture.
				addSingleImage(questionInfo,s, mHoldView.showImg, questionInfo.responsePicUrl.length);
			}
		}
		mHoldView.mRespName.setText(questionInfo.responseName);
		if (!StringUtils.isEmpty(questionInfo.responseTime)) {
			mHoldView.mRespTime.setText(TimeUtils.getStandardDate(questionInfo.responseTime));
		} else {
			mHoldView.mRespTime.setText("");
		}
		
		// Logged-in owner with status 3: the best label and icon follow isBest and the award
		// button is hidden. Owner with any other status: the award button shows and the label is
		// hidden. Logged-in non-owner: label and icon follow isBest and there is no button. No
		// user: like the status-3 owner case, with everything hidden when status is not 3.
		if (getSession().mUser != null) {
			if (getSession().mUser.id == questionInfo.requirement.userInfo.id) {
				if (questionInfo.requirement.status == 3) {
					if (questionInfo.isBest == 1) {
						mHoldView.bestAnswer.setVisibility(View.VISIBLE);
						mHoldView.awareImg.setVisibility(View.VISIBLE);
					} else {
						mHoldView.bestAnswer.setVisibility(View.GONE);
						mHoldView.awareImg.setVisibility(View.GONE);
					}
					mHoldView.mAware.setVisibility(View.GONE);
				} else {
					mHoldView.mAware.setVisibility(View.VISIBLE);
					mHoldView.bestAnswer.setVisibility(View.GONE);
					mHoldView.mAware.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A zero price goes to payListenter with flag 1. Otherwise the
							// session's questionFlag is set to "question" before payNormalLister
							// runs, so anything reading it during that call sees the value.
							if (questionInfo.requirement.price == 0) {
								// 点击支付按钮支付
								if (mpListenter != null) {
									mpListenter.payListenter(questionInfo.responseId, questionInfo.serviceVersionId, 1);
								}
							} else {
								//点击支付按钮 并绑定点击位置
								session.questionFlag = "question";
								if (mPayNormalLister != null) {
									mPayNormalLister.payNormalLister(
											questionInfo.requirement.name, questionInfo.responseId,questionInfo.requirement.price, 
											questionInfo.serviceVersionId);
								}
							}
						}
					});

				}
			} else {
				if (questionInfo.isBest == 1) {
					mHoldView.bestAnswer.setVisibility(View.VISIBLE);
					mHoldView.awareImg.setVisibility(View.VISIBLE);
					mHoldView.mAware.setVisibility(View.GONE);
				} else {
					mHoldView.bestAnswer.setVisibility(View.GONE);
					mHoldView.awareImg.setVisibility(View.GONE);
					mHoldView.mAware.setVisibility(View.GONE);
				}
			}
		} else {
			if (questionInfo.requirement.status == 3) {
				if (questionInfo.isBest == 1) {
					mHoldView.bestAnswer.setVisibility(View.VISIBLE);
					mHoldView.awareImg.setVisibility(View.VISIBLE);
				} else {
					mHoldView.bestAnswer.setVisibility(View.GONE);
					mHoldView.awareImg.setVisibility(View.GONE);
				}
				mHoldView.mAware.setVisibility(View.GONE);
			} else {
				mHoldView.bestAnswer.setVisibility(View.GONE);
				mHoldView.awareImg.setVisibility(View.GONE);
				mHoldView.mAware.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * <p>
	 * 添加图片逻辑
	 * </p>
	 */
	  protected void addSingleImage( final ResponseInfo info,final String imageUrl, final LinearLayout picLayout, int length) {
		// Inflates one thumbnail and appends it to picLayout. mContext must be an Activity, or the
		// cast throws ClassCastException.
		View pictureItemView = ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.publish_view_select_picture_item, null);
	
		  final ImageView imageView = (ImageView) pictureItemView.findViewById(R.id.image);
		
	
		    // The request URL is NEW_IMAGE_URL's base plus imageUrl plus the "@500w" suffix. The
		    // tap listener is attached only inside the load-complete callback.
		    ImageUtils.displayImage(mContext, URL.NEW_IMAGE_URL.getUrl() + imageUrl+"@500w", imageView,
		                R.drawable.loading_default_small, R.drawable.loading_default_small,
		                new ImageUtils.OnLoadCompleteListener() {
			                    @Override
			                    public void onLoadComplete(String imageUri, Bitmap loadedImage) {
				                        imageView.setImageBitmap((Bitmap) loadedImage);
				                        imageView.setOnClickListener(new View.OnClickListener() {
					                                    @Override
					                                    public void onClick(View v) {
						                        			Intent intent = new Intent(mContext, ImageFlowActivity.class);
						        							// The gallery receives the answer's whole picture
						        							// array, not just the tapped URL.
						        							intent.putExtra("extra.image.url.array", info.responsePicUrl);
						        							mContext.startActivity(intent);
					                                    }
				                                });
			                    }
		                }
		        );

		LinearLayout.LayoutParams params ;
		 // A lone picture is sized x250 by x334. Two or more are each x150 square. Every thumbnail
		 // gets an x10 left margin.
		 if(length == 1){
		   params = new LinearLayout.LayoutParams(
	                mContext.getResources().getDimensionPixelSize(R.dimen.x250),
	                mContext.getResources().getDimensionPixelSize(R.dimen.x334));
		 } else {
			  params = new LinearLayout.LayoutParams(
		                mContext.getResources().getDimensionPixelSize(R.dimen.x150),
		                mContext.getResources().getDimensionPixelSize(R.dimen.x150)); 
		 }
		 params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.x10);
		picLayout.addView(pictureItemView, params);

		
	}

	/**
	 * Per-row cache of child views, filled once when the row is inflated.
	 */
	class HoldView {
		private CircleImageView profileImageView; // 用户头像
		private TextView mRespName; // 用户名
		private TextView mRespTime; // 问题回应时间
		private TextView bestAnswer;
		private ImageView awareImg;
		private TextView mResponseDesc;
		private LinearLayout imgLayout; //图片
		private LinearLayout showImg; // 用于imagrlooder显示图片
		private Button mAware;
	}
	
	/**
	 * Link span that opens its URL with ACTION_VIEW through mContext when tapped.
	 */
	private class DescriptionURLSpan extends URLSpan {
		private String linkText;
		
		public DescriptionURLSpan(String url, String linkText) {
			super(url);
			
			this.linkText = linkText;
		}
		
		@Override
		public void onClick(View widget) {
			mContext.startActivity(new Intent(
				Intent.ACTION_VIEW, Uri.parse(getURL())));
		}
	}
	
	/**
	 * Callback for a zero-price award. It receives the response id, the service version id and a
	 * flag, which getView always sets to 1.
	 */
	public interface PayListenter {
		public void payListenter(long mResponseId, long serviceVersionId ,int flag);
	}
	
	/**
	 * Callback for a priced award. It receives the requirement name, the response id, the price
	 * and the service version id.
	 */
	public interface PayNormalLister {
		public void payNormalLister(String requirementTitle, long mResponseId, double price, long serviceVersionId);
	}

}
