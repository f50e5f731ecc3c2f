/*
 * Shows the wallet balance, lets the user top it up through Alipay or WeChat Pay, and opens the
 * invoice screen. The balance is fetched again on every resume. A top-up first requires the
 * agreement box to be ticked and an amount of at least 50, and then a dialog lets the user pick
 * the payment route. Every server call uses one NoHttpRequest and the shared resultTag, which
 * dispatches by tag: 0 balance, 1 Alipay signing, 2 Alipay order query, 3 WeChat order, 4 WeChat
 * order query. Payment results come back through the Handler, and the two follow-up queries read
 * fields stored by earlier replies.
 */
package com.elnevik.xqc.tab_my.activity.myWallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.activity.LongImgActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_czdh.util.AMapUtil;
import com.elnevik.xqc.tab_my.bean.QueryRechargeStatusBean;
import com.elnevik.xqc.tab_my.bean.QueryWXRechargeBean;
import com.elnevik.xqc.tab_my.bean.ZFBSignedBean;
import com.elnevik.xqc.tab_smcd.bean.GetWalletBean;
import com.elnevik.xqc.tab_smcd.bean.WeiXinPayBean;
import com.elnevik.xqc.tab_smcd.util.ZFBPayResult;
import com.elnevik.xqc.tab_smcd.util.ZFBPayThread;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.CustomDialog;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Objects;

