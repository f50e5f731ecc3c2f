/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp.rest;

/** Called on the main thread. */
public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
