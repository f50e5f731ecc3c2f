/*
 * Shows the signed-in user's profile and lets each field be edited in place. onCreate binds the
 * views and posts a fetch under tag 2; its reply is cached in UserMsgSharedpreferences, parsed
 * into detailDataBean and written to the views, and onResume fetches again once the views exist.
 * Edits made in dialogs change detailDataBean and the view first, then post one key/value pair to
 * MODIFY_CONS_INFO under tag 0. Success re-caches the edited bean as JSON and closes the shared
 * edit dialog; failure shows the error and re-fetches so the views return to the server's values.
 * Other entries open separate screens, and logout clears both stored user states.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.activity.UtilChePhoActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.activity.IntegraChangePresenter;
import com.elnevik.xqc.tab_my.bean.MyDetailBean;
import com.elnevik.xqc.tab_my.view.DateDialog;
import com.elnevik.xqc.tab_my.view.DialogChangeNameOrMail;
import com.elnevik.xqc.tab_my.view.DialogChangeSex;
import com.elnevik.xqc.tab_my.view.DialogOkOrNo;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

/**
 * 我的详情页面
 */

public class MyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * DATE_SEPARATOR joins the birthday parts, and BIRTHDAY is the key sent when the birthday
     * changes.
     */
    private static final String DATE_SEPARATOR = "-";
    private static final String BIRTHDAY = "birthday";
    private ImageView v_back_IV;
    /**
     * 我的姓名
     */
    private TextView v_my_name_msg_TV;
    /**
     * 我的车牌
     */
    private TextView v_my_car_card_msg_TV;
    /**
     * 我的车型
     */
    private TextView v_my_car_style_msg_TV;
    private TextView v_my_mail_msg_TV;
    private TextView v_my_pay_pwd_msg_TV;
    private TextView v_my_change_phone_msg_TV;
    private Button v_logout_BT;
    private TextView v_my_login_pwd_msg_TV;
    private TextView tvBirthday;
    /**
     * 性别
     */
    private TextView tvSex;
    /**
     * 头像
     */
    private ImageView v_my_icon_IV;
    /**
     * This one request object carries both the profile fetch and every edit, and onDestroy calls
     * cancelRequest on it.
     */
    private NoHttpRequest request = new NoHttpRequest();

    /**
     * Null until the first fetch succeeds. Every edit path reads its data, and those paths are
     * reachable only through onClick, which checks it first.
     */
    private MyDetailBean detailDataBean;
    /**
     * Shared by the name, mail and car-model edit dialogs. Each opening replaces it, a successful
     * update dismisses and clears it, and onDestroy dismisses whatever is left. The birthday and
     * sex dialogs are kept in local variables instead.
     */
    private DialogChangeNameOrMail dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the profile fetch, the only call made here with tag 2. The raw JSON is stored before
     * parsing, so the cache holds the server's text as received.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 2:
                    UserMsgSharedpreferences.getInstance().saveUserDetail(renponseStr);
                    detailDataBean = new Gson().fromJson(renponseStr, MyDetailBean.class);
                    updateView(detailDataBean.data);
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // A failed fetch leaves detailDataBean as it was, null on the first load, so a later
            // tap on an edit entry asks again through the check in onClick.
            ToastUtil.showToast(MyDetailActivity.this, errorBean.errorMsg);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);

        initView();
        getUserInfor();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches again each time the screen returns to the foreground, so values changed on the
        // screens opened from here show up.
        initUserInfo();
    }

    private void initUserInfo() {
        // tvBirthday is assigned only by initView, so this check ensures the views are bound
        // before a fetch whose reply writes to them.
        if (tvBirthday != null) {
            getUserInfor();
        }
    }

    private void initView() {
        v_back_IV = findViewById(R.id.v_back_IV);
        v_back_IV.setOnClickListener(this);
        v_my_icon_IV = findViewById(R.id.v_my_icon_IV);
        v_my_icon_IV.setOnClickListener(this);

        v_my_name_msg_TV = (TextView) findViewById(R.id.v_my_name_msg_TV);
        v_my_name_msg_TV.setOnClickListener(this);
        v_my_car_card_msg_TV = (TextView) findViewById(R.id.v_my_car_card_msg_TV);
        v_my_car_card_msg_TV.setOnClickListener(this);
        v_my_car_style_msg_TV = (TextView) findViewById(R.id.v_my_car_style_msg_TV);
        v_my_car_style_msg_TV.setOnClickListener(this);
        v_my_mail_msg_TV = (TextView) findViewById(R.id.v_my_mail_msg_TV);
        v_my_mail_msg_TV.setOnClickListener(this);
        v_my_pay_pwd_msg_TV = (TextView) findViewById(R.id.v_my_pay_pwd_msg_TV);
        v_my_pay_pwd_msg_TV.setOnClickListener(this);
        v_my_change_phone_msg_TV = (TextView) findViewById(R.id.v_my_change_phone_msg_TV);
        v_my_change_phone_msg_TV.setOnClickListener(this);
        v_logout_BT = (Button) findViewById(R.id.v_logout_BT);
        v_logout_BT.setOnClickListener(this);
        v_my_login_pwd_msg_TV = (TextView) findViewById(R.id.v_my_login_pwd_msg_TV);
        v_my_login_pwd_msg_TV.setOnClickListener(this);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvBirthday.setOnClickListener(this);
        tvSex = findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);
    }

    private void getUserInfor() {
        // Posts with no parameters under tag 2 and shows a loading dialog while it runs;
        // resultWithTag handles the reply.
        request.postFileOrStringRequest(2, HttpDefaultUrl.GET_CONS_INFO, null, new LoadingDialogForHttp(this), resultWithTag);
    }

    private void updateView(MyDetailBean.MyDetailDataBean data) {
        tvBirthday.setText(data.consBirthday);
        tvSex.setText(data.consSex);
        v_my_name_msg_TV.setText(data.consName);
        v_my_car_card_msg_TV.setText(data.carLincense);
        v_my_car_style_msg_TV.setText(data.carModel);
        v_my_mail_msg_TV.setText(data.consEmail);
        // Shows the masked marker only when hasLoginPwd is exactly "1", and the set-up prompt
        // otherwise. onClick branches on "0" instead, so any other value shows the prompt but
        // opens the change-password screen.
        v_my_login_pwd_msg_TV.setText(TextUtils.equals("1", data.hasLoginPwd) ? "......" : "去设置");//是否设置登录密码
        // The pay password is always shown masked; no field of the bean is read for it.
        v_my_pay_pwd_msg_TV.setText("******");
        v_my_change_phone_msg_TV.setText(data.consPhone);
    }

    @Override
    public void onClick(View v) {
        // The entries that read or edit the profile need it loaded: before it comes, or after it
        // failed, a tap asks for it again.
        if (detailDataBean == null && v != v_back_IV && v != v_my_icon_IV && v != v_logout_BT
                && v != v_my_pay_pwd_msg_TV && v != v_my_change_phone_msg_TV) {
            getUserInfor();
            return;
        }
        switch (v.getId()) {
            case R.id.v_back_IV://返回键
                finish();
                break;
            case R.id.v_my_name_msg_TV://修改姓名
                showDialogToChangeName();
                break;
            case R.id.tv_birthday://修改生日
                showDialogToChangeBirthday();
                break;
            case R.id.tv_sex://修改性别
                showDialogToChangeSex();
                break;
            case R.id.v_my_car_card_msg_TV://修改车牌
                // Passes the current plate to ChaCarCardActivity; any change made there reaches
                // this screen through the fetch in onResume.
                ChaCarCardActivity.launchActivity(MyDetailActivity.this, detailDataBean.data.carLincense);
                break;
            case R.id.v_my_car_style_msg_TV://修改车型
                showDialogToChangeCarModel();
                break;
            case R.id.v_my_mail_msg_TV://修改邮箱
                showDialogToChangeMail();
                break;
            case R.id.v_my_login_pwd_msg_TV://登陆密码
                if(TextUtils.equals("0", detailDataBean.data.hasLoginPwd)){//未设置登陆密码
                    UtilChePhoActivity.launchActivity(MyDetailActivity.this, 2);
                }else{// 设置过登陆密码
                    ChaLogPwdActivity.launchActivity(MyDetailActivity.this);
                }
                break;
            case R.id.v_my_pay_pwd_msg_TV://支付密码
                // Both phone-related entries read the number from the view rather than from
                // detailDataBean. That lets them work before the profile has loaded, passing
                // whatever the view shows at that moment.
                SetPayPwdChePhoActivity.launchActivity(MyDetailActivity.this, v_my_change_phone_msg_TV.getText().toString());
                break;
            case R.id.v_my_change_phone_msg_TV://修改手机号码
                ChaPhoCheOldNumActivity.launchActivity(MyDetailActivity.this, v_my_change_phone_msg_TV.getText().toString());
                break;
            case R.id.v_logout_BT:
                dialogToLogout();
                break;
        }
    }

    private void dialogToLogout() {
        final DialogOkOrNo dialog = new DialogOkOrNo(this);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
                dialog.dismiss();
            }
        });
        dialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void logout() {
        // Clears both stored user states and closes only this screen, so whatever activity lies
        // below comes back.
        UserMsgSharedpreferences.getInstance().clearSetting();
        UserCdStateSharedpreferences.getInstance().clearSetting();
        finish();
    }

    private void showDialogToChangeBirthday() {
        String date = tvBirthday.getText().toString();
        DateDialog dialog = new DateDialog();
        // Prefills the picker only when a birthday is shown; an empty value leaves the dialog at
        // its own default.
        if (!TextUtils.isEmpty(date)) {
            dialog.setShowDate(date);
        }
        dialog.setOnButtonConfirmListener(new DateDialog.OnButtonConfirmListener() {
            @Override
            public void onButtonConfirm(int year, int month, int day) {
                // Joins the parts with no zero padding. Year 1990, month 3 and day 7 give
                // "1990-3-7", and that same string is sent, shown and kept in the bean.
                String date = year + DATE_SEPARATOR + month + DATE_SEPARATOR + day;
                // The view and the bean change before the server replies. If the update fails,
                // responseFail re-fetches and the view returns to the stored value.
                sendToUpdateMyMsg(BIRTHDAY, date);
                tvBirthday.setText(date);
                detailDataBean.data.consBirthday = date;
            }
        });
        dialog.show(getSupportFragmentManager(), "date-dialog");
    }

    private void showDialogToChangeSex() {
        DialogChangeSex dialogChangeSex = new DialogChangeSex(this);
        String sex = tvSex.getText().toString();
        if (!TextUtils.isEmpty(sex)) {
            dialogChangeSex.initSelect(sex);
        }
        dialogChangeSex.setItem1ClickListener(new DialogChangeSex.OnItemClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view) {
                // The server gets the code "01" while the bean and the view keep the label "男".
                // Item 2 pairs "02" with "女" the same way.
                sendToUpdateMyMsg("sex", "01");
                detailDataBean.data.consSex = "男";
                tvSex.setText("男");
            }
        });
        dialogChangeSex.setItem2ClickListener(new DialogChangeSex.OnItemClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view) {
                sendToUpdateMyMsg("sex", "02");
                detailDataBean.data.consSex = "女";
                tvSex.setText("女");

            }
        });
        dialogChangeSex.show();
    }

    /**************************************************************************************************
     *
     *  修改姓名
     *
     **************************************************************************************************/
    private void showDialogToChangeName() {
        dialog = new DialogChangeNameOrMail(this);
        dialog.setCancelable(true);
        // Passes 8 as the editor length for names; the mail and car-model dialogs set none.
        dialog.setEditorLength(8);
        dialog.setTitle(getString(R.string.my_name_edit));
        dialog.setChangeInitMsg(detailDataBean.data.consName);
        dialog.setOnlickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No check is made on the name: it goes to the bean, the view and the server as
                // typed.
                String updatedMsg = dialog.getChangedMsg();
                detailDataBean.data.consName = updatedMsg;
                v_my_name_msg_TV.setText(updatedMsg);
                sendToUpdateMyMsg("consName", updatedMsg);
            }
        });
        dialog.show();
    }

    /**************************************************************************************************
     *
     *  修改邮箱
     *
     **************************************************************************************************/
    private void showDialogToChangeMail() {
        dialog = new DialogChangeNameOrMail(this);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.my_mail_edit));
        dialog.setChangeInitMsg(detailDataBean.data.consEmail);
        // Passes letters, digits and the four marks . @ _ - as the editor model.
        dialog.setEditorModel("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.@_-");
        dialog.setOnlickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String changedMsg = dialog.getChangedMsg();
                if (changedMsg.contains(".") && changedMsg.contains("@")) {
                    detailDataBean.data.consEmail = changedMsg;
                    v_my_mail_msg_TV.setText(changedMsg);
                    sendToUpdateMyMsg("consEmail", changedMsg);
                } else {
                    ToastUtil.showToast(MyDetailActivity.this, "邮箱格式不正确，请确认邮箱格式");
                }
            }
        });
        dialog.show();
    }

    /**************************************************************************************************
     *
     *  修改车型
     *
     **************************************************************************************************/
    private void showDialogToChangeCarModel() {
        dialog = new DialogChangeNameOrMail(this);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.my_car_style_edit));
        dialog.setChangeInitMsg(detailDataBean.data.carModel);
        dialog.setOnlickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String changedMsg = dialog.getChangedMsg();
                // Calls IntegraChangePresenter with "crz" each time a car model is confirmed. This
                // happens before the profile update is sent and whatever that update's result.
                new IntegraChangePresenter(MyDetailActivity.this).changeIntegra("crz");
                detailDataBean.data.carModel = changedMsg;
                v_my_car_style_msg_TV.setText(changedMsg);
                sendToUpdateMyMsg("carModel", changedMsg);
            }
        });
        dialog.show();
    }

    /**
     * Sends one key per call under tag 0, with a loading dialog. Callers have already updated
     * detailDataBean and the view, and httpResult settles the outcome.
     */
    private void sendToUpdateMyMsg(String key, Object changedMsg) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, changedMsg);
        request.postFileOrStringRequest(0, HttpDefaultUrl.MODIFY_CONS_INFO, param, new LoadingDialogForHttp(this), httpResult);
    }

    NoHttpRequest.HttpResultWithTag httpResult = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    // Caches the edited bean as JSON, so the stored copy matches the views without
                    // another fetch.
                    UserMsgSharedpreferences.getInstance().saveUserDetail(new Gson().toJson(detailDataBean));
                    // Closes and clears the shared edit dialog. Birthday and sex edits reach this
                    // point too, but their dialogs are not held in this field.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            ToastUtil.showToast(MyDetailActivity.this, errorBean.errorMsg);
            // Re-fetches so the values already written to the views and the bean are replaced by
            // the server's.
            initUserInfo();
        }
    };


    /**
     * Starts the screen from any activity. No extras are needed because the profile is fetched in
     * onCreate.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyDetailActivity.class);
        activity.startActivity(intent);
    }
}
