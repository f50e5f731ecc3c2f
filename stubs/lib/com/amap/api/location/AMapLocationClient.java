// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): one fix per startLocation, from
// Android's LocationManager (the newest last known location of the enabled providers) with its province and city
// from android.location.Geocoder, asked on a worker thread; the listener hears every fix or error once, on the main
// thread, unless stopLocation came first.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean stopped;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopped = false;
        final Location fix = lastKnownLocation();
        if (fix == null) {
            deliver(new AMapLocation(AMapLocation.ERROR_NO_FIX, 0, 0, "", ""));
            return;
        }
        // The geocoder may ask a server: never on the main thread.
        new Thread() {
            @Override
            public void run() {
                deliver(withAddress(fix.getLatitude(), fix.getLongitude()));
            }
        }.start();
    }

    /** Stops locating: a fix asked for and not yet heard never reaches the listener. */
    public void stopLocation() {
        stopped = true;
    }

    private AMapLocation withAddress(double lat, double lng) {
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            // no geocoding service or network: no address
        }
        String province = address == null ? null : address.getAdminArea();
        String city = address == null ? null : address.getLocality();
        if (address != null && TextUtils.isEmpty(city)) {
            city = !TextUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() : province;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            return new AMapLocation(AMapLocation.ERROR_NO_ADDRESS, lat, lng, "", "");
        }
        return new AMapLocation(AMapLocation.LOCATION_SUCCESS, lat, lng, province, city);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !stopped) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