//我的钱包-首页
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyWalletActivity.class.getSimpleName();
    /**
     * The minimum top-up is compared as a double: "49.99" is rejected, while "50" or "50.00" opens
     * the payment dialog.
     */
    private static final int LIMIT_MIN_MONEY = 50;
    private ImageView image_back;
    private TextView demand_invoice_tv, balance_tv;
    private Button recharge_btn;
    private EditText recharge_et;
    /**
     * Holds the payment-choice dialog. It is set back to null whenever a payment option or the
     * back key dismisses it, so the next top-up builds a fresh one.
     */
    private Dialog dialog = null;
    private GetWalletBean walletBean;
    /**
     * Looked up lazily on the first top-up click instead of in initView.
     */
    private CheckBox cb_czxy;
    /**
     * Must stay declared above resultTag, because field initializers run in text order and
     * resultTag is an inner instance of this object.
     */
    private NoHttpRequest noHttpRequest = new NoHttpRequest();

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyWalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here instead of in onCreate refreshes the balance each time the user returns
        // from the invoice screen or from a payment app.
        requestGetWalletInfo();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        demand_invoice_tv = (TextView) findViewById(R.id.demand_invoice_tv);
        demand_invoice_tv.setOnClickListener(this);

        balance_tv = (TextView) findViewById(R.id.balance_tv);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(this);
        recharge_et = (EditText) findViewById(R.id.recharge_et);
        findViewById(R.id.tv_czxy).setOnClickListener(this);
        findViewById(R.id.tv_zhaqb).setOnClickListener(this);
        // The agreement block and the wallet-safety link are hidden together when ShareControlUtil
        // says the agreement should not be shown.
        if (!ShareControlUtil.isShowAgreement(MyWalletActivity.this)) {
            findViewById(R.id.czfw).setVisibility(View.GONE);
            findViewById(R.id.tv_zhaqb).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:   //返回
                ToastUtil.finishActivity(MyWalletActivity.this);
                break;
            case R.id.demand_invoice_tv:    //索取发票
                demandInvoice();
                break;
            case R.id.tv_zhaqb:
                // LongImgActivity receives an integer that selects which image to show: 3 here and
                // 1 for tv_czxy.
                LongImgActivity.launchActivity(this, 3);
                break;
            case R.id.recharge_btn:     //立即充值
                if (cb_czxy == null) {
                    cb_czxy = findViewById(R.id.cb_czxy);
                }
                // The agreement box must be ticked before any amount check runs.
                if (!cb_czxy.isChecked()) {
                    ToastUtil.showToast(MyWalletActivity.this, "请确认同意勾选充值协议");
                    return;
                }
                String rechargeMoney = recharge_et.getText().toString().trim();
                // The decimal field also takes a lone point, which is no amount either.
                if (!TextUtils.isEmpty(rechargeMoney) && !".".equals(rechargeMoney)) {
                    // Example: "100" parses to 100.0, which is at least 50, so rechargeDialog gets
                    // the original string, and that string is what is later sent as money.
                    if (Double.parseDouble(rechargeMoney) >= LIMIT_MIN_MONEY) {
                        rechargeDialog(rechargeMoney);
                    } else {
                        ToastUtil.showToast(MyWalletActivity.this, getString(R.string.recharge_money_min));
                    }
                } else {
                    ToastUtil.showToast(MyWalletActivity.this, getString(R.string.input_money_Invalid));
                }
                break;
            case R.id.tv_czxy:  //充值协议
                LongImgActivity.launchActivity(this, 1);
                break;
            default:
                break;
        }
    }

    //索取发票
    private void demandInvoice() {
        // An empty stored user key sends the user to the login screen instead of the invoice
        // screen.
        if (TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey())) {
            ToastUtil.startLoginActivity(this);
        } else {
            DemandInvoiceActivity.launchActivity(MyWalletActivity.this);
        }
    }

    private void requestGetWalletInfo() {
        if (HttpUtils.checkNetwork(this)) {
            getWalletInfo();
        }
    }

    /**
     * The listeners are set again on every call, so they capture the latest amount even when the
     * dialog object is reused. Each option closes and clears the dialog before it checks the
     * network.
     */
    private void rechargeDialog(final String rechargeMoney) {
        if (dialog == null) {
            dialog = CustomDialog.createDialog(R.layout.recharge_select_dialog, MyWalletActivity.this, true);
        }
        dialog.findViewById(R.id.zfbPay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                if (HttpUtils.checkNetwork(MyWalletActivity.this)) {
                    zfbRecharge(rechargeMoney);
                }
            }
        });

        dialog.findViewById(R.id.wxPay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                if (HttpUtils.checkNetwork(MyWalletActivity.this)) {
                    wxRecharge(rechargeMoney);
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取钱包信息
     */
    private void getWalletInfo() {
        noHttpRequest.postFileOrStringRequest(0, HttpDefaultUrl.GET_WALLET_INFO_URL, null, new LoadingDialogForHttp(MyWalletActivity.this), resultTag);
    }

    //点击立即充值，如果选择支付宝支付，就调这个接口签名
    private void zfbRecharge(String rechargeMoney) {
        // Tag 1. The reply carries the bill number, which is kept in zfbBillNo for the later
        // status query, and the signed parameters for the payment thread.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("money", rechargeMoney);
        noHttpRequest.postFileOrStringRequest(1, HttpDefaultUrl.ALIPAY_ORDER_SIGN_URL, maps, new LoadingDialogForHttp(MyWalletActivity.this), resultTag);
    }

    //支付宝充值，查询订单是否支付成功
    private String zfbBillNo;

    /**
     * Tag 2. This is reached only from the handler, after the payment thread started in the tag 1
     * branch has posted its result, so zfbBillNo is already set by then.
     */
    private void qureyZfbOrderDetail() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("billNo", zfbBillNo);
        noHttpRequest.postFileOrStringRequest(2, HttpDefaultUrl.BILL_RECHARGE_DETAIL_URL, maps, new LoadingDialogForHttp(MyWalletActivity.this), resultTag);
    }

    //微信充值下单
    private void wxRecharge(String rechargeMoney) {
        // Tag 3. The reply is stored in weiXinPayBean before the WeChat client is launched.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("money", rechargeMoney);
        noHttpRequest.postFileOrStringRequest(3, HttpDefaultUrl.WEI_XIN_RECHARGE_URL, maps, new LoadingDialogForHttp(MyWalletActivity.this), resultTag);
    }

    /**
     * Filled from the tag 3 reply; queryWeixinPayDetails later reads its prepayId and
     * rechargeBillNo.
     */
    private WeiXinPayBean weiXinPayBean;

    //微信订单查询
    private void queryWeixinPayDetails() {
        // Called from the handler when an intent carrying the payment action is forwarded to it.
        // weiXinPayBean must already hold a tag 3 reply, or the field access throws and the
        // handler's catch shows the error toast.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("prepayId", weiXinPayBean.data.prepayId);
        maps.put("rechargeBillNo", weiXinPayBean.data.rechargeBillNo);

        noHttpRequest.postFileOrStringRequest(4, HttpDefaultUrl.QUERY_WEI_XIN_PAY_DETAILS_URL, maps, new LoadingDialogForHttp(MyWalletActivity.this), resultTag);
    }

    /**
     * One callback serves all five requests and picks the branch by the tag given when each
     * request was posted.
     */
    NoHttpRequest.HttpResultWithTag resultTag = Objects.requireNonNull(noHttpRequest).new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String responseStr) {
            switch (requestTag) {
                case 0:
                    walletBean = new Gson().fromJson(responseStr, GetWalletBean.class);
                    // Concatenating with an empty string turns the balance into text, so a numeric
                    // value is not read by setText as a string resource id.
                    balance_tv.setText("" + walletBean.data.balance);
                    break;
                case 1:
                    ZFBSignedBean zfbSignedBean = new Gson().fromJson(responseStr, ZFBSignedBean.class);
                    zfbBillNo = zfbSignedBean.data.rechargeBillNo;
                    // The bill number is stored even when the Alipay package is missing, but the
                    // payment thread starts only if that package is installed.
                    if (!AMapUtil.getInstallInfo("com.eg.android.AlipayGphone")) {
                        ToastUtil.showToast(MyWalletActivity.this, getString(R.string.not_Install_AlipayGphone));
                    } else {
                        startPayThread(zfbSignedBean.data.signedParams);
                    }
                    break;
                case 2: //支付宝订单支付结果查询
                    QueryRechargeStatusBean rechargeStatusBean = new Gson().fromJson(responseStr, QueryRechargeStatusBean.class);
                    // Only the state "02" refreshes the balance and shows the success toast. The
                    // state "03" shows the failure dialog, and any other state shows the
                    // settlement message.
                    if ("02".equals(rechargeStatusBean.data.rechargeState)) {
                        requestGetWalletInfo();
                        ToastUtil.showToast(MyWalletActivity.this, getString(R.string.zfb_pay_succeed));
                    } else if ("03".equals(rechargeStatusBean.data.rechargeState)) {
                        CustomDialog.errorInfoDialog(MyWalletActivity.this, getString(R.string.zfb_pay_failure), false);
                    } else {
                        CustomDialog.errorInfoDialog(MyWalletActivity.this, getString(R.string.settle_accounts_msg), false);
                    }
                    break;
                case 3: //微信支付请求
                    weiXinPayBean = new Gson().fromJson(responseStr, WeiXinPayBean.class);
                    requestWeiXinPay(MyWalletActivity.this, weiXinPayBean);
                    break;
                case 4: //微信支付结算结果查询
                    QueryWXRechargeBean wxRechargeBean = new Gson().fromJson(responseStr, QueryWXRechargeBean.class);
                    // The balance is taken straight from this reply, without a new tag 0 request.
                    balance_tv.setText("" + wxRechargeBean.data.acctAmout);
                    CustomDialog.errorInfoDialog(MyWalletActivity.this, getString(R.string.weixin_pay_succeed), false);
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Only two server codes show the server's own errorMsg: 50001 for the WeChat order and
            // 50002 for its query. Every other failure gets the generic busy toast.
            if (requestTag == 3 && "50001".equals(errorBean.resultCode)) {
                CustomDialog.errorInfoDialog(MyWalletActivity.this, errorBean.errorMsg, false);
            } else if (requestTag == 4 && "50002".equals(errorBean.resultCode)) {
                ToastUtil.showToast(MyWalletActivity.this, errorBean.errorMsg);
            } else {
                ToastUtil.showToast(MyWalletActivity.this, getString(R.string.service_busyness));
            }
        }
    };

    /**
     * Created during activity construction, so it handles messages on that thread, and payment
     * results posted from background work can update views here. Any exception thrown while
     * handling a message is caught and reported as a generic error toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HttpUtils.ZFB_SDK_PAY_FLAG:
                        // msg.obj is the raw result string from the payment thread, wrapped in
                        // ZFBPayResult so its status and memo can be read.
                        ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);

                        String memo = payResult.getMemo();

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            qureyZfbOrderDetail();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            ToastUtil.showToast(MyWalletActivity.this, memo);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(MyWalletActivity.this, memo);
                        } else {// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.showToast(MyWalletActivity.this, memo);
                        }

                        break;
                    case HttpUtils.BROADCAST_RECEIVER_FLAG:
                        // The message carries an Intent. Only the BROADCAST_RECEVIER_ACTION action
                        // leads to the WeChat query, and a null or empty action is ignored.
                        Intent refreshintent = (Intent) msg.obj;
                        String action = refreshintent.getAction();

                        if (action != null && !action.equals("")) {
                            if (action.equals(HttpUtils.BROADCAST_RECEVIER_ACTION)) {
                                queryWeixinPayDetails();
                            }
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(MyWalletActivity.this, getString(R.string.operation_error));
            }
        }
    };

    private void startPayThread(final String payInfo) {
        // The Alipay payment runs on its own thread; it is given this handler, whose
        // ZFB_SDK_PAY_FLAG branch reads the result.
        ZFBPayThread zfbPayThread = new ZFBPayThread(MyWalletActivity.this, handler, payInfo);
        zfbPayThread.start();
    }

    //调起微信支付, 钱包充值和订单支付共用
    public static void requestWeiXinPay(Activity activity, WeiXinPayBean weiXinPayBean) {
        // Static, so any screen holding a WeChat order reply can start the payment. Every request
        // field except packageValue and extData comes from the server's data.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);

        PayReq req = new PayReq();
        req.appId = weiXinPayBean.data.appId;
        req.partnerId = weiXinPayBean.data.partnerId;
        req.prepayId = weiXinPayBean.data.prepayId;
        req.nonceStr = weiXinPayBean.data.nonceStr;
        req.timeStamp = weiXinPayBean.data.timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = weiXinPayBean.data.sign;
        req.extData = "app data"; // optional
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (api.isWXAppInstalled()) {
            // 启动微信客户端
            api.sendReq(req);
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.not_weixin_installed));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open payment dialog; the screen is left only when no dialog is
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            } else {
                ToastUtil.finishActivity(MyWalletActivity.this);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Outstanding requests are dropped on pause; onResume then fetches the balance again.
        noHttpRequest.cancelRequest();
    }
}
