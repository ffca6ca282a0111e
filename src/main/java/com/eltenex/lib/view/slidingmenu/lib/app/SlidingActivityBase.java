/*
 * Declares what an activity must offer to drive a sliding menu: setting the view shown behind the
 * content, and showing the content, the primary or secondary menu, or toggling between them.
 */
package com.eltenex.lib.view.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.eltenex.lib.view.slidingmenu.lib.SlidingMenu;

/**
 * Interface for an Activity that utilizes a {@link SlidingMenu}
 *
 */
public interface SlidingActivityBase {
	public SlidingMenu getSlidingMenu();
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	public void setBehindContentView(View view);
	public void setBehindContentView(int layoutResID);
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void toggle();
	public void setSlidingActionBarEnabled(boolean enabled);
}
