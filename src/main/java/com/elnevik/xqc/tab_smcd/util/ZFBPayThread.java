/*
 * Background thread that runs the blocking Alipay PayTask with the signed order string. It posts
 * the raw result to the given Handler as a Message with what = ZFB_SDK_PAY_FLAG, and receivers
 * such as the order detail screen parse it with ZFBPayResult. Create and start a new thread for
 * each payment.
 */
package com.elnevik.xqc.tab_smcd.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.elnevik.xqc.util.net.HttpUtils;

/**
 * 支付宝支付线程: 调起支付宝支付(耗时, 不能在主线程), 把原始结果发给handler(what = ZFB_SDK_PAY_FLAG)
 */
public class ZFBPayThread extends Thread {

    private Activity activity;
    private Handler handler;
    private String payInfo;

    public ZFBPayThread(Activity activity, Handler handler, String payInfo) {
        this.activity = activity;
        this.handler = handler;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        // pay blocks until the user finishes or leaves the Alipay flow. true asks the SDK to show
        // its loading UI.
        String result = payTask.pay(payInfo, true);

        Message msg = new Message();
        msg.what = HttpUtils.ZFB_SDK_PAY_FLAG;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
