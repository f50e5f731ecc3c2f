/*
 * Formats the straight-line distance between the current position and a station as kilometre text.
 */
package com.elnevik.xqc.tab_czdh.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;

public class HandlerDataUtils {

    /**
     * 两点直线距离，单位公里，保留一位小数；站点经纬度不能解析时返回""
     */
    public static String computeKm(double curLat, double curLng, String stationLat, String stationLng) {
        try {
            LatLng start = new LatLng(curLat, curLng);
            LatLng end = new LatLng(Double.parseDouble(stationLat), Double.parseDouble(stationLng));
            // The distance in metres is divided by 1000 to give km, e.g. 1234 m becomes "1.2" and
            // 800 m becomes "0.8". Null or non-numeric coordinates throw and return "".
            return new DecimalFormat("0.0").format(AMapUtils.calculateLineDistance(start, end) / 1000d);
        } catch (Exception e) {
            return "";
        }
    }
}
