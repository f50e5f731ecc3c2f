/*
 * Station detail response; data reuses the list item bean CzdhListItemBean.
 */
package com.elnevik.xqc.tab_czdh.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 充电站详情，mark: ""或"0"---未收藏
 */
public class QueryStationDetailsBean extends BaseBean {

    public CzdhListItemBean data;
}
