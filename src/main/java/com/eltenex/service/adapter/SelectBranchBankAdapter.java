/*
 * List of branch bank names. Each row is a single TextView set to the string at its position, and
 * a recycled row only has its text replaced.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;

/**
 * 支行名称列表，支持搜索过滤后重设数据。
 */
public class SelectBranchBankAdapter extends AbsBaseAdapter<String> {

	public SelectBranchBankAdapter(Context context) {
		super(context);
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
