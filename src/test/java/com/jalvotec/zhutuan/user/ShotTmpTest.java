package com.jalvotec.zhutuan.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalvotec.zhutuan.TestSupport;
import com.jalvotec.zhutuan.activity.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest {
    void shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { TestSupport.idle(); Thread.sleep(50); }
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/u/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        TestSupport.server();
        android.content.Context app = RuntimeEnvironment.getApplication();
        TestSupport.login(app, "13666660001");
        TestSupport.server().command("bonus 13666660001 25");
        shot(UserInfoActivity.class, new Intent(app, UserInfoActivity.class), "userinfo");
        shot(BuyVipActivity.class, new Intent(app, BuyVipActivity.class), "buyvip");
        shot(OpenVipActivity.class, new Intent(app, OpenVipActivity.class), "openvip");
        shot(MyVipActivity.class, new Intent(app, MyVipActivity.class).putExtra("type", "jlj"), "myvip");
        shot(SwhzActivity.class, new Intent(app, SwhzActivity.class), "swhz");
        shot(AddCardActivity.class, new Intent(app, AddCardActivity.class), "addcard");
        shot(VipManagerActivity.class, new Intent(app, VipManagerActivity.class), "vipmanager");
    }
}
