/*
 * Edits the car plate in a DialogChangeCarCard shown over this page. The current plate from
 * launchActivity is split into its first character and the rest to prefill the dialog. The confirm
 * click joins the dialog's two parts and posts them to MODIFY_CONS_INFO. Success closes the page,
 * a failure only shows the server message, and cancelling the dialog finishes the page as well.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.view.DialogChangeCarCard;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;

/**
 * 修改车牌: 省份简称 + 车牌号, 保存后关闭, 我的详情页面在 onResume 时重新加载
 */
public class ChaCarCardActivity extends BaseActivity {

    private NoHttpRequest request = new NoHttpRequest();
    private DialogChangeCarCard dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_car_card);
        findViewById(R.id.v_title_back_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String carLicense = getIntent().getStringExtra("currentCarLicense");
        dialog = new DialogChangeCarCard(this);
        // With no plate yet, the first part is prefilled with the province prompt text and the
        // second part is left as the dialog sets it.
        if (TextUtils.isEmpty(carLicense)) {
            dialog.setCarCardStart(getString(R.string.my_car_card_province));
        } else {
            // E.g. "AB123" prefills "A" and "B123"; a one-character plate leaves an empty second
            // part.
            dialog.setCarCardStart(carLicense.substring(0, 1));
            dialog.setCarCardEnd(carLicense.substring(1));
        }
        dialog.setOnlickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] carCard = dialog.getChangedCardMsg();
                // The two parts are joined with no separator, so the plate is sent as one string.
                sendToUpdateCarCard(carCard[0] + carCard[1]);
            }
        });
        // Closing the dialog by cancel also closes the page behind it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    private void sendToUpdateCarCard(String carLicense) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("carLincense", carLicense);
        // Shows a loading dialog while the request runs; the response comes to resultWithTag.
        request.postFileOrStringRequest(0, HttpDefaultUrl.MODIFY_CONS_INFO, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * This field initialiser runs before onCreate and binds the callback to this activity.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            finish();
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            ToastUtil.showToast(ChaCarCardActivity.this, errorBean.errorMsg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
        if (dialog != null) {
            // Dismisses the dialog so that it is not left attached to the window of the destroyed
            // page.
            dialog.dismiss();
        }
    }

    /**
     * currentCarLicense may be null or empty; onCreate then prefills only the province prompt.
     */
    public static void launchActivity(Activity activity, String currentCarLicense) {
        Intent intent = new Intent(activity, ChaCarCardActivity.class);
        intent.putExtra("currentCarLicense", currentCarLicense);
        activity.startActivity(intent);
    }
}
