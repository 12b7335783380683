// Stand-in for the Google Maps Android API: the callback that receives the map.
package com.google.android.gms.maps;

/**
 * Receives the map once its fragment can hand it out.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
