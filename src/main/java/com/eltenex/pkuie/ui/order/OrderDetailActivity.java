/*
 * Shows one order of a service, activity or course to its buyer or its seller, and lets them
 * confirm completion, pay, comment, complain, or open the linked item, user and teacher pages.
 * onCreate reads the intent extras, binds the views, then requests the order either by service id
 * or by own id plus user type. The reply lands in onHttpSuccess, which stores serviceInfo and
 * calls setView to fill every panel from it. Click handlers, dialog callbacks and activity results
 * then read and update that shared serviceInfo, so they rely on the load having finished. A
 * background thread pulses the contact phone text until onDestroy interrupts it, and onBack
 * reports any completed operation to the caller.
 */
package com.eltenex.pkuie.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.BottomPopupView;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.FuningDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseDetailActivity;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.pkuie.ui.service.ComplainActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.LocalUtils;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.CommentRatingView;

public class OrderDetailActivity extends BaseDetailActivity implements View.OnClickListener {

	/**
	 * mCommentView and mOperateView are mutually exclusive bottom panels toggled by showComment
	 * and showOperate; mFirstCommentView and mSecondCommentView are the two comment rows inside
	 * the comment panel.
	 */
	private View mCardView, mFirstCommentView, mSecondCommentView, mCommentView, mOperateView, mMoreOperateView, mDescpritionView;
	
	private View mHideInfoLayout;
	
	/**
	 * The plain views and the Card-prefixed views show the same order data twice. initView shows
	 * only one of the two top layouts, chosen by currentUserType, while setView fills both sets.
	 */
	private TextView mServiceNameTextView, mServicePriceTextView, mOrderCodeTextView, mOrderStatusTextView, 
					mUserNameTextView, mUserPhoneTextView, mCardServiceNameTextView, mCardServicePriceTextView, 
					mCardOrderCodeTextView, mCardOrderStatusTextView, mCardUserNameTextView, mCardUserPhoneTextView, 
					mHideInfoTextView,startCourseTime,endCourseTime,teacherName,teacherPr,teacher_rank,teacherDesc;
	
	private ImageView mServiceImageView,teacherGender,teacherIdentity,teacherBankcard;
	
	private CircleImageView teacherIcon;
	
	private Button mOperateButton;
	
	private RelativeLayout rl_teacher_detail;
	
	/**
	 * serviceId and serviceOwnID come from the intent and decide which request is sent.
	 * ownerServiceID is copied from the loaded serviceInfo.id in setView and is used for item
	 * navigation when the order was opened by own id.
	 */
	private long serviceId, serviceOwnID,ownerServiceID;
	
	private String waitPayStatue;
	
	/**
	 * payInfo is the intent's service record, handed on to the payment screen. serviceInfo is the
	 * record loaded from the server and stays null until the first successful response.
	 */
	private ServiceInfo payInfo,serviceInfo;
	
	/**
	 * currentUserType holds TYPE_BUYER, TYPE_SELLER, or 0 when the extra is absent. With 0 and no
	 * serviceId, request sends nothing.
	 */
	private int currentUserType, orderNumber;
	
	private User currUserInfo;
	
	private static final int TYPE_BUYER = 1, TYPE_SELLER = 2;
	
	/**
	 * Request codes for the comment and complaint screens (8194 and 8195), matched in
	 * onActivityResult.
	 */
	private static final int REQUESTCODE_COMMENT = 8192 + 2, REQUESTCODE_COMPLAIN = 8192 + 3;
	
	/**
	 * onBack reports operateType and operateSuccess to the caller. operateType becomes 4 after a
	 * confirmed completion and 6 after a comment is posted.
	 */
	private int operateType;
	
	private boolean operateSuccess = false;
	
	private String serviceItemImageUrl = null;
	
	private CategoryTagView teacherTags;
	
	/**
	 * Rank labels indexed by the teacher's numeric rank string. There are 22 entries, indices 0 to
	 * 21, and index 0 is blank, so rank 0 shows an empty label.
	 */
	private String[] strTeacherRank={"","初级创新教练","一级创新教练","二级创新教练","三级创新教练","四级创新教练","五级创新教练",
			"六级创新教练","七级创新教练","八级创新教练","九级创新教练","初级创新导师","一级创新导师","二级创新导师","三级创新导师",
			"四级创新导师","五级创新导师","六级创新导师","七级创新导师","八级创新导师","九级创新导师","师圣"};
	
	/**
	 * Text and URL of the last link clicked in the hidden info text, stored by DescriptionURLSpan
	 * before its login check.
	 */
	private String mLinkText = null;
	
	private String mLinkUrl = null;
	
