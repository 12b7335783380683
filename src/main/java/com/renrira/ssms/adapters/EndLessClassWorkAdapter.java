/*
 * Pages through a student's classwork one day per page, with the last page as today and each
 * earlier page one day further back. Each call to instantiateItem inflates a page, enables or
 * greys its arrows from the day offset, requests that day's classwork through AppService, and
 * fills the list and date title through updateHomework once the callback fires. A successful
 * response for today is stored in preferences under a per-student key, and it is read back to fill
 * today's page when today's request fails. Arrow taps move the shared ViewPager one page, and
 * count fixes how many pages exist.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.ClassWork;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PageChangeListener;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EndLessClassWorkAdapter extends PagerAdapter {

    private Activity context;
    private int count;
    private PageChangeListener<Integer> pageChangeListener;
    private ViewPager pager;

    /**
     * count is the total number of pages (days reachable), and the pager is kept so the arrow
     * handlers can move it.
     */
    public EndLessClassWorkAdapter(Activity context, int count, ViewPager pager) {
        this.context = context;
        this.count = count;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.day_homework_fragment, container, false);
        container.addView(view);
        final ListView listView = (ListView) view.findViewById(R.id.homework_list);
        final TextView mTitleTextView = (TextView) view.findViewById(R.id.homework_date);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryFast, context.getTheme()), PorterDuff.Mode.MULTIPLY);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);
        }

        final View formView = view.findViewById(R.id.app_form);
        // The last page shows today (offset 0); earlier pages go back in days
        final int offset = Math.abs(position - count + 1);
        final TextView right_arrow = (TextView) view.findViewById(R.id.right_arrow);
        TextView left_arrow = (TextView) view.findViewById(R.id.left_arrow);

        // The right arrow moves toward later positions and so toward smaller offsets, which means
        // it has nowhere to go on today's page and is disabled there.
        if (offset > 0) {
            right_arrow.setEnabled(true);
            right_arrow.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            right_arrow.setEnabled(false);
            right_arrow.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // The left arrow is disabled only on the oldest page, where offset equals count - 1.
        if (offset < count - 1) {
            left_arrow.setEnabled(true);
            left_arrow.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            left_arrow.setEnabled(false);
            left_arrow.setTextColor(context.getResources().getColor(R.color.gray));
        }

        final Student student = Util.getStudent(context);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The form is hidden and the progress bar shown until one of the callbacks runs; the
        // request carries the student's token and this page's day offset.
        Call<ZResponse> call = appService.classwork("mobile", student.getToken(), offset, 1, true);
        formView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Every callback first shows the form and hides the progress bar, so the page leaves its
        // loading state whether the request succeeds, is rejected or fails to send.
        call.enqueue(new CallbackHandler<JsonObject>(context, true, true, JsonObject.class) {
            @Override
            protected void success(JsonObject responseObj) {
                formView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateHomework(responseObj, listView, mTitleTextView);
                Util.clearNotificationCount(context, "Classwork", String.valueOf(student.getUser_pk()));
                // Only today's response is cached; it replaces the previous entry under getKey(),
                // so the failure fallback always shows the latest successful load of today.
                if (offset == 0)
                    PreferencesUtil.writeObject(context, getKey(), responseObj);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                formView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Only today's page falls back to the cache; other days keep an empty list, and
                // nothing is drawn if no entry was ever saved.
                if (offset == 0) {
                    JsonObject result = PreferencesUtil.readObject(JsonObject.class, context, getKey(), null);
                    if (result != null) {
                        updateHomework(result, listView, mTitleTextView);
                    }
                }
            }

            @Override
            protected void failure(Throwable t) {
                formView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (offset == 0) {
                    JsonObject result = PreferencesUtil.readObject(JsonObject.class, context, getKey(), null);
                    if (result != null) {
                        updateHomework(result, listView, mTitleTextView);
                    }
                }
            }
        });

        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves relative to the pager's current item rather than this page's position; +1
                // is one day toward today because later positions have smaller offsets.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        return view;
    }

    /**
     * Requires both a "homework_subjects" array and a "date" string in the object, since get
     * returns null for an absent key. The array is turned back into JSON text and converted to a
     * List<ClassWork> with a Gson TypeToken, and a new ClassWorkListAdapter replaces whatever the
     * list showed before.
     */
    private void updateHomework(JsonObject homeworkObj, ListView listView, TextView mTitleTextView) {
        JsonElement jsonElement = homeworkObj.get("homework_subjects");
        JsonArray json = jsonElement.getAsJsonArray();
        Type listType = new TypeToken<List<ClassWork>>() {
        }.getType();
        List<ClassWork> classWorks = Util.convert(Util.json(json), listType);
        ClassWorkListAdapter adapter = new ClassWorkListAdapter(context, R.layout.homework_item, classWorks.toArray(new ClassWork[0]));
        listView.setAdapter(adapter);
        mTitleTextView.setText(homeworkObj.get("date").getAsString());
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across a restore, so pages are rebuilt and fetched
        // again.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the page view itself, which is why
        // isViewFromObject compares by identity and this cast holds.
        container.removeView((View) object);
    }

    public PageChangeListener<Integer> getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener<Integer> pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }


    /**
     * The key includes the student's pk, so each student has a separate cached copy of today's
     * classwork.
     */
    private String getKey() {
        return "Classwork-" + Util.getStudent(context).getPk();
    }
}
