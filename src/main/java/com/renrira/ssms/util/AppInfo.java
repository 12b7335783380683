package com.renrira.ssms.util;

import android.app.Activity;

/**
 * App-wide state: the activity in the foreground (set on resume, cleared on pause) and whether an
 * account was just added.
 */
public enum AppInfo {
    INSTANCE;

    private static boolean newAccountAdded;

    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public static boolean isNewAccountAdded() {
        return newAccountAdded;
    }

    public static void setNewAccountAdded(boolean newAccountAdded) {
        AppInfo.newAccountAdded = newAccountAdded;
    }
}
