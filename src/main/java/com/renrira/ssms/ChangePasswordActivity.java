/*
 * Lets the signed-in student change the password. On submit the three fields are checked in order,
 * and the first problem shows a toast and stops. Only when all checks pass are the old and new
 * passwords sent with the stored token. The progress indicator is shown while the request runs and
 * cleared on every outcome, and the screen closes only when the server answers with resetpwd true.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Assigned EditText views in onCreate; read only when submit is pressed.
     */
    public TextView oldPasswordView;
    public EditText newPasswordView;
    public EditText confirmPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        oldPasswordView = (EditText) findViewById(R.id.oldPassword);
        newPasswordView = (EditText) findViewById(R.id.newPassword);
        confirmPasswordView = (EditText) findViewById(R.id.confirmPassword);

        Button submitBtn = (Button) findViewById(R.id.change_password_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input counts as empty, but the text is sent exactly as typed,
                // spaces included.
                String oldPassword = oldPasswordView.getText().toString();
                if (oldPassword.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Enter Old Password.", Toast.LENGTH_LONG).show();
                    return;
                }
                String newPassword = newPasswordView.getText().toString();
                if (newPassword.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Enter New Password.", Toast.LENGTH_LONG).show();
                    return;
                }

                String confirmPassword = confirmPasswordView.getText().toString();
                if (confirmPassword.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Enter Confirm Password.", Toast.LENGTH_LONG).show();
                } else if (!confirmPassword.equals(newPassword)) {
                    Toast.makeText(getBaseContext(), "Confirm Password Does Not Match.", Toast.LENGTH_LONG).show();
                } else {
                    Student student = Util.getStudent(getBaseContext());
                    Call<ZResponse> call = ServiceLoader.createService(AppService.class).changePassword("mobile", student.getToken(), oldPassword, newPassword, true);

                    showProgress(true);
                    call.enqueue(new CallbackHandler<JsonObject>(ChangePasswordActivity.this, true, true, JsonObject.class) {
                        @Override
                        protected void success(JsonObject result) {
                            showProgress(false);
                            // The reply must carry a boolean resetpwd; when it is false, the
                            // server's message text is shown and the screen stays open.
                            boolean resetPwd = result.get("resetpwd").getAsBoolean();
                            if (resetPwd) {
                                Toast.makeText(getBaseContext(), "Password Changed Successfully", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(getBaseContext(), result.get("message").getAsString(), Toast.LENGTH_LONG).show();
                            }
                        }

                        // Failures only clear the progress indicator here; the fields keep their
                        // text for another try.
                        @Override
                        protected void failure(Response<ZResponse> response) {
                            showProgress(false);
                        }

                        @Override
                        protected void failure(Throwable throwable) {
                            showProgress(false);
                        }
                    });
                }

            }
        });
    }
}
