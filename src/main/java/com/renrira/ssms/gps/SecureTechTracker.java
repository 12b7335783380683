/*
 * Requests one vehicle's position from the tracking URL, sending the context's token as the
 * Authorization header, and converts the body into a LocationModel that wraps a nested EventData
 * object. Address, latitude, longitude, status description and timestamp are copied from EventData
 * into a VehicleLocation tagged with the vehicle key. A blank address is replaced by one built
 * from the coordinates. Every exception inside the try is printed and turns into a null result.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;

public class SecureTechTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        // The token is sent as the whole header value, with no scheme prefix added.
        Request request = new Request.Builder()
            .url(gpsContext.getTracking_url())
            .addHeader("Authorization", gpsContext.getToken())
            .build();
        try {
            LocationModel locationModel = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), LocationModel.class);
            VehicleLocation vLoc = new VehicleLocation();
            // A reply without EventData leaves getEventData null, so this line throws and the
            // method returns null.
            vLoc.setAddress(locationModel.getEventData().getAddress());
            vLoc.setLat(locationModel.getEventData().getLatitude());
            vLoc.setLng(locationModel.getEventData().getLongitude());
            vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
            vLoc.setStatus(locationModel.getEventData().getStatusCode_desc());
            vLoc.setLastUpdated(locationModel.getEventData().getTimestamp());

            if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
            }

            return vLoc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Outer type handed to Util.convert; only its EventData member is read.
     */
    @SuppressWarnings("unused")
    private class LocationModel {
        private Location EventData;

        public Location getEventData() {
            return EventData;
        }

        public void setEventData(Location eventData) {
            EventData = eventData;
        }
    }

    @SuppressWarnings("unused")
    private class Location {
        private String address;

        private double lng;
        private double lat;
        private String StatusCode_desc;

        private String timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Getter names differ from the fields: getLongitude reads lng and getLatitude reads lat.
         */
        public double getLongitude() {
            return lng;
        }

        public void setLongitude(double longitude) {
            this.lng = longitude;
        }

        public double getLatitude() {
            return lat;
        }

        public void setLatitude(double latitude) {
            this.lat = latitude;
        }

        public String getStatusCode_desc() {
            return StatusCode_desc;
        }

        public void setStatusCode_desc(String statusCode_desc) {
            StatusCode_desc = statusCode_desc;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
