/*
 * Unsold tab of the published-activity screen. The first getData sets isMyPublishActivity, and
 * from then on every resume reloads the waiting-to-sell list from mOffset with loading shown.
 */
package com.eltenex.pkuie;

import com.eltenex.pkuie.ui.user.PublishedUnsoldFragment;
import com.eltenex.service.request.RequestFactory;

public class PublishedActivityUnsoldFragment extends PublishedUnsoldFragment {

	@Override
	protected void getData(boolean showLoading) {
		isMyPublishActivity = true;
		httpRequest(RequestFactory.getMyActivityWaitSellList(mOffset, 20), showLoading);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isMyPublishActivity) {
			httpRequest(RequestFactory.getMyActivityWaitSellList(mOffset, 20), true);
		}
	}
}
