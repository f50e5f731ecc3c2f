package com.elnevik.xqc.util.dataSave;

import com.elnevik.xqc.util.sharedpreferences.BaseSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

/**
 * Typed store for the SMK_MSG settings group. Every getter and setter goes through the BaseSharedpreferences
 * helpers under the keys below.
 */
public class SmkMsgSF extends BaseSharedpreferences {
    private static SmkMsgSF smkMsgSF;


    /** sharedPreferences 的存储模式 ， 键值 **/
    private static final String UPDATE_TIME = "UPDATE_TIME";
    private static final String PUBLIC_KEY = "PUBLIC_KEY";
    private static final String MAIN_KEY = "MAIN_KEY";
    private static final String MAIN_KEY_CV = "MAIN_KEY_CV";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String SMK_STATUS = "SMK_STATUS";


    /**
     * Passes the group name "SMK_MSG" to BaseSharedpreferences. Changing it separates this store from values
     * saved under the old name.
     */
    SmkMsgSF(){
        super("SMK_MSG");
    }

    public static SmkMsgSF getInstance(){
        // The null check is inside the synchronized block, so concurrent first calls create only
        // one instance.
        synchronized (UserMsgSharedpreferences.class){
            if(smkMsgSF==null){
                smkMsgSF=new SmkMsgSF();
            }
        }
        return smkMsgSF;
    }

    public void saveUpdateTime(long s){
        setLongSetting(UPDATE_TIME, s);
    }

    public void savePublicKey(String s){
        setStrSetting(PUBLIC_KEY,s);
    }

    public void saveMainKey(String s){
        setStrSetting(MAIN_KEY,s);
    }

    public void saveMainKeyCv(String s){
        setStrSetting(MAIN_KEY_CV,s);
    }

    public void saveDeviceId(String s){
        setStrSetting(DEVICE_ID,s);
    }

    public void saveSmkStatus(boolean b){
        setBooSetting(SMK_STATUS,b);
    }

    public long getUpdateTime(){
        return getLongSetting(UPDATE_TIME);
    }

    public String getPublicKey(){
        return getStrSetting(PUBLIC_KEY);
    }

    public String getMainKey(){
        return getStrSetting(MAIN_KEY);
    }

    public String getMainKeyCv(){
        return getStrSetting(MAIN_KEY_CV);
    }

    public String getDeviceId(){
        return getStrSetting(DEVICE_ID);
    }

    public boolean getSmkStatus(){
        return getBooleanSetting(SMK_STATUS);
    }

    /**
     * Clears the whole SMK_MSG group, including the saved update time and status.
     */
    public  void clear(){
        clearSetting();
    }

}
