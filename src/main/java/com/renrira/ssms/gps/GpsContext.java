package com.renrira.ssms.gps;

import okhttp3.OkHttpClient;

/**
 * What a tracker needs for one poll: the credentials and addresses taken from the vehicle config
 * or the app settings, the HTTP client, and the pk of the vehicle being polled.
 */
public class GpsContext {
    private String token;
    private String imei;
    private OkHttpClient client;
    private String tracking_url;
    private String user;
    private String pass;
    private long vehicle_pk;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public void setTracking_url(String tracking_url) {
        this.tracking_url = tracking_url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }
}
