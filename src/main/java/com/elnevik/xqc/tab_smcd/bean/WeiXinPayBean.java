/*
 * Data model extending BaseBean whose nested serializable data object holds the string fields
 * partnerId, timeStamp, rechargeBillNo, appId, sign, prepayId and nonceStr.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class WeiXinPayBean extends BaseBean{

    public WeiXinPayBeanData data;

    public class WeiXinPayBeanData implements Serializable{

        public String partnerId;
        public String timeStamp;
        public String rechargeBillNo;
        public String appId;
        public String sign;
        public String prepayId;
        public String nonceStr;
    }
}
