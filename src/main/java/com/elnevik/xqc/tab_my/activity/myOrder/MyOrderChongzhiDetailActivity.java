/*
 * Shows the details of one recharge order: the list item bean arrives as an intent extra set by
 * launchActivity, and init binds the views and copies the bill number, amount, recharge type and
 * end time into them. The recharge state code is mapped to a text label and a colour, red for
 * failed or pending and black for paid.
 */
package com.elnevik.xqc.tab_my.activity.myOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.tab_my.bean.MyChongZhiListBean;

/**
 * 充值订单详情
 */

public class MyOrderChongzhiDetailActivity extends BaseActivity {

    private ImageView v_back_IV;
    private TextView v_order_num_TV;
    private TextView v_jine_TV;
    private TextView v_chongzhi_model_TV;
    private TextView v_chongzhi_state_TV;
    private TextView v_end_time_TV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_chongzhi_detail);

        Intent intent = getIntent();
        // The key must match launchActivity's; putExtra only accepts this bean because its type is
        // Serializable or Parcelable, and it comes back as a deserialised copy.
        MyChongZhiListBean.MyChongZhiListItemBean myChongzhiItemBean = (MyChongZhiListBean.MyChongZhiListItemBean) intent.getExtras().get("chongzhiDetail");
        init(myChongzhiItemBean);
    }

    private void init(MyChongZhiListBean.MyChongZhiListItemBean myChongZhiListItemBean){
        v_back_IV = (ImageView)findViewById(R.id.v_back_IV);
        v_back_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderChongzhiDetailActivity.this.finish();
            }
        });
        v_order_num_TV = (TextView)findViewById(R.id.v_order_num_TV);
        v_chongzhi_model_TV = (TextView)findViewById(R.id.v_chongzhi_model_TV);
        v_chongzhi_state_TV = (TextView)findViewById(R.id.v_chongzhi_state_TV);
        v_end_time_TV = (TextView)findViewById(R.id.v_end_time_TV);
        v_jine_TV = (TextView)findViewById(R.id.v_jine_TV);

        v_order_num_TV.setText("订单号："+myChongZhiListItemBean.billNo);
        // The amount is shown exactly as the bean holds it, with only the currency sign added and
        // no formatting.
        v_jine_TV.setText("¥"+myChongZhiListItemBean.rechargeAmount);
        v_chongzhi_model_TV.setText(myChongZhiListItemBean.rechargeType);
        v_end_time_TV.setText(myChongZhiListItemBean.endTime);
        // rechargeState must be non-null, since equals is called on it; a code other than 01, 02
        // or 03 leaves the view's layout text and colour as they are.
        if( myChongZhiListItemBean.rechargeState.equals("03") ){
            v_chongzhi_state_TV.setText("支付失败");
            v_chongzhi_state_TV.setTextColor(Color.RED);
        }else if( myChongZhiListItemBean.rechargeState.equals("02") ){
            v_chongzhi_state_TV.setText("支付成功");
            v_chongzhi_state_TV.setTextColor(Color.BLACK);
        }else if( myChongZhiListItemBean.rechargeState.equals("01") ){
            v_chongzhi_state_TV.setText("待支付");
            v_chongzhi_state_TV.setTextColor(Color.RED);
        }
    }

    public static void launchActivity(Activity activity,MyChongZhiListBean.MyChongZhiListItemBean myChongZhiListItemBean){
        Intent intent = new Intent(activity,MyOrderChongzhiDetailActivity.class);
        intent.putExtra("chongzhiDetail",myChongZhiListItemBean);
        activity.startActivity(intent);
    }
}
