/*
 * Result of collecting or uncollecting a station: BaseBean fields plus the station id and its mark
 * status after the call.
 */
package com.elnevik.xqc.tab_czdh.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 收藏/取消收藏的结果
 */
public class CollectStationBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String stationId;
        //0---未收藏 1---已收藏
        public String markStatus;
    }
}
