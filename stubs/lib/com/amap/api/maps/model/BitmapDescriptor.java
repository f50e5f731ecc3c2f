// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker's icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
