// Stand-in for the Google Maps Android API: where the camera looks.
package com.google.android.gms.maps.model;

/**
 * Camera target and zoom level.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
