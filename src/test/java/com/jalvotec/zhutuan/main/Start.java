/*
 * Finds the app's launcher activity through the package manager and builds it with Robolectric
 * against the backend from TestSupport.server(). It waits for the shop list, then keeps idling for
 * three more seconds so images can arrive. It prints the address, category and shop texts. Finally
 * it measures, lays out and draws the whole window into a bitmap at the qualifier's screen size
 * and saves it as a PNG; the native graphics mode is what makes drawing produce real pixels.
 */
package com.jalvotec.zhutuan.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * The README's start, with Robolectric as the Android host: starts the backend stand-in on a free
 * port (api.base points at it), lets Robolectric create MyApp, launches the manifest's launcher
 * activity, prints what its home page shows and writes a screenshot to target/start.png.
 * Run by {@code mvn -B test -Dtest=Start} (not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StandIn s = TestSupport.server();
        System.out.println("stand-in backend at " + s.base());
        Context app = RuntimeEnvironment.getApplication();
        // Only launcher entries from this app's own package match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is used; an empty result throws here.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Made explicit, so the intent names the same class that is built below.
        launch.setClassName(app, launcher.activityInfo.name);
        System.out.println(app.getClass().getSuperclass().getName() + " started; launching " + launcher.activityInfo.name);
        // Loads the class by the manifest's name, so whichever activity is the launcher is the one
        // started.
        Activity a = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        RecyclerView shops = a.findViewById(R.id.shop_list);
        RecyclerView cates = a.findViewById(R.id.cate_list);
        // The texts are read only once the shop adapter has rows.
        TestSupport.waitUntil("the home page", () -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0);
        // Let the pictures (banners, categories, shop logos) come in from the stand-in.
        long end = System.currentTimeMillis() + 3000;
        // A wall-clock loop: each pass runs posted main-looper work and then sleeps 50 ms for
        // background loads, for about 3 s in all.
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(50);
        }
        System.out.println("address: " + ((TextView) a.findViewById(R.id.btn_address)).getText());
        System.out.println("categories: " + texts(cates, R.id.tv_classify));
        System.out.println("shops: " + texts(shops, R.id.tv_name));

        View root = a.getWindow().getDecorView();
        // With w360dp-h1400dp at xhdpi (2x), this gives 720 by 2800 pixels.
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        // Exact specs at the full display size keep the layout and the bitmap the same size, even
        // where the content is shorter.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png").getAbsoluteFile();
        // Creates the target directory if it does not exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot of the screen shown: " + out);
    }

    /**
     * Reads one text view per attached child, so it lists only the rows currently laid out, not
     * every adapter item.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
