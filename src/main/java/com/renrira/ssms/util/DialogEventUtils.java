package com.renrira.ssms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.EventListDialogAdapter;
import com.renrira.ssms.model.Event;

import java.util.Date;
import java.util.List;

/**
 * Lists the events of one calendar date in a dialog titled with that date. One instance serves
 * every tap; each call builds a new dialog.
 */
public class DialogEventUtils {

    private Activity activity;

    public DialogEventUtils(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(Date date, List<Event> events) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new EventListDialogAdapter(events));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // For example 2017-03-05 gives "05 Mar 2017".
        builder.setTitle(Util.formatDate(date, "dd MMM yyyy"));
        builder.setView(recyclerView);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
