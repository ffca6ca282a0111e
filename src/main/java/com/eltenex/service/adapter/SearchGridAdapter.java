/*
 * Fills a grid with the around-sort string-array entries followed by the given category names. The
 * first cells are styled as coloured around items and the rest as bordered category items.
 * Backgrounds and text colours are resolved once in the constructor and applied per cell in
 * getView.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;

import java.util.Arrays;
import java.util.List;

public class SearchGridAdapter extends AbsBaseAdapter<String> {

	private int[] mAroundItemBgResIds = null;
	private int mCategoryItemBgResId;
	private int mAroundTextColor;
	private int mCategoryTextColor;

	public SearchGridAdapter(Context context, List<String> categoryNames) {
		super(context);

		// Order matters: the array entries come first so that the low positions, which getView
		// styles as around items, hold them.
		mList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.around_sort_array)));
		mList.addAll(categoryNames);

		// One background selector per leading cell; the array's length is the cut-off position
		// that getView compares against.
		mAroundItemBgResIds = new int[] {
				R.drawable.search_grid_item_blue_bg_selector,
				R.drawable.search_grid_item_purple_bg_selector,
				R.drawable.search_grid_item_green_bg_selector
		};

		mCategoryItemBgResId = R.drawable.grey_corners_border_bg_selector;

		mAroundTextColor = context.getResources().getColor(R.color.white);
		mCategoryTextColor = context.getResources().getColor(R.color.black_title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.listitem_search_grid, null);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.text);
			// Cells are inflated with no parent, so explicit grid layout params give each cell
			// full width and the fixed dimension height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					mContext.getResources().getDimensionPixelSize(R.dimen.search_grid_item_height));
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// Only positions below 3 (the number of around backgrounds) get white text and a
		// coloured background. For example, position 1 uses the purple selector and position 3
		// the grey border. A recycled cell is styled again for its new position.
		if (position < mAroundItemBgResIds.length) {
			holder.nameTextView.setTextColor(mAroundTextColor);
			convertView.setBackgroundResource(mAroundItemBgResIds[position % mAroundItemBgResIds.length]);
		} else {
			holder.nameTextView.setTextColor(mCategoryTextColor);
			convertView.setBackgroundResource(mCategoryItemBgResId);
		}

		holder.nameTextView.setText(getItem(position));
		return convertView;
	}

	private class Holder {
		public TextView nameTextView;
	}
}
