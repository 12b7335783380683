/*
 * Builds an "Accounts" dialog that lists the students passed to the constructor through
 * UserListAdapter. "Add Account" starts AddAccountActivity, and "Cancel" only dismisses. Each
 * showDialog call builds a new RecyclerView, adapter and dialog over the same held list.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.AddAccountActivity;
import com.renrira.ssms.adapters.UserListAdapter;
import com.renrira.ssms.model.Student;

import java.util.List;

/**
 * Account switcher: lists the students logged in on this device (UserListAdapter switches to or
 * logs out an account) and offers to add another account.
 */
public class DialogUsersUtils {

    private Activity activity;
    /**
     * This is the same list object given to the constructor. If it is empty, the dialog shows no
     * rows and keeps only its two buttons.
     */
    private List<Student> students;

    public DialogUsersUtils(Activity activity, List<Student> students) {
        this.activity = activity;
        this.students = students;
    }

    public void showDialog() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Accounts");
        builder.setView(recyclerView);
        builder.setPositiveButton("Add Account", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The new screen is started first and the dialog is dismissed afterwards, so the
                // activity it was built on is left open underneath.
                activity.startActivity(new Intent(activity, AddAccountActivity.class));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The dialog is created rather than shown so the adapter can be given this dialog to
        // close.
        AlertDialog dialog = builder.create();
        // The adapter closes this dialog after a switch or logout.
        recyclerView.setAdapter(new UserListAdapter(activity, students, dialog));
        dialog.show();
    }
}
