// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): resolves the query's keyword
// (within its city) with android.location.Geocoder.getFromLocationName and hands the places to the listener on the
// main thread; an empty result carries a non-zero code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String category;
        final String city;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }
    }

    private static final int MAX_RESULTS = 10;
    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String name = query.keyword == null ? "" : query.keyword;
        if (!TextUtils.isEmpty(query.city) && !name.contains(query.city)) {
            name = query.city + name;
        }
        new Geocoder(context, Locale.CHINA).getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                ArrayList<PoiItem> pois = new ArrayList<>();
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        pois.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                    }
                }
                deliver(new PoiResult(pois), pois.isEmpty() ? 1 : 0);
            }

            @Override
            public void onError(String message) {
                deliver(new PoiResult(new ArrayList<PoiItem>()), 2);
            }
        });
    }

    private void deliver(final PoiResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }
}
