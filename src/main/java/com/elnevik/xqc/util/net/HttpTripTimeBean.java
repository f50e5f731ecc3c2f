/*
 * Records the timing of one server call. os is fixed to "A" and net is read from the device when
 * the object is built. The three time strings start as null and are left for callers to fill.
 * Because the class is Serializable, an instance can be passed between components as is.
 */
package com.elnevik.xqc.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elnevik.xqc.XqcApplication;

import java.io.Serializable;

/**
 * 车主使用时间bean
 */

public class HttpTripTimeBean implements Serializable {

    public String os = "A";    //  平台(A:安卓,I:ios)
    public String net;    //    网络类型(W:wifi;G:运营商提供的网络;其他:无)
    public String funName;//    接口名
    public String sendTime;//    请求时间，精确到毫秒
    public String receiveTime;//    响应时间，精确到毫秒
    public String endTime;//    界面完成时间，精确到毫秒

    public HttpTripTimeBean() {
        // Read once here, so net reflects the connection at construction time, not when the times
        // are set; this also requires the application instance to exist already.
        this.net = getNetType();
    }

    private String getNetType() {
        String netType = "";
        ConnectivityManager mConnectivity = (ConnectivityManager) XqcApplication.getInstence()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mTelephony = (TelephonyManager) XqcApplication.getInstence()
                .getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null) {
            netType = "";
        } else {
            int nType = info.getType();
            int nSubType = info.getSubtype();
            // A mobile connection counts as "G" only when it is not roaming. Wi-Fi gives "W";
            // roaming, any other connection type, and no active network all give an empty string.
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "W";
            } else if (nType == ConnectivityManager.TYPE_MOBILE
                    && !mTelephony.isNetworkRoaming()) {
                netType = "G";
            } else {
                netType = "";
            }
        }
        return netType;
    }
}
