/*
 * Fills comment rows with user name, star rating, date, content and the service's name and price.
 * When a comment has a positive user id, the name becomes clickable and reports that id to a
 * listener set from outside. Row views are cached in a Holder kept in the view tag.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Comment;
import com.eltenex.service.view.CommentRatingView;

import java.util.List;

public class CommentListAdapter extends AbsBaseAdapter<Comment> {

	/**
	 * Receives the user id of a tapped comment author; only ids greater than zero are ever passed.
	 */
	public interface OnCommentItemUserClickListener {
		public void onCommentItemUserClick(long userId);
	}

	private OnCommentItemUserClickListener mListener;

	public CommentListAdapter(Context context) {
		super(context);
	}

	public CommentListAdapter(Context context, List<Comment> list) {
		super(context, list);
	}

	public void setOnCommentItemUserClickListener(OnCommentItemUserClickListener l) {
		mListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_comment, null);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.ratingBar = (CommentRatingView) convertView.findViewById(R.id.rating);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
			holder.serviceNameTextView = (TextView) convertView.findViewById(R.id.service_name);
			holder.servicePriceTextView = (TextView) convertView.findViewById(R.id.service_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Final so the click listener below can capture this row's comment.
		final Comment item = getItem(position);
		holder.userNameTextView.setText(item.userName);
		holder.ratingBar.setRatingWithSmallStar(item.rating);
		// Only the part before the first space is shown, so a value made of a date and a time
		// shows just the date. A value with no space shows in full.
		holder.timeTextView.setText(item.time.split(" ")[0]);
		holder.contentTextView.setText(item.content);
		holder.serviceNameTextView.setText(item.serviceName);
		// The price is first formatted to two decimals and then inserted into the
		// comment_list_item_price string resource.
		holder.servicePriceTextView.setText(mContext.getString(
				R.string.comment_list_item_price, get2DecimalValue(item.servicePrice)));

		if (item.userId > 0) {
			holder.userNameTextView.setBackgroundResource(R.drawable.comment_item_selector);
			holder.userNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after binding still gets the
					// click, and with none set a tap does nothing.
					if (mListener != null) {
						mListener.onCommentItemUserClick(item.userId);
					}
				}
			});
		} else {
			// Resets background and listener because a recycled row may still carry a clickable
			// name from an earlier comment.
			holder.userNameTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.userNameTextView.setOnClickListener(null);
		}

		return convertView;
	}

	private class Holder {
		public TextView userNameTextView;
		public CommentRatingView ratingBar;
		public TextView timeTextView;
		public TextView contentTextView;
		public TextView serviceNameTextView;
		public TextView servicePriceTextView;
	}

}
