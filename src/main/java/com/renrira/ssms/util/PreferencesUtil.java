package com.renrira.ssms.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences. Objects are stored as Gson JSON strings and read
 * back into the class the caller names.
 */
public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "ssms_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns dflt when nothing is stored under the key.
     */
    public static <T> T readObject(Class<T> classOfT, Context context, String key, T dflt) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return dflt;
        }
        return Util.convert(json, classOfT);
    }

    public static void writeObject(Context context, String key, Object value) {
        writeString(context, key, Util.json(value));
    }

    public static String readString(Context context, String key, String dflt) {
        return getPreferences(context).getString(key, dflt);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored value: profiles, selection, notification counts and caches.
     */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
