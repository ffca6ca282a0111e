package com.eltenex.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Index 0 always holds the system-message entry; user conversations occupy index 1 onward, newest
 * first.
 */
public class MessageListAdapter extends AbsBaseImageAdapter<TalkMessage> {
	
	public interface OnSystemItemClickListener {
		public void onSystemItemClick();
	}
	
	public interface OnUserItemClickListener {
		public void onUserItemClick(TalkMessage message);
	}
	
	public interface OnMessageDeleteistener {
		public void onMessageDelete(long messageId);
	}
	
	private OnSystemItemClickListener mSystemItemClickListener = null;
	private OnUserItemClickListener mUserItemClickListener = null;
	private OnMessageDeleteistener mMessageDeleteListener = null;
	private boolean mShowDelete = false;
	private SimpleDateFormat mToDateFormat = null;
	private SimpleDateFormat mResultFormat = null;
	private TalkMessage mSysMsg = null;

	@SuppressLint("SimpleDateFormat")
	public MessageListAdapter(Context context) {
		super(context);
		mToDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mResultFormat = new SimpleDateFormat("MM" + context.getString(R.string.month) + "dd" + context.getString(R.string.day));
		mSysMsg = new TalkMessage();
		// The system entry is added first so it takes index 0; clearData puts it back after
		// clearing.
		mList.add(mSysMsg);
	}
	
	public void setOnSystemItemClickListener(OnSystemItemClickListener listener) {
		mSystemItemClickListener = listener;
	}
	
	public void setOnUserItemClickListener(OnUserItemClickListener listener) {
		mUserItemClickListener = listener;
	}
	
	public void setOnMessageDeleteistener(OnMessageDeleteistener listener) {
		mMessageDeleteListener = listener;
	}
	
	public void setSysMsgNumAndNotify(int num) {
		mSysMsg.newNumber = num;
		notifyDataSetChanged();
	}
	
	public int getSysMsgNum() {
		return mSysMsg.newNumber;
	}
	
	public void changeToNormalModel() {
		mShowDelete = false;
		notifyDataSetChanged();
	}
	
	public void changeToDeleteModel() {
		mShowDelete = true;
		notifyDataSetChanged();
	}
	
	public boolean isDeleteModel() {
		return mShowDelete;
	}
	
