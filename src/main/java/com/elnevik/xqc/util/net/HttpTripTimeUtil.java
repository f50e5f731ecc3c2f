/*
 * Uploads the stored trip-time JSON with a synchronous NoHttp POST. The stored copy is removed
 * only when the reply's resultCode is "00000". The call blocks, so it must run off the main
 * thread, and an empty or missing store skips the request.
 */
package com.elnevik.xqc.util.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.sharedpreferences.AppMsgSharedpreferences;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 上传车主使用时间, 在子线程中调用
 */
public class HttpTripTimeUtil {

    public void sendTripTime() {
        String json = AppMsgSharedpreferences.getInstance().getTripTimeJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Request<String> request = NoHttp.createStringRequest(HttpDefaultUrl.TRIP_TIME, RequestMethod.POST);
        request.add("tripTime", json);
        // startRequestSync blocks the calling thread until the response or an error arrives.
        Response<String> response = NoHttp.startRequestSync(request);
        try {
            // A non-JSON reply throws into the catch and is logged. A null bean or any other
            // resultCode leaves the JSON stored for a later attempt.
            BaseBean bean = new Gson().fromJson(response.get(), BaseBean.class);
            if (bean != null && "00000".equals(bean.resultCode)) {
                AppMsgSharedpreferences.getInstance().removeSetting(AppMsgSharedpreferences.TRIP_TIME);
            }
        } catch (RuntimeException e) {
            LogUtil.e("xqc_http", "TripTime:" + e.getMessage());
        }
    }
}
