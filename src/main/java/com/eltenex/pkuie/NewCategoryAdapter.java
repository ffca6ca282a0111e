/*
 * Adapts course categories to a list of single text rows, highlighting the selected category with
 * a white background while other rows use a selector background.
 */
package com.eltenex.pkuie;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.lib.adapter.AbsBaseAdapter;
import com.eltenex.service.bean.CourseCategory;

public class NewCategoryAdapter extends AbsBaseAdapter<CourseCategory> {
	private CourseCategory mCurrSelectedCategory;

	public NewCategoryAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Stores the matching item from the adapter's own data, compared by id, rather than the passed
	 * object. If no id matches, the previous selection stays, but the list still redraws.
	 */
	public void setItemChecked(CourseCategory currSelectedCategory) {
		for (CourseCategory category : getData()) {
			if (category.id == currSelectedCategory.id) {
				mCurrSelectedCategory = category;
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_new_category, null);
			holder.nameTextView = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CourseCategory category = getItem(position);
		// Row 0 always shows a fixed label in place of its category name.
		if (position == 0){
			holder.nameTextView.setText(R.string.course_category_1);
		}else {
			holder.nameTextView.setText(category.categoryName);
		}
		
		// A row is white when nothing is selected yet or when its id matches; with id 5 selected,
		// row id 5 is white and row id 3 gets the selector.
		if (mCurrSelectedCategory != null && category.id != mCurrSelectedCategory.id) {
			convertView.setBackgroundResource(R.drawable.category_item_bg_selector);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	
	private class Holder {
		public TextView nameTextView;
	}
}
