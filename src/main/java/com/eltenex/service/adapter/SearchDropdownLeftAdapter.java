/*
 * Binds Option entries as one-line rows whose background follows each item's isChecked flag; the
 * two setCheckedAndNotify methods rewrite every item's flag and then refresh, and getView paints
 * rows from those flags.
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

public class SearchDropdownLeftAdapter extends AbsBaseAdapter<Option> {

	public SearchDropdownLeftAdapter(Context context) {
		super(context);
	}

	public SearchDropdownLeftAdapter(Context context, List<Option> list) {
		super(context, list);
	}

	/* @param obj the default selected object
	 */
	public void setCheckedAndNotify(Option obj) {
		// Matching is by name rather than identity, so every item whose name equals obj.name is
		// checked and all others cleared; an empty list returns without a refresh.
		if (mList == null || mList.isEmpty()) {
			return;
		}
		for (Option item : mList) {
			if (item.name.equals(obj.name)) {
				item.isChecked = true;
			} else {
				item.isChecked = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * @param index the default selected index
	 */
	public void setCheckedAndNotify(int index) {
		if (mList == null || mList.isEmpty()) {
			return;
		}
		// Only the item at index is checked, so an index outside the list clears every item, e.g.
		// index 5 on three items leaves none checked.
		for (int i = 0; i < mList.size(); i++) {
			Option item = mList.get(i);
			if (i == index) {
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
			// The layout root is the TextView itself, so it is cast directly and used as the
			// holder's label.
			convertView = mInflater.inflate(R.layout.listitem_search_dropdown_left, null);
			holder.nameTextView = (TextView)convertView;
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}

		Option item = getItem(position);
		holder.nameTextView.setText(item.name);
		if (item.isChecked) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.search_dropdown_left_item_selector);
		}

		return convertView;
	}

	private class Holder {
		public TextView nameTextView;
	}
}
