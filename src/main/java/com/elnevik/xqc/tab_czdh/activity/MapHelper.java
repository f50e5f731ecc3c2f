/*
 * Wraps an AMap and an AMapLocationClient so that a page can set its marker-click and location
 * listeners first and then call init. init passes both listeners to the map and the client, so
 * setters called after init have no effect. startLocation and stopLocation use the client that
 * init creates, so calling them before init throws a NullPointerException.
 */
package com.elnevik.xqc.tab_czdh.activity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.elnevik.xqc.XqcApplication;

/**
 * 地图与定位的辅助类：注册标记点击监听，定位结果交给设置的监听
 */
public class MapHelper {

    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;
    private AMap.OnMarkerClickListener onMarkerClickListener;

    public MapHelper(AMap aMap) {
        this.aMap = aMap;
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    /**
     * 初始化：标记点击监听、定位客户端，并开始第一次定位
     */
    public void init() {
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        locationClient = new AMapLocationClient(XqcApplication.getInstence());
        locationClient.setLocationListener(locationListener);
        startLocation();
    }

    /**
     * 定位一次，成功或失败都回调监听
     */
    public void startLocation() {
        locationClient.startLocation();
    }

    /**
     * 停止定位，页面销毁时调用
     */
    public void stopLocation() {
        locationClient.stopLocation();
    }
}