	/**
	 * Pulsing thread, started by setView only for contact type 0 and interrupted in onDestroy.
	 */
	private Thread mHeartbeatThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getExtras must run before initView, which reads currentUserType to pick the top layout,
		// and before request, which reads the ids.
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.order_detail_title, 0, 0, null, null, null);
		addContentView(R.layout.activity_order_detail);
		getExtras();
		initView();
		request();
	}
	
	/**
	 * Fills every panel from serviceInfo and is called only after serviceInfo is non-null. The
	 * nested userInfo, buyUser and teacherInfo objects are dereferenced without checks, so the
	 * response must carry them.
	 */
	private void setView() {
		ownerServiceID = serviceInfo.id;
		final int resDefaultImg;
		// The category pattern id picks the placeholder image: 4, 1 and 3 each have their own, and
		// any other id uses the small loading image.
		if (serviceInfo.categoryPattnerID == 4) {
			resDefaultImg = R.drawable.ic_activity_detail_default_img;
		} else if(serviceInfo.categoryPattnerID == 1)
		    {
			resDefaultImg = R.drawable.ic_service_detail_default_img;
		}else if(serviceInfo.categoryPattnerID == 3){
			resDefaultImg =R.drawable.ic_course_detail_default_img;
		}else{
			resDefaultImg = R.drawable.loading_default_small;
		}
		// The server's image path is appended to the base image URL and then to "@200w". The same
		// drawable serves as both the loading image and the error image.
		ImageUtils.displayImage(this, (URL.NEW_IMAGE_URL.getUrl() + serviceInfo.imageUrl) + "@200w", mServiceImageView, 
				resDefaultImg, resDefaultImg);
		mServiceNameTextView.setText(serviceInfo.name);
		mServicePriceTextView.setText(getString(R.string.rmb) + serviceInfo.price);
		
		mCardServiceNameTextView.setText(serviceInfo.name);
		mCardServicePriceTextView.setText(getString(R.string.rmb) + serviceInfo.price);
		
		// Both branches end in setStatusTextView, so the status label is filled whether or not an
		// order code exists. Without a code, both code views are removed.
		if (!StringUtils.isEmpty(serviceInfo.orderCode)) {
			final String code = getString(R.string.order_detail_code_format, serviceInfo.orderCode);
			TextViewUtils.setForegroundColor(mOrderCodeTextView, code, getResources().getColor(R.color.black_title), 
					0, 5);
			mCardOrderCodeTextView.setText(getString(R.string.order_detail_card_code_format, serviceInfo.orderCode));
			
			setStatusTextView();
		} else {
			mOrderCodeTextView.setVisibility(View.GONE);
			mCardOrderCodeTextView.setVisibility(View.GONE);
			
			setStatusTextView();
		}
		
		// The counterpart: a buyer sees the seller (userInfo) and a seller sees the buyer
		// (buyUser). This is the user that the user_layout click opens.
		currUserInfo = (currentUserType == TYPE_BUYER) ? serviceInfo.userInfo : serviceInfo.buyUser;
		
		final String userName;
		if (currentUserType == TYPE_BUYER) {
			userName = getString(R.string.order_detail_seller_name_format, serviceInfo.userInfo.name);
		} else {
			userName = getString(R.string.order_detail_buyer_name_format, serviceInfo.buyUser.name);
		}
		// The 0 to 5 range passed here styles part of the formatted string, so it stays tied to
		// the text of the format resource.
		TextViewUtils.setForegroundColor(mUserNameTextView, userName, getResources().getColor(R.color.black_title), 0, 5);
		
		mCardUserNameTextView.setText(currUserInfo.name);
		
		// With no contact content, the label shows the "empty now" string. The card view below
		// still receives the raw value, which may be empty.
		String userPhone = "";
		if(StringUtils.isEmpty(serviceInfo.contectContent)){
			userPhone = getString(R.string.order_detail_user_phone_format, getString(R.string.empty_now));
		}else{
			userPhone = getString(R.string.order_detail_user_phone_format, serviceInfo.contectContent);
			
		}
		TextViewUtils.setForegroundColor(mUserPhoneTextView, userPhone, getResources().getColor(R.color.black_title), 0, 5);
		
		mCardUserPhoneTextView.setText(serviceInfo.contectContent);
		
		// The pulse runs under the same condition, contact type 0, under which tapping the card
		// phone dials in onClick.
		if(serviceInfo.contectType==0){
			mHeartbeatThread = new Thread() {
				public void run() {
					// Each pass sleeps 3500 ms and then posts the animation to the UI thread,
					// because views may only be touched there.
					for (;;) {
						try {
							// An interrupt from onDestroy wakes this sleep. If the interrupt lands
							// while the runnable is being posted, the flag stays set and the next
							// sleep throws at once, so the loop still ends.
							Thread.sleep(3500);
						} catch (InterruptedException e) {
							// An interrupt ends the loop.
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
                            public void run() {
								playHeartbeatAnimation(mCardUserPhoneTextView) ;
							}
						});
					}
				}
			};
			mHeartbeatThread.start();
		}
		
		// Status decides the bottom panel. -1 and 9 hide both panels, 1 and 10 get an enabled
		// button, and 7, 8, 11 and 12 show comments. Any other status shows a disabled button
		// labelled with the parseStatus text.
		if (serviceInfo.status == -1) {
			mCommentView.setVisibility(View.GONE);
			mOperateView.setVisibility(View.GONE);
		} else if (serviceInfo.status == 1) {
			// Status 1 also reveals the main description panel; other statuses leave it as laid
			// out.
			showOperate(getString(R.string.order_detail_confirm_complete), true);
			mDescpritionView.setVisibility(View.VISIBLE);
		} else if (serviceInfo.status == 10) {
			showOperate(getString(R.string.order_detail_accept), true);
		} else if (serviceInfo.status == 7 || serviceInfo.status == 8 || serviceInfo.status == 11 || serviceInfo.status == 12) {
			showComment();
			// The first row always holds the current user's own comment and the second row the
			// counterpart's, so a buyer gets buyerComment first and a seller gets sellerComment
			// first. Either may be null, which setCommentView turns into the empty state.
			final Comment firstComment, secondComment;
			if (currentUserType == TYPE_BUYER) {
				firstComment = serviceInfo.buyerComment;
			} else {
				firstComment = serviceInfo.sellerComment;
			}
			secondComment = (currentUserType == TYPE_SELLER) ? serviceInfo.buyerComment : serviceInfo.sellerComment;
			
			setCommentView(mFirstCommentView, firstComment, 0);
			setCommentView(mSecondCommentView, secondComment, 1);
		} else if (serviceInfo.status == 9) {
			mCommentView.setVisibility(View.GONE);
			mOperateView.setVisibility(View.GONE);
		} else {
			showOperate(parseStatus(serviceInfo.status), false);
		}
		
		setVoiceViewData(serviceInfo.voiceUrl, serviceInfo.voiceLength);
		setDescriptionViewData(serviceInfo.description,false);
		// Uses the same category mapping as the placeholder image: 4 gets the activity label, 1
		// the service label and 3 the course label. Any other id falls back to the service label.
		if (serviceInfo.categoryPattnerID == 4) {
			mDescriptionLabelTextView.setText(R.string.activity_description);
		} else if (serviceInfo.categoryPattnerID == 1){
			mDescriptionLabelTextView.setText(R.string.service_description);
		}else if(serviceInfo.categoryPattnerID == 3){
			mDescriptionLabelTextView.setText(R.string.course_description_label);
		}
		else{
			mDescriptionLabelTextView.setText(R.string.service_description);
		}
		
		// Orders that cannot be complained about lose the more-operate entry, which is the only
		// route to ComplainActivity here.
		if (serviceInfo.cannotComplain()) {
			mMoreOperateView.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isEmpty(serviceInfo.hideInfo)) {
			mHideInfoLayout.setVisibility(View.VISIBLE);
			// Html.fromHtml ignores raw newlines, so line breaks must become <br/> tags. CRLF is
			// replaced before lone LF; in the reverse order, each break would keep a stray
			// carriage return.
			final String join = serviceInfo.hideInfo.replaceAll("\r\n", "<br/>");
			final String con = join.replaceAll("\n", "<br/>");
			Spannable html = (Spannable) Html.fromHtml(con);
            URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
            // Copies the parsed text and drops all its spans, then re-adds only the links as
            // DescriptionURLSpan at the same offsets, so link clicks go through the login check
            // and file-type routing below. Any other HTML styling, such as bold, is lost with
            // clearSpans.
            SpannableStringBuilder style = new SpannableStringBuilder(html);  
            style.clearSpans();
            for(URLSpan url : urls){  
            	int spstart=html.getSpanStart(url);
            	int spend=html.getSpanEnd(url);
            	CharSequence tag = style.subSequence(spstart, spend);
            	String str=tag.toString();
            	DescriptionURLSpan myUrl = new DescriptionURLSpan(url.getURL(),str);
            	style.setSpan(myUrl, html.getSpanStart(url),
            		html.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            }
			mHideInfoTextView.setText(style);
			// LinkMovementMethod is what makes the spans clickable; without it,
			// DescriptionURLSpan.onClick never fires.
			mHideInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			mHideInfoLayout.setVisibility(View.GONE);
		}
		
		//课程相关
		if(!StringUtils.isEmpty(serviceInfo.startTime)){
			// Cuts the time at its last colon, so "09:30:00" becomes "09:30". A value without a
			// colon makes lastIndexOf return -1, and subSequence then throws.
			String time = (String) serviceInfo.startTime.subSequence(0,serviceInfo.startTime.lastIndexOf(":"));
			SpannableString text = new SpannableString(getString(R.string.order_detail_course_start_time,time));
			// Colors the whole formatted string, label included, not just the time.
			text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.course_time_color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			startCourseTime.setText(text);
		}
				
		if(!StringUtils.isEmpty(serviceInfo.endTime)){
			String time = (String) serviceInfo.endTime.subSequence(0,serviceInfo.endTime.lastIndexOf(":"));
			SpannableString text = new SpannableString(getString(R.string.order_detail_course_end_time,time));
			text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.course_time_color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			endCourseTime.setText(text);
		}
		
		//创客头像相关实名认证
		
		if(!StringUtils.isEmpty(serviceInfo.teacherInfo.name)){
			// The teacher card is shown only when the teacher has a name, yet the fields below are
			// filled either way.
			rl_teacher_detail.setVisibility(View.VISIBLE);
		}else{
			rl_teacher_detail.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(serviceInfo.teacherInfo.name)){
			teacherName.setText(serviceInfo.teacherInfo.name);
		}
		
		//性别
		if(serviceInfo.teacherInfo.gender == 1){
			teacherGender.setVisibility(View.GONE);
			teacherGender.setBackgroundResource(R.drawable.ic_user_male);
		}else if(serviceInfo.teacherInfo.gender == 2){
			teacherGender.setVisibility(View.GONE);
			teacherGender.setBackgroundResource(R.drawable.ic_user_female);
		}else{
			teacherGender.setVisibility(View.GONE);
		}
		
		//实名认证
		if(serviceInfo.userInfo.isUser()){
			if(serviceInfo.teacherInfo.identityVerify==1){
				if(serviceInfo.teacherInfo.isTeacherValidated==1){
					teacherIdentity.setVisibility(View.VISIBLE);
					teacherIdentity.setBackgroundResource(R.drawable.ic_verify_teacher);
				}else{
					teacherIdentity.setVisibility(View.VISIBLE);
					teacherIdentity.setBackgroundResource(R.drawable.ic_verify_person);
				}
			}else{
				teacherIdentity.setVisibility(View.VISIBLE);
				teacherIdentity.setBackgroundResource(R.drawable.ic_verify_person_no);
			}
		}else if(serviceInfo.userInfo.isTeacher()){
			if(serviceInfo.teacherInfo.isTeacherValidated==1){
				teacherIdentity.setBackgroundResource(R.drawable.ic_verify_teacher);
			}else{
				teacherIdentity.setBackgroundResource(R.drawable.ic_verify_teacher_no);
			}
		}
		
		if(serviceInfo.teacherInfo.identityVerify==1){
			teacherIdentity.setVisibility(View.VISIBLE);
			teacherIdentity.setBackgroundResource(R.drawable.ic_verify_teacher);
		}else{
			teacherIdentity.setVisibility(View.VISIBLE);
			teacherIdentity.setBackgroundResource(R.drawable.ic_verify_teacher_no);
		}
		
		//暂定不使用
		if(serviceInfo.teacherInfo.bankCardVerify==1){
			teacherBankcard.setVisibility(View.GONE);
			teacherBankcard.setBackgroundResource(R.drawable.ic_verify_bankcard);
		}else{
			teacherBankcard.setVisibility(View.GONE);
		}
		
		//人气值
		if(serviceInfo.teacherInfo.prValue!=0){
			teacherPr.setText(serviceInfo.teacherInfo.prValue+"");
		}else{
			teacherPr.setVisibility(View.GONE);
		}
		
		// Without a head image URL, the circle view keeps whatever image the layout gives it.
		if(!StringUtils.isEmpty(serviceInfo.teacherInfo.headImageUrl)){
		   ImageUtils.displayImage(OrderDetailActivity.this, URL.USER_HEAD_IMAGE_URL.getUrl()+serviceInfo.teacherInfo.headImageUrl,
				   teacherIcon,0,0);
		}
		
		// A null tag list and an empty tag list both hide the tag view.
		if(serviceInfo.teacherInfo.tagList!=null&&!serviceInfo.teacherInfo.tagList.isEmpty()){
			teacherTags.setVisibility(View.VISIBLE);
			teacherTags.setTags(LocalUtils.getTagListByPKUIE(this, serviceInfo.teacherInfo.tagList), true);
		}else{
			teacherTags.setVisibility(View.GONE);
		}
		//创客等级
		if(!StringUtils.isEmpty(serviceInfo.teacherInfo.rank)){
			for(int i=0;i<strTeacherRank.length;i++){
				if(Integer.parseInt(serviceInfo.teacherInfo.rank)==i){
					teacher_rank.setText(strTeacherRank[i]);
				}
				
			}
		}
		
		//个人介绍
		if(!StringUtils.isEmpty(serviceInfo.teacherInfo.description)){
			// Four leading spaces indent the first line of the description.
			teacherDesc.setText("    "+serviceInfo.teacherInfo.description);
		}
		
        // This check runs last, so category 8 hides both bottom panels whatever the status branch
        // above showed.
        if(serviceInfo.categoryPattnerID == 8){
			
			mCommentView.setVisibility(View.GONE);
			mOperateView.setVisibility(View.GONE);
        }
        
	}
	
	/**
	 * setView, onActivityResult and the OPERATE_USE reply all call this after changing the status,
	 * which keeps both status views in step. The 0 to 11 range styles part of the formatted string
	 * and depends on the format resource.
	 */
	private void setStatusTextView() {
		final String status = parseStatus(serviceInfo.status);
		TextViewUtils.setForegroundColor(mOrderStatusTextView, getString(R.string.order_detail_status_format, status), 
				getResources().getColor(R.color.black_title), 0, 11);
		mCardOrderStatusTextView.setText(status);
	}
	
	/**
	 * Type 0 is the current user's own comment and type 1 the counterpart's. An existing comment
	 * fills the rating, time and content views. A null comment shows the empty layout: for type 0
	 * it shows an arrow and reaches onClick as comment_not_layout, while for type 1 it has no
	 * handler.
	 */
	private void setCommentView(View view, Comment comment, int type) {
		final View alreadyView = view.findViewById(R.id.comment_already_layout);
		final View notView = view.findViewById(R.id.comment_not_layout);
		final String label;
		if (type == 0) {
			label = getString(R.string.order_detail_my_comment);
		} else {
			// In the counterpart row, a buyer sees the seller label and a seller sees the buyer
			// label.
			label = (currentUserType == TYPE_BUYER) ? getString(R.string.order_detail_seller_comment) : 
				getString(R.string.order_detail_buyer_comment);
		}
		if (comment != null) {
			alreadyView.setVisibility(View.VISIBLE);
			notView.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.comment_already_label)).setText(label);
			((CommentRatingView) view.findViewById(R.id.comment_already_rating)).setRatingWithSmallStar(comment.rating);
			((TextView) view.findViewById(R.id.comment_already_time)).setText(comment.time);
			((TextView) view.findViewById(R.id.comment_already_content)).setText(comment.content);
		} else {
			alreadyView.setVisibility(View.GONE);
			notView.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.comment_not_label)).setText(label);
			view.findViewById(R.id.comment_not_arrow).setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
			((TextView) view.findViewById(R.id.comment_not_text)).setText(type == 0 ? getString(R.string.order_detail_goto_comment) : 
				getString(R.string.order_detail_no_comment));
			// Passing null for type 1 leaves the counterpart row without a click handler.
			notView.setOnClickListener(type == 0 ? this : null);
		}
	}
	
	private void showComment() {
		mCommentView.setVisibility(View.VISIBLE);
		mOperateView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the operate panel in place of the comment panel. Clicks on mOperateButton reach
	 * onClick as R.id.operate.
	 */
	private void showOperate(CharSequence text, boolean enable) {
		mCommentView.setVisibility(View.GONE);
		mOperateView.setVisibility(View.VISIBLE);
		mOperateButton.setOnClickListener(this);
		setOperateButton(text, enable);
	}
	
	private void setOperateButton(CharSequence text, boolean enable) {
		mOperateButton.setText(text);
		mOperateButton.setEnabled(enable);
		// Selected is always the inverse of enabled, so a disabled button is always marked
		// selected.
		mOperateButton.setSelected(!enable);
	}
	
	/**
	 * Must run after getExtras, because the top layout choice reads currentUserType. A buyer sees
	 * the card layout and anyone else sees the normal layout.
	 */
	private void initView() {
		mServiceImageView = (ImageView) findViewById(R.id.image);
		mServiceNameTextView = (TextView) findViewById(R.id.name);
		mServicePriceTextView = (TextView) findViewById(R.id.price);
		mOrderCodeTextView = (TextView) findViewById(R.id.code);
		mOrderStatusTextView = (TextView) findViewById(R.id.status);
		mUserNameTextView = (TextView) findViewById(R.id.user_name);
		mUserPhoneTextView = (TextView) findViewById(R.id.user_phone);
		
		mCardView = findViewById(R.id.card_layout);
		mCardServiceNameTextView = (TextView) findViewById(R.id.card_name);
		mCardServicePriceTextView = (TextView) findViewById(R.id.card_price);
		mCardOrderCodeTextView = (TextView) findViewById(R.id.card_code);
		mCardOrderStatusTextView = (TextView) findViewById(R.id.card_status);
		mCardUserNameTextView = (TextView) findViewById(R.id.card_user_name);
		mCardUserPhoneTextView = (TextView) findViewById(R.id.card_user_phone);
		
		//课程相关
		startCourseTime = (TextView)findViewById(R.id.start_course_time);
		endCourseTime = (TextView)findViewById(R.id.end_course_time);
		
		teacher_rank = (TextView)findViewById(R.id.teacher_rank);
		
		//头像介绍
		
		View teacherView = (View)findViewById(R.id.teacher_view);
		//实名认证相关
		rl_teacher_detail = (RelativeLayout)teacherView.findViewById(R.id.order_detail_teacher);
		teacherIcon =(CircleImageView)teacherView.findViewById(R.id.order_detail_teacher_icon);
		teacherPr = (TextView)teacherView.findViewById(R.id.order_detail_teacher_hot);
		teacherName = (TextView)teacherView.findViewById(R.id.teacher_name);
		teacherGender = (ImageView)teacherView.findViewById(R.id.teacher_gender);
		teacherIdentity = (ImageView)teacherView.findViewById(R.id.teacher_identity);
		teacherBankcard = (ImageView)teacherView.findViewById(R.id.teacher_bankcard);
		teacherTags = (CategoryTagView)teacherView.findViewById(R.id.teacher_tags);
		teacherDesc = (TextView)teacherView.findViewById(R.id.teacher_desc);
		
		mCommentView = findViewById(R.id.comment_view);
		mOperateView = findViewById(R.id.operate_view);
		mDescpritionView = findViewById(R.id.description_view_main);
		mOperateButton = (Button) findViewById(R.id.operate);
		mFirstCommentView = findViewById(R.id.first_comment);
		mSecondCommentView = findViewById(R.id.second_comment);
		mHideInfoLayout = findViewById(R.id.hide_info_layout);
		mHideInfoTextView = (TextView) findViewById(R.id.hide_info_text);
		
		// Binds the inherited voice and description views, which setView later fills through
		// setVoiceViewData and setDescriptionViewData.
		initVoiceView();
		initDescriptionView();
		
		mMoreOperateView = findViewById(R.id.more_operate_view);
		
		// All these views share this activity as their listener, and onClick tells them apart by
		// view id.
		findViewById(R.id.teacher_view).setOnClickListener(this);
		findViewById(R.id.service_item).setOnClickListener(this);
		findViewById(R.id.user_layout).setOnClickListener(this);
		findViewById(R.id.more_operate).setOnClickListener(this);
		findViewById(R.id.card_layout).setOnClickListener(this);
		
		final View topNormalView = findViewById(R.id.top_normal_view);
		final View topCardView = findViewById(R.id.top_card_view);
		if (currentUserType == TYPE_BUYER) {
			topNormalView.setVisibility(View.GONE);
			topCardView.setVisibility(View.VISIBLE);
		} else {
			topNormalView.setVisibility(View.VISIBLE);
			topCardView.setVisibility(View.GONE);
		}
		mCardUserPhoneTextView.setOnClickListener(this);
	}
	
	/**
	 * -1 maps to the pending-payment text. Any other status indexes the status array at status -
	 * 1, so status 7 reads element 6. Status 0, values below -1 and values beyond the array's
	 * length throw ArrayIndexOutOfBoundsException.
	 */
	private String parseStatus(int status) {
		return status == -1 ? "待支付" : getResources().getStringArray(R.array.service_status_array)[status - 1];
	}
	

	/**
	 * A missing intent leaves the ids and the user type at 0, so request sends nothing. Absent
	 * extras likewise default to 0 or null.
	 */
	private void getExtras() {
		final Intent intent = getIntent();
		if (intent == null) return;
		waitPayStatue = intent.getStringExtra("waitPayStatue");
		payInfo = (ServiceInfo)intent.getSerializableExtra("extra.service.info");
		serviceId = intent.getLongExtra("extra.service.id", 0);
		serviceOwnID = intent.getLongExtra("extra.service.own.id", 0);
		currentUserType = intent.getIntExtra("extra.type", 0);
		serviceItemImageUrl = intent.getStringExtra("extra.service.item.image.url");
	}
	
	/**
	 * Sends the refund request for the intent's serviceOwnID only after the user taps OK; cancel
	 * does nothing.
	 */
	private void showRefundDialog() {
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
				getString(R.string.service_operate_refund_notice), 
				R.string.cancel, R.string.ok, 0,
				new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onSubmitClick() {
				httpRequest(RequestFactory.operateRefund(serviceOwnID));
			}
			
			@Override
			public void onCancelClick() {}
			
		});
	}
	
	/**
	 * On OK, sends the use request with the loaded serviceInfo.ownID. Its Boolean reply arrives in
	 * onHttpSuccess under OPERATE_USE.
	 */
	private void showUseDialog() {
		DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
				getString(R.string.service_operate_use_notice), 
				R.string.cancel, R.string.ok, 0,
		        new DialogUtils.OnDialogButtonClickListener() { 
					
					@Override
					public void onSubmitClick() {
						httpRequest(RequestFactory.operateUse(serviceInfo.ownID));
					}
					
					@Override
					public void onCancelClick() {}
		    });
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		
		// Routes by category: 1 and 4 open the service page, 8 its own detail page, 3 the course
		// page, and others the service page. When opened with serviceId, that id and the intent's
		// image URL are passed; otherwise the loaded ownerServiceID is used.
		case R.id.service_item:
			if (serviceId > 0) {
				if(serviceInfo.categoryPattnerID==1||serviceInfo.categoryPattnerID==4){
				final Intent intent = new Intent(OrderDetailActivity.this, ServiceDetailActivity.class);
				intent.putExtra("extra.service.id", serviceId);
				intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
				startActivity(intent);
				}else if(serviceInfo.categoryPattnerID==8){
					//富宁详情页面
					final Intent intent = new Intent(OrderDetailActivity.this, FuningDetailActivity.class);
					intent.putExtra("extra.service.id", serviceId);
					intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intent);
					
				}else if(serviceInfo.categoryPattnerID==3){
					//课程的详情页面
					final Intent intent = new Intent(OrderDetailActivity.this, CourseDetailActivity.class);
					intent.putExtra("extra.service.id", serviceId);
					intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intent);
				}else{
				final Intent intent = new Intent(OrderDetailActivity.this, ServiceDetailActivity.class);
				intent.putExtra("extra.service.id", serviceId);
				intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
				startActivity(intent);
				}
			} else if (serviceOwnID != 0) {
				// On the own-id path, service categories pass serviceInfo.imageUrl plus a
				// fromOrder marker, while course and category 8 pass the intent's image URL.
				if(serviceInfo.categoryPattnerID==1||serviceInfo.categoryPattnerID==4){
				Intent intent = new Intent(OrderDetailActivity.this,ServiceDetailActivity.class);
				intent.putExtra("fromOrder","fromOrder");
				intent.putExtra("extra.service.id", ownerServiceID);
				intent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
				startActivity(intent);
				}else if(serviceInfo.categoryPattnerID==3){
					//课程的详情页面
					final Intent intent = new Intent(OrderDetailActivity.this, CourseDetailActivity.class);
					intent.putExtra("extra.service.id", ownerServiceID);
					intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intent);
				}else if(serviceInfo.categoryPattnerID==8){
					//富宁详情
					final Intent intent = new Intent(OrderDetailActivity.this, FuningDetailActivity.class);
					intent.putExtra("extra.service.id", ownerServiceID);
					intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intent);
				}else{
					final Intent intent = new Intent(OrderDetailActivity.this, ServiceDetailActivity.class);
					intent.putExtra("extra.service.id", ownerServiceID);
					intent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
					startActivity(intent);
			     	}
			}
			break;
		
		// Opens the teacher profile by id. It reads serviceInfo, so it needs the order to be
		// loaded.
		case R.id.teacher_view:
			final Intent teacher_intent = new Intent(OrderDetailActivity.this, UserDetailActivity.class);
			teacher_intent.putExtra("extra.user.id", serviceInfo.teacherInfo.id);
			startActivity(teacher_intent);
			break;
			
		// Only the own comment row is wired to this case (setCommentView type 0). The result
		// returns to onActivityResult under REQUESTCODE_COMMENT.
		case R.id.comment_not_layout:
			final Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("extra.service.pattner.id", serviceInfo.categoryPattnerID);
			intent.putExtra("extra.service.own.id", serviceInfo.ownID);
			intent.putExtra("extra.service.id", serviceInfo.id);
			intent.putExtra("extra.type", currentUserType);
			intent.putExtra("extra.service.name", serviceInfo.name);
			startActivityForResult(intent, REQUESTCODE_COMMENT);
			break;
			
		// Status 1 asks for confirmation before the use request. Status -1 opens payment with the
		// intent's payInfo and a flag marking the wait-pay origin.
		case R.id.operate:
			if(serviceInfo.status == 1){ //确认完成
				showUseDialog();
			}else if (serviceInfo.status == -1) { //待支付
				Intent goPayIntent = new Intent(OrderDetailActivity.this, OrderPayActivity.class);
				goPayIntent.putExtra("extra.service.info", payInfo);
				goPayIntent.putExtra("extra.started.from.wait.pay.fragment", true);
				startActivity(goPayIntent);
			}
			
			break;
			
		case R.id.more_operate:
			// The popup holds a single entry, and its text id is what the listener switches on.
			final int[] buttonTextIds = new int[] {R.string.connect_eltenex};
			new BottomPopupView(this, buttonTextIds, new BottomPopupView.OnBottomViewItemClickListener() {
				
				@Override
				public void onBottomViewItemClick(int id, int textId) {
					switch (textId) {
					case R.string.connect_eltenex:
						final Intent complainIntent = new Intent(OrderDetailActivity.this, ComplainActivity.class);
						complainIntent.putExtra("extra.service.info", serviceInfo);
						complainIntent.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
						// When the complaint screen returns RESULT_OK, onActivityResult hides the
						// more-operate entry.
						startActivityForResult(complainIntent, REQUESTCODE_COMPLAIN);
						break;
					}
				}
			}).show();
			break;
			
		// Mirrors the service_item routing, except that categories 1 and 4 fall into the default
		// service page branch.
		case R.id.card_layout:
			if (serviceId > 0) {
				if(serviceInfo.categoryPattnerID==3){
					//课程的详情页面
					Intent intentCourse = new Intent(OrderDetailActivity.this, CourseDetailActivity.class);
					intentCourse.putExtra("extra.service.id", serviceId);
					intentCourse.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intentCourse);
				}else if(serviceInfo.categoryPattnerID==8){
					//富宁商品进入的详情页面
					Intent intentCourse = new Intent(OrderDetailActivity.this, FuningDetailActivity.class);
					intentCourse.putExtra("extra.service.id", serviceId);
					intentCourse.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intentCourse);
				}else{
				final Intent itemintent = new Intent(OrderDetailActivity.this, ServiceDetailActivity.class);
				itemintent.putExtra("extra.service.id", serviceId);
				itemintent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
				startActivity(itemintent);
				}
			} else if (serviceOwnID != 0) {
				if(serviceInfo.categoryPattnerID==3){
					//课程的详情页面
					Intent intentCourse = new Intent(OrderDetailActivity.this, CourseDetailActivity.class);
					intentCourse.putExtra("extra.service.id", ownerServiceID);
					intentCourse.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
					startActivity(intentCourse);
				}else if(serviceInfo.categoryPattnerID==8){
					Intent intentCourse = new Intent(OrderDetailActivity.this, FuningDetailActivity.class);
					intentCourse.putExtra("extra.service.id", ownerServiceID);
					intentCourse.putExtra("extra.service.item.image.url", serviceItemImageUrl);
					startActivity(intentCourse);
				}else{
				final Intent intent2 = new Intent(OrderDetailActivity.this, ServiceDetailActivity.class);
				intent2.putExtra("fromOrder","fromOrder");
				intent2.putExtra("extra.service.id", ownerServiceID);
				intent2.putExtra("extra.service.item.image.url", serviceInfo.imageUrl);
				startActivity(intent2);
				}
			}
			break;
		// Dials serviceInfo.tel only for contact type 0, while the card text itself shows
		// contectContent.
		case R.id.card_user_phone:
			if(serviceInfo.contectType==0){
				final String phone = (currentUserType == TYPE_BUYER) ? serviceInfo.tel : serviceInfo.tel;
				DeviceUtils.startDial(this, phone);
			}
			break;
		// Opens the counterpart chosen in setView; currUserInfo is null until setView runs.
		case R.id.user_layout:
			final Intent userIntent = new Intent(OrderDetailActivity.this, UserDetailActivity.class);
			userIntent.putExtra("extra.user.info", currUserInfo);
			startActivity(userIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes state; a cancelled comment or complaint leaves the page as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_COMMENT:
				// data is read without a null check, so CommentActivity must return an intent
				// carrying extra.comment. A buyer's comment moves the order to status 8 and a
				// seller's to 12, and operateType 6 is reported on back.
				final Comment firstComment = (Comment) data.getSerializableExtra("extra.comment");
				setCommentView(mFirstCommentView, firstComment, 0);
				if (currentUserType == TYPE_BUYER) {
					serviceInfo.status = 8;
				} else if (currentUserType == TYPE_SELLER) {
					serviceInfo.status = 12;
				}
				setStatusTextView();
				operateType = 6;
				operateSuccess = true;
				break;
			case REQUESTCODE_COMPLAIN:
				mMoreOperateView.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected void onHttpSuccess(URL api, Object data) {
		super.onHttpSuccess(api, data);
		final String success = getString(R.string.success);
		final String fail = getString(R.string.fail);
		switch (api) {
		case GET_SERVICE_BY_ID:
			// A null body shows the no-data view and leaves serviceInfo as it was.
			if (data != null) {
				serviceInfo = (ServiceInfo) data;
				showContentView();
				serviceInfo.status = -1;
				setView();
			} else {
				showNoDataView();
			}
			break;
		case OPERATE_USE:
			// Unboxes the reply, so a null body would throw NullPointerException. On success the
			// order becomes status 7 and both comment rows start empty, with the own row offering
			// to comment.
			boolean useSuccess = (Boolean) data;
			if (useSuccess) {
				operateType = 4;
				operateSuccess = true;
				UIUtils.showToast(getString(R.string.service_operate_use) + success);
				serviceInfo.status = 7;
				setStatusTextView();
				showComment();
				setCommentView(mFirstCommentView, null, 0);
				setCommentView(mSecondCommentView, null, 1);
				// After completion, the complaint entry is removed.
				mMoreOperateView.setVisibility(View.GONE);
			} else {
				UIUtils.showToast(getString(R.string.service_operate_use) + fail);
			}
			break;
		case GET_SERVICE_BY_OWN_ID:
			// Assigned before the null check, so a null reply also clears any earlier serviceInfo.
			serviceInfo = (ServiceInfo)data;
			if (serviceInfo != null) {
				showContentView();
				setView();
			} else {
				showNoDataView();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * Only a completed operation sets RESULT_OK with extra.operate (4 or 6); otherwise the caller
	 * receives the default result.
	 */
	private void onBack() {
		if (operateSuccess) {
			final Intent intent = new Intent();
			intent.putExtra("extra.operate", operateType);
			setResult(RESULT_OK, intent);
		}
		finishWithAnimation();
	}

	/**
	 * hideContentView runs first, so either the content view or the no-data view appears once the
	 * reply arrives. serviceId takes priority over the own id. The own-id request also needs a
	 * non-zero user type; without one nothing is sent and the content stays hidden.
	 */
	protected void request() {
		hideContentView();
		if (serviceId > 0) {
			httpRequest(RequestFactory.getServiceByID(serviceId));
		} else if (serviceOwnID != 0 && currentUserType != 0) {
			httpRequest(RequestFactory.getServiceByOwnID(serviceOwnID, currentUserType));
		}
	}

	@Override
	protected int getDetailType() {
		return 16384;
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting ends the pulse thread's loop, so it stops posting animations once the
		// activity is destroyed.
		if (mHeartbeatThread != null) {
			mHeartbeatThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * 动画
	 * @param view
	 */
	private void playHeartbeatAnimation(View view) {
		// A two-phase pulse. First, 200 ms of accelerating growth to 1.4 times around the view's
		// centre while fading to 40% opacity, held by fillAfter. Then, on end, 600 ms of
		// decelerating return to normal size and full opacity. The 800 ms total fits inside the
		// thread's 3500 ms sleep.
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(sa);
		AlphaAnimation aa = new AlphaAnimation(1f, 0.4f);
		as.addAnimation(aa);
		as.setDuration(200);
		as.setInterpolator(new AccelerateInterpolator());
		as.setFillAfter(true);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet as2 = new AnimationSet(true);
				ScaleAnimation sa2 = new ScaleAnimation(1.4f, 1f, 1.4f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
				as2.addAnimation(sa2);
				AlphaAnimation aa2 = new AlphaAnimation(0.4f, 1f);
				as2.addAnimation(aa2);
				as2.setDuration(600);
				as2.setInterpolator(new DecelerateInterpolator());
				// fillAfter false lets the view drop the animation once it is back at its normal
				// state.
				as2.setFillAfter(false);
				view.startAnimation(as2);
			}
		});
		view.startAnimation(as);
	}
	
	//说明中的链接：文档直接打开，其余在网页中打开
	private class DescriptionURLSpan extends URLSpan{
		
		/**
		 * Visible text of the link, captured from the parsed hideInfo and passed as the web view
		 * title.
		 */
		private String linkText;
		public DescriptionURLSpan(String url,String text) {
			super(url);
			this.linkText = text;
        }

		/**
		 * Copies the link into the activity fields first. Without a login, it starts the login
		 * flow with request code 4097 instead of opening the link. A logged-in user gets document
		 * extensions opened by an external viewer through ACTION_VIEW, and any other URL opened in
		 * WebViewActivity with the link text as its title.
		 */
		@Override
		public void onClick(View widget) {
			mLinkText = linkText;
			mLinkUrl = getURL();
			if(!isLogin()){
				startActivityWithLogin(4097);
			}else{
				// endsWith is case-sensitive, so a URL ending in ".PDF" takes the web view path.
				if(mLinkUrl.endsWith(".pdf")||mLinkUrl.endsWith(".doc")||mLinkUrl.endsWith(".docx")||mLinkUrl.endsWith(".xls")||
						mLinkUrl.endsWith(".xlsx")||mLinkUrl.endsWith(".txt")){
					Uri uri = Uri.parse(mLinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI.
                    startActivity(intent);
				} else {
					Intent intent = new Intent(OrderDetailActivity.this, WebViewActivity.class);
					intent.putExtra("extra.from", 6);
					intent.putExtra("extra.title", mLinkText);
					intent.putExtra("extra.url", mLinkUrl);
					startActivity(intent);
				}    
			}
		}

    }
}
