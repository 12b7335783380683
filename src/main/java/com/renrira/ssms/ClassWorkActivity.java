/*
 * Shows class work in a ViewPager. onCreate queues one request, and ClassWorkDataListener sizes an
 * EndLessClassWorkAdapter from the response's "count" and opens on the last page. When the request
 * fails, it checks preferences under a per-student key and, if something is stored there, shows a
 * one-page adapter. Only the network-error path tells the user when nothing is cached.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.EndLessClassWorkAdapter;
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

public class ClassWorkActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        Student student = Util.getStudent(this);
        Call<ZResponse> classworksCall = ServiceLoader.createService(AppService.class).classwork("mobile", student.getToken(), 0, 1, true);
        classworksCall.enqueue(new ClassWorkDataListener(ClassWorkActivity.this));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * Cache key per student, e.g. pk 7 gives "Classwork-7".
     */
    private String getKey() {
        return "Classwork-" + Util.getStudent(this).getPk();
    }

    private class ClassWorkDataListener extends CallbackHandler<JsonObject> {

        public ClassWorkDataListener(Context context) {
            super(context, true, false, JsonObject.class);
        }

        @Override
        protected void failure(Throwable error) {
            // The cached object is only tested for presence; the adapter is built with a size of 1
            // and is not given the object.
            JsonObject classworkPager = PreferencesUtil.readObject(JsonObject.class, ClassWorkActivity.this, getKey(), null);
            if (classworkPager != null) {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                int size = 1;
                EndLessClassWorkAdapter adapter = new EndLessClassWorkAdapter(ClassWorkActivity.this, size, viewPager);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            } else {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void failure(Response<ZResponse> response) {
            JsonObject classworkPager = PreferencesUtil.readObject(JsonObject.class, ClassWorkActivity.this, getKey(), null);
            if (classworkPager != null) {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                int size = 1;
                EndLessClassWorkAdapter adapter = new EndLessClassWorkAdapter(ClassWorkActivity.this, size, viewPager);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            }
        }

        @Override
        protected void success(JsonObject result) {
            // With a count of 5 the adapter has 5 pages and opens at index 4, the last one; a
            // count of 0 or less sets no adapter and only shows a toast.
            int size = result.get("count").getAsInt();
            if (size > 0) {
                EndLessClassWorkAdapter adapter = new EndLessClassWorkAdapter(ClassWorkActivity.this, size, viewPager);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(size - 1);

            } else {
                Toast.makeText(getBaseContext(), "ClassWork is not assigned yet.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
