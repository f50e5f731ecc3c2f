/*
 * Static helpers for short or custom-length toasts, for sending the user to the login screen with
 * a please-login toast, and for finishing the current activity after broadcasting
 * HttpUtils.BROADCAST_RECEVIER_ACTION_B.
 */
package com.elnevik.xqc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.LogVerCodeActivity;
import com.elnevik.xqc.util.net.HttpUtils;

public class ToastUtil {

    public static void showToast(Context context,String msg){
        showToast(context,msg,Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context,String msg,int showLongState){
        // showLongState goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context,msg,showLongState).show();
    }

    public static void startLoginActivity(Activity activity){
        showToast(activity,activity.getString(R.string.please_login));
        LogVerCodeActivity.launchActivityAndNoBack(activity);
    }

    /**
     * 发送广播关闭其他的页面
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        Intent intent = new Intent(HttpUtils.BROADCAST_RECEVIER_ACTION_B);
        activity.sendBroadcast(intent);
        activity.finish();
    }

}
