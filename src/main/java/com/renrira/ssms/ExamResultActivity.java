/*
 * Loads the student's exam results from the service once the activity is created. A successful
 * answer is cached in preferences. On a network or HTTP failure the cached copy is shown with a
 * notice, or just an error message if there is none. Results appear in a sticky-header list
 * wrapped in a fade-in animation adapter.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.renrira.ssms.adapters.ExamResultListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExamResultActivity extends BaseActivity {

	/**
	 * Found in onCreate; every draw in updateExamResult sets a new adapter on it.
	 */
	private StickyListHeadersListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		listView = (StickyListHeadersListView) findViewById(R.id.exam_result_list);
		listView.setFitsSystemWindows(true);
		listView.setBackgroundResource(R.drawable.exam_result_back);
	}

	/**
	 * The request starts here, after onCreate has set up listView, so the callbacks can draw into
	 * it.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		final Student student = Util.getStudent(this);
		AppService service = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = service.examResult("mobile", student.getToken());
		showProgress(true);
		call.enqueue(new CallbackHandler<ExamResult[]>(this, false, false, ExamResult[].class) {
			@Override
			protected void success(ExamResult[] examResults) {
				showProgress(false);
				// Clears this user's exam-result notification count, then caches before drawing.
				Util.clearNotificationCount(ExamResultActivity.this, "ExamResult", String.valueOf(student.getUser_pk()));
				PreferencesUtil.writeObject(ExamResultActivity.this, getKey(), examResults);
				updateExamResult(examResults);
			}

			@Override
			protected void failure(Throwable t) {
				showProgress(false);
				ExamResult[] examResults = PreferencesUtil.readObject(ExamResult[].class, ExamResultActivity.this, getKey(), null);
				if (examResults != null) {
					Toast.makeText(ExamResultActivity.this, getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
					updateExamResult(examResults);
				} else {
					Toast.makeText(ExamResultActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				showProgress(false);
				ExamResult[] examResults = PreferencesUtil.readObject(ExamResult[].class, ExamResultActivity.this, getKey(), null);
				if (examResults != null) {
					// With cached data present, the message joins the cached-data notice to the
					// HTTP status code.
					Toast.makeText(ExamResultActivity.this, getString(R.string.view_cached_data_only) + " ErrorCode:" + response.code(), Toast.LENGTH_SHORT).show();
					updateExamResult(examResults);
				} else {
					Toast.makeText(ExamResultActivity.this, "ErrorCode:" + response.code(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * A null or empty array only shows a toast and leaves the current adapter in place. Otherwise
	 * the base adapter is wrapped in a fade-in adapter and then a sticky-header decorator. The
	 * decorator gets the list wrapper before it is set on the list, and both animators start after
	 * 500 ms.
	 */
	private void updateExamResult(ExamResult[] examResults) {
		if (examResults == null || examResults.length <= 0) {
			Toast.makeText(this, "No exam scheduled till now.", Toast.LENGTH_SHORT).show();
			return;
		}

		ExamResultListAdapter adapter = new ExamResultListAdapter(this, Arrays.asList(examResults));
		AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(animationAdapter);
		stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
		animationAdapter.getViewAnimator().setInitialDelayMillis(500);
		stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);
		listView.setAdapter(stickyListHeadersAdapterDecorator);
	}

	/**
	 * One cache entry per student, e.g. "exam_result-7" for pk 7.
	 */
	private String getKey(){
		return "exam_result-" + Util.getStudent(this).getPk();
	}
}
