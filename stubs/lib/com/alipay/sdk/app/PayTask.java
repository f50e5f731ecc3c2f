/* Stand-in for the Alipay SDK's PayTask (pays through the Alipay app, not present here): the payment is never made. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hands the signed order to the Alipay app and blocks until it returns. There is no Alipay app
     * here, so the payment always ends unpaid, as when the user leaves the cashier: resultStatus 6001.
     * An empty order answers 4000 (order data wrong). Must not run on the main thread.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not run on the main thread");
        }
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            return result("4000", "订单信息错误", "");
        }
        return result("6001", "支付未完成，用户中途取消", "");
    }

    /** The raw answer the app parses: resultStatus={..};memo={..};result={..}. */
    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
