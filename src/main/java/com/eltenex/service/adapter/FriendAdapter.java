/*
 * Shows users in a friend list with an optional accept button, bole or horse badges and
 * alphabetical section headers. Section data comes from an optional MySectionIndexer. When it is
 * absent, no group titles or pinned headers are drawn. Callers change the list in place through
 * the add and bole methods, or replace it through updateListView. Each of these ends in
 * notifyDataSetChanged. The same indexer drives both the inline group titles in getView and the
 * pinned header callbacks used by PinnedHeaderListView while scrolling.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.view.MySectionIndexer;
import com.eltenex.lib.view.PinnedHeaderListView;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends AbsBaseImageAdapter<User> implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Is reset to -1 on each call to getPinnedHeaderState that gets past its early return.
	 */
	private int mLocationPosition = -1;
	/**
	 * Stays null until setOnFriendButtonClickListener is called. Accept taps are ignored while it
	 * is null.
	 */
	private OnFriendButtonClickListener mListener;
	private MySectionIndexer mIndexer;
	private Context context;
	/**
	 * When true, every row shows the accept button, for lists of requests that are still waiting.
	 */
	private boolean mIsWaitSubmit = false;
	Holder holder = null;
	
	public FriendAdapter(Context context, List<User> list, MySectionIndexer indexer) {
		super(context);
		this.context = context;
		mList = list;
		mIndexer = indexer;
	}
	
	public FriendAdapter(Context context, boolean isWaitSubmit) {
		super(context);
		this.context = context;
        mIsWaitSubmit = isWaitSubmit;
	}
	
	public FriendAdapter(Context context, boolean isWaitSubmit, List<User> list) {
		super(context);
		this.context = context;
        mIsWaitSubmit = isWaitSubmit;
		mList = list;
	}

	public void setOnFriendButtonClickListener(OnFriendButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Appends only users whose id is not already in the list, creating the list if it is null.
	 * Users added earlier in the same call count as existing. For example, a list with ids {1,2}
	 * and input {2,3,3} gains a single 3. Null or empty input returns without notifying.
	 */
	public void addUserInfoAndNotify(List<User> userInfos) {

		if (userInfos == null || userInfos.isEmpty()) {
			return;
		} else {
			if (mList == null) {
				mList = new ArrayList<User>();
			}

			for (User user : userInfos) {
				boolean hasExist = false;//列表中是否已有该用户
				for (User preUser : mList) {
					if (user.id == preUser.id) {
						hasExist = true;
						break;
					}
				}
				if (!hasExist) {
					mList.add(user);
				}
			}

			notifyDataSetChanged();
		}
	}
	
	/**
	 * Copies user's bole value onto the entry with the same id and sets bole to 0 on every other
	 * entry. After the call, only the matching user can keep a non-zero value.
	 */
	public void addBoleAndNotify(User user) {
		for (User info : mList) {
			
			if(info.id == user.id){
				
				info.bole = user.bole;
			}else{
				
				info.bole = 0;
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Unlike addBoleAndNotify, only the first entry with a matching id is updated. Other entries
	 * keep their bole values.
	 */
	public void deleteBoleAndNotify(User user) {
		for (User info : mList) {
			
			if(info.id == user.id){
				
				info.bole = user.bole;
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_friend, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.userGenderImageView = (ImageView) convertView.findViewById(R.id.user_gender_img); // 性别
			holder.recommendMeImageView = (ImageView) convertView.findViewById(R.id.recommend_me); // 伯乐或者千里马
			holder.crView = (ImageView) convertView.findViewById(R.id.cr);
			holder.acceptButton = (TextView) convertView.findViewById(R.id.accept_button);
			holder.acceptButton.setTextColor(context.getResources().getColor(R.color.blue_text));
			holder.groupTitle = (TextView) convertView.findViewById(R.id.header_text);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final User item = getItem(position);
		int defaultImgRes = getUserDefaultIconRes(item.gender);
		displayImage(holder.imageView, URL.USER_HEAD_IMAGE_URL.getUrl() + item.headImageUrl, defaultImgRes, defaultImgRes);
		holder.nameTextView.getPaint().setFakeBoldText(true);
		String nameStr = item.name;
		// Names longer than five characters are cut to five and given "...".
		if (nameStr.length() > 5) {
			nameStr = nameStr.substring(0, 5) + "...";
		}
		holder.nameTextView.setText(nameStr);
		if (item.gender == 2) {
			
			holder.userGenderImageView.setVisibility(View.GONE);
			holder.userGenderImageView.setBackgroundResource(R.drawable.ic_user_female);
		} else if (item.gender == 1) {
			
			holder.userGenderImageView.setVisibility(View.GONE);
			holder.userGenderImageView.setBackgroundResource(R.drawable.ic_user_male);
		} else {
			holder.userGenderImageView.setVisibility(View.GONE);
		}
		
		// isHorse is checked before isBole, so a user matching both gets the i_recommend_icon
		// badge.
		if(item.isHorse()){
			
			holder.recommendMeImageView.setVisibility(View.VISIBLE);
			holder.recommendMeImageView.setBackgroundResource(R.drawable.i_recommend_icon);
		}else if(item.isBole()){
			holder.recommendMeImageView.setVisibility(View.VISIBLE);
			holder.recommendMeImageView.setBackgroundResource(R.drawable.recommend_me_icon);
		}else{
			holder.recommendMeImageView.setVisibility(View.GONE);
		}

        if (mIsWaitSubmit) {
            holder.acceptButton.setVisibility(View.VISIBLE);
		} else {
            holder.acceptButton.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that a recycled row reports its current item.
		// It always passes true as isAdd.
		holder.acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onFriendButtonClick(item, true);
				}
			}
		});
		
		User mContent = mList.get(position);
        // The group title appears only on the first row of its section. For example, if section B
        // starts at position 3, row 3 shows "B" and row 4 hides the title. Without an indexer,
        // section is -1 and the title is hidden.
        int section = mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
        if (mIndexer != null && mIndexer.getPositionForSection(section) == position) {
            holder.groupTitle.setText((String) mIndexer.getSections()[section]);
            holder.groupTitle.setVisibility(View.VISIBLE);
        } else {
            holder.groupTitle.setVisibility(View.GONE);
        }

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data is set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Always returns -1. Section positions in this adapter come from mIndexer instead.
	 */
	public int getPositionForSection(int section) {
        return -1;
    }
	
	/**
	 * Takes the first non-space character, upper-cased, and returns it when it is A to Z,
	 * otherwise "#". For example, " bob" gives "B", and a name starting with a digit gives "#".
	 */
	private String getAlpha(String str) {
        String sortKey = str.trim().substring(0, 1).toUpperCase();
        if (sortKey.matches("[A-Z]")) {
            return sortKey;
        } else {
            return "#";
        }
    }
	
	/**
	 * Replaces the list reference held by the adapter and redraws. Later edits to the passed list
	 * affect the adapter directly.
	 */
	public void updateListView(List<User> list) {
        mList = list;
        notifyDataSetChanged();
    }

	private class Holder {
		public ImageView imageView;
		public TextView nameTextView;
		public TextView acceptButton;
		public ImageView crView;
		public ImageView recommendMeImageView;
		public TextView groupTitle;
		public ImageView userGenderImageView;
	}

	public interface OnFriendButtonClickListener {
		public void onFriendButtonClick(User info, boolean isAdd);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 实现此接口只为使用pinnedHeaderListView，
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 实现此接口只为使用pinnedHeaderListView，
	}

	/**
	 * Returns 0 when there is no indexer, when the position is negative, or when the position
	 * equals mLocationPosition. Returns 2 when the position is the last row before the next
	 * section begins, and 1 otherwise. For example, if the next section starts at 3, position 2
	 * yields 2. A -1 from getPositionForSection means there is no next section, which yields 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 实现此接口只为使用pinnedHeaderListView，
		if (mIndexer == null || position < 0 || (mLocationPosition != -1 &&
				mLocationPosition == position)) {
            return 0;
        }
		mLocationPosition = -1;
        int section = mIndexer.getSectionForPosition(position);
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
	}

	/**
	 * Sets the pinned header's text to the title of the section containing position. The header
	 * view must contain a header_text TextView. The alpha argument is not read.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// 实现此接口只为使用pinnedHeaderListView，
		if (mIndexer == null) {
			return;
		}
		String title;
        int section = mIndexer.getSectionForPosition(position);
        title = (String) mIndexer.getSections()[section];
        ((TextView) header.findViewById(R.id.header_text)).setText(title);
	}
	
}
