// Stand-in for the AMap map SDK (com.amap.api.maps.AMap): keeps the camera and the markers; each marker is an
// icon view placed on the MapView by a Mercator projection around the camera target, and a tap on it calls the
// marker click listener.
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * The duration is ignored: unlike AMap, which moves the camera over that time, this jumps at
     * once and calls onFinish before returning.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (update.position != null) {
            target = update.position.target;
        }
        zoom = Math.max(0, Math.min(20, update.zoom));
        placeMarkers();
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void clear() {
        for (ImageView view : markers.values()) {
            mapView.removeView(view);
        }
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        final Marker marker = new Marker(options, view);
        view.setContentDescription(String.valueOf(marker.getPosition()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // The listener's return value is dropped, while AMap goes on to its default
                    // handling of the tap when it is false.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markers.put(marker, view);
        placeMarkers();
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> optionsList, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double lat = 0, lng = 0;
        for (MarkerOptions options : optionsList) {
            Marker marker = addMarker(options);
            added.add(marker);
            lat += marker.getPosition().latitude;
            lng += marker.getPosition().longitude;
        }
        // This centres on the mean of the points and keeps the zoom, whereas AMap also fits the
        // view to all the markers.
        if (moveToCenter && !added.isEmpty()) {
            target = new LatLng(lat / added.size(), lng / added.size());
            placeMarkers();
        }
        return added;
    }

    /** Puts each marker's icon with its bottom centre on the marker's point. */
    void placeMarkers() {
        if (mapView.paused) {
            return;
        }
        double scale = 256 * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
        double cx = mapView.getWidth() / 2.0, cy = mapView.getHeight() / 2.0;
        double tx = worldX(target) * scale, ty = worldY(target) * scale;
        for (Map.Entry<Marker, ImageView> entry : markers.entrySet()) {
            ImageView view = entry.getValue();
            LatLng p = entry.getKey().getPosition();
            view.setTranslationX((float) (cx + worldX(p) * scale - tx - view.getWidth() / 2.0));
            view.setTranslationY((float) (cy + worldY(p) * scale - ty - view.getHeight()));
        }
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
