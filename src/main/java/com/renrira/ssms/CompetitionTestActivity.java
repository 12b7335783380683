/*
 * Shows the student's competition test summary, with average and highest percentage, best rank,
 * test counts and a horizontal list of individual tests. onCreate binds the views and the list's
 * layout manager, then onPostCreate starts one request. A successful response is stored in
 * preferences under 'competition_test_cache' before it is drawn. Either failure shows a toast and
 * then redraws from that stored copy when one exists, so the last fetched summary can still
 * appear.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.CompetitionTestListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.CompetitionTestModel;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestActivity extends BaseActivity {
    /**
     * Views are bound once in onCreate and reused by updateViewBy for both fresh and cached data.
     */
    private RecyclerView recyclerView;
    private CompetitionTestListAdapter mAdapter;
    private TextView averagePercentage;
    private TextView highestPercentage;
    private TextView highestRank;
    private TextView totalTest;
    private TextView rankOutOf;
    private TextView testOutOf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test);
        recyclerView = (RecyclerView) findViewById(R.id.test_recycler_view);
        averagePercentage = (TextView) findViewById(R.id.average_percentage);
        highestPercentage = (TextView) findViewById(R.id.highest_percentage);
        highestRank = (TextView) findViewById(R.id.highest_rank);
        totalTest = (TextView) findViewById(R.id.total_test);
        rankOutOf = (TextView) findViewById(R.id.highest_rank_out_of);
        testOutOf = (TextView) findViewById(R.id.total_test_out_of);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Tests scroll sideways rather than stacking vertically.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean loading) {
        final Student student = Util.getStudent(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .competitionTestSummary("mobile", student.getToken());
        // The progress indicator shown here is hidden first in every callback path.
        showProgress(true);
        CallbackHandler<CompetitionTestModel> callback = new CallbackHandler<CompetitionTestModel>(this, false, true, CompetitionTestModel.class) {

            // The toast shows the throwable's message, then the screen falls back to the cached
            // summary.
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                Toast.makeText(CompetitionTestActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                CompetitionTestModel competitionTestModel =  PreferencesUtil.readObject(CompetitionTestModel.class, getBaseContext(), "competition_test_cache", null);
                if(competitionTestModel != null) {
                    updateViewBy(competitionTestModel);
                }

            }

            // Unsuccessful responses toast the response's status message, then fall back to the
            // same cache as the other failure path.
            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                Toast.makeText(CompetitionTestActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                CompetitionTestModel competitionTestModel =  PreferencesUtil.readObject(CompetitionTestModel.class, getBaseContext(), "competition_test_cache", null);
                if(competitionTestModel != null) {
                    updateViewBy(competitionTestModel);
                }

            }

            @Override
            protected void success(final CompetitionTestModel competitionTestModel) {
                showProgress(false);
                // The 'CompetitionTest' notification count for this user is cleared only when
                // fresh data arrives, not when the cache is shown.
                Util.clearNotificationCount(getBaseContext(), "CompetitionTest", String.valueOf(student.getUser_pk()));
                // The cache is overwritten on every success, so it holds the most recently fetched
                // summary.
                PreferencesUtil.writeObject(getBaseContext(), "competition_test_cache", competitionTestModel);
                if(competitionTestModel != null) {
                    updateViewBy(competitionTestModel);
                }

            }
        };
        call.enqueue(callback);
    }

    /**
     * Rebinds every summary field and, on each call, replaces the adapter with a new one over the
     * model's tests array.
     */
    private void updateViewBy(final CompetitionTestModel competitionTestModel) {
        // A value of 72.5 shows as '72.5%'; the highest percentage below is shown the same way.
        averagePercentage.setText(competitionTestModel.getAverage_percentage() + "%");
        highestPercentage.setText(competitionTestModel.getHighest_percentage() + "%");
        highestRank.setText(competitionTestModel.getHighest_rank());
        totalTest.setText(competitionTestModel.getTotal_test());
        // A rank_out_of of 40 reads 'Out Of 40'; total_test_out_of is shown the same way.
        rankOutOf.setText(String.format("Out Of %s", competitionTestModel.getRank_out_of()));
        testOutOf.setText(String.format("Out Of %s", competitionTestModel.getTotal_test_out_of()));

        mAdapter = new CompetitionTestListAdapter(this,
                Arrays.asList(competitionTestModel.getTests()));
        recyclerView.setAdapter(mAdapter);
    }


}
