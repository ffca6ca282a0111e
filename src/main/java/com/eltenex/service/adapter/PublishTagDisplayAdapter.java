/*
 * Grid adapter that shows each string as one tag cell. A recycled cell is reused as it is, and
 * only its text is replaced.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;

import java.util.List;

/**
 * 标签网格，每格显示一个标签文字。
 */
public class PublishTagDisplayAdapter extends AbsBaseAdapter<String> {

	public PublishTagDisplayAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 布局的根就是TextView
			convertView = mInflater.inflate(R.layout.griditem_tag_display, null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
