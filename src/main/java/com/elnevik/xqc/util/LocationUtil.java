/*
 * Keeps the last city, province, latitude and longitude as strings in the private
 * SharedPreferences file APP_LOCATION. Each public getter and saver maps to one key through get
 * and save, which open the file on every call. A key that was never saved reads as an empty
 * string. Coordinates are stored as text, so callers must parse them themselves.
 */
package com.elnevik.xqc.util;

import android.content.Context;

/**
 * 缓存最近一次定位或选择的城市、省份和经纬度
 */
public class LocationUtil {

    private static final String FILE_NAME = "APP_LOCATION";
    private static final String CITY = "CITY";
    private static final String PROVINCE = "PROVINCE";
    private static final String LAT = "LAT";
    private static final String LON = "LON";

    public static String getCity(Context context) {
        return get(context, CITY);
    }

    public static String getProvince(Context context) {
        return get(context, PROVINCE);
    }

    public static String getLat(Context context) {
        return get(context, LAT);
    }

    public static String getLon(Context context) {
        return get(context, LON);
    }

    public static void saveCity(Context context, String city) {
        save(context, CITY, city);
    }

    public static void saveProvince(Context context, String province) {
        save(context, PROVINCE, province);
    }

    public static void saveCurrentLat(Context context, String lat) {
        save(context, LAT, lat);
    }

    public static void saveCurrentLon(Context context, String lon) {
        save(context, LON, lon);
    }

    private static String get(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    private static void save(Context context, String key, String value) {
        // apply writes to disk asynchronously; a get right after still returns the new value from
        // memory.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
