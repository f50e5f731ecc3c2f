/*
 * WX recharge result response; data carries only acctAmout, the balance as a string, which must be
 * parsed before any arithmetic.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 微信充值结果查询
 */
public class QueryWXRechargeBean extends BaseBean {

    public QueryWXRechargeData data;

    public static class QueryWXRechargeData {
        /**
         * 充值后的账户余额
         */
        public String acctAmout;
    }
}
