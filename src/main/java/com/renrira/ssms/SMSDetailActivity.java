/*
 * Shows one SMS message whose pk arrives in the launching intent under "sms_pk". onPostCreate
 * fetches that message and fills the date, sender and body views, and the body's text size is
 * picked from the body itself.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class SMSDetailActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_detail);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing extra falls back to pk 0, and that value is still sent to the service.
        Long smsPk = getIntent().getLongExtra("sms_pk", 0);
        final TextView date_tv = (TextView) findViewById(R.id.date);
        final TextView sender_tv = (TextView) findViewById(R.id.sender);
        final TextView message_tv = (TextView) findViewById(R.id.message);
        showProgress(true);
        Student student = Util.getStudent(SMSDetailActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.smsDetail("mobile", student.getToken(), smsPk);
        // The progress indicator is hidden on each of the three outcomes. On a failure the three
        // views keep whatever text the layout gives them.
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
            protected void success(SmsInbox sms) {
                showProgress(false);
                date_tv.setText(sms.getDate());
                sender_tv.setText(sms.getName());
                String body = sms.getBody();
                message_tv.setText(body);
                message_tv.setTextSize(Util.getFontSizeAsPerContent(body));
            }
        });

    }
}
