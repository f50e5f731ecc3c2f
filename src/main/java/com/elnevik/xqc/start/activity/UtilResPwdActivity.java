/*
 * Lets the user choose a password after phone verification. The launch tag decides whether submit
 * registers a new account (tag 0) or resets the password (any other tag). Both fields must hold at
 * least six characters before the button is clickable, and they must match on click before a
 * request goes out. Each request sends the phone saved in UserMsgSharedpreferences with the
 * password passed through ParseMD5.parseStrToMd5L32. One shared callback tells reset (request tag
 * 0) from registration (request tag 1).
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.MyDetailBean;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

public class UtilResPwdActivity extends BaseActivity implements View.OnClickListener{
    private ImageView v_title_back_IV;
    private TextView title_text;            /**注册，设置密码标题*/
    private Button v_ok_BT;                 /**注册按钮*/
    private TextView v_pwd_import_TV;      /**密码提示语*/
    private EditText v_pwd_ET;
    private EditText v_pwd_again_ET;
    private EditText v_user_name_ET;
    /**
     * 传入的标签
     */
    private int tag = -1;
    /**
     * @param activity 上下文
     * @param tag      跳转该界面的标签
     */
    public static void launchActivity(Activity activity , int tag){
        Intent intent = new Intent(activity , UtilResPwdActivity.class);
        intent.putExtra("tag" , tag);
        activity.startActivity(intent);
    }

    /**
     * It is declared above httpResultWithTag, so it is already set when that field builds its
     * inner callback from it.
     */
    private  NoHttpRequest request = new NoHttpRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        // The tag must be read before initView, which picks the title, button text and hint
        // visibility from it.
        tag = getIntent().getIntExtra("tag", -1);
        initView();
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.pwd_setting_title_text);
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);
        v_title_back_IV.setOnClickListener(this);
        v_pwd_import_TV = (TextView) findViewById(R.id.v_pwd_import_TV);
        v_pwd_ET = (EditText) findViewById(R.id.v_pwd_ET);
        v_pwd_again_ET = (EditText) findViewById(R.id.v_pwd_again_ET);
        v_ok_BT = (Button) findViewById(R.id.v_ok_BT);
        v_ok_BT.setOnClickListener(this);
        // The button starts unclickable; checkPwdInput enables it once both fields are long
        // enough.
        v_ok_BT.setClickable(false);
        // Tag 0 shows the registration title and hides the password hint. Any other tag, including
        // the -1 default, shows the password-setting title and a "完成" button.
        if(tag == 0){
            title_text.setText(getString(R.string.title_text_regist));
            v_ok_BT.setText(getString(R.string.title_text_regist));
            v_pwd_import_TV.setVisibility(View.GONE);
        }else{
            title_text.setText(getString(R.string.my_pwd_setting));
            v_ok_BT.setText("完成");
            v_pwd_import_TV.setVisibility(View.VISIBLE);
        }
        v_pwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPwdInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        v_pwd_again_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPwdInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.v_ok_BT:
                // On mismatch checkPwd shows a toast and returns false, so no request is sent.
                if(checkPwd()){
                    if(tag == 0){
                        sendToRegist();
                    }else{
                        sendToResetPwd();
                    }
                }
                break;
        }
    }

    /**
     * 获取code之后点击注册
     */
    private void sendToRegist(){
        HashMap<String , Object> param = new HashMap<>();
        param.put("password" , ParseMD5.parseStrToMd5L32(v_pwd_ET.getText().toString()));
        // The phone comes from preferences, where UtilChePhoActivity stored it after a successful
        // code check, not from a field on this screen.
        param.put("phoneNo" , UserMsgSharedpreferences.getInstance().getUserPhone());
        param.put("consFrom", "05");
        // Request tag 1 routes the result to the registration branch of the callback.
        request.postFileOrStringRequest(1, HttpDefaultUrl.USER_REGIST_URL, param, new LoadingDialogForHttp(this), httpResultWithTag);
    }

    /**
     * 重置密码
     */
    private void sendToResetPwd(){
        HashMap<String , Object> map = new HashMap<>();
        map.put("password" , ParseMD5.parseStrToMd5L32(v_pwd_ET.getText().toString()));
        map.put("phoneNo" , UserMsgSharedpreferences.getInstance().getUserPhone());
       // Request tag 0 routes the result to the reset branch of the callback.
       request.postFileOrStringRequest(0, HttpDefaultUrl.RESET_PASSWORD_URL, map, new LoadingDialogForHttp(this), httpResultWithTag);
    }

    /**
     * 请求结果回调
     */
    NoHttpRequest.HttpResultWithTag httpResultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    ToastUtil.showToast(UtilResPwdActivity.this , getString(R.string.toast_pwd_reset_success));
                    // The cached user detail JSON is rewritten so that hasLoginPwd reads "1". If
                    // it parses to null, the cache is left alone and the screen still closes.
                    MyDetailBean detailDataBean = new Gson().fromJson(UserMsgSharedpreferences.getInstance().getUserDetail() , MyDetailBean.class);
                    if(detailDataBean != null){
                        detailDataBean.data.hasLoginPwd = "1";
                        UserMsgSharedpreferences.getInstance().saveUserDetail(new Gson().toJson(detailDataBean));
                    }
                    finish();
                    break;
                case 1:
                    ToastUtil.showToast(UtilResPwdActivity.this, getString(R.string.toast_regist_success));
                    finish();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            ToastUtil.showToast(UtilResPwdActivity.this, errorBean.errorMsg);
        }

    };

    /**
     * Only checks that the fields are equal; length is enforced separately by checkPwdInput.
     * Example: "abc123" and "abc124" both enable the button, but clicking shows the mismatch
     * toast.
     */
    private boolean checkPwd(){
        String pwd_one = v_pwd_ET.getText().toString();
        String pwd_two =  v_pwd_again_ET.getText().toString();
        if(pwd_one.equals(pwd_two)){
            return true;
        }else{
            ToastUtil.showToast(this , getString(R.string.my_pwd_input_excption));
        }
        return false;
    }

    private void checkPwdInput(){
        String pwd = v_pwd_ET.getText().toString();
        String pwd_again = v_pwd_again_ET.getText().toString();
        // Both fields need at least six characters; selected is set true while the button is
        // disabled and cleared once it is enabled.
        if(!TextUtils.isEmpty(pwd) && pwd.length() >= 6
                && !TextUtils.isEmpty(pwd_again) && pwd_again.length() >= 6){
            v_ok_BT.setSelected(false);
            v_ok_BT.setClickable(true);
        }else{
            v_ok_BT.setSelected(true);
            v_ok_BT.setClickable(false);
        }
    }
}
