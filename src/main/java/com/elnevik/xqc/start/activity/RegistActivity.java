/*
 * Runs the registration screen, where the user enters an 11-character phone number and a
 * 6-character code. Both buttons use one NoHttpRequest and one shared callback, told apart by tag
 * 0 for sending the code and tag 1 for checking it. Sending the code stores the phone in
 * currentPhone, and the check request reuses that stored value instead of reading the field again.
 * Submitting also requires the agreement checkbox to be ticked. Any pending request is cancelled
 * in onDestroy.
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;

import java.util.HashMap;

/**
 * 用户注册页面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private ImageView v_title_back_IV;

    //用户注册的信息
    private EditText v_phone_ET;
    private EditText v_code_ET;
    private Button v_get_code_BT;
    private Button v_ok_BT;
    /**
     * Looked up lazily on the first submit that passes both input checks, not in initView.
     */
    private CheckBox cb_zcxy;

    /**
     * One request object serves both tags. resultWithTag is an inner instance bound to it, so this
     * field must be initialised first, and the textual order of field initialisers guarantees
     * that.
     */
    private NoHttpRequest request = new NoHttpRequest();

    /**
     * Set as a side effect in sendToGetCode and read in sendToCheckCode. The number checked is
     * therefore the one the code went to, even if the field was edited since.
     */
    private 	String currentPhone;
    private 	String verifiyCodeId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }

    //数据请求回调方法
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            // Only tag 1, the code check, has a success action; a success on tag 0 passes through
            // with no message.
            switch (requestTag) {
                case 1:
                    ToastUtil.showToast(RegistActivity.this,getString(R.string.toast_regist_success));
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Every failure, for either tag, shows the errorMsg text from the returned bean.
            ToastUtil.showToast(RegistActivity.this, errorBean.errorMsg);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    private void initView() {
        v_title_back_IV = findViewById(R.id.v_title_back_IV);
        v_phone_ET = findViewById(R.id.v_phone_ET);
        v_code_ET = findViewById(R.id.v_code_ET);
        v_get_code_BT = findViewById(R.id.v_get_code_BT);
        v_ok_BT = findViewById(R.id.v_ok_BT);

        v_title_back_IV.setOnClickListener(this);
        v_get_code_BT.setOnClickListener(this);
        v_ok_BT.setOnClickListener(this);
        findViewById(R.id.tv_zcxy).setOnClickListener(this);

        // The agreement row is hidden when isShowAgreement returns false.
        if (!ShareControlUtil.isShowAgreement(this)) {
            findViewById(R.id.zcxy).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_get_code_BT:
                if (isPhoneInputOk()) {
                    sendToGetCode();
                }

                break;
            case R.id.v_ok_BT:
                // The checks run phone first, then code, then checkbox. Each failing check shows
                // its own toast and stops; both input checks use the same message string.
                if (isPhoneInputOk()) {
                    if (isInputCodeOk()) {
                        if (cb_zcxy == null) {
                            cb_zcxy = findViewById(R.id.cb_zcxy);
                        }
                        if (cb_zcxy.isChecked()) {
                            sendToCheckCode();
                        } else {
                            ToastUtil.showToast(RegistActivity.this, "请确认同意勾选注册协议");
                        }
                    }
                }

                break;
            case R.id.tv_zcxy:
                // Opens the long-image screen, passing 0 as its second argument.
                LongImgActivity.launchActivity(this,0);
                break;
        }
    }


    /**
     * 请求验证码
     */
    private void sendToGetCode() {
        HashMap<String, Object> map = new HashMap<>();
        // currentPhone gets the raw field text, spaces included, whereas the length check used the
        // trimmed text.
        map.put("phoneNo", currentPhone = v_phone_ET.getText().toString());
        map.put("type", "1");
        // Tag 0 is handled by the shared callback, and each request gets a new loading dialog.
        request.postFileOrStringRequest(0, HttpDefaultUrl.SEND_VERIFIY_CODE, map, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 请求验证码结果
     */
    private void sendToCheckCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("VerifiyCode", v_code_ET.getText().toString());
        map.put("VerifiyCodeId", verifiyCodeId);
        // currentPhone stays null until a code has been requested in this activity instance.
        map.put("phoneNo", currentPhone);
        //接口入口标示
        map.put("consFrom", "05");
        // Tag 1 is the only tag with a success branch in the callback.
        request.postFileOrStringRequest(1, HttpDefaultUrl.CHECK_VERIFIY_CODE, map, new LoadingDialogForHttp(this), resultWithTag);
    }

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, RegistActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only the trimmed length is checked, not which characters are present. A value padded with
     * spaces passes if the trimmed text has 11 characters, while 10 or 12 characters fail with a
     * toast.
     */
    private boolean isPhoneInputOk() {
        String phone = v_phone_ET.getText().toString().trim();
        boolean is_ok = true;
        if (is_ok) {
            if (phone == null || "".equals(phone) || phone.length() != 11) {
                ToastUtil.showToast(this, getString(R.string.please_check_phone_dentifying_code));
                is_ok = false;
            }
        }
        return is_ok;
    }

    /**
     * Same rule as isPhoneInputOk, but with length 6 and the same toast text.
     */
    private boolean isInputCodeOk() {
        String code = v_code_ET.getText().toString().trim();
        boolean is_ok = true;
        if (is_ok) {
            if (code == null || "".equals(code) || code.length() != 6) {
                ToastUtil.showToast(this, getString(R.string.please_check_phone_dentifying_code));
                is_ok = false;
            }
        }
        return is_ok;
    }

}
