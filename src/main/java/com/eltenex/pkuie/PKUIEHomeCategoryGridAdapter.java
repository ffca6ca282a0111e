/*
 * Feeds a home-screen grid with six fixed market categories, each with a name, an icon and its own
 * background selector. Cell size is computed once from the session's screen width so that three
 * cells and four gaps fill a row. Each recycled cell is resized and restyled in getView.
 */
package com.eltenex.pkuie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.service.adapter.AbsBaseImageAdapter;

public class PKUIEHomeCategoryGridAdapter extends AbsBaseImageAdapter<PKUIECategory> {
	private int[] mBgResIds = null;
	private int mItemWidth = 0;
	private int mItemHeight = 0;

	public PKUIEHomeCategoryGridAdapter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// name resource id
		int[] nameResIds = new int[] {
				R.string.pkuie_market_parttime, R.string.pkuie_market_teach,
				R.string.pkuie_market_design, R.string.pkuie_market_life, R.string.pkuie_market_medical,
				R.string.pkuie_market_more
		};
		// icon resource id
		int[] iconResIds = new int[] {
				R.drawable.pkuie_market_parttime_icon, R.drawable.pkuie_market_teach_icon,
				R.drawable.pkuie_market_design_icon, R.drawable.pkuie_market_life_icon,
				R.drawable.pkuie_market_social_icon, R.drawable.pkuie_market_more_icon
		};
		// Names and icons are parallel arrays, where index i of each forms one category, so both
		// must keep the same length and order.
		for (int i = 0; i < nameResIds.length; i++) {
			mList.add(new PKUIECategory(context.getString(nameResIds[i]), iconResIds[i]));
		}
		mBgResIds = new int[] {
						R.drawable.home_category_bg_first_selector,
						R.drawable.home_category_bg_second_selector,
						R.drawable.home_category_bg_third_selector,
						R.drawable.home_category_bg_fourth_selector,
						R.drawable.home_category_bg_fifth_selector,
						R.drawable.home_category_bg_sixth_selector
		};
		// Screen width minus four gaps of five_dp, split in three: a 1080 px screen with 15 px
		// gaps gives (1080 - 60) / 3 = 340 px, and a height of (int)(340 * 0.73) = 248 px.
		mItemWidth = (getSession().mScreenWidth - mContext
				.getResources().getDimensionPixelSize(R.dimen.five_dp) * 4) / 3;
		mItemHeight = (int) (mItemWidth * 0.73);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.griditem_home_category, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));
		// The modulo keeps the index below getCount(), which must not exceed the six backgrounds;
		// with six items each cell gets its own background.
		convertView.setBackgroundResource(mBgResIds[position % getCount()]);
		PKUIECategory category = getItem(position);
		holder.textView.setText(category.name);
		holder.imageView.setImageResource(category.icon);
		return convertView;
	}
	
	private class Holder {
		public ImageView imageView;
		public TextView textView;
	}
}
