package com.eltenex.lib.view.gestureview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可手势操作的图片控件，{@link Animation}在其上运行
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
