/*
 * Lists weekly tests for one subject, chosen by the "subject_pk" argument, loading them page by
 * page from AppService.weeklyTest. onCreateView wraps WeeklyTestAdapter in an alpha fade-in
 * adapter and a sticky-header decorator, opens WeeklyTestDetailActivity on item click, and starts
 * the first fetch. An InfiniteScrollListener asks for further pages while hasMoreData stays true.
 * page, pageSize and hasMoreData are shared between fetchData and its callbacks: page is advanced
 * when a request is sent and stepped back if that request fails.
 */
package com.renrira.ssms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.renrira.ssms.R;
import com.renrira.ssms.WeeklyTestDetailActivity;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.WeeklyTestAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WeeklyTestSubjectTabFragment extends BaseFragment {

	private StickyListHeadersListView listView;
	private WeeklyTestAdapter weeklyTestAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.weekly_test_subject_fragment, container, false);
    init(rootView);
		listView = rootView.findViewById(R.id.weekly_test_list);
		listView.setFitsSystemWindows(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getContext(), WeeklyTestDetailActivity.class);
				// The clicked test is passed as a Parcelable under "data", with the "subject_name"
				// argument under "subject". The fragment's arguments must therefore carry both
				// subject_pk and subject_name.
				i.putExtra("data", (Parcelable) weeklyTestAdapter.getItem(position));
				i.putExtra("subject", getArguments().getString("subject_name"));
				getContext().startActivity(i);
			}
		});
		// The adapter starts empty, and each successful page is appended to it.
		weeklyTestAdapter = new WeeklyTestAdapter(getContext(), new ArrayList<WeeklyTest>());
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(weeklyTestAdapter);
		StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(alphaInAnimationAdapter);
		stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
		// Both the fade-in animator and the decorator's animator wait 500 ms before the first item
		// animates.
		alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(500);
		stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);
		listView.setAdapter(stickyListHeadersAdapterDecorator);
		// The listener's own page number is not used. The fragment's page counter sets the offset,
		// and scrolling stops triggering loads once hasMoreData turns false.
		listView.setOnScrollListener(new InfiniteScrollListener(1) {
			@Override
			public void loadMore(int page, int totalItemsCount) {
				if (hasMoreData)
          fetchData(false);
			}
		});
		// Only this first load shows the progress indicator; scroll-triggered loads pass false.
		fetchData(true);
		return rootView;
	}

  /**
   * pageSize is the fixed number of tests per request. page counts the pages requested so far.
   */
  int pageSize = 8;
  int page = 0;
  boolean hasMoreData = true;
  private void fetchData(final boolean showProgress) {
		final Student student = Util.getStudent(getContext());
		int subject_pk = getArguments().getInt("subject_pk");

		AppService appService = ServiceLoader.createService(AppService.class);
		// The offset is page * pageSize, so the first request asks for offset 0, the second for 8,
		// the third for 16.
		Call<ZResponse> call = appService.weeklyTest("mobile", student.getToken(),
						subject_pk, page * pageSize, pageSize);
    // page is increased before the result arrives, so the success handler sees page == 1 after the
    // first request.
    page++;
    if (showProgress)
      showProgress(true);
		call.enqueue(new CallbackHandler<WeeklyTest[]>(getActivity(), true,true, WeeklyTest[].class) {
			@Override
			protected void failure(Throwable e) {
        // The progress indicator is hidden only if this call showed it.
        if (showProgress)
      	  WeeklyTestSubjectTabFragment.this.showProgress(false);
        // The failed page does not count as loaded.
        page--;
			}

			@Override
			protected void failure(Response<ZResponse> response) {
        if (showProgress)
          WeeklyTestSubjectTabFragment.this.showProgress(false);
        page--;
			}

			@Override
			protected void success(WeeklyTest[] responseData) {
        if (showProgress)
          WeeklyTestSubjectTabFragment.this.showProgress(false);
				// The notification count is cleared on every successful response, even an empty
				// one.
				Util.clearNotificationCount(WeeklyTestSubjectTabFragment.this.getContext(), "WeeklyTests", String.valueOf(student.getUser_pk()));
				if (responseData != null && responseData.length > 0) {
					weeklyTestAdapter.addAll(Arrays.asList(responseData));
					weeklyTestAdapter.notifyDataSetChanged();
          // A full page of 8 suggests more data may exist. For example, receiving 5 sets
          // hasMoreData to false and stops further scroll loads, while exactly 8 leaves it true.
          hasMoreData = pageSize == responseData.length;
				} else if (page == 1) {
					Toast.makeText(WeeklyTestSubjectTabFragment.this.getContext(), "No weekly test scheduled.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
