/*
 * Home screen for the signed-in student. It shows the student's name, today's attendance badge,
 * the latest homework list and classmates' upcoming birthdays, all from one dashboard request. A
 * successful response is cached under a per-student key before it is drawn. On failure the cached
 * copy is drawn with a "cached data" toast, or an error toast appears if nothing is cached.
 * updateDashboard splits the JSON into three parts, and each part has its own update method.
 */
package com.renrira.ssms;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.adapters.BirthdayAdapter;
import com.renrira.ssms.adapters.HomeworkListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.model.Birthday;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.SubjectHomework;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        TextView birthdayTitle = (TextView) findViewById(R.id.birthday_title);
        String btitle = "Birthdays " + "in Upcoming Month";
        SpannableString ss = new SpannableString(btitle);

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        // "Birthdays ".length() - 1 is 9, so the black, 1.2× spans cover "Birthdays" but not its
        // trailing space. The grey span runs from index 10 to the end, covering "in Upcoming
        // Month", and leaves index 9 unstyled.
        ss.setSpan(fcs, 0, "Birthdays ".length() - 1, 0);
        RelativeSizeSpan rss = new RelativeSizeSpan((float) 1.2);
        ss.setSpan(rss, 0, "Birthdays ".length() - 1, 0);

        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.GRAY);
        ss.setSpan(fcs2, "Birthdays ".length(), btitle.length(), 0);

        birthdayTitle.setText(ss);


        TextView studentName = (TextView) findViewById(R.id.student_name);
        Student student = Util.getStudent(getBaseContext());
        studentName.setText(student.getName());

        final AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.dashboard("mobile", student.getToken());

        // Every callback path below hides this progress indicator, whether it succeeds or fails.
        showProgress("Loading..");
        call.enqueue(new CallbackHandler<JsonObject>(DashboardActivity.this, false, false, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                // The cache is read with the same per-student key that success writes.
                JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), getKey(), null);
                if (jsonObject != null) {
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                    updateDashboard(jsonObject);
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), getKey(), null);
                if (jsonObject != null) {
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data)
                            + " ErrorCode:" + response.code(), Toast.LENGTH_SHORT).show();
                    updateDashboard(jsonObject);
                } else {
                    // With no cached copy, the only feedback is the HTTP status code.
                    Toast.makeText(getBaseContext(), "ErrorCode:" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void success(JsonObject jsonObject) {
                hideProgress();
                // The response is saved before it is drawn, so a later failure can redraw this
                // copy.
                PreferencesUtil.writeObject(getBaseContext(), getKey(), jsonObject);
                updateDashboard(jsonObject);
            }
        });
    }

    private void updateDashboard(JsonObject jsonObject) {
        // All three keys must be present. If one is missing, get returns null and the chained
        // conversion call throws. Birthdays are drawn even when updateHomework returns early.
        updateTodayAttendance(jsonObject.get("today_attendance").getAsJsonObject());
        updateHomework(jsonObject.get("homework").getAsJsonObject());
        updateClassmateBirthdays(jsonObject.get("classmate_birthdays").getAsJsonArray());
    }

    private void updateClassmateBirthdays(JsonArray jsonArray) {
        // The anonymous TypeToken subclass captures the generic List<Birthday> type, which a plain
        // class literal cannot express, so Util.convert knows the element type.
        Type classType = new TypeToken<List<Birthday>>() {
        }.getType();
        List<Birthday> events = Util.convert(Util.json(jsonArray), classType);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.bday_grid_view);
        gridView.setExpanded(true);
        BirthdayAdapter adapter = new BirthdayAdapter(getBaseContext(), events);
        gridView.setAdapter(adapter);
    }

    private void updateHomework(JsonObject content) {
        JsonElement date = content.get("date");
        // With no homework date, neither the homework title nor its list is touched.
        if (date == null) {
            return;
        }
        String title = "Homework assigned on ";
        title += date.getAsString();
        TextView homeworkTitle = (TextView) findViewById(R.id.homework_title);
        SpannableString ss = new SpannableString(title);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        // The title is "Homework assigned on " (21 characters) plus the date. For a 10-character
        // date the length is 31. Black 1.2× covers 0–8 ("Homework"), grey covers 9–20 ("assigned
        // on"), and black 1.2× covers 21–31 (the date). The spaces at 8 and 20 stay unstyled.
        ss.setSpan(fcs, 0, "Homework ".length() - 1, 0);
        RelativeSizeSpan rss = new RelativeSizeSpan((float) 1.2);
        ss.setSpan(rss, 0, "Homework ".length() - 1, 0);

        ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.GRAY);
        ss.setSpan(fcs1, "Homework ".length(), title.length() - date.getAsString().length() - 1, 0);

        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(fcs2, title.length() - date.getAsString().length(), title.length(), 0);
        RelativeSizeSpan rss2 = new RelativeSizeSpan((float) 1.2);
        ss.setSpan(rss2, title.length() - date.getAsString().length(), title.length(), 0);

        homeworkTitle.setText(ss);
        JsonArray jsonArray = content.get("homework_subjects").getAsJsonArray();
        Type classType = new TypeToken<List<SubjectHomework>>() {
        }.getType();
        List<SubjectHomework> subjectHomeworks = Util.convert(Util.json(jsonArray), classType);
        // The list is copied into an array because HomeworkListAdapter takes an array.
        SubjectHomework[] array = subjectHomeworks.toArray(new SubjectHomework[subjectHomeworks.size()]);

        ListView listView = (ListView) findViewById(R.id.homework);
        listView.setAdapter(new HomeworkListAdapter(getBaseContext(), R.layout.homework_item, array));
        Util.updateListViewSize(listView);

    }

    private void updateTodayAttendance(JsonObject content) {
        JsonElement status = content.get("status");
        TextView todayAttendanceText = (TextView) findViewById(R.id.today_attendance_text);
        // "-NA-" is shown when status is absent or JSON null, and it gets the cyan badge.
        String statusStr = "-NA-";
        if (status != null && !status.isJsonNull()) {
            statusStr = status.getAsString();
        }

        // Matching ignores case, so "present" also turns green. Any value other than Present,
        // Absent or Leave gets cyan.
        if (statusStr.equalsIgnoreCase("Present")) {
            todayAttendanceText.setBackgroundResource(R.drawable.rounded_view_green);
        } else if (statusStr.equalsIgnoreCase("Absent")) {
            todayAttendanceText.setBackgroundResource(R.drawable.rounded_view_red);
        } else if (statusStr.equalsIgnoreCase("Leave")) {
            todayAttendanceText.setBackgroundResource(R.drawable.rounded_view_lime);
        } else {
            todayAttendanceText.setBackgroundResource(R.drawable.rounded_view_cyan);
        }
        todayAttendanceText.setText(statusStr);
    }

    private String getKey() {
        // The cache key carries the student's pk, so one student's cached dashboard is never shown
        // for another.
        return "dashboard_data-" + Util.getStudent(this).getPk();
    }
}
