/*
 * Posts one request through NoHttpRequest.postFileOrStringRequest to a Probe endpoint registered
 * on the inherited backend, and checks which callback fires and with what. A success should hand
 * over the raw JSON answer. A server error should pass on the server's exception text. A code
 * listed in DefailtErrorMsg.userError should give that mapped text. An unlisted code should give
 * the generic http_fail string. No active network should give resultCode "-1" with the http_fail_3
 * string.
 */
package com.elnevik.xqc.util.net;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.start.bean.BaseBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoHttpRequestTest extends AppTestBase {

    private String success;
    private BaseBean failure;

    /**
     * Probe echoes the posted "value" as its data when code is "00000" and fails otherwise. The
     * method then blocks in waitFor until either callback has stored its result.
     */
    private void call(String code, String exception) {
        backend.on("Probe", c -> {
            // A Fail makes the backend answer with that code as resultCode and the exception text
            // beside it.
            if (!"00000".equals(code)) {
                throw new Backend.Fail(code, exception);
            }
            return c.param("value");
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoHttpRequest request = new NoHttpRequest();
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", "v1");
        request.postFileOrStringRequest(0, HttpDefaultUrl.BASE_URL + "AppInterface/Probe", params, null,
                request.new HttpResultWithTag(activity) {
                    @Override
                    public void responseSuccess(int requetTag, String result) {
                        success = result;
                    }

                    @Override
                    public void responseFail(int requetTag, BaseBean baseBean) {
                        failure = baseBean;
                    }
                });
        waitFor("an answer", () -> success != null || failure != null);
    }

    @Test
    public void successHandsTheRawAnswer() {
        call("00000", null);
        // The backend wraps the echoed value under "data", so the raw answer must contain
        // "data":"v1". The whole answer is the assertion message.
        assertTrue(success, success.contains("\"data\":\"v1\""));
    }

    @Test
    public void serverErrorHandsTheServerText() {
        call("99999", "桩离线");
        assertEquals("桩离线", failure.errorMsg);
    }

    @Test
    public void knownUserErrorHandsTheMappedText() {
        // The expected text is whatever userError maps 30002 to, not the server's own "wrong
        // code".
        call("30002", "wrong code");
        assertEquals(DefailtErrorMsg.userError.get("30002"), failure.errorMsg);
    }

    @Test
    public void unlistedCodeHandsTheGenericFailureText() {
        // The unlisted code 20001 is expected to survive as resultCode while the server's text is
        // replaced by http_fail.
        call("20001", "unlisted");
        assertEquals("20001", failure.resultCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.clou.wuxi.xqc.R.string.http_fail), failure.errorMsg);
    }

    @Test
    public void offlineHandsTheNoNetworkText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the expected failure is "-1" with http_fail_3, even though Probe
        // is set to succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        call("00000", null);
        assertEquals("-1", failure.resultCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.clou.wuxi.xqc.R.string.http_fail_3), failure.errorMsg);
    }
}
