/* Stand-in for ShareSDK's framework (a share service, not rebuilt): the app only initialises it. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
