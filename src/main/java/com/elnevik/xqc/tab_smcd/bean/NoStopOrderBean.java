/*
 * Gson target for an unfinished charging order; data holds its bill number and a qrCode string.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

/**
 * 当前未结束的充电订单
 */
public class NoStopOrderBean extends BaseBean {

    public NoStopOrderBeanData data;

    public class NoStopOrderBeanData implements Serializable {

        public String billPayNo;
        public String qrCode;
    }
}
