package com.obvotra.glib.chaui.util;

import android.util.Log;

/**
 * Debug log of the chat screens.
 */
public class LogUtil {
    private static final String TAG = "chaui";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
