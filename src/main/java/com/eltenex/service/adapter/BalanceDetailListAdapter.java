/*
 * Fills balance-history rows with title, status, time and a signed, coloured amount. Rows for sold
 * services also get an arrow and a pressable background. Recycled rows reuse their view lookups
 * through a Holder kept in the view tag.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.BalanceDetail;

import java.util.List;

public class BalanceDetailListAdapter extends AbsBaseAdapter<BalanceDetail> {
	
	public BalanceDetailListAdapter(Context context) {
		super(context);
	}
	
	public BalanceDetailListAdapter(Context context, List<BalanceDetail> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and looks up the child views only for a new row; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_balance_detail, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.statusTextView = (TextView) convertView.findViewById(R.id.status);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.moneyTextView = (TextView) convertView.findViewById(R.id.money);
			holder.arrowImageView = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		BalanceDetail item = getItem(position);
		holder.nameTextView.setText(item.title);
		holder.statusTextView.setText(item.status);
		holder.timeTextView.setText(item.time);
		holder.moneyTextView.getPaint().setFakeBoldText(true);
		// Colour is chosen by sign, and zero takes the same colour as positive amounts.
		holder.moneyTextView.setTextColor(item.money >= 0 ? 0xFF0E8B34 : 0xFFFF5400);
		String moneyStr = CommonUtils.get2DecimalValue(item.money);
		// The string from get2DecimalValue is parsed back into a double and printed with Java's
		// double formatting. A parsed 12.5 shows as "+12.5", -3 as "-3.0", and 0 as "0.0" with no
		// plus sign even though it takes the positive colour. If parsing fails, the text is not
		// set and the row keeps its previous amount.
		try {
			double moneyD = Double.valueOf(moneyStr);
			moneyStr = moneyD <= 0 ? moneyD + "" : "+" + moneyD;
			holder.moneyTextView.setText(moneyStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// Both branches set visibility and background, because a recycled row may still carry the
		// other state. INVISIBLE keeps the arrow's space, so row layout does not shift.
		if (item.isSoldService()) {
			holder.arrowImageView.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.item_lightgray_white_selector);
		} else {
			holder.arrowImageView.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(0xffffffff);
		}
		
		return convertView;
	}
	
	private class Holder {
		public TextView nameTextView;
		public TextView statusTextView;
		public TextView timeTextView;
		public TextView moneyTextView;
		public ImageView arrowImageView;
	}
	
}
