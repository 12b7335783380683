// Stand-in for the Google Maps Android API: a line on the map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A polyline through its points. Removing it takes it off the map's list.
 */
public class Polyline {

    private final List<LatLng> points;
    private final List<Polyline> map;

    public Polyline(List<LatLng> points, List<Polyline> map) {
        this.points = points;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
