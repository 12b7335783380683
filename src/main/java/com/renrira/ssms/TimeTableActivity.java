/*
 * Shows the student's weekly timetable, with one tab per weekday. onPostCreate fetches the
 * timetable as a JSON array. A successful reply is cached in preferences under time_table_data and
 * then rendered, and on either kind of failure the cached copy is rendered if one exists.
 * populateWeekdays builds one TimeTableFragment per day, passes that day's periods as parcelable
 * arguments and links the pager to the tab bar, whose selection drives the pager through
 * onTabSelected.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class TimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
    }

    /**
     * Expects each element to be an object with a string day and a periods array, and element
     * order becomes tab and page order. A new adapter is built on every call, so a second call
     * replaces the pages instead of adding to them.
     */
    private void populateWeekdays(JsonArray weekdaysTimetable) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TimeTableActivity.ViewPagerAdapter adapter = new TimeTableActivity.ViewPagerAdapter(getSupportFragmentManager());

        for(int i=0; i<weekdaysTimetable.size(); i++) {

            JsonObject weekday = weekdaysTimetable.get(i).getAsJsonObject();

            String dayName = weekday.get("day").getAsString();
            JsonArray periodsData = weekday.get("periods").getAsJsonArray();
            // Passes the periods through Util.json and Util.convert to get typed Period objects
            // that can go into the fragment's Bundle.
            Period[] periods = Util.convert(Util.json(periodsData), Period[].class);
            TimeTableFragment timeTableFragment = new TimeTableFragment();
            Bundle data = new Bundle();
            data.putParcelableArray("periods", periods);

            timeTableFragment.setArguments(data);
            // The day name becomes the tab title through getPageTitle.
            adapter.addFrag(timeTableFragment, dayName);
        }

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager to the same index; this works because tabs and pages
        // both come from the adapter in the same order.
        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The progress indicator stays up until one of the three callbacks hides it.
        showProgress(true);

        final Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.timetable("mobile", student.getToken()).enqueue(new CallbackHandler<JsonArray>(this, true, true, JsonArray.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                // With nothing cached, the screen stays empty after a network failure.
                JsonArray timetableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                if(timetableData != null) {
                    populateWeekdays(timetableData);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                JsonArray timetableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                if(timetableData != null) {
                    populateWeekdays(timetableData);
                }
            }

            @Override
            protected void success(JsonArray data) {
                showProgress(false);
                // The reply is cached before rendering, so a later failed fetch can still show
                // this timetable.
                Util.clearNotificationCount(getBaseContext(), "Timetable", String.valueOf(student.getUser_pk()));
                PreferencesUtil.writeObject(getBaseContext(), "time_table_data", data);
                populateWeekdays(data);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Holds fragments and titles in two parallel lists; addFrag appends to both, so index i in
     * each refers to the same day.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Empties both lists together so they stay aligned.
         */
        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
