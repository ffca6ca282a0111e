/*
 * Adapter for a city list grouped by letter and shown in a PinnedHeaderListView. The
 * MySectionIndexer passed in must index the same list the adapter shows. getView uses it to show a
 * header on each group's first row, and the pinned-header callbacks use it to pick the floating
 * header's text and state. As a scroll listener, the adapter asks the list to reposition the
 * floating header for the first visible row.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltenex.lib.view.MySectionIndexer;
import com.eltenex.lib.view.PinnedHeaderListView;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.City;

import java.util.List;

/**
 * 城市列表adapter，按字母分组，组头固定在PinnedHeaderListView顶部。点击城市名回调OnCityItemClickListener。
 */
public class CityListAdapter extends AbsBaseAdapter<City> implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	public interface OnCityItemClickListener {
		public void onCityItemClick(int position, String city);
	}

	private MySectionIndexer mIndexer;
	private OnCityItemClickListener mListener;

	public CityListAdapter(List<City> list, MySectionIndexer indexer, Context context) {
		super(context, list);
		mIndexer = indexer;
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_city, null);
			holder.headerTextView = (TextView) convertView.findViewById(R.id.header_text);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final City item = getItem(position);
		holder.nameTextView.setText(item.name);
		// 每组第一行显示组名
		int section = mIndexer.getSectionForPosition(position);
		if (mIndexer.getPositionForSection(section) == position) {
			holder.headerTextView.setVisibility(View.VISIBLE);
			holder.headerTextView.setText((String) mIndexer.getSections()[section]);
		} else {
			holder.headerTextView.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row reports the position and name of
		// the city it currently shows.
		holder.nameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCityItemClick(position, item.name);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This check lets the adapter be attached as the scroll listener of an ordinary list
		// without a cast failure.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 0 不显示组头，2 本组最后一行（组头被下一组推上去），1 其余。
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// Positions out of range, including every position of an empty list, hide the pinned
		// header.
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// Example: groups start at 0 and 5. Position 4 is in group 0, the next group starts at 5,
		// and 4 equals 5 - 1, so the result is 2. A -1 from the indexer means there is no next
		// group, so every row of the last group returns 1.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		((TextView) header.findViewById(R.id.header_text)).setText((String) mIndexer.getSections()[section]);
	}

	private class Holder {
		public TextView headerTextView;
		public TextView nameTextView;
	}
}
