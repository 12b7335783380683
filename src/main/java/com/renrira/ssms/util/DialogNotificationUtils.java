/*
 * Shows a list of notifications as swipeable pages inside an untitled dialog with no buttons. The
 * inflated layout's own close view is the one control wired here to dismiss the dialog.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Notification;

import java.util.List;

/**
 * Shows alerts and birthday notices as pages of one dialog, with a control that closes it.
 */
public class DialogNotificationUtils {

    private Activity activity;

    public DialogNotificationUtils(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(List<Notification> notifications) {
        // The inflated layout has no parent here; the builder attaches it as the dialog's content.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_notification_pager, null);
        ViewPager viewPager = (ViewPager) dialogView.findViewById(R.id.notification_pager);
        viewPager.setAdapter(new ViewPagerAdapter(activity, notifications));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // The dialog is created before the listener is set, and the listener captures this final
        // reference to dismiss it.
        final AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.notification_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
