/*
 * Data model extending BaseBean whose nested serializable data object holds balance, hasPayWord
 * and status, all as strings.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class GetWalletBean extends BaseBean{

    public GetWalletBeanData data;

    public class GetWalletBeanData implements Serializable{

        public String balance;
        public String hasPayWord;
        public String status;
    }
}
