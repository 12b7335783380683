/*
 * Shows the student's leave requests as a paged list and lets each one be cancelled. fetchData
 * asks AppService.leaveRequests for limit items starting at page * limit. It advances page right
 * away and rolls it back if the call fails. The adapter's load-more callback asks for the next
 * page only while the last page came back full. resetLeaves restarts from page 0 with an empty
 * list. cancelLeave, called through LeaveCanceller, sends the cancel request and then resets.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.LeaveRequestAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.base.LeaveCanceller;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.LeaveRequest;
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

public class LeaveRequestsTabFragment extends BaseFragment implements LeaveCanceller {

    private LeaveRequestAdapter mAdapter;

    /**
     * Paging state: limit is the page size, page counts the pages requested so far, and
     * hasMoreData turns false once a page returns fewer than limit items.
     */
    int limit = 20;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_requests_fragment, container, false);
        init(rootView);

        final RecyclerView requestList = (RecyclerView) rootView.findViewById(R.id.request_list_rv);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        requestList.setLayoutManager(manager);
        requestList.setHasFixedSize(true);

        // These are reset here as well as in the field initializers, because the fragment can
        // outlive its view and a recreated view starts with an empty adapter.
        limit = 20;
        page = 0;
        hasMoreData = true;

        mAdapter = new LeaveRequestAdapter(getContext(), requestList, new ArrayList<LeaveRequest>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When no more data is expected, the null placeholder item is removed instead of
                // starting a fetch.
                if (hasMoreData) {
                    fetchData(false);
                } else {
                    mAdapter.removeItem(null);
                }
            }
        }, this);
        requestList.setAdapter(mAdapter);
        fetchData(true);
        return rootView;
    }

    public void resetLeaves() {
        limit = 20;
        page = 0;
        hasMoreData = true;
        // The list is emptied before the refetch, so the first page is not appended to stale
        // items.
        mAdapter.resetItems(new ArrayList<LeaveRequest>());
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(getContext());
        // The offset is page * limit. With limit 20, the first call asks for items 0–19 and the
        // second for 20–39. Page is advanced before the reply arrives, so the next call asks for
        // the following page.
        Call<ZResponse> request = ServiceLoader.createService(AppService.class).leaveRequests("mobile", student.getToken(), page * limit, limit);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        request.enqueue(new CallbackHandler<LeaveRequest[]>(getActivity(), true, true, LeaveRequest[].class) {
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
            protected void success(LeaveRequest[] requests) {
                if (showProgress) {
                    showProgress(false);
                }
                // A successful load clears the LeaveRequest notification count for this user.
                Util.clearNotificationCount(getContext(), "LeaveRequest", String.valueOf(student.getUser_pk()));
                // The null placeholder is removed before the new items are appended, so it never
                // ends up in the middle of the list.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(requests)));
                // A full page means more may follow: 20 of 20 keeps paging on, while 7 of 20 stops
                // it. When the total is an exact multiple of 20, one extra call returns an empty
                // page.
                hasMoreData = limit == requests.length;
            }
        });
    }

    @Override
    public void cancelLeave(LeaveRequest leaveRequest) {
        Student student = Util.getStudent(getContext());
        // The request is identified by its pk.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).cancelLeave("mobile", student.getToken(), leaveRequest.getPk());
        showProgress(true);
        call.enqueue(new CallbackHandler<JsonObject>(getContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject o) {
                showProgress(false);
                // After a cancel, the whole list is reloaded from page 0 rather than edited in
                // place, so it matches the server.
                resetLeaves();
            }
        });
    }
}
