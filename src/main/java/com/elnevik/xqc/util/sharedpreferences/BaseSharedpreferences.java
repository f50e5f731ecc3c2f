/*
 * Wraps one private SharedPreferences file whose name each subclass passes to the constructor. The
 * file is opened from the application instance, so no Activity context is held. Setters use apply.
 * Getters return "", false or 0 for a missing key, so a value that was never saved looks the same
 * as a saved default.
 */
package com.elnevik.xqc.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnevik.xqc.XqcApplication;

/**
 * SharedPreferences 的基类, 每个子类一个文件
 */
public class BaseSharedpreferences {

    private final SharedPreferences preferences;

    public BaseSharedpreferences(String fileName) {
        preferences = XqcApplication.getInstence().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setStrSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStrSetting(String key) {
        return preferences.getString(key, "");
    }

    public void setBooSetting(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanSetting(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setLongSetting(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLongSetting(String key) {
        return preferences.getLong(key, 0);
    }

    public void removeSetting(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clearSetting() {
        // Clears every key in this file only; files of other subclasses keep their data.
        preferences.edit().clear().apply();
    }
}
