/*
 * Starts navigation to the lat and lng given to launchActivity and closes at once; it never sets a
 * layout.
 */
package com.elnevik.xqc.tab_czdh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.tab_czdh.util.AMapUtil;

/**
 * 导航：把目的地交给导航应用后关闭
 */
public class NavigationActivity extends BaseActivity {

    public static void launchActivity(Activity activity, String lat, String lng) {
        Intent intent = new Intent(activity, NavigationActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coordinates stay strings and go into the navigation URI unchanged.
        AMapUtil.startOnlineNavi(this, getIntent().getStringExtra("lat"), getIntent().getStringExtra("lng"));
        finish();
    }
}
