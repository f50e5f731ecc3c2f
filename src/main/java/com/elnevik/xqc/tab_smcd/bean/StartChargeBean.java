/*
 * Gson target for the start-charging reply; data.billPayNo is the bill number of the started
 * charge.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

/**
 * 开始充电的结果
 */
public class StartChargeBean extends BaseBean {

    public StartChargeBeanData data;

    public class StartChargeBeanData implements Serializable {

        public String billPayNo;
    }
}
