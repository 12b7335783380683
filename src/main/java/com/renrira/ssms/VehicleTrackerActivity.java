/*
 * Tracks only the student's own assigned vehicle, using the map screen from
 * AbstractVehicleTrackerActivity.
 */
package com.renrira.ssms;

import android.util.Log;

import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.util.Util;

public class VehicleTrackerActivity extends AbstractVehicleTrackerActivity {

    /**
     * Returns false, so the base class is told not to track every vehicle.
     */
    @Override
    protected boolean trackAllVehicles() {
        return false;
    }

    /**
     * When fetching is enabled, builds a Vehicle from the student's stored pk, name and tracking
     * URL (as its config) and selects it. Otherwise it hands rescheduleTask the value 100 and the
     * inherited vehicle field.
     */
    @Override
    protected void scheduleMapUpdate(boolean enableDataFetch) {
        Log.e("enableDataFetch", String.valueOf(enableDataFetch));

        if (enableDataFetch) {
            Student student = Util.getStudent(this);
            Log.e("Vehicle Name:", student.getVehicle_name());
            Vehicle vehicle = new Vehicle();
            vehicle.setPk(student.getVehicle_pk());
            vehicle.setName(student.getVehicle_name());
            vehicle.setConfig(student.getTracking_url());
            onVehicleSelect(vehicle);
        } else {
            rescheduleTask(100l, vehicle);
        }
    }
}
