/*
 * Offers the categories that can be picked when publishing, taken from the session's shared
 * category list and filtered by a parent id derived from the publish type and type name. Filtering
 * runs once, in the constructor, so later changes to the session list are not reflected. Each row
 * shows a category name, and the course and activity names are coloured blue.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.User;

import java.util.ArrayList;
import java.util.List;

public class PublishSelectCategoryAdapter extends AbsBaseAdapter<Category> {
	private int mPublishType = 0;
	private String mPublishTypeName = null;
	public PublishSelectCategoryAdapter(Context context,
			int publishType,String publishTypeName) {
		super(context);
		mPublishType = publishType;
		mPublishTypeName = publishTypeName;
		addData(getCategories());
	}
	private class Holder {
		public TextView textView;
	}
	
	private List<Category> getCategories() {
		List<Category> categories = Session.getInstance().mCategories;
		// Types 1 to 5 and 8 map to the same parent id; any other type stays at 0. For example,
		// type 6 selects children of parent 0.
		long categoryId = 0;
		if(mPublishType == 1){
			categoryId = 1;
		}else if(mPublishType == 2){
			categoryId = 2;
		}else if(mPublishType == 3){
			categoryId = 3;
		}else if(mPublishType == 4){
			categoryId = 4;
		}else if(mPublishType == 5){
			categoryId = 5;
		}else if(mPublishType == 8){
			categoryId = 8;
		}
		// A matching type name overrides the type: course gives 3, activity 4 and question 5. The
		// match is against localized strings, so it depends on the current resources.
		if(!StringUtils.isEmpty(mPublishTypeName) && mPublishTypeName.equals(mContext.getString(R.string.pkuie_special_category_course))){
			categoryId = 3;
		}else if(!StringUtils.isEmpty(mPublishTypeName) && mPublishTypeName.equals(mContext.getString(R.string.pkuie_special_category_activity))){
			categoryId = 4;
		}else if(!StringUtils.isEmpty(mPublishTypeName) && mPublishTypeName.equals(mContext.getString(R.string.pkuie_special_category_question))){
			categoryId = 5;
		}
		List<Category> tmpCategories = new ArrayList<Category>();
		// Keeps only direct children of categoryId whose isShow() is true, in the session list's
		// order.
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).parentId == categoryId && categories.get(i).isShow()) {
				tmpCategories.add(categories.get(i));
			}
		}
		
		
		
		User user = Session.getInstance().mUser;
		if(mPublishType == 1 && user.isCompany() && user.isIdentityVerifySuccess()){//公司发布
		}
		
		
		
		return tmpCategories;
	}
	
	/**
	 * Only the course and activity names count as special; question is not highlighted.
	 */
	private boolean isSpecialCategory(String categoryName){
		return mContext.getString(R.string.pkuie_special_category_course).equals(categoryName) || 
        mContext.getString(R.string.pkuie_special_category_activity).equals(categoryName);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.listitem_select_category, parent,false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String name = ((Category) getItem(position)).name;
		holder.textView.setText(name);
		if(isSpecialCategory(name)){
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_text));
		}else{
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.black_text));
		}
		return convertView;
	}

	

}
