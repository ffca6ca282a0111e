/*
 * Waiting-for-buyer-payment tab of the published-activity screen, requesting that list twenty
 * items at a time starting at mOffset.
 */
package com.eltenex.pkuie;

import com.eltenex.pkuie.ui.user.PublishedWaitBuyerPayFragment;
import com.eltenex.service.request.RequestFactory;

public class PublishedActivityWaitBuyerPayFragment extends PublishedWaitBuyerPayFragment {
	
	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyActivityWaitBuyerPayList(mOffset, 20), showLoading);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
