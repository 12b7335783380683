/*
 * Lists gate passes six at a time in a RecyclerView whose adapter asks for more as the user
 * scrolls. fetchData requests offset page*limit and moves page forward. On success it appends the
 * results and sets hasMoreData from whether a full page came back. On either failure it steps page
 * back and removes the loading row, so the next scroll asks for the same page again. Nothing is
 * cached, so a failed load leaves the list as it was.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.GatePassAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.GatePass;
import com.renrira.ssms.model.Student;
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

public class GatePassActivity extends BaseActivity
{
    private GatePassAdapter mAdapter;

    /**
     * Paging state shared by onLoadMore and fetchData. page is the number of pages that have
     * loaded or are in flight.
     */
    int limit = 6;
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

        limit = 6;
        page = 0;
        hasMoreData = true;

        mAdapter = new GatePassAdapter(GatePassActivity.this, mRecyclerView, new ArrayList<GatePass>(), new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                 // Once a short page has arrived, scrolling only removes the null placeholder. The
                 // removal is posted to a Handler so it runs after this callback returns.
                 if(hasMoreData){
                     fetchData(false);
                 } else {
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
        // The first load shows the progress indicator. Loads started from onLoadMore pass false.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress)
    {
        final Student student = Util.getStudent(this);

        // to fetch data from server
        AppService app = ServiceLoader.createService(AppService.class);
        // With limit 6, page 0 asks from offset 0 and page 3 from offset 18.
        final Call <ZResponse> call = app.gatePassList("mobile", student.getToken(), page*limit, limit);

        // page advances when the call is queued; the failure handlers step it back.
        page++;

        if(showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandler<GatePass[]>(GatePassActivity.this, true, true, GatePass[].class) {
            @Override
            protected void failure(Throwable t) {

                if(showProgress)
                {
                    showProgress(false);
                }
                // The failed page does not count as loaded, and its loading row goes.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress)
                {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(GatePass[] gatepasses)
            {
                if(showProgress)
                {
                    showProgress(false);
                }

                // The "NewGatePass" count for this user is cleared only after a load succeeds.
                Util.clearNotificationCount(getBaseContext(), "NewGatePass", String.valueOf(student.getUser_pk()));

                // The placeholder is taken out before the new items are added, so it never ends up
                // between them.
                mAdapter.removeItem(null);
                List<GatePass> data = new ArrayList<>(Arrays.asList(gatepasses));
                mAdapter.addItems(data);

                // Six results keep paging going, and five or fewer stop it. If the total is a
                // multiple of six, one more request returns nothing and ends paging.
                hasMoreData = (limit == gatepasses.length);
            }

        });
    }
}
