/*
 * Shows system messages as time and content rows and passes taps on the content to a click
 * listener and long presses to a delete listener. Both listeners are optional and are checked for
 * null at event time, so they may be set before or after binding. `addData` puts later batches in
 * front of the existing entries.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.MessageInfo;

import java.util.List;

public class MessageSystemAdapter extends AbsBaseAdapter<MessageInfo> {
	
	/**
	 * Receives the message whose content was tapped.
	 */
	public interface OnSystemMessageClickListener {
		public void onSystemMessageClick(MessageInfo messageInfo);
	}
	
	/**
	 * Receives the message whose content was long-pressed.
	 */
	public interface OnSystemMessageDeleteListener {
		public void onSystemMessageDelete(MessageInfo messageInfo);
	}
	
	private OnSystemMessageClickListener mSystemMessageClickListener = null;
	private OnSystemMessageDeleteListener mSystemMessageDeleteListener = null;

	public MessageSystemAdapter(Context context) {
		super(context);
	}
	
	public void setOnSystemMessageClickListener(OnSystemMessageClickListener listener) {
		mSystemMessageClickListener = listener;
	}
	
	public void setOnSystemMessageDeleteListener(OnSystemMessageDeleteListener listener) {
		mSystemMessageDeleteListener = listener;
	}
	
	/**
	 * Null or empty batches are ignored; into an empty list the batch is copied as is, otherwise
	 * it is prepended, so [a, b] plus [c, d] becomes [c, d, a, b]. No change notification is sent
	 * here.
	 */
	@Override
	public void addData(List<MessageInfo> l) {
		if (l != null && !l.isEmpty()) {
			if (mList.isEmpty()) {
				mList.addAll(l);
			} else {
				mList.addAll(0, l);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.listitem_system_message, null);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final MessageInfo item = getItem(position);
		holder.timeTextView.setText(item.time);
		holder.contentTextView.setText(item.content);
		// Listeners are replaced on every bind so that a recycled row reports its current `item`,
		// not the message it first showed.
		holder.contentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSystemMessageClickListener != null) {
					mSystemMessageClickListener.onSystemMessageClick(item);
				}
			}
		});
		holder.contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mSystemMessageDeleteListener != null) {
					mSystemMessageDeleteListener.onSystemMessageDelete(item);
				}
				// Returning true consumes the long press, so lifting the finger does not also
				// fire the click listener above.
				return true;
			}
		});
		
		return convertView;
	}
	
	private class Holder {
		public TextView timeTextView;
		public TextView contentTextView;
	}

}
