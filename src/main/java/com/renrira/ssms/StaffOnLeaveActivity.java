/*
 * Lists the staff on leave for a chosen date in a sticky-header list whose rows fade in, loading a
 * page at a time as the list scrolls. The date from the picker is formatted into globalDate, then
 * the list is cleared and fetched again from page 0; onRestart clears and reloads in the same way.
 * page, limit, hasMoreData and listGeneration are shared between fetchData and its callbacks.
 * listGeneration lets a callback tell that the list was cleared after its request was sent, so
 * late replies neither add rows nor change page.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.StaffOnLeaveAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffOnLeaveActivity extends BaseActivity {


    private StaffOnLeaveAdapter mAdapter;
    private boolean hasMoreData = true;
    private int page = 0;
    /**
     * page is the zero-based index of the next page; the offset sent is page * limit, so with
     * limit 15 requests go out at 0, 15, 30.
     */
    private int limit = 15;
    // Counts the times the list was cleared: an answer to a request made before then is dropped.
    private int listGeneration = 0;
    /**
     * Starts as the current date when the activity is created, and then follows the picker.
     */
    private Calendar fromDate = Calendar.getInstance();


    private static long globalDepPk = -1;
    /**
     * Static, so the value is shared by every instance of this activity. onCreate sets it before
     * the first fetch, and each date pick sets it before the fetch that reads it.
     */
    private static String globalDate;
    private static String globalStatus;

    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);
        StickyListHeadersListView stickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.staff_list_view);

        View fromDateButton = findViewById(R.id.date_view);
        final TextView fromDateTextView = (TextView) findViewById(R.id.date);
        spinner = (Spinner) findViewById(R.id.department_spinner);
        Spinner status = (Spinner) findViewById(R.id.status_spinner);
        View view = findViewById(R.id.overview);
        view.setVisibility(View.GONE);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                fromDate.set(Calendar.YEAR, year);
                fromDate.set(Calendar.MONTH, monthOfYear);
                fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromDateTextView.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
                globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");
                // Clearing first restarts paging at page 0 for the new date and makes any reply
                // still pending for the old date be ignored.
                refreshList();
                fetchData(true);

            }
        }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                datePickerDialog.show();
            }
        });

        fromDateTextView.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
        stickyListHeadersListView.setFitsSystemWindows(true);
        // The staff adapter is wrapped by the fade-in adapter and that by the sticky-header
        // decorator, which is what the list view receives; both animators wait 500 ms before the
        // first item.
        mAdapter = new StaffOnLeaveAdapter(this, new ArrayList<AllStaffAttendance>());
        final AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
        final StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(alphaInAnimationAdapter);
        stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyListHeadersListView));
        alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(500);
        stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);
        stickyListHeadersListView.setAdapter(stickyListHeadersAdapterDecorator);
        // Paging follows this activity's page field, which refreshList resets, and stops
        // requesting once hasMoreData is false.
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {

            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }

        });
        // Set after the views are built so the first fetch in onPostCreate has a date to send.
        globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshList();
        fetchData(true);
    }

    private void loadDepartments() {
        showProgress(true);
        Student student = Util.getStudent(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.fetchDepartments("mobile", student != null ? student.getToken() : null);
        call.enqueue(new CallbackHandler<Department[]>(StaffOnLeaveActivity.this, true, true, Department[].class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(Department[] departments) {
                showProgress(false);
                Department department = new Department();
                department.setName("All Departments");
                department.setPk(-1);
                List<Department> data = new ArrayList<>();
                data.add(department);
                Collections.addAll(data, departments);

                ArrayAdapter<Department> mDepartmentAdapter = new ArrayAdapter<Department>(StaffOnLeaveActivity.this, android.R.layout.simple_spinner_item, data) {
                    @Override
                    public long getItemId(int position) {
                        return getItem(position).getPk();
                    }
                };
                mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(mDepartmentAdapter);
            }
        });
    }

    private void refreshList() {
        // Bumping the generation makes callbacks from earlier requests ignored. Example: page 1 is
        // pending when the date changes; the list resets and a new fetch sets page to 1, and
        // without the check the old failure would step it back to 0.
        listGeneration++;
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        limit = 15;
        hasMoreData = true;
    }

    /**
     * Sends the request for the current page, then advances page and captures the generation
     * before the reply can arrive.
     */
    private void fetchData(final boolean showProgress) {
        AppService service = ServiceLoader.createService(AppService.class);
        Student student = Util.getStudent(StaffOnLeaveActivity.this);
        Call<ZResponse> call = service.staffOnLeave("mobile", student.getToken(), globalDate, page * limit, limit);
        page++;
        final int generation = listGeneration;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<AllStaffAttendance[]>(this, true, true, AllStaffAttendance[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                // The failed page does not count as loaded.
                if (generation == listGeneration) {
                    page--;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                if (generation == listGeneration) {
                    page--;
                }
            }

            @Override
            protected void success(AllStaffAttendance[] attendancesArray) {
                if (showProgress) {
                    showProgress(false);
                }
                // A reply to a list cleared since the request is dropped, but only after the
                // indicator is hidden.
                if (generation != listGeneration) {
                    return;
                }
                // A null array is handled like an empty one.
                if (attendancesArray != null && attendancesArray.length > 0) {
                    mAdapter.addAll(Arrays.asList(attendancesArray));
                    mAdapter.notifyDataSetChanged();
                    // With limit 15, a full page of 15 keeps paging on, while 9 stops it.
                    hasMoreData = (limit == attendancesArray.length);
                    return;
                }
                // page is 1 here only when the reply was to the first page, so the toast shows
                // only when the first page comes back empty, not at the end of a longer list.
                if (page == 1) {
                    Toast.makeText(StaffOnLeaveActivity.this, "No Such Staff Found...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
