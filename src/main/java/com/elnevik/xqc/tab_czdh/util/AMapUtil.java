/*
 * Opens navigation to a coordinate. startOnlineNavi uses getInstallInfo to choose between the AMap
 * app's navi URI, which is pinned to that package, and a web route page opened by any browser.
 */
package com.elnevik.xqc.tab_czdh.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.XqcApplication;

public class AMapUtil {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * 导航到目的地：装了高德地图用它的导航，否则打开网页路线
     */
    public static void startOnlineNavi(Context context, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (getInstallInfo(AMAP_PACKAGE)) {
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + context.getString(R.string.app_name)
                    + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
            intent.setPackage(AMAP_PACKAGE);
        } else {
            // The web route takes longitude first and then latitude, the reverse of the app URI's
            // lat and lon parameters.
            intent.setData(Uri.parse("https://uri.amap.com/navigation?to=" + lng + "," + lat + "&mode=car&callnative=0"));
        }
        // Needed because context may be a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否安装了某应用
     */
    public static boolean getInstallInfo(String packageName) {
        try {
            // Throws NameNotFoundException when the package is not installed, which maps to false.
            XqcApplication.getInstence().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
