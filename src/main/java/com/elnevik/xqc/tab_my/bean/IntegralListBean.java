/*
 * One points record: id, gain time in milliseconds as a string, signed points and type. The gain
 * time has to be parsed to a number before it can be formatted as a date.
 */
package com.elnevik.xqc.tab_my.bean;

/**
 * 一条积分记录
 */
public class IntegralListBean {

    private String id;
    //获得时间（毫秒）
    private String gainTime;
    //积分，负数表示消耗
    private int points;
    //类型
    private String pointType;

    public String getId() {
        return id;
    }

    public String getGainTime() {
        return gainTime;
    }

    public int getPoints() {
        return points;
    }

    public String getPointType() {
        return pointType;
    }
}
