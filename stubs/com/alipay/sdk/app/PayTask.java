// Stand-in for the Alipay client SDK's payment flow (not served by any registry).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order in Alipay. There is no Alipay here, so no payment is ever made: every order ends at once
 * as not paid, cancelled (resultStatus 6001), and the order string is not touched.
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers e.g. {@code resultStatus={6001};memo={payment not completed};result={}}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return AlipayResult.text(AlipayResult.map(AlipayResult.STATUS_USER_CANCEL, "payment not completed", ""));
    }
}
