/*
 * Thin wrapper over android.util.Log at error, info and debug levels. Each level has a
 * one-argument form that uses the tag XQC and a two-argument form that takes a tag. Every call is
 * gated by the static isShowLog switch, and null messages are dropped instead of being passed to
 * Log.
 */
package com.elnevik.xqc.util;

import android.util.Log;

public class LogUtil {

    private static boolean isShowLog = true;

    private static String DEFAULT_LOG_KEY = "XQC";

    public static void e(String msg) {
        if (isShowLog) {
            e(DEFAULT_LOG_KEY, msg);
        }
    }

    public static void i(String msg) {
        if (isShowLog) {
            i(DEFAULT_LOG_KEY, msg);
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            d(DEFAULT_LOG_KEY, msg);
        }
    }

    public static void e(String key, String msg) {
        if (isShowLog&&msg!=null) {
            Log.e(key, msg);
        }
    }

    public static void i(String key, String msg) {
        if (isShowLog&&msg!=null) {
            Log.i(key, msg);
        }
    }

    public static void d(String key, String msg) {
        if (isShowLog&&msg!=null) {
            Log.d(key, msg);
        }
    }

}
