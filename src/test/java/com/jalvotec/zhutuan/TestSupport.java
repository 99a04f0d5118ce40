package com.jalvotec.zhutuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvotec.zhutuan.activity.CityListActivity;
import com.jalvotec.zhutuan.activity.LocationActivity;
import com.obvotra.glib.utils.SharedUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;

/** Test helpers: the in-process stand-in backend, a logged-in user, waiting for the main looper. */
public final class TestSupport {

    private static StandIn server;

    private TestSupport() {}

    /** The stand-in backend, started once per JVM (per Robolectric sandbox); points api.base at it. */
    public static synchronized StandIn server() {
        if (server == null) server = StandIn.start(0);
        System.setProperty("api.base", server.base());
        return server;
    }

    /** Logs that phone's user in as the app does: saves "token" and "user_id"; returns the token. */
    public static String login(Context c, String phone) {
        String token = server().tokenFor(phone);
        SharedUtils.saveData(c, "token", token);
        SharedUtils.saveData(c, "user_id", server().userByPhone(phone).get("id").getAsString());
        return token;
    }

    /** On the location screen this intent opens: picks the city through its city list, types the address, taps 确定. */
    public static LocationActivity pickPlace(Intent toLocation, String city, String address) {
        LocationActivity loc = Robolectric.buildActivity(LocationActivity.class, toLocation).setup().get();
        loc.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult toCities = shadowOf(loc).getNextStartedActivityForResult();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, toCities.intent).setup().get();
        ((EditText) cities.findViewById(R.id.et_search)).setText(city);
        ListView found = cities.findViewById(R.id.city_list_search);
        found.getAdapter().getView(0, null, found).performClick();
        shadowOf(loc).receiveResult(toCities.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        ((EditText) loc.findViewById(R.id.et_address)).setText(address);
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
}
