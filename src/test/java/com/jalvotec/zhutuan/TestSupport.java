package com.jalvotec.zhutuan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvotra.glib.utils.SharedUtils;

import java.util.function.BooleanSupplier;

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
