// Stand-in for the Google Maps Android API: a point in degrees.
package com.google.android.gms.maps.model;

/**
 * Latitude and longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
