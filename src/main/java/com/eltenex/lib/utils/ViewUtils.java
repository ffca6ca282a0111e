/*
 * Small View helpers that pair the enabled state with the opposite selected state, and wrap the
 * three visibility values.
 */
package com.eltenex.lib.utils;

import android.view.View;

public class ViewUtils {

	public static void setViewEnabled(View view, boolean enabled) {
		if (enabled) {
			enableView(view);
		} else {
			disableView(view);
		}
	}

	public static void enableView(View view) {
		view.setEnabled(true);
		view.setSelected(false);
	}

	public static void disableView(View view) {
		view.setEnabled(false);
		// Disabled views are marked selected, so a selector can style them by that state.
		view.setSelected(true);
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view) {
		// INVISIBLE keeps the view's layout space, unlike goneView.
		view.setVisibility(View.INVISIBLE);
	}

	public static void goneView(View view) {
		view.setVisibility(View.GONE);
	}

	public static boolean isShow(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

}
