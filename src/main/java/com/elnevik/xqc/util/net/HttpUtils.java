/*
 * Holds shared integer flags and broadcast action strings, plus a connectivity check that also
 * tells the user when no network is active.
 */
package com.elnevik.xqc.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.util.ToastUtil;

public class HttpUtils {
    public static final int LOOP_QUERY_CHARGE_INFO_URL_FLAG = 9000;
    public static final int ZFB_SDK_PAY_FLAG = 15000;
    public static final int SCAN_CODE_QUERY_REQUEST_URL_FLAG = 6000;
    public static final int STOP_CHARGE_URL_FLAG = 8000;
    public static final int QUERY_BILL_PAY_DETAIL_URL_FLAG = 10000;
    public static final int PAY_RECORD_URL_FLAG = 24000;
    public static final int BROADCAST_RECEIVER_FLAG_A = 2000;
    public static final String BROADCAST_RECEVIER_ACTION_A = "broadcast_recevier_ACTION_A";
    public static final int BROADCAST_RECEIVER_FLAG = 1000;
    /**
     * Broadcast actions are matched by exact string, so senders and receivers should both use
     * these constants rather than retyped copies.
     */
    public static final String BROADCAST_RECEVIER_ACTION = "broadcast_recevier_ACTION";
    public static final String BROADCAST_RECEVIER_ACTION_B = "broadcast_recevier_ACTION_B";
    public static final String BROADCAST_RECEVIER_ACTION_C = "broadcast_recevier_ACTION_C";


    /**
     * 检测网络是否可用
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as false, so it stays false when an active network exists but is not connected;
        // that case returns without a toast. Only a missing active network shows the net_error_msg
        // toast.
        boolean netState = false;
        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            netState = networkinfo.isConnected();
        } else {
            ToastUtil.showToast(context, context.getString(R.string.net_error_msg));
        }
        return netState;
    }


}
