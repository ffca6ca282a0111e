/*
 * A RelativeLayout that has only the two standard constructors and no behaviour of its own, so its
 * children follow plain RelativeLayout rules.
 */
package com.eltenex.lib.view.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单容器，见{@link com.eltenex.lib.view.slidingmenu.lib.app.SlidingActivityBase}
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
