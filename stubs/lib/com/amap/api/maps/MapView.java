// Stand-in for the AMap map SDK (com.amap.api.maps.MapView): a plain view that holds the map's marker views.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    /** Between onPause and onResume the map draws nothing: its markers stay where they are. */
    boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 没有底图：浅色背景上只画标记
        setBackgroundColor(0xFFE6EEDC);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        paused = false;
        if (map != null) {
            map.placeMarkers();
        }
    }

    public void onPause() {
        paused = true;
    }

    /** Releases the map: its markers leave the view. */
    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.placeMarkers();
        }
    }
}
