/*
 * Adds another student account to the app by signing in with a username and password. The form is
 * checked locally first. Then the username is tested against accounts already signed in. Only then
 * is the login request sent. Its result is handled in a custom response method that picks the
 * success or failure path and shows a toast. On success the returned profile and device info are
 * stored, a new-account flag is set and the screen closes. A single lazily created progress dialog
 * spans the request.
 */
package com.renrira.ssms;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A login screen that offers login via username/password.
 */
public class AddAccountActivity extends BaseActivity {

    // UI references.
    private EditText mUsernameView;
    private EditText mPasswordView;
    /**
     * Created once on first use and reused for every later request on this screen.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        // Set up the login form.
        mUsernameView = (EditText) findViewById(R.id.username);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Pressing the login action or a hardware enter in the password field submits the
                // form; returning true marks the event as handled.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing username, invalid password), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String username = mUsernameView.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces are never sent to the server.
        String password = mPasswordView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError(getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else if(!Util.ensureIfAlreadyLogin(this, username)) {
            showProgress("Logging In");
            AppService apiService = ServiceLoader.createService(AppService.class);
            Call<ZResponse> call = apiService.login("mobile", username, password, true, null);
            call.enqueue(new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {

                // Replaces the handler's own response dispatch without calling it: HTTP success
                // with a SUCCESS status goes to success, and every other outcome shows a toast and
                // goes to failure. An authentication failure gets a fixed message, other error
                // statuses the server's message, and non-2xx replies the HTTP code.
                @Override
                public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
                    if (response.isSuccessful()) {
                        ZResponse zResponse = response.body();
                        if (zResponse.getStatus() == SUCCESS) {
                            success(zResponse.getData().getAsJsonObject());
                        } else {
                            // This branch exists only to swap the server's message for a fixed one
                            // on bad credentials.
                            if (zResponse.getCode() == AUTHENTICATION_FAILED_EXCEPTION) {
                                Toast.makeText(AddAccountActivity.this, "Invalid Username/Password", Toast.LENGTH_SHORT).show();
                                failure(response);
                            } else {
                                Toast.makeText(AddAccountActivity.this, zResponse.getMessage(), Toast.LENGTH_LONG).show();
                                failure(response);
                            }
                        }
                    } else {
                        Toast.makeText(AddAccountActivity.this, "ErrorCode:" + response.code(), Toast.LENGTH_LONG).show();
                        failure(response);
                    }
                }

                @Override
                protected void failure(Throwable throwable) {
                    hideProgress();
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    hideProgress();
                }

                @Override
                protected void success(JsonObject data) {
                    // The profile, the device info and the new-account flag are all updated before
                    // the screen closes.
                    hideProgress();
                    Util.updateStudentProfile(getBaseContext(), data, false);
                    Util.updateDeviceInfo(AddAccountActivity.this, true);
                    AppInfo.setNewAccountAdded(true);
                    AddAccountActivity.this.onBackPressed();
                    AddAccountActivity.this.finish();
                }
            });
        }else {
            Toast.makeText(this, "Student with id:"+username+" already logged in.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismissed, so no window outlives the screen; showProgress can show the same instance again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showProgress(String message) {
        // The spinner style is set only once, when the dialog is first created; later calls only
        // change the message.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        dialog.setMessage(message);

        dialog.show();
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
