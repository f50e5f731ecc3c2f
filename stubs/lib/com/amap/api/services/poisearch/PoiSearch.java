// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): resolves the query's keyword
// (within its city) with android.location.Geocoder.getFromLocationName on a worker thread and hands the places to the
// listener on the main thread; an empty result carries a non-zero code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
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
        /**
         * The category is never read here, unlike AMap's search, which filters results by it.
         */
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
        // The geocoder may ask a server: never on the main thread.
        new Thread() {
            @Override
            public void run() {
                String name = query.keyword == null ? "" : query.keyword;
                // The city only narrows the search by being prefixed to the keyword, where AMap
                // restricts the search to that city.
                if (!TextUtils.isEmpty(query.city) && !name.contains(query.city)) {
                    name = query.city + name;
                }
                ArrayList<PoiItem> pois = new ArrayList<>();
                int code;
                try {
                    List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocationName(name, MAX_RESULTS);
                    for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                        if (address.hasLatitude() && address.hasLongitude()) {
                            pois.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                        }
                    }
                    code = pois.isEmpty() ? 1 : 0;
                } catch (IOException e) {
                    code = 2;
                }
                deliver(new PoiResult(pois), code);
            }
        }.start();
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
