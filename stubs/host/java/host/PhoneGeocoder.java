/*
 * Stand-in for the phone's geocoding service (the host's part), for tests and the launcher. Robolectric's own
 * ShadowGeocoder keeps its answer on each Geocoder object, which the app's code never hands out; this shadow
 * answers every Geocoder from one list of known places: a reverse lookup gives the nearest place within 100 km,
 * a name lookup the places whose city, province or feature name the text holds.
 * Use: @Config(shadows = PhoneGeocoder.class), then PhoneGeocoder.places.add(PhoneGeocoder.place(...)).
 */
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(Geocoder.class)
public class PhoneGeocoder {

    public static final List<Address> places = new CopyOnWriteArrayList<>();

    public static Address place(String province, String city, double lat, double lng) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setFeatureName(city);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Address nearest = null;
        double best = 100;
        for (Address place : places) {
            double km = Math.hypot(place.getLatitude() - lat, (place.getLongitude() - lng) * Math.cos(Math.toRadians(lat))) * 111.2;
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null) {
            found.add(nearest);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            if (found.size() < max && (contains(name, place.getLocality()) || contains(name, place.getFeatureName())
                    || name.equals(place.getAdminArea()))) {
                found.add(place);
            }
        }
        return found;
    }

    private static boolean contains(String text, String part) {
        return part != null && !part.isEmpty() && text.contains(part);
    }
}
