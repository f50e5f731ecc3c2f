/*
 * A row view for one fee line, used for either the charging fee or the service fee. It inflates
 * view_pay_detail, fills two fixed labels, and formats the unit price and count through format
 * strings read from resources.
 */
package com.elnevik.xqc.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class PowerDetailLayout extends RelativeLayout {

    private Context mContext;
    private TextView leftDecText, rightTopText,chargeCount,eachAcout,priceCharge;
    private String strEachAcountFormat,strChargeCountFormat;

    public PowerDetailLayout(Context context) {
        this(context, null);
    }

    public PowerDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so init runs exactly once and the TextViews are bound
     * before any setter is called.
     */
    public PowerDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this layout, which lets
        // findViewById find them.
        View.inflate(mContext, R.layout.view_pay_detail, this);
        leftDecText = (TextView) findViewById(R.id.power_fare);
        rightTopText = (TextView) findViewById(R.id.electricize_money);
        chargeCount = (TextView) findViewById(R.id.charge_count);
        eachAcout = (TextView) findViewById(R.id.each_accout);
        priceCharge = (TextView) findViewById(R.id.price_charge);

        // The format strings are read once, here. Changing the resources needs a new view.
        strEachAcountFormat = mContext.getString(R.string.each_accout);
        strChargeCountFormat = mContext.getString(R.string.charge_count);
    }

    /**
     * Sets the charging labels and then the three values. strChargeFree is shown as given, without
     * formatting.
     */
    public void setChargeData(String chargeEach, String strChargeAcount, String strChargeFree){

        leftDecText.setText("充电单价:");
        rightTopText.setText("充电费用");
        setText(chargeEach, strChargeAcount, strChargeFree);
    }

    private void setText(String chargeEach, String strChargeAcount, String strChargeFree) {
        // Each argument goes into its resource format string as the single argument.
        eachAcout.setText(String.format(strEachAcountFormat, chargeEach));
        chargeCount.setText(String.format(strChargeCountFormat, strChargeAcount));
        priceCharge.setText(strChargeFree);
    }

    /**
     * Differs from setChargeData only in the two label texts.
     */
    public void setServiceData(String chargeEach, String strChargeAcount, String strChargeFree){
        leftDecText.setText("服务费: ");
        rightTopText.setText("服务费用");
        setText(chargeEach, strChargeAcount, strChargeFree);
    }
}
