package com.renrira.ssms.model;

/**
 * A school vehicle that can be tracked; config tells the tracker how to reach it.
 */
public class Vehicle {

    private long pk;
    private String name;
    private String route_name;
    private String config;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
