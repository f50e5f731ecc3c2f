/*
 * Drives a phone-number verification screen: the user enters an 11-character phone number,
 * requests a code, enters a 6-character code and submits it. On success the screen hands off to
 * UtilResPwdActivity with the same tag. The int tag passed at launch picks the branch: 0 shows the
 * agreement row and requires its box, 1 and 2 may prefill a stored phone, and tags 0 and 1 run a
 * registration check before the code is sent. All three requests share one NoHttpRequest and one
 * callback, which tells them apart by request tag 0, 1 or 2. A Handler loop driven by the static
 * getCodeTime shows the resend countdown.
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.CheckPhoneIsRegistBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

public class UtilChePhoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Every request on this screen goes through this one instance, and onDestroy cancels through
     * it. It is declared above resultWithTag, so it is already set when that field builds its
     * inner callback from it.
     */
    private NoHttpRequest request = new NoHttpRequest();

    private ImageView v_title_back_IV;
    private Button v_ok_BT;
    private EditText v_phone_ET;
    private EditText v_code_ET;
    private Button v_get_code_BT;
    private CheckBox cb_zcxy;  /**注册协议选框*/

    /**
     * 用于记录获取验证码的时间
     */
    public static long getCodeTime = 0;
    /**
     * 传入的标签
     */
    private int tag = -1;

    /**
     * Callers pass tag 0, 1 or 2. Any other value makes a successful code check show a toast
     * instead of moving on, and -1 is also what onCreate reads when no extra is present.
     */
    public static void launchActivity(Activity activity , int tag){
        Intent intent = new Intent(activity , UtilChePhoActivity.class);
        intent.putExtra("tag" , tag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone);

        // The tag must be read before initView, which uses it to decide whether to prefill the
        // phone field.
        tag = getIntent().getIntExtra("tag", -1);
        initView();
        View llZcxy = findViewById(R.id.ll_zcxy);
        if(tag == 0){
            llZcxy.setVisibility(View.VISIBLE);
        }else{
            llZcxy.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_zcxy).setOnClickListener(this);

        // This runs after the tag check, so this setting can hide the agreement row even for tag
        // 0.
        if (!ShareControlUtil.isShowAgreement(this)) {
            llZcxy.setVisibility(View.GONE);
        }


    }

    private void initView() {
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);
        v_title_back_IV.setOnClickListener(this);
        v_phone_ET = (EditText) findViewById(R.id.v_phone_ET);
        v_code_ET = (EditText) findViewById(R.id.v_code_ET);
        v_get_code_BT = (Button) findViewById(R.id.v_get_code_BT);
        v_get_code_BT.setOnClickListener(this);
        // Both buttons start unclickable; checkPhoneAndCode enables them as the two fields change.
        v_get_code_BT.setClickable(false);
        v_ok_BT = (Button) findViewById(R.id.v_ok_BT);
        v_ok_BT.setOnClickListener(this);
        v_ok_BT.setClickable(false);
        v_phone_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit in either field re-evaluates both buttons.
                checkPhoneAndCode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        v_code_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPhoneAndCode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // For tags 1 and 2 a stored non-empty phone is filled in, and TYPE_NULL stops the keyboard
        // from editing it. setText fires the watcher above, which re-evaluates the buttons for the
        // filled-in number.
        if(!TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserPhone())
                && (tag == 1 || tag == 2)) {
            v_phone_ET.setText(UserMsgSharedpreferences.getInstance().getUserPhone());
            v_phone_ET.setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_get_code_BT:
                // Tags 0 and 1 first ask whether the phone is registered and send the code only
                // from that callback; other tags send it directly.
                if (tag == 0 || tag == 1) {
                    checkIsRegist();
                } else {
                    sendToGetCode();
                }
                break;
            case R.id.v_ok_BT:
                // The agreement box is looked up on the first submit and kept for later clicks.
                if (cb_zcxy == null) {
                    cb_zcxy = (CheckBox) findViewById(R.id.cb_zcxy);
                }
                // Only tag 0 needs the agreement ticked; other tags submit straight away.
                if (!cb_zcxy.isChecked() && tag == 0) {
                    ToastUtil.showToast(this, "请确认同意勾选注册协议");
                } else {
                    sendToCheckCode();
                }
                break;
            case R.id.tv_zcxy://注册协议
                LongImgActivity.launchActivity(this, 0);
                break;

        }
    }

    /**
     * 发送获取验证码请求
     */
    private void sendToGetCode() {
        HashMap<String , Object> param = new HashMap<>();
        param.put("phoneNo" , v_phone_ET.getText().toString());
        // The type sent is "0" for tags 0 and 1 and "1" for anything else.
        param.put("type", (tag == 0 || tag == 1) ? "0" : "1");
        request.postFileOrStringRequest(0, HttpDefaultUrl.SEND_VERIFIY_CODE, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 发送校验验证码请求
     */
    private void sendToCheckCode() {
        HashMap<String , Object> param = new HashMap<>();
        param.put("VerifiyCode" , v_code_ET.getText().toString());
        param.put("phoneNo" , v_phone_ET.getText().toString());
        param.put("consFrom", "05");
        // Request tag 1; its success opens the password screen.
        request.postFileOrStringRequest(1, HttpDefaultUrl.CHECK_VERIFIY_CODE, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 校验用户是否注册
     */
    private void checkIsRegist(){
        HashMap<String , Object> params = new HashMap<>();
        params.put("phoneNo" , v_phone_ET.getText().toString());
        // Request tag 2; the callback reads the isExist field to decide whether to go on to
        // sendToGetCode.
        request.postFileOrStringRequest(2, HttpDefaultUrl.CHECK_EXIST_PHONE, params, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 请求网络返回参数回调
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    // Stamping the send time starts the countdown; djs reads getCodeTime on each
                    // tick.
                    getCodeTime = System.currentTimeMillis();
                    djs();
                    break;
                case 1:
                    // Each known tag is forwarded unchanged to UtilResPwdActivity, which treats 0
                    // as registration and any other value as setting a password.
                    if (UtilChePhoActivity.this.tag == 0) {
                        UtilResPwdActivity.launchActivity(UtilChePhoActivity.this, 0);
                        UtilChePhoActivity.this.finish();
                    } else if (UtilChePhoActivity.this.tag == 1) {
                        UtilResPwdActivity.launchActivity(UtilChePhoActivity.this, 1);
                        UtilChePhoActivity.this.finish();
                    } else if(UtilChePhoActivity.this.tag == 2){
                        UtilResPwdActivity.launchActivity(UtilChePhoActivity.this , 2);
                        UtilChePhoActivity.this.finish();
                    }else{
                        ToastUtil.showToast(UtilChePhoActivity.this , "未传入tag");
                    }
                    // This runs for every tag, including the toast case. Clearing getCodeTime ends
                    // any running countdown at its next tick, and the saved phone is what
                    // UtilResPwdActivity later sends as phoneNo.
                    getCodeTime = 0;
                    UserMsgSharedpreferences.getInstance().saveUserPhone(v_phone_ET.getText().toString());
                    break;
                case 2:
                    CheckPhoneIsRegistBean bean = new Gson().fromJson(renponseStr, CheckPhoneIsRegistBean.class);
                    // When isExist is "0", tag 0 goes on to send the code and other tags get a
                    // not-exist toast. Any other value, null included, clears both fields with a
                    // toast for tag 0 and sends the code for other tags.
                    if (bean.data.isExist != null && bean.data.isExist.equals("0")) {
                        if(UtilChePhoActivity.this.tag == 0){
                            sendToGetCode();
                        }else{
                            ToastUtil.showToast(UtilChePhoActivity.this , getString(R.string.my_account_not_exist));
                        }
                    } else {
                        if(UtilChePhoActivity.this.tag == 0){
                            v_phone_ET.setText("");
                            v_code_ET.setText("");
                            ToastUtil.showToast(UtilChePhoActivity.this , getString(R.string.my_replace_phone));
                        }else{
                            sendToGetCode();
                        }
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // A failed request of any tag only shows the server's error message; no button state
            // or countdown is changed.
            ToastUtil.showToast(UtilChePhoActivity.this, errorBean.errorMsg);
        }

    };

    /**
     * onDestroy removes its pending ticks, so the countdown loop stops with the activity.
     */
    private Handler handler = new Handler();

    /**
     * 开始倒计时
     */
    private void djs() {
        // Each tick reschedules itself one second later while less than 59000 ms have passed since
        // getCodeTime. Example: a tick 12400 ms after the send shows 60 - 12400/1000 = 48. Once
        // 59000 ms have passed, or getCodeTime is 0, the label returns to get_code and the button
        // is enabled only if the phone field holds 11 characters.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (getCodeTime > 0 && (currentTime - getCodeTime) < 59000L) {
                    // The next tick is queued before the label update, so the loop keeps going
                    // until the else branch stops requeuing.
                    UtilChePhoActivity.this.djs();
                    v_get_code_BT.setText("发送(" + (60L - (currentTime - getCodeTime) / 1000) + ")");
                    v_get_code_BT.setTextColor(Color.parseColor("#999999"));
                    v_get_code_BT.setClickable(false);
                } else {
                    v_get_code_BT.setText(getString(R.string.get_code));
                    if (v_phone_ET.length() == 11) {
                        setYanzClick();
                    } else {
                        setYanzNoClick();
                    }
                }
            }
        }, 1000);
    }

    private void checkPhoneAndCode(){
        String code = v_code_ET.getText().toString();
        String phone = v_phone_ET.getText().toString();
        String getCodeBtnText = v_get_code_BT.getText().toString();
        // The get-code button is enabled only for an 11-character phone and only while its label
        // is the plain get_code text, so typing during the countdown cannot re-enable it.
        if(!TextUtils.isEmpty(phone) && phone.length() == 11 && getCodeBtnText.equals(getString(R.string.get_code))){
            v_get_code_BT.setClickable(true);
        }else{
            if(getCodeBtnText.equals(getString(R.string.get_code))){
            }else{
            }
            v_get_code_BT.setClickable(false);
        }
        // Submit needs a 6-character code and an 11-character phone; selected is set true while it
        // is disabled. Example: a 5-character code keeps it unclickable.
        if(!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(phone) && phone.length() == 11){
            v_ok_BT.setSelected(false);
            v_ok_BT.setClickable(true);
        }else{
            v_ok_BT.setSelected(true);
            v_ok_BT.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
        // Removing every callback stops the djs loop from touching views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }

    /**
     * 设置按钮可点击
     */
    private void setYanzClick(){
        v_get_code_BT.setClickable(true);
        v_get_code_BT.setTextColor(Color.parseColor("#6dcfce"));
    }

    private void setYanzNoClick(){
        v_get_code_BT.setTextColor(Color.parseColor("#999999"));
        v_get_code_BT.setClickable(false);
    }
}
