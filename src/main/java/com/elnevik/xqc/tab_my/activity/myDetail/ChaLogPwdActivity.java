/*
 * Changes the login password. The button checks that all three fields are filled and that both new
 * entries match. It then hashes the old and new passwords with ParseMD5.parseStrToMd5L32 and posts
 * them to CHECK_OLD_PASSWORD_URL. Success shows a toast and closes the page; failure shows the
 * server's errorMsg.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;

/**
 * 修改登录密码: 原密码 + 两次新密码
 */
public class ChaLogPwdActivity extends BaseActivity {

    private EditText v_old_pwd_ET;
    private EditText v_pwd_ET;
    private EditText v_pwd_again_ET;
    private NoHttpRequest request = new NoHttpRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_log_pwd);
        findViewById(R.id.v_title_back_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        v_old_pwd_ET = (EditText) findViewById(R.id.v_old_pwd_ET);
        v_pwd_ET = (EditText) findViewById(R.id.v_pwd_ET);
        v_pwd_again_ET = (EditText) findViewById(R.id.v_pwd_again_ET);
        findViewById(R.id.v_ok_BT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are trimmed, so spaces around a password are never sent and a
                // field of only spaces counts as empty.
                String oldPwd = v_old_pwd_ET.getText().toString().trim();
                String pwd_one = v_pwd_ET.getText().toString().trim();
                String pwd_two = v_pwd_again_ET.getText().toString().trim();
                // The empty check comes first: with "abc", "" and "" the user sees the
                // please-input toast, not the mismatch toast.
                if ("".equals(oldPwd) || "".equals(pwd_one) || "".equals(pwd_two)) {
                    ToastUtil.showToast(ChaLogPwdActivity.this, getString(R.string.please_input_pwd));
                } else if (!pwd_one.equals(pwd_two)) {
                    ToastUtil.showToast(ChaLogPwdActivity.this, getString(R.string.my_pwd_input_excption));
                } else {
                    sendToChangePwd(oldPwd, pwd_one);
                }
            }
        });
    }

    private void sendToChangePwd(String oldPwd, String newPwd) {
        HashMap<String, Object> param = new HashMap<>();
        // Both passwords are hashed on the device, so only the hashes go into the request params.
        param.put("oldPassword", ParseMD5.parseStrToMd5L32(oldPwd));
        param.put("password", ParseMD5.parseStrToMd5L32(newPwd));
        // Old and new hashes go in one request with a loading dialog, and the outcome comes to
        // resultWithTag.
        request.postFileOrStringRequest(0, HttpDefaultUrl.CHECK_OLD_PASSWORD_URL, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * Built as a field so that it exists before the first click. It is an inner class of request
     * and holds this activity.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            ToastUtil.showToast(ChaLogPwdActivity.this, getString(R.string.toast_pwd_reset_success));
            finish();
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            ToastUtil.showToast(ChaLogPwdActivity.this, errorBean.errorMsg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }

    /**
     * Starts the page with no extras.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, ChaLogPwdActivity.class);
        activity.startActivity(intent);
    }
}
