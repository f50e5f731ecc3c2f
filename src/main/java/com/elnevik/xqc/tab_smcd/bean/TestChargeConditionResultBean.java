/*
 * Gson target for the pre-charge check reply; userType and chargeMoney both arrive as strings, so
 * compare them as text.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

/**
 * 充电前判断的结果, userType 0 个人 1 集团
 */
public class TestChargeConditionResultBean extends BaseBean {

    public TestChargeConditionResultBeanData data;

    public class TestChargeConditionResultBeanData implements Serializable {

        public String userType;
        public String chargeMoney;
    }
}
