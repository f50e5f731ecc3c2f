/*
 * One row of the city picker. GetAddressUtil makes a type 1 header with an empty city for each
 * province, then one type 0 row per city.
 */
package com.elnevik.xqc.tab_czdh.bean;

/**
 * 城市选择列表的一行：type 1---省份标题 0---城市
 */
public class Content {
    public String province;
    public String city;
    public int type;

    public Content(String province, String city, int type) {
        this.province = province;
        this.city = city;
        this.type = type;
    }
}
