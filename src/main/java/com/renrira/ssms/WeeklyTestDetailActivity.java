package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.WeeklyTest;

/**
 * Shows one weekly test from the "data" extra, with the subject name from the "subject" extra.
 */
public class WeeklyTestDetailActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test_detail);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WeeklyTest weeklyTest = getIntent().getParcelableExtra("data");

        ((TextView) findViewById(R.id.test_name)).setText(weeklyTest.getName());
        ((TextView) findViewById(R.id.subject)).setText(getIntent().getStringExtra("subject"));
        ((TextView) findViewById(R.id.teacher)).setText(weeklyTest.getTeacher());
        ((TextView) findViewById(R.id.date)).setText(String.format("%s-%s-%s", weeklyTest.getDay(), weeklyTest.getMonth(), weeklyTest.getYear()));
        ((TextView) findViewById(R.id.test_status)).setText(weeklyTest.getTest_status());

        // As in the list: once results are declared, a present student has marks out of max marks
        // and an absent one has the attendance status. Before that there is no result row.
        TextView resultView = (TextView) findViewById(R.id.result);
        if (weeklyTest.getTest_status().trim().equalsIgnoreCase("Result Declared")) {
            if ("Present".equalsIgnoreCase(weeklyTest.getStatus())) {
                resultView.setText(String.format("%s/%s", weeklyTest.getMarks(), weeklyTest.getMax_marks()));
            } else {
                resultView.setText(weeklyTest.getStatus());
            }
        } else {
            findViewById(R.id.result_view).setVisibility(View.GONE);
        }
    }
}
