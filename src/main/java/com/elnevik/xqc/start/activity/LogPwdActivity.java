/*
 * Password login screen. Text watchers on the phone and password fields enable the confirm button
 * only when both hold at least six characters. A click hashes the password and posts it with the
 * phone number as request tag 1. On success the returned consumer id and key and the typed phone
 * are saved, then request tag 2 fetches the user detail, which is saved before the screen closes.
 * Both requests share one NoHttpRequest and one tagged callback, and two links open the shared
 * phone screen.
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.start.bean.CheckCodeResultBean;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

public class LogPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView v_title_back_IV;
    private Button v_ok_BT;
    private EditText v_pwd_ET, v_phone_ET;
    private TextView v_regist_TV,v_forget_pwd_TV;

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, LogPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        initView();
    }

    /**
     * Runs on every keystroke in either field. Selected is set exactly when the button is made
     * unclickable, so the two states always move together; for example, a 5-character password
     * keeps it disabled whatever the phone holds.
     */
    private void checkPhoneAndCode() {
        String pwd = v_pwd_ET.getText().toString();
        String phone = v_phone_ET.getText().toString();
        if ((TextUtils.isEmpty(pwd)||pwd.length()<6) || (TextUtils.isEmpty(phone)||phone.length()<6)) {
            v_ok_BT.setSelected(true);
            v_ok_BT.setClickable(false);
        } else {
            v_ok_BT.setSelected(false);
            v_ok_BT.setClickable(true);
        }
    }


    private void initView() {
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);
        v_phone_ET = (EditText) findViewById(R.id.v_phone_ET);
        v_pwd_ET = (EditText) findViewById(R.id.v_pwd_ET);
        v_ok_BT = (Button) findViewById(R.id.v_ok_BT);
        v_regist_TV = (TextView) findViewById(R.id.v_regist_TV);
        v_regist_TV.setOnClickListener(this);
        v_title_back_IV.setOnClickListener(this);
        v_ok_BT.setOnClickListener(this);
        // Starts disabled because no text change has yet run checkPhoneAndCode.
        v_ok_BT.setClickable(false);
        v_forget_pwd_TV=(TextView) findViewById(R.id.v_forget_pwd_TV);
        v_forget_pwd_TV.setOnClickListener(this);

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
        v_pwd_ET.addTextChangedListener(new TextWatcher() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_ok_BT:
                loginRequest();
                break;
            case R.id.v_regist_TV:
                // Opens the same screen as the forgot-password link, told apart only by the 0
                // passed here versus 1 below.
                UtilChePhoActivity.launchActivity(this, 0);
                break;
            case R.id.v_forget_pwd_TV:
                UtilChePhoActivity.launchActivity(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Must be declared before resultWithTag: fields initialize in order, and the callback below is
     * created through this instance with request.new.
     */
    private NoHttpRequest request = new NoHttpRequest();
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            // Tags match each reply to its request: 1 is the password login, and 2 is the
            // user-info fetch that tag 1 starts, so login completes in two chained steps.
            switch (requestTag) {
                case 1:
                    CheckCodeResultBean codeResultBean = new Gson().fromJson(renponseStr, CheckCodeResultBean.class);
                    UserMsgSharedpreferences.getInstance().saveUserId(codeResultBean.data.consId);
                    UserMsgSharedpreferences.getInstance().saveUserKey(codeResultBean.data.key);
                    // The phone is read from the field when the reply arrives, not when the
                    // request was sent.
                    UserMsgSharedpreferences.getInstance().saveUserPhone(v_phone_ET.getText().toString());
                    getUserInfor();
                    break;
                case 2:
                    UserMsgSharedpreferences.getInstance().saveUserDetail(renponseStr);
                    ToastUtil.showToast(LogPwdActivity.this, getString(R.string.toast_login_success));
                    finish();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Any failure, from either tag, only shows the server's message; values saved by an
            // earlier step are not cleared.
            ToastUtil.showToast(LogPwdActivity.this, errorBean.errorMsg);
        }
    };

    /**
     * 密码登录的请求
     */
    private void loginRequest() {
        HashMap<String, Object> params = new HashMap<>();
        // Only the digest from ParseMD5 goes into the parameters, never the typed password.
        String pwd = ParseMD5.parseStrToMd5L32(v_pwd_ET.getText().toString());
        params.put("password", pwd);
        params.put("phoneNo", v_phone_ET.getText().toString());
        params.put("consFrom", "05");
        request.postFileOrStringRequest(1, HttpDefaultUrl.USER_LOGIN_URL,
                params, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 获取用户的信息
     */
    private void getUserInfor() {
        // Sends no parameters and is called only from the tag 1 success branch, after the id and
        // key are saved.
        request.postFileOrStringRequest(2, HttpDefaultUrl.GET_CONS_INFO,
                null, new LoadingDialogForHttp(this), resultWithTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes this screen, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//确定按下退出键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared request object to cancel its work when the screen is destroyed.
        if (request!=null){
            request.cancelRequest();
        }
    }
}
