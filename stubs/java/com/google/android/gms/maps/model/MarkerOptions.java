// Stand-in for the Google Maps Android API: what a new marker looks like.
package com.google.android.gms.maps.model;

/**
 * Options of a marker to add to the map.
 */
public class MarkerOptions {

    private LatLng position;
    private boolean flat;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
