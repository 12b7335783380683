/*
 * Shows the downloads in one category as a paged list, fetching pages of ten from the app service
 * as the user scrolls. onCreate sets up the list, reads the category key and name from the Intent
 * and builds the adapter. onPostCreate fetches the first page with a progress indicator, and the
 * load-more callback fetches later pages while hasMoreData holds. The page counter, page size and
 * hasMoreData flag are shared between these calls and the request callbacks, and onRestart resets
 * them and reloads from scratch.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.renrira.ssms.adapters.DownloadAdapter;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class showDownloadsActivity extends AbstractActivity {

    /**
     * Page size and zero-based page index; each request asks for limit items starting at limit *
     * page.
     */
    int limit = 10;
    int page = 0;
    /**
     * Cleared when a page comes back shorter than limit, which stops further requests.
     */
    boolean hasMoreData = true;
    private long pk;
    private String categoryName;
    private DownloadAdapter mAdapter;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_downloads);

        /**
         * setup the recyclerView
         */
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);


        /**
         *  Intent Extra params to fetch the list
         */
        pk = getIntent().getLongExtra("pk",-1);
        categoryName = getIntent().getStringExtra("category_name");

        /**
         * Some Initial Parameters
         */
        limit = 10;
        page = 0;
        hasMoreData = true;

        /**
         * Setup Adapter and click listener for recyclerview
         */
        mAdapter = new DownloadAdapter(this, mRecyclerView, new ArrayList<Download>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no more data, no request is made. Instead, removeItem(null) is posted on a
                // Handler so that it runs after this callback returns rather than inside it.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    /**
                     * just fake wait here.
                     */
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            mAdapter.removeItem(null);
                        }
                    };
                    handler.postDelayed(r, 1);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is limit * page: page 0 asks for items 0 to 9, and page 1 for items 10 to 19.
        Call<ZResponse> call = service.downloads("mobile", student.getToken(), limit * page, limit, pk);
        // The page counter advances before the reply arrives; both failure handlers step it back
        // so the same page is requested again next time.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Download[]>(this, true, true, Download[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                // The failed page does not count as loaded, and its loading row goes.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(Download[] downloads) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                if (downloads != null && downloads.length > 0) {
                    /**
                     * Reset the notification count once the view is opened
                     */
                    Util.clearNotificationCount(showDownloadsActivity.this.getBaseContext(), "Downloads", String.valueOf(student.getUser_pk()));
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(downloads)));
                    // A full page of 10 keeps paging going, while a shorter one, for example 7
                    // items, ends it. An empty reply leaves hasMoreData as it was.
                    hasMoreData = limit == downloads.length;
                } else if (page == 1) {
                    mToast = Toast.makeText(showDownloadsActivity.this.getBaseContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                    mToast.show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Cancels a toast that is still showing so it does not linger over the next screen.
        if (mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }

    @Override
    protected void setupDrawer() {
        super.setupDrawer();
        // The title comes from the category_name extra read in onCreate.
        toolbar.setTitle(categoryName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        /**
         * Clear the list and fetch new data
         */
        mAdapter.resetItems(new ArrayList<Download>());
        page = 0;
        limit = 10;
        hasMoreData = true;
        fetchData(true);
    }
}
