// Stand-in for DialogUI (com.dou361.dialogui): loading, custom and sheet dialogs and toasts.
package com.dou361.dialogui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;

import java.util.List;

/** Builds plain android Dialogs and Toasts. init is optional: toasts fall back to the running Application. */
public class DialogUIUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context appContext() {
        if (appContext == null) {
            try {
                appContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static Dialog newDialog(Context context, View content, int gravity, boolean cancelable, boolean outsideTouchable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && outsideTouchable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    /** A dialog with a spinner and msg, stacked vertically or side by side, on a white or dark panel. */
    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
                                        boolean outsideTouchable, boolean isWhiteBg) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(isWhiteBg ? Color.WHITE : 0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        panel.setBackground(bg);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? 0xFF333333 : Color.WHITE);
        text.setPadding(pad / 2, pad / 2, pad / 2, 0);
        panel.addView(text);
        Dialog dialog = newDialog(context, panel, Gravity.CENTER, cancelable, outsideTouchable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return new BuildBean(dialog);
    }

    /** A dialog holding the caller's view, placed by gravity (a bottom dialog spans the width). */
    public static BuildBean showCustomAlert(Context context, View contentView, int gravity) {
        return new BuildBean(newDialog(context, contentView, gravity, true, true));
    }

    /** A list of items with a bottom button that closes it; tapping an item closes it and tells the listener. */
    public static BuildBean showSheet(Context context, List<TieBean> items, CharSequence bottomTxt, int gravity,
                                      boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        final Dialog dialog = newDialog(context, list, gravity, cancelable, outsideTouchable);
        int pad = dp(context, 14);
        for (int i = 0; i <= items.size(); i++) {
            final boolean bottom = i == items.size();
            final CharSequence title = bottom ? bottomTxt : items.get(i).getTitle();
            if (bottom && (title == null || title.length() == 0)) {
                break;
            }
            TextView row = new TextView(context);
            row.setText(title);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(bottom ? 0xFF999999 : 0xFF333333);
            row.setPadding(pad, pad, pad, pad);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!bottom && listener != null) {
                        listener.onItemClick(title, position);
                    }
                }
            });
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(bottom ? 0xFFF5F5F5 : 0xFFEEEEEE);
                list.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, bottom ? dp(context, 6) : 1);
            }
            list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new BuildBean(dialog);
    }

    public static void showToast(final CharSequence msg) {
        final Context context = appContext();
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Closes each dialog that is showing. */
    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // its window is already gone with its activity
                }
            }
        }
    }
}
