/*
 * Binds Option entries as rows with a label and a line view; their selected state and the row
 * background follow each item's isChecked flag. setCheckedAndNotify marks items by name and
 * refreshes the list.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Option;

import java.util.List;

public class SearchDropdownRightAdapter extends AbsBaseAdapter<Option> {

	public SearchDropdownRightAdapter(Context context) {
		super(context);
	}

	public SearchDropdownRightAdapter(Context context, List<Option> list) {
		super(context, list);
	}

	/* @param obj the default selected object
	 */
	public void setCheckedAndNotify(Option obj) {
		if (mList == null || mList.isEmpty()) {
			return;
		}
		// Every item is rewritten, so items whose name equals obj.name all become checked and the
		// rest cleared; an empty list returns without a refresh.
		for (Option item : mList) {
			if (item.name.equals(obj.name)) {
				item.isChecked = true;
			} else {
				item.isChecked = false;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_search_dropdown_right, null);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.name);
			holder.lineView = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}

		Option item = getItem(position);
		holder.nameTextView.setText(item.name);
		// Both selected states and the background are set on every bind, so a recycled row never
		// keeps the previous item's highlight.
		holder.nameTextView.setSelected(item.isChecked);
		holder.lineView.setSelected(item.isChecked);
		if (item.isChecked) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.search_dropdown_right_item_selector);
		}
		return convertView;
	}

	private class Holder {
		public TextView nameTextView;
		public View lineView;
	}
}
