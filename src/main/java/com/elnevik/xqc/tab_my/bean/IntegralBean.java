/*
 * Points response: total points as an int and a list of IntegralListBean records, read through
 * getters. The total stays 0 if it is never set.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.util.List;

/**
 * 积分（ConsPoints）：总积分和积分记录
 */
public class IntegralBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        //总积分
        private int totalPoints;
        //积分记录
        private List<IntegralListBean> points;

        public int getTotalPoints() {
            return totalPoints;
        }

        public List<IntegralListBean> getPoints() {
            return points;
        }
    }
}
