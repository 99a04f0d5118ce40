package com.jalvotec.zhutuan.aftersale;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = AfterSaleTest.App.class, qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTmpTest extends AfterSaleTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1560);
        Bitmap b = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/aftersale-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        setUp();
        com.google.gson.JsonObject o = order("4", "0", "");
        String id = o.get("id").getAsString();
        Activity d = start(com.jalvotec.zhutuan.activity.OrderDetailActivity.class, "id", id);
        com.jalvotec.zhutuan.TestSupport.waitUntil("x", () -> ((android.widget.TextView) d.findViewById(com.jalvotec.zhutuan.R.id.tv_state)).getText().length() > 0);
        shot(d, "detail");
        Activity r = start(com.jalvotec.zhutuan.activity.RefundActivity.class, "id", id);
        com.jalvotec.zhutuan.TestSupport.waitUntil("x", () -> ((android.widget.TextView) r.findViewById(com.jalvotec.zhutuan.R.id.tv_order_no)).getText().length() > 0);
        shot(r, "refund");
        Activity p = start(com.jalvotec.zhutuan.activity.ClaimActivity.class, "id", id);
        com.jalvotec.zhutuan.TestSupport.waitUntil("x", () -> ((android.widget.TextView) p.findViewById(com.jalvotec.zhutuan.R.id.tv_order_no)).getText().length() > 0);
        shot(p, "claim");
    }
}
