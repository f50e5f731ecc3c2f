package com.elnevik.xqc.tab_czdh.bean;

/**
 * 充电站筛选条件（保存为Json）
 */
public class CzFilBean {
    //距离范围（公里）
    public String juliStart = "";
    public String juliEnd = "";
    //电价排序 0---不排序 1---由低到高 2---由高到低
    public String dianjiaPaixu = "0";
    //充电桩类型 0---任选 1---公共 2---专用
    public String czType = "0";
    //充电类型 0---任选 1---快充 2---慢充
    public String zhuangType = "0";
    //桩状态 0---任选 1---空闲 2---繁忙
    public String zhuangState = "0";
}
