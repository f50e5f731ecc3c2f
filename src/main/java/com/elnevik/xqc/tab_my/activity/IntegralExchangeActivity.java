/*
 * Confirms an exchange of points for a fixed yuan amount read from the "integral_money" extra,
 * which defaults to 2 when absent. initView reads the amount first, then fills the title and
 * description texts with it and with its point cost at 100 points per yuan, and picks the header
 * image. The confirm button posts EXCHANGE_POINTS with the point cost. The reply goes to a tagged
 * callback that parses it as a BaseBean and shows a success toast only for result code "00000".
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;

public class IntegralExchangeActivity extends BaseActivity {

    /**
     * Must equal the key that IntegralDetailActivity writes.
     */
    private static final String INTEGRAL_MONEY = "integral_money";
    private int integralMoney;
    private ImageView integral_2;
    private TextView btn_change_integral;
    private NoHttpRequest request = new NoHttpRequest();

    /**
     * 兑换积分
     */
    private void exchangeIntegral() {
        HashMap<String, Object> putMap = new HashMap<>();

        // Points sent are yuan times 100; for example, 5 yuan posts points=500.
        putMap.put("points", integralMoney * 100);

        // Request tag 0 sends the reply to the case 0 branch below. Each tap posts again and
        // creates a new LoadingDialogForHttp.
        request.postFileOrStringRequest(0, HttpDefaultUrl.EXCHANGE_POINTS, putMap,
                new LoadingDialogForHttp(this), getResultTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.v_title_back_IV);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 兑换积分头
        TextView title = (TextView) findViewById(R.id.faxian_detail_title);
        // Must run before any setText below, since every text uses integralMoney.
        getIntegralMoney();
        title.setText(getString(R.string.exchange_title, "" + integralMoney));

        // 积分兑换多少钱
        TextView integralDes1 = (TextView) findViewById(R.id.tv_integral_des1);
        integralDes1.setText(getString(R.string.integral_5, "" + integralMoney));

        TextView integralDes3 = (TextView) findViewById(R.id.tv_integral_des3);
        // integral_des3 receives the point cost, such as 1000 for 10 yuan, while the other strings
        // receive the yuan amount.
        integralDes3.setText(getString(R.string.integral_des3, "" + integralMoney * 100));

        // 你将消耗的积分
        TextView total = (TextView) findViewById(R.id.tv_integral_exchange);
        total.setText("" + integralMoney * 100);

        TextView total_des = (TextView) findViewById(R.id.total_des);
        total_des.setText(getString(R.string.total_des, "" + integralMoney));
        // 确认兑换
        btn_change_integral = (TextView) findViewById(R.id.btn_change_integral);
        btn_change_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeIntegral();
            }
        });
        // 顶部图片修改
        integral_2 = (ImageView) findViewById(R.id.integral_2);
        int imgResId;
        // Only 2 and 5 have their own image. The value 10 and any other amount fall through to the
        // 10-yuan image.
        switch (integralMoney) {
            case 2:
                imgResId = R.drawable.integral_2;
                break;
            case 5:
                imgResId = R.drawable.integral_5;
                break;
            case 10:
            default:
                imgResId = R.drawable.integral_10;
                break;
        }
        integral_2.setImageResource(imgResId);
    }

    private void getIntegralMoney() {
        // When the extra is missing it defaults to 2, so the screen shows and posts the 2-yuan,
        // 200-point exchange.
        integralMoney = getIntent().getIntExtra(INTEGRAL_MONEY, 2);
    }

    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return request.new HttpResultWithTag(this) {

            @Override
            public void responseSuccess(int requestTag, String renponseStr) {

                switch (requestTag) {

                    case 0:
                        BaseBean baseBean = new Gson().fromJson(renponseStr, BaseBean.class);
                        // Any other result code returns with nothing shown here. No branch calls
                        // finish, so the screen stays open either way.
                        if ("00000".equals(baseBean.resultCode)) {
                            ToastUtil.showToast(IntegralExchangeActivity.this,
                                    IntegralExchangeActivity.this.getString(R.string.exchange_success));
                        } else {
                            return;
                        }
                        break;

                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                // On failure, the callback shows errorBean's message as a toast.
                ToastUtil.showToast(IntegralExchangeActivity.this, errorBean.errorMsg);
            }

        };

    }


    /**
     * Puts the amount under the same key that getIntegralMoney reads.
     */
    public static void launchActivity(Context context, int integralMoney) {
        Intent intent = new Intent(context, IntegralExchangeActivity.class);
        intent.putExtra(INTEGRAL_MONEY, integralMoney);
        context.startActivity(intent);
    }



}
