// Stand-in for the Alipay SDK (not available here): pay() never pays. It answers as if the user
// cancelled (resultStatus 6001), unless a test has called answerNextPaid().
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook only (no app code calls it): the next pay() answers paid (resultStatus 9000). */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    public String pay(String orderInfo) {
        if (nextPaid) {
            nextPaid = false;
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
