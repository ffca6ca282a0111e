/*
 * Recharges an account with a consumption card. The base activity collects a card number and
 * password and passes them to requestCard, which sends a card-recharge request. The reply arrives
 * in onHttpSuccess, which shows the credited money and closes the screen.
 */
package com.eltenex.pkuie;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

/**
 * 消费卡充值
 */
public class CardToRechargeActivity extends CardBaseActivity {
    @Override
    protected int getTitleResId() {
        return R.string.card_to_recharge_title;
    }

    @Override
    protected int[] getEditHintResId() {
        // The number hint comes first and the password hint second, the same order as
        // requestCard's parameters.
        return new int[]{
                R.string.card_recharge_number_hint,
                R.string.card_recharge_password_hint
        };
    }

    @Override
    protected void requestCard(String number, String password) {
        httpRequest(RequestFactory.cardRecharge(number, password), R.string.request_rechargeing);
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
            case CARD_RECHARGE:
                // The cast relies on CARD_RECHARGE replies carrying a CardRechargeResult.
                CardRechargeResult result = (CardRechargeResult) data;
                // When the result is not a success, no toast is shown and the activity stays open,
                // so the user can retry.
                if (result.isSuccess()) {
                    UIUtils.showToast(R.string.card_recharge_success, result.money);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
