/*
 * Posts the user id and IMEI to the tracking URL, with a Basic authorization header built from the
 * context's token, and takes the first entry of the reply's Details array. That entry is converted
 * into a Location whose address, coordinates, ignition flag and location time fill a
 * VehicleLocation, with a coordinate-based address when none is given. Any exception is logged and
 * printed, and the method then returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

public class LetsTrackTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            // The tracking URL is used as the POST target, and the token is placed after "Basic "
            // without further encoding.
            String locationDetail = this.getLocationDetail(gpsContext.getTracking_url(), gpsContext.getToken(), gpsContext.getUser(), gpsContext.getImei());
            Log.e("locationDetail", locationDetail);

            // An empty Details array, or a reply without one, throws here and leads to the null
            // return.
            JsonObject locObject = Util.convert(locationDetail, JsonObject.class)
                .getAsJsonArray("Details")
                .get(0)
                .getAsJsonObject();

            Location location = Util.convert(locObject.toString(), Location.class);

            VehicleLocation vLoc = new VehicleLocation();
            vLoc.setAddress(location.getAddress());
            vLoc.setLat(location.getLatitude());
            vLoc.setLng(location.getLongitude());
            vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
            // The boolean flag becomes the text On or Off; a flag left unset keeps Java's default
            // of false and so reads Off.
            vLoc.setStatus(location.isIgnitionOn() ? "On" : "Off");
            vLoc.setLastUpdated(location.getLocationTime());

            if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
            }
            return vLoc;
        } catch (Exception e) {
            Log.e("Error locationDetail", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ensureSuccess makes a non-success HTTP status throw a WebbException, which locate catches.
     */
    private String getLocationDetail(String host, String authKey, String userId, String imei) {
        return Webb.create()
            .post(host)
            .header("Authorization", "Basic " + authKey)
            .param("UserId", userId)
            .param("IMEI", imei)
            .ensureSuccess().asString().getBody();
    }

    @SuppressWarnings("unused")
    private class Location {
        /**
         * Field names mix casing as written, such as longitude and Latitude; renaming one may
         * change what Util.convert fills.
         */
        private String address;

        private double longitude;
        private double Latitude;

        @SuppressWarnings("FieldCanBeLocal")
        private boolean IsIgnitionOn;
        private String LocationTime;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        boolean isIgnitionOn() {
            return IsIgnitionOn;
        }

        public void setIgnitionOn(boolean ignitionOn) {
            IsIgnitionOn = ignitionOn;
        }

        String getLocationTime() {
            return LocationTime;
        }

        public void setLocationTime(String locationTime) {
            LocationTime = locationTime;
        }
    }
}
