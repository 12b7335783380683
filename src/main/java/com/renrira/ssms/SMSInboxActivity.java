/*
 * Lists the student's SMS inbox one page at a time in a vertical list. The first page is requested
 * from onPostCreate with the progress indicator shown. Later pages come from the adapter's
 * load-more callback while hasMoreData holds. Each successful page also clears the stored SMS
 * notification count for the student.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.SmsListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.SmsInbox;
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

public class SMSInboxActivity extends BaseActivity {

    private SmsListAdapter mAdapter;
    int limit = 15;
    int page = 0;
    boolean hasMoreData = true;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_inbox);
        recyclerView = (RecyclerView) findViewById(R.id.sms_list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // These assignments override the field initialisers, so each page request asks for 20
        // messages, at offsets 0, 20, 40 and so on.
        limit = 20;
        page = 0;
        hasMoreData = true;

        mAdapter = new SmsListAdapter(this, recyclerView, new ArrayList<SmsInbox>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a short page has been seen, load-more makes only the same removeItem(null)
                // call as the fetch callbacks, and sends no request.
                if (hasMoreData) {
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

        AppService service = ServiceLoader.createService(AppService.class);
        // Final because the success callback reads this student's user pk after the reply arrives.
        final Student student = Util.getStudent(SMSInboxActivity.this);
        Call<ZResponse> call = service.smsInbox("mobile", student.getToken(), page * limit, limit);
        // This is incremented before the call completes, and stepped back if the call fails.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<SmsInbox[]>(this, true, true, SmsInbox[].class) {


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
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(SmsInbox[] smsInboxes) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                // This runs on every successful page, not only the first, and uses the user pk as
                // a string to pick the student's SMS count.
                Util.clearNotificationCount(SMSInboxActivity.this.getBaseContext(), "SMS", String.valueOf(student.getUser_pk()));
                mAdapter.addItems(new ArrayList<>(Arrays.asList(smsInboxes)));
                // With limit 20, a reply of 20 messages keeps paging on, while 8 or 0 stops
                // further requests.
                hasMoreData = (limit == smsInboxes.length);
            }
        });
    }
}
