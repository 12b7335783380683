package com.renrira.ssms;

/**
 * Tracks any school vehicle, which the user picks from the vehicle list.
 */
public class AllVehicleTrackerActivity extends AbstractVehicleTrackerActivity {

    @Override
    protected boolean trackAllVehicles() {
        return true;
    }

    @Override
    protected void scheduleMapUpdate(boolean initialUpdate) {
        // The first update opens the vehicle list; picking a vehicle starts the polling. Later
        // updates reschedule the task with delay 100 and the vehicle already held.
        if (initialUpdate) {
            fetchData();
        } else {
            rescheduleTask(100l, vehicle);
        }
    }
}
