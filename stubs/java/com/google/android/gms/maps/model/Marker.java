// Stand-in for the Google Maps Android API: a marker on the map.
package com.google.android.gms.maps.model;

/**
 * A marker with its position and rotation.
 */
public class Marker {

    private LatLng position;
    private float rotation;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
