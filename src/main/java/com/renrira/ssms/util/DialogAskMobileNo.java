/*
 * Runs a two-step password-recovery flow: showDialog collects a mobile number, fetchStudents sends
 * it to the profile lookup, and showStudents lists the returned students in a second dialog. Every
 * step shares the activity and progress indicator given to the constructor. The indicator is shown
 * before the request is queued and hidden in each of the three callback overrides. The list dialog
 * is created before its adapter so that the adapter can be handed the dialog itself.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.renrira.ssms.IProgressIndicator;
import com.renrira.ssms.adapters.StudentListAdapter;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Forgot-password flow: asks for the registered mobile number, looks up the students linked to it
 * and lists them; tapping a student (StudentListAdapter) resends that student's password.
 */
public class DialogAskMobileNo {

    /**
     * Used as the context for every view, dialog and toast here, and also passed to the callback
     * handler and the adapter.
     */
    private Activity activity;
    /**
     * Shown while the lookup runs and passed on to StudentListAdapter for its own requests.
     */
    private IProgressIndicator progressIndicator;

    public DialogAskMobileNo(Activity activity, IProgressIndicator progressIndicator) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
    }

    /**
     * Nothing is validated before submit, so an empty entry still sends a request with an empty
     * number.
     */
    public void showDialog() {
        final EditText mobileNoView = new EditText(activity);
        // Brings up the phone keypad, although the field still accepts whatever text is typed.
        mobileNoView.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileNoView.setHint("Mobile No.");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Forgot Password");
        builder.setMessage("Enter the mobile number registered with the school.");
        builder.setView(mobileNoView);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The number is trimmed of surrounding spaces before the lookup. Dismissing right
                // after the call is fine because the request runs asynchronously.
                fetchStudents(mobileNoView.getText().toString().trim());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * mobileNo is final because the anonymous callback captures it to pass on to showStudents.
     */
    private void fetchStudents(final String mobileNo) {
        // A new service proxy is built for each lookup; nothing is sent until enqueue runs.
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.profileByMobileNo("mobile", mobileNo);

        // The indicator is shown before enqueue so that it is already up when any callback hides
        // it.
        progressIndicator.showProgress("Please wait...");
        // The handler is given Student[].class, and its success override receives the result as a
        // Student[].
        call.enqueue(new CallbackHandler<Student[]>(activity, true, true, Student[].class) {
            @Override
            protected void failure(Throwable t) {
                progressIndicator.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                progressIndicator.hideProgress();
            }

            @Override
            protected void success(Student[] students) {
                progressIndicator.hideProgress();
                // A null result and an empty array both end in the toast rather than an empty list
                // dialog.
                if (students != null && students.length > 0) {
                    showStudents(students, mobileNo);
                } else {
                    Toast.makeText(activity, "No Student Found", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showStudents(Student[] students, String mobileNo) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Student");
        builder.setView(recyclerView);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The dialog is created but not shown yet, so the adapter can be handed this exact dialog
        // before it appears.
        AlertDialog dialog = builder.create();
        // The adapter closes this dialog once a student is tapped.
        recyclerView.setAdapter(new StudentListAdapter(activity, progressIndicator, Arrays.asList(students), mobileNo, dialog));
        dialog.show();
    }
}
