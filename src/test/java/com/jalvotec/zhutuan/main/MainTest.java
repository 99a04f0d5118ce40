/*
 * Drives the real activities against the backend from TestSupport.server(). It covers the home
 * page's data, picking an address, login and logout, tab switching, red packets, the daily coupon
 * dialog, the saved city list, the order chat over the main screen's socket and the back-key exit.
 * Tests reach screens through clicks and follow the intents those clicks start, using TestSupport
 * helpers to wait, type and read list rows. They then check both the views and the backend's
 * tables and socket connections. setUp and tearDown reset static MyApp fields around every test.
 */
package com.jalvotec.zhutuan.main;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.TestSupport;
import com.jalvotec.zhutuan.activity.ChatsActivity;
import com.jalvotec.zhutuan.activity.CityListActivity;
import com.jalvotec.zhutuan.activity.CouponActivity;
import com.jalvotec.zhutuan.activity.LocationActivity;
import com.jalvotec.zhutuan.activity.LoginActivity;
import com.jalvotec.zhutuan.activity.MainActivity;
import com.jalvotec.zhutuan.activity.MyRedActivity;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.adapter.ChatAdapter;
import com.jalvotec.zhutuan.constant.MyApp;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.utils.SharedUtils;
import com.youth.banner.Banner;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The main screen, its home and profile tabs, login, the coupon centre and the order chat socket. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Static, so the phone numbers built from it never repeat within one run of the class.
     */
    static int users;
    StandIn s;
    Context app;

    @Before
    public void setUp() {
        s = server();
        app = RuntimeEnvironment.getApplication();
        // Process-wide state of the app that a new process would start without.
        MyApp.chat_token = "";
        MyApp.appLocations = null;
    }

    @After
    public void tearDown() {
        MyApp.appLocations = null; // a fix passed in here stays out of the next tests
    }

    /**
     * Builds "1360000" plus the counter in four digits, so the first call gives 13600000001, and
     * logs that phone in through TestSupport.
     */
    private String login() {
        String phone = "1360000" + String.format("%04d", ++users);
        TestSupport.login(app, phone);
        return phone;
    }

    /** The home page once the stand-in's shops are on it. */
    private static MainActivity home() {
        MainActivity a = start(MainActivity.class);
        RecyclerView shops = a.findViewById(R.id.shop_list);
        // The adapter is set, and filled, only once the shop data has arrived, so both checks are
        // needed.
        waitUntil("shops", () -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0);
        return a;
    }

    private static Fragment tab(MainActivity a, String tag) {
        // Returns null when that tab has not been shown yet; theFourTabsSwitch allows for this.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Logs out from the profile tab, as a user does. */
    private static void logOut(MainActivity a) {
        a.findViewById(R.id.btn_user).performClick();
        // Lets the fragment transaction from the tab click run before the tab's view is read.
        idle();
        View profile = tab(a, "user").getView();
        // Waits until the exit button is visible before clicking it.
        waitUntil("profile", () -> profile.findViewById(R.id.btn_exit).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.btn_exit).performClick();
    }

    /** Logs that phone in on the login screen, with the SMS code the stand-in made. */
    private void logIn(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        // The code is read from the backend's record for this phone, so the wait covers the
        // request's round trip.
        waitUntil("code", () -> s.lastCode(phone) != null);
        type(login, R.id.et_code, s.lastCode(phone));
        // The agreement box must be ticked before login; otherwise the screen only shows a toast,
        // as profileTabAsksForLoginThenShowsTheProfile checks.
        login.findViewById(R.id.cb_xieyi).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // A successful login shows up as the login screen finishing.
        waitUntil("login closes", login::isFinishing);
    }

    @Test
    public void homePageShowsTheStandInsBannersCategoriesAndShops() {
        MainActivity a = home();
        // banner holds 3 pictures and banner1 holds 1, as served by the backend.
        assertEquals(3, ((Banner) a.findViewById(R.id.banner)).getRealCount());
        assertEquals(1, ((Banner) a.findViewById(R.id.banner1)).getRealCount());
        List<String> cates = rows(a.findViewById(R.id.cate_list));
        assertEquals(10, cates.size());
        // The expected category texts each end in a space.
        assertEquals("美食 ", cates.get(0));
        assertEquals("领券中心 ", cates.get(8));
        assertEquals("全部分类 ", cates.get(9));
        assertEquals("满减专区", text(a, R.id.tv_title_11));
        assertEquals("免配送费", text(a, R.id.tv_title_22));
        assertEquals(View.GONE, a.findViewById(R.id.platform_9).getVisibility());
        List<String> shops = rows(a.findViewById(R.id.shop_list));
        assertEquals(3, shops.size());
        assertTrue(shops.get(0), shops.get(0).contains("煮团小厨"));
        // "100.00" loses only its ".00": 满100减20, not 满减20.
        assertTrue(shops.get(0), shops.get(0).contains("满30减5") && shops.get(0).contains("满100减20"));
        // With MyApp.appLocations cleared in setUp there is no location, so the address button
        // shows 定位失败.
        assertEquals("定位失败", text(a, R.id.btn_address));

        // A store row opens that store.
        row(a.findViewById(R.id.shop_list), 0).performClick();
        // The row click only records the started intent; the test reads it and checks its target
        // and extra.
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("id"));
    }

    @Test
    public void withNoFixTheAddressIsPickedOnTheLocationScreen() {
        // A controller, unlike start(), lets the test pause and resume the screen around the
        // picker.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        RecyclerView shops = a.findViewById(R.id.shop_list);
        RecyclerView cates = a.findViewById(R.id.cate_list);
        waitUntil("home page", () -> cates.getAdapter() != null); // the home page takes taps once its data has come
        // district, address, its centre's lng and lat, then the first shop's distance from there
        for (String[] p : new String[][]{{"上城区", "人民路88号", "120.171", "30.25", "1.2km"}, {"海曙区", "中山西路1号", "121.551", "29.86", "140.1km"}}) {
            a.findViewById(R.id.btn_address).performClick();
            // The tap starts LocationActivity, and pickPlace runs it from that intent.
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
            // Paused while the picker runs and resumed after its result, the lifecycle order
            // Android gives the caller.
            screen.pause();
            LocationActivity loc = pickPlace(pick, p[0], p[1]);
            // Hands the picker's result intent to MainActivity as the answer to its request.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(loc).getResultIntent());
            screen.resume();
            assertEquals(p[1], text(a, R.id.btn_address));
            assertEquals(p[1], SharedUtils.getData(app, "addressDetail"));
            assertEquals(p[2], SharedUtils.getData(app, "lng"));
            assertEquals(p[3], SharedUtils.getData(app, "lat"));
            // The new coordinates lead to a fresh shop list; the loop waits until the expected
            // distance, such as 1.2km for the first place, appears in a row.
            waitUntil("distances from " + p[0], () -> rows(shops).toString().contains(p[4]));
        }
    }

    @Test
    public void profileTabAsksForLoginThenShowsTheProfile() {
        MainActivity a = home();
        a.findViewById(R.id.btn_user).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the home tab checked.
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_main)).isChecked());
        LoginActivity login = next(a, LoginActivity.class);

        // The "1390000" prefix keeps these phones apart from login()'s "1360000" ones while
        // sharing the counter.
        String phone = "1390000" + String.format("%04d", ++users);
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        waitToast("获取验证码成功");
        String code = s.lastCode(phone);
        // Picks whichever of "000000" and "111111" differs from the real code, so this attempt is
        // always wrong.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        // With the agreement box unticked, the screen refuses with a toast.
        assertEquals("请勾选用户隐私协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.cb_xieyi).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitToast("验证码错误");
        // The wrong code leaves the app logged out.
        assertFalse(MyApp.isLogin(app));

        type(login, R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login closes", login::isFinishing);
        JsonObject user = s.userByPhone(phone);
        // The saved user_id must be the id the backend gave this phone.
        assertEquals(user.get("id").getAsString(), SharedUtils.getData(app, "user_id"));

        a.findViewById(R.id.btn_user).performClick();
        idle();
        View profile = tab(a, "user").getView();
        // The profile counts as loaded when its nickname matches the backend's user.
        waitUntil("profile", () -> text(profile, R.id.tv_nickname).equals(user.get("nickname").getAsString()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_exit).getVisibility());
        assertEquals("开通领 4 张会员红包", text(profile, R.id.btn_vip_time));
        profile.findViewById(R.id.user_btn_1).performClick();
        // The first profile button opens MyRedActivity.
        assertEquals(MyRedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Logout clears the login and opens the login screen again.
        profile.findViewById(R.id.btn_exit).performClick();
        assertFalse(MyApp.isLogin(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFourTabsSwitch() {
        login();
        MainActivity a = home();
        int[] buttons = {R.id.btn_run, R.id.btn_orders, R.id.btn_user, R.id.rb_main};
        String[] tags = {"run", "order", "user", "main"};
        // The tab bar's own buttons (the errand tab has a "btn_orders" of its own).
        View bar = (View) a.findViewById(R.id.rb_main).getParent();
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            // Fragment show and hide run after the click, so the looper is idled before visibility
            // is checked.
            idle();
            for (String t : tags) {
                Fragment f = tab(a, t);
                // Only the chosen tab's fragment is visible; every other tab's fragment is either
                // not created yet or hidden.
                if (t.equals(tags[i])) assertTrue(t, f != null && f.isVisible());
                else assertTrue(t, f == null || f.isHidden());
            }
            assertTrue(((android.widget.RadioButton) bar.findViewById(buttons[i])).isChecked());
        }
    }

    @Test
    public void couponCentreListsTheRedPacketsAndReceivesOne() {
        login();
        MainActivity a = home();
        String uid = SharedUtils.getData(app, "user_id");
        // The red packet button sits in the home tab's fragment view.
        tab(a, "main").getView().findViewById(R.id.btn_red).performClick();
        CouponActivity c = next(a, CouponActivity.class);
        RecyclerView list = c.findViewById(R.id.recycle_view);
        waitUntil("red packets", () -> !rows(list).isEmpty());
        assertTrue(rows(list).get(0), rows(list).get(0).contains("煮团小厨") && rows(list).get(0).contains("满30可用"));
        // The take button lives inside the first row.
        View take = row(list, 0).findViewById(R.id.btn_lq);
        assertEquals("领取", ((TextView) take).getText().toString());
        take.performClick();
        waitToast("领取成功");
        // The row changes to 已领取 only after the server answers, so it is polled.
        waitUntil("taken", () -> rows(list).get(0).contains("已领取"));
        // The backend's user_reds table must hold a row linking this user to red_id "shop/61".
        assertTrue(s.table("user_reds").values().stream().anyMatch(r -> uid.equals(r.get("user_id").getAsString())
                && "shop/61".equals(r.get("red_id").getAsString())));
    }

    @Test
    public void dailyCouponsPopUpForALoggedInUser() {
        login();
        MainActivity a = start(MainActivity.class);
        // The popup appears after the coupon request returns, so the latest dialog is polled until
        // it shows.
        waitUntil("coupon popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = dialog();
        RecyclerView list = d.findViewById(R.id.group_list);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("煮团小厨") && rows.get(0).contains("满30可用") && rows.get(0).contains("去使用"));
        // Tapping the second row's button closes the dialog and opens that row's shop, id "2".
        click(row(list, 1), R.id.btn_lq);
        assertFalse(d.isShowing());
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("id"));
    }

    @Test
    public void theCityListIsBuiltOnceAndSavedForTheCityScreen() {
        // Emptying the saved list makes the main screen build it again on start.
        SharedUtils.saveData(app, "citys", "");
        start(MainActivity.class);
        waitUntil("citys saved", () -> !SharedUtils.getData(app, "citys").equals(""));
        // The saved value is a JSON array of names.
        List<?> names = new com.google.gson.Gson().fromJson(SharedUtils.getData(app, "citys"), List.class);
        assertTrue(names.contains("北京市") && names.contains("天河区"));
        // 市辖区 entries are dropped while city and district names are kept.
        assertFalse(names.contains("市辖区"));
        CityListActivity cities = start(CityListActivity.class);
        android.widget.ListView lv = cities.findViewById(R.id.city_list);
        // The city screen lists exactly the saved names, one adapter item each.
        assertEquals(names.size(), lv.getAdapter().getCount());
    }

    private void waitJoined(String uid) {
        // A connection counts as joined once the backend has tagged it with this user's id.
        waitUntil("socket joined", () -> s.conns("/socket/").stream().anyMatch(c -> uid.equals(c.attr.get("user_id"))));
    }

    @Test
    public void orderChatGoesThroughTheMainScreensSocketAfterLoggingInAgain() {
        // Two users log in on the login screen in turn, the first from the profile tab, the second
        // after the first logs out; closed screens are destroyed, as Android does. A fix has come
        // in before either login, as it does seconds after start on a phone.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A location with a city and an address, handed straight to the screen's location
        // callback.
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州市");
        fix.setAddress("人民路88号");
        first.get().onLocationChanged(fix);
        first.get().findViewById(R.id.btn_user).performClick();
        // The login screen is built from the intent that the profile tap started.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        logIn(login.get(), "1361000" + String.format("%04d", ++users));
        login.pause().stop().destroy();
        // Pausing and resuming lets the main screen react in onResume to the new login; the test
        // then waits for its socket to join for this user.
        first.pause().resume();
        waitJoined(SharedUtils.getData(app, "user_id"));
        logOut(first.get());
        // Logout started the login screen, which is built from that intent; the first main screen
        // is destroyed before the second login.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        first.pause().stop().destroy();
        logIn(login.get(), "1361000" + String.format("%04d", ++users));
        // The second login starts MainActivity itself, and that intent is used for the next build.
        Intent started = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        login.pause().stop().destroy();
        String uid = SharedUtils.getData(app, "user_id");
        String orderId = s.newId();
        // Creates an order for this user directly in the backend's table, with the store fields
        // the chat shows.
        s.table("orders").put(orderId, JsonParser.parseString("{\"id\":\"" + orderId + "\",\"user_id\":\"" + uid
                + "\",\"store\":{\"nickname\":\"煮团小厨\",\"image\":\"" + s.base() + "/static/img/shop_1.png\"}}").getAsJsonObject());
        // ChatApi gives the chat id for that order, which is used to open the chat screen.
        String chatId = standin.ChatApi.chatFor(s, s.table("orders").get(orderId));

        Robolectric.buildActivity(MainActivity.class, started).setup();
        waitJoined(uid);
        ChatsActivity chat = start(ChatsActivity.class, "chat_id", chatId, "order_id", orderId);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_list);
        waitUntil("chat history", () -> rv.getAdapter() != null);
        ChatAdapter adapter = (ChatAdapter) rv.getAdapter();

        type(chat, R.id.et_content, "请少放辣");
        chat.findViewById(R.id.btn_send).performClick();
        // The new message shows as SENDING at once, before the socket confirms it.
        assertEquals(MsgSendStatus.SENDING, adapter.getData().get(0).getSentStatus());
        waitUntil("sent", () -> {
            // Each poll advances the main looper clock by 500 ms, so posted and delayed work on it
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return adapter.getData().get(0).getSentStatus() == MsgSendStatus.SENT;
        });
        // The backend has stored the sent text.
        assertTrue(s.table("chat_msgs").values().stream().anyMatch(m -> "请少放辣".equals(m.get("content").getAsString())));

        // Makes the backend push a store message for the order over the socket.
        s.command("chat " + orderId + " store 好的，马上出餐");
        waitUntil("store reply", () -> adapter.getData().size() == 2);
        assertEquals("好的，马上出餐", ((TextMsgBody) adapter.getData().get(1).getBody()).getMessage());
        // The store's message sits on the left side of the chat.
        assertEquals("left", adapter.getData().get(1).getSenderId());
    }

    @Test
    public void aClosedMainScreenBeatsNoMoreOverTheNextUsersSocket() throws InterruptedException {
        // A user logs out and the main screen closes; the next user's main screen opens its own socket.
        login();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitJoined(SharedUtils.getData(app, "user_id"));
        logOut(first.get());
        // The first screen is destroyed before the second user logs in.
        first.pause().stop().destroy();
        login();
        String uid = SharedUtils.getData(app, "user_id");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitJoined(uid);
        // The connection tagged with the second user; its heartbeats attribute counts the beats it
        // has received.
        StandIn.Conn socket = s.conns("/socket/").stream().filter(c -> uid.equals(c.attr.get("user_id"))).findFirst().get();

        // One heartbeat every 3 s from the open screen: 11 or 12 in 30 s, counting the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Advancing the clock by 30 s lets the timed beats go out; the wait lets the socket
        // threads deliver at least 10 of them.
        waitUntil("heartbeats", () -> (Integer) socket.attr.getOrDefault("heartbeats", 0) >= 10);
        // Gives late beats time to arrive, so the upper bound sees all of them.
        Thread.sleep(500);
        int beats = (Integer) socket.attr.get("heartbeats");
        // A count above 12 means more beats reached this connection than one 3 s timer sends.
        assertTrue("heartbeats: " + beats, beats <= 12);
    }

    @Test
    public void backTwiceExits() {
        MainActivity a = home();
        // The first back press only shows the exit hint.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.main_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The host process must live on: System.exit is turned into an exception here.
        SecurityManager none = new SecurityManager() {
            // Left empty, so every check other than exit passes, including putting the manager
            // back to null.
            @Override
            public void checkPermission(Permission perm) {
            }

            // Turns the exit call into an exception carrying its status, which the catch below
            // checks.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(none);
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reaching this line means the second press did not call System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        // The activity was already finishing when exit was called.
        assertTrue(a.isFinishing());
    }
}
