/*
 * Stores the signed-in user's id, phone, key, detail text and one boolean flag in the APP_USER
 * preference file. Each value sits under its own key and is reached through a single lazily
 * created instance. Each getter returns whatever the base class reads for its key. The matching
 * save overwrites the value, so keys never build up history.
 */
package com.elnevik.xqc.util.sharedpreferences;

public class UserMsgSharedpreferences extends BaseSharedpreferences {

    private static final String SHARE_FILE_NAME = "APP_USER";
    private static final String USER_DETAIL = "USER_DETAIL";
    private static final String USER_KEY = "USER_KEY";
    private static final String USER_ID = "USER_ID";
    private static final String USER_PHONE = "USER_PHONE";
    private static final String USER_IS_QUERY_NO_STOP_CD = "USER_IS_QUERY_NO_STOP_CD";

    private UserMsgSharedpreferences() {
        super(SHARE_FILE_NAME);
    }

    private static UserMsgSharedpreferences userSP = null;

    /**
     * Same pattern as the app store: the first check is made without locking, and the instance is
     * built under the class lock.
     */
    public static UserMsgSharedpreferences getInstance() {
        if (userSP == null) {
            synchronized (UserMsgSharedpreferences.class) {
                if (userSP == null) {
                    userSP = new UserMsgSharedpreferences();
                }
            }
        }
        return userSP;
    }

    public void saveUserIsQueryNostopCD(boolean isQuery) {
        setBooSetting(USER_IS_QUERY_NO_STOP_CD, isQuery);
    }

    public boolean getUserIsQueryNostopCD() {
        return getBooleanSetting(USER_IS_QUERY_NO_STOP_CD);
    }

    public void saveUserId(String userId) {
        setStrSetting(USER_ID, userId);
    }

    public void saveUserPhone(String userPhone) {
        setStrSetting(USER_PHONE, userPhone);
    }

    public void saveUserKey(String userKey) {
        setStrSetting(USER_KEY, userKey);
    }

    /**
     * The detail is stored as an opaque string. Callers serialize and parse it themselves.
     */
    public void saveUserDetail(String userDetail) {
        setStrSetting(USER_DETAIL, userDetail);
    }

    public String getUserId() {
        return getStrSetting(USER_ID);
    }

    public String getUserPhone() {
        return getStrSetting(USER_PHONE);
    }

    public String getUserKey() {
        return getStrSetting(USER_KEY);
    }

    public String getUserDetail() {
        return getStrSetting(USER_DETAIL);
    }

    @Override
    public void removeSetting(String key) {
        super.removeSetting(key);
    }

    /**
     * Removes every user key in one call, for example to forget the stored id, phone and key
     * together.
     */
    @Override
    public void clearSetting() {
        super.clearSetting();
    }
}
