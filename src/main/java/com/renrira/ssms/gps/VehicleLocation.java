package com.renrira.ssms.gps;

/**
 * One position of a vehicle as the trackers report it. interval is both the delay before the next
 * poll and the length of the marker animation, in milliseconds; trackers that do not set it keep
 * the default of 10 seconds.
 */
public class VehicleLocation {
    private double lat;
    private double lng;
    private String address;
    private String status;
    private String lastUpdated;
    private long interval = 10 * 1000L;
    private Float bearing;
    private long vehicle_pk;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }
}
