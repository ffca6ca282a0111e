/*
 * Shows a full-width bottom dialog holding a grid of share targets, which BottomShareAdapter
 * builds from parallel image and text resource arrays. Tapping a grid cell passes that cell's text
 * resource id to the listener, if one is set, and then always dismisses; the cancel view and
 * touches outside only dismiss. The grid is built in onCreate from the constructor's fields.
 */
package com.eltenex.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eltenex.lib.adapter.BottomShareAdapter;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.library.R;

public class BottomShareView extends Dialog {
	
	public interface OnBottomShareItemClickListener{
		public void onBottomShareItemClick(int textResId);
	}
	
	private Context mContext;
	/**
	 * Parallel with mImageResIds: the same index describes one cell, and the click handler indexes
	 * this array by grid position.
	 */
	private int[] mTextResIds = new int[0];
	private int[] mImageResIds = new int[0];
	private OnBottomShareItemClickListener mListener;

	public BottomShareView(Context context) {
		super(context);
		this.mContext = context;
	}

	public BottomShareView(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected BottomShareView(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	public BottomShareView(Context context,int[] imageResIds,int[] textResIds, OnBottomShareItemClickListener listener) {
		super(context,R.style.no_title_dialog);
		this.mContext = context;
		// Both arrays go to the adapter as given.
		this.mImageResIds = imageResIds;
		this.mTextResIds = textResIds;
		this.mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.bottom_share_content, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		BottomShareAdapter adapter = new BottomShareAdapter(mContext, mImageResIds, mTextResIds);
		gridView.setAdapter(adapter);
		// The text resource id at the tapped position identifies the target. mTextResIds must
		// therefore cover every position the adapter produces.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is optional here, and the dialog still closes without one.
				if (mListener != null) {
					mListener.onBottomShareItemClick(mTextResIds[position]);
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Full screen width, with height wrapping the grid and the cancel view.
		setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		// Anchored at the bottom, with the activity dimmed behind it and the window_anim animation
		// style.
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);   
		window.setWindowAnimations(R.style.window_anim); // 添加动画
	}
}
