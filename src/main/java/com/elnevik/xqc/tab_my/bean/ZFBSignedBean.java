/*
 * Gson target for the Alipay order reply; data.signedParams goes straight to ZFBPayThread as the
 * pay string.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 支付宝充值下单: 充值单号和签名后的订单信息
 */
public class ZFBSignedBean extends BaseBean {

    public ZFBSignedData data;

    public static class ZFBSignedData {
        public String rechargeBillNo;
        public String signedParams;
    }
}
