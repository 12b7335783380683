/*
 * Lists the syllabus entries available to the logged-in student in a vertical RecyclerView.
 * onCreate sets up the layout manager, onPostCreate starts the request, and the adapter is created
 * only when the server returns at least one entry. An empty result shows "No Syllabus Available",
 * and failures show the HTTP message or the exception message in a toast.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.renrira.ssms.adapters.SyllabusListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class SyllabusActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SyllabusListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);

        recyclerView = (RecyclerView) findViewById(R.id.syllabus_list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();

    }

    private void fetchData() {
        showProgress(true);
        Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> syllabus = appService.syllabus("mobile", student.getToken());
        // The progress indicator shown at the start of the fetch is hidden on every outcome below.
        syllabus.enqueue(new CallbackHandler<Syllabus[]>(this, false, true, Syllabus[].class) {
            @Override
            protected void success(Syllabus[] syllabuss) {
                showProgress(false);
                // Until this branch runs the RecyclerView has no adapter, so an empty or failed
                // load leaves the list blank.
                if (syllabuss != null && syllabuss.length != 0) {
                    mAdapter = new SyllabusListAdapter(SyllabusActivity.this, syllabuss);
                    recyclerView.setAdapter(mAdapter);
                } else {
                    Toast.makeText(SyllabusActivity.this, "No Syllabus Available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                // response.message() is the HTTP reason phrase, which may be empty.
                Toast.makeText(SyllabusActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                Toast.makeText(SyllabusActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
