/*
 * Shows a student's attendance on a month calendar, with the session totals beside it. Each time
 * the calendar reports a month, onChangeMonth asks the server for that month's records from its
 * first day to its last. It stores them in preferences under a key made of the student and the
 * month, and passes them to updateAttendanceView. That method colours the days, counts them and
 * fills attendanceStatus, which onSelectDate reads on a tap. When a month request fails, the
 * stored copy for that month is drawn instead, if there is one, and getAnnualAttendance runs once
 * from onCreate and only fills the three total fields.
 */
package com.renrira.ssms;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AnnualAttendance;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceActivity extends BaseActivity {

    /**
     * The first three show counts for the month drawn by updateAttendanceView; the three total
     * fields are filled only by getAnnualAttendance.
     */
    private TextView presentCountText, absentCountText, leaveCountText, totalPresentCountText, totalAbsentCountText, totalLeaveCountText;
    private CaldroidFragment caldroidFragment;
    /**
     * Records of the month last drawn, keyed by their yyyy-MM-dd date string; null until a month
     * is drawn, and replaced rather than merged on each draw.
     */
    private HashMap<String, Attendance> attendanceStatus;
    // The start date of the month last asked for: an earlier month's late answer is not drawn.
    private String monthShown;

    /**
     * Read only when building fresh arguments; after a restore the saved fragment state decides
     * the layout instead.
     */
    private boolean sixWeekInCalendar = true;
    private int startDayOfWeek = CaldroidFragment.SUNDAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // A saved state brings back the month being viewed; only a fresh start builds arguments
        // pointing at the current month.
        caldroidFragment = new CaldroidFragment();
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar months count from 0 and Caldroid's from 1, hence the +1 here and the -1 in
            // onChangeMonth.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, sixWeekInCalendar);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);

            caldroidFragment.setArguments(args);
        }

        presentCountText = (TextView) findViewById(R.id.present_count_text);
        absentCountText = (TextView) findViewById(R.id.absent_count_text);
        leaveCountText = (TextView) findViewById(R.id.leave_count_text);
        totalPresentCountText = (TextView) findViewById(R.id.total_present_count_text);
        totalAbsentCountText = (TextView) findViewById(R.id.total_absent_count_text);
        totalLeaveCountText = (TextView) findViewById(R.id.total_leave_count_text);

        // replace drops any fragment the container already holds, such as one the fragment manager
        // brought back after recreation, so only this instance is shown.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // This key format must match the date strings the server sends, since those
                // strings are the map keys written in updateAttendanceView.
                String dateKey = Util.formatDate(date, "yyyy-MM-dd");
                // no attendance data is loaded until the first month request finishes
                Attendance model = attendanceStatus != null ? attendanceStatus.get(dateKey) : null;
                String messageText = Util.formatDate(date, "dd MMM yyyy");

                // A day with no record, or with an empty status, shows only the date; remarks go
                // on a second line and only after a status.
                if (model != null && model.getStatus() != null && model.getStatus().length() > 0) {
                    messageText += ": " + model.getStatus();
                    if (model.getRemarks() != null && model.getRemarks().length() > 0) {
                        messageText += "\r\n" + model.getRemarks();
                    }
                }

                Toast.makeText(getApplicationContext(), messageText,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Calendar fields are resolved only at getTime, so setting day 1 before it keeps
                // today's day number from rolling into the next month; for example
                // onChangeMonth(2, 2024) gives 2024-02-01 to 2024-02-29.
                Calendar close = Calendar.getInstance();
                close.set(Calendar.YEAR, year);
                close.set(Calendar.MONTH, month - 1);

                close.set(Calendar.DAY_OF_MONTH, 1);
                final String startDate = Util.formatDate(close.getTime(), "yyyy-MM-dd");
                close.set(Calendar.DAY_OF_MONTH, close.getActualMaximum(Calendar.DAY_OF_MONTH));
                final String endDate = Util.formatDate(close.getTime(), "yyyy-MM-dd");

                final Student student = Util.getStudent(getBaseContext());
                // Set before sending, so that a reply for an earlier month can tell it is no
                // longer on screen.
                monthShown = startDate;
                Call<ZResponse> call = ServiceLoader.createService(AppService.class).attendance("mobile",student.getToken(), startDate, endDate);
                showProgress("Loading Data...");
                call.enqueue(new CallbackHandler<Attendance[]>(AttendanceActivity.this, true, true, Attendance[].class) {


                    @Override
                    protected void success(Attendance[] result) {
                        hideProgress();
                        // Only a successful load clears the attendance notification count for this
                        // user.
                        Util.clearNotificationCount(getBaseContext(), "Attendance", String.valueOf(student.getUser_pk()));
                        // The answer is stored even if the user has moved on, so a later failure
                        // for this month can still show it.
                        PreferencesUtil.writeObject(getBaseContext(), getKey(startDate), result);
                        // For example, swiping from March to April before March answers leaves
                        // April on screen; March's data is cached but not drawn.
                        if (startDate.equals(monthShown)) {
                            updateAttendanceView(result);
                        }
                    }


                    @Override
                    protected void failure(Throwable throwable) {
                        hideProgress();
                        Context baseContext = getBaseContext();
                        // Both failure kinds fall back the same way: a cached copy for this month
                        // is drawn with a notice, otherwise the calendar keeps what it already
                        // shows.
                        Attendance[] cacheData = PreferencesUtil.readObject(Attendance[].class, baseContext, getKey(startDate), null);
                        if (cacheData != null && startDate.equals(monthShown)) {
                            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(cacheData);
                        }
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                        Context baseContext = getBaseContext();
                        Attendance[] cacheData = PreferencesUtil.readObject(Attendance[].class, baseContext, getKey(startDate), null);
                        if (cacheData != null && startDate.equals(monthShown)) {
                            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            updateAttendanceView(cacheData);
                        }
                    }
                });

            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
            }

        };

        // Month loads start only through this listener; the annual totals are requested directly
        // below.
        caldroidFragment.setCaldroidListener(listener);
        getAnnualAttendance();
    }

    /**
     * Totals for the whole session, requested with only the token. Every outcome hides the
     * progress shown here; only success writes the three total fields, and nothing is cached.
     */
    private void getAnnualAttendance() {
        final Student student = Util.getStudent(getBaseContext());
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).sessionAttendance("mobile", student.getToken());
        showProgress("");
        call.enqueue(new CallbackHandler<AnnualAttendance>(AttendanceActivity.this, true, true, AnnualAttendance.class) {
            @Override
            protected void success(AnnualAttendance result) {
                hideProgress();
                totalPresentCountText.setText(String.valueOf(result.getPresent_count()));
                totalAbsentCountText.setText(String.valueOf(result.getAbsent_count()));
                totalLeaveCountText.setText(String.valueOf(result.getLeave_count()));
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }
        });
    }

    /**
     * Records whose status is not Present, Absent, Leave or Holiday (matched ignoring case) still
     * go into attendanceStatus but get no colour and no count; holidays are coloured but not
     * counted.
     */
    private void updateAttendanceView(Attendance[] result) {

        ColorDrawable other_holiday = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable weekend_holiday = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable present = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable absent = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable leave = new ColorDrawable(getResources().getColor(R.color.leave));

        // Built fresh on each call and handed whole to the calendar, after which refreshView
        // redraws it.
        Map<Date, Drawable> background = new HashMap<>();
        Map<Date, Integer> textColor = new HashMap<>();
        attendanceStatus = new HashMap<>();

        int presentCount = 0;
        int absentCount = 0;
        int leaveCount = 0;

        Date date;
        for (Attendance model : result) {
            attendanceStatus.put(model.getDate(), model);
            if ("Present".equalsIgnoreCase(model.getStatus())) {
                date = Util.convertToDate(model.getDate());
                background.put(date, present);
                textColor.put(date, R.color.white);
                presentCount++;
            } else if ("Absent".equalsIgnoreCase(model.getStatus())) {
                date = Util.convertToDate(model.getDate());
                background.put(date, absent);
                textColor.put(date, R.color.white);
                absentCount++;
            } else if ("Leave".equalsIgnoreCase(model.getStatus())) {
                date = Util.convertToDate(model.getDate());
                background.put(date, leave);
                textColor.put(date, R.color.white);
                leaveCount++;
            } else if ("Holiday".equalsIgnoreCase(model.getStatus())) {
                date = Util.convertToDate(model.getDate());
                // A holiday whose holiday_status is Event takes the other_holiday colour; any
                // other or null holiday_status takes weekend_holiday.
                background.put(date, model.getHoliday_status() != null && model.getHoliday_status().equalsIgnoreCase("Event") ? other_holiday : weekend_holiday);
                textColor.put(date, R.color.white);
            }
        }

        presentCountText.setText(String.valueOf(presentCount));
        absentCountText.setText(String.valueOf(absentCount));
        leaveCountText.setText(String.valueOf(leaveCount));
        caldroidFragment.setBackgroundDrawableForDates(background);
        caldroidFragment.setTextColorForDates(textColor);
        caldroidFragment.refreshView();
    }


    /**
     * Saves the calendar's state under the same key that onCreate restores from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * One cache entry per student and month, keyed by getPk, for example
     * Attendance-<pk>:2024-02-01.
     */
    private String getKey(String startDate) {
        return "Attendance-"+Util.getStudent(this).getPk()+":"+startDate;
    }
}
