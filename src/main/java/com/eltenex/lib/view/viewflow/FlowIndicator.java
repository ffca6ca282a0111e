package com.eltenex.lib.view.viewflow;

// an indicator which displays the current view in a ViewFlow
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * or you can register an .OnScrollListener on your ListView and forward
	 * that call o this indicator. On some View types (e.g. ListView) this can
	 * be more reliable, garanting that this Indicator is just informed about
	 * change after setting the new content.
	 * 
	 * @param l
	 * @param t
	 * @param oldl
	 * @param oldt
	 */
	public void onScrolled(int l, int t, int oldl, int oldt);

	/**
	 * you could prepare your indicator here setting the count and coloring the
	 * first view or something like that
	 */
	public void setViewFlow(ViewFlow view);
}
