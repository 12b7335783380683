/*
 * Registers the device's Firebase messaging token with the app server for the stored student. On
 * the service's worker thread it returns at once when no student is stored, and it creates the
 * default FirebaseApp if none exists. It then fetches the instance id token asynchronously and
 * sends it, unless the caller turned forcing off and the token equals the one saved under
 * FCM_TOKEN.
 */
package com.renrira.ssms.pushnotificatons;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import org.json.JSONException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Student student = Util.getStudent(this);
        if (student == null) {
            return;
        }
        boolean defaultApp = false;
        // Scans every registered app for the default name, so initializeApp is only called when no
        // default app exists yet.
        for (FirebaseApp firebaseApp : FirebaseApp.getApps(this)) {
            if (firebaseApp.getName().equals("[DEFAULT]")) {
                defaultApp = true;
            }
        }

        if (!defaultApp) {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setGcmSenderId("YOUR_GCM_SENDER_ID");
            builder.setApplicationId("YOUR_FIREBASE_APPLICATION_ID");
            FirebaseApp.initializeApp(this, builder.build());
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                final String token = instanceIdResult.getToken();

                String registeredToken = PreferencesUtil.readString(RegistrationIntentService.this, "FCM_TOKEN", null);
                final boolean forceRegister = intent.getBooleanExtra("force", true);
                // A null saved token never equals the new one, so the send is skipped only when
                // force is false and the token is unchanged; force defaults to true, so an intent
                // without the extra always sends.
                if ((registeredToken == null || !forceRegister) && token.equals(registeredToken)) {
                    return;
                }
                try {
                    // A JSONException is only printed, so the token is not sent or retried from
                    // here.
                    Util.sendRegistrationToServer(RegistrationIntentService.this, token, student);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
