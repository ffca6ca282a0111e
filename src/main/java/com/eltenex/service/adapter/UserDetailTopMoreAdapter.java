/*
 * Backs a short menu list whose entry at index 1 is the friend action. The change methods rewrite
 * that entry's label and clickability in place, then refresh the list. getView shows the icon and
 * label, hides the divider on the last row, and draws non-clickable rows grey on plain white.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.ListItem;

import java.util.List;

public class UserDetailTopMoreAdapter extends AbsBaseAdapter<ListItem> {

	public UserDetailTopMoreAdapter(Context context, List<ListItem> list) {
		super(context, list);
	}
	
	/**
	 * Removes the friend entry only when at least two items exist. With one item or none, nothing
	 * is removed, but the list still refreshes.
	 */
	public void deleteFriendItem() {
		if(mList.size() > 1) {
			mList.remove(1);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * This method and the two after it read getItem(1), so the list must hold at least two entries
	 * when they are called.
	 */
	public void changeToAddFriend() {
		ListItem item = getItem(1);
		item.textResId = R.string.add_friend;
		item.clickable = true;
		notifyDataSetChanged();
	}
	
	public void changeToDeleteFriend() {
		ListItem item = getItem(1);
		item.textResId = R.string.delete_friend;
		item.clickable = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks a request as pending: the label changes and the row becomes non-clickable, so getView
	 * draws it grey with no pressed feedback.
	 */
	public void changeToApplyFriend() {
		ListItem item = getItem(1);
		item.textResId = R.string.apply_ing;
		item.clickable = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_user_detail_top_more, null);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.lineView = (View) convertView.findViewById(R.id.line);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ListItem item = getItem(position);
		holder.iconImageView.setImageResource(item.iconResId);
		holder.nameTextView.setText(item.textResId);
		// INVISIBLE, unlike GONE, hides the last divider while keeping the space it takes, so
		// every row keeps the same height.
		holder.lineView.setVisibility(position == (getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
	
		// Clickable rows get a selector background for pressed feedback and dark title text.
		if(item.clickable) {
			convertView.setBackgroundResource(R.drawable.item_lightgray_white_selector);
			holder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.black_title));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			holder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.grey_content));
		}
		return convertView;
	}

	private class Holder {
		public ImageView iconImageView;
		public TextView nameTextView;
		public View lineView;
	}
}
