/*
 * Binds SearchKeyWordChildInfo search results into one row layout that holds two widget sets: an
 * image, price and sales set, and a question set. getView first hides the optional widgets.
 * layoutType then picks what to show: 5 shows the question set, 1, 3 and 4 show the image set, and
 * any other type shows the title and, when present, the requirement description. After binding,
 * the first occurrence of the search keyword in the title, publisher name and descriptions is
 * coloured red, and long descriptions are shortened so the match stays near the start. setDescData
 * turns HTML descriptions into plain text before they are shown or searched.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.SearchKeyWordChildInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.TimeUtils;
import com.eltenex.service.view.CircleImageView;

public class SearchKeyWordListChildAdapter extends AbsBaseImageAdapter<SearchKeyWordChildInfo> {
	
	/**
	 * Number of characters kept in front of a keyword when a description is shortened to show it.
	 * It is also the index the keyword must pass before shortening starts.
	 */
	private final int MAX_SURPLUS_NUM = 5;
	
	/**
	 * Picks the row variant in getView: 5 for questions, and 1, 3 or 4 for image rows. Types 3 and
	 * 4 also choose their own placeholder picture.
	 */
	private int layoutType;
	/**
	 * Search term to highlight. Matching is case-sensitive, and when StringUtils.isEmpty reports
	 * it empty, no highlighting is done.
	 */
	private String keyword;

	public SearchKeyWordListChildAdapter(Context context, int layoutType, String keyWord) {
		super(context);
		this.layoutType = layoutType;
		keyword = keyWord;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated and looked up only for a new row. The Holder stored as the view's tag
		// keeps those lookups for later reuse of the same row.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_child_search_keyword_new,
					parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.soldNumberTextView = (TextView) convertView.findViewById(R.id.sold_number);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.search_new_time);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.search_new_desc);
			holder.contentRequirementTextView = (TextView) convertView.findViewById(R.id.search_new_requirement_desc);
			holder.imageLayout = (RelativeLayout)convertView.findViewById(R.id.image_layout);
			holder.soldLayout = (LinearLayout)convertView.findViewById(R.id.sold_layout);

			holder.qCagetoryTextView = (TextView) convertView.findViewById(R.id.new_question_cagetory);
			holder.qPriceTextView = (TextView) convertView.findViewById(R.id.new_question_price);
			holder.qTimeTextView = (TextView) convertView.findViewById(R.id.new_question_time);
			holder.qProfileImageView = (CircleImageView) convertView.findViewById(R.id.new_question_user_image);
			holder.qUserNameTextView = (TextView) convertView.findViewById(R.id.new_question_user_name);
			holder.qMessageNumTextView = (TextView) convertView.findViewById(R.id.new_question_message);
			holder.qAnswerTextView = (TextView) convertView.findViewById(R.id.new_question_answer);
			holder.qAnswerEditIv = (ImageView) convertView.findViewById(R.id.right_answer_edit_iv);
			holder.qBottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout_rl);
			holder.qLine = convertView.findViewById(R.id.line);
			holder.qBottomEmpty = convertView.findViewById(R.id.bottom_empty_layout);
			holder.qUnit = (TextView) convertView.findViewById(R.id.new_question_price_unit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//初始化界面中的控件，避免复用混乱
		holder.imageLayout.setVisibility(View.GONE);
		holder.soldLayout.setVisibility(View.GONE);
		holder.priceTextView.setVisibility(View.GONE);
		holder.userNameTextView.setVisibility(View.GONE);
		holder.soldNumberTextView.setVisibility(View.GONE);
		holder.timeTextView.setVisibility(View.GONE);
		holder.contentTextView.setVisibility(View.GONE);
		holder.contentRequirementTextView.setVisibility(View.VISIBLE);
		
		holder.qCagetoryTextView.setVisibility(View.GONE);
		holder.qPriceTextView.setVisibility(View.GONE);
		holder.qTimeTextView.setVisibility(View.GONE);
		holder.qProfileImageView.setVisibility(View.GONE);
		holder.qUserNameTextView.setVisibility(View.GONE);
		holder.qMessageNumTextView.setVisibility(View.GONE);
		holder.qAnswerTextView.setVisibility(View.GONE);
		holder.qAnswerEditIv.setVisibility(View.GONE);
		holder.qBottomLayout.setVisibility(View.GONE);
		holder.qLine.setVisibility(View.GONE);
		holder.qUnit.setVisibility(View.GONE);
		holder.qBottomEmpty.setVisibility(View.GONE);
		
		final SearchKeyWordChildInfo item = getItem(position);
		holder.nameTextView.setText(item.title);
		
		// The requirement description is filled only for types other than 5. The 1/3/4 branch
		// below hides it again and uses contentTextView instead.
		if (StringUtils.isEmpty(item.description)) {
			holder.contentRequirementTextView.setVisibility(View.GONE);
		} else {
			if (layoutType == 5) {// question
				holder.contentRequirementTextView.setVisibility(View.GONE);
			} else {
				holder.contentRequirementTextView.setVisibility(View.VISIBLE);
				holder.contentRequirementTextView.setText(setDescData(item.description));
			}
		}
		
		// Question rows show only the question widget set; every widget from the image set is
		// hidden here again.
		if (layoutType == 5) {// question
			holder.imageLayout.setVisibility(View.GONE);
			holder.soldLayout.setVisibility(View.GONE);
			holder.priceTextView.setVisibility(View.GONE);
			holder.userNameTextView.setVisibility(View.GONE);
			holder.soldNumberTextView.setVisibility(View.GONE);
			holder.timeTextView.setVisibility(View.GONE);
			holder.contentTextView.setVisibility(View.GONE);
			holder.contentRequirementTextView.setVisibility(View.GONE);
			
			holder.qCagetoryTextView.setVisibility(View.VISIBLE);
			holder.qPriceTextView.setVisibility(View.VISIBLE);
			holder.qTimeTextView.setVisibility(View.VISIBLE);
			holder.qProfileImageView.setVisibility(View.VISIBLE);
			holder.qUserNameTextView.setVisibility(View.VISIBLE);
			holder.qMessageNumTextView.setVisibility(View.VISIBLE);
			holder.qAnswerTextView.setVisibility(View.VISIBLE);
			holder.qAnswerEditIv.setVisibility(View.VISIBLE);
			holder.qBottomLayout.setVisibility(View.VISIBLE);
			holder.qLine.setVisibility(View.VISIBLE);
			holder.qUnit.setVisibility(View.VISIBLE);
			holder.qBottomEmpty.setVisibility(View.VISIBLE);
			
			holder.qCagetoryTextView.setText(item.cagetoryName);
			// The price is cast to int, so it is truncated rather than rounded: 12.9 shows as 12.
			holder.qPriceTextView.setText((int) item.price + "");
			holder.qTimeTextView.setText(TimeUtils.getStandardDate(item.publishTime));
			// The avatar URL is the user-head base URL followed by userHead. The same unknown-user
			// drawable is passed for both placeholder arguments.
			displayImage(holder.qProfileImageView, URL.USER_HEAD_IMAGE_URL.getUrl() + item.userHead, R.drawable.user_icon_unknow_default, R.drawable.user_icon_unknow_default);
			holder.qUserNameTextView.setText(item.publishName);
			holder.qMessageNumTextView.setText(item.responseNumber + "");
			
			// The question's author, meaning a logged-in user whose id equals item.userId, gets
			// the edit icon and the "look" label. Everyone else, guests included, gets the comment
			// icon and the answer label.
			if (getSession().isLogin()) {
				if (item.userId == getSession().mUser.id) {
					holder.qAnswerEditIv.setBackgroundResource(R.drawable.ic_new_question_list_edit);
					holder.qAnswerTextView.setText(mContext.getString(R.string.new_question_answer_look));
				} else {
					holder.qAnswerEditIv.setBackgroundResource(R.drawable.ic_new_question_comment);
					holder.qAnswerTextView.setText(mContext.getString(R.string.new_question_answer_content));
				}
			} else {
				holder.qAnswerEditIv.setBackgroundResource(R.drawable.ic_new_question_comment);
				holder.qAnswerTextView.setText(mContext.getString(R.string.new_question_answer_content));
			}
			
			// The click action is chosen by comparing the label just set with the "look" string
			// resource, so the label and the action stay paired.
			if (holder.qAnswerTextView.getText().toString().equals(mContext.getString(R.string.new_question_answer_look))) {
				holder.qAnswerTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 进入问题详情
						Intent intent = new Intent(mContext, QuestionDetailActivityNew.class);
						// The question id is passed under the key extra.requirement.id, the same
						// key used for the answer screen below.
						intent.putExtra("extra.requirement.id", item.itemId);
						mContext.startActivity(intent);
					}
				});
			} else {
				// Login is checked again at click time, so a user who logged in after the row was
				// bound goes straight to the answer screen, while a guest is sent to
				// LoginActivity.
				holder.qAnswerTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 进入回答问题界面
						if (getSession().isLogin()) {
							Intent intent = new Intent(mContext, MyAnswerDetailActivity.class);
							intent.putExtra("extra.requirement.id", item.itemId);
							intent.putExtra("requirementName", item.title);
							mContext.startActivity(intent);
						} else {
							//游客状态，跳到登陆界面
							mContext.startActivity(new Intent(mContext,
									LoginActivity.class));
						}
					}
				});
			}
		} else if (layoutType == 1 || layoutType == 3  || layoutType == 4){
			// Image rows show the image, price and sales widgets and hide every question widget,
			// reversing the question branch.
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.soldLayout.setVisibility(View.VISIBLE);
			holder.priceTextView.setVisibility(View.VISIBLE);
			holder.userNameTextView.setVisibility(View.VISIBLE);
			holder.soldNumberTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentRequirementTextView.setVisibility(View.GONE);
			
			holder.qCagetoryTextView.setVisibility(View.GONE);
			holder.qPriceTextView.setVisibility(View.GONE);
			holder.qTimeTextView.setVisibility(View.GONE);
			holder.qProfileImageView.setVisibility(View.GONE);
			holder.qUserNameTextView.setVisibility(View.GONE);
			holder.qMessageNumTextView.setVisibility(View.GONE);
			holder.qAnswerTextView.setVisibility(View.GONE);
			holder.qAnswerEditIv.setVisibility(View.GONE);
			holder.qBottomLayout.setVisibility(View.GONE);
			holder.qLine.setVisibility(View.GONE);
			holder.qUnit.setVisibility(View.GONE);
			holder.qBottomEmpty.setVisibility(View.GONE);
			
			// The service placeholder is the default, and types 4 and 3 replace it with their own.
			// Type 1 keeps the default.
			int resDefaultPic = R.drawable.ic_service_list_defalut_img;
			if (layoutType == 4) {
				resDefaultPic = R.drawable.ic_activity_list_defalut_img;
			} else if (layoutType == 3) {
				resDefaultPic = R.drawable.ic_course_list_defalut_img;
			}
			// The image URL is the image base URL, then the item's imageUrl, then the suffix
			// "@200w".
			displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl() + item.imageUrl + "@200w", resDefaultPic, resDefaultPic);
			// With a unit, the price reads as the rmb string, the truncated price, a slash and the
			// unit; for example, 99.5 with unit "次" gives rmb + "99/次". Without a unit, the slash
			// and unit are left off.
			if (!StringUtils.isEmpty(item.unit)) {
				holder.priceTextView.setText(mContext.getString(R.string.rmb) + (int)item.price + "/" + item.unit);
			} else {
				holder.priceTextView.setText(mContext.getString(R.string.rmb) + (int)item.price);
			}
			holder.userNameTextView.setText(item.publishName);
			holder.soldNumberTextView.setText(item.soldNum+"");
			// Unlike the question branch, publishTime is shown as received, without TimeUtils
			// formatting.
			holder.timeTextView.setText(item.publishTime);
			
			// Image rows show their description in contentTextView, passed through setDescData; an
			// empty description hides the view.
			if (StringUtils.isEmpty(item.description)) {
				holder.contentTextView.setVisibility(View.GONE);
			} else {
				holder.contentTextView.setVisibility(View.VISIBLE);
				holder.contentTextView.setText(setDescData(item.description));
			}
		}
		
		//给查找的关键字设置颜色
		if (!StringUtils.isEmpty(keyword)) {
			// Only the first occurrence is coloured, because the span starts at indexOf(keyword)
			// and covers keyword.length() characters.
			if (item.title.contains(keyword)) {
				SpannableStringBuilder spannable = new SpannableStringBuilder(item.title);
				spannable.setSpan(new ForegroundColorSpan(Color.RED), item.title.indexOf(keyword), item.title.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameTextView.setText(spannable);
			}
			// The publisher name is coloured for every row type, including the types where
			// userNameTextView is hidden.
			if (item.publishName.contains(keyword)) {
				SpannableStringBuilder spannable = new SpannableStringBuilder(item.publishName);
				spannable.setSpan(new ForegroundColorSpan(Color.RED), item.publishName.indexOf(keyword), item.publishName.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.userNameTextView.setText(spannable);
			}
			// The check reads whatever text the view currently holds. If the keyword starts past
			// index MAX_SURPLUS_NUM, the text is cut to "..." plus the five characters before the
			// keyword and everything after. For example, "abcdefghijKEYxyz" with keyword "KEY" at
			// index 10 becomes "...fghijKEYxyz", and the span runs from 8 to 11.
			if (holder.contentTextView.getText().toString().contains(keyword)) {
				if (holder.contentTextView.getText().toString().indexOf(keyword) > MAX_SURPLUS_NUM) {
					String startStr = holder.contentTextView.getText().toString().substring(0, holder.contentTextView.getText().toString().indexOf(keyword) - MAX_SURPLUS_NUM);
					String endStr = holder.contentTextView.getText().toString().substring(holder.contentTextView.getText().toString().indexOf(keyword) - MAX_SURPLUS_NUM, holder.contentTextView.getText().toString().length());
					// The substring taken here is the whole of startStr, and startStr has at least
					// one character because the index is above 5. So startStr1 is always "...",
					// and the keyword lands at 3 + MAX_SURPLUS_NUM.
					String startStr1 = startStr.replace(startStr.substring(0, startStr.length()), "...");
					SpannableStringBuilder spannable = new SpannableStringBuilder(startStr1+endStr);
					spannable.setSpan(new ForegroundColorSpan(Color.RED), startStr1.length() + MAX_SURPLUS_NUM, startStr1.length() + MAX_SURPLUS_NUM + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentTextView.setText(spannable);
				} else {
					// A keyword starting at index 0 to 5 is close enough to the start, so the text
					// is kept whole and only coloured.
					SpannableStringBuilder spannable = new SpannableStringBuilder(holder.contentTextView.getText().toString());
					spannable.setSpan(new ForegroundColorSpan(Color.RED), holder.contentTextView.getText().toString().indexOf(keyword), holder.contentTextView.getText().toString().indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentTextView.setText(spannable);
				}
			}
			
			// The requirement description is shortened and coloured the same way, using the text
			// that view currently holds.
			if (holder.contentRequirementTextView.getText().toString().contains(keyword)) {
				if (holder.contentRequirementTextView.getText().toString().indexOf(keyword) > MAX_SURPLUS_NUM) {
					String startStr = holder.contentRequirementTextView.getText().toString().substring(0, holder.contentRequirementTextView.getText().toString().indexOf(keyword) - MAX_SURPLUS_NUM);
					String endStr = holder.contentRequirementTextView.getText().toString().substring(holder.contentRequirementTextView.getText().toString().indexOf(keyword) - MAX_SURPLUS_NUM, holder.contentRequirementTextView.getText().toString().length());
					String startStr1 = startStr.replace(startStr.substring(0, startStr.length()), "...");
					SpannableStringBuilder spannable = new SpannableStringBuilder(startStr1+endStr);
					spannable.setSpan(new ForegroundColorSpan(Color.RED), startStr1.length() + MAX_SURPLUS_NUM, startStr1.length() + MAX_SURPLUS_NUM + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentRequirementTextView.setText(spannable);
				} else {
					SpannableStringBuilder spannable = new SpannableStringBuilder(holder.contentRequirementTextView.getText().toString());
					spannable.setSpan(new ForegroundColorSpan(Color.RED), holder.contentRequirementTextView.getText().toString().indexOf(keyword), holder.contentRequirementTextView.getText().toString().indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentRequirementTextView.setText(spannable);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Converts a description to plain text. CRLF pairs are replaced before lone LF so that each
	 * line break becomes a single <br/>. The string is then parsed with Html.fromHtml, and its
	 * links are walked.
	 */
	private String setDescData(String str) {
		// 将\r\n和\n换行符转换为<br/>后再解析HTML
		Spannable html = (Spannable) Html.fromHtml(str.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"));
		URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(html);
		// clearSpans drops the styling copied from the parsed HTML; only the link spans set in the
		// loop are added back.
		style.clearSpans();
		for (URLSpan span : urls) {
			int start = html.getSpanStart(span);
			int end = html.getSpanEnd(span);
			// The link text is read from the builder at the offsets taken from the parsed HTML.
			// These offsets match because clearSpans leaves the characters unchanged.
			String text = style.subSequence(start, end).toString();
			DescriptionURLSpan myURLSpan = new DescriptionURLSpan(span.getURL(), text);
			style.setSpan(myURLSpan, html.getSpanStart(span), html.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// toString returns the characters alone, so callers receive text with no spans attached.
		return style.toString();
	}
	
	/**
	 * A URLSpan that also stores the visible text of the link it covers.
	 */
	private class DescriptionURLSpan extends URLSpan {
		private String linkText;

		public DescriptionURLSpan(String url, String linkText) {
			super(url);
			this.linkText = linkText;
		}
	}

	/**
	 * Caches the widgets of both row variants so that a recycled row can switch between them
	 * without new lookups.
	 */
	private class Holder {
		public ImageView imageView;
		public RelativeLayout imageLayout;
		public LinearLayout soldLayout;
		public TextView nameTextView;
		public TextView priceTextView;
		public TextView userNameTextView;
		public TextView soldNumberTextView;
		public TextView timeTextView;
		public TextView contentTextView;
		public TextView contentRequirementTextView;
		//question
		public TextView qCagetoryTextView;
		public TextView qPriceTextView;
		public TextView qTimeTextView;
		public CircleImageView qProfileImageView;
		public TextView qUserNameTextView;
		public TextView qMessageNumTextView;
		public TextView qAnswerTextView;
		public ImageView qAnswerEditIv;
		public RelativeLayout qBottomLayout;
		public View qLine;
		public View qBottomEmpty;
		public TextView qUnit;
	}
}
