// Stand-in for the Google Maps Android API: map controls, which have nothing to act on here.
package com.google.android.gms.maps;

/**
 * Gesture and control settings of a {@link GoogleMap}.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
