/*
 * Order detail screen for a charging bill. It loads the bill by its number and, in "order_pay"
 * mode, lets the user pay an unpaid bill from the wallet, by Alipay or by WeChat. Every server
 * call goes through one NoHttpRequest with a shared result handler, and the integer tag sent with
 * each request picks the branch in responseSuccess: 0 loads the detail, 1 checks the wallet, 2
 * pays from the wallet, 3 fetches the signed Alipay order and 4 fetches WeChat pay parameters. A
 * finished wallet payment or an Alipay status of 9000 calls reloadOrder, so the status and the pay
 * section are refreshed from the server. Leaving through the back icon or the back key broadcasts
 * BROADCAST_RECEVIER_ACTION_B before finishing.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.activity.myWallet.MyWalletActivity;
import com.elnevik.xqc.tab_my.bean.MyDetailBean;
import com.elnevik.xqc.tab_my.bean.MyOrderDetailBean;
import com.elnevik.xqc.tab_my.bean.ZFBSignedBean;
import com.elnevik.xqc.tab_smcd.bean.GetWalletBean;
import com.elnevik.xqc.tab_smcd.bean.WeiXinPayBean;
import com.elnevik.xqc.tab_smcd.util.ZFBPayResult;
import com.elnevik.xqc.tab_smcd.util.ZFBPayThread;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

/**
 * 我的消费订单详情
 */

public class Order_Pay_DetailActivity extends BaseActivity {

