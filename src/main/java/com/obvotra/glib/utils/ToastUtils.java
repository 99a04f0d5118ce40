/*
 * Keeps the last toast so a new message cancels the one still showing instead of queuing behind
 * it. Using the application context keeps the toast from holding an activity.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
