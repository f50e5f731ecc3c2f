/*
 * Lets the user choose how a scanned charging gun should charge (by energy, by time, by money, or
 * a default amount) and then runs the server steps that start the session. Three slide-in panels
 * each confirm one value, set flag and blank the other two summaries. The start button fetches the
 * wallet (tag 3), whose reply calls executeCD; that validates the choice and posts the condition
 * check (tag 2), whose reply weighs the balance against the returned charge money and posts the
 * start request (tag 0). Every reply lands in resultTag, keyed by its integer tag, and a
 * successful start or a back press broadcasts and finishes.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.activity.myWallet.MyWalletActivity;
import com.elnevik.xqc.tab_my.bean.MyOrderListBean;
import com.elnevik.xqc.tab_smcd.bean.GetWalletBean;
import com.elnevik.xqc.tab_smcd.bean.ScanCodeStartBean;
import com.elnevik.xqc.tab_smcd.bean.StartChargeBean;
import com.elnevik.xqc.tab_smcd.bean.TestChargeConditionResultBean;
import com.elnevik.xqc.tab_smcd.dialog.DialogCz;
import com.elnevik.xqc.tab_smcd.dialog.DialogCzOrCd;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.CustomDialog;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.view.ViewAnimationListener;

import java.util.ArrayList;
import java.util.HashMap;

//充电设置
public class CDSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CDSettingActivity.class.getSimpleName();
    /**
     * Raw scan result, sent as qrCode in every request body and shown in the gun number label;
     * filled from the intent before initView reads it.
     */
    private String smResult = "";
    /**
     * Mode set by the last panel confirm: electric_check_btn sets 1 and check_btn sets 3, each
     * only with non-empty input, while time_check_btn always sets 2. It stays 0 when no panel was
     * confirmed, which makes executeCD use defaultMoney.
     */
    private int flag = 0;
    /**
     * Must stay declared above resultTag: field initializers run in text order, and resultTag is
     * built with noHttpRequest.new, which needs this instance to exist already.
     */
    private NoHttpRequest noHttpRequest = new NoHttpRequest();
    private Button check_btn, time_check_btn, electric_check_btn;
    private View sidebar_BG, time_sidebar_BG, electric_sidebar_BG;
    private View sidebar_SV, time_sidebar_SV, electric_sidebar_SV;
    private TextView money_tv;
    private TextView item_money_tv, item_time_tv, item_electric_tv;

    private EditText input_money_et;
    /**
     * Hour and minute text from the time panel. Empty input is stored as "0" so executeCD can
     * parse both, e.g. "1" and "" become 60 minutes.
     */
    private String hour = "0";
    private String minute = "0";
    private EditText hour_et, minute_et, electric_et;
    private TextView hour_tv, minute_tv, electric_tv;
    /**
     * Amount sent with chargeType "3" when no mode was confirmed (flag 0).
     */
    private String defaultMoney = "300";
    private SeekBar moneySeekBar;
    private TextView device_type_tv, device_state_tv;
    /**
     * Notice dialog for result code 40003. It is kept so showInfoDialog can reuse it, and its OK
     * button sets it back to null after closing it.
     */
    private Dialog dialog = null;
    private RelativeLayout time_layout, electric_quantity_lay, money_layout;
    private View time_sidebar_view, electric_sidebar_view;
    private View money_sidebar_view;
    /**
     * Unfinished orders from the tag 1 reply; only the first element decides where the user goes
     * next.
     */
    private ArrayList<MyOrderListBean.MyOrderListItemBean> listData = new ArrayList<>();
    /**
     * Its pileType and gunStatus fill the header, and its qrCodeType decides whether ll_czsz is
     * shown.
     */
    private ScanCodeStartBean.ScanCodeStartBeanData scBeanData;
    /**
     * Stays true until check_btn is pressed and is reset in onDestroy. While it is true, an amount
     * charge that the balance cannot fully cover is started with the balance minus 1 instead of
     * showing a dialog.
     */
    private boolean isLjcd = true;
    /**
     * Last trimmed text from the money panel confirm. It may be "" when the box was cleared after
     * an earlier confirm, and executeCD rejects that with a toast.
     */
    private String inputMoney;
    /**
     * Last trimmed text from the electric panel confirm; like inputMoney it can become "" while
     * flag is still 1.
     */
    private String inputElectric;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_setting);
        // getIntentData calls findViewById, so it must follow setContentView, and it must run
        // before initView, which reads smResult and scBeanData.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // The extra keys match the ones launchActivity writes, and scBeanData is read without a
        // null check, so this screen should be opened through launchActivity.
        scBeanData= (ScanCodeStartBean.ScanCodeStartBeanData) getIntent().getSerializableExtra("scBeanDto");
        smResult = getIntent().getStringExtra("smResult");
        //当qrCodeType=0时，显示出充值设置，否则没有充值设置模块
        if(scBeanData.qrCodeType.equals("0")){
            findViewById(R.id.ll_czsz).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_czsz).setVisibility(View.GONE);
        }
    }

    /**
     * Puts the two extras that getIntentData reads back under "smResult" and "scBeanDto". The bean
     * goes through the Serializable overload of putExtra and is read back with
     * getSerializableExtra.
     */
    public static void launchActivity(Activity activity, String smResult, ScanCodeStartBean.ScanCodeStartBeanData data) {
        Intent intent = new Intent(activity, CDSettingActivity.class);
        intent.putExtra("smResult", smResult);
        intent.putExtra("scBeanDto", data);
        activity.startActivity(intent);
    }

    /**
     * Binds the views, routes every click target to onClick, and attaches the text watchers that
     * mirror each input box into its preview label.
     */
    private void initView() {
        device_type_tv = findViewById(R.id.device_type_tv);
        device_state_tv = findViewById(R.id.device_state_tv);
        findViewById(R.id.confirm_bt).setOnClickListener(this);
        findViewById(R.id.v_back_IV).setOnClickListener(this);

        electric_quantity_lay = (RelativeLayout) findViewById(R.id.electric_quantity_lay);
        electric_quantity_lay.setOnClickListener(this);

        time_layout = (RelativeLayout) findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        money_layout = (RelativeLayout) findViewById(R.id.money_layout);
        money_layout.setOnClickListener(this);
        money_sidebar_view = findViewById(R.id.money_sidebar_view);
        sidebar_BG = findViewById(R.id.sidebar_BG);
        sidebar_BG.setOnClickListener(this);
        sidebar_SV = findViewById(R.id.sidebar_SV);
        input_money_et = (EditText) findViewById(R.id.input_money_et);
        money_tv = (TextView) findViewById(R.id.money_tv);
        check_btn = (Button) findViewById(R.id.check_btn);
        check_btn.setOnClickListener(this);
        item_money_tv = (TextView) findViewById(R.id.item_money_tv);
        // moneyEt attaches to input_money_et, so it has to run after that field is assigned above.
        moneyEt();

        time_sidebar_view = findViewById(R.id.time_sidebar_view);
        time_sidebar_BG = findViewById(R.id.time_sidebar_BG);
        time_sidebar_BG.setOnClickListener(this);
        time_sidebar_SV = findViewById(R.id.time_sidebar_SV);
        hour_tv = (TextView) findViewById(R.id.hour_tv);
        minute_tv = (TextView) findViewById(R.id.minute_tv);
        time_check_btn = (Button) findViewById(R.id.time_check_btn);
        time_check_btn.setOnClickListener(this);
        item_time_tv = (TextView) findViewById(R.id.item_time_tv);
        hourEt();
        minuteEt();

        electric_sidebar_view = findViewById(R.id.electric_sidebar_view);
        electric_sidebar_BG = findViewById(R.id.electric_sidebar_BG);
        electric_sidebar_BG.setOnClickListener(this);
        electric_sidebar_SV = findViewById(R.id.electric_sidebar_SV);
        electric_check_btn = (Button) findViewById(R.id.electric_check_btn);
        electric_check_btn.setOnClickListener(this);
        item_electric_tv = (TextView) findViewById(R.id.item_electric_tv);
        electric_tv = (TextView) findViewById(R.id.electric_tv);
        electricEt();

        // The seek bar only mirrors the typed amount: it is disabled so it cannot be dragged, and
        // moneyEt moves it. With max 300, typed amounts above 300 leave the bar at its end,
        // because ProgressBar clamps, while money_tv still shows the typed number.
        moneySeekBar = (SeekBar) findViewById(R.id.moneySeekBar);
        moneySeekBar.setMax(300);
        moneySeekBar.setProgress(50);
        moneySeekBar.setEnabled(false);

        ((TextView) findViewById(R.id.device_id)).setText("枪口编号：" + smResult);
        device_type_tv.setText(scBeanData.pileType);
        device_state_tv.setText(scBeanData.gunStatus);
    }

    //充电小时
    private void hourEt() {
        hour_et = (EditText) findViewById(R.id.hour_et);
        // Copies each keystroke into hour_tv so the panel preview matches the box. The hour field
        // itself is only updated when time_check_btn is pressed.
        hour_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nextText = s.toString();
                hour_tv.setText(nextText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //充电分钟
    private void minuteEt() {
        minute_et = (EditText) findViewById(R.id.minute_et);
        // As in hourEt, only the preview label changes here; minute is read when the time panel is
        // confirmed.
        minute_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nextText = s.toString();
                minute_tv.setText(nextText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //充电电量
    private void electricEt() {
        electric_et = (EditText) findViewById(R.id.electric_et);
        // Only electric_tv follows the typing; inputElectric is read when electric_check_btn is
        // pressed.
        electric_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nextText = s.toString();
                electric_tv.setText(nextText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //充电金额
    private void moneyEt() {
        // Keeps money_tv and the disabled seek bar in step with the typed amount. Blank or
        // space-only text changes nothing, so both keep their last value. For example, typing
        // "120" sets progress 120 and the label "120", and typing "0" sets both to 0.
        input_money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString().trim())) {
                    Integer progress = Integer.parseInt(s.toString());
                    if (progress != 0) {
                        moneySeekBar.setProgress(progress);
                        money_tv.setText(progress + "");
                    } else {
                        moneySeekBar.setProgress(0);
                        money_tv.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // In the layout cases each click opens its panel when it is GONE and hides it otherwise.
        // Visibility only turns GONE at the end of the 500 ms hide animation, so a tap during the
        // slide-out still counts as visible and starts another hide.
        switch (v.getId()) {
            //返回
            case R.id.v_back_IV:
                // Broadcasts ACTION_B with an empty bill number and finishes, the same as the
                // hardware back key when no panel is open.
                sendBroadCast("", HttpUtils.BROADCAST_RECEVIER_ACTION_B);
                break;
            //点击充电电量展开侧边栏
            case R.id.electric_quantity_lay:
                if (electric_sidebar_view.getVisibility() == View.GONE) {
                    showElectricSidebarView();
                } else {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideElectricSidebarView();
                }
                break;
            //点击充电时间展开侧边栏
            case R.id.time_layout:
                if (time_sidebar_view.getVisibility() == View.GONE) {
                    showTimeSidebarView();
                } else {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideTimeSidebarView();
                }

                break;
            //点击充电金额展开侧边栏
            case R.id.money_layout:
                if (money_sidebar_view.getVisibility() == View.GONE) {
                    showSidebarView();
                } else {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideSidebarView();
                }
                break;
            //点击开始充电
            case R.id.confirm_bt:
                // A charge always begins with a fresh wallet fetch. The tag 3 reply stores
                // walletTemp and only then runs executeCD, so the balance check in the tag 2 reply
                // has data.
                getWalletInfo();
                break;
            //点击侧边栏充电电量
            case R.id.electric_sidebar_BG:
                if (electric_sidebar_view.getVisibility() == View.VISIBLE) {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideElectricSidebarView();
                }
                break;
            //点击侧边栏充电电量确定按钮
            case R.id.electric_check_btn:
                UtilMethod.hideKeyBoard(this, input_money_et);
                hideElectricSidebarView();
                // The panel is hidden first and then the box is read. An empty box clears only
                // this summary and leaves flag and the other summaries as they were.
                inputElectric = electric_et.getText().toString().trim();
                if (!"".equals(inputElectric)) {
                    // Choosing one mode blanks the other two summaries, so only the mode matching
                    // flag is shown.
                    flag = 1;
                    item_electric_tv.setText("充" + inputElectric + "kWh");
                    item_money_tv.setText("");
                    item_time_tv.setText("");
                } else {
                    item_electric_tv.setText("");
                }
                break;
            //点击侧边栏充电金额
            case R.id.sidebar_BG:
                if (money_sidebar_view.getVisibility() == View.VISIBLE) {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideSidebarView();
                }
                break;
            //点击侧边栏金额输入确定按钮
            case R.id.check_btn:
                // Set to false even when the box is empty, which turns off the balance-minus-1
                // path for the rest of this activity's life.
                isLjcd = false;
                UtilMethod.hideKeyBoard(this, input_money_et);
                hideSidebarView();
                inputMoney = input_money_et.getText().toString().trim();
                if (!"".equals(inputMoney)) {
                    flag = 3;
                    item_money_tv.setText("充" + inputMoney + "元");
                    item_time_tv.setText("");
                    item_electric_tv.setText("");
                } else {
                    item_money_tv.setText("");
                }
                break;
            //点击侧边栏充电时间
            case R.id.time_sidebar_BG:
                if (time_sidebar_view.getVisibility() == View.VISIBLE) {
                    UtilMethod.hideKeyBoard(this, input_money_et);
                    hideTimeSidebarView();
                }
                break;
            //点击侧边栏充电时间确定按钮
            case R.id.time_check_btn:
                UtilMethod.hideKeyBoard(this, input_money_et);
                hideTimeSidebarView();
                // Unlike the other two panels, time is always accepted: blank boxes become "0" and
                // flag becomes 2 regardless, so "0 hours 0 minutes" is only caught later in
                // executeCD.
                hour = hour_et.getText().toString().trim();
                minute = minute_et.getText().toString().trim();
                if (TextUtils.isEmpty(hour)) {
                    hour = "0";
                }
                if (TextUtils.isEmpty(minute)) {
                    minute = "0";
                }
                flag = 2;
                item_time_tv.setText("充" + hour + "小时"+minute+"分钟");
                item_electric_tv.setText("");
                item_money_tv.setText("");
                break;
        }
    }

    //充电前提示
    //flag==0 未进行设置，默认金额
    //flag==1 设置电量
    //flag==2 设置时间
    //flag==3 设置金额
    private void showCDPrompt() {
        CustomDialog.showInfoDialog(CDSettingActivity.this, getString(R.string.cd_unfinished_prompt), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeCD();
            }
        });
    }

    /**
     * 执行充电
     */
    private void executeCD() {
        // Validates the chosen mode and posts the condition check; nothing is sent when the value
        // is "" or exactly "0". For example, inputMoney "50" goes on as testChargeCondition("3",
        // null, null, "50").
        if (flag == 1) {
            if ("".equals(inputElectric) || "0".equals(inputElectric)) {
                ToastUtil.showToast(this, getString(R.string.please_input_electric_quantity));
            } else {
                testChargeCondition("1", inputElectric, null, null);
            }
        } else if (flag == 2) {
            // Time is converted to total minutes: "2" hours and "15" minutes give 120 + 15 =
            // "135".
            int hourTime = Integer.parseInt(hour) * 60;
            int minuteTime = Integer.parseInt(minute);
            String minuteStr = String.valueOf(hourTime + minuteTime);
            if ("".equals(minuteStr) || "0".equals(minuteStr)) {
                ToastUtil.showToast(this, getString(R.string.please_input_time));
            } else {
                testChargeCondition("2", null, minuteStr, null);
            }
        } else if (flag == 3) {
            if ("".equals(inputMoney) || "0".equals(inputMoney)) {
                ToastUtil.showToast(this, getString(R.string.please_input_quantity_money));
            } else {
                testChargeCondition("3", null, null, inputMoney);
            }
        } else {
            // No mode confirmed: charge by amount using defaultMoney "300".
            testChargeCondition("3", null, null, defaultMoney);
        }
    }

    /**
     * 展开充电时间侧边栏
     */
    private void showTimeSidebarView() {
        // The panel slides in from the right. It starts offset by the screen width minus 90 dp and
        // moves to 0 over 500 ms; for example, a 1080 px wide screen at density 3 starts at 1080 -
        // 270 = 810 px.
        int startX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        time_sidebar_view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(time_sidebar_view.findViewById(R.id.time_sidebar_SV), "translationX", startX, 0F);
        animator.setDuration(500);
        animator.start();
        // The listener is added right after start() and still receives the end callback, since the
        // animation advances on later frames of this thread. Clickability is restored once the
        // slide finishes.
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                time_sidebar_view.setClickable(true);
                time_sidebar_BG.setClickable(true);
            }
        }));
    }

    /**
     * 收起充电时间侧边栏
     */
    private void hideTimeSidebarView() {
        // Reverse of showTimeSidebarView: it slides back to the same offset and only sets GONE
        // once the animation ends, so the panel stays visible and tappable during the slide.
        int endX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(time_sidebar_view.findViewById(R.id.time_sidebar_SV), "translationX", 0F, endX);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                time_sidebar_view.setVisibility(View.GONE);
                time_sidebar_BG.setClickable(true);
            }
        }));
    }

    /**
     * 展开充电电量侧边栏
     */
    private void showElectricSidebarView() {
        // Same slide-in as the time panel, applied to electric_sidebar_SV.
        int startX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        electric_sidebar_view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(electric_sidebar_view.findViewById(R.id.electric_sidebar_SV), "translationX", startX, 0F);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                electric_sidebar_view.setClickable(true);
                electric_sidebar_BG.setClickable(true);
            }
        }));
    }

    /**
     * 收起充电电量侧边栏
     */
    private void hideElectricSidebarView() {
        // Same slide-out as hideTimeSidebarView, applied to electric_sidebar_SV.
        int endX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(electric_sidebar_view.findViewById(R.id.electric_sidebar_SV), "translationX", 0F, endX);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                electric_sidebar_view.setVisibility(View.GONE);
                electric_sidebar_BG.setClickable(true);
            }
        }));
    }

    /**
     * 展开充电金额侧边栏
     */
    private void showSidebarView() {
        // Same slide-in as the time panel, applied to sidebar_SV.
        int startX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        money_sidebar_view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(money_sidebar_view.findViewById(R.id.sidebar_SV), "translationX", startX, 0F);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                money_sidebar_view.setClickable(true);
                sidebar_BG.setClickable(true);
            }
        }));
    }

    /**
     * 收起充电金额侧边栏
     */
    private void hideSidebarView() {
        // Besides hiding the panel, its end callback also makes money_layout clickable again.
        int endX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(this, 90F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(money_sidebar_view.findViewById(R.id.sidebar_SV), "translationX", 0F, endX);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                money_sidebar_view.setVisibility(View.GONE);
                money_layout.setClickable(true);
                sidebar_BG.setClickable(true);
            }
        }));
    }

    //充电
    String flagTemp, powerTemp, minutesTemp, moneyTemp;
    /**
     * Posts the start request under tag 0. All four keys are always put, with null for the ones
     * that do not apply to the mode; for example, time mode sends chargeType "2", minutes "135",
     * and null power and money.
     */
    private void startElectricize(String flag, String power, String minutes, String money) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("qrCode", smResult);
        maps.put("chargeType", flag);
        maps.put("power", power);
        maps.put("minutes",  minutes);
        maps.put("money", money);
        noHttpRequest.postFileOrStringRequest(0,
                HttpDefaultUrl.START_BATTERY_REQUEST_URL, maps, new LoadingDialogForHttp(this), resultTag);
    }

    //充电前判断
    private void testChargeCondition(String flag, String power,String minutes,String money) {
        // Stored before the post because the reply arrives later in resultTag, which needs the
        // same values to build the start request.
        flagTemp = flag;
        powerTemp = power;
        minutesTemp = minutes;
        moneyTemp = money;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("qrCode", smResult);
        maps.put("chargeType", flag);
        maps.put("power", power);
        maps.put("minutes",  minutes);
        maps.put("money", money);
        noHttpRequest.postFileOrStringRequest(2,
                HttpDefaultUrl.TEST_CHARGE_CONDITION, maps, new LoadingDialogForHttp(this), resultTag);
    }

    /**
     * Wallet reply from tag 3. It is set before executeCD runs, so the tag 2 reply and
     * dialogToCzOrCd read the balance from the latest start button press.
     */
    GetWalletBean walletTemp;

    //获取钱包信息
    private void getWalletInfo() {
        // Posted with no body; its reply carries the flow on by calling executeCD.
        noHttpRequest.postFileOrStringRequest(3, HttpDefaultUrl.GET_WALLET_INFO_URL,
                null, new LoadingDialogForHttp(this), resultTag);
    }

    //查询未完成订单
    private void queryUnfinishedOrder() {
        // Reached only from the OK button of the 40003 notice. The tag 1 reply picks the next
        // screen from the first unfinished order.
        noHttpRequest.postFileOrStringRequest(1,
                HttpDefaultUrl.QUREY_ORDER_BILL_URL, null, new LoadingDialogForHttp(this), resultTag);
    }


    //页面全部数据请求回调
    NoHttpRequest.HttpResultWithTag resultTag = noHttpRequest.new HttpResultWithTag(this) {

        @Override
        public void responseSuccess(int requestTag, String responseStr) {
            switch (requestTag) {
                //充电
                case 0:
                    StartChargeBean startChargeBean = new Gson().fromJson(responseStr, StartChargeBean.class);
                    // The charging state, bill number and device code are saved before the
                    // broadcast that carries the same bill number and closes this screen.
                    UserCdStateSharedpreferences.getInstance().saveIsCzIng(true);
                    UserCdStateSharedpreferences.getInstance().saveBillNum(startChargeBean.data.billPayNo);
                    UserCdStateSharedpreferences.getInstance().saveDeviceCode(smResult);
                    ToastUtil.showToast(CDSettingActivity.this, getString(R.string.cd_unfinished_prompt));
                    sendBroadCast(startChargeBean.data.billPayNo, HttpUtils.BROADCAST_RECEVIER_ACTION_A);
                    break;
                case 1:
                    MyOrderListBean queryBillBean = new Gson().fromJson(responseStr, MyOrderListBean.class);
                    // listData is replaced only when the reply has orders. An empty reply leaves
                    // it unchanged, and if it is still empty nothing more happens.
                    if (queryBillBean != null) {
                        if (queryBillBean.data.size() > 0) {
                            listData.clear();
                            listData.addAll(queryBillBean.data);
                        }
                    }
                    if (listData.isEmpty()) {
                        break;
                    }
                    MyOrderListBean.MyOrderListItemBean firstOrder = listData.get(0);
                    String billStatus = firstOrder.billStatus;
                    String groupName = firstOrder.groupName;
                    String groupPayModel = firstOrder.groupPayModel;
                    // The pay detail screen opens and this one closes when the first order has
                    // billStatus "2" with empty groupName and groupPayModel, or has groupPayModel
                    // "02". Any other first order gets the wait_settle_accounts error dialog.
                    if ("2".equals(billStatus) && "".equals(groupName) && "".equals(groupPayModel)) {
                        Order_Pay_DetailActivity.launchActivity(CDSettingActivity.this, listData.get(0).billPayNo, "order_pay");
                        finish();
                    } else if (!TextUtils.isEmpty(groupPayModel) && "02".equals(groupPayModel)) {
                        Order_Pay_DetailActivity.launchActivity(CDSettingActivity.this, listData.get(0).billPayNo, "order_pay");
                        finish();
                    } else {
                        CustomDialog.errorInfoDialog(CDSettingActivity.this, getString(R.string.wait_settle_accounts), false);
                    }
                    break;
                case 2:
                    TestChargeConditionResultBean testBean= new Gson().fromJson(responseStr, TestChargeConditionResultBean.class);
                    // userType "1" skips the balance check and starts with the stored parameters.
                    // userType "0" compares walletTemp's balance with 1 plus the server's
                    // chargeMoney, and any other userType does nothing.
                    if ("1".equals(testBean.data.userType)) {
                        startElectricize(flagTemp,powerTemp,minutesTemp,moneyTemp);
                    }else if ("0".equals(testBean.data.userType)) {
                        double ballance = Double.parseDouble(walletTemp.data.balance);
                        double chargeMoney = Double.parseDouble(testBean.data.chargeMoney);
                        // With chargeMoney 60: a balance of 0.8 opens the top-up dialog, 50 falls
                        // in the middle band, and 61 or more starts with the stored amount.
                        // Exactly 61 takes the last branch because the middle test is strict.
                        if(ballance<=1){
                            dialogToCz();
                        }else if(ballance>1&&ballance<1+chargeMoney){
                            // In the middle band, an amount charge with isLjcd still true starts
                            // with the balance minus 1; for example, 50 gives "49.0" because a
                            // double is concatenated. A time charge starts as asked, and anything
                            // else asks the user through dialogToCzOrCd.
                            if(isLjcd && "3".equals(flagTemp)){
                                //余额不足时按余额减1元充电
                                startElectricize(flagTemp,powerTemp,minutesTemp,(ballance-1)+"");
                            }else {
                                if("2".equals(flagTemp)){
                                    startElectricize(flagTemp,powerTemp,minutesTemp,moneyTemp);
                                }else {
                                    dialogToCzOrCd();
                                }
                            }
                        }else if(ballance>=1+chargeMoney){
                            //余额充足，按设置金额充电
                            startElectricize(flagTemp,powerTemp,minutesTemp,moneyTemp);
                        }
                    }
                    break;
                case 3:
                    // Continues the start flow: executeCD now runs with this balance available for
                    // the tag 2 reply.
                    walletTemp = new Gson().fromJson(responseStr, GetWalletBean.class);
                    executeCD();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            switch (requestTag) {
                case 0:
                    if ("40002".equals(errorBean.resultCode)) {
                        CustomDialog.errorInfoDialog(CDSettingActivity.this, errorBean.errorMsg, false);
                    } else if ("40003".equals(errorBean.resultCode)) {
                        showInfoDialog();
                    } else if ("40004".equals(errorBean.resultCode)) {
                        CustomDialog.errorInfoDialog(CDSettingActivity.this, errorBean.errorMsg, false);
                    }else if ("40005".equals(errorBean.resultCode)) {
                        CustomDialog.errorInfoDialog(CDSettingActivity.this, errorBean.errorMsg, false);
                    }else if ("40006".equals(errorBean.resultCode)) {
                        CustomDialog.errorInfoDialog(CDSettingActivity.this, errorBean.errorMsg, false);
                    } else if ("40007".equals(errorBean.resultCode)) {
                        startMyWalletActivity(errorBean.errorMsg);
                    } else {
                        ToastUtil.showToast(CDSettingActivity.this, errorBean.errorMsg);
                    }
                    break;
                //充电前判断
                case 2:
                    if ("40007".equals(errorBean.resultCode)) {
                        startMyWalletActivity(errorBean.errorMsg);
                    } else {
                        ToastUtil.showToast(CDSettingActivity.this, errorBean.errorMsg);
                    }
                    break;
                // Wallet and unfinished order failures only show a toast, so the flow stops there.
                default:
                    ToastUtil.showToast(CDSettingActivity.this, errorBean.errorMsg);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored request parameters, the wallet and the isLjcd setting along with the
        // activity.
        flagTemp=null;
        powerTemp=null;
        minutesTemp=null;
        moneyTemp=null;
        walletTemp=null;
        isLjcd=true;
    }

    /**
     * Top-up prompt used when the balance is 1 or less. Its button opens MyWalletActivity and
     * closes the dialog, and this screen stays open.
     */
    private void dialogToCz(){
        DialogCz dialog = new DialogCz(this);
        dialog.setCancelable(true);
        dialog.setCzListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.launchActivity(CDSettingActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers two choices when the balance is above 1 but below 1 plus chargeMoney: top up in the
     * wallet, or charge by amount with the balance minus 1.
     */
    private void dialogToCzOrCd(){
        DialogCzOrCd dialog = new DialogCzOrCd(this);
        dialog.setCancelable(true);
        dialog.setCzListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.launchActivity(CDSettingActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setCdListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always sends chargeType "3" with the balance minus 1, whatever mode was chosen,
                // while passing the stored power and minutes along; for example, a balance of
                // "20.5" sends money "19.5".
                startElectricize("3",powerTemp,minutesTemp,(Double.parseDouble(walletTemp.data.balance)-1)+"");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same top-up dialog as dialogToCz, but showing the server's message; used for result code
     * 40007 from both the start request and the condition check.
     */
    private void startMyWalletActivity(String msg) {
        DialogCz dialog = new DialogCz(this);
        dialog.setMsg(msg);
        dialog.setCancelable(true);
        dialog.setCzListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.launchActivity(CDSettingActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showInfoDialog() {
        // Created once and then reused; the OK handler nulls it after dismissing, so the next
        // 40003 builds a fresh one.
        if (dialog == null) {
            dialog = CustomDialog.createDialog(R.layout.notice_dialog, this, false);
        }

        TextView dialog_text = dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(getString(R.string.not_complete_order));
        dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The unfinished order query only runs when HttpUtils.checkNetwork passes;
                // otherwise the dialog just closes.
                if (HttpUtils.checkNetwork(CDSettingActivity.this)) {
                    queryUnfinishedOrder();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests on noHttpRequest are cancelled whenever the screen pauses, including
        // when the user leaves for the wallet or pay detail screens.
        noHttpRequest.cancelRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyFlag = false;
        //判断是否为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With any panel open, back closes panels instead of leaving. All three hide methods
            // run, and for a panel already GONE this only moves it offscreen and sets GONE again.
            // The key is reported as handled either way.
            if (money_sidebar_view.getVisibility() == View.VISIBLE || time_sidebar_view.getVisibility() == View.VISIBLE || electric_sidebar_view.getVisibility() == View.VISIBLE) {
                hideSidebarView();
                hideElectricSidebarView();
                hideTimeSidebarView();
            } else {
                sendBroadCast("", HttpUtils.BROADCAST_RECEVIER_ACTION_B);
            }

            keyFlag = true;
        } else {
            keyFlag = super.onKeyDown(keyCode, event);
        }
        return keyFlag;
    }

    /**
     * Every exit from this screen goes through here: the action and bill number are broadcast,
     * then the activity finishes. Back uses ACTION_B with "", and a successful start uses ACTION_A
     * with the new bill number.
     */
    private void sendBroadCast(String billPayNo, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("billPayNo", billPayNo);
        sendBroadcast(intent);
        finish();
    }
}
