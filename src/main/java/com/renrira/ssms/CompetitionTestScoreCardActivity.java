/*
 * Shows the signed-in student's score card for one competition test: overall figures in fixed text
 * views, then one tile per section, two tiles to a row. onCreate binds the views, and onPostCreate
 * requests the result for the test id passed in the launching intent. On success the result is
 * cached under a per-test key and then drawn by updateView. On either kind of failure the cached
 * copy for the same key is drawn instead, if one exists. updateView fills the fixed figures, and
 * updateSectionView fills each tile.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.CompetitionTestResult;
import com.renrira.ssms.model.CompetitionTestSectionResult;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestScoreCardActivity extends AbstractActivity {

    /**
     * These views are bound in onCreate. updateView writes to them, so they must be bound before
     * any request callback can run; onPostCreate starts the request only after onCreate.
     */
    private TextView mTotalStudentsTextView;
    private TextView mMyMarksTextView;
    private TextView mRankTextView;
    private TextView mPercentageTextView;
    private TextView mTestDateTextView;
    private TextView mBatchTextView;
    private TextView mBatchRankTextView;
    private TextView mToppersMarksTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_score_card);


        mTotalStudentsTextView = (TextView) findViewById(R.id.total_students);
        mMyMarksTextView = (TextView) findViewById(R.id.my_marks);
        mRankTextView = (TextView) findViewById(R.id.rank);
        mPercentageTextView = (TextView) findViewById(R.id.percentage);
        mTestDateTextView = (TextView) findViewById(R.id.test_date);
        mBatchTextView = (TextView) findViewById(R.id.batch);
        mBatchRankTextView = (TextView) findViewById(R.id.batch_rank);
        mToppersMarksTextView = (TextView) findViewById(R.id.topper_marks);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress(true);
        Intent intent = getIntent();
        // If the intent carries no "test_pk" extra, the id is 0. The request still goes out with
        // 0, and the cache key becomes "competition_test_result_cache_0".
        long ctId = intent.getLongExtra("test_pk", 0);

        Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.competitionTestResult("mobile", student.getToken(), ctId);
        // There is one cache entry per test, so test 42 reads and writes
        // "competition_test_result_cache_42". The failure handlers read this same key and the
        // success handler writes it.
        String key = "competition_test_result_cache_" + ctId;
        call.enqueue(new CallbackHandler<CompetitionTestResult>(this, true, true, CompetitionTestResult.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                // After a network error, the last result saved for this test is shown. With
                // nothing cached, the views keep whatever the layout holds.
                CompetitionTestResult result = PreferencesUtil.readObject(CompetitionTestResult.class, getBaseContext(), key, null);
                if (result != null) {
                    updateView(result);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                // A non-success response falls back in the same way as a network error.
                CompetitionTestResult result = PreferencesUtil.readObject(CompetitionTestResult.class, getBaseContext(), key, null);
                if (result != null) {
                    updateView(result);
                }
            }

            @Override
            protected void success(CompetitionTestResult result) {
                CompetitionTestScoreCardActivity.this.showProgress(false);
                // The notification count for this user is cleared only once a result has actually
                // arrived.
                Util.clearNotificationCount(getBaseContext(), "CompetitionTestResult", String.valueOf(student.getUser_pk()));
                // The result is saved before it is drawn, so a later failed load of the same test
                // can still show it.
                PreferencesUtil.writeObject(getBaseContext(), key, result);
                CompetitionTestScoreCardActivity.this.updateView(result);
            }
        });

    }

    private void updateView(CompetitionTestResult result) {

        mTotalStudentsTextView.setText(result.getTotal_students());
        mMyMarksTextView.setText(result.getMarks());
        mRankTextView.setText(result.getRank());
        mPercentageTextView.setText(result.getPer());
        mTestDateTextView.setText(result.getTest_date());
        mBatchTextView.setText(result.getBatch());
        mBatchRankTextView.setText(result.getBatch_rank());
        mToppersMarksTextView.setText(result.getTopper_marks());

        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout main = (LinearLayout) findViewById(R.id.sections);
        LinearLayout row = null;
        // Old section tiles are dropped first, so drawing again rebuilds the grid rather than
        // appending to it.
        main.removeAllViews();

        CompetitionTestSectionResult[] sectionResults = result.getSections();
        // i counts the tiles placed so far, and each even value starts a new row. With 5 sections,
        // rows start at i = 0, 2 and 4, giving three rows with a single tile in the last one.
        int i = 0;
        // Two sections per row
        for (CompetitionTestSectionResult r : sectionResults) {
            if (i % 2 == 0) {
                row = addNewRow();
                main.addView(row);
            }
            // The tile is inflated with no parent, so its size comes from the LayoutParams set
            // next, not from the tile layout's root.
            LinearLayout layoutView = (LinearLayout) layoutInflater.inflate(R.layout.layout_competition_test_section, null);
            // Width 0 with weight 0.5 makes the two tiles of a full row share its width equally,
            // whatever their content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
            layoutView.setLayoutParams(params);
            updateSectionView(r, layoutView);
            row.addView(layoutView);
            i++;
        }
    }

    /**
     * Builds a horizontal row that spans the parent's width and is as tall as its tallest tile.
     */
    private LinearLayout addNewRow() {
        LinearLayout row = new LinearLayout(this);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private void updateSectionView(CompetitionTestSectionResult result, LinearLayout view) {
        // Lookups go through the tile view, not the activity. The activity layout uses the same
        // ids (rank, percentage, topper_marks, batch_rank) for the overall figures, so an
        // activity-level lookup could return those views instead.
        TextView sectionName = (TextView) view.findViewById(R.id.section_name);
        TextView marks = (TextView) view.findViewById(R.id.marks);
        TextView topperMarks = (TextView) view.findViewById(R.id.topper_marks);
        TextView percentage = (TextView) view.findViewById(R.id.percentage);
        TextView rank = (TextView) view.findViewById(R.id.rank);
        TextView batchRank = (TextView) view.findViewById(R.id.batch_rank);
        TextView avgMark = (TextView) view.findViewById(R.id.avg_marks);

        sectionName.setText(result.getName());
        marks.setText(result.getMarks());
        topperMarks.setText(result.getTopper_marks());
        percentage.setText(result.getPer());
        rank.setText(result.getRank());
        batchRank.setText(result.getBatch_rank());
        avgMark.setText(result.getAvg());
    }
}
