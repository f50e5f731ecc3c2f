/*
 * Keeps the current charging state (a flag, the charging order number and the charger's code) in
 * one preferences file through a single lazily built instance. Each save and get pair writes or
 * reads one key through the base class, so the values outlive the process and stay until they are
 * overwritten or cleared.
 */
package com.elnevik.xqc.util.sharedpreferences;

/**
 * 当前充电状态: 是否在充电, 充电订单号, 枪口二维码
 */
public class UserCdStateSharedpreferences extends BaseSharedpreferences {

    private static final String SHARE_FILE_NAME = "APP_USER_CD_STATE";
    private static final String IS_CZ_ING = "IS_CZ_ING";
    private static final String BILL_NUM = "BILL_NUM";
    private static final String DEVICE_CODE = "DEVICE_CODE";

    private UserCdStateSharedpreferences() {
        super(SHARE_FILE_NAME);
    }

    private static UserCdStateSharedpreferences cdStateSP = null;

    /**
     * The second null check runs inside the class lock, so two threads that both saw null cannot
     * each build an instance.
     */
    public static UserCdStateSharedpreferences getInstance() {
        if (cdStateSP == null) {
            synchronized (UserCdStateSharedpreferences.class) {
                if (cdStateSP == null) {
                    cdStateSP = new UserCdStateSharedpreferences();
                }
            }
        }
        return cdStateSP;
    }

    public void saveIsCzIng(boolean isCzIng) {
        setBooSetting(IS_CZ_ING, isCzIng);
    }

    public boolean getIsCzIng() {
        return getBooleanSetting(IS_CZ_ING);
    }

    public void saveBillNum(String billNum) {
        setStrSetting(BILL_NUM, billNum);
    }

    public String getBillNum() {
        return getStrSetting(BILL_NUM);
    }

    public void saveDeviceCode(String deviceCode) {
        setStrSetting(DEVICE_CODE, deviceCode);
    }

    public String getDeviceCode() {
        return getStrSetting(DEVICE_CODE);
    }
}
