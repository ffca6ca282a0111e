/*
 * Binds User records into rows of a searchable list of people: avatar, name with the search
 * keyword coloured red, badges picked by account kind, distance, tags and a score. getView
 * inflates the row layout only when no recycled view is given and caches its child views in a
 * Holder kept as the view's tag. Every later call reuses those cached views and rebinds all fields
 * from the item at that position. The keyword is set once at construction and shared by every row.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.LocalUtils;
import com.eltenex.service.view.CircleImageView;

public class SearchNearPersonAdapter extends AbsBaseImageAdapter<User> {
	/**
	 * Text to highlight in names. When null or empty, no highlighting is done and every name gets
	 * the five-character cut instead.
	 */
	private String keyword;

	public SearchNearPersonAdapter(Context context, String keyword) {
		super(context);
		this.keyword = keyword;
	}
	
	/**
	 * Views are recycled, so any view property a branch below leaves untouched keeps whatever an
	 * earlier item set on it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			// With a null root, the inflater ignores the layout parameters declared on the row's
			// root element.
			convertView = mInflater.inflate(R.layout.item_search_near_item, null);
			holder.profileImageView = (CircleImageView) convertView.findViewById(R.id.person_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.person_name);
			holder.genderImageView = (ImageView) convertView.findViewById(R.id.person_gender);
			holder.identityImageView = (ImageView) convertView.findViewById(R.id.person_identity);
            holder.bankcardImageView = (ImageView) convertView.findViewById(R.id.person_bankcard);
			holder.distanceTextView = (TextView) convertView.findViewById(R.id.person_distance);
			holder.tagsView = (CategoryTagView) convertView.findViewById(R.id.person_tags);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.person_score);
            holder.belongCompanyTextView = (TextView) convertView.findViewById(R.id.person_belong_company);

			// Storing the Holder as the tag is what lets the else branch skip the findViewById
			// lookups on recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		User item = getItem(position);
		// The gender-based fallback icon is used both as the placeholder while loading and as the
		// image on failure. The URL is the base head-image URL followed by the item's relative
		// path.
		int defaultIcon = getUserDefaultIconRes(item.gender);
		displayImage(holder.profileImageView, URL.USER_HEAD_IMAGE_URL.getUrl() + item.headImageUrl, defaultIcon, defaultIcon);
		String showTitle = item.name;
		// A name that contains the keyword is shown in full with a red span. A name that lacks it
		// falls through to the five-character cut below.
		if(!StringUtils.isEmpty(keyword)) {  //搜索需要
			if(item.name.contains(keyword)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(item.name); 
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// The span covers only the first match, since indexOf returns the earliest index.
				// For name "abcab" and keyword "ab", characters 0 to 2 are coloured.
				// EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from joining the span.
				builder.setSpan(redSpan, item.name.indexOf(keyword), item.name.indexOf(keyword) + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameTextView.setText(builder);
			} else {
				if(showTitle.length() > 5) {
					showTitle = showTitle.substring(0, 5) +  "...";
				}
				holder.nameTextView.setText(showTitle);
			}
		} else { //默认是5个汉字
			// A name longer than five characters keeps its first five and gets "..." appended, so
			// "abcdefg" becomes "abcde...". Names of five or fewer characters are shown unchanged.
			if(showTitle.length() > 5) {
				showTitle = showTitle.substring(0, 5) +  "...";
			}
			holder.nameTextView.setText(showTitle);
		}
		
		// Badge tests run in order company, user, teacher, then the fallback, and the first test
		// that passes wins. Company rows show a project badge for groups, otherwise a verified or
		// unverified company badge.
		if (item.isCompany()) {
            holder.genderImageView.setVisibility(View.GONE);
            holder.belongCompanyTextView.setVisibility(View.GONE);
			if (item.isGroup()) {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_project);
			} else if (item.isIdentityVerifySuccess()) {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company);
			} else {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company_no);
			}
		} else if (item.isUser()) {
			if (item.isMale()) {
                holder.genderImageView.setVisibility(View.GONE);
                holder.genderImageView
                        .setBackgroundResource(R.drawable.ic_user_male);
			} else if (item.isFemale()) {
                holder.genderImageView.setVisibility(View.GONE);
                holder.genderImageView
                        .setBackgroundResource(R.drawable.ic_user_female);
			} else {
                holder.genderImageView.setVisibility(View.GONE);
			}

            holder.identityImageView.setVisibility(View.VISIBLE);
			// For users, the teacher badge needs both identity verification and teacher
			// validation. The institution line also needs a non-empty institutionUser, even though
			// the text it shows is institutionUserName.
			if (item.isIdentityVerifySuccess()) {
                if (item.isTeacherValidatedSuccess()) {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                    if (!StringUtils.isEmpty(item.institutionUser)) {
                        holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                        holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person , item.institutionUserName));
                    } else {
                        holder.belongCompanyTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.belongCompanyTextView.setVisibility(View.GONE);
                    holder.identityImageView
                            .setBackgroundResource(R.drawable.ic_verify_person);
                }
			} else {
                holder.belongCompanyTextView.setVisibility(View.GONE);
                holder.identityImageView
                        .setBackgroundResource(R.drawable.ic_verify_person_no);
			}

		}else if(item.isTeacher()) {
            // For teachers, the institution line depends only on institutionUser being non-empty;
            // whether validation passed changes only the badge.
            if (item.isTeacherValidatedSuccess()) {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                if (!StringUtils.isEmpty(item.institutionUser)) {
                    holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                    holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person , item.institutionUserName));
                } else {
                    holder.belongCompanyTextView.setVisibility(View.GONE);
                }
            } else {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
                if (!StringUtils.isEmpty(item.institutionUser)) {
                    holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                    holder.belongCompanyTextView.setText(mContext.getString(R.string.show_company_name_str_person , item.institutionUserName));
                } else {
                    holder.belongCompanyTextView.setVisibility(View.GONE);
                }
            }
        } else {
            // Any account that matches none of the kinds gets a visible unverified-person badge
            // and no institution line.
            holder.belongCompanyTextView.setVisibility(View.GONE);
            holder.identityImageView.setVisibility(View.VISIBLE);
            holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
        }
		
		if(item.isBankCardVerifySuccess()) {
            holder.bankcardImageView.setVisibility(View.GONE);
            holder.bankcardImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
		} else {
            holder.bankcardImageView.setVisibility(View.GONE);
		}
		
		// Distance is shown exactly as the string held on the item.
		holder.distanceTextView.setText(item.distance);
		// The raw tag list is converted through LocalUtils before the tag view redraws its tags.
		holder.tagsView.changeTags(LocalUtils.getTagListByPKUIE(mContext, item.tagList));
		// The paint belongs to this TextView, so turning on fake bold makes the score text bold.
		// Doing it on every bind keeps recycled rows the same.
		TextPaint paint = holder.scoreTextView.getPaint();  
		paint.setFakeBoldText(true);  
		// Appending "" turns the value into a String, so the CharSequence overload of setText is
		// used rather than a numeric one.
		holder.scoreTextView.setText(item.prValue + "");
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and reused on each later bind of that row.
	 */
	private class Holder {
		public CircleImageView profileImageView;
		public TextView nameTextView;
		public ImageView genderImageView;
		public ImageView identityImageView;
		public ImageView bankcardImageView;
		public TextView distanceTextView, scoreTextView, belongCompanyTextView;
		public CategoryTagView tagsView;
	}

}
