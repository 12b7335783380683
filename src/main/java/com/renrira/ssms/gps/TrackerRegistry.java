/*
 * Maps fixed string keys to one shared tracker instance each, built once when the class loads. get
 * returns the tracker for a key, or null for a key that is not registered.
 */
package com.renrira.ssms.gps;

import java.util.HashMap;
import java.util.Map;

public class TrackerRegistry {
    private static Map<String, ITracker> trackers;

    static {
        trackers = new HashMap<>();
        trackers.put("vehicle_gps_tracker", new VehicleGpsTracker());
        trackers.put("aryan_tracker", new AryanVehicleTracker());
        trackers.put("dmp_tracker", new DmpTracker());
        trackers.put("speed_track_india", new SpeedIndiaTracker());
        trackers.put("golden_gps_tracker", new GoldenGpsTracker());
        trackers.put("secure_tech_gps_tracker", new SecureTechTracker());
        trackers.put("fleet_hunt_gps_tracker", new FleetHuntGpsTracker());
        trackers.put("v_connect_tracker", new VConnectTracker());
        trackers.put("lets_track", new LetsTrackTracker());
    }

    /**
     * Private so the class is used only through its static get.
     */
    private TrackerRegistry() {

    }

    public static ITracker get(String key) {
        return trackers.get(key);
    }
}
