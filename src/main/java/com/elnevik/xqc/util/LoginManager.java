/*
 * Treats the user as logged out when the stored user key is null or empty. needToLoginActivity
 * then opens LogVerCodeActivity and returns true; when a key is present it returns false and does
 * nothing.
 */
package com.elnevik.xqc.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnevik.xqc.start.activity.LogVerCodeActivity;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

public class LoginManager {

    private Context mContext;

    public LoginManager(Context mContext){
        this.mContext = mContext;
    }

    public void toLoginActivity(){
        LogVerCodeActivity.launchActivity(mContext);
    }

    public boolean needLogin(){
        return  TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey());
    }

    public boolean needToLoginActivity(){
        if (needLogin()){
            toLoginActivity();
            return true;
        }
        return  false;
    }

}
