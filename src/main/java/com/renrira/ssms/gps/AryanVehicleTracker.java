/*
 * Fetches one vehicle's position from the tracking URL in the GPS context, converts the response
 * body into a small Location holder, and copies its address, latitude and longitude into a
 * VehicleLocation tagged with the vehicle key. When the service gives no address, one is built
 * from the coordinates by the inherited getCompleteAddressString.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

public class AryanVehicleTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        Request request = new Request.Builder()
            .url(gpsContext.getTracking_url())
            .build();
        // Any failure from the call, the body read or the conversion is printed and turns into a
        // null result rather than a thrown IOException.
        try {
            Location location = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), Location.class);
            VehicleLocation vLoc = new VehicleLocation();
            vLoc.setAddress(location.getAddress());
            vLoc.setLat(location.getLatitude());
            vLoc.setLng(location.getLongitude());
            vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
            // A blank address such as "  " counts as missing, as does null.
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
        private String address;

        private double longitude;
        private double latitude;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
