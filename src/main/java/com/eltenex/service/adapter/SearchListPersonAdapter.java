/*
 * Binds one search-result row per User into a recycled list item, choosing badges and text by the
 * kind of account. getView inflates listitem_person once per new row and caches its child views in
 * a Holder kept as the view's tag, so recycled rows skip the lookups. Each bind then loads the
 * head image, shortens the name, picks an identity badge and the institution line from the user's
 * type and verification flags, and fills distance, tags and score. Because rows are reused, every
 * view whose state can differ between users must be set again on each call.
 */
package com.eltenex.service.adapter;

import android.content.Context;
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

/**
 * List adapter for User search results; the item list, inflater, context and image loading it uses
 * are reached through AbsBaseImageAdapter.
 */
public class SearchListPersonAdapter extends AbsBaseImageAdapter<User> {

    public SearchListPersonAdapter(Context context) {
        super(context);
    }

    /**
     * Called by the list for each visible position; returns either convertView re-bound to the
     * user at that position or a freshly inflated row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the row gets no layout params from the list at
            // inflation time.
            convertView = mInflater.inflate(R.layout.listitem_person, null);
            holder.profileImageView = (CircleImageView) convertView.findViewById(R.id.person_image);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.person_name);
            holder.genderImageView = (ImageView) convertView.findViewById(R.id.person_gender);
            holder.identityImageView = (ImageView) convertView.findViewById(R.id.person_identity);
            holder.bankcardImageView = (ImageView) convertView.findViewById(R.id.person_bankcard);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.person_distance);
            holder.tagsView = (CategoryTagView) convertView.findViewById(R.id.person_tags);
            holder.scoreTextView = (TextView) convertView.findViewById(R.id.person_score);
            holder.belongCompanyTextView = (TextView) convertView.findViewById(R.id.person_belong_company);
            // The Holder stored in the tag is what the else branch reads back when this view is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        User user = (User) getItem(position);
        // The gender-based default drawable is passed as both fallback resources to displayImage,
        // so the avatar slot shows something while the head image is missing or not yet loaded.
        int defaultUserHeadResID = getUserDefaultIconRes(user.gender);
        String url = URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl;
        displayImage(holder.profileImageView, url, defaultUserHeadResID, defaultUserHeadResID);

        // truncate name
        String name = user.name;
        // Names over five characters keep their first five plus an ellipsis, e.g. "Alexandra" (9)
        // becomes "Alexa...". user.name must not be null here.
        if (name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        holder.nameTextView.setText(name);
        // Reset first because a recycled row may still show a previous teacher's institution line;
        // only the teacher paths below make it visible again.
        holder.belongCompanyTextView.setVisibility(View.GONE);
        // Branch order matters: an account for which isCompany() is true never reaches the user or
        // teacher checks, even if those would also return true.
        if (user.isCompany()) {
            holder.genderImageView.setVisibility(View.GONE);
            // project
            if (user.isGroup()) {
                // Project (group) accounts get the project badge whatever their verification
                // state; only plain companies are split by isIdentityVerifySuccess().
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_project);
            } else { // company
                if (user.isIdentityVerifySuccess()) {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company);
                } else {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_company_no);
                }
            }
        } else if (user.isUser()) {// user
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
            if (user.isIdentityVerifySuccess()) {
                if (user.isTeacherValidatedSuccess()) {
                    holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                    // Visibility depends on institutionUser being non-empty, while the displayed
                    // text is formatted from institutionUserName.
                    if (!StringUtils.isEmpty(user.institutionUser)) {
                        holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                        holder.belongCompanyTextView.setText(mContext.getString(
                                R.string.show_company_name_str_person, user.institutionUserName));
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
        } else if(user.isTeacher()){
            // Teachers keep the institution line in both outcomes; only the badge changes between
            // verified and unverified.
            if (user.isTeacherValidatedSuccess()) {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
                if (!StringUtils.isEmpty(user.institutionUser)) {
                    holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                    holder.belongCompanyTextView.setText(mContext.getString(
                            R.string.show_company_name_str_person, user.institutionUserName));
                } else {
                    holder.belongCompanyTextView.setVisibility(View.GONE);
                }
            } else {
                holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
                if (!StringUtils.isEmpty(user.institutionUser)) {
                    holder.belongCompanyTextView.setVisibility(View.VISIBLE);
                    holder.belongCompanyTextView.setText(mContext.getString(
                            R.string.show_company_name_str_person, user.institutionUserName));
                } else {
                    holder.belongCompanyTextView.setVisibility(View.GONE);
                }
            }
        } else {
            // Any account matching none of the known types is shown with the unverified-person
            // badge.
            holder.identityImageView.setVisibility(View.VISIBLE);
            holder.identityImageView.setBackgroundResource(R.drawable.ic_verify_person_no);
        }
        // In both outcomes the bank card view ends up GONE; the verified drawable is set but not
        // displayed.
        if (user.isBankCardVerifySuccess()) {
            holder.bankcardImageView.setVisibility(View.GONE);
            holder.bankcardImageView.setBackgroundResource(R.drawable.ic_verify_bankcard);
        } else {
            holder.bankcardImageView.setVisibility(View.GONE);
        }

        holder.distanceTextView.setText(user.distance);
        // The user's tag list is converted by LocalUtils and replaces whatever tags the recycled
        // view held.
        holder.tagsView.changeTags(LocalUtils.getTagListByPKUIE(mContext, user.tagList));

        holder.scoreTextView.getPaint().setFakeBoldText(true);
        // prValue is shown as its plain string form, e.g. 87 becomes "87".
        holder.scoreTextView.setText(new StringBuilder(String.valueOf(user.prValue)).toString());
        return convertView;
    }

    /**
     * View cache for one row, created once per inflated view and reused through the view tag.
     */
    private class Holder {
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
