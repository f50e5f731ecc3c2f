/*
 * Page with a share button that passes three nulls to ShareUtil.oneKeyShare. The back icon and the
 * share button both go through onClick, which switches on the view id.
 */
package com.elnevik.xqc.tab_my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.util.share.ShareUtil;

/**
 * 我的分享: 把应用分享给好友
 */
public class MyShareActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        findViewById(R.id.v_title_back_IV).setOnClickListener(this);
        findViewById(R.id.v_share_BT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_share_BT:
                //标题、内容和链接都用默认的 share_*
                ShareUtil.oneKeyShare(this, null, null, null);
                break;
        }
    }

    /**
     * Starts the page with no extras from any Activity.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyShareActivity.class);
        activity.startActivity(intent);
    }
}
