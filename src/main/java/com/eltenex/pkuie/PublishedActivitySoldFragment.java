/*
 * Sold tab of the published-activity screen, loading sold activities twenty at a time from
 * mOffset.
 */
package com.eltenex.pkuie;

import com.eltenex.pkuie.ui.user.PublishedSoldFragment;
import com.eltenex.service.request.RequestFactory;

public class PublishedActivitySoldFragment extends PublishedSoldFragment {
	
	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyActivitySoldList(mOffset, 20), showLoading);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
