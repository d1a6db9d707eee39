/*
 * Wraps the app-wide default preferences in typed load and save pairs for ints and booleans; a
 * load returns defValue when the key was never saved.
 */
package com.welronor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default preferences; a saved value outlives the screen and the app.
 */
public class sharedPreference {
    private static final String LOG_TAG = "sharedPreference";
    private static SharedPreferences get(Context context) {
        // Using the application context reaches the same store whichever activity or view context
        // the caller passes.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int load(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static boolean load(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * apply() returns at once and writes in the background, while a load right after already sees
     * the new value.
     */
    public static void save(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
