/*
 * Lets the student apply for leave. Two date pickers fill a from/to pair held in a local Leave
 * object, and the apply button checks both dates and a typed reason before sending them to
 * AppService.applyLeave with the student's token and a leave status. The pickers limit each other:
 * choosing a from date raises the to picker's minimum, and choosing a to date caps the from
 * picker's maximum. Optional instructions from the school's app settings are listed above the
 * form. On success the form is cleared, tab 1 is selected and the LeaveRequestsTabFragment passed
 * to setLeaveRequestFragment reloads.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveApplyTabFragment extends BaseFragment {

    /**
     * The pickers are fields so each picker's listener can reach the other one. Both are created
     * in onCreateView before either can be shown.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    private TextView toDateText;
    private TextView fromDateText;

    private LinearLayout instructionBox;

    private EditText reasonTextView;
    /**
     * Set from outside and used only after a successful apply, to reload the requests list.
     */
    private LeaveRequestsTabFragment leaveRequestFragment;

    /**
     * Holds the chosen dates between the picker callbacks and the apply click. A null field means
     * that date has not been picked yet, and the apply handler checks for this.
     */
    private class Leave {
        Date fromDate, toDate;

        public Date getFromDate() {
            return fromDate;
        }

        public void setFromDate(Date fromDate) {
            this.fromDate = fromDate;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setToDate(Date toDate) {
            this.toDate = toDate;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CoordinatorLayout rootView = (CoordinatorLayout) inflater.inflate(R.layout.leave_apply_fragment, container, false);
        init(rootView);

        RelativeLayout fromDateLayout = (RelativeLayout) rootView.findViewById(R.id.from_date_layout);
        RelativeLayout toDateLayout = (RelativeLayout) rootView.findViewById(R.id.to_date_layout);
        reasonTextView = (EditText) rootView.findViewById(R.id.reason);
        instructionBox = (LinearLayout) rootView.findViewById(R.id.instruction_box);
        fromDateText = (TextView) rootView.findViewById(R.id.from_date_text);
        toDateText = (TextView) rootView.findViewById(R.id.to_date_text);

        // One Leave is created per view and captured by the listeners below, so picked dates do
        // not carry over to a recreated view.
        final Leave leave = new Leave();

        Student student = Util.getStudent(getActivity());
        // The instructions come from the school's app settings on the stored student. A null or
        // empty array hides the box.
        String[] instructions = student.getSchool().getApp_settings().getLeave_application_instruction();


        if (instructions != null && instructions.length > 0) {
            instructionBox.setVisibility(View.VISIBLE);
            for (String str : instructions) {
                // Each instruction gets its own TextView. It is inflated against the box only for
                // layout params, with attach set to false, and then added explicitly.
                TextView instruction = (TextView) getActivity().getLayoutInflater().inflate(R.layout.leave_apply_instruction_text, instructionBox, false);
                instruction.setText(str);
                instructionBox.addView(instruction);
            }
        } else {
            instructionBox.setVisibility(View.GONE);
        }

        // Three Calendars are taken when the view is created. Today's, including the current time
        // of day, marks the earliest allowed date. The other two collect picker choices and keep
        // that creation time of day, because only year, month and day are overwritten.
        final Calendar todayDateInstance = Calendar.getInstance();
        final Calendar fromDateInstance = Calendar.getInstance();
        final Calendar toDateInstance = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDateInstance.set(Calendar.YEAR, year);
                fromDateInstance.set(Calendar.MONTH, monthOfYear);
                fromDateInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toDatePicker.getDatePicker().setMinDate(0);
                // The to picker cannot go earlier than the chosen from date. For example, picking
                // the 10th as the from date makes the 10th the earliest selectable to date.
                toDatePicker.getDatePicker().setMinDate(fromDateInstance.getTimeInMillis());
                toDatePicker.setTitle(null);

                Date fromDate = fromDateInstance.getTime();
                leave.setFromDate(fromDate);
                fromDateText.setText(Util.formatDate(fromDate, "dd MMM yyyy"));
            }
        }, todayDateInstance.get(Calendar.YEAR), todayDateInstance.get(Calendar.MONTH), todayDateInstance.get(Calendar.DAY_OF_MONTH));

        toDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDateInstance.set(Calendar.YEAR, year);
                toDateInstance.set(Calendar.MONTH, monthOfYear);
                toDateInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Calendar max = Calendar.getInstance();
                // The cap is 23:59:59 on the chosen to day. A from date on that same day carries
                // the earlier creation time of day, so it still falls within the cap.
                max.set(year, monthOfYear, dayOfMonth, 23, 59, 59);

                fromDatePicker.getDatePicker().setMaxDate(0);
                fromDatePicker.getDatePicker().setMaxDate(max.getTimeInMillis());

                Calendar min = Calendar.getInstance();
                min.setTimeInMillis(toDatePicker.getDatePicker().getMinDate());
                // The from picker is moved to the to picker's current minimum, which is either
                // today or the last chosen from date. This puts its displayed date inside the new
                // range.
                fromDatePicker.updateDate(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
                fromDatePicker.setTitle(null);
                Date toDate = toDateInstance.getTime();
                leave.setToDate(toDate);
                toDateText.setText(Util.formatDate(toDate, "dd MMM yyyy"));
            }
        }, todayDateInstance.get(Calendar.YEAR), todayDateInstance.get(Calendar.MONTH), todayDateInstance.get(Calendar.DAY_OF_MONTH));

        // Both pickers start with today as the earliest selectable day, so past days cannot be
        // picked.
        fromDatePicker.getDatePicker().setMinDate(todayDateInstance.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(todayDateInstance.getTimeInMillis());

        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePicker.show();
            }
        });
        toDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePicker.show();
            }
        });
        Button applyLeaveBtn = (Button) rootView.findViewById(R.id.apply_leave_btn);
        applyLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: from date, to date, then reason, and each stops at the
                // first failure. A missing date shows a toast, while an empty reason marks the
                // field itself with an error.
                if (leave.getFromDate() == null) {
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_LONG).show();
                    return;
                }

                if (leave.getToDate() == null) {
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_LONG).show();
                    return;
                }

                String reason = reasonTextView.getText().toString();

                // A reason made only of whitespace counts as empty, but the untrimmed text is what
                // gets sent.
                if (reason.trim().length() == 0) {
                    reasonTextView.setError(getString(R.string.error_field_required));
                    reasonTextView.requestFocus();
                    return;
                }

                // The from date is compared with today's creation instant. fromDateInstance was
                // created just after todayDateInstance, so picking today passes this check.
                if (leave.getFromDate().getTime() < todayDateInstance.getTimeInMillis()) {
                    Toast.makeText(getActivity(), "From Date Must Be Greater Than Or Equal To Current Date", Toast.LENGTH_LONG).show();
                    return;
                }
                Student student = Util.getStudent(getContext());
                // The status falls back to a string resource and is replaced by the stored app
                // setting's default leave status whenever that setting exists.
                String applicationStatus = getString(R.string.default_leave_status);
                AppSetting appSetting = Util.getAppSetting(getContext());
                if (appSetting != null) {
                    applicationStatus = appSetting.getDefault_leave_status();
                }
                // Dates are sent as yyyy-MM-dd, so only the calendar day goes to the server, not
                // the time of day carried by the Calendars.
                Call<ZResponse> call = ServiceLoader.createService(AppService.class).applyLeave("mobile", student.getToken(), Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"), Util.formatDate(leave.getToDate(), "yyyy-MM-dd"), reason, applicationStatus);

                showProgress(true);
                // The body is parsed as a JsonObject, but its contents are not read: only success
                // or failure changes what happens next.
                call.enqueue(new CallbackHandler<JsonObject>(getContext(), false, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        // A server-side error shows the message carried in the response body, then
                        // hides the progress indicator.
                        ZResponse error = response.body();
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        showProgress(false);
                    }

                    @Override
                    protected void success(JsonObject leaves) {
                        showProgress(false);
                        Toast.makeText(getContext(), "Leave Applied Successfully", Toast.LENGTH_LONG).show();
                        // The dates are cleared with their texts, so the next leave needs new ones.
                        fromDateText.setText("");
                        toDateText.setText("");
                        reasonTextView.setText("");
                        leave.setFromDate(null);
                        leave.setToDate(null);
                        // The tabs are looked up on the host activity, so the switch happens only
                        // when it has a tab_layout with at least two tabs.
                        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
                        if (tabLayout != null) {
                            // Tab 1 is the requests list.
                            TabLayout.Tab pendingTab = tabLayout.getTabAt(1);
                            if(pendingTab != null){
                                pendingTab.select();
                                // resetLeaves empties the requests list and fetches its first page
                                // again. leaveRequestFragment must have been set by this point.
                                leaveRequestFragment.resetLeaves();
                            }
                        }
                    }
                });
            }
        });
        return rootView;
    }

    /**
     * Wires in the requests tab so it refreshes after a successful apply.
     */
    public void setLeaveRequestFragment(LeaveRequestsTabFragment leaveRequestFragment) {
        this.leaveRequestFragment = leaveRequestFragment;
    }
}
