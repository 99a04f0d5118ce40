/*
 * Drives the errand-order, address-book and location and city-picker screens under Robolectric
 * against the server that server() returns, with each test logged in as a new user. Helpers either
 * go through the screens (addAddress, pick) or post straight to the server's API (api, placeOrder)
 * to build state quickly, and checks read the server's tables back. Screens started for a result
 * are run by hand: the test starts the next activity from the recorded intent, acts on it, then
 * gives its result intent back to the caller with receiveResult. Some steps must come in order,
 * such as starting MainActivity before a picker that reads the city names it saves.
 */
package com.jalvotec.zhutuan.run;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.AddAddressActivity;
import com.jalvotec.zhutuan.activity.AddressActivity;
import com.jalvotec.zhutuan.activity.CityListActivity;
import com.jalvotec.zhutuan.activity.LocationActivity;
import com.jalvotec.zhutuan.activity.MainActivity;
import com.jalvotec.zhutuan.activity.OrdersActivity;
import com.jalvotec.zhutuan.activity.RemarkActivity;
import com.jalvotec.zhutuan.activity.RunClaimActivity;
import com.jalvotec.zhutuan.activity.RunOrderDetailActivity;
import com.jalvotec.zhutuan.activity.RunPjActivity;
import com.jalvotec.zhutuan.fragment.FragmentRunOrder;
import com.obvotra.glib.utils.SharedUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Errand orders, the address book and the location / city pickers through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    /**
     * Shared by every test in the class, so each setUp logs in with a phone number not used
     * before. The first test gets 13766660001 and the second 13766660002; the %03d pad keeps the
     * number at eleven digits for up to 999 tests.
     */
    static int users;
    StandIn s;
    Context app;
    /**
     * The login token, which api() sends as the token form field so that its calls act as this
     * test's user.
     */
    String token;

    @Before
    public void setUp() {
        s = server();
        app = RuntimeEnvironment.getApplication();
        token = login(app, "13766660" + String.format("%03d", ++users));
    }

    // ---- helpers ----

    /** Taps v and waits for the toast it leads to. */
    private static void tapForToast(View v, String want) {
        // Clears the toasts recorded so far, so the toast that is awaited must come from this
        // click and not from an earlier step.
        ShadowToast.reset();
        v.performClick();
        waitToast(want);
    }

    /** The data of a stand-in call made as this user (to set up orders quickly). */
    private JsonObject api(String path, String... kv) throws Exception {
        // Goes to the server directly, not through the app, so a test can set up orders and
        // addresses without walking through the screens.
        HttpURLConnection c = (HttpURLConnection) new URL(s.base() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body starts with this user's token, and kv is read as name/value pairs in order.
        // Each value is URL-encoded as UTF-8 but names are not, and a kv of odd length throws
        // ArrayIndexOutOfBoundsException on its last name.
        StringBuilder b = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read as UTF-8 JSON. The assertion message is the full response, so
        // a failed call shows what the server said.
        JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        // A JSON null data gives null, so callers that go on to read a field (as placeOrder does)
        // need a call that returns data.
        return r.get("data").isJsonNull() ? null : r.getAsJsonObject("data");
    }

    /**
     * Both ends, order_type 1, pay_type 2 and the remark are fixed, and the server's order_id is
     * returned. The from address and house come back as 文三路100号1幢 in the list and the detail.
     */
    private String placeOrder() throws Exception {
        return api("member.purchase/createOrder", "from_lng", "120.150", "from_lat", "30.280", "from_address", "文三路100号",
                "from_house", "1幢", "from_name", "张三", "from_phone", "13800000001", "to_lng", "120.160", "to_lat", "30.300",
                "to_address", "学院路8号", "to_house", "302室", "to_name", "李四", "to_phone", "13800000002", "order_type", "1",
                "pay_type", "2", "remark", "买两瓶水").get("order_id").getAsString();
    }

    /**
     * The returned row is changed in place by the tests (for example pay_state set to "1") to
     * alter what the server then serves for that order.
     */
    private JsonObject order(String orderId) {
        return s.table("run_orders").get(orderId);
    }

    /** Adds an address through AddressActivity → AddAddressActivity → LocationActivity in that city or district. */
    private void addAddress(ActivityController<AddressActivity> bookScreen, String name, String city, String address) {
        AddressActivity book = bookScreen.get();
        // The book's btn opens AddAddressActivity; next() takes the activity that was started from
        // book.
        book.findViewById(R.id.btn).performClick();
        AddAddressActivity add = next(book, AddAddressActivity.class);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, "13812345678");
        type(add, R.id.et_mph, "2单元101");
        add.findViewById(R.id.tv_address).performClick();
        // Tapping tv_address starts LocationActivity for a result; pickPlace runs it with that
        // intent, picking the city or district and typing the address.
        Intent toLocation = shadowOf(add).getNextStartedActivityForResult().intent;
        LocationActivity location = pickPlace(toLocation, city, address);
        assertTrue(location.isFinishing());
        // The picker's result is given back as RESULT_OK, and the form then shows the picked
        // address in tv_address.
        shadowOf(add).receiveResult(toLocation, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals(address, text(add, R.id.tv_address));
        // Submitting must end in the 提交成功 toast, and the form finishes itself.
        tapForToast(add.findViewById(R.id.btn_next), "提交成功");
        assertTrue(add.isFinishing());
        // back on the book: it reloads on resume
        bookScreen.pause().resume();
    }

    /** Picks the address at pos in the picker the fragment opened, and hands the result back. */
    private void pick(Activity host, int pos, String address) {
        // The fragment's button opens the address book with type "check", so the book acts as a
        // picker whose row tap returns that address.
        Intent toBook = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("check", toBook.getStringExtra("type"));
        AddressActivity picker = start(AddressActivity.class, toBook);
        RecyclerView list = picker.findViewById(R.id.recycle_view);
        View r = row(list, address);
        // pos pins where the row sits. In orderFromPickedAddressesIsQuotedPlacedAndStaysUnpaid,
        // the address added first is at 0 and the second at 1.
        assertEquals(pos, list.getChildAdapterPosition(r));
        // btn_item is the row part that picks the address; the picker then finishes and its result
        // goes back to host.
        r.findViewById(R.id.btn_item).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(toBook, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private FragmentRunOrder allOrdersTab(OrdersActivity orders) {
        // The 全部订单 tab is the FragmentRunOrder whose getType() is "0". Other tabs are skipped, and
        // if none matches the loop falls through to the AssertionError.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentRunOrder && "0".equals(((FragmentRunOrder) f).getType())) return (FragmentRunOrder) f;
        }
        throw new AssertionError("no 全部订单 tab");
    }

    // ---- jobs ----

    /** J7/J9: an address added through the location picker shows in the book with its coordinates; delete removes it. */
    @Test
    public void addressAddedThroughLocationPickerShowsInBookAndDeletes() {
        start(MainActivity.class); // it saves the city names that the location picker's city list reads
        // The controller is kept, not only the activity, so that addAddress can pause and resume
        // the book to make it reload.
        ActivityController<AddressActivity> bookScreen = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity book = bookScreen.get();
        assertEquals("新增地址", text(book, R.id.tv_btn));

        // a short phone number is refused before anything is sent
        book.findViewById(R.id.btn).performClick();
        AddAddressActivity add = next(book, AddAddressActivity.class);
        type(add, R.id.et_name, "王五");
        // Seven digits. The toast is read straight after the click with no wait, so this check
        // must happen on the click itself.
        type(add, R.id.et_phone, "1381234");
        add.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        addAddress(bookScreen, "王五", "西湖区", "文二路5号");
        RecyclerView list = book.findViewById(R.id.recycle_view);
        View r = row(list, "文二路5号");
        assertTrue(rowText(r).contains("王五"));
        // The saved row is found by its contact_address in the server's addresses table; get()
        // throws if the address was never saved.
        JsonObject saved = s.table("addresses").values().stream()
                .filter(a -> a.get("contact_address").getAsString().equals("文二路5号")).findFirst().get();
        // the centre of 西湖区
        assertEquals("120.13", saved.get("longitude").getAsString());
        assertEquals("30.259", saved.get("latitude").getAsString());
        // The test sets no label, yet the saved label is 家.
        assertEquals("家", saved.get("label").getAsString());

        r.findViewById(R.id.btn_del).performClick();
        // The wait reads the rows' text again each time, so it passes once the list is redrawn
        // without the deleted address.
        waitUntil("row removed", () -> !rowText(list).contains("文二路5号"));
        // The server table must no longer hold a value equal to the saved row.
        assertFalse(s.table("addresses").containsValue(saved));
    }

    /** J9: two rows deleted one after the other, the second before the first delete's answer is read: those two leave the list. */
    @Test
    public void twoRowsDeletedQuicklyLeaveTheOtherRow() throws Exception {
        // Three addresses are made through the API with no id, so the book opens with three rows.
        for (String a : new String[]{"文一路1号", "文二路2号", "文三路3号"}) {
            api("member.user/editAddress", "contact_name", "王五", "contact_phone", "13812345678", "contact_address", a, "house_number", "101室");
        }
        AddressActivity book = start(AddressActivity.class);
        RecyclerView list = book.findViewById(R.id.recycle_view);
        waitUntil("three rows", () -> count(list) == 3);
        // Both views are taken before any delete, so the second tap acts on the row that was
        // second when the list loaded, whatever the first delete does to the list.
        View first = row(list, 0), second = row(list, 1);
        String kept = rowText(row(list, 2));
        deleteUnread(first);
        // The second delete is sent while the first delete's answer is still queued on the main
        // looper.
        deleteUnread(second);
        waitUntil("one row", () -> count(list) == 1);
        // Only the third address, whose text was kept before the deletes, may remain.
        assertEquals(kept, rows(list).get(0));
    }

    /** Taps the row's delete and waits until the server has deleted it, its answer left unread on the main looper. */
    private void deleteUnread(View row) throws InterruptedException {
        // deleteUnread polls the server table every 20 ms for up to 10 s and never idles the main
        // looper. It returns as soon as the table shrinks, which leaves the app's handling of the
        // reply unrun.
        int before = s.table("addresses").size();
        row.findViewById(R.id.btn_del).performClick();
        for (long end = System.currentTimeMillis() + 10_000; s.table("addresses").size() == before; Thread.sleep(20)) {
            assertTrue("delete sent", System.currentTimeMillis() < end);
        }
    }

    /** J1/J8: both ends picked from the book, the quote shows, the order is placed with Alipay, stays unpaid and its detail opens. */
    @Test
    public void orderFromPickedAddressesIsQuotedPlacedAndStaysUnpaid() {
        MainActivity host = start(MainActivity.class);
        ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class).setup();
        addAddress(book, "张三", "西湖区", "文三路100号");
        addAddress(book, "李四", "上城区", "解放路8号");

        // btn_run shows the fragment tagged "run"; idle() lets the fragment transaction and its
        // view creation run before the view is read.
        host.findViewById(R.id.btn_run).performClick();
        idle();
        View v = host.getSupportFragmentManager().findFragmentByTag("run").getView();
        waitUntil("warm tip", () -> text(v, R.id.tv_tip).startsWith("温馨提示"));

        v.findViewById(R.id.btn_begin).performClick();
        // The start is the first address in the book and the end is the second, matching the order
        // in which addAddress added them.
        pick(host, 0, "文三路100号");
        v.findViewById(R.id.btn_end).performClick();
        pick(host, 1, "解放路8号");
        // The form joins the address and the house number with three spaces; the house number is
        // the 2单元101 that addAddress types.
        assertEquals("解放路8号   2单元101", text(v, R.id.tv_address2));
        // the two districts' centres are 4.1 km apart: ¥5 for the first 3 km, then 1.1 km at ¥2
        waitUntil("quote", () -> text(v, R.id.tv_price).equals("¥7.20"));
        // The distance shows with one decimal and a km unit.
        assertEquals("4.1km", text(v, R.id.tv_jl));

        v.findViewById(R.id.et_remark).performClick();
        // RemarkActivity is started from the intent host recorded, and its 完成 action in the action
        // bar sets the result that is given back.
        RemarkActivity remark = start(RemarkActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        type(remark, R.id.et_remark, "买两瓶水");
        find(remark.findViewById(R.id.actionbar), "完成").performClick();
        shadowOf(host).receiveResult(remark.getIntent(), Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        // The counter shows the remark's four characters out of a limit of 200.
        assertEquals("4/200", text(v, R.id.tv_remark_num));

        v.findViewById(R.id.btn_ok).performClick();
        // With the agreement box not yet ticked, the order is refused with this toast and nothing
        // is placed.
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btn_pay_type).performClick();
        v.findViewById(R.id.btn_zfb).performClick();
        v.findViewById(R.id.cb_xieyi).performClick();
        // The pay type is switched to Alipay and the agreement ticked; paying then ends in 支付失败
        // here, while the order stays placed.
        tapForToast(v.findViewById(R.id.btn_ok), "支付失败");

        // After the failed payment the app opens the order's detail and passes the order id as the
        // "id" extra.
        RunOrderDetailActivity detail = next(host, RunOrderDetailActivity.class);
        JsonObject o = order(detail.getIntent().getStringExtra("id"));
        // Status 0 with pay_state "0" is the unpaid state that the detail shows as 待支付.
        assertEquals(0, o.get("status").getAsInt());
        assertEquals("0", o.get("pay_state").getAsString());
        assertEquals("买两瓶水", o.get("remark").getAsString());
        waitText(detail, R.id.tv_state, "待支付");
        // The detail joins the address and the house number with no space, unlike the form's three
        // spaces.
        assertEquals("文三路100号2单元101", text(detail, R.id.tv_address1));
        assertEquals("¥7.20", text(detail, R.id.tv_price));
        // the form is cleared for the next order
        assertEquals("", text(v, R.id.tv_address1));
    }

    /** J1: the errand tab's view made again (the fragment detached and attached, as a back stack does) works. */
    @Test
    public void errandTabComesBackWhenItsViewIsMadeAgain() {
        MainActivity host = start(MainActivity.class);
        host.findViewById(R.id.btn_run).performClick();
        idle();
        Fragment run = host.getSupportFragmentManager().findFragmentByTag("run");
        // Detaching and attaching with commitNow destroys the fragment's view and makes a new one
        // at once, without pausing the host.
        host.getSupportFragmentManager().beginTransaction().detach(run).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(run).commitNow();
        // run.getView() is read inside the wait, so it checks the new view and not the one that
        // was destroyed.
        waitUntil("warm tip", () -> text(run.getView(), R.id.tv_tip).startsWith("温馨提示"));
    }

    /** J2: an unpaid order shows 待支付 with its pay button; cancelling it from the list cancels it at once. */
    @Test
    public void unpaidOrderIsListedAndCancelledFromTheList() throws Exception {
        // The order is placed through the API, so the list shows it without the errand form being
        // used.
        String id = placeOrder();
        OrdersActivity orders = start(OrdersActivity.class);
        RecyclerView list = allOrdersTab(orders).getView().findViewById(R.id.recycle_view);
        View r = row(list, "待支付");
        assertTrue(rowText(r).contains("文三路100号1幢"));
        // An unpaid row shows the pay button and hides the rating button.
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.btn_pj).getVisibility());

        r.findViewById(R.id.btn_cancel).performClick();
        Dialog tip = dialog();
        assertEquals("确认取消订单", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        // The dialog's confirm button sends the cancel request; the toast marks that the answer
        // came back.
        tapForToast(tip.findViewById(R.id.btn_confirm), "已申请取消订单");
        // The same row now reads 取消成功 and hides its cancel button, and the server has the order at
        // status 9.
        View cancelled = row(list, "取消成功");
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(9, order(id).get("status").getAsInt());
    }

    /** J2: a load-more that fails is asked for again by the next one, and the eleventh order shows. */
    @Test
    public void aFailedLoadMoreOfOrdersIsAskedForAgain() throws Exception {
        // Eleven orders, so the first page fills ten rows and the eleventh can only come from a
        // load-more.
        for (int i = 0; i < 11; i++) placeOrder();
        OrdersActivity orders = start(OrdersActivity.class);
        RecyclerView list = allOrdersTab(orders).getView().findViewById(R.id.recycle_view);
        waitUntil("first page", () -> count(list) == 10);
        loadMoreFailingOnce((View) list.getParent());
        waitUntil("the eleventh order", () -> count(list) == 11);
    }

    /** J2: the list's view made again for the same page (detached and attached) lists the orders again. */
    @Test
    public void ordersPageComesBackWhenItsViewIsMadeAgain() throws Exception {
        placeOrder();
        OrdersActivity orders = start(OrdersActivity.class);
        FragmentRunOrder all = allOrdersTab(orders);
        // The fragment is detached and attached on the same page, so it must list its orders again
        // in a new view.
        orders.getSupportFragmentManager().beginTransaction().detach(all).commitNow();
        orders.getSupportFragmentManager().beginTransaction().attach(all).commitNow();
        row(all.getView().findViewById(R.id.recycle_view), "待支付");
    }

    /** J3: the detail loads from its id; paying it with Alipay fails here and the order stays unpaid. */
    @Test
    public void detailLoadsAndAlipayLeavesItUnpaid() throws Exception {
        String id = placeOrder();
        // The detail is opened only from the "id" extra and loads the rest from the server.
        RunOrderDetailActivity detail = start(RunOrderDetailActivity.class, "id", id);
        waitText(detail, R.id.tv_state, "待支付");
        assertEquals("文三路100号1幢", text(detail, R.id.tv_address1));
        assertEquals("学院路8号302室", text(detail, R.id.tv_address2));
        // The first fee line shows the base price together with the base distance it covers.
        assertEquals("¥5.00 (基础配送距离3km)", text(detail, R.id.tv_jl1));
        assertEquals(order(id).get("order_no").getAsString(), text(detail, R.id.tv_order_no));

        detail.findViewById(R.id.btn_pay).performClick();
        // The pay button opens a dialog, and its btn_zfb pays with Alipay, which ends in 支付失败
        // here.
        tapForToast(dialog().findViewById(R.id.btn_zfb), "支付失败");
        // The failed payment leaves pay_state at "0", and the detail still reads 待支付.
        assertEquals("0", order(id).get("pay_state").getAsString());
        waitText(detail, R.id.tv_state, "待支付");
    }

    /** J4: a delivered order is appealed from the list; the server wants a reason. */
    @Test
    public void deliveredOrderIsAppealedFromTheList() throws Exception {
        String id = placeOrder();
        order(id).addProperty("pay_state", "1"); // paid here in test code: no payment service pays it
        // The server marks the order delivered before the list loads, so its row reads 已送达.
        s.command("order " + id + " delivered");
        // The controller is kept so the list can be paused and resumed to reload once the appeal
        // is sent.
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class).setup();
        RecyclerView list = allOrdersTab(screen.get()).getView().findViewById(R.id.recycle_view);
        row(list, "已送达").findViewById(R.id.btn_ss).performClick();
        RunClaimActivity claim = next(screen.get(), RunClaimActivity.class);
        // An empty reason is refused with a toast, and the screen stays open.
        tapForToast(claim.findViewById(R.id.btn_up), "请填写申诉原因");
        type(claim, R.id.et_content, "骑手没有送到门口");
        tapForToast(claim.findViewById(R.id.btn_up), "提交申请成功");
        assertTrue(claim.isFinishing());
        // A sent appeal sets is_appeal to "3" on the server.
        assertEquals("3", order(id).get("is_appeal").getAsString());
        screen.pause().resume();
        // After the reload the row reads 申诉处理中, and its appeal button is hidden so it cannot be
        // appealed twice.
        assertEquals(View.GONE, row(list, "申诉处理中").findViewById(R.id.btn_ss).getVisibility());
    }

    /** J6: a finished order is rated from the list; no stars is refused; the detail's 去评价 opens the same screen. */
    @Test
    public void finishedOrderIsRatedFromTheList() throws Exception {
        String id = placeOrder();
        order(id).addProperty("pay_state", "1");
        s.command("order " + id + " finished");
        // The order is paid, marked finished and given a rider name on the server, so the row
        // reads 已完成-待评价 and the rating screen has a name to show.
        s.command("runorder " + id + " rider_name 王师傅");
        OrdersActivity orders = start(OrdersActivity.class);
        RecyclerView list = allOrdersTab(orders).getView().findViewById(R.id.recycle_view);
        row(list, "已完成-待评价").findViewById(R.id.btn_pj).performClick();
        RunPjActivity pj = next(orders, RunPjActivity.class);
        waitText(pj, R.id.tv_qs_name, "王师傅");
        pj.findViewById(R.id.btn_ok).performClick();
        // With no stars set the rating is refused with this toast, and the screen stays open.
        assertEquals("请对骑手进行评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) pj.findViewById(R.id.rb_qs)).setRating(4);
        type(pj, R.id.et_content1, "很快");
        // btn_is_nm sets the rating to anonymous, which the server stores as is_name "1".
        pj.findViewById(R.id.btn_is_nm).performClick();
        pj.findViewById(R.id.btn_ok).performClick();
        waitUntil("rated", pj::isFinishing);
        JsonObject eval = order(id).getAsJsonObject("eval");
        // The rating bar's float of 4 is stored as "4.0".
        assertEquals("4.0", eval.get("number").getAsString());
        assertEquals("1", eval.get("is_name").getAsString());
        assertEquals("1", order(id).get("is_comment").getAsString());

        // is_comment goes back to 0 so that the detail shows its rating button again for the
        // second check.
        s.command("runorder " + id + " is_comment 0");
        RunOrderDetailActivity detail = start(RunOrderDetailActivity.class, "id", id);
        waitUntil("detail", () -> detail.findViewById(R.id.btn_pj).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_pj).performClick();
        // The detail's 去评价 opens the same rating screen, with the order id in the order_id extra.
        assertEquals(id, next(detail, RunPjActivity.class).getIntent().getStringExtra("order_id"));
    }

    /** J12: the location picker's city entry opens the pinyin-sorted city list; letter bar, search and a tap pick a city. */
    @Test
    public void cityIsPickedThroughTheCityList() {
        start(MainActivity.class);
        // MainActivity saves the city names, and waitCities holds the test until they are there
        // for the picker's city list.
        waitCities();
        LocationActivity location = start(LocationActivity.class);
        // with no fix and no city picked there are no coordinates to give
        type(location, R.id.et_address, "文三路100号");
        location.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());
        location.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(location).getNextStartedActivityForResult();
        // The city list is started for a result with CityListActivity.INTENT_REQUEST_CODE, which
        // its result has to match.
        assertEquals(CityListActivity.INTENT_REQUEST_CODE, forResult.requestCode);
        CityListActivity cities = start(CityListActivity.class, forResult.intent);
        ListView list = cities.findViewById(R.id.city_list);
        // The list holds 42 entries sorted by pinyin, so 白云区 comes first.
        assertEquals(42, list.getAdapter().getCount());
        assertEquals("白云区", list.getAdapter().getItem(0));
        assertTrue(SharedUtils.getData(app, "citys").contains("杭州市"));

        View bar = cities.findViewById(R.id.city_loactionbar);
        // The letter bar is split into 26 equal slots from A to Z. H has index 7, so its slot runs
        // from 7/26 to 8/26 of the height, and 7.5/26 is its middle.
        float y = bar.getHeight() * 7.5f / 26; // H
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The touch scrolls the list until the first visible entry is 海淀区, the first city under H.
        waitUntil("H", () -> "海淀区".equals(list.getAdapter().getItem(list.getFirstVisiblePosition())));

        type(cities, R.id.et_search, "杭州");
        ListView found = cities.findViewById(R.id.city_list_search);
        assertEquals(1, found.getAdapter().getCount());
        // getView(0, null, found) builds a new row view for the only result, and clicking it picks
        // 杭州 and finishes the city list.
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(location).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("杭州市", text(location, R.id.tv_city));

        location.findViewById(R.id.btn_ok).performClick();
        Intent picked = shadowOf(location).getResultIntent();
        // With a city picked, confirming returns the typed text as detailed, the city and that
        // text joined as full_address, and the city's coordinates.
        assertEquals("文三路100号", picked.getStringExtra("detailed"));
        assertEquals("杭州市文三路100号", picked.getStringExtra("full_address"));
        assertEquals("120.155", picked.getStringExtra("longitude"));
        assertEquals("30.274", picked.getStringExtra("latitude"));
    }
}
