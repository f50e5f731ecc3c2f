/*
 * Phone registration check response: BaseBean fields plus data.isExist, which is a string flag
 * rather than a boolean.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 手机号是否已注册
 */
public class CheckPhoneIsRegistBean extends BaseBean {

    public CheckPhoneIsRegistData data;

    public static class CheckPhoneIsRegistData {
        /**
         * "0" 未注册
         */
        public String isExist;
    }
}
