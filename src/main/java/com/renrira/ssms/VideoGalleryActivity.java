/*
 * Loads video albums page by page from the app service into a VideoGalleryAdapter. onPostCreate
 * fetches the first page with the progress indicator, and after that the adapter's load-more
 * callback fetches each further page while hasMoreData holds. page and hasMoreData are shared
 * between that callback and fetchData's response handlers. page is raised as soon as a request is
 * built and lowered again when the request fails. A response with fewer than limit albums clears
 * hasMoreData. The adapter's loaders are released in onDestroy.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.VideoGalleryAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.VideoGallery;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged list of video albums. Tapping an album opens its videos (see VideoGalleryAdapter).
 */
public class VideoGalleryActivity extends BaseActivity
{
    private VideoGalleryAdapter mAdapter;

    /**
     * page counts the requests already sent. The offset is page*limit.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list_rv);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // These repeat the field initialisers, so paging here always starts at offset 0 with more
        // data assumed.
        limit = 10;
        page = 0;
        hasMoreData = true;

        mAdapter = new VideoGalleryAdapter(VideoGalleryActivity.this, mRecyclerView, new ArrayList<VideoGallery>(), new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    // With no pages left, the adapter's null entry is still removed. postDelayed
                    // runs the removal in a later pass of the main message loop, not inside
                    // onLoadMore itself.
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
        // Only this first load shows the progress indicator. Later pages come from onLoadMore with
        // showProgress false.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress)
    {
        final Student student = Util.getStudent(this);

        AppService app = ServiceLoader.createService(AppService.class);
        // The offset is computed before page is raised. With limit 10, the first call asks for
        // offset 0 and the second for offset 10.
        final Call<ZResponse> call = app.videoAlbum("mobile", student.getToken(), page*limit, limit);

        // page is raised before the response arrives. A second onLoadMore during a request in
        // flight therefore asks for the next offset, not the same one again.
        page++;

        if(showProgress) {
            showProgress(true);
        }

        // The handler parses the response data into a VideoGallery array before success is called.
        call.enqueue(new CallbackHandler<VideoGallery[]>(VideoGalleryActivity.this, true, true, VideoGallery[].class) {
            @Override
            protected void failure(Throwable t)
            {
                if(showProgress){
                    showProgress(false);
                }
                // The failed page does not count as loaded, and its loading row goes.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response)
            {
                if(showProgress){
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(VideoGallery[] galleries)
            {
                if(showProgress)
                {
                    showProgress(false);
                }

                // Each successful page clears the "NewVideoGallery" notification count kept under
                // this student's user pk.
                Util.clearNotificationCount(getBaseContext(), "NewVideoGallery", String.valueOf(student.getUser_pk()));

                // The null entry is removed before the new page is appended.
                mAdapter.removeItem(null);
                // Arrays.asList gives a fixed-size list, so the albums are copied into an
                // ArrayList before being handed to the adapter.
                List<VideoGallery> data = new ArrayList<>(Arrays.asList(galleries));
                mAdapter.addItems(data);

                // A page shorter than limit ends paging.
                hasMoreData = (limit == galleries.length);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.releaseLoaders();
    }
}
