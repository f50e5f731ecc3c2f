// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): one fix per startLocation, from
// Android's LocationManager (the newest last known location of the enabled providers) with its province and city
// from android.location.Geocoder; the listener hears every fix or error once, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        Location fix = lastKnownLocation();
        if (fix == null) {
            deliver(new AMapLocation(AMapLocation.ERROR_NO_FIX, 0, 0, "", ""));
            return;
        }
        final double lat = fix.getLatitude(), lng = fix.getLongitude();
        new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                Address address = addresses.isEmpty() ? null : addresses.get(0);
                String province = address == null ? null : address.getAdminArea();
                String city = address == null ? null : address.getLocality();
                if (address != null && TextUtils.isEmpty(city)) {
                    city = !TextUtils.isEmpty(address.getSubAdminArea()) ? address.getSubAdminArea() : province;
                }
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    deliver(new AMapLocation(AMapLocation.ERROR_NO_ADDRESS, lat, lng, "", ""));
                } else {
                    deliver(new AMapLocation(AMapLocation.LOCATION_SUCCESS, lat, lng, province, city));
                }
            }

            @Override
            public void onError(String message) {
                deliver(new AMapLocation(AMapLocation.ERROR_NO_ADDRESS, lat, lng, "", ""));
            }
        });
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
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
