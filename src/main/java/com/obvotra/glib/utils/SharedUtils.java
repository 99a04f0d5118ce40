/*
 * Every call opens the same private file through the application context, so any context works.
 * Writes use apply, which saves to disk in the background.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage of the app in one SharedPreferences file. A missing key reads as "".
 */
public class SharedUtils {

    private static final String NAME = "glib_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getData(Context context, String key) {
        String value = sp(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static void removeAllData(Context context) {
        // Clears every key in this file, not only those written through saveData.
        sp(context).edit().clear().apply();
    }
}
