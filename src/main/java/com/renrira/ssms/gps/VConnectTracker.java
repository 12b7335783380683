/*
 * Fetches the tracking URL and walks from root into the VehicleData array, converting its first
 * element into a Location of string fields. The location text, parsed coordinates and raw IGN
 * value fill a VehicleLocation with the vehicle key and a fixed interval, and a blank address is
 * rebuilt from the coordinates. Every exception inside the try is printed and gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

public class VConnectTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        Request request = new Request.Builder()
            .url(gpsContext.getTracking_url())
            .build();
        try {
            JsonObject resObj = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), JsonObject.class);
            // The array key includes a trailing space and must match the reply exactly; without
            // that match get returns null and the chain throws.
            JsonObject locObject = resObj
                .get("root")
                .getAsJsonObject()
                .get("VehicleData ")
                .getAsJsonArray()
                .get(0)
                .getAsJsonObject();
            Location vLocation = Util.convert(locObject.toString(), Location.class);

            VehicleLocation vLoc = new VehicleLocation();
            vLoc.setAddress(vLocation.getLocation());
            // Coordinates are text parsed by Double.valueOf, so "19.07" becomes 19.07; bad text
            // ends in the null return.
            vLoc.setLat(Double.valueOf(vLocation.getLatitude()));
            vLoc.setLng(Double.valueOf(vLocation.getLongitude()));
            vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
            // IGN is passed through unchanged as the status text, and no last-update time is set
            // here.
            vLoc.setStatus(vLocation.getIGN());
            vLoc.setInterval(10 * 1000L);

            if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
            }
            return vLoc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unused")
    private class Location {
        /**
         * Field names are capitalized as written; renaming one may change what Util.convert fills.
         */
        private String Location;

        private String Longitude;
        private String Latitude;
        private String IGN;
        private String Status;

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String longitude) {
            Longitude = longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public String getIGN() {
            return IGN;
        }

        public void setIGN(String IGN) {
            this.IGN = IGN;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            this.Status = status;
        }
    }
}
