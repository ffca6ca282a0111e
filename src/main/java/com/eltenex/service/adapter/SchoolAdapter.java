/*
 * Suggestion list for school names. Each row is a single TextView set to the string at its
 * position, and a recycled row only has its text replaced.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;

import java.util.List;

/**
 * 学校名称列表，用于输入学校时的联想。
 */
public class SchoolAdapter extends AbsBaseAdapter<String> {

	public SchoolAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 布局的根就是TextView
			convertView = mInflater.inflate(R.layout.listitem_select_text, null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
