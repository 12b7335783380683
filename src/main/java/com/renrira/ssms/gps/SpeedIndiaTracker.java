/*
 * Logs in to a tracking service with the context's user and password, keeps the returned token,
 * and fetches the account's whole vehicle tree with it. locate decides when to log in,
 * handleSuccess searches the first tree node's children for the vehicle whose vid matches the
 * IMEI, and get and getToken wrap the two HTTP calls. Transport failures in get are reshaped into
 * a fail reply, so locate handles them through the same re-login branch as a rejected token.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every caller through TrackerRegistry, so the cached token is shared by all
 * vehicles of its account.
 */
public class SpeedIndiaTracker extends AbstractVehicleTracker implements ITracker {
    /**
     * Holds the result of the last login attempt; it is null after a failed login, which makes the
     * next call log in again.
     */
    private String authToken;
    /**
     * The user the cached token was requested for, compared with each context's user.
     */
    private String authUser;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        // Logs in when no token is cached yet, or when the cached one is another account's.
        if (authToken == null || authToken.trim().length() == 0 || !TextUtils.equals(authUser, gpsContext.getUser())) {
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass());
            authUser = gpsContext.getUser();
        }

        String res = get(authToken);
        JSONObject responseObject = new JSONObject(res);

        // getString throws JSONException if the reply lacks a status; any status other than
        // success or fail falls through to null.
        if ("success".equalsIgnoreCase(responseObject.getString("status"))) {
            return handleSuccess(gpsContext, responseObject);
        } else if ("fail".equalsIgnoreCase(responseObject.getString("status"))) {
            // token may have expired: log in again and retry once
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass());
            // When the fresh login fails, authToken is left null and null is returned, with
            // authUser unchanged.
            if (authToken != null) {
                res = get(authToken);
                responseObject = new JSONObject(res);
                // The retried reply goes to handleSuccess without its status being checked; a fail
                // body has no tree, so getJSONArray throws JSONException to the caller.
                return handleSuccess(gpsContext, responseObject);
            }
        }

        return null;
    }

    @Nullable
    private VehicleLocation handleSuccess(GpsContext gpsContext, JSONObject responseObject) throws JSONException, IOException {
        // Only the first tree node is searched, and a missing tree or children key throws
        // JSONException.
        JSONArray vehicleArray = responseObject.getJSONArray("tree")
            .getJSONObject(0)
            .getJSONArray("children");

        for (int i = 0; i < vehicleArray.length(); i++) {
            JSONObject vehicle = vehicleArray.getJSONObject(i);
            // The IMEI match ignores case; the first matching child wins, and no match gives null.
            if (gpsContext.getImei().equalsIgnoreCase(vehicle.getString("vid"))) {
                Location location = Util.convert(vehicle.toString(), Location.class);

                VehicleLocation vLoc = new VehicleLocation();
                vLoc.setLng(location.getLon());
                vLoc.setLat(location.getLat());
                vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
                if (location.getAddress() == null || location.getAddress().trim().length() == 0) {
                    vLoc.setAddress(getCompleteAddressString(gpsContext, location.getLat(), location.getLon()));
                } else {
                    vLoc.setAddress(location.getAddress());
                }
                return vLoc;
            }
        }

        return null;
    }


    String get(String token) throws IOException, JSONException {
        try {
            return Webb.create()
                .get("https://speedtrackindia.com/tmf/user/child.php")
                .param("authtoken", token)
                .param("param", "all")
                .param("valid", "all")
                .ensureSuccess()
                .asString().getBody();
        } catch (WebbException e) {
            JSONObject jsonResponse = new JSONObject();
            jsonResponse.put("status", "fail");
            jsonResponse.put("message", e.getMessage());
            // trace holds the cause's message when there is a cause, and otherwise the exception's
            // class name.
            jsonResponse.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
            // Returning a fail body instead of throwing lets locate route network and HTTP errors
            // through its re-login branch.
            return jsonResponse.toString();
        }
    }

    String getToken(String user, String pass) throws JSONException {
        try {
            String body = Webb.create()
                .post("https://speedtrackindia.com/tmf/user/login.php")
                .param("login", user)
                .param("password", pass)
                .ensureSuccess()
                .asString().getBody();

            JSONObject jsonResponse = new JSONObject(body);
            // Only a success status yields the token; any other status, or a WebbException, gives
            // null, while a non-JSON body throws JSONException.
            if ("success".equalsIgnoreCase(jsonResponse.getString("status")))
                return jsonResponse.getString("authtoken");
        } catch (WebbException e) {
            Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
        return null;
    }

    @SuppressWarnings("unused")
    private class Location {
        private String address;

        private double lon;
        private double lat;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
