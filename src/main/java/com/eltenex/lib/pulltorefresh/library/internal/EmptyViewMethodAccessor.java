package com.eltenex.lib.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple Interface to allow {@link PullToRefreshBase} to set the empty View on
 * it's Internal Views.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls through to the {@link ListView#setEmptyView(android.view.View)}
	 * 
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);
	
	/**
	 * Calls directly to the implemented View's setEmptyView().
	 * 
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);

}
