/*
 * Data model extending BaseBean whose nested serializable data object holds charging readings
 * (start time, order status, cost, battery temperature and SOC, current, power, voltage, data
 * time), all kept as strings.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class LoopChargeInfoBean extends BaseBean{

    public LoopChargeInfoBeanData data;

    public class LoopChargeInfoBeanData implements Serializable{

        public String startTime;
        public String orderStatus;
        public String costMoney;
        public String batteryTmp;
        public String batterySoc;
        public String ACurrent;
        public String chargePower;
        public String dataTime;
        public String voltage;
    }
}
