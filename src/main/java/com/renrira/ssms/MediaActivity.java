/*
 * Shows the media gallery as a paged vertical list. onPostCreate loads the first page with a
 * progress indicator, and later pages are requested when the adapter signals that more should
 * load. The page and limit fields give the offset of each request, and hasMoreData, set from the
 * size of the last reply, decides whether a further page is fetched. On success the new items are
 * appended and the whole list is cached under "media_data". On any failure that cache is shown
 * instead, and page is recomputed from its size.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.MediaAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Media;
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

public class MediaActivity extends BaseActivity {
    MediaAdapter mAdapter;
    /**
     * limit is the page size and page is the index of the next page to request; a request starts
     * at offset page*limit.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setHasFixedSize(true);
        // The paging state is reset on each creation, so a recreated screen starts again from the
        // first page.
        limit = 10;
        page = 0;
        hasMoreData = true;
        mAdapter = new MediaAdapter(this, listView, new ArrayList<Media>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When no more data exists, the loading item, held as a null entry, is removed.
                // The removal is posted 1 ms later instead of being made inside the listener call.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    // No more pages: drop the loading item
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(null);
                        }
                    }, 1);
                }
            }
        });
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // For example, page 2 requests offset 20 with a limit of 10. page is increased before the
        // reply arrives, so a failed request still advances it unless a cache is found.
        Call<ZResponse> call = service.mediaGallery("mobile", student.getToken(), page * limit, limit);
        page++;
        if (showProgress) showProgress(true);
        call.enqueue(new CallbackHandler<Media[]>(this, true, true, Media[].class) {
            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) showProgress(false);
                Media[] mediaArray = PreferencesUtil.readObject(Media[].class, MediaActivity.this, "media_data", null);
                if (mediaArray != null && mediaArray.length > 0) {
                    // The adapter's list is replaced with the cached items instead of being
                    // appended to.
                    mAdapter.resetItems(new ArrayList<Media>(Arrays.asList(mediaArray)));
                    // page is derived from the cached count, rounded up. For example, 25 cached
                    // items give page 3, so the next request starts after them, at offset 30.
                    page = (mediaArray.length + limit - 1) / limit;
                }
            }

            @Override
            protected void failure(Throwable t) {
                if (showProgress) showProgress(false);
                Media[] mediaArray = PreferencesUtil.readObject(Media[].class, MediaActivity.this, "media_data", null);
                if (mediaArray != null && mediaArray.length > 0) {
                    mAdapter.resetItems(new ArrayList<Media>(Arrays.asList(mediaArray)));
                    page = (mediaArray.length + limit - 1) / limit;
                }
            }

            @Override
            protected void success(Media[] data) {
                if (showProgress) showProgress(false);
                // A successful load clears the current student's Media notification count.
                Util.clearNotificationCount(getBaseContext(), "Media", String.valueOf(student.getUser_pk()));
                // The null loading item is removed before the new page is appended.
                mAdapter.removeItem(null);
                List<Media> tempList = new ArrayList<>(Arrays.asList(data));
                mAdapter.addItems(tempList);
                // The whole adapter data set is cached, not just this page, so the failure paths
                // can restore everything loaded so far.
                PreferencesUtil.writeObject(MediaActivity.this, "media_data", mAdapter.getDataSet().toArray(new Media[mAdapter.getDataSet().size()]));
                // A full page means more may follow: 10 items out of a limit of 10 gives true, and
                // 7 gives false.
                hasMoreData = (limit == data.length);
            }
        });


    }
}
