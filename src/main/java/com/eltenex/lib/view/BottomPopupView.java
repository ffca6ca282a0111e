/*
 * Shows a full-width sheet at the bottom of the screen with one tappable row per string resource
 * in textResIds, followed by a separate cancel row. Tapping an option row passes viewId and that
 * row's resource id to the listener and then dismisses; the cancel row and touches outside only
 * dismiss. All rows are built in onCreate from the constructor's fields, so the array, viewId and
 * listener must be passed in through the constructor before the dialog is shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.library.R;

public class BottomPopupView extends Dialog {
	
	public interface OnBottomViewItemClickListener{
		public void onBottomViewItemClick(int voiceViewId, int selectId);
	}
	
	private Context context;
	/**
	 * Starts as an empty array, so a dialog made with one of the first three constructors shows
	 * only the cancel row.
	 */
	private int[] textResIds = new int[0];
	private OnBottomViewItemClickListener listener;
	/**
	 * Passed back unchanged as the first argument of the callback, so one listener can tell
	 * several popups apart; it is -1 when the three-argument constructor is used.
	 */
	private int viewId;

	public BottomPopupView(Context context) {
		super(context);
		this.context = context;
	}

	public BottomPopupView(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected BottomPopupView(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public BottomPopupView(Context context,int[] textResIds, OnBottomViewItemClickListener listener) {
		// Delegates with -1 as viewId.
		this(context, textResIds, -1, listener);
	}
	
	public BottomPopupView(Context context,int[] textResIds,int viewId, OnBottomViewItemClickListener listener) {
		super(context,R.style.no_title_dialog);
		this.context = context;
		this.textResIds = textResIds;
		this.viewId = viewId;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.bottom_view_content, null);
		LinearLayout topView = (LinearLayout) view.findViewById(R.id.top);
		LinearLayout bottomView = (LinearLayout) view.findViewById(R.id.bottom);
		// Divider size: full width and a height of 1 raw pixel, not 1 dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
		
		for (int i = 0; i < textResIds.length; i++) {
			final TextView textView = (TextView) inflater.inflate(R.layout.bottom_view_item, null);
			View dividerView = inflater.inflate(R.layout.bottom_view_divider,null);
			// The string resource id also becomes the view id, and the click handler reads it back
			// with getId() to report which option was chosen; equal ids in the array would be
			// indistinguishable.
			textView.setId(textResIds[i]);
			textView.setText(textResIds[i]);
			textView.setTextColor(context.getResources().getColor(R.color.blue_text));
			
			int resId;
			// The corner shape depends on the row's position. With a single item, one fully
			// rounded selector is used. With three items, index 0 gets the top selector, index 1
			// the middle one and index 2 the bottom one.
			if(textResIds.length == 1){//只有一个item的情况
				resId = R.drawable.dialog_bottom_item_corners_selector;
			}else {
				if(i == 0){//顶部项目
					resId = R.drawable.dialog_bottom_item_corners_top_selector;
				}else if(i == textResIds.length - 1){//底部项目
					resId = R.drawable.dialog_bottom_item_corners_bottom_selector;
				}else {//中间项目
					resId = R.drawable.dialog_bottom_item_corners_middle_selector;
				}
			}
			textView.setBackgroundResource(resId);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is notified before dismissing, so it still runs while the
					// dialog is showing.
					listener.onBottomViewItemClick(viewId,textView.getId());
					dismiss();
				}
			});
			topView.addView(textView);
			// Dividers go only between rows: three items get two dividers and nothing after the
			// last row.
			if (i != textResIds.length - 1) {
				topView.addView(dividerView,params);
			}
		}
		// The cancel row sits in its own container below the options, always uses the fully
		// rounded background, and does not call the listener.
		final TextView textView = (TextView) inflater.inflate(R.layout.bottom_view_item, null);
		textView.setText(R.string.cancel);
		textView.setTextColor(context.getResources().getColor(R.color.blue_text));
		textView.setBackgroundResource(R.drawable.dialog_bottom_item_corners_selector);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bottomView.addView(textView);
		
		// The content is sized to the full screen width reported by DeviceUtils, and its height
		// wraps the rows.
		setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);   
		window.setWindowAnimations(R.style.window_anim); // 添加动画
	}
}
