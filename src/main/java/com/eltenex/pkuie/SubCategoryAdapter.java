/*
 * Grid adapter that shows each hot tag's image and title. A cell's views are looked up once and
 * kept in a Holder stored as the cell's tag, so recycled cells skip the lookups.
 */
package com.eltenex.pkuie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.service.adapter.AbsBaseImageAdapter;
import com.eltenex.service.bean.CourseCategory;
import com.eltenex.service.request.URL;

/**
 * 课程分类下的热门标签网格：图片和标题。
 */
public class SubCategoryAdapter extends AbsBaseImageAdapter<CourseCategory.HotTag> {

	public SubCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied against the grid.
			convertView = mInflater.inflate(R.layout.griditem_sub_category, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries its Holder, so only the data is rebound.
			holder = (Holder) convertView.getTag();
		}

		CourseCategory.HotTag item = getItem(position);
		// picurl is relative and gets the NEW_IMAGE_URL prefix; the same placeholder is passed for
		// both drawable arguments.
		displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl() + item.picurl,
				R.drawable.loading_default_small, R.drawable.loading_default_small);
		holder.nameTextView.setText(item.title);
		return convertView;
	}

	private class Holder {
		public ImageView imageView;
		public TextView nameTextView;
	}
}
