/*
 * Coupon list response. data is a list of coupons, each with a validity start and end, an amount,
 * a usage description and an isValib state, all strings read through getters.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.util.List;

/**
 * 我的优惠券（getCouponList）
 */
public class BenefitListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //有效期开始
        private String valibStartDate;
        //有效期结束
        private String valibEndDate;
        //额度
        private String money;
        //使用要求
        private String desc;
        //1 有效，2 已使用，其他 已过期
        private String isValib;

        public String getValibStartDate() {
            return valibStartDate;
        }

        public String getValibEndDate() {
            return valibEndDate;
        }

        public String getMoney() {
            return money;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Compare as strings: "1" is valid, "2" is used, and anything else, null included, counts
         * as expired.
         */
        public String getIsValib() {
            return isValib;
        }
    }
}
