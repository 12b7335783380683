/*
 * Decides where the app opens after a short splash. The base URL is stored first. On API 16 and
 * up, three permissions are checked, and if any is missing the splash waits for the permission
 * result. After a 1200 ms delay, a device with no stored student fetches the support contacts and
 * opens the login screen with them. A device with a stored student refreshes the profile and opens
 * the main screen, or opens it on saved data if the refresh fails. On both paths,
 * validateAppVersion can hold the next screen back behind an update dialog that receives the
 * prepared intent.
 */
package com.renrira.ssms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.SupportContacts;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DialogAppVersionWarningUtils;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_indicator);
        if (progressBar != null) {
            // The tint is applied only when the layout has this view, and only to its
            // indeterminate drawable.
            progressBar.getIndeterminateDrawable().setColorFilter(Util.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        }
        // Stored before any request in this activity is built, since every service call here comes
        // later, from executeSplash.
        Util.setBaseUrl(getResources().getString(R.string.base_url));
        // Below Jelly Bean the permissions are not checked and the splash runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE);
                // Returning here leaves the splash to onRequestPermissionsResult, which calls
                // executeSplash only if all three permissions are granted.
                return;
            }
        }
        executeSplash();
    }

    private void executeSplash() {
        // The Handler is created on the main thread, from onCreate or the permission callback, so
        // the delayed runnable also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /*
                 * Showing splash screen with a timer.
                 */
                Student student = Util.getStudent(SplashScreenActivity.this);
                final AppService service = ServiceLoader.createService(AppService.class);
                // No stored student leads to the login screen. The support contacts only add an
                // extra to it, and either failure path opens login without them.
                if (student == null) {
                    showProgress(true);
                    Call<ZResponse> call = service.fetchSupportContacts("mobile");
                    call.enqueue(new CallbackHandler<SupportContacts>(SplashScreenActivity.this, true, true, SupportContacts.class) {

                        @Override
                        protected void failure(Throwable t) {
                            showProgress(false);
                            Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        protected void failure(Response<ZResponse> response) {
                            showProgress(false);
                            Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        protected void success(SupportContacts support_contacts) {
                            showProgress(false);
                            Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            i.putExtra("support_contacts", support_contacts);
                            // Login starts only if the version check passes; otherwise the dialog
                            // holds the intent, which already carries the contacts.
                            if (validateAppVersion(support_contacts.getLatest_app_version(), support_contacts.getMin_required_version(), i)) {
                                startActivity(i);
                                finish();
                            }
                        }
                    });
                } else {
                    showProgress(true);
                    Call<ZResponse> call = service.profile("mobile", student.getToken());
                    call.enqueue(new CallbackHandler<JsonObject>(SplashScreenActivity.this, true, true, JsonObject.class) {

                        @Override
                        protected void failure(Throwable t) {
                            showProgress(false);
                            // With a stored student, a failed profile refresh still opens the main
                            // screen on the data saved earlier, after a toast saying so, and then
                            // updates the device info.
                            Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            openMainActivity();
                            Util.updateDeviceInfo(SplashScreenActivity.this, false);
                        }

                        @Override
                        protected void failure(Response<ZResponse> response) {
                            showProgress(false);
                            Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
                            openMainActivity();
                            Util.updateDeviceInfo(SplashScreenActivity.this, false);
                        }

                        @Override
                        protected void success(JsonObject profile) {
                            showProgress(false);
                            // The fresh profile is saved and then read back, so the support
                            // contacts come from the stored copy.
                            Util.updateStudentProfile(getBaseContext(), profile, false);
                            Student student = Util.getStudent(getBaseContext());
                            SupportContacts support_contacts = student.getSchool().getSupport_contacts();
                            Util.updateDeviceInfo(SplashScreenActivity.this, false);
                            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                            // A school with no support contacts skips the version check and goes
                            // straight to the main screen.
                            if (support_contacts == null || validateAppVersion(support_contacts.getLatest_app_version(), support_contacts.getMin_required_version(), i)) {
                                startActivity(i);
                                finish();
                            }
                        }
                    });
                }
            }
        }, 1200);
    }

    /**
     * Returns false after showing the dialog when the latest version is above 3. A value of 0
     * counts as no version given. The force flag needs a minimum above this build (3) and no
     * higher than latest. For example, latest 5 with minimum 4 is forced, and latest 5 with
     * minimum 3 or 0 is not.
     */
    private boolean validateAppVersion(int app_version, int min_required_version, Intent i) {

        // a newer version than this build is available
        if (!(app_version == 0 || app_version <= BuildConfig.VERSION_CODE)) {
            // The minimum must be above this build and no higher than the latest to force: latest
            // 5 with minimum 6 is not forced.
            boolean isForceUpdate = (min_required_version > BuildConfig.VERSION_CODE && min_required_version <= app_version);
            new DialogAppVersionWarningUtils(SplashScreenActivity.this, isForceUpdate, i).showDialog();
            return false;
        }
        return true;
    }

    /**
     * Both profile failure paths use this; finishing removes the splash so Back does not return to
     * it.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request code sent from onCreate is handled here; any other code is ignored.
        if (requestCode == Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE) {
            // Each of the three results, in the order requested, must be granted; otherwise a
            // toast shows, the activity closes and the splash does not run.
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Please give proper permissions to access application.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            executeSplash();
        }
    }

    private void showProgress(boolean check) {
        // Looks up R.id.progressBar on each call, a different view from progress_indicator, which
        // was tinted in onCreate.
        findViewById(R.id.progressBar).setVisibility((check ? View.VISIBLE : View.GONE));
    }
}
