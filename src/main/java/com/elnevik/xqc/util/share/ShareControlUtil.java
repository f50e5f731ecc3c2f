package com.elnevik.xqc.util.share;

import android.content.Context;

import com.clou.wuxi.xqc.R;

public class ShareControlUtil {

    /**
     * True only when the app_from string resource is exactly "24" or "49"; every other value gives
     * false.
     */
    public static boolean isShowShare(Context context){
        String app_energy = context.getResources().getString(R.string.app_from);
        if ("24".equals(app_energy)||"49".equals(app_energy)){
            return  true;
        }else{
            return  false;
        }
    }

    /**
     * Narrower than isShowShare: only "24" shows the agreement, so "49" shows share without it.
     */
    public static boolean isShowAgreement(Context context){
        String app_energy = context.getResources().getString(R.string.app_from);
        if ("24".equals(app_energy)){
            return  true;
        }else{
            return  false;
        }
    }
}
