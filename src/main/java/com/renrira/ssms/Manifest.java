package com.renrira.ssms;

/**
 * Holds only a permission name constant. Its package prefix differs from com.renrira.ssms.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.renrira.eduCare.royal_kids.permission.MAPS_RECEIVE";
    }
}
