/*
 * Shows the two comments on one service order, fetched by the id passed in the launching intent.
 * onCreate builds the title bar and layout, binds both comment panels, reads the extras and then
 * sends the request. onHttpSuccess keeps the returned ServiceInfo and setData fills both panels
 * from it. The user type only decides which panel is on top: threeHeadImg and threeUserName always
 * go with buyerComment, and userInfo always goes with sellerComment.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.CommentRatingView;

public class MyOrderCommentActivityNew extends BaseTaskActivity implements Constants
{
	/**
	 * Fields ending in 1 belong to the top comment panel and fields ending in 2 to the lower one;
	 * setData decides whose data goes into each.
	 */
	private CircleImageView profileImageView1;
	private TextView userName1;
	private TextView dateTv1;
	private CommentRatingView commentRating1;
	private TextView commentContent1;
	private CircleImageView profileImageView2;
	private TextView userName2;
	private TextView dateTv2;
	private CommentRatingView commentRating2;
	private TextView commentContent2;
	private long serviceId;
	/**
	 * Stays null until a response with data arrives; setData reads it without a null check, so it
	 * must only run after this is assigned.
	 */
	private ServiceInfo serviceInfo;
	private int userType;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		NewPublishAddTitleViewWithBack("评论详情", null, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finishWithAnimation();
			}
		});
		addContentView(R.layout.activity_comment_detail);
		// Views are bound before the request is sent, so the panels already exist when the
		// response handler calls setData.
		setView();
		// Must run before the request below, which reads serviceId and userType.
		getExtra();
		httpRequest(RequestFactory.getServiceByOwnID(serviceId,userType));
	}
	
	/**
	 * 获取其他页面传递过来的信息
	 */
	private void getExtra(){
		Intent intent = getIntent();
		// A missing id extra gives 0, and the request is still sent with that id. A missing type
		// extra gives 1, the layout with the three* person on top.
		serviceId = intent.getLongExtra("extra.service.own.id", 0L);
		userType = intent.getIntExtra("extra.new.order.user.type", 1);
	}
	
	/**
	 * 控件
	 */
	private void setView() {
		profileImageView1 = (CircleImageView) findViewById(R.id.user_image);
		userName1 = (TextView) findViewById(R.id.user_name);
		dateTv1 = (TextView) findViewById(R.id.date_tv);
		commentRating1 = (CommentRatingView) findViewById(R.id.comment_rating);
		commentContent1 = (TextView) findViewById(R.id.comment_content);
		profileImageView2 = (CircleImageView) findViewById(R.id.user_image1);
		userName2 = (TextView) findViewById(R.id.user_name1);
		dateTv2 = (TextView) findViewById(R.id.date_tv1);
		commentRating2 = (CommentRatingView) findViewById(R.id.comment_rating1);
		commentContent2 = (TextView) findViewById(R.id.comment_content1);
	}
	
	private void setData() {
		// Type 1 puts the three* person and buyerComment on top. Any other value, for example 2,
		// swaps the panels so userInfo and sellerComment come first.
		if (userType==1) {
			ImageUtils.displayImage(this,
					URL.USER_HEAD_IMAGE_URL.getUrl()+ serviceInfo.threeHeadImg,
					profileImageView1, R.drawable.user_icon_unknow_default,
					R.drawable.user_icon_unknow_default);
			userName1.setText(serviceInfo.threeUserName);
			ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl()
							+ serviceInfo.userInfo.headImageUrl, profileImageView2,
					R.drawable.user_icon_unknow_default,
					R.drawable.user_icon_unknow_default);
			userName2.setText(serviceInfo.userInfo.name);
			if (serviceInfo.buyerComment != null) {
				dateTv1.setVisibility(View.VISIBLE);
				dateTv1.setText(serviceInfo.buyerComment.time);
				commentRating1.setRatingWithSmallStar(serviceInfo.buyerComment.rating);
				commentContent1.setText(serviceInfo.buyerComment.content);
			} else {
				// INVISIBLE keeps the date's space in the layout, and the rating view is left as
				// it was.
				dateTv1.setVisibility(View.INVISIBLE);
				commentContent1.setText("暂无评价");
			}
			if (serviceInfo.sellerComment != null) {
				dateTv2.setVisibility(View.VISIBLE);
				dateTv2.setText(serviceInfo.sellerComment.time);
				commentRating2.setRatingWithSmallStar(serviceInfo.sellerComment.rating);
				commentContent2.setText(serviceInfo.sellerComment.content);
			} else {
				dateTv2.setVisibility(View.INVISIBLE);
				commentContent2.setText("暂无评价");
			}
		} else {
			ImageUtils.displayImage(this, URL.USER_HEAD_IMAGE_URL.getUrl()
							+ serviceInfo.userInfo.headImageUrl, profileImageView1,
					R.drawable.user_icon_unknow_default,
					R.drawable.user_icon_unknow_default);
			userName1.setText(serviceInfo.userInfo.name);
			ImageUtils.displayImage(this,
					URL.USER_HEAD_IMAGE_URL.getUrl()+ serviceInfo.threeHeadImg,
					profileImageView2, R.drawable.user_icon_unknow_default,
					R.drawable.user_icon_unknow_default);
			userName2.setText(serviceInfo.threeUserName);
			
			// Mirrors the type-1 branch with the panels swapped; each comment still appears beside
			// the same person as there.
			if (serviceInfo.sellerComment != null) {
				dateTv1.setVisibility(View.VISIBLE);
				dateTv1.setText(serviceInfo.sellerComment.time);
				commentRating1.setRatingWithSmallStar(serviceInfo.sellerComment.rating);
				commentContent1.setText(serviceInfo.sellerComment.content);
			} else {
				dateTv1.setVisibility(View.INVISIBLE);
				commentContent1.setText("暂无评价");
			}
			if (serviceInfo.buyerComment != null) {
				dateTv2.setVisibility(View.VISIBLE);
				dateTv2.setText(serviceInfo.buyerComment.time);
				commentRating2.setRatingWithSmallStar(serviceInfo.buyerComment.rating);
				commentContent2.setText(serviceInfo.buyerComment.content);
			} else {
				dateTv2.setVisibility(View.INVISIBLE);
				commentContent2.setText("暂无评价");
			}
		}
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_SERVICE_BY_OWN_ID:
			// Null data shows the empty view and leaves serviceInfo null, so setData is skipped.
			if(data!=null)
			{
				serviceInfo =(ServiceInfo) data;
				setData();
			}else
			{
				showNoDataView();
			}
			break;
		// Responses for any other URL are ignored here.
		default:
			break;
		}
	}
}
