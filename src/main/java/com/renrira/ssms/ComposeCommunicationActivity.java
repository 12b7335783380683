/*
 * Lets the student send a message to the school. It fetches the communication types into a
 * spinner, checks that the subject and message are filled, and posts them with the chosen type's
 * id. The screen closes when the post succeeds. Sending depends on the types request having filled
 * the spinner; until it does, nothing is selected and the send button only shows a toast.
 * setupDrawer is overridden to show a toolbar with an up arrow and a blank title.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.CommunicationType;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ComposeCommunicationActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_communication);


        final Spinner spinner = (Spinner) findViewById(R.id.communication_type);
        final TextView subject = (TextView) findViewById(R.id.subject);
        final TextView message = (TextView) findViewById(R.id.message);


        // Both are final because the send button's click listener reuses them later.
        final AppService service = ServiceLoader.createService(AppService.class);
        final Student student = Util.getStudent(this);
        Call<ZResponse> call = service.communicationTypes("mobile", student.getToken());
        call.enqueue(new CallbackHandler<CommunicationType[]>(this, true, true, CommunicationType[].class) {
            @Override
            protected void success(final CommunicationType[] communicationTypes) {
                // getItemId is overridden to return the type's pk instead of the position. That
                // way spinner.getSelectedItemId() yields the pk: with types whose pks are 7 and 9,
                // choosing the second sends 9.
                ArrayAdapter<CommunicationType> adapter = new ArrayAdapter<CommunicationType>(ComposeCommunicationActivity.this,
                        android.R.layout.simple_spinner_item, communicationTypes) {
                    @Override
                    public long getItemId(int position) {
                        return communicationTypes[position].getPk();
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

            }

            // Both failure handlers do nothing, so the spinner stays empty and every send press
            // shows the no-connection toast.
            @Override
            protected void failure(Response<ZResponse> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });
        final View button = findViewById(R.id.send_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No selected item means the types never loaded or came back empty.
                if (spinner.getSelectedItem() == null) {
                    Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    return;
                }


                // Reset errors.
                subject.setError(null);
                message.setError(null);


                // subjectStr holds the trimmed subject and messageStr the trimmed message, so
                // whitespace-only input counts as empty.
                String subjectStr = subject.getText().toString().trim();
                String messageStr = message.getText().toString().trim();

                // The subject is checked first. If both fields are empty, only the subject gets
                // the error and the focus.
                if (TextUtils.isEmpty(subjectStr)) {
                    subject.setError(getString(R.string.error_field_required));
                    subject.requestFocus();
                    return;
                }


                if (TextUtils.isEmpty(messageStr)) {
                    message.setError(getString(R.string.error_field_required));
                    message.requestFocus();
                    return;
                }

                // The progress indicator stays up until one of the three callbacks hides it.
                showProgress(true);

                // The selected item id here is the type's pk, through the adapter's getItemId
                // override.
                Call<ZResponse> call = service.newCommunication("mobile", student.getToken(),
                        spinner.getSelectedItemId(), subjectStr, messageStr);
                call.enqueue(new CallbackHandler<JsonObject>(ComposeCommunicationActivity.this, true, true, JsonObject.class) {
                    @Override
                    protected void success(JsonObject jsonObject) {
                        showProgress(false);
                        // The screen is closed only on success. On failure the typed text stays,
                        // so the user can press send again.
                        ComposeCommunicationActivity.this.finish();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }
                });
            }
        });
    }

    @Override
    protected void setupDrawer() {
        // The toolbar is set up only when the layout contains one.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }
}
