/*
 * Shows the student's achievements as a vertical list that loads ten at a time from the server and
 * falls back to a locally cached copy when a request fails. The first page is requested with a
 * progress indicator once creation finishes. Later pages are requested by the adapter's load-more
 * callback. Each successful response is appended to the adapter. The adapter's whole data set is
 * then written back to preferences under one key. The paging fields page, limit and hasMoreData
 * are shared between the callback, the request and its response handlers.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.AchievementAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class AchievementActivity extends BaseActivity {

    private AchievementAdapter mAdapter;
    /**
     * limit is both the page size and the count asked for; page counts requests already sent, so
     * page * limit is the offset of the next one.
     */
    int limit = 10;
    int page = 0;
    /**
     * Gates further loading; it changes only after a successful response, so a failed request
     * leaves it true and scrolling asks again.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        limit = 10;
        page = 0;
        hasMoreData = true;
        // The load-more callback either fetches the next page without the progress indicator or,
        // once the server has run out, only makes the removeItem(null) call that a successful
        // fetch makes before appending.
        mAdapter = new AchievementAdapter(this, recyclerView, new ArrayList<Achievement>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(hasMoreData) {
                    fetchData(false);
                }else{
                    // The removal is posted to run a moment later rather than inside the
                    // onLoadMore call itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(null);
                        }
                    }, 1);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Shows progress and fetch data
        fetchData(true);
    }

    /**
     * Sends one page request and advances the paging state; showProgress is true only for the
     * first load from onPostCreate.
     */
    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = apiService.achievementList("mobile", student.getToken(), page * limit, limit);
        // page moves on before any answer arrives, so two quick calls ask for different offsets;
        // on failure the cached data, if any, decides page instead.
        page = page + 1;
        if(showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Achievement[]>(this, true, true, Achievement[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if(showProgress) {
                    showProgress(false);
                }
                // On a network failure the cached list, if non-empty, replaces whatever the
                // adapter holds rather than being added to it; with no cache the list is left as
                // it was.
                Achievement[] achievements = PreferencesUtil.readObject(Achievement[].class, AchievementActivity.this, "achievement_data", null);
                if(achievements != null && achievements.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(achievements)));
                    // The page is rebuilt from the cache, rounded up. For example, 25 cached items
                    // with limit 10 give page 3, so the next request starts after them, at 30.
                    page = (achievements.length + limit - 1) / limit;
                }
            }

            // Same cache fallback for a response the handler treats as an error.
            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    showProgress(false);
                }
                Achievement[] achievements = PreferencesUtil.readObject(Achievement[].class, AchievementActivity.this, "achievement_data", null);
                if(achievements != null && achievements.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(achievements)));
                    page = (achievements.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(Achievement[] response) {
                if(showProgress) {
                    showProgress(false);
                }
                // A successful load clears the stored achievement notification count for this
                // student.
                Util.clearNotificationCount(getBaseContext(), "Achievements" ,String.valueOf(student.getUser_pk()));

                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                // The cache always holds the full list shown so far, not just the last page, so
                // the fallback can restore everything already seen.
                PreferencesUtil.writeObject(AchievementActivity.this, "achievement_data", mAdapter.getDataSet().toArray(new Achievement[mAdapter.getDataSet().size()]));

                // A full page means there may be more: with limit 10, a response of 10 items keeps
                // loading on, 7 stops it. If the last page is exactly full, one more request
                // returns nothing and then stops it.
                hasMoreData = (limit == response.length);
            }
        });

    }
}
