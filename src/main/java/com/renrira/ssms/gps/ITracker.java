package com.renrira.ssms.gps;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * One tracking back-end: turns a GpsContext into the vehicle's current location, or null when
 * there is none.
 */
public interface ITracker {
    VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException;
}
