/*
 * Shows one assessment result for the signed-in student. The assessment key comes from the intent.
 * The result is requested after creation finishes. On success the term and assessment name go into
 * the toolbar and the result rows into a list. A null result produces a toast instead, and a
 * failed request only hides the progress indicator.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renrira.ssms.adapters.AssessmentListAdapter;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AssessmentResult;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AssessmentResultActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_result);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The request is sent in onPostCreate, after the base class has finished its own
        // post-create work.
        Intent intent = getIntent();

        long assessment_pk = intent.getLongExtra("assessment_pk", -1); //-1 is the default value.
        final Student student = Util.getStudent(this);
        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = apiService.assessmentResult("mobile", student.getToken(), assessment_pk);
        showProgress(true);
        call.enqueue(new CallbackHandler<AssessmentResult>(this, true, true, AssessmentResult.class) {
            // On either failure path the screen is left without a list or message beyond whatever
            // the callback handler itself shows.
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(AssessmentResult response) {
                showProgress(false);
                // A successful call that carries no result is treated as a result not yet
                // declared.
                if (response != null) {
                    // The toolbar may be absent, so only the list is filled when it is null.
                    if(toolbar!= null) {
                        toolbar.setTitle(response.getTerm());
                        toolbar.setSubtitle(response.getAssessment());
                    }
                    ListView listView = (ListView) findViewById(R.id.assessment_result_list);
                    listView.setAdapter(new AssessmentListAdapter(AssessmentResultActivity.this.getBaseContext(), R.layout.assessment_result_item, response.getResult()));
                }else {
                    Toast.makeText(AssessmentResultActivity.this, "No assessment result declared.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
