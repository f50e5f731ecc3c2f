/*
 * Decides from the app_from string resource which sharing features this build shows: both sharing
 * and the agreement are shown for the XQC value, and only sharing for the GLT value.
 */
package com.elnevik.xqc.util.share;

import android.content.Context;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.XqcApplication;

public class ShareControlUtil {

    public static boolean isShowShare(Context context){
        String appFrom = context.getResources().getString(R.string.app_from);
        // The constant is the receiver of equals, so a null resource value yields false instead of
        // throwing.
        if (XqcApplication.XQC.equals(appFrom)||XqcApplication.GLT.equals(appFrom)){
            return  true;
        }else{
            return  false;
        }
    }

    public static boolean isShowAgreement(Context context){
        String appFrom = context.getResources().getString(R.string.app_from);
        if (XqcApplication.XQC.equals(appFrom)){
            return  true;
        }else{
            return  false;
        }
    }
}
