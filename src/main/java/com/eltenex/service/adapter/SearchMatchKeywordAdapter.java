/*
 * Search suggestion list that shows each matched keyword beside its number of results. A view
 * holder stored in the row's tag saves repeated view lookups on recycled rows.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.MatchedKeyword;

/**
 * 搜索联想列表：关键词和匹配结果数。
 */
public class SearchMatchKeywordAdapter extends AbsBaseAdapter<MatchedKeyword> {

	public SearchMatchKeywordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_match_keyword, null);
			holder.keywordTextView = (TextView) convertView.findViewById(R.id.keyword);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MatchedKeyword item = getItem(position);
		holder.keywordTextView.setText(item.keyword);
		// The count is converted to a String because an int passed to setText would be taken as a
		// resource id.
		holder.numberTextView.setText(String.valueOf(item.number));
		return convertView;
	}

	private class Holder {
		public TextView keywordTextView;
		public TextView numberTextView;
	}
}
