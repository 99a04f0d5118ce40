package com.jalvotec.zhutuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.jalvotec.zhutuan.activity.CityListActivity;
import com.jalvotec.zhutuan.activity.LocationActivity;
import com.obvotra.glib.utils.SharedUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Test helpers: the in-process stand-in backend, a logged-in user, waiting for the main looper, screens and their views. */
public final class TestSupport {

    private static StandIn server;

    private TestSupport() {}

    /** The stand-in backend, started once per JVM (per Robolectric sandbox); points api.base at it. */
    public static synchronized StandIn server() {
        if (server == null) server = StandIn.start(0);
        System.setProperty("api.base", server.base());
        return server;
    }

    /** Points api.base at a closed port, so the requests sent from now on fail as with no network; server() points it back. */
    public static void cutOff() {
        System.setProperty("api.base", "http://127.0.0.1:1");
        ShadowToast.reset();
    }

    /** Logs that phone's user in as the app does: saves "token" and "user_id"; returns the token. */
    public static String login(Context c, String phone) {
        String token = server().tokenFor(phone);
        SharedUtils.saveData(c, "token", token);
        SharedUtils.saveData(c, "user_id", server().userByPhone(phone).get("id").getAsString());
        return token;
    }

    /** Waits for the city names that MainActivity saves at start ("citys"), which the city list reads. */
    public static void waitCities() {
        waitUntil("city names", () -> !SharedUtils.getData(RuntimeEnvironment.getApplication(), "citys").isEmpty());
    }

    /** On the location screen this intent opens: picks the city through its city list, types the address, taps 确定. */
    public static LocationActivity pickPlace(Intent toLocation, String city, String address) {
        waitCities();
        LocationActivity loc = start(LocationActivity.class, toLocation);
        loc.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult toCities = shadowOf(loc).getNextStartedActivityForResult();
        CityListActivity cities = start(CityListActivity.class, toCities.intent);
        type(cities, R.id.et_search, city);
        ListView found = cities.findViewById(R.id.city_list_search);
        found.getAdapter().getView(0, null, found).performClick();
        shadowOf(loc).receiveResult(toCities.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        type(loc, R.id.et_address, address);
        loc.findViewById(R.id.btn_ok).performClick();
        return loc;
    }

    /** Runs the main looper and waits until cond holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            boolean met; // under the stand-in's lock, so a look into its tables never meets a request half done
            synchronized (server == null ? TestSupport.class : server) { met = cond.getAsBoolean(); }
            if (met) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started with these extras (name, value, …), set up. */
    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(screen, i);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, started for real. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return start(screen, i);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Taps the view with that id under v (it must take the tap) and runs what it posted. */
    public static void click(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Pulls a pull list (R.id.ptrl_list) up at its last row, as a user loads more, and runs what that posts. */
    public static void pullUp(View pullList) {
        RecyclerView list = pullList.findViewById(R.id.recycle_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = pullList.getWidth() / 2f, h = pullList.getHeight();
        long t = SystemClock.uptimeMillis();
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
        for (int i = 1; i <= 4; i++) pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, h * (0.9f - 0.2f * i), 0));
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
        idle();
    }

    /** Hands a chat screen a picked image whose file is gone by the upload, as the picker returns it. */
    public static void pickGoneImage(Activity chat) {
        LocalMedia media = new LocalMedia();
        String gone = new File(chat.getCacheDir(), "gone.png").getPath();
        media.setPath(gone);
        media.setCompressPath(gone);
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(chat).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** A load-more that fails as with no network, then the next load-more with the stand-in back. */
    public static void loadMoreFailingOnce(View pullList) {
        cutOff();
        pullUp(pullList);
        server();
        waitToast("网络请求失败");
        pullUp(pullList);
    }

    public static void waitToast(String want) {
        waitUntil("toast " + want, () -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void waitText(Activity a, int id, String want) {
        waitUntil(want, () -> want.equals(text(a, id)));
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** The view under v that shows exactly this text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Lays a list out at full height so every row has a view. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The texts of each row of a list (all its TextViews, joined). */
    public static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "" : rowText(h.itemView));
        }
        return out;
    }

    public static String rowText(View v) {
        if (v instanceof RecyclerView) return rows((RecyclerView) v).toString();
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rowText(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first row of a list that shows this text, once one does. */
    public static View row(RecyclerView list, String text) {
        waitUntil("row " + text, () -> rows(list).stream().anyMatch(r -> r.contains(text)));
        List<String> r = rows(list);
        for (int i = 0; ; i++) if (r.get(i).contains(text)) return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Row pos of a list, once it is shown. */
    public static View row(RecyclerView list, int pos) {
        waitUntil("row " + pos, () -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The data rows of a list (BRVAH counts its empty view as a row); -1 while it has no adapter. */
    public static int count(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        return a == null ? -1 : a instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) a).getData().size() : a.getItemCount();
    }
}
