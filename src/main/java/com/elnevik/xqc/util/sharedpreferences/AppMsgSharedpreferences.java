/*
 * Keeps app-wide data in the APP_MSG preference file through one lazily created instance. The data
 * includes a growing history of trip-time records stored as one JSON array under TRIP_TIME.
 */
package com.elnevik.xqc.util.sharedpreferences;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnevik.xqc.util.net.HttpTripTimeBean;

import java.util.ArrayList;

public class AppMsgSharedpreferences extends BaseSharedpreferences {

    private static final String SHARE_FILE_NAME = "APP_MSG";
    public static final String TRIP_TIME = "TRIP_TIME";

    private AppMsgSharedpreferences() {
        super(SHARE_FILE_NAME);
    }

    private static AppMsgSharedpreferences appSP = null;

    /**
     * The instance is created at most once, under the class lock, and the first null check avoids
     * locking after that.
     */
    public static AppMsgSharedpreferences getInstance() {
        if (appSP == null) {
            synchronized (AppMsgSharedpreferences.class) {
                if (appSP == null) {
                    appSP = new AppMsgSharedpreferences();
                }
            }
        }
        return appSP;
    }

    /**
     * Each call is a read-append-write. The stored array is parsed, the new bean is added at the
     * end, and the whole list is written back. Empty or missing JSON starts a fresh list, so the
     * first save yields a one-element array.
     */
    public void saveTripTime(HttpTripTimeBean tripTimeBean) {
        String json = getTripTimeJson();
        ArrayList<HttpTripTimeBean> list;
        if(TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            list = new Gson().fromJson(getTripTimeJson(), new TypeToken<ArrayList<HttpTripTimeBean>>() {}.getType());
        }
        list.add(tripTimeBean);
        setStrSetting(TRIP_TIME, new Gson().toJson(list));
    }

    public String getTripTimeJson() {
        return getStrSetting(TRIP_TIME);
    }

    @Override
    public void removeSetting(String key) {
        super.removeSetting(key);
    }

    /**
     * Clears the whole APP_MSG file, trip history included.
     */
    @Override
    public void clearSetting() {
        super.clearSetting();
    }
}
