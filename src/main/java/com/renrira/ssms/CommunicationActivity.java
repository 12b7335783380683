/*
 * Lists communications in a RecyclerView, one page at a time. fetchData requests the page at
 * offset page × limit and advances page before the reply arrives; a failure steps it back. The
 * adapter's load-more callback asks for the next page while hasMoreData holds. onRestart empties
 * the list and reloads from page 0. The compose button opens ComposeCommunicationActivity.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrira.ssms.adapters.CommunicationAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Communication;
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

public class CommunicationActivity extends BaseActivity {


    /**
     * This starting value is replaced by 20 in onCreate, so every request uses 20.
     */
    int limit = 15;
    int page = 0;
    /**
     * Set after each success from whether the page came back full; it stops further load-more
     * requests.
     */
    boolean hasMoreData = true;
    private RecyclerView recyclerView;
    private CommunicationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);

        recyclerView = (RecyclerView) findViewById(R.id.communication_list_rv);

        findViewById(R.id.compose_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent composeCommunicationIntent = new Intent(CommunicationActivity.this, ComposeCommunicationActivity.class);
                startActivity(composeCommunicationIntent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        limit = 20;
        page = 0;
        hasMoreData = true;

        // The adapter starts empty. When no more data is expected, load-more only removes the null
        // loading item instead of requesting.
        mAdapter = new CommunicationAdapter(this, recyclerView, new ArrayList<Communication>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData) {
                    // Later pages are fetched without the full-screen progress indicator.
                    fetchData(false);
                } else {
                    mAdapter.removeItem(null);
                }
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }


    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is taken before page is incremented; e.g. with page 2 and limit 20 this asks
        // for items 40 to 59, and page becomes 3.
        final Call<ZResponse> call = appService.communications("mobile", student.getToken(), (page * limit), limit);
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Communication[]>(this, true, true, Communication[].class) {
            @Override
            protected void failure(Throwable error) {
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
            protected void success(Communication[] response) {
                if (showProgress) {
                    showProgress(false);
                }
                // The loading row is removed before the new items are appended, so it does not
                // stay in the middle of the list.
                mAdapter.removeItem(null);

                // Any successful page clears the communication notification count for this user.
                Util.clearNotificationCount(getBaseContext(), "Communication", String.valueOf(student.getUser_pk()));

                mAdapter.addItems(new ArrayList<Communication>(Arrays.asList(response)));
                // A full page means more may follow; e.g. 20 items keep loading, while 13 stop it.
                // If the total is an exact multiple of the limit, one extra request returns an
                // empty page.
                hasMoreData = (limit == response.length);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the list and resets the paging state so the reload starts again at offset 0 and
        // no rows are duplicated.
        mAdapter.getDataSet().clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        hasMoreData = true;
        fetchData(true);
    }
}
