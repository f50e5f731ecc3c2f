/* Stand-in for the Alipay SDK's PayTask (pays through the Alipay app, not present here): the payment is never made. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Hands the signed order to the Alipay app and blocks until it returns. There is no Alipay app
     * here, so the payment always ends unpaid, as when the user leaves the cashier: resultStatus 6001,
     * in the raw form the app parses (resultStatus={..};memo={..};result={..}). Must not run on the
     * main thread.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not run on the main thread");
        }
        return "resultStatus={6001};memo={支付未完成，用户中途取消};result={}";
    }
}
