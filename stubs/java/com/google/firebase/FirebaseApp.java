// Stand-in for Firebase: keeps the apps initialised in this process, with their context.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A Firebase app. initializeApp(Context, FirebaseOptions) makes the default one, named
 * "[DEFAULT]".
 */
public class FirebaseApp {

    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    /**
     * The apps of the given context's application.
     */
    public static List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        synchronized (APPS) {
            for (FirebaseApp app : APPS) {
                if (app.applicationContext == context.getApplicationContext()) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    /**
     * Each call adds another default app in this stub; Firebase throws IllegalStateException when
     * a default app already exists.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), DEFAULT_APP_NAME, options);
        synchronized (APPS) {
            APPS.add(app);
        }
        return app;
    }

    /**
     * The default app initialised last.
     */
    public static FirebaseApp getInstance() {
        synchronized (APPS) {
            for (int i = APPS.size() - 1; i >= 0; i--) {
                if (APPS.get(i).name.equals(DEFAULT_APP_NAME)) {
                    return APPS.get(i);
                }
            }
        }
        // With no default app this stub gives null; Firebase throws IllegalStateException instead.
        return null;
    }

    public String getName() {
        return name;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
