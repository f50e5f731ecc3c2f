/*
 * Status query for a recharge order; data holds only rechargeState, which is compared as a string.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 充值订单支付结果查询
 */
public class QueryRechargeStatusBean extends BaseBean {

    public QueryRechargeStatusData data;

    public static class QueryRechargeStatusData {
        /**
         * "02" 支付成功, "03" 支付失败, 其他 结算中
         */
        public String rechargeState;
    }
}
