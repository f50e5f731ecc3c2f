/*
 * Wraps a NoHttp request queue that sends POST requests and turns each outcome into a call on a
 * HttpResultWithTag callback. postFileOrStringRequest first checks connectivity, then builds the
 * URL with the app and login parameters, adds a version header and the parameters, and queues the
 * request. Its listener shows and hides the given dialog and sorts each response by resultCode.
 * handerResponseFail maps non-success codes to failures, to relogin handling, or to messages from
 * DefailtErrorMsg. Each instance owns its queue and remembers the last dialog, which cancelRequest
 * uses.
 */
package com.elnevik.xqc.util.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.start.activity.LogVerCodeActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.CustomDialog;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 使用NoHttp封装请求
 */

public class NoHttpRequest {
    /**
     * One queue per instance, so cancelRequest stops only the requests sent through this object.
     */
    private RequestQueue queueRequest = NoHttp.newRequestQueue();
    /**
     * Holds only the dialog from the most recent post; earlier dialogs are not tracked, so
     * cancelRequest cannot dismiss them.
     */
    private Dialog currentDialog;

    public NoHttpRequest() {

    }

    public void cancelRequest() {
        queueRequest.cancelAll();
        // The check skips requests that had no dialog and dialogs that are already closed.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog.onWindowFocusChanged(true);
        }
    }

    /**
     * @param requetTag     接口的标识
     * @param url           请求地址
     * @param params        请求参数
     * @param dialog        加载等待
     * @param httpResult    回掉 {@link HttpResultWithTag}
     */
    public void postFileOrStringRequest(final int requetTag, final String url,
                                        final HashMap<String, Object> params, final Dialog dialog,
                                        final HttpResultWithTag httpResult) {
        // With no connected network, the callback fails at once with code "-1" and http_fail_3. No
        // dialog is shown and currentDialog is left unchanged.
        if (!isNetworkAvailable(XqcApplication.getInstence())) {
            httpResult.responseFail(requetTag, new BaseBean("-1", "",
                    XqcApplication.getInstence().getString(R.string.http_fail_3)));

        } else {
            if (dialog != null) {
                // Back cannot close the dialog while the request runs; it closes on success,
                // failure, finish or cancelRequest.
                dialog.setCancelable(false);
            }
            this.currentDialog = dialog;

            String lastUrl = addUrlCommonParams(url);
            final Request<String> request = NoHttp.createStringRequest(lastUrl,
                    RequestMethod.POST);
            // Both limits are 60 * 1000 = 60000 ms: one minute to connect and one minute to read.
            request.setConnectTimeout(60 * 1000);
            request.setReadTimeout(60 * 1000);

            try {
                PackageManager manager = XqcApplication.getInstence().getPackageManager();
                PackageInfo info = manager.getPackageInfo(XqcApplication.getInstence().getPackageName(), 0);
                String versionName = info.versionName;
                // The header value is "A/" followed by the version name, e.g. "A/1.3". If the
                // package lookup fails, the header is left off and the request still goes out.
                request.addHeader("versionName", "A/" + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            LogUtil.i("xqc_http", "接口路径:" + url);
            if (params != null && params.size() > 0) {
                // Logs the whole map, including values the loop below skips.
                LogUtil.i("xqc_http", "接口参数:" + params.toString());

                Iterator<Map.Entry<String, Object>> entries = params.entrySet()
                        .iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Only String, Integer and File values are sent. A null value or any other
                    // type, such as Long or Boolean, is dropped without notice. Files are added as
                    // binary parts.
                    if (value instanceof String) {
                        request.add(key, (String) value);
                    }
                    if (value instanceof Integer) {
                        request.add(key, ((Integer) value).intValue());
                    }
                    if (value instanceof File) {
                        BasicBinary binary = new FileBinary(((File) value));
                        request.add(key, binary);
                    }
                }
            }
            // The what value given to NoHttp is always 0, so every callback below uses the
            // captured requetTag instead of what.
            queueRequest.add(0, request, new OnResponseListener<String>() {

                @Override
                public void onStart(int what) {
                    // The dialog appears when NoHttp starts the request, not when it is queued.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                        dialog.onWindowFocusChanged(true);
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.onWindowFocusChanged(true);
                    }

                    final String res = response.get();
                    LogUtil.i("xqc_http", "接口返回:" + res);
                    // An empty or null body fails with "-1" and http_fail_1 and is not parsed.
                    if (!TextUtils.isEmpty(res)) {
                        BaseBean bean;
                        try {
                            // The body is parsed into BaseBean only to read resultCode. On success
                            // the raw string, not the bean, goes to responseSuccess so the caller
                            // can parse its own type. A JSON syntax error fails with "-1" and
                            // http_fail_0.
                            bean = new Gson().fromJson(res, BaseBean.class);
                        } catch (JsonSyntaxException e) {
                            LogUtil.e(e.getMessage());
                            httpResult.responseFail(requetTag, new BaseBean("-1", "",
                                    XqcApplication.getInstence().getString(R.string.http_fail_0)));
                            return;
                        }

                        // "00000" is the only success code; any other value, including a missing
                        // code, goes to handerResponseFail.
                        if ("00000".equals(bean.resultCode)) {
                            httpResult.responseSuccess(requetTag, res);

                        } else {
                            handerResponseFail(httpResult, requetTag, bean);
                        }
                    } else {
                        httpResult.responseFail(requetTag, new BaseBean("-1", "",
                                XqcApplication.getInstence().getString(R.string.http_fail_1)));
                    }
                }

                @Override
                public void onFailed(int what, String url, Object tag,
                                     Exception exception, int responseCode, long networkMillis) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.onWindowFocusChanged(true);
                    }

                    // The first matching error type picks the message, and any other exception
                    // gets the generic http_fail text; the callback always receives resultCode
                    // "-1".
                    String errorStr = null;
                    if (exception instanceof NetworkError) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_please_check_network);
                    } else if (exception instanceof TimeoutError) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_timeout);
                    } else if (exception instanceof UnKnownHostError) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_not_found_server);
                    } else if (exception instanceof URLError) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_url_error);
                    } else if (exception instanceof NotFoundCacheError) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_not_found_cache);
                    } else if (exception instanceof ProtocolException) {
                        errorStr = XqcApplication.getInstence().getString(R.string.error_system_unsupport_method);
                    } else {
                        errorStr = XqcApplication.getInstence().getString(R.string.http_fail);
                    }
                    LogUtil.e("xqc_http", "接口返回:" + exception.getMessage());

                    httpResult.responseFail(requetTag, new BaseBean("-1", "",
                            errorStr));
                }

                @Override
                public void onFinish(int what) {
                    // onFinish follows either outcome; the isShowing check skips the dismiss
                    // already done in onSucceed or onFailed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.onWindowFocusChanged(true);
                    }
                }
            });
        }
    }

    /**
     * 添加通用请求参数
     *
     * @param url 请求地址
     */
    private String addUrlCommonParams(String url) {
        // Example: with stored user id "123" and key "abc", a URL ending in GetConsInfo becomes
        // GetConsInfo?appFrom=<app_from>&consId=123&key=abc. Without a user id, only appFrom is
        // added. Values are appended as they are, without URL encoding, and the key is added even
        // when it is empty.
        String lastUrl = url+"?appFrom="+XqcApplication.getInstence().getString(R.string.app_from);
        // 添加客户ID,和token
        String userID = UserMsgSharedpreferences.getInstance().getUserId();
        String userKey = UserMsgSharedpreferences.getInstance().getUserKey();
        if (!TextUtils.isEmpty(userID)) {
            lastUrl += "&consId=" + userID + "&key=" + userKey;
        }
        return lastUrl;
    }

    /**
     * 正常访问接口返回值处理
     */
    private void handerResponseFail(HttpResultWithTag httpResult,
                                    int requetTag, BaseBean bean) {
        // Logged before any branch, so the relogin codes are logged too.
        LogUtil.e("xqc_http", bean.resultCode + ":" + bean.exception);
        String errorMsg = XqcApplication.getInstence().getString(R.string.http_fail);
        // 99999 carries its own server text: a non-empty bean.exception fills both message
        // arguments; otherwise the generic http_fail text does.
        if ("99999".equals(bean.resultCode)) {
            if (TextUtils.isEmpty(bean.exception)) {
                httpResult.responseFail(requetTag, new BaseBean(
                        bean.resultCode, errorMsg, errorMsg));
            } else {
                httpResult.responseFail(requetTag, new BaseBean(
                        bean.resultCode, bean.exception, bean.exception));
            }

        } else {
            // For 10001 and 10002, the relogin hooks run and responseFail is not called, so
            // callers get no failure callback for these codes.
            if ("10001".equals(bean.resultCode)) {
                httpResult.otherLoginToLogin();
            } else if ("10002".equals(bean.resultCode)) {
                httpResult.loginTimeOutToLogin();
            } else if (!TextUtils.isEmpty(DefailtErrorMsg.appError
                    .get(bean.resultCode))) {
                // For codes listed in appError, e.g. 10004, the mapped text serves only as a
                // presence check; the generic http_fail text is what gets reported.
                httpResult.responseFail(requetTag, new BaseBean(
                        bean.resultCode, errorMsg, errorMsg));
            } else if (!TextUtils.isEmpty(DefailtErrorMsg.userError
                    .get(bean.resultCode))) {
                // A userError code sends its mapped text in both slots; e.g. "40009" gives
                // BaseBean("40009", text, text) with the top-up-your-wallet message.
                httpResult.responseFail(requetTag, new BaseBean(
                        bean.resultCode, DefailtErrorMsg.userError
                        .get(bean.resultCode),
                        DefailtErrorMsg.userError.get(bean.resultCode)));
            } else {
                // A code found in neither map falls back to the generic http_fail text.
                httpResult.responseFail(requetTag, new BaseBean(
                        bean.resultCode, errorMsg, errorMsg));
            }
        }
    }

    /**
     * Post请求 或者 get请求 的回掉
     */
    public abstract class HttpResultWithTag {

        /**
         * HttpResultWithTag is a non-static inner class, so an instance needs an enclosing
         * NoHttpRequest, e.g. request.new HttpResultWithTag(activity) {...}. The activity is read
         * only by the two relogin hooks.
         */
        private Activity activity;

        public HttpResultWithTag(Activity activity) {
            this.activity = activity;
        }

        /**
         * 请求成功的回掉
         */
        public abstract void responseSuccess(int requetTag, String result);

        /**
         * 访问接口返回的BaseBean
         */
        public abstract void responseFail(int requetTag, BaseBean baseBean);

        public void otherLoginToLogin() {
            // With a null activity, this hook does nothing.
            if (activity != null) {
                CustomDialog.loginOutDialog(activity);
            }
        }

        /**
         * 登陆信息过期 踢出登陆状态
         */
        public void loginTimeOutToLogin() {
            // Requires a non-null activity, unlike otherLoginToLogin; it shows the timeout toast
            // and then opens LogVerCodeActivity through launchActivityAndNoBack.
            ToastUtil.showToast(activity, activity.getString(R.string.toast_login_time_out));

            LogVerCodeActivity.launchActivityAndNoBack(activity);
        }
    }

    /**
     * 检测网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network reports isConnected() and its state is
        // CONNECTED. Unlike HttpUtils.checkNetwork, it shows no toast and leaves the message to
        // the caller's responseFail.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

}
