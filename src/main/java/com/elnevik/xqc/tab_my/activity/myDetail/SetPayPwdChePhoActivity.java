/*
 * Drives the screen that checks a one-time code sent to the current phone before the pay password
 * can be changed: the number arrives as an intent extra, the user requests a code, types six
 * digits, and the code is checked on the server. Both network calls share one NoHttpRequest and
 * one result callback, which routes responses by request tag (0 for sending, 1 for checking). The
 * static getCodeTime records when a code was last sent, so a countdown started on an earlier
 * instance resumes when the screen is reopened within 59 seconds. A Handler reposts a one-second
 * tick that updates the button until that window passes, and onDestroy cancels the pending request
 * and ticks.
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

/**
 * 验证手机修改消费密码
 */

public class SetPayPwdChePhoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView v_title_back_IV;
    private TextView v_phone_TV;
    private EditText v_code_ET;
    private Button v_get_code_BT;
    private Button v_ok_BT;

    /**
     * Shared by every instance because it is static; 0 means no countdown is running, and any
     * other value is the millisecond time of the last successful send.
     */
    public static long getCodeTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( request!=null ){
            request.cancelRequest();
        }
        // Passing null drops every pending tick, so no tick runs against the views of a finished
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd);
        initView();

        Intent intent = getIntent();
        // The key must match the one used in launchActivity; if the activity is started without
        // extras, getExtras() returns null and this line throws.
        String currentPhone = (String)intent.getExtras().get("currentPhone");

        v_phone_TV.setText(currentPhone);

        //判断倒计时是否显示
        if( getCodeTime>0 && System.currentTimeMillis()-getCodeTime<59000 ){//表示当前必须显示倒计时
            v_get_code_BT.setClickable(false);
            // djs waits one second before its first update, so the button keeps its layout label
            // for that first second.
            djs();
        }else{//表示不需要接着显示倒计时，直接使用正常提交功能
            v_get_code_BT.setClickable(true);
        }
    }

    private void initView(){
        v_title_back_IV = (ImageView)findViewById(R.id.v_title_back_IV);
        v_phone_TV = (TextView)findViewById(R.id.v_phone_TV);
        v_code_ET = (EditText)findViewById(R.id.v_code_ET);
        v_get_code_BT = (Button)findViewById(R.id.v_get_code_BT);
        v_ok_BT = (Button)findViewById(R.id.v_ok_BT);

        v_title_back_IV.setOnClickListener(this);
        v_get_code_BT.setOnClickListener(this);
        v_ok_BT.setOnClickListener(this);

        v_ok_BT.setClickable(false);//一开始不能提交

        v_code_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = v_code_ET.getText().toString();
                // Only exactly six characters enable submission; setSelected(true) goes with the
                // disabled state, so the layout's selector likely draws the disabled look from the
                // selected state.
                if( !TextUtils.isEmpty(code) && code.length()==6 ){
                    v_ok_BT.setSelected(false);
                    v_ok_BT.setClickable(true);
                }else{
                    v_ok_BT.setSelected(true);
                    v_ok_BT.setClickable(false);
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
                if( !TextUtils.isEmpty(code) && code.length()==6 ) {
                    sendToCheckCode();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the check is sent.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_title_back_IV://返回图标
                finish();
                break;
            case R.id.v_get_code_BT://获取验证码
                sendToGetCode();
                break;
            case R.id.v_ok_BT://继续修改
                sendToCheckCode();
                break;
        }
    }

    private boolean isInputCodeOk(){
        boolean isOk = true;
        String code = v_code_ET.getText().toString().trim();
        // Trims before checking, so six digits with surrounding spaces pass here, while the text
        // watcher above counts the untrimmed length.
        if( "".equals(code) || code.length()!=6 ){
            isOk = false;
            ToastUtil.showToast(this,getString(R.string.please_check_code));
        }
        return isOk;
    }

    private NoHttpRequest request = new NoHttpRequest();
    /**
     * Must be declared after request, because the inner-class creation needs a non-null request
     * when fields are initialised in declaration order.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag){
                case 0://获取code
                    // The start time is stamped only when the server accepts the send, so a failed
                    // send leaves the button usable.
                    getCodeTime = System.currentTimeMillis();
                    djs();
                    break;
                case 1://code校验
                    // Resetting getCodeTime lets the next visit start with no countdown.
                    SetPayPwdActivity.launchActivity(SetPayPwdChePhoActivity.this);
                    getCodeTime = 0;//点击下一步之后重新初始化getCodeTime，为的是下次输入验证码的时候重新倒计时
                    finish();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            ToastUtil.showToast(SetPayPwdChePhoActivity.this,errorBean.errorMsg);
        }
    };

    //发送验证码
    private void sendToGetCode(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("phoneNo",v_phone_TV.getText().toString());
        param.put("type","2");
        // Tag 0 routes the success response to the countdown branch of resultWithTag.
        request.postFileOrStringRequest(0, HttpDefaultUrl.SEND_VERIFIY_CODE,param,new LoadingDialogForHttp(this),resultWithTag);
    }

    //校验验证码
    private void sendToCheckCode(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("VerifiyCode",v_code_ET.getText().toString());
        param.put("phoneNo",v_phone_TV.getText().toString());
        param.put("consFrom","05");
        // Tag 1 routes success to opening SetPayPwdActivity and finishing this screen; failures of
        // either tag only show the server's error message.
        request.postFileOrStringRequest(1,HttpDefaultUrl.CHECK_VERIFIY_CODE,param,new LoadingDialogForHttp(this),resultWithTag);
    }

    public static void launchActivity(Activity activity, String currentPhoneNum){
        Intent intent = new Intent(activity,SetPayPwdChePhoActivity.class);
        intent.putExtra("currentPhone",currentPhoneNum);
        activity.startActivity(intent);
    }

    //the countdown's ticks; onDestroy drops the pending one
    private Handler handler = new Handler();

    //倒计时: the ticks stop once it ends
    private void djs(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if( getCodeTime>0 && currentTime-getCodeTime<59000 ){//表示当前必须显示倒计时
                    // Reposts before updating the text so the chain keeps running each second
                    // while the window is open.
                    djs();
                    // Shows whole seconds left out of 60, e.g. 12,500 ms after the send,
                    // 12,500/1000 is 12, so the label reads 48s; the last label shown is about 2s
                    // before the button resets.
                    v_get_code_BT.setText("倒计时"+(60-(currentTime-getCodeTime)/1000)+"s");
                    v_get_code_BT.setClickable(false);
                }else{//表示不需要接着显示倒计时，直接使用正常提交功能
                    v_get_code_BT.setText(getString(R.string.get_code));
                    v_get_code_BT.setClickable(true);
                }
            }
        },1000);
    }
}
