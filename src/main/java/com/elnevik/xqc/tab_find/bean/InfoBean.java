/*
 * List response for activities and notices: a page of InfoItemBean items plus hasMore, read
 * through getters. hasMore is a string, not a boolean.
 */
package com.elnevik.xqc.tab_find.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.util.List;

/**
 * 活动、公告列表（GetInfos）
 */
public class InfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InfoItemBean> items;
        //"1" 表示还有更多
        private String hasMore;

        public List<InfoItemBean> getItems() {
            return items;
        }

        public String getHasMore() {
            return hasMore;
        }
    }
}
