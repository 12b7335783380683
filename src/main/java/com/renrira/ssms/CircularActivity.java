/*
 * Shows circulars as a list that loads in pages of limit items as the user scrolls. fetchData
 * sends the offset page * limit and then advances page at once. A success appends the page, caches
 * the whole list and sets hasMoreData. A failure replaces the list with the cached copy if one
 * exists and moves page past it. The first page loads from onPostCreate with the progress
 * indicator, and later pages come from the adapter's load-more callback without it.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.CircularListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Circular;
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

public class CircularActivity extends BaseActivity {

    private CircularListAdapter mAdapter;

    private RecyclerView recyclerView;

    /**
     * page counts pages already requested, not pages received; limit and page are reset in
     * onCreate.
     */
    int limit = 20;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);

        recyclerView = (RecyclerView) findViewById(R.id.circular_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        limit = 20;
        page = 0;
        hasMoreData = true;

        // Once hasMoreData is false, no request is sent and removeItem(null) is called instead,
        // the same call every fetch outcome makes before changing the list.
        mAdapter = new CircularListAdapter(this, recyclerView, new ArrayList<Circular>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData)
                    fetchData(false);
                else
                    mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        // The offset is taken before page++; for example, page 2 asks for items 40 to 59 and
        // leaves page at 3.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).circulars("mobile", student.getToken(), page * limit, limit);
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Circular[]>(this, false, true, Circular[].class) {
            @Override
            protected void success(Circular[] result) {
                if (showProgress) {
                    showProgress(false);
                }
                Util.clearNotificationCount(getBaseContext(), "Circular", String.valueOf(student.getUser_pk()));
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(result)));
                // The cache holds every circular loaded so far under one fixed key, rewritten
                // after each page.
                PreferencesUtil.writeObject(getBaseContext(), "circular_cache", mAdapter.getDataSet().toArray(new Circular[mAdapter.getItemCount()]));
                // A short page ends paging and a full page of 20 keeps it open, so a list that is
                // an exact multiple of 20 ends only after one more, empty, request.
                hasMoreData = limit == result.length;
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                // The cache replaces the current list, and page is then moved past the cached
                // items.
                Circular[] circulars = PreferencesUtil.readObject(Circular[].class, getBaseContext(), "circular_cache", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    // Paging resumes from the cache size rounded up, e.g. 45 cached gives page 3,
                    // so the next request starts after them, at offset 60.
                    page = (circulars.length + limit - 1) / limit;
                }

            }

            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                // Same fallback as for an error response.
                Circular[] circulars = PreferencesUtil.readObject(Circular[].class, getBaseContext(), "circular_cache", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    page = (circulars.length + limit - 1) / limit;
                }
            }
        });
    }
}
