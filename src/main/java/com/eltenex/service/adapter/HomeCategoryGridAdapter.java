/*
 * Lays out home-screen category tiles in a grid, sized as a third of the screen width, with a
 * final "more" tile after the real categories. `addDataAndNotify` keeps one shared placeholder
 * `Category` at the end of `mList`. `getView` recognises that last slot by its position, not by
 * its content. Both constructors must compute the tile size before any view is bound. Backgrounds
 * rotate through six selectors by position, and remote icons load through the inherited
 * `displayImage`.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.URL;

import java.util.List;

public class HomeCategoryGridAdapter extends AbsBaseImageAdapter<Category> {

	/**
	 * Identity marker for the trailing "more" slot; it is compared with `==`, so one instance must
	 * live for the adapter's lifetime.
	 */
	private Category mMoreCategory = null;
	private int[] mBgResIds = null;
	private int mItemWidth = 0;
	private int mItemHeight = 0;

	public HomeCategoryGridAdapter(Context context) {
		super(context);
		init();
		mMoreCategory = new Category();

		// Four gaps of `five_dp` pixels are subtracted and the rest is split three ways; with a
		// 1080 px screen and a 15 px gap, (1080 - 60) / 3 = 340 wide, and 0.73 * 340 gives 248
		// high.
		mItemWidth = (getSession().mScreenWidth - 4 * mContext.getResources()
				.getDimensionPixelSize(R.dimen.five_dp)) / 3;
		mItemHeight = (int) (0.73 * mItemWidth);
	}

	public HomeCategoryGridAdapter(Context context, List<Category> data) {
		super(context, data);
		init();
		mMoreCategory = new Category();

		mItemWidth = (getSession().mScreenWidth - 4 * mContext.getResources()
				.getDimensionPixelSize(R.dimen.five_dp)) / 3;
		mItemHeight = (int) (0.73 * mItemWidth);
	}

	private void init() {
		mBgResIds = new int[] {
				R.drawable.home_category_bg_first_selector,
				R.drawable.home_category_bg_second_selector,
				R.drawable.home_category_bg_third_selector,
				R.drawable.home_category_bg_fourth_selector,
				R.drawable.home_category_bg_fifth_selector,
				R.drawable.home_category_bg_sixth_selector,
				};
	}
	
	@Override
	public void addDataAndNotify(List<Category> l) {
		// The old placeholder is dropped first so repeated batches never leave more than one
		// "more" tile in the middle of the list.
		if (!mList.isEmpty() && mList.get(mList.size() - 1) == mMoreCategory) {
			mList.remove(mList.size() - 1);
		}
		mList.addAll(l);
		// The placeholder is moved to the end after each batch; getView shows the last position as the
		// "more" tile whatever entry sits there.
		mList.add(mMoreCategory);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.griditem_home_category,
					null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		convertView
				.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
						mItemHeight));
		// Backgrounds cycle through the six selectors by position; position 7 gives 7 % 6 = 1, the
		// second selector.
		convertView.setBackgroundResource(mBgResIds[position % mBgResIds.length]);
		final Category item = getItem(position);

		// The last position is always drawn as the "more" tile, so this branch never reads the
		// entry sitting there.
		if (position == getCount() - 1) {
			holder.imageView.setImageResource(R.drawable.home_category_more_icon);
			holder.textView.setText(R.string.more_category);
		} else {
			displayImage(holder.imageView, URL.NEW_IMAGE_URL.getUrl()
					+ item.imageUrl, R.drawable.ic_launcher,
					R.drawable.ic_launcher);
			holder.textView.setText(item.name);
		}
		
		// The icon is resized against the tile on every bind: 340 / 4 = 85 wide and 248 * 53 / 100
		// = 131 high, multiplying before the integer divide.
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		imgParams.width = mItemWidth/4;
		imgParams.height = mItemHeight * 53/100;
		
		return convertView;
	}

	private class Holder {
		public ImageView imageView;
		public TextView textView;
	}

}
