/*
 * Runs the login screen: it checks the typed username and password, sends them with a device id
 * through a Retrofit service, and on a success status stores the returned student profile and
 * device info, opens MainActivity and closes itself. Each time it is created it clears the app
 * preferences and, when a SupportContacts extra is passed, shows only the contact links whose
 * values are non-empty. The activity also acts as its own IProgressIndicator. showProgress and
 * hideProgress share one ProgressDialog, and the forgot-password dialog is created lazily with
 * this activity as both its context and its progress indicator.
 */
package com.renrira.ssms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.SupportContacts;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DialogAskMobileNo;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements IProgressIndicator {
    // UI references.
    private EditText mUsernameView;
    private EditText mPasswordView;
    private ProgressDialog dialog;
    private DialogAskMobileNo dialogAskMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        mUsernameView = (EditText) findViewById(R.id.username);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Login runs when the keyboard sends the layout's login action id, or IME_NULL,
                // which arrives when a hardware Enter key is pressed. Returning true consumes the
                // event; any other action returns false, so the default handling applies.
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

        //Apply Font
        Typeface neonFont = Typeface.createFromAsset(getAssets(), "fonts/Neon.ttf");
        TextView poweredByView = (TextView) findViewById(R.id.powered_by_value);
        poweredByView.setTypeface(neonFont);

        //This method will clear all app preferences
        PreferencesUtil.clear(this);
        View forgotPasswordView = findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialogAskMobileNo().showDialog();
            }
        });

        Intent intent = getIntent();
        // If no contacts extra is passed, none of the four contact views is touched, and they keep
        // the visibility set in the layout.
        final SupportContacts supportContacts = intent.getParcelableExtra("support_contacts");
        if (supportContacts != null) {
            View callView = findViewById(R.id.call);
            View websiteView = findViewById(R.id.website);
            View facebookView = findViewById(R.id.facebook);
            View emailView = findViewById(R.id.email);
            // Every channel follows the same rule: it is shown and wired only when its value is
            // non-null and non-empty, and otherwise it is set to GONE. An empty string is
            // therefore treated the same as a missing value.
            if (supportContacts.getEmail() != null && supportContacts.getEmail().length() > 0) {
                emailView.setVisibility(View.VISIBLE);
                emailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = "mailto:" + supportContacts.getEmail() + "?subject=Enquiry";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                });
            } else {
                emailView.setVisibility(View.GONE);
            }

            if (supportContacts.getMobile() != null && supportContacts.getMobile().length() > 0) {
                callView.setVisibility(View.VISIBLE);
                callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in and never
                        // places the call, so the call permission is not needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportContacts.getMobile()));
                        startActivity(intent);
                    }
                });
            } else {
                callView.setVisibility(View.GONE);
            }
            if (supportContacts.getWebsite() != null && supportContacts.getWebsite().length() > 0) {
                websiteView.setVisibility(View.VISIBLE);
                websiteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored website string is parsed as it is, with no scheme added.
                        Uri link = Uri.parse(supportContacts.getWebsite());
                        Intent intent = new Intent(Intent.ACTION_VIEW, link);
                        startActivity(intent);
                    }
                });
            } else {
                websiteView.setVisibility(View.GONE);
            }
            if (supportContacts.getFacebook() != null && supportContacts.getFacebook().length() > 0) {
                facebookView.setVisibility(View.VISIBLE);
                facebookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri link = Uri.parse(supportContacts.getFacebook());
                        Intent intent = new Intent(Intent.ACTION_VIEW, link);
                        startActivity(intent);
                    }
                });
            } else {
                facebookView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The dialog is built on first use and the same instance is reused for every later tap on
     * forgot password.
     */
    private DialogAskMobileNo getDialogAskMobileNo() {
        if (dialogAskMobileNo == null) {
            dialogAskMobileNo = new DialogAskMobileNo(this, this);
        }
        return dialogAskMobileNo;
    }

    /**
     * Validates the fields and starts an asynchronous login call. Every response path hides the
     * progress dialog, and only a success status leaves this screen.
     */
    private void attemptLogin() {
        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);
        // Store values at the time of the login attempt.
        String username = mUsernameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();

        boolean cancel = false;
        // When both checks fail, the username check runs last and overwrites focusView, so focus
        // goes to the username field.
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
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the login request
            showProgress("Logging In");
            AppService loginService = ServiceLoader.createService(AppService.class);
            // The username and password are sent trimmed, together with the device id that Util
            // derives from this activity.
            Call<ZResponse> call = loginService.login("mobile", username, password,false, Util.getDeviceId(LoginActivity.this));
            call.enqueue(new Callback<ZResponse>() {
                @Override
                public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
                    // Only HTTP 2xx responses reach the body; the application status inside
                    // ZResponse then decides between success and an error message.
                    if (response.isSuccessful()) {
                        hideProgress();
                        ZResponse zResponse = response.body();
                        if (zResponse.getStatus() == CallbackHandler.SUCCESS) {
                            // Keeps Logged Student
                            JsonObject studentObject = zResponse.getData().getAsJsonObject();
                            Util.updateStudentProfile(getBaseContext(), studentObject, true);
                            //Updates device info
                            Util.updateDeviceInfo(LoginActivity.this, true);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so pressing
                            // Back on the main screen does not return here.
                            finish();
                        } else {
                            // An authentication-failure code gets a fixed message; any other
                            // failing status shows the server's own message text.
                            if (zResponse.getCode() == CallbackHandler.AUTHENTICATION_FAILED_EXCEPTION) {
                                Toast.makeText(LoginActivity.this, "Invalid Username/Password", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoginActivity.this, zResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        hideProgress();
                        // A non-2xx reply shows its HTTP code; a 500 reply, for example, shows
                        // ErrorCode:500.
                        Toast.makeText(LoginActivity.this, "ErrorCode:" + response.code(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ZResponse> call, Throwable t) {
                    // Every Throwable that reaches onFailure is reported as no internet
                    // connection, whatever its actual cause.
                    Toast.makeText(LoginActivity.this, "ErrorCode:No Internet Connection", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });

        }
    }


    @Override
    public void callback(boolean cancelled) {

    }

    @Override
    public void hideProgress() {
        // Does nothing if the dialog was never created or is already closed. Dismissed, so no window
        // outlives the screen; showProgress can show the same instance again.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void showProgress(String message) {

        // The dialog is built once and kept. Because it is not cancelable, Back cannot close it
        // while the request is running, and only hideProgress closes it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
        }
        // The message is set on every call, so the same dialog can show different texts.
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Any non-empty string is accepted, so the only condition checked is length greater than zero.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }


}
