/*
 * Changes the signed-in user's phone number to a new one, in a chain of requests that all share
 * one NoHttpRequest and one tagged callback. Typing into either field re-runs checkPhoneAndCode,
 * which enables or disables the two buttons. Asking for a code first checks that the number is not
 * registered (tag 3); only then is a code sent (tag 0), which starts the one-second djs countdown.
 * Confirming checks the code (tag 1), then updates the profile (tag 2). Success then stores the
 * new number both as the saved phone and inside the cached detail JSON before the screen closes.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.CheckPhoneIsRegistBean;
import com.elnevik.xqc.tab_my.bean.MyDetailBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;
import java.util.Objects;

/**
 * 类关系说明： 更改手机号
 */

public class ChaPhoCheNewNumActivity extends BaseActivity implements View.OnClickListener {
    // 返回按钮
    private ImageView v_title_back_IV;

    // 手机号输入框
    private EditText v_phone_ET;
    // 验证码输入框
    private EditText v_code_ET;
    // 验证码显示按鈕
    private Button v_get_code_BT;
    // 确定按钮
    private Button v_ok_BT;

    /**
     * Created in onCreate and used for every request here, so each callback arrives through this
     * one instance.
     */
    private NoHttpRequest request;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Cancelling here keeps responses from reaching a screen that has already been
            // destroyed.
            request.cancelRequest();
        }
        // Passing null removes every pending runnable on this handler, so the countdown chain in
        // djs stops, since each tick only schedules the next.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_change_phone_new);

        request = new NoHttpRequest();

        initView();

        // Both fields use the same watcher logic, so the button states are recomputed after every
        // edit of either field.
        v_phone_ET.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Recomputes both buttons from the current text. For example, a 10-character phone leaves both
     * buttons off. An 11-character phone with a 6-character code turns both on, unless the code
     * button is still showing a countdown.
     */
    private void checkPhoneAndCode() {
        String code = v_code_ET.getText().toString();
        String phone = v_phone_ET.getText().toString();
        String getCodeBtnText = v_get_code_BT.getText().toString();
        // Comparing the label with get_code is how a running countdown is detected, so typing
        // cannot re-enable the button mid-countdown.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || (!getCodeBtnText.equals(getString(R.string.get_code)))) {
            if (getCodeBtnText.equals(getString(R.string.get_code))) {
            }
            v_get_code_BT.setClickable(false);
        } else {
            v_get_code_BT.setClickable(true);
        }

        if (TextUtils.isEmpty(code) || code.length() != 6 || TextUtils.isEmpty(phone) || phone.length() != 11) {
            // Selected is set exactly when the button is not clickable, so the two states always
            // move in opposite directions.
            v_ok_BT.setSelected(true);
            v_ok_BT.setClickable(false);
        } else {
            v_ok_BT.setSelected(false);
            v_ok_BT.setClickable(true);
        }
    }

    /**
     * 初始化ＶＩＥｗ
     **/
    private void initView() {
        // 返回按钮
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);

        // 手机号输入框
        v_phone_ET = (EditText) findViewById(R.id.v_phone_ET);
        // 验证码输入框
        v_code_ET = (EditText) findViewById(R.id.v_code_ET);
        // 验证码显示按鈕
        v_get_code_BT = (Button) findViewById(R.id.v_get_code_BT);
        // 确定按钮
        v_ok_BT = (Button) findViewById(R.id.v_ok_BT);
        //加事件
        v_title_back_IV.setOnClickListener(this);
        v_get_code_BT.setOnClickListener(this);
        v_ok_BT.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so both buttons must be disabled after their
        // listeners are attached, not before.
        v_get_code_BT.setClickable(false);
        v_ok_BT.setClickable(false);
        // An IME action asks the same registration check as the button does before a code is
        // sent. Returning false leaves the default editor action handling in place.
        v_phone_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String phone = v_phone_ET.getText().toString();
                String getCodeBtnText = v_get_code_BT.getText().toString();
                // 处理事件
                if (!TextUtils.isEmpty(phone) ) {
                    // Same conditions as checkPhoneAndCode uses for the button: 11 characters and
                    // no countdown running.
                    if (phone.length() == 11&&(getCodeBtnText.equals(getString(R.string.get_code)))){
                        checkIsRegist();
                    }

                }
                return false;
            }
        });
        v_code_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String code = v_code_ET.getText().toString();
                String phone = v_phone_ET.getText().toString();
                if (!TextUtils.isEmpty(code) ) {
                    // The OK button's rule again: a 6-character code and an 11-character phone.
                    if (code.length() == 6&&!TextUtils.isEmpty(phone) && phone.length() == 11){
                        sendToCheckCode();
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_get_code_BT:
                // Asking for a code goes through the registration check first, never straight to
                // sendToGetCode.
                checkIsRegist();
                break;
            case R.id.v_ok_BT:
                sendToCheckCode();
                break;
            default:
                break;
        }
    }

    /**
     * 检查验证码输入的是否正确
     */
    private boolean isInputCodeOk() {
        // Unlike the other checks, this one trims first, so "123456 " counts as six characters
        // here.
        String code = v_code_ET.getText().toString().trim();

        if ("".equals(code) || code.length() != 6) {
            ToastUtil.showToast(this, getString(R.string.please_check_code));
            return false;
        }
        return true;
    }

    private void checkIsRegist() {
        // Tag 3; its success branch decides whether a code is sent at all.
        HashMap<String, Object> param = new HashMap<>();
        param.put("phoneNo", v_phone_ET.getText().toString());// 手机号

        request.postFileOrStringRequest(
                3, HttpDefaultUrl.CHECK_EXIST_PHONE,
                param, new LoadingDialogForHttp(this), getResultWithTag());
    }

    /**
     * 获取验证码
     */
    private void sendToGetCode() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("phoneNo", v_phone_ET.getText().toString());// 手机号
        // Same type value the old-number screen sends when requesting its code.
        param.put("type", "3");

        request.postFileOrStringRequest(
                0, HttpDefaultUrl.SEND_VERIFIY_CODE,
                param, new LoadingDialogForHttp(this), getResultWithTag());

    }

    /**
     * 检测验证码的正确性
     */
    private void sendToCheckCode() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("VerifiyCode", v_code_ET.getText().toString());// 验证码
        param.put("phoneNo", v_phone_ET.getText().toString());// 手机号
        // Same consFrom value the old-number screen uses for its check.
        param.put("consFrom", "05");

        request.postFileOrStringRequest(
                1, HttpDefaultUrl.CHECK_VERIFIY_CODE,
                param, new LoadingDialogForHttp(this), getResultWithTag());
    }

    /**
     * 更新用戶信息
     */
    private void sendToUpdateMyMsg(String key, String value) {
        // Sends only the one key given; the only caller passes consPhone with the new number.
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, value);

        request.postFileOrStringRequest(
                2, HttpDefaultUrl.MODIFY_CONS_INFO,
                param, new LoadingDialogForHttp(this), getResultWithTag());
    }

    /**
     * Builds a new callback for each request, bound to the shared request object. The tag says
     * which call answered: 0 send code, 1 check code, 2 update profile, 3 registration check.
     */
    private NoHttpRequest.HttpResultWithTag getResultWithTag() {
        return Objects.requireNonNull(request). new HttpResultWithTag(this) {
            @Override
            public void responseSuccess(int requestTag, String renponseStr) {
                switch (requestTag) {
                    case 0:
                        // Must be set before djs runs, because every tick measures elapsed time
                        // from this value.
                        getCodeTime = System.currentTimeMillis();
                        djs();
                        break;
                    case 1:
                        // 验证成功就开始更新手机号码,修改请假存的数据
                        sendToUpdateMyMsg("consPhone", v_phone_ET.getText().toString());
                        // Zero makes the next countdown tick take the else branch, restoring the
                        // get_code label.
                        getCodeTime = 0;
                        break;
                    case 2:
                        // 更新成功就本地新存一下电话号码
                        ToastUtil.showToast(ChaPhoCheNewNumActivity.this, getString(R.string.toast_update_phone_success));

                        UserMsgSharedpreferences.getInstance().saveUserPhone(v_phone_ET.getText().toString());

                        // 找到本地存的数据，修改电话会码
                        Gson gson = new Gson();
                        // Parses the cached detail JSON and replaces only data.consPhone, then
                        // writes it back, so the cache and the saved phone hold the same number.
                        MyDetailBean detailDataBean = gson.fromJson(UserMsgSharedpreferences.getInstance().getUserDetail(), MyDetailBean.class);
                        detailDataBean.data.consPhone = v_phone_ET.getText().toString();
                        UserMsgSharedpreferences.getInstance().saveUserDetail(new Gson().toJson(detailDataBean));
                        finish();
                        break;
                    case 3:
                        CheckPhoneIsRegistBean bean = new Gson().fromJson(renponseStr, CheckPhoneIsRegistBean.class);
                        // Only the string "0" leads to sending a code; null or any other value
                        // shows the already-registered toast instead.
                        if (bean.data.isExist != null && bean.data.isExist.equals("0")) {
                            sendToGetCode();
                        } else {
                            ToastUtil.showToast(ChaPhoCheNewNumActivity.this, getString(R.string.toast_phone_exist));
                        }
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                // Every tag shares this handler, so any failed step just shows the server's error
                // message and the chain stops there.
                ToastUtil.showToast(ChaPhoCheNewNumActivity.this, errorBean.errorMsg);
            }
        };
    }

    /**
     * Static, so the value outlives one activity instance and is shared by all instances of this
     * class, separately from the old-number screen's field.
     */
    public static long getCodeTime = 0;

    /**
     * Starts the screen with no extras; the new number is typed by the user.
     */
    public static void launchActivity(Activity activity){
        Intent intent = new Intent(activity, ChaPhoCheNewNumActivity.class);
        activity.startActivity(intent);
    }
    /** The countdown's ticks; onDestroy drops the pending one. */
    private Handler handler = new Handler();

    /**
     * While the countdown runs each run posts the next one before updating, so the button
     * refreshes about once a second. When it ends the label shows get_code and the ticks stop.
     */
    private void djs(){
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // The countdown shows while less than 59000 ms have passed. Example: 1500 ms
                // elapsed shows 60 - 1 = 59s, and 58999 ms shows 2s. After that the label reverts
                // and the phone rule decides whether the button takes taps.
                if (getCodeTime > 0 && (currentTime-getCodeTime) < (59 * 1000)) {
                    djs();
                    v_get_code_BT.setText(getString(R.string.my_count_down) + (60 - ((currentTime-getCodeTime)/1000)) + "s");
                    v_get_code_BT.setClickable(false);
                }else {
                    v_get_code_BT.setText(getString(R.string.get_code));
                    checkPhoneAndCode();
                }
            }
        };
        //将runnable放入timer指等待1000ms后刷新
        handler.postDelayed(runnable, 1000);



    }


}
