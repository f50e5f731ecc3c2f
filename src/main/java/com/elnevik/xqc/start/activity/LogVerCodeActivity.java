/*
 * Verification-code login screen. The user enters an 11-digit phone and requests a code (tag 0).
 * Then, with the agreement box ticked, the 6-digit code and phone are sent for checking (tag 1). A
 * successful check saves the consumer id, key and phone, clears the countdown start, and fetches
 * the user detail (tag 2) before closing. After a code is sent, a Handler ticks once a second,
 * showing the remaining seconds on the get-code button and keeping it disabled. checkPhoneAndCode
 * recomputes both buttons from the field contents and the button's current label.
 */
package com.elnevik.xqc.start.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.start.bean.CheckCodeResultBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

public class LogVerCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView v_title_back_IV;
    private EditText v_phone_ET, v_code_ET;
    private TextView v_other_login_TV, v_get_code_BT, v_ok_BT;
    private CheckBox cb_zcxy;
    /**
     * Read in onCreate from the extra that both launch methods set. When false, the back arrow is
     * hidden and the back key does nothing.
     */
    private boolean isHaveBack;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
        // Drops pending countdown ticks, which would otherwise keep updating this screen's views
        // after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isHaveBack = (boolean) getIntent().getExtras().get("isHaveBack");
        initView();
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

    private void checkPhoneAndCode() {
        String code = v_code_ET.getText().toString();
        String phone = v_phone_ET.getText().toString();
        String getCodeBtnText = v_get_code_BT.getText().toString();
        // Get-code is enabled only for an 11-character phone while the button shows its idle
        // label. During the countdown the label reads like "发送(42)", so the button stays off even
        // with a valid number.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && (getCodeBtnText.equals(getString(R.string.get_code)))) {
            setYanzClick();
        } else {
            setYanzNoClick();
        }
        // Confirm needs exactly 6 code characters and 11 phone characters; for example, a
        // 5-character code keeps it selected and unclickable.
        if (TextUtils.isEmpty(code) || code.length() != 6 || TextUtils.isEmpty(phone) || phone.length() != 11) {
            v_ok_BT.setSelected(true);
            v_ok_BT.setClickable(false);
        } else {
            v_ok_BT.setSelected(false);
            v_ok_BT.setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//确定按下退出键
            if (isHaveBack) {
                finish();
            }
            // The key is consumed either way, so without a back path pressing back leaves the user
            // on this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        v_title_back_IV = (ImageView) findViewById(R.id.v_title_back_IV);
        if (isHaveBack) {
            v_title_back_IV.setVisibility(View.VISIBLE);
        } else {
            v_title_back_IV.setVisibility(View.INVISIBLE);
        }
        v_phone_ET = (EditText) findViewById(R.id.v_phone_ET);
        v_code_ET = (EditText) findViewById(R.id.v_code_ET);
        v_get_code_BT = (TextView) findViewById(R.id.v_get_code_BT);
        v_ok_BT = (TextView) findViewById(R.id.v_ok_BT);
        v_other_login_TV = (TextView) findViewById(R.id.v_other_login_TV);
        v_other_login_TV.setOnClickListener(this);
        v_title_back_IV.setOnClickListener(this);
        v_get_code_BT.setOnClickListener(this);
        v_ok_BT.setOnClickListener(this);
        // Both buttons start disabled until a text change runs checkPhoneAndCode.
        v_get_code_BT.setClickable(false);
        v_ok_BT.setClickable(false);
        v_phone_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String phone = v_phone_ET.getText().toString();
                String getCodeBtnText = v_get_code_BT.getText().toString();
                // Uses the same rule as checkPhoneAndCode, so the keyboard action cannot request a
                // code during the countdown.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && (getCodeBtnText.equals(getString(R.string.get_code)))) {
                    sendToGetCode();
                }
                // Returning false leaves the editor action's default handling in place.
                return false;
            }
        });
        v_code_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String code = v_code_ET.getText().toString();
                String phone = v_phone_ET.getText().toString();
                if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // Goes through onClick so the agreement checkbox is still required.
                    onClick(v_ok_BT);
                }
                return false;
            }
        });
        findViewById(R.id.v_regist_TV).setOnClickListener(this);
        findViewById(R.id.tv_zcxy).setOnClickListener(this);

        // Hides the agreement row when ShareControlUtil says not to show it; onClick still reads
        // the checkbox either way.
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
                sendToGetCode();
                break;
            case R.id.v_ok_BT:
                // Looked up on the first confirm click and reused afterwards.
                if (cb_zcxy == null) {
                    cb_zcxy = (CheckBox) findViewById(R.id.cb_zcxy);
                }
                if (cb_zcxy.isChecked()) {
                    sendToCheckCode();
                } else {
                    ToastUtil.showToast(this, "请确认同意勾选注册协议");
                }
                break;
            case R.id.tv_zcxy:
                LongImgActivity.launchActivity(this, 0);
                break;
            case R.id.v_regist_TV:
                UtilChePhoActivity.launchActivity(this, 0);
                break;
            case R.id.v_other_login_TV:
                LogPwdActivity.launchActivity(this);
                // Finishes this screen so that going back from the password screen does not return
                // here.
                finish();
                break;
            default:
                break;
        }
    }

    private NoHttpRequest request = new NoHttpRequest();

    /**
     * Created through request, which is declared just above; field order matters because
     * request.new needs a non-null instance.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    // Marks when the code was sent; the first djs tick fires one second later.
                    getCodeTime = System.currentTimeMillis();
                    djs();
                    break;
                case 1:
                    CheckCodeResultBean codeResultBean = new Gson().fromJson(renponseStr, CheckCodeResultBean.class);
                    UserMsgSharedpreferences.getInstance().saveUserId(codeResultBean.data.consId);
                    UserMsgSharedpreferences.getInstance().saveUserKey(codeResultBean.data.key);
                    UserMsgSharedpreferences.getInstance().saveUserPhone(v_phone_ET.getText().toString());
                    // Zeroing the start makes any running countdown stop on its next tick and
                    // restore the button label.
                    getCodeTime = 0;
                    getUserInfor();
                    break;
                case 2:
                    UserMsgSharedpreferences.getInstance().saveUserDetail(renponseStr);
                    ToastUtil.showToast(LogVerCodeActivity.this, getString(R.string.toast_login_success));
                    finish();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            switch (requestTag) {
                // A failed user-info fetch still shows the success toast and closes; the id, key
                // and phone saved by tag 1 stay in place.
                case 2:
                    ToastUtil.showToast(LogVerCodeActivity.this, getString(R.string.toast_login_success));
                    finish();
                    break;
                default:
                    ToastUtil.showToast(LogVerCodeActivity.this, errorBean.errorMsg);
                    break;
            }
        }
    };

    /**
     * 获取验证吗的网络请求
     */
    private void sendToGetCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNo", v_phone_ET.getText().toString());
        params.put("type", "1");
        request.postFileOrStringRequest(0, HttpDefaultUrl.SEND_VERIFIY_CODE,
                params, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 发送到验证验证码的请求
     */
    private void sendToCheckCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("VerifiyCode", v_code_ET.getText().toString());
        params.put("phoneNo", v_phone_ET.getText().toString());
        params.put("consFrom", "05");

        // Reached only from onClick, after the checkbox is found ticked.
        request.postFileOrStringRequest(1, HttpDefaultUrl.CHECK_VERIFIY_CODE,
                params, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * 获取用户的信息
     */
    private void getUserInfor() {
        // Sends no parameters and runs only from the tag 1 success branch.
        request.postFileOrStringRequest(2, HttpDefaultUrl.GET_CONS_INFO,
                null, new LoadingDialogForHttp(this), resultWithTag);
    }

    public static void launchActivity(Context activity) {
        Intent intent = new Intent(activity, LogVerCodeActivity.class);
        intent.putExtra("isHaveBack", true);
        activity.startActivity(intent);
    }

    public static void launchActivityAndNoBack(Context activity) {
        Intent intent = new Intent(activity, LogVerCodeActivity.class);
        intent.putExtra("isHaveBack", false);
        activity.startActivity(intent);
    }

    /**
     * Static, so the value persists beyond this activity instance. It is 0 until a code is sent
     * and again after a successful check.
     */
    public static long getCodeTime = 0;

    private Handler handler = new Handler();

    /**
     * Schedules one tick per second, and each tick re-posts itself while less than 59 seconds have
     * passed since getCodeTime. For example, at 12,400 ms elapsed the label shows 60 - 12 = 48. At
     * 59,000 ms or more, or when getCodeTime is 0, the label returns to the idle text and
     * checkPhoneAndCode re-enables the button if the phone is valid.
     */
    private void djs() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (getCodeTime > 0 && now - getCodeTime < 59 * 1000) {
                    // The next tick is queued before the label update, so each run posts exactly
                    // one successor.
                    djs();
                    long secondsLeft = 60 - (now - getCodeTime) / 1000;
                    v_get_code_BT.setText("发送(" + secondsLeft + ")");
                    v_get_code_BT.setTextColor(Color.parseColor("#999999"));
                    v_get_code_BT.setClickable(false);
                } else {
                    v_get_code_BT.setText(getString(R.string.get_code));
                    checkPhoneAndCode();
                }
            }
        }, 1000);
    }

    /**
     * Clickability and the highlight color change together here, and setYanzNoClick is the
     * inverse.
     */
    private void setYanzClick() {
        v_get_code_BT.setClickable(true);
        v_get_code_BT.setTextColor(Color.parseColor("#6dcfce"));
    }

    private void setYanzNoClick() {
        v_get_code_BT.setTextColor(Color.parseColor("#999999"));
        v_get_code_BT.setClickable(false);
    }

}
