package com.eltenex.lib.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the behavior of the Widget that is set as Header or Footer of
 * PullToRefresh.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Pass a Drawable to this method to allow the user to customise the drawable
	 * used on this Layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the label displayed when the View can be 'Pulled'.
	 * 
	 * @param pullLabel
	 *            - String to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label displayed when the View is refreshing.
	 * 
	 * @param refreshingLabel
	 *            - String to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label displayed when the user can 'Release' the View.
	 * 
	 * @param releaseLabel
	 *            - String to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Allows you to set the Typeface for all of the TextViews used in this
	 * widget.
	 * 
	 * @param tf
	 *            - Typeface to display
	 */
	public void setTextTypeface(Typeface tf);
	
	/**
	 * Set the label showing the last update time.
	 * 
	 * @param timeLabel
	 *            - String to display
	 */
	public void setLastUpdatedLabel(CharSequence timeLabel);
}
