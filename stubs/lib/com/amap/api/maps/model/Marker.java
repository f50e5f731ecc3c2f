// Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker): a marker on the map, shown as a tappable icon view.
package com.amap.api.maps.model;

import android.widget.ImageView;

public class Marker {
    private final LatLng position;

    /** Used by AMap: the marker's view shows the options' icon. */
    public Marker(MarkerOptions options, ImageView view) {
        this.position = options.position;
        if (options.icon != null) {
            view.setImageResource(options.icon.resId);
        }
    }

    public LatLng getPosition() {
        return position;
    }
}
