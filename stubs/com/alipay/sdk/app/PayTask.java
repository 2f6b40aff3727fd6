// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt). pay answers "not paid" (6001, the
// user left the payment) unless a test has called answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test hook: makes later pay calls answer paid (resultStatus 9000). */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Answers at once, with no Alipay payment screen or network call.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};result={" + orderInfo + "};memo={}"
                : "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
