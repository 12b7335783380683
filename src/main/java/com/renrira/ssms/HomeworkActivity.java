/*
 * Shows homework in a ViewPager whose page count comes from the server. onCreate starts the
 * request, and HomeworkDataListener handles the reply. On success it builds an EndLessAdapter with
 * "count" pages and opens the last one. On failure it falls back to a single page when something
 * is cached under getKey(). With no cache, a network error shows a no-connection toast, while an
 * error response shows nothing.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.EndLessAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class HomeworkActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homework);
        Student student = Util.getStudent(this);

        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> homeWork = apiService.homework("mobile", student.getToken(), 0, 1, true);
        homeWork.enqueue(new HomeworkDataListener(HomeworkActivity.this));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one page on each side of the current page in memory.
        viewPager.setOffscreenPageLimit(1);
    }

    private String getKey(){
        // The cache key is per student, so pk 12 gives "Homework-12".
        return "Homework-" + Util.getStudent(this).getPk();
    }

    /**
     * Typed on JsonObject, so success receives the reply as a JSON object and reads "count" from
     * it.
     */
    private class HomeworkDataListener extends CallbackHandler<JsonObject> {

        public HomeworkDataListener(Context context) {
            super(context, true, false, JsonObject.class);
        }

        @Override
        protected void failure(Throwable t) {
            // Only the presence of the cached object is checked. The adapter gets one page
            // whatever the cache holds.
            JsonObject json = PreferencesUtil.readObject(JsonObject.class, HomeworkActivity.this, getKey(), null);
            if(json != null){
                Toast.makeText(HomeworkActivity.this.getBaseContext(), HomeworkActivity.this.getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();

                // Set the viewpager adapter
                EndLessAdapter adapter = new EndLessAdapter(HomeworkActivity.this, 1, viewPager);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);

            } else {
                Toast.makeText(HomeworkActivity.this.getBaseContext(), HomeworkActivity.this.getBaseContext().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            JsonObject json = PreferencesUtil.readObject(JsonObject.class, HomeworkActivity.this, getKey(), null);
            if(json != null){
                Toast.makeText(HomeworkActivity.this.getBaseContext(), HomeworkActivity.this.getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();

                // Set the viewpager adapter
                EndLessAdapter adapter = new EndLessAdapter(HomeworkActivity.this, 1, viewPager);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            }
        }

        @Override
        protected void success(JsonObject json) {

            int size = json.get("count").getAsInt();

            if(size > 0) {

                // Set the viewpager adapter
                EndLessAdapter adapter = new EndLessAdapter(HomeworkActivity.this, size, viewPager);
                viewPager.setAdapter(adapter);
                // Opens the last page: a count of 5 gives pages 0 to 4 and starts on page 4.
                viewPager.setCurrentItem(size - 1);

            } else {
                // A count of zero or less leaves the pager without an adapter and shows only this
                // message.
                Toast.makeText(HomeworkActivity.this.getBaseContext(), "Homework is not assigned yet.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
