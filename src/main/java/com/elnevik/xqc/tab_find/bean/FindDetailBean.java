/*
 * Detail response for an activity or notice. getData gives the body, the like count, the share
 * count and the like state, all as strings. The fields have getters only, so they are filled by
 * whatever parses the response.
 */
package com.elnevik.xqc.tab_find.bean;

import com.elnevik.xqc.start.bean.BaseBean;

/**
 * 活动、公告详情（GetInfoDetail）
 */
public class FindDetailBean extends BaseBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        //内容：网址或 html
        private String infoBody;
        //点赞数
        private String infoBeingLiked;
        //分享数
        private String infoBeingShared;
        //被点赞情况  0表示未点赞，1表示点赞
        private String infoBeingLikedState;

        public String getInfoBody() {
            return infoBody;
        }

        public String getInfoBeingLiked() {
            return infoBeingLiked;
        }

        public String getInfoBeingShared() {
            return infoBeingShared;
        }

        public String getInfoBeingLikedState() {
            return infoBeingLikedState;
        }
    }
}
