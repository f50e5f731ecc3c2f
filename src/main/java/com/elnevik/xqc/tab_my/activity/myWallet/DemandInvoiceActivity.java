/*
 * Lets the user request an invoice. On creation it fetches the amount available for invoicing and
 * shows it. The confirm button checks five form fields and then posts them. Both posts go through
 * one NoHttpRequest with the shared resultTag callback, which tells the replies apart by the
 * integer tag sent with each request: 0 for the amount query and 1 for the invoice request. The
 * success dialog runs the amount query again, while the low-amount dialog and the 50008 failure
 * close the screen; outstanding requests are cancelled whenever the activity pauses.
 */
package com.elnevik.xqc.tab_my.activity.myWallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elnevik.xqc.tab_smcd.bean.QueryInvoiceBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.CustomDialog;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;
import java.util.Objects;

//我的钱包-索取发票页面
public class DemandInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DemandInvoiceActivity.class.getSimpleName();
    private ImageView image_back;
    private Button invoice_ok_btn;
    private EditText payment_money, buyName_et, receiver_et, address_et, recipientPhone_et;
    private TextView invoice_money_tv;

    /**
     * Must stay declared above resultTag, because field initializers run in text order and
     * resultTag is built as an inner instance of this object.
     */
    private NoHttpRequest noHttpRequest = new NoHttpRequest();

    /**
     * Static entry point; the calling activity serves both as the Intent context and as the
     * starter of this screen.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, DemandInvoiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_invoice);
        initView();

        // The amount is fetched here, once per creation, and later only from the success dialog's
        // button.
        queryInvoiceRequest();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        invoice_ok_btn = (Button) findViewById(R.id.invoice_ok_btn);
        invoice_ok_btn.setOnClickListener(this);

        payment_money = (EditText) findViewById(R.id.payment_money);
        // The invoice title field is held as buyName_et, matching the buyName request key.
        buyName_et = (EditText) findViewById(R.id.invoice_title_et);
        receiver_et = (EditText) findViewById(R.id.receiver_et);
        address_et = (EditText) findViewById(R.id.address_et);
        recipientPhone_et = (EditText) findViewById(R.id.recipientPhone_et);
        invoice_money_tv = (TextView) findViewById(R.id.invoice_money_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.invoice_ok_btn:
                askforInvoice();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one that fails, so only one toast
     * shows at a time; values are trimmed, so input made only of spaces counts as empty.
     */
    private void askforInvoice() {
        String money = payment_money.getText().toString().trim();
        if ("".equals(money)) {
            ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.please_input_money));
            return;
        }

        String buyName = buyName_et.getText().toString().trim();
        if ("".equals(buyName)) {
            ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.please_input_invoice_title));
            return;
        }

        String receiverName = receiver_et.getText().toString().trim();
        if ("".equals(receiverName)) {
            ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.please_input_recipients));
            return;
        }

        String recipientPhone = recipientPhone_et.getText().toString().trim();
        // Length is the only check here: a ten-character entry fails, and anything of 11 or more
        // characters passes.
        if ("".equals(recipientPhone) || recipientPhone.length() < 11) {
            ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.please_input_recipient_phone));
            return;
        }

        String address = address_et.getText().toString().trim();
        if ("".equals(address)) {
            ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.please_input_addrese));
            return;
        }

        // The request is sent only when checkNetwork reports a connection.
        if (HttpUtils.checkNetwork(DemandInvoiceActivity.this)) {
            askforInvoice(money, receiverName, recipientPhone, address, buyName);
        }
    }

    private void queryInvoiceRequest() {
        if (HttpUtils.checkNetwork(this)) {
            queryInvoice();
        }
    }

    //发票金额
    private void queryInvoice() {
        // Tag 0 routes the reply to the amount branch of resultTag; no parameters are sent, and a
        // new LoadingDialogForHttp goes with the call.
        noHttpRequest.postFileOrStringRequest(0, HttpDefaultUrl.QUERY_INVOICE_URL, null, new LoadingDialogForHttp(DemandInvoiceActivity.this), resultTag);
    }

    //索取发票
    private void askforInvoice(String money, String recipientName, String recipientPhone, String recipientAddr, String buyName) {
        // These keys are what the invoice endpoint receives; tag 1 routes the reply either to the
        // success dialog or to the 50007/50008/50009 handling.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("money", money);
        maps.put("recipientName", recipientName);
        maps.put("recipientPhone", recipientPhone);
        maps.put("recipientAddr", recipientAddr);
        maps.put("buyName", buyName);   //发票抬头

        noHttpRequest.postFileOrStringRequest(1, HttpDefaultUrl.ASKFOR_INVOICE_URL, maps, new LoadingDialogForHttp(DemandInvoiceActivity.this), resultTag);
    }

    /**
     * One callback object serves both requests and switches on the tag given when each was posted.
     */
    NoHttpRequest.HttpResultWithTag resultTag = Objects.requireNonNull(noHttpRequest).new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String responseStr) {
            switch (requestTag) {
                case 0:
                    QueryInvoiceBean invoiceBean = new Gson().fromJson(responseStr, QueryInvoiceBean.class);
                    // remainder is displayed exactly as received, before any parsing.
                    invoice_money_tv.setText(invoiceBean.data.remainder);
                    // Example: a remainder of "150" parses to 150.0, which is below 200, so the
                    // dialog appears and its button closes the screen. An empty remainder skips
                    // both the parse and the dialog.
                    if (!TextUtils.isEmpty(invoiceBean.data.remainder) && Double.parseDouble(invoiceBean.data.remainder) < 200) {
                        errorInfoDialog(getString(R.string.askfor_invoice_failure_50008));
                    }
                    break;
                case 1:
                    showInfoDialog();
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Only the invoice request (tag 1) gets server-specific handling. For codes 50007 and
            // 50009 the server's errorMsg shows in a dialog that leaves the screen open, and for
            // 50008 errorInfoDialog is used, so confirming closes the screen. Any other failure,
            // including any failure for tag 0, shows a generic busy toast.
            if (requestTag == 1 && "50007".equals(errorBean.resultCode)) {
                CustomDialog.errorInfoDialog(DemandInvoiceActivity.this, errorBean.errorMsg, false);
            } else if (requestTag == 1 && "50008".equals(errorBean.resultCode)) {
                errorInfoDialog(errorBean.errorMsg);
            } else if (requestTag == 1 && "50009".equals(errorBean.resultCode)) {
                CustomDialog.errorInfoDialog(DemandInvoiceActivity.this, errorBean.errorMsg, false);
            } else {
                ToastUtil.showToast(DemandInvoiceActivity.this, getString(R.string.service_busyness));
            }
        }
    };

    /**
     * Confirming the success dialog queries the amount again, so the displayed remainder reflects
     * the new invoice.
     */
    private void showInfoDialog() {
        CustomDialog.showInfoDialog(DemandInvoiceActivity.this, getString(R.string.askfor_invoice_succeed),
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryInvoiceRequest();
                    }
                });
    }

    /**
     * Its button finishes the activity, so the user leaves the form after reading the message.
     */
    private void errorInfoDialog(String msg) {
        CustomDialog.showInfoDialog(DemandInvoiceActivity.this, msg,
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Outstanding requests are dropped whenever the screen leaves the foreground.
        noHttpRequest.cancelRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; all other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
