/*
 * Shows the detail page for one charging station handed over in the Intent, filling the labels
 * from that bean before any network call. If the network is up, it then posts a details query
 * whose reply only decides the favorite icon and the next favorite action. The favorite button
 * posts a mark request, and both requests share one NoHttpRequest and one result callback, told
 * apart by tags 0 and 1. optType carries the favorite state from each reply to the next button
 * press, and onPause cancels requests through the shared NoHttpRequest.
 */
package com.elnevik.xqc.tab_czdh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_czdh.bean.CollectStationBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.tab_czdh.bean.QueryStationDetailsBean;
import com.elnevik.xqc.tab_czdh.util.AMapUtil;
import com.elnevik.xqc.tab_my.activity.MyCollectActivity;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.util.HashMap;

public class PowerStationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PowerStationActivity.class.getSimpleName();
    private TextView stationName_tv, km_number_tv, leisure_a_tv, total_a_tv;    //站名,公里数,空闲数量(快),总数量(快)
    private TextView leisure_b_tv, total_b_tv, address_tv;                     //空闲数量(慢),总数量(慢),地址
    private TextView cz_type, zf_type_tv, electric_charge_tv, service_charge_tv, parking_fee_tv;//充电类型(快,多),支付方式,电费,服务费,停车费
    private TextView adapter_car_type_tv, contact_tel_tv, runTime_tv;
    private CzdhListItemBean czDBean;
    private ImageView collect_Iv;
    /**
     * Value sent as optType on the next favorite press: "1" when the station is not yet a
     * favorite, "0" when it is. It stays "1" until the details reply or a collect reply sets it.
     */
    private String optType = "1";
    /**
     * Station id echoed back by the collect reply; it is copied to
     * MyCollectActivity.currentClickStationID when the station is removed from favorites.
     */
    private String markStationId;
    /**
     * Single instance used by both requests and by resultTag, so cancelRequest in onPause acts on
     * whichever request is running.
     */
    private NoHttpRequest noHttpRequest = new NoHttpRequest();

    /**
     * The bean travels as a Serializable extra under "czDBean", the same key getIntentData reads
     * back.
     */
    public static void launchActivity(Activity activity, CzdhListItemBean czDBean) {    //携带此充电站信息前往此页面
        Intent intent = new Intent(activity, PowerStationActivity.class);
        intent.putExtra("czDBean", czDBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.czdh_power_station_layout);
        // initView must run before getIntentData, because setText writes into the views that
        // initView looks up.
        initView();
        getIntentData();
        // Without a network the details query is skipped, so the favorite icon keeps its layout
        // default and optType stays "1".
        if (HttpUtils.checkNetwork(this)) {
            queryDepotDetatls();
        }
    }

    private void getIntentData() {
        // setText runs right after this, so the page needs the "czDBean" extra that launchActivity
        // supplies.
        czDBean = (CzdhListItemBean) getIntent().getSerializableExtra("czDBean");
        setText();
    }

    private void queryDepotDetatls() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("stationId", czDBean.stationId);
        // Tag 0 routes the reply to case 0 of resultTag, which reads only the favorite mark from
        // it.
        noHttpRequest.postFileOrStringRequest(0, HttpDefaultUrl.QUERY_DEPOT_DETAILS, maps,
                new LoadingDialogForHttp(PowerStationActivity.this), resultTag);
    }

    private void userCollect() {
        // An empty user key counts as logged out, and then no request is sent.
        if (TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey())) { //是否登录
            ToastUtil.showToast(this, getString(R.string.please_login));
        } else {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("optType", optType);    //标识收藏还是取消收藏
            maps.put("stationId", czDBean.stationId);    //站点Id
            // Tag 1 routes the reply to case 1 of resultTag, which flips optType and the icon from
            // the returned markStatus.
            noHttpRequest.postFileOrStringRequest(1, HttpDefaultUrl.MARK_STATION, maps,
                    new LoadingDialogForHttp(PowerStationActivity.this), resultTag);
        }
    }

    private void initView() {
        findViewById(R.id.v_back_IV).setOnClickListener(this);  //返回键
        findViewById(R.id.share_Iv).setOnClickListener(this);   //分享
        findViewById(R.id.daohang_button).setOnClickListener(this); //导航
        collect_Iv = (ImageView) findViewById(R.id.collect_Iv); //收藏
        collect_Iv.setOnClickListener(this);
        stationName_tv = (TextView) findViewById(R.id.stationName);     //充电站名
        km_number_tv = (TextView) findViewById(R.id.km_number);         //离当前位置的公里数
        leisure_a_tv = (TextView) findViewById(R.id.leisure_a);         //空闲数量(快)
        total_a_tv = (TextView) findViewById(R.id.total_a);             //共数量(快)
        leisure_b_tv = (TextView) findViewById(R.id.leisure_b);         //空闲数量(慢)
        total_b_tv = (TextView) findViewById(R.id.total_b);             //总数量(慢)
        address_tv = (TextView) findViewById(R.id.address_tv);          //地址
        cz_type = (TextView) findViewById(R.id.cz_type);                //充电类型
        zf_type_tv = (TextView) findViewById(R.id.zf_type);             //支付方式
        electric_charge_tv = (TextView) findViewById(R.id.electric_charge);     //电费
        service_charge_tv = (TextView) findViewById(R.id.service_charge);       //服务费
        parking_fee_tv = (TextView) findViewById(R.id.parking_fee);             //停车费
        adapter_car_type_tv = (TextView) findViewById(R.id.adapter_car_type);   //适配车型
        contact_tel_tv = (TextView) findViewById(R.id.contact_tel);             //联系方式
        runTime_tv = (TextView) findViewById(R.id.runTime_tv);
    }

    private void setText() {    //给标签赋值
        stationName_tv.setText(czDBean.stationName);     //充电站名
        // Each field counts as missing when it is empty or the literal text "null". The pile
        // counts then fall back to zero, so a dcPileIdle of "null" shows "空闲0" and a dcPileTotal
        // of "8" shows "共8个".
        if (!"".equals(czDBean.dcPileIdle) && !"null".equals(czDBean.dcPileIdle)) {      //空闲总数量(快)
            leisure_a_tv.setText("空闲" + czDBean.dcPileIdle);
        } else {
            leisure_a_tv.setText("空闲0");
        }
        if (!"".equals(czDBean.dcPileTotal) && !"null".equals(czDBean.dcPileTotal)) {   //总数量(快)
            total_a_tv.setText("共" + czDBean.dcPileTotal + "个");
        } else {
            total_a_tv.setText("共0个");
        }
        if (!"".equals(czDBean.acPileIdle) && !"null".equals(czDBean.acPileIdle)) {        //空闲总数量(慢)
            leisure_b_tv.setText("空闲" + czDBean.acPileIdle);
        } else {
            leisure_b_tv.setText("空闲0");
        }
        if (!"".equals(czDBean.acPileTotal) && !"null".equals(czDBean.acPileTotal)) {   //总数量(慢)
            total_b_tv.setText("共" + czDBean.acPileTotal + "个");
        } else {
            total_b_tv.setText("共0个");
        }
        // For text fields that are missing, the label keeps whatever the layout set.
        if (!"".equals(czDBean.address) && !"null".equals(czDBean.address)) {
            address_tv.setText(czDBean.address);                                    //地址
        }
        if (!"".equals(czDBean.payMent) && !"null".equals(czDBean.payMent)) {
            zf_type_tv.setText(czDBean.payMent);                                  //支付方式
        }
        if (!"".equals(czDBean.electricityFee) && !"null".equals(czDBean.electricityFee)) {
            electric_charge_tv.setText(czDBean.electricityFee);                 //电费
        }
        if (!"".equals(czDBean.serviceFee) && !"null".equals(czDBean.serviceFee)) {
            service_charge_tv.setText(czDBean.serviceFee);                      //服务费
        }
        if (!"".equals(czDBean.parkFee) && !"null".equals(czDBean.parkFee)) {
            parking_fee_tv.setText(czDBean.parkFee);                            //停车费
        }
        if (!"".equals(czDBean.stationTel) && !"null".equals(czDBean.stationTel)) {
            contact_tel_tv.setText(czDBean.stationTel);                        //联系方式
        }
        if (!"".equals(czDBean.busineHours) && !"null".equals(czDBean.busineHours)) {
            runTime_tv.setText(czDBean.busineHours);
        }
        // Only the empty string is replaced here: "" shows "- 公里", while "2.5" shows "2.5公里".
        if (!"".equals(czDBean.kmNumber)) {          //离当前位置的公里数
            km_number_tv.setText(czDBean.kmNumber + "公里");
        } else {
            km_number_tv.setText("- 公里");
        }
        if (!"".equals(czDBean.stationType) && !"null".equals(czDBean.stationType)) {
            cz_type.setText(czDBean.stationType);    //充电站类型
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back_IV:    //返回键
                finish();
                break;
            case R.id.daohang_button:   //导航
                if (HttpUtils.checkNetwork(this)) {
                    // Latitude and longitude are passed as the bean's strings.
                    AMapUtil.startOnlineNavi(this, czDBean.stationLat, czDBean.stationLng);
                }
                break;
            case R.id.share_Iv: //分享
                StringBuilder sb = new StringBuilder();
                sb.append(czDBean.stationName).append("/").append(czDBean.address).append("/").append(czDBean.kmNumber +
                        "公里");
                // The title is the station name and the text is its address. The link adds
                // stationId, lat, lng and appFrom as query parameters to the share_cz_url string,
                // for example share_cz_url + "?stationId=12&lat=..&lng=..&appFrom=..".
                ShareUtil.oneKeyShare(this,
                        czDBean.stationName,
                        czDBean.address,
                        getString(R.string.share_cz_url) + "?stationId=" + czDBean.stationId + "&lat=" + czDBean.stationLat
                                + "&lng=" + czDBean.stationLng + "&appFrom=" + getString(R.string.app_from));
                break;
            case R.id.collect_Iv:    //收藏
                userCollect();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page and returns true, so the key is consumed and the
        // superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //HTTP常用部分
    NoHttpRequest.HttpResultWithTag resultTag = noHttpRequest.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String responseStr) {
            switch (requestTag) {
                case 0:
                    QueryStationDetailsBean qsBean = new Gson().fromJson(responseStr, QueryStationDetailsBean.class);
                    // An empty or "0" mark means the station is not a favorite, so the next press
                    // must add it (optType "1"). Any other mark means it is a favorite and the
                    // next press removes it (optType "0").
                    if (TextUtils.isEmpty(qsBean.data.mark) || "0".equals(qsBean.data.mark)) {//未被收藏
                        optType = "1";
                        collect_Iv.setBackgroundResource(R.drawable.pop_collect_btn_nor);
                    } else {
                        optType = "0";
                        collect_Iv.setBackgroundResource(R.drawable.pop_collect_btn_dow);
                    }
                    break;
                case 1:
                    CollectStationBean csBean = new Gson().fromJson(responseStr, CollectStationBean.class);
                    markStationId = csBean.data.stationId;
                    // A markStatus of "0" means the station was just removed. Its id goes into the
                    // static field so the favorites list can drop it on return. Any other status
                    // means it was added, and the static field is cleared so nothing is dropped.
                    if ("0".equals(csBean.data.markStatus)) {
                        optType = "1";
                        MyCollectActivity.currentClickStationID = markStationId;//回到收藏列表时移除
                        collect_Iv.setBackgroundResource(R.drawable.pop_collect_btn_nor);//删除
                        ToastUtil.showToast(PowerStationActivity.this, getString(R.string.cancel_collect));
                    } else {
                        optType = "0";
                        MyCollectActivity.currentClickStationID = null;
                        collect_Iv.setBackgroundResource(R.drawable.pop_collect_btn_dow);//添加
                        ToastUtil.showToast(PowerStationActivity.this, getString(R.string.collect_succeed));
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // A failed details query shows the server's message; a failed favorite request shows a
            // generic failure string instead.
            if (requestTag == 0) {
                ToastUtil.showToast(PowerStationActivity.this, errorBean.errorMsg);
            } else {
                ToastUtil.showToast(PowerStationActivity.this, getString(R.string.collect_failure));
            }
            // Both failure paths show the state of the last successful response: optType "0"
            // means favorited. optType is not touched here, so the next press sends that value.
            collect_Iv.setBackgroundResource("0".equals(optType) ? R.drawable.pop_collect_btn_dow : R.drawable.pop_collect_btn_nor);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels through the shared NoHttpRequest whenever the page leaves the foreground.
        noHttpRequest.cancelRequest();
    }
}
