/*
 * First step of changing the phone number: proves control of the current number before the
 * new-number screen opens. The current number arrives as an intent extra and is only displayed.
 * The get-code button sends a code to it (tag 0) and starts a one-second countdown. A
 * six-character code enables OK, which checks the code (tag 1). On success the screen opens
 * ChaPhoCheNewNumActivity and closes itself.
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
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;
import java.util.Objects;

/**
 * 类关系说明： 更改手机号
 */

public class ChaPhoCheOldNumActivity extends BaseActivity implements View.OnClickListener {
    // 返回按钮
    private ImageView v_title_back_IV;

    // 手机号显示
    private TextView v_phone_TV;
    // 验证码输入框
    private EditText v_code_ET;
    // 验证码显示按鈕
    private Button v_get_code_BT;
    // 确定按钮
    private Button v_ok_BT;

    /**
     * Initialized at its declaration, because the resultWithTag field initializer below needs a
     * non-null request.
     */
    private NoHttpRequest request = new NoHttpRequest();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
        // Drops any pending countdown tick so no runnable touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_change_phone_old);

        initView();
        // The activity must be started with a "currentPhone" extra, as launchActivity does;
        // without extras getExtras() returns null and this line throws.
        String currentPhone = (String) getIntent().getExtras().get("currentPhone");
        v_phone_TV.setText(currentPhone);
    }

    /**
     * 初始化ＶＩＥｗ
     **/
    private void initView() {
        // 返回按钮
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);

        // 原始手机号显示
        v_phone_TV = (TextView) findViewById(R.id.v_phone_TV);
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
        // Disabled after its listener is attached, because setOnClickListener makes the button
        // clickable.
        v_ok_BT.setClickable(false);
        v_code_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = v_code_ET.getText().toString();
                // Only the code length matters here, because the phone is fixed; selected is on
                // exactly when the button is not clickable.
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    v_ok_BT.setSelected(true);
                    v_ok_BT.setClickable(false);
                } else {
                    v_ok_BT.setSelected(false);
                    v_ok_BT.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        v_code_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String code = v_code_ET.getText().toString();
                if (!TextUtils.isEmpty(code) ) {
                    // Same six-character rule as the OK button.
                    if (code.length() == 6){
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
                // No registration check here: the code goes straight to the number shown on
                // screen.
                sendToGetCode();
                break;
            case R.id.v_ok_BT:
                sendToCheckCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendToGetCode() {
        HashMap<String, Object> param = new HashMap<>();
        // The number is read back from the displayed text, that is, from the intent extra.
        param.put("phoneNo", v_phone_TV.getText().toString());// 手机号
        param.put("type", "3");

        request.postFileOrStringRequest(
                0, HttpDefaultUrl.SEND_VERIFIY_CODE,
                param, new LoadingDialogForHttp(this), resultWithTag);

    }

    /**
     * 检测验证码的正确性
     */
    private void sendToCheckCode() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("VerifiyCode", v_code_ET.getText().toString());// 验证码
        param.put("phoneNo", v_phone_TV.getText().toString());// 手机号
        param.put("consFrom", "05");

        request.postFileOrStringRequest(
                1, HttpDefaultUrl.CHECK_VERIFIY_CODE,
                param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * Field initializers run in declaration order, so request above is already assigned when this
     * line runs. The callback is built once and reused for both tags.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = Objects.requireNonNull(request).new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    // Recorded before djs so the first tick can measure elapsed time from it.
                    getCodeTime = System.currentTimeMillis();
                    djs();
                    break;
                case 1:
                    // Finishing right after the launch means Back from the new-number screen does
                    // not return here.
                    ChaPhoCheNewNumActivity.launchActivity(ChaPhoCheOldNumActivity.this);
                    // Zero makes any pending tick restore the get_code label instead of counting
                    // down.
                    getCodeTime = 0;
                    finish();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Both tags share this handler, so a failed send or a failed check only shows the
            // server's message.
            ToastUtil.showToast(ChaPhoCheOldNumActivity.this, errorBean.errorMsg);
        }
    };

    /**
     * Static, so it is shared by all instances of this class, separately from the new-number
     * screen's field.
     */
    public static long getCodeTime = 0;

    public static void launchActivity(Activity activity, String currentPhone){
        Intent intent = new Intent(activity, ChaPhoCheOldNumActivity.class);
        intent.putExtra("currentPhone", currentPhone);
        activity.startActivity(intent);
    }

    /** The countdown's ticks; onDestroy drops the pending one. */
    private Handler handler = new Handler();

    /**
     * While less than 59000 ms have passed since getCodeTime, the label shows 60 minus elapsed
     * seconds (e.g. 30500 ms gives 30s) and the next tick is posted a second later. Otherwise it
     * shows get_code, the button is clickable and the ticks stop.
     */
    private void djs(){
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (getCodeTime > 0 && (currentTime-getCodeTime) < (59 * 1000)) {
                    djs();
                    v_get_code_BT.setText("倒计时" + (60 - ((currentTime-getCodeTime)/1000)) + "s");
                    v_get_code_BT.setClickable(false);
                }else {
                    v_get_code_BT.setText(getString(R.string.get_code));
                    v_get_code_BT.setClickable(true);
                }
            }
        };
        //将runnable放入timer指等待1000ms后刷新
        handler.postDelayed(runnable, 1000);



    }
}
