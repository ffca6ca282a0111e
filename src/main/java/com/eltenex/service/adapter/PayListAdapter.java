/*
 * Lists payment methods, each with an icon, a name, a description and a radio button that mirrors
 * the PayInfo's isChecked flag. The adapter itself never changes that flag. A tap on a row passes
 * the item and its position to the listener, which has to update the flags and refresh the list
 * before the selection moves.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.PayInfo;

import java.util.List;

/**
 * 支付方式列表，单选。点击一行回调OnItemCheckedChangeListener，由调用方改变选中状态。
 */
public class PayListAdapter extends AbsBaseAdapter<PayInfo> {

	public interface OnItemCheckedChangeListener {
		public void onItemCheckedChange(PayInfo info, int position);
	}

	private OnItemCheckedChangeListener mListener;

	public PayListAdapter(Context context, List<PayInfo> list) {
		super(context, list);
	}

	public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_pay, null);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.descriptionTextView = (TextView) convertView.findViewById(R.id.description);
			holder.checkButton = (RadioButton) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PayInfo item = getItem(position);
		holder.iconImageView.setImageResource(item.iconResId);
		holder.nameTextView.setText(item.name);
		holder.descriptionTextView.setText(item.description);
		// The radio button only reflects isChecked, and this adapter handles none of its own
		// clicks.
		holder.checkButton.setChecked(item.isChecked);
		// The listener is attached to the whole row and set again on every bind, so recycled rows
		// report their current item and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemCheckedChange(item, position);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		public ImageView iconImageView;
		public TextView nameTextView;
		public TextView descriptionTextView;
		public RadioButton checkButton;
	}
}
