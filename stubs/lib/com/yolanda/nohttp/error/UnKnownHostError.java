/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {
    public UnKnownHostError(String message) {
        super(message);
    }
}
