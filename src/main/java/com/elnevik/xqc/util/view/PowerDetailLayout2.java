/*
 * A row view for one tariff-period or service line. It inflates view_pay_detail2, whose layout
 * adds a unit label beside the amount. Each public setter first writes its fixed labels and unit
 * through justSetText, then fills the price and amount. The four period setters differ only in
 * their Chinese labels, and all use the unit "度". setService uses the service-fee labels and the
 * unit "元".
 */
package com.elnevik.xqc.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class PowerDetailLayout2 extends RelativeLayout {

    private Context mContext;
    private TextView leftDecText, rightTopText, eachAcout, priceCharge, markMoney;
    private String strEachAcountFormat;

    public PowerDetailLayout2(Context context) {
        this(context, null);
    }

    public PowerDetailLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so init binds all five TextViews before any setter can
     * run.
     */
    public PowerDetailLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // view_pay_detail2 must contain mark_money, because init looks it up here and every
        // justSetText call writes to it.
        View.inflate(mContext, R.layout.view_pay_detail2, this);
        leftDecText = (TextView) findViewById(R.id.power_fare);
        rightTopText = (TextView) findViewById(R.id.electricize_money);
        eachAcout = (TextView) findViewById(R.id.each_accout);
        priceCharge = (TextView) findViewById(R.id.price_charge);
        markMoney = (TextView) findViewById(R.id.mark_money);

        // Only the unit-price format is read. The amount is shown unformatted.
        strEachAcountFormat = mContext.getString(R.string.each_accout);
    }

    /**
     * Sharp-period row. For example, setJJData("1.2", "30") shows "1.2" through the each_accout
     * format and "30" as given, next to the unit "度".
     */
    public void setJJData(String chargeEach, String strChargeFree) {
        justSetText("尖价电价", "尖价电量", "度");
        setText(chargeEach, strChargeFree);
    }

    public void setFJData(String chargeEach, String strChargeFree) {
        justSetText("峰价电价", "峰价电量", "度");
        setText(chargeEach, strChargeFree);
    }

    public void setPJData(String chargeEach, String strChargeFree) {
        justSetText("平价电价", "平价电量", "度");
        setText(chargeEach, strChargeFree);
    }

    public void setGJData(String chargeEach, String strChargeFree) {
        justSetText("谷价电价", "谷价电量", "度");
        setText(chargeEach, strChargeFree);
    }

    /**
     * Writes the left label, the right heading and the unit, in that order, so labels and values
     * can be set separately.
     */
    private void justSetText(String leftText, String rightText, String right_bootom) {
        leftDecText.setText(leftText);
        rightTopText.setText(rightText);
        markMoney.setText(right_bootom);
    }

    /**
     * Service-fee row, with the unit "元" in place of "度".
     */
    public void setService(String chargeEach, String strChargeFree) {
        justSetText("服务费", "服务费用", "元");
        setText(chargeEach, strChargeFree);
    }

    /**
     * chargeEach is formatted with each_accout, while strChargeFree is shown exactly as passed.
     */
    private void setText(String chargeEach, String strChargeFree) {
        eachAcout.setText(String.format(strEachAcountFormat, chargeEach));
        priceCharge.setText(strChargeFree);
    }
}
