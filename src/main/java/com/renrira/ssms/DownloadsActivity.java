/*
 * Shows the student's downloads as a list that loads more as it scrolls, one page at a time. Each
 * fetchData call asks for limit items starting at page * limit, and advances page as soon as the
 * request is made; a failure moves it back. The adapter's load-more listener fetches the next page
 * while hasMoreData is true, and otherwise just removes the loading row. onPostCreate makes the
 * first fetch with a progress indicator. onRestart empties the list and reloads from the first
 * page.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.renrira.ssms.adapters.DownloadAdapter;
import com.renrira.ssms.base.BaseActivity;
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

public class DownloadsActivity extends BaseActivity {

    private DownloadAdapter mAdapter;
    private Toast mToast;
    /**
     * limit is the page size, and page is the index of the next page to request. The fields are
     * package-visible and are also reset in onCreate and onRestart.
     */
    int limit = 10;
    int page = 0;

    /**
     * This becomes false once a page comes back with fewer than limit items, and it stops further
     * fetches.
     */
    boolean hasMoreData = true;
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        RecyclerView rv = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;
        mAdapter = new DownloadAdapter(this, rv, new ArrayList<Download>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Later pages are fetched without the progress indicator; the list's own loading
                // row shows instead.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    // When there is no more data, the loading row is removed by a runnable posted
                    // to the handler, not inline inside the load-more callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(null);
                        }
                    }, 1);
                }
            }
        });
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list and paging state are reset before fetching, so returning to this screen shows a
        // fresh first page instead of appending to the old list.
        mAdapter.resetItems(new ArrayList<Download>());
        page = 0;
        limit = 10;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page * limit: page 0 asks from 0, and page 2 asks from 20. Because page is
        // incremented right after the call is built, page is 1 inside the callback when the first
        // page arrives.
        Call<ZResponse> call = service.downloads("mobile", student.getToken(), page * limit, limit, null);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandler<Download[]>(this, true, true, Download[].class) {
            @Override
            protected void failure(Throwable t) {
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
                // As in the network-error case, an error response rolls page back and removes the
                // loading row.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(Download[] downloads) {
                if (showProgress) {
                    showProgress(false);
                }
                // The loading row is removed before any new rows are appended.
                mAdapter.removeItem(null);
                if (downloads == null || downloads.length <= 0) {
                    // The "not available" toast appears only when the first page is empty. An
                    // empty later page just leaves the list as it is.
                    if (page == 1) {
                        mToast = Toast.makeText(getBaseContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                        mToast.show();
                    }
                } else {
                    // Both download notification counts are cleared only once at least one
                    // download has arrived.
                    Util.clearNotificationCount(getBaseContext(), "Downloads", String.valueOf(student.getUser_pk()));
                    Util.clearNotificationCount(getBaseContext(), "AllDownloads", String.valueOf(student.getUser_pk()));
                    // With limit 10, a page of 7 items sets hasMoreData false below, so the next
                    // load-more only removes the loading row.
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(downloads)));
                    // A full page means more data may follow
                    hasMoreData = limit == downloads.length;
                }

            }
        });

    }

    @Override
    protected void onPause() {
        // The toast is cancelled on pause so it does not linger over whatever screen comes next.
        if (mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }
}
