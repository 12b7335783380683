/*
 * Lists the signed-in student's report cards one page at a time and downloads a chosen card as a
 * PDF. onPostCreate requests the first page with the progress indicator shown. Later pages are
 * requested from the adapter's load-more callback while hasMoreData holds. page, limit and
 * hasMoreData are shared between fetchData and its callbacks: page is bumped when a request goes
 * out, and hasMoreData is cleared once a page comes back short. getReportCardBy starts a
 * background download that reports through a status-bar notification.
 */
package com.renrira.ssms;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.adapters.ReportCardAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.ReportCard;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ReportCardActivity extends BaseActivity {


    private ReportCardAdapter mAdapter;
    /**
     * limit is the page size and page the zero-based index of the next page; the offset sent is
     * page * limit.
     */
    int limit = 15;
    int page = 0;
    /**
     * Becomes false once a page returns fewer rows than limit, and load-more then stops sending
     * requests.
     */
    boolean hasMoreData = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.report_card_lv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        // These assignments replace the field initialisers, so every request from this screen asks
        // for 20 rows, at offsets 0, 20, 40 and so on.
        limit = 20;
        page = 0;
        hasMoreData = true;
        mAdapter = new ReportCardAdapter(this, recyclerView, new ArrayList<ReportCard>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With nothing left to load, the callback only makes the same removeItem(null)
                // call that the fetch callbacks make, and sends no request.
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
        // The first page is fetched here, after onCreate has built the adapter that the callbacks
        // write into; load-more fetches pass false, so only this one toggles the progress
        // indicator.
        fetchData(true);
    }

    /**
     * The card's pk, turned into a string, is passed as the builder's notification channel id. The
     * download task gets the card name, its hash code and pk, and the PDF mime type. The URL is
     * the card URL with the platform and the student's token added after an '&'.
     */
    public void getReportCardBy(ReportCard reportCard) {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, reportCard.getPk() + "");
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.mipmap.ic_small);
        DownloadFileAsync mTask = new DownloadFileAsync(this, reportCard.getName(), "application/pdf", mNotifyManager, mBuilder, reportCard.getName().hashCode(), reportCard.getPk(), "Report Card", true);
        mTask.execute(reportCard.getUrl() + "&__platform__=mobile" + "&__token__=" + Util.getStudent(ReportCardActivity.this).getToken());
    }

    /**
     * Requests the page at offset page * limit and hands the rows to the adapter; showProgress
     * only decides whether the progress indicator is shown and hidden around the call.
     */
    private void fetchData(final boolean showProgress) {
        AppService service = ServiceLoader.createService(AppService.class);
        Student student = Util.getStudent(ReportCardActivity.this);
        Call<ZResponse> call = service.studentReportCards("mobile", student.getToken(), page * limit, limit);
        // The page advances before the response arrives; a failed request steps it back.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<ReportCard[]>(this, true, true, ReportCard[].class) {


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
            protected void success(ReportCard[] reportCards) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(reportCards)));
                // A full page means more may follow: with limit 20, a reply of 20 rows keeps
                // paging on, while 13 or 0 stops it.
                hasMoreData = (limit == reportCards.length);

            }
        });
    }
}
