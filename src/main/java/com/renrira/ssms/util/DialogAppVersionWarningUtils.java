package com.renrira.ssms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user that a newer app version exists. "Update" opens the store listing. Unless the
 * update is forced, "Later" continues to the next screen; a forced update offers no way on, and
 * cancelling closes the screen.
 */
public class DialogAppVersionWarningUtils {

    private Activity activity;
    private boolean isForceUpdate;
    private Intent nextIntent;

    public DialogAppVersionWarningUtils(Activity activity, boolean isForceUpdate, Intent nextIntent) {
        this.activity = activity;
        this.isForceUpdate = isForceUpdate;
        this.nextIntent = nextIntent;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update Available");
        if (isForceUpdate) {
            builder.setMessage("A new version of the app is available. Please update the app to continue.");
        } else {
            builder.setMessage("A new version of the app is available. Would you like to update now?");
        }
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Util.goToAppStore(activity);
                activity.finish();
            }
        });
        if (!isForceUpdate) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    openNextScreen();
                }
            });
        }
        // Back works like "Later" when the update is optional, and closes the screen when it is
        // forced.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isForceUpdate) {
                    activity.finish();
                } else {
                    openNextScreen();
                }
            }
        });
        builder.show();
    }

    private void openNextScreen() {
        activity.startActivity(nextIntent);
        activity.finish();
    }
}
