/*
 * Shows the user's point balance, passed in as a string extra, and offers three fixed exchanges of
 * 2, 5 or 10 yuan. Tapping one opens IntegralExchangeActivity with the yuan amount under
 * "integral_money" and closes this screen. The history link opens MyIntegralHistoryActivity.
 * Callers should start this screen through launchActivity so that the balance extra is present.
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView integral_2;
    private int useIntegral;
    private ImageView integral_5;
    private TextView tv_integral_count;
    private TextView tvExchangeHistory;
    private ImageView integral_10;
    /**
     * Extra key shared by launchActivity and getIntegralCount.
     */
    private static final String INTEGRAL_COUNT = "integralCount";
    private int totalIntegralCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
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
        tv_integral_count = (TextView) findViewById(R.id.tv_integral_count);
        // The text shown is the extra exactly as it was passed.
        tv_integral_count.setText(getIntegralCount());

        tvExchangeHistory = (TextView) findViewById(R.id.tv_exchange_history);
        tvExchangeHistory.setOnClickListener(this);
        integral_2 = (ImageView) findViewById(R.id.integral_2);
        integral_5 = (ImageView) findViewById(R.id.integral_5);
        integral_10 = (ImageView) findViewById(R.id.integral_10);
        integral_2.setOnClickListener(this);
        integral_5.setOnClickListener(this);
        integral_10.setOnClickListener(this);
    }

    /**
     * Reads the balance extra, stores its integer value in totalIntegralCount and returns the
     * original string for display. A missing or non-numeric string makes Integer.valueOf throw.
     */
    private String getIntegralCount() {
        String stringExtra = getIntent().getStringExtra(INTEGRAL_COUNT);
        totalIntegralCount = Integer.valueOf(stringExtra);
        return stringExtra;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 兑换历史
            case R.id.tv_exchange_history:
                MyIntegralHistoryActivity.launchActivity(this);
                break;

            // 兑换两元
            case R.id.integral_2:
                // useIntegral holds the point cost at 100 points per yuan, while only the yuan
                // amount is passed on.
                useIntegral = 200;
                toChangeIntegral(2);
                break;
            // 兑换5元
            case R.id.integral_5:
                useIntegral = 500;
                toChangeIntegral(5);
                break;
            // 兑换10元
            case R.id.integral_10:
                useIntegral = 1000;
                toChangeIntegral(10);
                break;
        }
    }

    /**
     * Calling finish() after startActivity removes this screen from the back stack, so backing out
     * of the exchange skips it. The "integral_money" key must match
     * IntegralExchangeActivity.INTEGRAL_MONEY.
     */
    private void toChangeIntegral(int integralCount) {
        Intent intent = new Intent(this, IntegralExchangeActivity.class);
        intent.putExtra("integral_money", integralCount);
        startActivity(intent);
        finish();
    }

    /**
     * integralCount must be a decimal integer string, because getIntegralCount parses it.
     */
    public static void launchActivity(Context context, String integralCount) {
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        intent.putExtra(INTEGRAL_COUNT, integralCount);
        context.startActivity(intent);
    }
}
