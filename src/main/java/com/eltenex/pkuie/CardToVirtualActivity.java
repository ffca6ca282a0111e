/*
 * Submits a card number and password as a gold recharge request and, when the result reports
 * success, shows the credited amount and opens the category service list screen. It fills in the
 * CardBaseActivity overrides for the title, the two input hints, the request call and the success
 * handler.
 */
package com.eltenex.pkuie;

import android.content.Intent;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

/**
 * 充值虚拟币
 * 
 */
public class CardToVirtualActivity extends CardBaseActivity {

	@Override
	protected int getTitleResId() {
		return R.string.card_to_gold_title;
	}

	@Override
	protected int[] getEditHintResId() {
		return new int[]{R.string.card_recharge_number_hint,
				R.string.card_recharge_password_hint};
	}

	@Override
	protected void requestCard(String number, String password) {
		httpRequest(RequestFactory.goldRecharge(number, password), R.string.request_rechargeing);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GOLD_RECHARGE:
			CardRechargeResult cardRechargeResult = (CardRechargeResult) data;
			// On a failed result nothing is shown here, and this screen stays open.
			if(cardRechargeResult.isSuccess())
			{
				UIUtils.showToast(R.string.card_recharge_success, cardRechargeResult.money);
				Intent intent = new Intent(this, CategoryServiceListActivity.class);
				// Both the parent id and the type id passed to the list are 3.
				intent.putExtra("extra.category.parent.id", 3);
				intent.putExtra("extra.category.name", getString(R.string.course_category_2));
				intent.putExtra("extra.category.type.id", 3);
				startActivity(intent);
				// Finishing removes this form from the back stack, so Back does not return to it
				// after a recharge.
				finish();
			}
			break;

		// Successful responses for any other URL are ignored.
		default:
			break;
		}
	}

}
