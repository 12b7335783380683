/*
 * Polls the tracking URL in the GPS context and, only when the reply has a status of 1, reads its
 * device entry into a Location of string fields. The strings are turned into a VehicleLocation:
 * coordinates and bearing are parsed as numbers, the ignition flag is mapped to ON or OFF, the
 * server time is kept as the last update and a fixed interval is set. Any other status gives null,
 * and every exception inside the try is printed and also gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

public class FleetHuntGpsTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
        VehicleLocation vLoc = null;
        try {
            JsonObject resObj = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), JsonObject.class);
            // A missing status key, or one other than 1, skips all mapping, so vLoc stays null and
            // that null is returned.
            if (resObj.has("status") && resObj.get("status").getAsInt() == 1) {
                JsonObject deviceObj = null;
                // The device entry may be an array, of which only the first element is read, or a
                // single object.
                if (resObj.get("device").isJsonArray())
                    deviceObj = resObj.getAsJsonArray("device").get(0).getAsJsonObject();
                else
                    deviceObj = resObj.getAsJsonObject("device");
                Log.e("locObject", deviceObj.toString());

                Location location = Util.convert(deviceObj.toString(), Location.class);
                vLoc = new VehicleLocation();
                vLoc.setAddress(location.getAddress());
                // Double.valueOf parses the text, so "12.97" becomes 12.97; a non-numeric value
                // throws NumberFormatException and the call ends in null.
                vLoc.setLat(Double.valueOf(location.getLatitude()));
                vLoc.setLng(Double.valueOf(location.getLongitude()));
                vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
                // An ignition of "1" becomes ON, any other non-null text becomes OFF, and null
                // stays null.
                vLoc.setStatus(location.getIgnition() != null ? (location.getIgnition().equals("1") ? "ON" : "OFF") : location.getIgnition());
                vLoc.setLastUpdated(location.getServer_time());
                vLoc.setInterval(10 * 1000L);

                if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                    vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
                }
                // Bearing is set only for a non-empty angle; an angle of "90.5" gives 90.5f.
                if (location.getAngle() != null && location.getAngle().length() > 0)
                    vLoc.setBearing(Float.valueOf(location.getAngle()));
            }
            return vLoc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unused")
    private class Location {
        private String address;

        private String longitude;
        private String latitude;
        private String ignition;
        private String server_time;
        private String speed;
        private String angle;

        String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
