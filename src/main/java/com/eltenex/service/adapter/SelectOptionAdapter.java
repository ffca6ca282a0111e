/*
 * Option picker list. Each row shows the option's name and a check mark driven by its isChecked
 * flag. The adapter only reads that flag, so the caller moves the selection and refreshes the
 * list.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Option;

/**
 * 选项列表，选中的一项显示对号。
 */
public class SelectOptionAdapter extends AbsBaseAdapter<Option> {

	public SelectOptionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_select_option, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Option item = getItem(position);
		holder.nameTextView.setText(item.name);
		// INVISIBLE keeps the mark's space, so rows keep the same layout whether or not they are
		// checked.
		holder.checkImageView.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class Holder {
		public TextView nameTextView;
		public ImageView checkImageView;
	}
}
