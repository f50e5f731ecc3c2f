// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): one fix with its province and city.
package com.amap.api.location;

public class AMapLocation {
    /** No error. */
    static final int LOCATION_SUCCESS = 0;
    /** No fix from any provider, or no permission. */
    static final int ERROR_NO_FIX = 1;
    /** A fix, but the geocoder named no place for it. */
    static final int ERROR_NO_ADDRESS = 2;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    AMapLocation(int errorCode, double latitude, double longitude, String province, String city) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
