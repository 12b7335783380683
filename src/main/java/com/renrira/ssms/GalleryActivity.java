/*
 * Shows a vertical list of albums loaded from the server one page at a time, with a local copy as
 * a fallback. onCreate sets up the RecyclerView and an adapter whose load-more listener calls
 * fetchData, and onPostCreate starts the first load with the progress indicator shown. On success,
 * fetchData appends the albums, writes the whole list to the "gallery_data" preference and sets
 * hasMoreData from the page size. On either kind of failure it replaces the list with that cached
 * copy, if there is one.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.GalleryAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryActivity extends BaseActivity
{
    /**
     * Holds the albums on screen. Its data set grows with every page, and the cache is built from
     * that data set.
     */
    private GalleryAdapter mAdapter;

    /**
     * limit, page and hasMoreData are paging state shared by onLoadMore and fetchData. page counts
     * the pages requested so far.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.gallery_list_rv);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        limit = 10;
        page = 0;
        hasMoreData = true;

        mAdapter = new GalleryAdapter(GalleryActivity.this, mRecyclerView, new ArrayList<Album>(), new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // After a short page, scrolling sends no more requests and only removes the null
                // placeholder.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    // Posted to a Handler so the removal runs after the current onLoadMore call
                    // has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(null);
                        }
                    }, 1);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The first load runs once onCreate has set the adapter, and it shows progress. Later
        // pages come from onLoadMore and pass false.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress)
    {
        final Student student = Util.getStudent(this);

        // to fetch data from server
        AppService app = ServiceLoader.createService(AppService.class);
        // The offset is page*limit, so with limit 10, page 0 asks from item 0 and page 2 from item
        // 20.
        final Call<ZResponse> call = app.album("mobile", student.getToken(), page*limit, limit);

        page++;

        if(showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandler<Album[]>(GalleryActivity.this, true, true, Album[].class) {
            @Override
            protected void failure(Throwable t)
            {
                if(showProgress){
                    showProgress(false);
                }

                // On a network error, the last list written by success, if any, replaces what is
                // shown.
                Album[] albums = PreferencesUtil.readObject(Album[].class, GalleryActivity.this, "gallery_data", null);
                if(albums != null && albums.length > 0){
                    List<Album> data = new ArrayList<>(Arrays.asList(albums));
                    mAdapter.resetItems(data);
                    // page is rebuilt from the cached size, rounded up. For example, 25 cached
                    // albums with limit 10 give page 3, so the next load starts after them, at 30.
                    page = (albums.length + limit - 1) / limit;
                }
            }

            @Override
            protected void failure(Response<ZResponse> response)
            {
                if(showProgress){
                    showProgress(false);
                }

                // The same cache fallback as above, this time for an error response from the
                // server.
                Album[] albums = PreferencesUtil.readObject(Album[].class, GalleryActivity.this, "gallery_data", null);
                if(albums != null && albums.length > 0){
                    List<Album> data = new ArrayList<>(Arrays.asList(albums));
                    mAdapter.resetItems(data);
                    page = (albums.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(Album[] galleries)
            {
                if(showProgress)
                {
                    showProgress(false);
                }

                Util.clearNotificationCount(getBaseContext(), "NewGallery", String.valueOf(student.getUser_pk()));

                // The null placeholder comes out before the page is appended, so it never sits
                // among the albums.
                mAdapter.removeItem(null);
                List<Album> data = new ArrayList<>(Arrays.asList(galleries));
                mAdapter.addItems(data);

                // Stores the full list built up so far, not just this page, so the failure path
                // can restore everything already seen.
                PreferencesUtil.writeObject(GalleryActivity.this, "gallery_data", mAdapter.getDataSet().toArray(new Album[mAdapter.getDataSet().size()]));

                // A full page means more may follow: 10 albums with limit 10 keep paging, while 7
                // stop it. If the total is an exact multiple of 10, one more request returns an
                // empty page and then paging stops.
                hasMoreData = (limit == galleries.length);
            }
        });
    }
}
