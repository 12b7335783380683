/*
 * Shows one news item in two ways. When the intent carries a Parcelable "news" extra, its date,
 * subject, HTML description and attachment image fill the views directly. Otherwise the item is
 * fetched by "news_pk" through smsDetail, the user's News notification count is decreased, and the
 * SmsInbox reply fills the same text views.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.News;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class NewsDetailActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final TextView date = (TextView) findViewById(R.id.date);
        final TextView subject = (TextView) findViewById(R.id.subject);
        final TextView description = (TextView) findViewById(R.id.description);
        final ImageView imageView = (ImageView) findViewById(R.id.image);

        if (getIntent().hasExtra("news")) {
            News news = getIntent().getParcelableExtra("news");
            // A null date shows as empty text; otherwise it is converted and reformatted as "dd
            // MMM yyyy".
            date.setText(news.getDate() != null ? Util.formatDate(Util.convertToDate(news.getDate()), "dd MMM yyyy") : "");
            subject.setText(news.getSubject());
            // The description is rendered from HTML markup; null gives empty text.
            description.setText(news.getDescription() != null ? Html.fromHtml(news.getDescription()) : "");

            Glide.with(this)
                    .load(news.getAttachment())
                    .placeholder(R.drawable.no_thumbnail)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            Student student = Util.getStudent(this);
            Util.decreaseNotificationCount(this, "News", String.valueOf(student.getUser_pk()));
            // Reads the pk with 0 as the default when the extra is absent.
            Long newsPk = getIntent().getLongExtra("news_pk", 0);

            showProgress(true);
            AppService service = ServiceLoader.createService(AppService.class);
            Call<ZResponse> call = service.smsDetail("mobile", student.getToken(), newsPk);
            call.enqueue(new CallbackHandler<SmsInbox>(this, true, true, SmsInbox.class) {
                @Override
                protected void failure(Throwable t) {
                    showProgress(false);
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    showProgress(false);
                }

                @Override
                protected void success(SmsInbox inbox) {
                    showProgress(false);
                    // In this path the date string is shown as received, without reformatting, and
                    // the body as plain text rather than HTML.
                    date.setText(inbox.getDate());
                    subject.setText(inbox.getName());
                    description.setText(inbox.getBody());
                }
            });
        }
    }
}
