// Stand-in for the Google Maps Android API: a marker image.
package com.google.android.gms.maps.model;

/**
 * A marker icon, given by its drawable resource.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
