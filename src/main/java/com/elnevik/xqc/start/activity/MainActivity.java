/*
 * Runs the app's four-tab main screen. Tapping a tab image shows one of four container views and
 * gives that tab its selected drawable, and currentTabID holds the chosen index: 0 czdh, 1 smcd, 2
 * ymy, 3 find. Each tab page hands over its own Handler through a setter. onClick then posts
 * message codes to whichever Handlers are non-null, so the pages can open or close the camera and
 * map or reload their data. Location permission is requested on create, and camera permission on
 * every tap of the smcd tab. Back must be pressed twice within 1500 ms to leave.
 */
package com.elnevik.xqc.start.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_czdh.activity.CzdhFragmentNew;
import com.elnevik.xqc.tab_find.activity.FindFragment;
import com.elnevik.xqc.tab_my.activity.MyFragment;
import com.elnevik.xqc.tab_smcd.activity.SmcdFragment;
import com.elnevik.xqc.util.LoginManager;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

/**
 * Serves as the click listener for all four tab images. The static launchActivity is how other
 * screens open it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 当前fragment下标
     */
    private int currentTabID = 0;
    /**
     * 地图页
     */
    private View v_czdh_RL;
    /**
     * 扫码充电
     */
    private View v_smcd_RL;
    /**
     * 我的
     */
    private View v_my_RL;
    /**
     * 发现
     */
    private View v_find_RL;
    //底部Tab!
    public ImageView v_tab_czdh_IV;
    private ImageView v_tab_smcd_IV;
    private ImageView v_tab_ymy_IV;
    private ImageView v_tab_find_IV;

    private CzdhFragmentNew v_czdh_FM;
    private SmcdFragment v_smcd_FM;
    private MyFragment v_my_FM;
    private FindFragment findFragment;

    private Fragment[] fragments;
    /**
     * Set by onUserLeaveHint when the user leaves through home or recents, and never reset here.
     * Once it is true, every later onResume with the smcd tab selected sends the open-camera
     * message again.
     */
    private boolean isHomeOnClick = false;

    //通知各页面的 handler 消息
    public static final int HANDLER_WHAT_OPEN_CAMARE = 2049;//开启照相
    /**
     * These values go out as the what field of empty messages. Each must stay distinct from the
     * other codes sent to the same Handler.
     */
    public static final int HANDLER_WHAT_CLOSE_FLASH_AND_CAMARE = 2048;//关闭闪光灯和照相
    public static final int HANDLER_WHAT_HIDE_MAP = 2050;//隐藏地图
    public static final int HANDLER_WHAT_OPEN_MAP = 2051;//开启地图
    public static final int HANDLER_WHAT_GET_USER_DETAIL = 2052;//获取用户的详细信息
    public static final int REFRESH_CZDH_DATA = 2053;//刷新地图页数据！
    public static final int HANDLER_WHAT_GET_FIND_DATA = 22054;//刷新发现页面的数据！

    /**
     * Each Handler stays null until its page calls the matching setter. onClick and onResume skip
     * any that are still null, so taps before registration notify nothing.
     */
    private Handler mHandler_smcd;
    private Handler mHandler_czdh;
    private Handler mHandler_find;
    private Handler mHandler_my;


    /**
     * Registers the receiver of HANDLER_WHAT_OPEN_CAMARE and HANDLER_WHAT_CLOSE_FLASH_AND_CAMARE.
     * A later call replaces the earlier Handler.
     */
    public void setHandler_smcd(Handler mHandler_smcd) {
        this.mHandler_smcd = mHandler_smcd;
    }

    /**
     * Registers the receiver of HANDLER_WHAT_HIDE_MAP, HANDLER_WHAT_OPEN_MAP and
     * REFRESH_CZDH_DATA.
     */
    public void setHandler_czdh(Handler mHandler_czdh) {
        this.mHandler_czdh = mHandler_czdh;
    }

    /**
     * Registers the receiver of HANDLER_WHAT_GET_FIND_DATA, which is sent only when the find tab
     * is tapped.
     */
    public void setHandler_find(Handler mHandler_find) {
        this.mHandler_find = mHandler_find;
    }

    /**
     * Registers the receiver of HANDLER_WHAT_GET_USER_DETAIL, which is sent only when the ymy tab
     * is tapped while a user key is stored.
     */
    public void setHandler_my(Handler mHandler_my) {
        this.mHandler_my = mHandler_my;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //权限的申请！
        checkLocationPermission();

        // Must follow setContentView, because every lookup in initView resolves against
        // activity_main. The permission request just before it does not block, since
        // requestPermissions only queues the system dialog.
        initView(savedInstanceState);
    }

    /**
     * resertTabImage later dereferences all eight views looked up here without null checks, so
     * each id must exist in activity_main.
     */
    private void initView(Bundle savedInstanceState) {

        v_tab_czdh_IV = findViewById(R.id.v_tab_czdh_IV);
        v_tab_smcd_IV = findViewById(R.id.v_tab_smcd_IV);
        v_tab_ymy_IV = findViewById(R.id.v_tab_ymy_IV);
        v_tab_find_IV = findViewById(R.id.v_tab_find_IV);

        v_tab_czdh_IV.setOnClickListener(this);
        v_tab_smcd_IV.setOnClickListener(this);
        v_tab_ymy_IV.setOnClickListener(this);
        v_tab_find_IV.setOnClickListener(this);

        // The fragments come from the layout itself, so they are fetched rather than created. Each
        // cast fails if the layout puts a different fragment class under that id.
        v_czdh_FM = (CzdhFragmentNew) getSupportFragmentManager().findFragmentById(R.id.v_czdh_FM);
        v_smcd_FM = (SmcdFragment) getSupportFragmentManager().findFragmentById(R.id.v_smcd_FM);
        v_my_FM = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.v_my_FM);
        v_czdh_RL = findViewById(R.id.v_czdh_RL);
        v_smcd_RL = findViewById(R.id.v_smcd_RL);
        v_my_RL = findViewById(R.id.v_my_RL);
        v_find_RL = findViewById(R.id.v_find_RL);
    }

    /**
     * If either location permission is missing, both are requested in one system dialog under
     * request code 200.
     */
    private void checkLocationPermission() {
        int hasLocationPerssion_InCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int hasLocationPerssion_InFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPerssion_InCoarse != PackageManager.PERMISSION_GRANTED || hasLocationPerssion_InFine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
    }


    /**
     * 检测摄像头权限
     */
    private void insertCameraPerssion() {
        // Runs on every tap of the smcd tab, even when that tab is already selected. If CAMERA is
        // already granted nothing happens; otherwise the system dialog opens with request code
        // 100.
        int hasCameraPerssion = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPerssion != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    /**
     * Request code 100 comes from insertCameraPerssion. Any other code falls through the switch
     * with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                //检测申请权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * The order of steps matters. The login gate runs first, so a blocked smcd tap sends no
     * messages and changes no tab. Next every registered Handler is told about the tap. Only then
     * is the selection updated.
     */
    @Override
    public void onClick(View v) {
        //需要登录的直接拦截
        if (v.getId() == R.id.v_tab_smcd_IV && needLogin()) {
            // When needLogin reports true, the tap is dropped entirely.
            return;
        }
        //这里主要目的是没有调用 或者没有初始化调用 直接执行上述代码发送消息  会导致 空指针的问题！
        if (mHandler_find != null) {
            // The find page is told to load data on every tap of its own tab, including when that
            // tab is already selected.
            if (v.getId() == R.id.v_tab_find_IV) {
                mHandler_find.sendEmptyMessage(HANDLER_WHAT_GET_FIND_DATA);
            }
        }
        if (mHandler_smcd != null) {
            // A tap on any other tab closes the smcd camera and flash, and a tap on its own tab
            // opens them. This runs before the same-tab check below, so tapping the already
            // selected smcd tab sends the open message again.
            if (v.getId() != R.id.v_tab_smcd_IV) {
                mHandler_smcd.sendEmptyMessage(HANDLER_WHAT_CLOSE_FLASH_AND_CAMARE);
            } else {
                mHandler_smcd.sendEmptyMessage(HANDLER_WHAT_OPEN_CAMARE);
            }
        }
        if (mHandler_czdh != null) {
            // The map works the same way: it is hidden for any other tab. On its own tab, open and
            // refresh are queued on the same Handler in that order.
            if (v.getId() != R.id.v_tab_czdh_IV) {
                mHandler_czdh.sendEmptyMessage(HANDLER_WHAT_HIDE_MAP);
            } else {
                mHandler_czdh.sendEmptyMessage(HANDLER_WHAT_OPEN_MAP);
                mHandler_czdh.sendEmptyMessage(REFRESH_CZDH_DATA);
            }
        }
        if (mHandler_my != null) {
            if (v.getId() == R.id.v_tab_ymy_IV) {
                // TextUtils.isEmpty treats null as empty, so a missing user key skips the detail
                // request.
                if (!TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey())) {
                    mHandler_my.sendEmptyMessage(HANDLER_WHAT_GET_USER_DETAIL);
                }
            }
        }

        // Each case returns early when its tab is already selected, so resertTabImage only runs on
        // a real change. Example: tapping find while on the map moves currentTabID from 0 to 3 and
        // redraws; tapping find again returns before the redraw.
        switch (v.getId()) {
            case R.id.v_tab_czdh_IV:
                if (currentTabID != 0) {
                    currentTabID = 0;
                } else {
                    return;
                }
                break;

            case R.id.v_tab_smcd_IV:
                insertCameraPerssion();
                if (currentTabID != 1) {
                    currentTabID = 1;
                } else {
                    return;
                }
                break;

            case R.id.v_tab_find_IV:
                if (currentTabID != 3) {
                    currentTabID = 3;
                } else {
                    return;
                }
                break;

            case R.id.v_tab_ymy_IV:
                // onResume tests for index 2, so this value must stay in step with that check.
                if (currentTabID != 2) {
                    currentTabID = 2;
                } else {
                    return;
                }
                break;
        }
        resertTabImage(currentTabID);
    }

    /**
     * 判断是否需要登录
     *
     * @return
     */
    private boolean needLogin() {
        // Builds a new LoginManager on each call and returns its needToLoginActivity result
        // unchanged.
        return new LoginManager(this).needToLoginActivity();
    }

    /**
     * Every case sets all four tab icons and all four container visibilities. Whatever the
     * previous tab was, only one container ends up visible and only one icon uses its selected
     * drawable. An index outside 0 to 3 changes nothing.
     */
    private void resertTabImage(int newTabID) {
        switch (newTabID) {
            case 0:
                v_tab_czdh_IV.setImageResource(R.drawable.tab_nav_btn_dow);
                v_tab_smcd_IV.setImageResource(R.drawable.tab_cha_btn_nor);
                v_tab_ymy_IV.setImageResource(R.drawable.tab_my_btn_nor);
                v_czdh_RL.setVisibility(View.VISIBLE);
                v_smcd_RL.setVisibility(View.GONE);
                v_my_RL.setVisibility(View.GONE);
                v_tab_find_IV.setImageResource(R.drawable.tab_found_btn_nor);
                v_find_RL.setVisibility(View.GONE);
                break;
            case 1:
                v_tab_czdh_IV.setImageResource(R.drawable.tab_nav_btn_nor);
                v_tab_smcd_IV.setImageResource(R.drawable.tab_cha_btn_dow);
                v_tab_ymy_IV.setImageResource(R.drawable.tab_my_btn_nor);
                v_czdh_RL.setVisibility(View.GONE);
                v_smcd_RL.setVisibility(View.VISIBLE);
                v_my_RL.setVisibility(View.GONE);
                v_tab_find_IV.setImageResource(R.drawable.tab_found_btn_nor);
                v_find_RL.setVisibility(View.GONE);
                break;

            case 2:
                v_tab_czdh_IV.setImageResource(R.drawable.tab_nav_btn_nor);
                v_tab_smcd_IV.setImageResource(R.drawable.tab_cha_btn_nor);
                v_tab_ymy_IV.setImageResource(R.drawable.tab_my_btn_dow);
                v_czdh_RL.setVisibility(View.GONE);
                v_smcd_RL.setVisibility(View.GONE);
                v_my_RL.setVisibility(View.VISIBLE);
                v_tab_find_IV.setImageResource(R.drawable.tab_found_btn_nor);
                v_find_RL.setVisibility(View.GONE);
                break;
            case 3:
                v_tab_find_IV.setImageResource(R.drawable.tab_found_btn_dow);
                v_find_RL.setVisibility(View.VISIBLE);
                v_tab_czdh_IV.setImageResource(R.drawable.tab_nav_btn_nor);
                v_tab_smcd_IV.setImageResource(R.drawable.tab_cha_btn_nor);
                v_tab_ymy_IV.setImageResource(R.drawable.tab_my_btn_nor);
                v_czdh_RL.setVisibility(View.GONE);
                v_smcd_RL.setVisibility(View.GONE);
                v_my_RL.setVisibility(View.GONE);
                break;

        }
    }

    //退出程序控制变量
    private boolean isToExeit = false;

    /**
     * The first back press arms isToExeit, shows a toast and schedules a reset 1500 ms later. A
     * second press inside that window starts the launcher home screen and finishes this activity.
     * Example: presses at 0 ms and 900 ms exit, while presses at 0 ms and 1600 ms only show the
     * toast twice. Returning true consumes the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isToExeit) {
                isToExeit = true;
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(mHomeIntent);
                finish();
            } else {
                isToExeit = true;
                ToastUtil.showToast(this, "再次点击退出");
                // The Handler is created on the UI thread, so the reset runs there and cannot race
                // with onKeyDown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isToExeit = false;
                    }
                }, 1500);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts this activity from the given one with no extras or flags; the caller decides whether
     * to finish itself.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Runs on every return to the foreground, including the first start. At that point
     * currentTabID is 0 and isHomeOnClick is false, so neither branch acts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //未登录时停留在"我的"页面则切回地图页
        if (TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey()) && currentTabID == 2) {
            // performClick runs the full onClick path, Handler messages included, and switches to
            // index 0.
            v_tab_czdh_IV.performClick();
        }
        // After the user has once left through home or recents, coming back with the smcd tab
        // selected sends the open-camera message again.
        if (isHomeOnClick) {
            if (mHandler_smcd != null) {
                if (currentTabID == 1) {
                    mHandler_smcd.sendEmptyMessage(HANDLER_WHAT_OPEN_CAMARE);
                }
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isHomeOnClick = true;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
