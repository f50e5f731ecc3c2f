// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): icons from drawables.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