    private ImageView v_back_IV;
    private TextView v_order_num_TV;
    private TextView v_cz_name_TV;
    private TextView v_user_name_TV;
    private TextView v_shebei_num_TV;
    private TextView v_car_num_TV;
    private TextView v_cd_model_TV;
    private TextView v_order_state_TV;
    private TextView v_cdf_TV;
    private TextView v_cdf_cdl_TV;
    private TextView v_cdfy_TV;
    private TextView v_fwf_TV;
    private TextView v_fwf_cdl_TV;
    private TextView v_fwfy_TV;
    private TextView v_start_time_TV;
    private TextView v_end_time_TV;
    private TextView v_xiaoji_TV;
    private TextView youhui_num;
    private TextView v_heji_TV;
    //order_detail 只看订单, order_pay 还可支付未付费订单
    private String mode;
    /**
     * Bill number from the launching intent, sent as billPayNo by the detail, wallet, Alipay and
     * WeChat requests.
     */
    private String billPayNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);

        initView();

        Intent intent = getIntent();
        String orderNum = (String)intent.getExtras().get("orderNum");
        mode = intent.getStringExtra("mode");
        // billPayNo has to be set before reloadOrder runs, because every request built here reads
        // this field.
        billPayNo = orderNum;

        // The first load uses tag 0. responseFail ignores tag 0, so a failed load stays silent and
        // the layout keeps its default texts.
        reloadOrder();
    }

    private void initView(){
        v_back_IV = (ImageView)findViewById(R.id.v_back_IV);
        v_back_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        v_order_num_TV = (TextView)findViewById(R.id.v_order_num_TV);
        v_cz_name_TV = (TextView)findViewById(R.id.v_cz_name_TV);
        v_user_name_TV = (TextView)findViewById(R.id.v_user_name_TV);
        v_shebei_num_TV = (TextView)findViewById(R.id.v_shebei_num_TV);
        v_car_num_TV = (TextView)findViewById(R.id.v_car_num_TV);
        v_cd_model_TV = (TextView)findViewById(R.id.v_cd_model_TV);
        v_order_state_TV = (TextView)findViewById(R.id.v_order_state_TV);
        v_cdf_TV = (TextView)findViewById(R.id.v_cdf_TV);
        v_cdf_cdl_TV = (TextView)findViewById(R.id.v_cdf_cdl_TV);
        v_cdfy_TV = (TextView)findViewById(R.id.v_cdfy_TV);
        v_fwf_TV = (TextView)findViewById(R.id.v_fwf_TV);
        v_fwf_cdl_TV = (TextView)findViewById(R.id.v_fwf_cdl_TV);
        v_fwfy_TV = (TextView)findViewById(R.id.v_fwfy_TV);
        v_start_time_TV = (TextView)findViewById(R.id.v_start_time_TV);
        v_end_time_TV = (TextView)findViewById(R.id.v_end_time_TV);
        v_xiaoji_TV = (TextView)findViewById(R.id.v_xiaoji_TV);
        youhui_num = (TextView)findViewById(R.id.youhui_num);
        v_heji_TV = (TextView)findViewById(R.id.v_heji_TV);
        findViewById(R.id.v_pay_wallet_TV).setOnClickListener(payClickListener);
        findViewById(R.id.v_pay_zfb_TV).setOnClickListener(payClickListener);
        findViewById(R.id.v_pay_wx_TV).setOnClickListener(payClickListener);
    }

    /**
     * Fills the screen from the tag 0 reply. The user name and plate come from the cached user
     * detail JSON in UserMsgSharedpreferences, not from the bill, so they always show the
     * logged-in user.
     */
    private void updateView(MyOrderDetailBean.MyOrderDetailDataBean dataBean){
        String myDetailBeanJson = UserMsgSharedpreferences.getInstance().getUserDetail();
        MyDetailBean myDetailBean = new Gson().fromJson(myDetailBeanJson,MyDetailBean.class);

        v_order_num_TV.setText("订单号："+dataBean.billPayNo);
        v_cz_name_TV.setText(dataBean.stationName);
        v_user_name_TV.setText(myDetailBean.data.consName==null?"":myDetailBean.data.consName);
        v_shebei_num_TV.setText(dataBean.pileNo);
        v_car_num_TV.setText(myDetailBean.data.carLincense==null?"":myDetailBean.data.carLincense);
        v_cd_model_TV.setText(dataBean.pileType);
        // billStatus "3" is paid (grey), "2" is unpaid (red) and "1" is awaiting settlement (red).
        // Any other value leaves the label unchanged.
        if( "3".equals(dataBean.billStatus) ) {
            v_order_state_TV.setText("已付费");
            v_order_state_TV.setTextColor(Color.parseColor("#999999"));
        }else if( "2".equals(dataBean.billStatus) ){
            v_order_state_TV.setText("未付费");
            v_order_state_TV.setTextColor(Color.RED);
        }else if( "1".equals(dataBean.billStatus) ){
            v_order_state_TV.setText("待结算");
            v_order_state_TV.setTextColor(Color.RED);
        }

        // An empty unit price leaves the previous text in place. The same chargePower fills both
        // the energy and service rows, because both prices are per kWh.
        if( !"".equals(dataBean.elcePrice) ) {
            v_cdf_TV.setText(dataBean.elcePrice + "元/度");
        }
        v_cdf_cdl_TV.setText(dataBean.chargePower+"度");
        v_cdfy_TV.setText("¥"+dataBean.elceFee+"元");

        if( !"".equals(dataBean.servicePrice) ) {
            v_fwf_TV.setText(dataBean.servicePrice+"元/度");
        }
        v_fwf_cdl_TV.setText(dataBean.chargePower+"度");
        v_fwfy_TV.setText("¥"+dataBean.serviceFee+"元");

        v_start_time_TV.setText(dataBean.startTime);
        v_end_time_TV.setText(dataBean.endTime);
        v_xiaoji_TV.setText("¥"+dataBean.totalFee);
        youhui_num.setText(dataBean.preAmount);
        v_heji_TV.setText("¥"+dataBean.payAmount);
        //支付模式下未付费的订单显示支付方式
        findViewById(R.id.v_pay_LL).setVisibility("order_pay".equals(mode) && "2".equals(dataBean.billStatus) ? View.VISIBLE : View.GONE);
    }

    /**
     * All three pay buttons share this listener. The billPayNo param is built up front, but the
     * wallet branch sends null because that request only fetches wallet info.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String,Object> param = new HashMap<>();
            param.put("billPayNo",billPayNo);
            switch (v.getId()){
                case R.id.v_pay_wallet_TV://余额支付前先查是否设置了支付密码
                    // Tag 1: the wallet reply decides whether the password dialog appears before
                    // payByWallet.
                    request.postFileOrStringRequest(1, HttpDefaultUrl.GET_WALLET_INFO_URL,null,new LoadingDialogForHttp(Order_Pay_DetailActivity.this),resultWithTag);
                    break;
                case R.id.v_pay_zfb_TV:
                    // Tag 3: the reply's signedParams go to ZFBPayThread, which calls the Alipay
                    // SDK off the main thread.
                    request.postFileOrStringRequest(3, HttpDefaultUrl.ZFB_PAY_ORDER_URL,param,new LoadingDialogForHttp(Order_Pay_DetailActivity.this),resultWithTag);
                    break;
                case R.id.v_pay_wx_TV:
                    // Tag 4: the reply is parsed as WeiXinPayBean and passed to
                    // MyWalletActivity.requestWeiXinPay.
                    request.postFileOrStringRequest(4, HttpDefaultUrl.WEI_XIN_PAY_URL,param,new LoadingDialogForHttp(Order_Pay_DetailActivity.this),resultWithTag);
                    break;
            }
        }
    };

    //余额支付, payWord 为支付密码的MD5, 未设置支付密码时为null
    private void payByWallet(String payWord){
        HashMap<String,Object> param = new HashMap<>();
        param.put("billPayNo",billPayNo);
        param.put("payWord",payWord);
        // Tag 2: on success, responseSuccess shows a toast and reloads the bill, which hides the
        // pay section once the status is no longer "2".
        request.postFileOrStringRequest(2, HttpDefaultUrl.QUERY_PAY_ORDER_URL,param,new LoadingDialogForHttp(this),resultWithTag);
    }

    /**
     * Asks for the numeric pay password and sends only its 32-character lowercase MD5 to
     * payByWallet. Cancel closes the dialog and makes no payment request.
     */
    private void showPayPwdDialog(){
        final EditText pwdEt = new EditText(this);
        pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle(R.string.pay_pwd_hint).setView(pwdEt)
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payByWallet(ParseMD5.parseStrToMd5L32(pwdEt.getText().toString()));
                    }
                }).show();
    }

    //支付宝支付结果, 成功后重新查询订单
    private Handler zfbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ZFBPayThread posts the raw SDK result with this flag, and other messages are
            // ignored. The Handler is built during construction on the main thread, so reloadOrder
            // and the toast run on the UI thread.
            if (msg.what == HttpUtils.ZFB_SDK_PAY_FLAG) {
                ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);
                // Only status "9000" counts as success. Any other status shows the memo parsed by
                // ZFBPayResult, which is null when the raw result had no memo part.
                if ("9000".equals(payResult.getResultStatus())) {
                    reloadOrder();
                } else {
                    ToastUtil.showToast(Order_Pay_DetailActivity.this, payResult.getMemo());
                }
            }
        }
    };

    /**
     * Tag 0 request. It runs in onCreate and after each successful payment, so the status and the
     * visibility of the pay section are re-read from the server.
     */
    private void reloadOrder(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("billPayNo",billPayNo);
        request.postFileOrStringRequest(0, HttpDefaultUrl.BILL_PAY_DETAIL,param,new LoadingDialogForHttp(this),resultWithTag);
    }

    /**
     * request must stay declared before resultWithTag, because the inner-class instance is created
     * from it during field initialization; in the other order request would still be null.
     */
    private NoHttpRequest request = new NoHttpRequest();
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            // Each case parses the raw JSON with its own bean class. A tag that matches no case is
            // ignored.
            switch (requestTag){
                case 0:
                    MyOrderDetailBean myOrderDetailBean = new Gson().fromJson(renponseStr,MyOrderDetailBean.class);
                    updateView(myOrderDetailBean.data);
                    break;
                case 1:
                    GetWalletBean walletBean = new Gson().fromJson(renponseStr,GetWalletBean.class);
                    // hasPayWord "1" means a pay password is set. Any other value pays at once
                    // with a null password.
                    if ("1".equals(walletBean.data.hasPayWord)) {
                        showPayPwdDialog();
                    } else {
                        payByWallet(null);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(Order_Pay_DetailActivity.this, getString(R.string.pay_succeed));
                    reloadOrder();
                    break;
                case 3:
                    ZFBSignedBean signedBean = new Gson().fromJson(renponseStr,ZFBSignedBean.class);
                    new ZFBPayThread(Order_Pay_DetailActivity.this, zfbHandler, signedBean.data.signedParams).start();
                    break;
                case 4:
                    MyWalletActivity.requestWeiXinPay(Order_Pay_DetailActivity.this, new Gson().fromJson(renponseStr,WeiXinPayBean.class));
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Failures of the tag 0 detail load stay silent. Failures of tags 1 to 4 show the
            // server's errorMsg.
            if (requestTag != 0) {
                ToastUtil.showToast(Order_Pay_DetailActivity.this, errorBean.errorMsg);
            }
        }
    };

    /**
     * mode "order_pay" allows paying an unpaid bill. Any other value only shows it.
     */
    public static void launchActivity(Activity activity,String orderNum,String mode){
        Intent intent = new Intent(activity,Order_Pay_DetailActivity.class);
        intent.putExtra("orderNum",orderNum);
        intent.putExtra("mode",mode);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it goes through finishActivity and sends the broadcast
        // instead of the default finish.
        if( keyCode== KeyEvent.KEYCODE_BACK ){
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishActivity(){
        // The broadcast goes out before finish on both exits handled here, the back icon and the
        // back key.
        Intent intent = new Intent(HttpUtils.BROADCAST_RECEVIER_ACTION_B);
        sendBroadcast(intent);
        finish();
    }
}
