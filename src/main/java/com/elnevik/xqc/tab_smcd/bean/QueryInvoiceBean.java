/*
 * Data model extending BaseBean whose nested serializable data object holds alreadyInvoice,
 * totalCost and remainder, each as a string.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class QueryInvoiceBean extends BaseBean{

    public QueryInvoiceBeanData data;

    public class QueryInvoiceBeanData implements Serializable{

        public String alreadyInvoice;
        public String totalCost;
        public String remainder;
    }
}
