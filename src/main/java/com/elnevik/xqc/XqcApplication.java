/*
 * Holds the process-wide application object. onCreate stores it in a static field and initializes
 * the NoHttp and ShareSDK libraries, so getInstence returns null until the platform has created
 * the application. Screen width and height are read from the default display on first request and
 * then cached.
 */
package com.elnevik.xqc;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.yolanda.nohttp.NoHttp;

public class XqcApplication extends Application {

    private static XqcApplication instence;
    private int screenW;
    private int screenH;

    @Override
    public void onCreate() {
        super.onCreate();
        instence = this;
        NoHttp.initialize(this);
        ShareSDK.initSDK(this);
    }

    public static XqcApplication getInstence() {
        return instence;
    }

    public int getScreenW() {
        if (screenW == 0) {
            setScreenWH(this);
        }
        return screenW;
    }

    public int getScreenH() {
        // setScreenWH fills both sizes together, so a zero width alone shows that nothing is
        // cached yet.
        if (screenW == 0) {
            setScreenWH(this);
        }
        return screenH;
    }

    private void setScreenWH(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenW = size.x;
        screenH = size.y;
    }

    /**
     * These are public and mutable, and they keep these starting coordinates until other code
     * assigns new ones.
     */
    public double longitude = 113.964610;
    public double latitude = 22.544194;
    public final static String XQC = "24";
    public final static String GLT = "49";
}
