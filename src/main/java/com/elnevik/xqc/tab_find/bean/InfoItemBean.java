/*
 * Serializable holder for one info or activity entry, with every field stored as a String,
 * including the counts and the like state. Setters store values unchanged. The getInfo*Time
 * getters cut a time down to the text before its first space via datePart, while getPublishTime
 * and getStartTime return the raw stored text. getStartEndTime builds a labelled range from the
 * two cut dates.
 */
package com.elnevik.xqc.tab_find.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class InfoItemBean implements Serializable{


    //信息iD
    private String infoId;
    //信息标题
    private String infoHead;
    //信息内容
    private String infoBody;
    //图片地址
    private String infoPic;
    //发布时间
    private String infoPublishTime;
    //开始时间
    private String infoStartTime;
    //结束时间
    private String infoEndTime;

    //点赞数
    private String infoBeingLiked;

    //被点赞情况  0表示未点赞，1表示点赞
    private String infoBeingLikedState;

    //分享数
    private String infoBeingShared;

    public String getInfoBeingShared() {
        return infoBeingShared;
    }

    public void setInfoBeingShared(String infoBeingShared) {
        this.infoBeingShared = infoBeingShared;
    }

    public String getInfoBeingLikedState() {
        return infoBeingLikedState;
    }

    public void setInfoBeingLikedState(String infoBeingLikedState) {
        this.infoBeingLikedState = infoBeingLikedState;
    }

    public String getInfoId() {
        return infoId;
    }


    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoHead() {
        return infoHead;
    }

    public void setInfoHead(String infoHead) {
        this.infoHead = infoHead;
    }

    public String getInfoBody() {
        return infoBody;
    }

    public void setInfoBody(String infoBody) {
        this.infoBody = infoBody;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public void setInfoPic(String infoPic) {
        this.infoPic = infoPic;
    }

    /**
     * Returns the publish time as stored, with no trimming, unlike getInfoPublishTime.
     */
    public String getPublishTime() {
        return infoPublishTime;
    }
    /**
     * Returns the raw start time, keeping any time part that getInfoStartTime drops.
     */
    public String getStartTime(){
        return infoStartTime;
    }

    /**
     * Passed through datePart, so "yyyy-MM-dd HH:mm" comes back as "yyyy-MM-dd".
     */
    public String getInfoPublishTime() {
       return datePart(infoPublishTime);
    }

    public void setInfoPublishTime(String infoPublishTime) {
        this.infoPublishTime = infoPublishTime;
    }

    public String getInfoBeingLiked() {
        return infoBeingLiked;
    }

    public void setInfoBeingLiked(String infoBeingLiked) {
        this.infoBeingLiked = infoBeingLiked;
    }

    public String getInfoStartTime() {
       return datePart(infoStartTime);
    }

    public void setInfoStartTime(String infoStartTime) {
        this.infoStartTime = infoStartTime;
    }

    public String getInfoEndTime() {
        return datePart(infoEndTime);
    }

    public void setInfoEndTime(String infoEndTime) {
        this.infoEndTime = infoEndTime;
    }

    /**
     * Both ends go through datePart, so a missing start or end shows as "0-0-0" rather than "null".
     */
    public String getStartEndTime(){
        return "活动时间："+getInfoStartTime()+"至"+getInfoEndTime();
    }

    /**
     * Null or empty input returns the placeholder "0-0-0". Otherwise the value is split on single
     * spaces and the first piece is kept. A value with no space comes back whole, and one that
     * starts with a space yields an empty string.
     */
    private String datePart(String time) {
        if (TextUtils.isEmpty(time)) {
            return "0-0-0";
        } else {
            String[] arr_time = time.split(" ");
            return arr_time[0];
        }
    }
}
