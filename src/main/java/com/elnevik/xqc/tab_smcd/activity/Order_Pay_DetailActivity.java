package com.elnevik.xqc.tab_smcd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.MyDetailBean;
import com.elnevik.xqc.tab_my.bean.MyOrderDetailBean;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);

        initView();

        Intent intent = getIntent();
        String orderNum = (String)intent.getExtras().get("orderNum");

        HashMap<String,Object> param = new HashMap<>();
        param.put("billPayNo",orderNum);
        request.postFileOrStringRequest(0, HttpDefaultUrl.BILL_PAY_DETAIL,param,new LoadingDialogForHttp(this),resultWithTag);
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
    }

    private void updateView(MyOrderDetailBean.MyOrderDetailDataBean dataBean){
        String myDetailBeanJson = UserMsgSharedpreferences.getInstance().getUserDetail();
        MyDetailBean myDetailBean = new Gson().fromJson(myDetailBeanJson,MyDetailBean.class);

        v_order_num_TV.setText("订单号："+dataBean.billPayNo);
        v_cz_name_TV.setText(dataBean.stationName);
        v_user_name_TV.setText(myDetailBean.data.consName==null?"":myDetailBean.data.consName);
        v_shebei_num_TV.setText(dataBean.pileNo);
        v_car_num_TV.setText(myDetailBean.data.carLincense==null?"":myDetailBean.data.carLincense);
        v_cd_model_TV.setText(dataBean.pileType);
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
    }

    private NoHttpRequest request = new NoHttpRequest();
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag){
                case 0:
                    MyOrderDetailBean myOrderDetailBean = new Gson().fromJson(renponseStr,MyOrderDetailBean.class);
                    updateView(myOrderDetailBean.data);
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {

        }
    };

    public static void launchActivity(Activity activity,String orderNum,String mode){
        Intent intent = new Intent(activity,Order_Pay_DetailActivity.class);
        intent.putExtra("orderNum",orderNum);
        intent.putExtra("mode",mode);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode== KeyEvent.KEYCODE_BACK ){
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishActivity(){
        Intent intent = new Intent("broadcast_recevier_ACTION_B");
        sendBroadcast(intent);
        finish();
    }
}
