/*
 * Redeems a course card: the base screen collects a card number and password using the hints
 * supplied here, requestCard sends them as a course-recharge request, and the HTTP callbacks then
 * either open the course list with the wait-comment flag on success or toast the server's error
 * message.
 */
package com.eltenex.pkuie;

import android.content.Intent;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.service.bean.CardRechargeResult;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class CardToCourseActivity extends CardBaseActivity {

    @Override
    protected int getTitleResId() {
        return R.string.card_to_course_title;
    }

    @Override
    protected int[] getEditHintResId() {
        return new int[] { R.string.card_course_number_hint, R.string.card_course_password_hint };
    }

    @Override
    protected void requestCard(String cardNumber, String cardPassword) {
        httpRequest(RequestFactory.rechargeCourseByCard(cardNumber, cardPassword),
                R.string.request_rechargeing);
    }

    @Override
    protected void onHttpSuccess(URL url, Object value) {
        switch (url) {
        case RECHARGE_COURSE_BY_CARD:
            CardRechargeResult rechargeResult = (CardRechargeResult) value;
            // A result that is not a success shows nothing; only success toasts, opens the course
            // list and closes this screen.
            if (rechargeResult.isSuccess()) {
                UIUtils.showToast(R.string.card_course_success);
                Intent intent = new Intent(this, MyCourseActivity.class);
                intent.putExtra("extra.selected.wait.comment", true);
                startActivity(intent);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onHttpError(URL url, String code, String message) {
        UIUtils.showToast(message);
    }

}
