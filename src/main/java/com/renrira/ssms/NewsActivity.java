/*
 * Shows news in pages of limit items, appending each page to NewsAdapter when the adapter asks for
 * more. The whole loaded list is cached in preferences under "news_data" after each success, and a
 * failed request falls back to that cache. The limit, page and hasMoreData fields are shared
 * between the load-more listener and the callbacks. The first fetch runs from onPostCreate with a
 * progress indicator; later ones run silently.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.NewsAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.News;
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

public class NewsActivity extends BaseActivity {
    private NewsAdapter mAdapter;

    /**
     * page is the index of the next page to request, and hasMoreData turns false once a page comes
     * back with fewer than limit items.
     */
    int limit =10;
    int page = 0;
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

        // Resets paging state so every new onCreate starts again from the first page.
        limit = 10;
        page =0;
        hasMoreData = true;
        mAdapter = new NewsAdapter(this, recyclerView, new ArrayList<News>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData){
                    fetchData(false);
                } else {
                    // Calls removeItem(null), as success does before appending, but on a later
                    // pass of the main loop rather than inside the load-more callback.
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

        // The first load runs after the views and adapter are set up in onCreate.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);

        // The offset is page times limit, e.g. page 2 asks for items 20 to 29.
        Call<ZResponse> call = service.newsList("mobile", student.getToken(), page*limit, limit);
        // Incremented as soon as the call is made, so the next request asks for the following page
        // even before this one answers.
        page ++;

        if (showProgress)
            showProgress(true);

        call.enqueue(new CallbackHandler<News[]>(this, true, true, News[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgress(false);

                // On failure the last saved list is shown instead. Paging goes on after the pages
                // it holds, a partial one included: 25 cached items give page 3.
                News[] news = PreferencesUtil.readObject(News[].class, NewsActivity.this, "news_data", null);

                if (news != null && news.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(news)));
                    page = (news.length + limit - 1) / limit;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    showProgress(false);

                // An error response falls back to the cache in the same way as the Throwable
                // failure above.
                News[] news = PreferencesUtil.readObject(News[].class, NewsActivity.this, "news_data", null);

                if (news != null && news.length > 0) {
                    mAdapter.resetItems(new ArrayList<>(Arrays.asList(news)));
                    page = (news.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(News[] news) {
                if (showProgress)
                    showProgress(false);
                // A successful load clears this user's News notification count, keyed by the
                // user's pk.
                Util.clearNotificationCount(getBaseContext(), "News", String.valueOf(student.getUser_pk()));
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(news)));
                // Stores the adapter's whole data set, not just this page, so the cache holds
                // every item loaded so far.
                PreferencesUtil.writeObject(NewsActivity.this, "news_data", mAdapter.getDataSet().toArray(new News[mAdapter.getDataSet().size()]));
                // A full page means more may follow: 10 items keep loading on, 7 stop further
                // requests.
                hasMoreData = (limit == news.length);
            }
        });
    }
}
