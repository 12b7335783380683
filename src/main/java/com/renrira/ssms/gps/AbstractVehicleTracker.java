package com.renrira.ssms.gps;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the trackers. It turns coordinates into an address for the providers that send none.
 */
public abstract class AbstractVehicleTracker {

    /**
     * Reverse-geocoding request; the two %s take the latitude and the longitude. The reply is read
     * as {"results": [{"formatted_address": ...}, ...]}.
     */
    public static String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&key=YOUR_GEOCODING_API_KEY";

    /**
     * The first result's formatted address, through the GpsContext's client. Any failure, and a
     * reply without results, gives "".
     */
    protected String getCompleteAddressString(GpsContext gpsContext, double lat, double lng) {
        String strAdd = "";
        try {
            Request request = new Request.Builder().url(String.format(geocodeUrl, lat, lng)).build();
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
