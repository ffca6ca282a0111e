/*
 * Binds one list of discovery items to a single row layout that holds three cards: a service card
 * for subcategories 1, 3 and 4, a requirement card for 2 and 5, and a person card for any other
 * value. getView picks one card per item and hides the other two, so a recycled row never shows
 * stale content from a different card. Requirement cards rebuild their HTML description so links
 * open through a custom span. Their response button reads the Session to choose between the login
 * screen, a detail screen and the response flow.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.publish.ResponseRequirementActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.DiscoverInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;
import com.eltenex.service.view.CircleImageView;

public class FoundListAdapter extends AbsBaseImageAdapter<DiscoverInfo> {

	public FoundListAdapter(Context context){
		super(context);
	}
	
	/**
	 * Inflates the row once and caches its views in a Holder stored as the view tag, so later
	 * binds of a recycled row skip the lookups. Every branch sets the visibility of all three
	 * cards, so the holder can be reused across item types.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listview_item_found, null);
			holder.serviceView = (RelativeLayout)convertView.findViewById(R.id.rl_service);
			holder.topImg = (ImageView)convertView.findViewById(R.id.item_image);
			holder.name = (TextView)convertView.findViewById(R.id.item_name);
			holder.soldNum = (TextView)convertView.findViewById(R.id.item_sold_number);
			holder.price = (TextView)convertView.findViewById(R.id.item_price);
			holder.cagetory = (TextView)convertView.findViewById(R.id.item_category_name);
			holder.llView = (LinearLayout)convertView.findViewById(R.id.ll_viewlayout);
			
			holder.requirementView = (RelativeLayout)convertView.findViewById(R.id.rl_requirement);
			holder.requirementName = (TextView)convertView.findViewById(R.id.requirement_name);
			holder.requirementPrice = (TextView)convertView.findViewById(R.id.requirement_price);
			holder.requirementDesc = (TextView)convertView.findViewById(R.id.requirement_desc);
			holder.headImg = (CircleImageView)convertView.findViewById(R.id.requirement_user_image);
			holder.userName = (TextView)convertView.findViewById(R.id.requirement_user_name);
			holder.responseBt = (Button)convertView.findViewById(R.id.bt_response);
			
			holder.personView = (LinearLayout)convertView.findViewById(R.id.ll_person);
			holder.profileImageView = (CircleImageView) convertView.findViewById(R.id.person_image);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.person_name);
            holder.genderImageView = (ImageView) convertView.findViewById(R.id.person_gender);
            holder.identityImageView = (ImageView) convertView.findViewById(R.id.person_identity);
            holder.bankcardImageView = (ImageView) convertView.findViewById(R.id.person_bankcard);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.person_distance);
            holder.tagsView = (CategoryTagView) convertView.findViewById(R.id.person_tags);
            holder.scoreTextView = (TextView) convertView.findViewById(R.id.person_score);
            holder.belongCompanyTextView = (TextView) convertView.findViewById(R.id.person_belong_company); // 归属公司

			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		final DiscoverInfo info = getItem(position);
		// The placeholder drawable is chosen from subCategoryId before branching: 4 and 3 get
		// their own images and every other value gets the service image. It is only used by the
		// service card's image load.
		int res = 0;
		if (info.subCategoryId == 4) {
			res = R.drawable.ic_activity_detail_default_img;
		} else if (info.subCategoryId == 3) {
			res = R.drawable.ic_course_detail_default_img;
		} else {
			res = R.drawable.ic_service_detail_default_img;
		}
		if ( info.subCategoryId == 3 || info.subCategoryId == 4 || info.subCategoryId == 1) {
			holder.serviceView.setVisibility(View.VISIBLE);
			holder.requirementView.setVisibility(View.GONE);
			holder.personView.setVisibility(View.GONE);
			holder.topImg.setVisibility(View.VISIBLE);
			
			holder.name.setText(info.name);
			holder.soldNum.setText(info.viewNum);
			
			// The price is cast to int, so 12.7 shows as 12. The span starts at index 1, so the
			// first character of the currency prefix stays full size while everything after it is
			// drawn at 90%.
			holder.price.getPaint().setFakeBoldText(true);
			SpannableString spanString = new SpannableString(mContext.getString(R.string.rmb) + (int) info.price );
			spanString.setSpan(new RelativeSizeSpan(0.9f), 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(spanString);
			holder.cagetory.setText(info.cagetoryName);
			
			// When several comma-separated images are stored, only the first is loaded. For
			// example, "a.jpg,b.jpg" becomes "a.jpg", and the request is the base image URL plus
			// "a.jpg@500w".
			String img = info.imgUrl;
			if(!StringUtils.isEmpty(img) && img.contains(",")){
				img = img.split(",")[0];
			}
			displayImage(holder.topImg, URL.NEW_IMAGE_URL.getUrl() + img + "@500w", res, res);
			
		} else if(info.subCategoryId == 2 || info.subCategoryId == 5){
			
			holder.serviceView.setVisibility(View.GONE);
			holder.personView.setVisibility(View.GONE);
			holder.requirementView.setVisibility(View.VISIBLE);
			holder.topImg.setVisibility(View.GONE);
			
			holder.requirementName.setText(info.name);
			holder.requirementPrice.getPaint().setFakeBoldText(true);
			SpannableString sp = new SpannableString(mContext.getString(R.string.rmb) + (int) info.price );
			sp.setSpan(new RelativeSizeSpan(0.9f), 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.requirementPrice.setText(sp);
			
			if(!StringUtils.isEmpty(info.requirementDesc)){
				//在对转为Html的数据进行处理，将“\r\n”换为换行的Html标签<br/>，
				//将"\n"也转为换行标签
		        Spannable html = (Spannable) Html.fromHtml(info.requirementDesc.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"));
		            //再次将转换的Html格式的文本中的链接清除，改用自定义的DescriptionURLSpan,并添加
		        URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
		        SpannableStringBuilder style = new SpannableStringBuilder(html);
		        // clearSpans drops every span copied from the parsed HTML, not only the links. The
		        // loop below puts back link spans only, using the ranges read from the untouched
		        // html object.
		        style.clearSpans(); //should clear old spans
		        for(URLSpan url : urls)
		        {
		            int spanStart = html.getSpanStart(url);
					int spanEnd = html.getSpanEnd(url);
					String s = style.subSequence(spanStart, spanEnd).toString();
		                DescriptionURLSpan myURLSpan = new DescriptionURLSpan(url.getURL(), s);
		                style.setSpan(myURLSpan, html.getSpanStart(url), html.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            }
		          
		          // 这里直接对Description的Spannable进行了修改，set给了TextView对应的点击事件才能触发跳转
		          holder.requirementDesc.setText(style);
		          
		          //设置点击事件
		          holder.requirementDesc.setMovementMethod(LinkMovementMethod.getInstance());
		          // The description is capped at four lines and ends in an ellipsis when longer.
		          // LinkMovementMethod is what lets taps on the spans reach
		          // DescriptionURLSpan.onClick.
		          holder.requirementDesc.setMaxLines(4);
		          holder.requirementDesc.setEllipsize(TextUtils.TruncateAt.END);
			}else{
				
				 holder.requirementDesc.setText(info.requirementDesc); //需求内容
			}
	          
	          holder.userName.setText(info.userName);
	          ImageUtils.displayImage(mContext, URL.USER_HEAD_IMAGE_URL.getUrl() + info.headUrl, holder.headImg, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
	          
	          // The button is hidden only when a user is logged in and the post's userName equals
	          // the session user's name. Logged-out viewers always see it, and tapping it then
	          // sends them to login.
	          if(Session.getInstance().isLogin()){
				  if(info.userName.equals(getSession().mUser.name)){
					  holder.responseBt.setVisibility(View.GONE);
				  }else{
					  holder.responseBt.setVisibility(View.VISIBLE);
				  }
			  }else{
				  holder.responseBt.setVisibility(View.VISIBLE);
			  }
	          
	          // Subcategory 5 gets a different label and click route from subcategory 2. The
	          // listener is reassigned on every bind so that a recycled row acts on its current
	          // info and not on an earlier one.
	          if (info.subCategoryId == 5) {
	        	  holder.responseBt.setText("\u56de\u7b54");
	        	  holder.responseBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(Session.getInstance().isLogin()){
								// The owner opens QuestionDetailActivityNew. Anyone else opens
								// MyAnswerDetailActivity with the item id and name as extras.
								if(info.userName.equals(getSession().mUser.name)){
									Intent intent = new Intent(mContext,QuestionDetailActivityNew.class);
									intent.putExtra("extra.requirement.id", info.id);
									mContext.startActivity(intent);
								}else{
									Intent intent = new Intent(mContext,MyAnswerDetailActivity.class);
									intent.putExtra("extra.requirement.id", info.id);
									intent.putExtra("requirementName", info.name);
									mContext.startActivity(intent);
								}
								
							}else{
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							}
							
						}
					});
	          } else {
	        	  holder.responseBt.setText("\u54cd\u5e94");
				  holder.responseBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(Session.getInstance().isLogin()){ 
								if(info.userName.equals(getSession().mUser.name)){
									Intent intent = new Intent(mContext,RequirementDetailActivity.class);
									intent.putExtra("extra.requirement.id", info.id); // 服务需求ID
									mContext.startActivity(intent);
								}else{
									// ResponseRequirementActivity is started without extras. The
									// target requirement is handed over through these Session
									// fields, so they must be set before startActivity.
									getSession().isResponseFlag = true;
									getSession().responseRequirementId = info.id;
									getSession().responseCategoryId = info.subCategoryId;
									Intent intent = new Intent(mContext,ResponseRequirementActivity.class);
									mContext.startActivity(intent);
								}
							}else{
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							}
						}
					});
	          }
	          
		} else {
			
			holder.topImg.setVisibility(View.GONE);
			holder.serviceView.setVisibility(View.GONE);
			holder.requirementView.setVisibility(View.GONE);
			holder.personView.setVisibility(View.VISIBLE);
			
			User user = info.user;
			// The person card reads info.user, and the default avatar depends on the user's
			// gender.
			int defaultImgRes = getUserDefaultIconRes(user.gender);
			displayImage(holder.profileImageView, URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl, defaultImgRes, defaultImgRes);
            
			// Names longer than five characters are cut to five and given "...", so "Alexander"
			// shows as "Alexa...".
			String nameStr = user.name;
            if (nameStr.length() > 5) {
            	nameStr = nameStr.substring(0, 5) + "...";
            }
            holder.nameTextView.setText(nameStr);
            
            /** 装载性别 && 认证 **/
            if (user.isCompany()) {

                holder.genderImageView.setVisibility(View.GONE);

                holder.belongCompanyTextView.setVisibility(View.GONE);
                if (user.isGroup()) {
                    
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_project);
                } else if (user.isIdentityVerifySuccess()) {

                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company);
                } else {

                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company_no);
                }

            } else if (user.isUser()) {

                if (user.isMale()) {

					holder.genderImageView.setVisibility(View.GONE);
					holder.genderImageView.setBackgroundResource(R.drawable.ic_user_male);
                } else if (user.isFemale()) {

					holder.genderImageView.setVisibility(View.GONE);
                    holder.genderImageView.setBackgroundResource(R.drawable.ic_user_female);
                } else {

                    holder.genderImageView.setVisibility(View.GONE);
                }

                holder.identityImageView.setVisibility(View.VISIBLE);
                if(user.isIdentityVerifySuccess()) {

                	if (user.isTeacherValidatedSuccess()) {

                		holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                		
                		// The institution line is shown only when institutionUser is not empty,
                		// but its text is filled from institutionUserName.
                		if (!StringUtils.isEmpty(user.institutionUser)) {
                			holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                			holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
    					} else {
    						holder.belongCompanyTextView.setVisibility(View.GONE);
						}

					} else {
						
						holder.belongCompanyTextView.setVisibility(View.GONE);
                		holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_person);
					}
                } else {
                	
                	holder.belongCompanyTextView.setVisibility(View.GONE);
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
                }
            } else if (user.isTeacher()) {
                if (user.isTeacherValidatedSuccess()) {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                    if (!StringUtils.isEmpty(user.institutionUser)) {
                    	holder.belongCompanyTextView.setVisibility(View.VISIBLE);
            			holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
					} else {
						holder.belongCompanyTextView.setVisibility(View.GONE);
					}
                } else {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
                	// An unverified teacher still shows the institution line when institutionUser
                	// is present. Only the badge differs from the verified case.
                	if (!StringUtils.isEmpty(user.institutionUser)) {
                    	holder.belongCompanyTextView.setVisibility(View.VISIBLE);
            			holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person, user.institutionUserName));
					} else {
						holder.belongCompanyTextView.setVisibility(View.GONE);
					}
                }
            } else {
                holder.identityImageView.setVisibility(View.VISIBLE);
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
                holder.belongCompanyTextView.setVisibility(View.GONE);
            }
            // 装载银行卡认证
            if (user.isBankCardVerifySuccess()) {

                holder.bankcardImageView.setVisibility(View.GONE);
                holder.bankcardImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
            } else {
                holder.bankcardImageView.setVisibility(View.GONE);
            }
            holder.distanceTextView.setText(user.distance);
            // Tags are converted from user.tagList by LocalUtils before being handed to the tag
            // view. The score is turned into a string by concatenating it with "".
            holder.tagsView.changeTags(LocalUtils.getTagListByPKUIE(mContext, user.tagList));
            holder.scoreTextView.getPaint().setFakeBoldText(true);
            holder.scoreTextView.setText(user.prValue + "");
		}
		
          return convertView;
	}
	
	/**
	 * Replaces the URLSpan produced by Html.fromHtml, keeping its target URL and the visible link
	 * text. A tap sends an ACTION_VIEW intent for that URL from the adapter's context.
	 */
	private class DescriptionURLSpan extends URLSpan{
		   
        private String linkText;
   
        public DescriptionURLSpan(String url, String s) {       
            super(url);
            linkText = s;
		}

		@Override
        public void onClick(View widget) {
            mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getURL()) ));// 打开浏览器
        }
   
    }
	
	/**
	 * Caches the views of one inflated row. The three groups of fields belong to the service,
	 * requirement and person cards, which share a single layout.
	 */
	private class Holder{
		public RelativeLayout serviceView;
		public ImageView topImg;
		public TextView name;
		public TextView soldNum;
		public TextView price;
		public TextView cagetory;
		public LinearLayout llView;
		
		public RelativeLayout requirementView;
	    public TextView requirementName;
	    public TextView requirementPrice;
	    public TextView requirementDesc;
	    public CircleImageView headImg;
	    public TextView userName;
	    public Button responseBt;
	    
	    public LinearLayout personView;
	    public CircleImageView profileImageView;
	    public TextView nameTextView;
	    public ImageView genderImageView;
	    public ImageView identityImageView;
	    public ImageView bankcardImageView;
	    public TextView distanceTextView;
	    public CategoryTagView tagsView;
	    public TextView scoreTextView;
	    public TextView belongCompanyTextView;
	}
}
