/*
 * Adds to BaseBean a data field holding a list of station items.
 */
package com.elnevik.xqc.tab_czdh.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.util.List;

public class CzdhListBean extends BaseBean {
    public List<CzdhListItemBean> data;
}