	/**
	 * Removes only the first entry with this id. The break is needed because continuing the
	 * for-each after remove would throw ConcurrentModificationException.
	 */
	public void deleteMessageAndNotify(long messageId) {
		for (TalkMessage item : mList) {
			if (item.id == messageId) {
				mList.remove(item);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void addDataAndNotify(TalkMessage m) {
		// A view over the user entries only; it is empty when the list holds just the system
		// entry.
		List<TalkMessage> oldUserList = mList.subList(1, mList.size());
		if (oldUserList != null && !oldUserList.isEmpty()) {
			boolean isSame = false;
			for (int i=1; i<mList.size(); i++) {
				TalkMessage item = mList.get(i);
				// A known id updates the existing conversation in place (content, time, unread
				// count) instead of adding a second row.
				if (m.id == item.id) {
					item.latestContent = m.latestContent;
					item.latestTime = m.latestTime;
					item.newNumber = m.newNumber;
					isSame = true;
					break;
				}
			}
			if (!isSame) {
				mList.add(m);
			}
			sortUserMessages();
			
		} else {
			// With no user entries yet, the message is added without sorting.
			mList.add(m);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public void addDataAndNotify(List<TalkMessage> l) {
		List<TalkMessage> oldUserList = mList.subList(1, mList.size());
		if (oldUserList != null && !oldUserList.isEmpty()) {
			for (TalkMessage m : l) {
				boolean isSame = false;
				// The scan runs to the current size, so an id repeated within the same batch
				// matches the entry added earlier in that loop.
				for (int i=1; i<mList.size(); i++) {
					TalkMessage item = mList.get(i);
					if (m.id == item.id) {
						item.latestContent = m.latestContent;
						item.latestTime = m.latestTime;
						item.newNumber = m.newNumber;
						isSame = true;
						break;
					}
				}
				if (!isSame) {
					mList.add(m);
				}
			}
			sortUserMessages();
		} else {
			// With no user entries yet, the batch is added as given: no merging by id and no
			// sorting.
			mList.addAll(l);
		}
		notifyDataSetChanged();
	}
	
	private void sortUserMessages() {
		// Only the sublist is sorted, so the system entry stays at index 0; the sort writes
		// through to mList.
		Collections.sort(mList.subList(1, mList.size()),
				new Comparator<TalkMessage>() {

					@Override
					public int compare(TalkMessage c1, TalkMessage c2) {
						long c1Time = 0;
						long c2Time = 0;
						// latestTime must match "yyyy-MM-dd HH:mm:ss". Each time is parsed on its
						// own, and one that fails counts as 0, so that entry ranks as oldest.
						try {
							c1Time = mToDateFormat.parse(c1.latestTime).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							c2Time = mToDateFormat.parse(c2.latestTime).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// newest first
						return c2Time > c1Time ? 1 : (c2Time < c1Time ? -1 : 0);
					}
				});
	}
	
	@Override
	public void clearData() {
		// Does not notify; callers must refresh the view themselves.
		if (mList != null) {
			mList.clear();
			mList.add(mSysMsg);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.listitem_message_total, null);
			holder.systemView =  convertView.findViewById(R.id.system);
			holder.userView = convertView.findViewById(R.id.user);
			holder.userImageView = (ImageView) holder.userView.findViewById(R.id.image);
			holder.userNameTextView = (TextView) holder.userView.findViewById(R.id.name);
			holder.contentTextView = (TextView) holder.userView.findViewById(R.id.content);
			holder.timeTextView = (TextView) holder.userView.findViewById(R.id.time);
			holder.deleteImageView = (ImageView) holder.userView.findViewById(R.id.delete);
			holder.userNumberTextView = (TextView) holder.userView.findViewById(R.id.number);
			holder.systemNumberTextView = (TextView) holder.systemView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final TalkMessage item = getItem(position);
		// Rows are recycled, so both sections' visibility is set on every bind.
		if (position > 0) {
			holder.systemView.setVisibility(View.GONE);
			holder.userView.setVisibility(View.VISIBLE);
			displayImage(holder.userImageView,
					URL.USER_HEAD_IMAGE_URL.getUrl() + item.fromUser.headImageUrl,
					R.drawable.user_icon_unknow_default,
					R.drawable.user_icon_unknow_default);
			holder.userNameTextView.setText(item.fromUser.name);
			holder.contentTextView.setText(item.latestContent);
			String time = "";
			try {
				time = TimeUtils.parseTime(item.latestTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.timeTextView.setText(time);
			holder.deleteImageView.setVisibility(mShowDelete ? 
					View.VISIBLE : View.GONE);
			// The listener is replaced on every bind so it deletes the item currently shown, not
			// the row's earlier one.
			holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mMessageDeleteListener != null) {
						mMessageDeleteListener.onMessageDelete(item.id);
					}
				}
			});
			setNumberTextView(holder.userNumberTextView, item.newNumber);
			
		} else {
			holder.systemView.setVisibility(View.VISIBLE);
			holder.userView.setVisibility(View.GONE);
			setNumberTextView(holder.systemNumberTextView, item.newNumber);
		}
		// position is captured here; index 0 opens the system screen, any other index the
		// conversation.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (position == 0) {
					if (mSystemItemClickListener != null) {
						mSystemItemClickListener.onSystemItemClick();
					}
					
				} else {
					if (mUserItemClickListener != null) {
						mUserItemClickListener.onUserItemClick(item);
					}
				}
			}
		});
		
		return convertView;
	}
	
	private void setNumberTextView(TextView textView, int number) {
		String showText = "";
		// Counts above 99 show "···". Zero or less hides the badge with INVISIBLE, so its space is
		// kept.
		if (number > 99) {
			showText = "···";
		} else {
			showText = number + "";
		}
		textView.setText(showText);
		textView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private class Holder {
		public View systemView;
		public View userView;
		public ImageView userImageView;
		public TextView userNameTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public ImageView deleteImageView;
		public TextView userNumberTextView;
		public TextView systemNumberTextView;
	}

}
