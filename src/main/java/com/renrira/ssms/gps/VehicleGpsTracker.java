/*
 * Polls the tracking URL from the GpsContext, parses the reply into a VehicleLocation, stamps it
 * with the polled vehicle's pk, and fills in a blank address by reverse geocoding. A failure while
 * fetching or parsing gives null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

/**
 * Reads a location in the app's own VehicleLocation form from the tracking URL.
 */
public class VehicleGpsTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        Request request = new Request.Builder()
            .url(gpsContext.getTracking_url())
            .build();
        try {
            VehicleLocation vLoc = Util.convert(gpsContext.getClient().newCall(request).execute().body().string(), VehicleLocation.class);
            vLoc.setVehicle_pk(gpsContext.getVehicle_pk());
            // A null, empty or whitespace-only address is looked up from the coordinates; if that
            // lookup fails, the address becomes "".
            if (vLoc.getAddress() == null || vLoc.getAddress().trim().length() == 0) {
                vLoc.setAddress(getCompleteAddressString(gpsContext, vLoc.getLat(), vLoc.getLng()));
            }
            return vLoc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
