/*
 * Holds a student's transport route as a read-only record split into a pick side and a drop side.
 * Each side has a point, a time, a vehicle registration number, a vehicle key and an array of
 * operators. Each getter hands back the stored value directly, and the operator arrays are
 * returned as the same array objects, so a caller that changes an element changes this record too.
 */
package com.renrira.ssms.model;

/**
 * The student's transport: route name and the pick and drop details.
 */
public class Transport {

    private String name;
    private String pick_point;
    private String pick_time;
    private String pick_registration_no;
    private long pick_vehicle_pk;
    /**
     * Arrays default to null in Java, so this stays null unless assigned, and the getter passes
     * that null on.
     */
    private Operator[] pick_operators;
    private String drop_point;
    private String drop_time;
    private String drop_registration_no;
    private long drop_vehicle_pk;
    private Operator[] drop_operators;

    public String getName() {
        return name;
    }

    public String getPick_point() {
        return pick_point;
    }

    public String getPick_time() {
        return pick_time;
    }

    public String getPick_registration_no() {
        return pick_registration_no;
    }

    public long getPick_vehicle_pk() {
        return pick_vehicle_pk;
    }

    public Operator[] getPick_operators() {
        return pick_operators;
    }

    public String getDrop_point() {
        return drop_point;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public String getDrop_registration_no() {
        return drop_registration_no;
    }

    public long getDrop_vehicle_pk() {
        return drop_vehicle_pk;
    }

    public Operator[] getDrop_operators() {
        return drop_operators;
    }

    /**
     * A driver or attendant of the vehicle.
     */
    public static class Operator {

        private String name;
        private String designation;

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }
    }
}
