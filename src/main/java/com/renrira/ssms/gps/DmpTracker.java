/*
 * Asks a position service for one device by API key and IMEI, reads the JSON object stored under
 * that IMEI and converts it straight into a VehicleLocation. It then sets the vehicle key and an
 * address from getCompleteAddressString, replacing any address the reply carried.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DmpTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        String trackingUrl = String.format("https://digmyposition.com/api/api.php?api=user&ver=1.0&key=%s&cmd=OBJECT_GET_LOCATIONS,%s",
            gpsContext.getToken(), gpsContext.getImei());
        Log.e("trackingUrl", trackingUrl);
        Request request = new Request.Builder().url(trackingUrl).build();

        String resText = gpsContext.getClient().newCall(request).execute().body().string();
        JSONObject locationInfo = new JSONObject(resText);
        // There is no try block here, so a failed call, a non-JSON body or a missing IMEI key
        // throws to the caller.
        VehicleLocation location = Util.convert(locationInfo.getJSONObject(gpsContext.getImei()).toString(), VehicleLocation.class);

        location.setVehicle_pk(gpsContext.getVehicle_pk());
        location.setAddress(getCompleteAddressString(gpsContext, location.getLat(), location.getLng()));

        return location;
    }
}
