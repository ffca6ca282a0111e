/*
 * Supplies grid cells for a list of categories, followed by one extra "more" entry that
 * addDataAndNotify appends. Cell size is computed once, in the constructor, from the session's
 * screen width. Each cell takes one of six background drawables in turn by position, and holders
 * cache the icon and label views for reuse.
 */
package com.eltenex.pkuie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.service.adapter.AbsBaseImageAdapter;
import com.eltenex.service.bean.Category;
import com.eltenex.service.request.URL;

import java.util.List;

public class MarketCategoryGridAdapter extends AbsBaseImageAdapter<Category> {
	private Category mMoreCategory = null;
	private int[] mBgResIds = null;

	private int mItemWidth = 0;
	private int mItemHeight = 0;

	/** 请使用 {@link MarketCategoryGridAdapter#addDataAndNotify(List)} */
	public MarketCategoryGridAdapter(Context context) {
		super(context);
		init();
		mMoreCategory = new Category();

		// Three columns with four five_dp gaps: a 1080 px screen with 15 px gaps gives (1080 - 60)
		// / 3 = 340 px wide and (int)(340 * 0.73) = 248 px tall.
		mItemWidth = (getSession().mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.five_dp) * 4) / 3;
		mItemHeight = (int) (mItemWidth * 0.73);
	}

	public MarketCategoryGridAdapter(Context context, List<Category> datas) {
		super(context, datas);
		init();
		mMoreCategory = new Category();
		mItemWidth = (getSession().mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.five_dp) * 4) / 3;
		mItemHeight = (int) (mItemWidth * 0.73);
	}

	private void init() {
		mBgResIds = new int[] { R.drawable.home_category_bg_first_selector, R.drawable.home_category_bg_second_selector,
				R.drawable.home_category_bg_third_selector, R.drawable.home_category_bg_fourth_selector, R.drawable.home_category_bg_fifth_selector,
				R.drawable.home_category_bg_sixth_selector, };
	}
	@Override
	public void addDataAndNotify(List<Category> categorys) {
		// Each call appends one sentinel after the given items; starting from an empty list, two
		// calls with 3 items each give 8 entries, with the sentinel at positions 3 and 7.
		mList.addAll(categorys);
		mList.add(mMoreCategory);// 更多分类
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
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
		// Backgrounds repeat every six cells: position 7 uses index 7 % 6 = 1, the second
		// selector.
		convertView.setBackgroundResource(mBgResIds[position % mBgResIds.length]);

		Category item = getItem(position);
		// Only the appended "more" entry is drawn as "more".
		if (item == mMoreCategory) {
			holder.imageView.setImageResource(R.drawable.home_category_more_icon);
			holder.textView.setText(R.string.more_category);
		} else {
			displayImage(holder.imageView, URL.IMAGE_URL.getUrl() + item.imageUrl, R.drawable.ic_launcher, R.drawable.ic_launcher);
			holder.textView.setText(item.name);
		}

		// 处理图片显示
		RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		// The icon is a quarter of the cell width and 53% of its height: a 340 x 248 cell gives 85
		// px wide and 248 * 53 / 100 = 131 px tall.
		ivParams.width = mItemWidth / 4;
		ivParams.height = (mItemHeight * 53) / 100;

		return convertView;
	}

	private class Holder {
		public ImageView imageView;
		public TextView textView;
	}
}
