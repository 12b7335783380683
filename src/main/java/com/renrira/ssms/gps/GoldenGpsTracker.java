/*
 * Polls the tracking URL in the GPS context and, only when the reply's status is true, reads its
 * response entry into a Location of string fields. From it a VehicleLocation gets the location
 * text as its address, the parsed coordinates, the raw ignition text as its status, the datetime
 * as its last update, a fixed interval and, when present, the orientation as its bearing. A false
 * or missing status gives null, and every exception inside the try is printed and also gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

public class GoldenGpsTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
        VehicleLocation vLoc = null;
        try {
            JsonObject resObj = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), JsonObject.class);
            // The status must be present and read as true; otherwise vLoc stays null and that null
            // is returned.
            if (resObj.has("status") && resObj.get("status").getAsBoolean()) {
                JsonObject deviceObj = null;
                // The response entry may be an array, of which only the first element is read, or
                // a single object.
                if (resObj.get("response").isJsonArray())
                    deviceObj = resObj.getAsJsonArray("response").get(0).getAsJsonObject();
                else
                    deviceObj = resObj.getAsJsonObject("response");
                Log.e("locObject", deviceObj.toString());

                Location location = Util.convert(deviceObj.toString(), Location.class);
                vLoc = new VehicleLocation();
                vLoc.setAddress(location.getLocation());
                // Coordinates arrive as text, and Double.valueOf turns "77.59" into 77.59; a blank
                // or non-numeric value throws, which ends in null.
                vLoc.setLat(Double.valueOf(location.getLatitude()));
                vLoc.setLng(Double.valueOf(location.getLongitude()));
                vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
                // The ignition text is passed through unchanged, with no ON/OFF mapping.
                vLoc.setStatus(location.getIgnition());
                vLoc.setLastUpdated(location.getDatetime());
                // 10 * 1000L evaluates as a long, 10000.
                vLoc.setInterval(10 * 1000L);

                if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                    vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
                }
                // Bearing is set only when orientation is non-empty; "180" gives 180.0f.
                if (location.getOrientation() != null && location.getOrientation().length() > 0)
                    vLoc.setBearing(Float.valueOf(location.getOrientation()));
            }
            return vLoc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unused")
    private class Location {
        private String location;

        private String longitude;
        private String latitude;
        private String ignition;
        private String datetime;
        private String orientation;
        private String mainpower;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getMainpower() {
            return mainpower;
        }

        public void setMainpower(String mainpower) {
            this.mainpower = mainpower;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }
    }
}
