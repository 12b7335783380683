package com.renrira.ssms.gps;

import com.renrira.ssms.util.Util;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the trackers. It turns coordinates into an address for the providers that send none.
 */
public abstract class AbstractVehicleTracker {

    /**
     * Reverse-geocoding request, below the app's base URL (the school server); the two %s take the
     * latitude and the longitude. The reply is read as {"results": [{"formatted_address": ...}, ...]}.
     */
    public static final String GEOCODE_PATH = "geocode/json?latlng=%s,%s";

    /**
     * The first result's formatted address, through the GpsContext's client. Any failure, and a
     * reply without results, gives "".
     */
    protected String getCompleteAddressString(GpsContext gpsContext, double lat, double lng) {
        String strAdd = "";
        try {
            Request request = new Request.Builder().url(String.format(Util.getBaseUrl() + GEOCODE_PATH, lat, lng)).build();
            JSONObject response = new JSONObject(gpsContext.getClient().newCall(request).execute().body().string());
            JSONArray results = response.getJSONArray("results");
            if (results.length() > 0) {
                strAdd = results.getJSONObject(0).getString("formatted_address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }
}
