/*
 * Draws the student's marks per assessment as a grouped bar chart, one colored data set per
 * assessment over an x-axis of subject names. onPostCreate requests the data, and a successful
 * response is saved to preferences under a per-student key before being drawn. On either kind of
 * failure the last saved copy is read back and drawn with a toast saying cached data is shown, or
 * only an error toast appears when nothing was saved.
 */
package com.renrira.ssms;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentPerformanceActivity extends BaseActivity {

    /**
     * Colors are handed out by assessment index modulo six, so a seventh assessment reuses the
     * first color.
     */
    private int[] backgrounds = {
            Color.rgb(0, 0, 102),
            Color.rgb(153, 0, 0),
            Color.rgb(153, 0, 153),
            Color.rgb(204, 102, 0),
            Color.rgb(76, 153, 0),
            Color.rgb(51, 102, 0)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_student_performance);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Student student = Util.getStudent(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .studentPerformance("mobile", student.getToken());
        showProgress(true);
        call.enqueue(new CallbackHandler<JsonObject>(this, false, false, JsonObject.class) {
            @Override
            protected void success(JsonObject json) {
                showProgress(false);
                // Stored before drawing so a later failed request can still show this result.
                PreferencesUtil.writeObject(StudentPerformanceActivity.this, getKey(), json);
                handleResult(json);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                // Network-level failure: falls back to the cached JSON for this student, if any.
                JsonObject json = PreferencesUtil.readObject(JsonObject.class, StudentPerformanceActivity.this, getKey(), null);
                if (json != null) {
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                    handleResult(json);
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                // HTTP error response: same fallback, with the status code added to the toast.
                JsonObject json = PreferencesUtil.readObject(JsonObject.class, StudentPerformanceActivity.this, getKey(), null);
                if (json != null) {
                    Toast.makeText(getBaseContext(), getString(R.string.view_cached_data_only) + " Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
                    handleResult(json);
                } else {
                    Toast.makeText(getBaseContext(), "Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Expects an "assessments" array whose "marks" arrays line up by index with the "subjects"
     * array; index j of marks becomes x-index j, labelled by subject j. Marks of zero or below are
     * skipped, so that subject has no bar for that assessment. Example: marks [12, 0, 18] give
     * bars at x 0 and 2 only.
     */
    private void handleResult(JsonObject json) {
        JsonArray jsonArray = json.get("assessments").getAsJsonArray();
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            List<BarEntry> entries = new ArrayList<>();
            JsonObject assessment = jsonArray.get(i).getAsJsonObject();
            String name = assessment.get("name").getAsString();
            JsonArray marks = assessment.get("marks").getAsJsonArray();
            for (int j = 0; j < marks.size(); j++) {
                int mark = marks.get(j).getAsInt();
                if (mark > 0) {
                    BarEntry entry = new BarEntry(mark, j);
                    entries.add(entry);
                }
            }
            BarDataSet set = new BarDataSet(entries, name);
            set.setColor(backgrounds[i % backgrounds.length]);
            sets.add(set);
        }
        ArrayList<String> groupList = new ArrayList<>();
        JsonArray subjects = json.get("subjects").getAsJsonArray();
        for (int i = 0; i < subjects.size(); i++) {
            String name = subjects.get(i).getAsString();
            groupList.add(name);
        }
        BarChart chart = (BarChart) findViewById(R.id.chart);
        // The subject names become the x labels shared by all data sets.
        BarData data = new BarData(groupList, sets);

        chart.setData(data);
        chart.setDescription("");
        chart.animateXY(3000, 3000);
    }

    /**
     * Separates the cache per student; a student with pk 42 gets the key "student_performance-42".
     */
    private String getKey() {
        return "student_performance" + "-" + Util.getStudent(this).getPk();
    }

}
