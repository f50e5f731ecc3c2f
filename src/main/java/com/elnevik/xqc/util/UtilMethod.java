/*
 * Static helpers for hiding the keyboard, converting dp to pixels, formatting millisecond times,
 * looking up drawables by name and splitting a charging duration into hours and minutes.
 */
package com.elnevik.xqc.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共的工具方法
 */
public class UtilMethod {

    private static final String DATA_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 毫秒值转为时间格式
     */
    public static String longToDataTime(String millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            // Non-numeric input is returned unchanged, so text that is already formatted passes
            // through.
            return millis;
        }
    }

    /**
     * 根据名字取 drawable 的资源id
     */
    public static int getResID(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 充电时长的小时部分 (时间格式 yyyy-MM-dd HH:mm:ss)
     */
    public static String getHourTime(String dataTime, String startTime) {
        // Both the hour and minute parts come from the same minute count: 135 minutes gives hours
        // "2" and minutes "15".
        return String.valueOf(getMinutes(dataTime, startTime) / 60);
    }

    /**
     * 充电时长的分钟部分
     */
    public static String getMinuteTime(String dataTime, String startTime) {
        return String.valueOf(getMinutes(dataTime, startTime) % 60);
    }

    private static long getMinutes(String dataTime, String startTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATA_TIME_PATTERN, Locale.CHINA);
            // The difference is in whole minutes, truncated: 10:00:00 to 10:02:59 is 179000 ms,
            // which gives 2. A negative gap becomes 0, and a null or unparsable time also gives 0.
            long minutes = (format.parse(dataTime).getTime() - format.parse(startTime).getTime()) / 60000;
            return Math.max(minutes, 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
