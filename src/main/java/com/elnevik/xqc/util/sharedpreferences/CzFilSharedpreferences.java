/*
 * Singleton store for the charging-station filter, kept as one JSON string in the APP_CZ_FIL file.
 * getInstance creates the instance lazily under a class lock. An empty string from getCzFilJson
 * means no filter was saved.
 */
package com.elnevik.xqc.util.sharedpreferences;

/**
 * 充电站筛选条件，保存为Json
 */
public class CzFilSharedpreferences extends BaseSharedpreferences {

    private static final String SHARE_FILE_NAME = "APP_CZ_FIL";
    private static final String CZ_FIL_JSON = "CZ_FIL_JSON";

    private CzFilSharedpreferences() {
        super(SHARE_FILE_NAME);
    }

    private static CzFilSharedpreferences czFilSP = null;

    public static CzFilSharedpreferences getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (czFilSP == null) {
            synchronized (CzFilSharedpreferences.class) {
                if (czFilSP == null) {
                    czFilSP = new CzFilSharedpreferences();
                }
            }
        }
        return czFilSP;
    }

    public void saveCzFilJson(String czFilJson) {
        setStrSetting(CZ_FIL_JSON, czFilJson);
    }

    public String getCzFilJson() {
        return getStrSetting(CZ_FIL_JSON);
    }
}
