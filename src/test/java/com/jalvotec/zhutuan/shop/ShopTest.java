/*
 * Drives shops, the menu cart, checkout, the order tab, group buys, favourites and red packets
 * through the app's screens under Robolectric, against the server that server() returns. Each test
 * logs in a new user, and that user's id is looked up by phone so that checks of the cart, orders
 * and red packets can filter the server's tables by it. Helpers build state either through the
 * screens (openShop, fillCart, unpaidOrder) or by writing server tables directly (address, copied
 * red packets). ShopDetailActivity.data is static: setUp clears it and openShop waits on it, so a
 * shop loaded in an earlier test never counts as loaded.
 */
package com.jalvotec.zhutuan.shop;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ActShopActivity;
import com.jalvotec.zhutuan.activity.AllClassifyActivity;
import com.jalvotec.zhutuan.activity.AllInitiateActivity;
import com.jalvotec.zhutuan.activity.CheckCouponActivity;
import com.jalvotec.zhutuan.activity.ConfirmOrderActivity;
import com.jalvotec.zhutuan.activity.GoodsDetailActivity;
import com.jalvotec.zhutuan.activity.GoodsSearchActivity;
import com.jalvotec.zhutuan.activity.MyRedActivity;
import com.jalvotec.zhutuan.activity.MyScActivity;
import com.jalvotec.zhutuan.activity.OrderDetailActivity;
import com.jalvotec.zhutuan.activity.SearchActivity;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.activity.ShopListActivity;
import com.jalvotec.zhutuan.activity.ShopPtActivity;
import com.jalvotec.zhutuan.fragment.FragmentOrders;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Shops, the cart, checkout, the order tab, group buys, favourites and red packets through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Shared by every test in the class, so each setUp logs in with a new phone number. The first
     * test gets 13700000001, and the %04d pad keeps the number at eleven digits for up to 9999
     * tests.
     */
    static int users;
    StandIn s;
    Context app;
    /**
     * The logged-in user's id, used to pick this user's rows out of the cart, orders, keeps and
     * user_reds tables.
     */
    String uid;

    @Before
    public void setUp() {
        s = server();
        app = RuntimeEnvironment.getApplication();
        String phone = "1370000" + String.format("%04d", ++users);
        login(app, phone);
        uid = s.userByPhone(phone).get("id").getAsString();
        // Clearing the static data here is what lets openShop tell a newly loaded shop from one
        // left by an earlier test.
        ShopDetailActivity.data = null;
    }

    // ---- helpers ----

    /** The first store names of a shop list. */
    private static List<String> names(RecyclerView list) {
        // layout(list) lays out every row so each position has a view holder. A position still
        // without one makes findViewHolderForAdapterPosition return null, and reading its itemView
        // then throws.
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    private ShopDetailActivity openShop(String id) {
        // Type "0" opens the shop for ordinary ordering. The wait needs both the static data and a
        // title shown, because either one alone may come first.
        ShopDetailActivity shop = start(ShopDetailActivity.class, "id", id, "type", "0");
        waitUntil("shop loaded", () -> ShopDetailActivity.data != null && !text(shop, R.id.tv_title).isEmpty());
        return shop;
    }

    /** The menu row of a goods in a named menu category. */
    private static View goodsRow(ShopDetailActivity shop, String cate, String goods) {
        // The shop's goods_list holds one row per menu category, and each of those rows holds its
        // own goods_list of goods.
        RecyclerView inner = row(shop.findViewById(R.id.goods_list), cate).findViewById(R.id.goods_list);
        return row(inner, goods);
    }

    private int cartLines(String sid) {
        int n = 0;
        // Counts the server cart lines for this user and this shop. Each distinct goods, or goods
        // with a spec, is one line, so fillCart leaves 2 lines and not a quantity.
        for (JsonObject l : s.table("cart").values()) if (uid.equals(l.get("user_id").getAsString()) && sid.equals(l.get("sid").getAsString())) n++;
        return n;
    }

    /** Adds 红烧肉饭 (大份,微辣) and 宫保鸡丁饭 through the shop's menu. */
    private void fillCart(ShopDetailActivity shop) {
        // btn_xgg opens the spec dialog. Only 微辣 is tapped in list2, yet the line is later checked
        // to carry 大份,微辣.
        click(goodsRow(shop, "招牌饭", "红烧肉饭"), R.id.btn_xgg);
        Dialog spec = dialog();
        RecyclerView heat = spec.findViewById(R.id.list2);
        row(heat, "微辣").performClick();
        spec.findViewById(R.id.btn_adds).performClick();
        // The badge counts items in the cart, so waiting for 1 and then 2 makes sure each add has
        // been answered before the next one.
        waitText(shop, R.id.msg_num, "1");
        click(goodsRow(shop, "招牌饭", "宫保鸡丁饭"), R.id.btn_buy);
        waitText(shop, R.id.msg_num, "2");
    }

    private JsonObject address() {
        JsonObject a = new JsonObject();
        // The address is written straight into the server table for this user with a new id, so
        // the checkout finds it without the address screens.
        a.addProperty("id", s.newId());
        a.addProperty("user_id", uid);
        a.addProperty("contact_name", "王五");
        a.addProperty("contact_phone", "13700001111");
        a.addProperty("contact_address", "人民路1号");
        a.addProperty("house_number", "3栋");
        a.addProperty("label", "家");
        s.table("addresses").put(a.get("id").getAsString(), a);
        return a;
    }

    // ---- jobs ----

    @Test
    public void browseCategorySortAndFilter() {
        AllClassifyActivity tree = start(AllClassifyActivity.class);
        View food = row(tree.findViewById(R.id.goods_list), "美食");
        // A sub-category tap opens ShopListActivity for that category, which lists only 煮团小厨.
        row(food.findViewById(R.id.cate_lists), "快餐便当").performClick();
        ShopListActivity cate = next(tree, ShopListActivity.class);
        waitText(cate, R.id.tv_cate_name, "快餐便当");
        row(cate.findViewById(R.id.tv_shop_list), "煮团小厨");
        assertEquals(List.of("煮团小厨"), names(cate.findViewById(R.id.tv_shop_list)));

        // An empty cate_id lists the shops of every category.
        ShopListActivity all = start(ShopListActivity.class, "cate_id", "");
        RecyclerView list = all.findViewById(R.id.tv_shop_list);
        row(list, "鲜果时光");
        all.findViewById(R.id.btn_s2).performClick();
        waitUntil("by score", () -> names(list).equals(List.of("煮团小厨", "甜心饮品", "鲜果时光")));
        // from the centre of 滨江区, the position the app posts
        SharedUtils.saveData(app, "lat", "30.208");
        SharedUtils.saveData(app, "lng", "120.212");
        // lat and lng are saved before the distance sort is tapped, so that the request carries
        // them.
        all.findViewById(R.id.btn_s4).performClick();
        waitUntil("by distance", () -> names(list).equals(List.of("鲜果时光", "甜心饮品", "煮团小厨")));
        all.findViewById(R.id.btn_sx1).performClick();
        row(all.findViewById(R.id.list2), "商家自送").performClick();
        // The 商家自送 filter keeps only the shops that deliver themselves.
        waitUntil("own delivery only", () -> names(list).equals(List.of("鲜果时光")));
    }

    @Test
    public void categoryHighlightFollowsTheScroll() {
        // 美食 with four sub-categories (two rows, 40 + 2 x 74 dp), 甜品饮品 with one (40 + 74 dp)
        JsonArray food = s.seed().getAsJsonArray("cate_tree").get(0).getAsJsonObject().getAsJsonArray("sub");
        // Two deep copies of the first two sub-categories give 美食 four. The seed is shared, so the
        // finally block undoes the change whether the test passes or fails.
        food.add(food.get(0).deepCopy());
        food.add(food.get(1).deepCopy());
        try {
            AllClassifyActivity tree = start(AllClassifyActivity.class);
            RecyclerView cates = tree.findViewById(R.id.cate_list);
            row(cates, "甜品饮品");
            RecyclerView blocks = tree.findViewById(R.id.goods_list);
            // The block list is measured 1080 px wide and 10 px high, so the scroll offset alone
            // decides which block sits at the top.
            blocks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            blocks.layout(0, 0, 1080, 10);
            // 美食's block is 40 + 2 x 74 = 188 dp tall. At 150 dp the top is still inside it, so 美食
            // is highlighted.
            blocks.scrollBy(0, NumberProgressBar.dip2px(tree, 150));
            assertEquals(View.VISIBLE, row(cates, "美食").findViewById(R.id.v_check).getVisibility());
            // The top is now at 200 dp, past 美食's 188 dp, so the highlight moves to 甜品饮品.
            blocks.scrollBy(0, NumberProgressBar.dip2px(tree, 50));
            assertEquals(View.VISIBLE, row(cates, "甜品饮品").findViewById(R.id.v_check).getVisibility());
        } finally {
            // Index 3 is removed before index 2, because removing 2 first would shift the second
            // copy down to 2 and leave it behind.
            food.remove(3);
            food.remove(2);
        }
    }

    @Test
    public void firstSortButtonKeepsTheDropdownSort() {
        ShopListActivity all = start(ShopListActivity.class, "cate_id", "");
        RecyclerView list = all.findViewById(R.id.tv_shop_list);
        row(list, "鲜果时光");
        RecyclerView.Adapter<?> shown = list.getAdapter();
        all.findViewById(R.id.btn_s10).performClick();
        // Each reload installs a new adapter, so a changed adapter object is taken as the sign
        // that the list was loaded again.
        waitUntil("reloaded", () -> list.getAdapter() != shown);
        row(all.findViewById(R.id.tab_list), "起送价最低").performClick();
        List<String> byStartingPrice = List.of("甜心饮品", "鲜果时光", "煮团小厨");
        waitUntil("by starting price", () -> names(list).equals(byStartingPrice));
        RecyclerView.Adapter<?> sorted = list.getAdapter();
        // the first button, which now reads 起送价最低, closes the dropdown again
        all.findViewById(R.id.btn_s10).performClick();
        waitUntil("reloaded", () -> list.getAdapter() != sorted);
        // After the sort is chosen, the first button carries the sort's label and tapping it keeps
        // that sort, not the default one.
        assertEquals("起送价最低", text(all, R.id.btn_s10));
        assertEquals(byStartingPrice, names(list));
    }

    @Test
    public void searchShopsAndReuseTheHistory() {
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_content, "炸鸡");
        search.findViewById(R.id.btn_ok).performClick();
        row(search.findViewById(R.id.result_list), "煮团小厨").performClick();
        Intent shop = shadowOf(search).getNextStartedActivity();
        // The search finds 煮团小厨, and tapping it opens the shop with id "1".
        assertEquals("1", shop.getStringExtra("id"));

        SearchActivity again = start(SearchActivity.class);
        // Focusing the search field is what shows the history in desc1.
        again.findViewById(R.id.et_content).requestFocus();
        ViewGroup history = again.findViewById(R.id.desc1);
        waitUntil("history", () -> rowText(history).contains("炸鸡"));
        // The first history entry reruns the 炸鸡 search and lists the same shop.
        history.getChildAt(0).performClick();
        row(again.findViewById(R.id.result_list), "煮团小厨");
    }

    @Test
    public void searchHistoryShowsTheNewestTerms() {
        // The history is stored as terms joined by "|" with a trailing "|", eight terms here.
        SharedUtils.saveData(app, "history", "一|二|三|四|五|六|七|八|");
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_content, "炸鸡");
        search.findViewById(R.id.btn_ok).performClick();
        row(search.findViewById(R.id.result_list), "煮团小厨");
        search.findViewById(R.id.et_content).requestFocus();
        ViewGroup history = search.findViewById(R.id.desc1);
        // After a ninth term is searched only eight are shown, with the new term first; its row
        // text ends with a space.
        waitUntil("history", () -> history.getChildCount() == 8);
        assertEquals("炸鸡 ", rowText(history.getChildAt(0)));
    }

    @Test
    public void activityShopsBuyAGoodsIntoTheCart() {
        // Activity 3 lists only 煮团小厨.
        ActShopActivity act = start(ActShopActivity.class, "platform_activity_id", "3", "title", "品牌好店");
        View store = row(act.findViewById(R.id.tv_shop_list), "煮团小厨");
        assertEquals(1, count(act.findViewById(R.id.tv_shop_list)));
        // Buying from the activity list opens the shop with the goods already added: the badge
        // reads 1, the cart bar is shown and the server has one line for shop 1.
        click(row(store.findViewById(R.id.goods_list), "宫保鸡丁饭"), R.id.btn_buy);
        ShopDetailActivity shop = next(act, ShopDetailActivity.class);
        waitText(shop, R.id.msg_num, "1");
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_cart).getVisibility());
        assertEquals(1, cartLines("1"));
    }

    @Test
    public void activityShopsFirstSortButtonKeepsTheDropdownSort() {
        ActShopActivity act = start(ActShopActivity.class, "platform_activity_id", "1", "title", "满减专区");
        RecyclerView list = act.findViewById(R.id.tv_shop_list);
        row(list, "鲜果时光");
        RecyclerView.Adapter<?> shown = list.getAdapter();
        act.findViewById(R.id.btn_s10).performClick();
        waitUntil("reloaded", () -> list.getAdapter() != shown);
        row(act.findViewById(R.id.tab_list), "起送价最低").performClick();
        // Only the first row is checked here, and it must be 鲜果时光 once the list is sorted by
        // starting price.
        waitUntil("by starting price", () -> rows(list).get(0).contains("鲜果时光"));
        RecyclerView.Adapter<?> sorted = list.getAdapter();
        act.findViewById(R.id.btn_s10).performClick();
        waitUntil("reloaded", () -> list.getAdapter() != sorted);
        assertEquals("起送价最低", text(act, R.id.btn_s10));
        assertTrue(rows(list).get(0).contains("鲜果时光"));
    }

    @Test
    public void shopCartWithSpecsRemoveOneAndSearchMenu() {
        ShopDetailActivity shop = openShop("1");
        fillCart(shop);
        // 22 + 18 goods, 2 packing, 满30减5
        assertEquals("37.00", text(shop, R.id.tv_all_money));
        assertEquals(2, cartLines("1"));
        // The spec line must carry both choices, 大份 and 微辣, in that order.
        boolean spec = s.table("cart").values().stream().anyMatch(l -> l.get("attrs").getAsString().equals("大份,微辣"));
        assertTrue(spec);

        shop.findViewById(R.id.btn_cart).performClick();
        // btn_sub on a line holding one item removes that line, leaving one line on the server.
        click(row(shop.findViewById(R.id.cart_list), "宫保鸡丁饭"), R.id.btn_sub);
        waitText(shop, R.id.msg_num, "1");
        assertEquals(1, cartLines("1"));

        shop.findViewById(R.id.btn_search).performClick();
        GoodsSearchActivity search = next(shop, GoodsSearchActivity.class);
        // The page's own first search lands before the typed one.
        waitUntil("first search", () -> ((RecyclerView) search.findViewById(R.id.result_list)).getAdapter() != null);
        type(search, R.id.et_content, "酸梅");
        row(search.findViewById(R.id.result_list), "酸梅汤");
        // Only 酸梅汤 matches 酸梅.
        assertEquals(1, count(search.findViewById(R.id.result_list)));
    }

    @Test
    public void goodsSearchCartPanelChangesALineNotAmongTheResults() {
        ShopDetailActivity shop = openShop("1");
        fillCart(shop);
        shop.findViewById(R.id.btn_search).performClick();
        GoodsSearchActivity search = next(shop, GoodsSearchActivity.class);
        waitUntil("first search", () -> ((RecyclerView) search.findViewById(R.id.result_list)).getAdapter() != null);
        type(search, R.id.et_content, "酸梅");
        row(search.findViewById(R.id.result_list), "酸梅汤");
        search.findViewById(R.id.btn_cart).performClick();
        // The line changed belongs to 宫保鸡丁饭, which is not among the 酸梅 results, so the cart panel
        // must act on the cart lines themselves and not on the search results.
        click(row(search.findViewById(R.id.cart_list), "宫保鸡丁饭"), R.id.btn_add);
        waitText(search, R.id.msg_num, "3");
        // Goods 102's line for this user reaches quantity 2, and the badge goes from 2 to 3.
        assertTrue(s.table("cart").values().stream()
                .anyMatch(l -> uid.equals(l.get("user_id").getAsString()) && l.get("goods_id").getAsString().equals("102") && l.get("num").getAsInt() == 2));
    }

    /** An address, the shop's red packet taken, the cart filled, and the checkout opened from the shop. */
    private ConfirmOrderActivity checkoutWithRedPacket() {
        // The address goes in before the shop opens and the red packet is taken before the cart is
        // filled, so the checkout sees both when it quotes.
        address();
        ShopDetailActivity shop = openShop("1");
        shop.findViewById(R.id.btn_lq).performClick();
        waitToast("领取成功");
        fillCart(shop);
        shop.findViewById(R.id.btn_js).performClick();
        return next(shop, ConfirmOrderActivity.class);
    }

    @Test
    public void checkoutWithAddressAndRedPacketPaysUnpaid() {
        ConfirmOrderActivity confirm = checkoutWithRedPacket();
        waitUntil("quote", () -> text(confirm, R.id.tv_address).equals("人民路1号") && text(confirm, R.id.tv_red).contains("5"));
        // Before a red packet is applied: 40 goods + 2 packing + 3 delivery - 5 满减 = 40.
        assertEquals("¥40.00", text(confirm, R.id.tv_all_price));

        confirm.findViewById(R.id.btn_vip_red).performClick();
        // The member red packet list is opened only to see the shop's packet listed there too; its
        // result is never given back.
        row(start(CheckCouponActivity.class, shadowOf(confirm).getNextStartedActivity()).findViewById(R.id.coupon_list), "仅限煮团小厨使用");
        confirm.findViewById(R.id.btn_red).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        CheckCouponActivity coupons = start(CheckCouponActivity.class, pick);
        View coupon = row(coupons.findViewById(R.id.coupon_list), "仅限煮团小厨使用");
        // The shop's packet shows its ll_vip_red part in the plain red packet list.
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.ll_vip_red).getVisibility());
        coupon.performClick();
        coupons.findViewById(R.id.btn_use).performClick();
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // 40 goods + 2 packing + 3 delivery - 5 满减 - 5 red packet
        waitText(confirm, R.id.tv_all_price, "¥35.00");

        confirm.findViewById(R.id.btn_pay_type).performClick();
        dialog().findViewById(R.id.btn_zfb).performClick();
        confirm.findViewById(R.id.btn_up_order).performClick();
        // Paying by Alipay ends in 支付失败, yet the order is made and the cart is emptied.
        waitToast("支付失败");
        JsonObject order = s.table("orders").values().stream().filter(o -> uid.equals(o.get("user_id").getAsString())).findFirst().get();
        // The order is kept at order_status "1" with the requoted 35.00 and as a normal order
        // (order_type "0").
        assertEquals("1", order.get("order_status").getAsString());
        assertEquals("35.00", order.get("pay_price").getAsString());
        assertEquals("0", order.get("order_type").getAsString());
        Intent detail = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), detail.getStringExtra("id"));
        assertEquals(0, cartLines("1"));
        // delivered to the address's contact, by the arrival time the checkout quoted ("as soon as possible")
        OrderDetailActivity d = start(OrderDetailActivity.class, detail);
        waitText(d, R.id.tv_address, "王五 13700001111\n人民路1号3栋");
        // The checkout's arrival text and the detail's time, from its sixth character on, must
        // name the same time.
        assertEquals(text(confirm, R.id.btn_sdsj), "大约" + text(d, R.id.tv_time).substring(5) + "送达");
    }

    @Test
    public void pickupTimeStaysThroughARequote() {
        ConfirmOrderActivity confirm = checkoutWithRedPacket();
        waitText(confirm, R.id.tv_all_price, "¥40.00");
        confirm.findViewById(R.id.btn_ddzt).performClick();
        // no delivery fee for a pickup
        waitUntil("pickup quote", () -> text(confirm, R.id.tv_all_price).equals("¥37.00") && text(confirm, R.id.tv_red).contains("5"));
        confirm.findViewById(R.id.btn_ziqu_time).performClick();
        // The second slot is picked, and the button then reads some text, a space and that slot's
        // tv_times.
        View slot = row(dialog().findViewById(R.id.time_list), 1);
        slot.performClick();
        String picked = text(confirm, R.id.btn_ziqu_time);
        assertTrue(picked.endsWith(" " + text(slot, R.id.tv_times)));

        confirm.findViewById(R.id.btn_red).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        CheckCouponActivity coupons = start(CheckCouponActivity.class, pick);
        row(coupons.findViewById(R.id.coupon_list), "仅限煮团小厨使用").performClick();
        coupons.findViewById(R.id.btn_use).performClick();
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // The red packet takes 5 off the pickup quote: 37 - 5 = 32.
        waitText(confirm, R.id.tv_all_price, "¥32.00");
        // The picked time stays through the requote that the red packet causes.
        assertEquals(picked, text(confirm, R.id.btn_ziqu_time));
        confirm.findViewById(R.id.btn_up_order).performClick();
        waitUntil("order made", () -> s.table("orders").values().stream().anyMatch(o -> uid.equals(o.get("user_id").getAsString())));
        JsonObject order = s.table("orders").values().stream().filter(o -> uid.equals(o.get("user_id").getAsString())).findFirst().get();
        // The order carries the same time label the button showed.
        assertEquals(picked, order.get("time").getAsString());
    }

    @Test
    public void checkoutWithoutATypeOrdersWhatItQuoted() {
        address();
        ShopDetailActivity shop = openShop("1");
        fillCart(shop);
        // with no type the checkout quotes a group order: (22 + 18) x 9折 + 2 packing + 3 delivery
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, "sid", "1");
        // The total is 40 x 0.9 = 36, plus 2 packing and 3 delivery, giving 41.
        waitText(confirm, R.id.tv_all_price, "¥41.00");
        confirm.findViewById(R.id.btn_up_order).performClick();
        waitUntil("order made", () -> s.table("orders").values().stream().anyMatch(o -> uid.equals(o.get("user_id").getAsString())));
        JsonObject order = s.table("orders").values().stream().filter(o -> uid.equals(o.get("user_id").getAsString())).findFirst().get();
        // The placed order is a group order (order_type "1") at the price the checkout quoted.
        assertEquals("1", order.get("order_type").getAsString());
        assertEquals("41.00", order.get("pay_price").getAsString());
    }

    /** The order tab hosted as MainActivity hosts it, and its "外卖订单" page. */
    private ActivityController<FragmentActivity> orderTab() {
        // A plain FragmentActivity hosts FragmentOrders in android.R.id.content; idle() runs the
        // work that adding it queued.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentOrders orders = new FragmentOrders();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        idle();
        return c;
    }

    private static RecyclerView pageList(FragmentActivity host, int page) {
        ViewPager vp = host.findViewById(R.id.vp);
        // The page is selected before its fragment is read, and idle() lets its view be made.
        vp.setCurrentItem(page);
        idle();
        // instantiateItem is used to get the fragment that the pager holds for that page.
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, page);
        return f.getView().findViewById(R.id.recycle_view);
    }

    private void unpaidOrder() {
        address();
        ShopDetailActivity shop = openShop("1");
        fillCart(shop);
        shop.findViewById(R.id.btn_js).performClick();
        ConfirmOrderActivity confirm = next(shop, ConfirmOrderActivity.class);
        waitText(confirm, R.id.tv_address, "人民路1号");
        // The order is submitted with the pay type left as it is, and the wait returns once the
        // server holds an order for this user.
        confirm.findViewById(R.id.btn_up_order).performClick();
        waitUntil("order made", () -> s.table("orders").values().stream().anyMatch(o -> uid.equals(o.get("user_id").getAsString())));
    }

    @Test
    public void orderTabShowsTheOrderAndCancelsIt() {
        unpaidOrder();
        FragmentActivity host = orderTab().get();
        RecyclerView list = pageList(host, 0);
        View order = row(list, "待付款");
        assertTrue(rowText(order).contains("煮团小厨"));
        click(order, R.id.btn_qxdd);
        // Confirming the dialog sends the cancel; the row then reads 订单已取消.
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("已申请取消订单");
        row(list, "订单已取消");
    }

    @Test
    public void orderTabShowsNoCountdownOnAnOrderThatIsNoGroupBuy() {
        unpaidOrder();
        View order = row(pageList(orderTab().get(), 0), "待付款");
        // A normal order hides the countdown on its row.
        assertEquals(View.GONE, order.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void orderTabListsTheOrdersAgainWhenItsViewIsMadeAgain() {
        unpaidOrder();
        FragmentActivity host = orderTab().get();
        // FragmentOrders is the only fragment added to the host, so it is at index 0.
        Fragment orders = host.getSupportFragmentManager().getFragments().get(0);
        host.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        idle();
        ViewPager vp = host.findViewById(R.id.vp);
        // The search starts from the new pager, so it finds the list in the view made after the
        // attach.
        RecyclerView shown = vp.findViewById(R.id.recycle_view);
        assertNotNull(shown);
        row(shown, "待付款");
    }

    @Test
    public void orderTabHearsTheWeChatResult() {
        unpaidOrder();
        ActivityController<FragmentActivity> c = orderTab();
        View order = row(pageList(c.get(), 0), "待付款");
        click(order, R.id.btn_pay);
        dialog().findViewById(R.id.btn_wx).performClick();
        idle();
        // The host is paused before the result is posted, so the tab must still handle the pay
        // result while it is not resumed.
        c.pause();
        // The result is posted on the default EventBus, built from "-2"; the tab shows 支付失败 and
        // opens the order's detail.
        EventBus.getDefault().post(new PayResultBean("-2"));
        waitToast("支付失败");
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAGroupBuyFromTheShop() {
        ShopPtActivity join = start(ShopPtActivity.class, "sid", "1");
        // 小王's group is joined from the shop's group list; after the confirm dialog the screen
        // finishes and opens a checkout.
        click(row(join.findViewById(R.id.pt_list), "小王"), R.id.btn_join);
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil("joined", join::isFinishing);
        ConfirmOrderActivity joined = next(join, ConfirmOrderActivity.class);
        // 红烧肉饭 at the group price (22 x 9折) plus packing; its checkout is left unpaid
        row(joined.findViewById(R.id.goods_list), "红烧肉饭");
        waitText(joined, R.id.tv_all_price, "¥23.80");
        ShopPtActivity pt = start(ShopPtActivity.class, "sid", "1");
        row(pt.findViewById(R.id.pt_list), "小王");
        // btn_faqi starts a new group, so the shop opens and its checkout button reads 发起拼团.
        pt.findViewById(R.id.btn_faqi).performClick();
        ShopDetailActivity shop = next(pt, ShopDetailActivity.class);
        waitUntil("shop loaded", () -> !text(shop, R.id.tv_title).isEmpty());
        fillCart(shop);
        assertEquals("发起拼团", text(shop, R.id.btn_js));
        shop.findViewById(R.id.btn_js).performClick();
        ConfirmOrderActivity confirm = next(shop, ConfirmOrderActivity.class);
        // (22 + 18) x 9折 + 2 packing + 3 delivery
        waitText(confirm, R.id.tv_all_price, "¥41.00");
    }

    @Test
    public void goodsDetailSeeAllJoinsAGroupBuyOfAGoodsWithoutSpecs() {
        openShop("1");
        // Type "1" with collage_id "1" opens the goods in group mode for group 1.
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, "id", "102", "type", "1", "sid", "1", "collage_id", "1");
        waitText(goods, R.id.tv_title, "宫保鸡丁饭");
        goods.findViewById(R.id.btn_see_all).performClick();
        AllInitiateActivity list = next(goods, AllInitiateActivity.class);
        click(row(list.findViewById(R.id.recycle_view), "小李"), R.id.btn_pt);
        dialog().findViewById(R.id.btn_confirm).performClick();
        // The join is done once the list has started its next activity, which is the checkout.
        waitUntil("joined", () -> shadowOf(list).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = next(list, ConfirmOrderActivity.class);
        // 宫保鸡丁饭 at the group price (18 x 9折) plus packing and delivery
        row(confirm.findViewById(R.id.goods_list), "宫保鸡丁饭");
        waitText(confirm, R.id.tv_all_price, "¥20.20");
    }

    @Test
    public void groupBuyListStopsTickingOnceClosed() {
        ActivityController<AllInitiateActivity> c = Robolectric.buildActivity(AllInitiateActivity.class,
                new Intent(app, AllInitiateActivity.class).putExtra("id", "102").putExtra("collage_id", "1")).setup();
        RecyclerView list = c.get().findViewById(R.id.recycle_view);
        row(list, "小李");
        // A one-element array, because the anonymous observer cannot change a local int.
        int[] redraws = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // The screen is taken to destroyed, and the main looper then runs 3 s of queued work; any
        // tick still running would redraw the list and count here.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, redraws[0]);
    }

    @Test
    public void goodsDetailCheckoutIsANormalOrder() {
        openShop("1");
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, "id", "102", "type", "0", "sid", "1");
        waitText(goods, R.id.tv_title, "宫保鸡丁饭");
        // Each add must show on tv_num before the next tap, so the two adds give quantity 2.
        goods.findViewById(R.id.btn_add).performClick();
        waitText(goods, R.id.tv_num, "1");
        goods.findViewById(R.id.btn_add).performClick();
        waitText(goods, R.id.tv_num, "2");
        goods.findViewById(R.id.btn_js).performClick();
        ConfirmOrderActivity confirm = next(goods, ConfirmOrderActivity.class);
        // quoted from the normal cart: 36 goods + 2 packing + 3 delivery - 5 满减
        row(confirm.findViewById(R.id.goods_list), "宫保鸡丁饭");
        assertEquals("¥36.00", text(confirm, R.id.tv_all_price));
    }

    @Test
    public void goodsDetailCartPanelChangesTheTappedLine() {
        ShopDetailActivity shop = openShop("1");
        fillCart(shop);
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, "id", "103", "type", "0", "sid", "1");
        waitText(goods, R.id.tv_title, "卤蛋");
        goods.findViewById(R.id.btn_cart).performClick();
        // Adding from the goods detail's cart panel acts on the tapped 红烧肉饭 line, spec included,
        // and not on the 卤蛋 that is open.
        click(row(goods.findViewById(R.id.cart_list), "红烧肉饭"), R.id.btn_add);
        waitUntil("two of the line", () -> s.table("cart").values().stream()
                .anyMatch(l -> uid.equals(l.get("user_id").getAsString()) && l.get("attrs").getAsString().equals("大份,微辣") && l.get("num").getAsInt() == 2));
        waitText(goods, R.id.msg_num, "3");
    }

    @Test
    public void belowTheStartingPriceOrClosedTheShopWontCheckOut() {
        ShopDetailActivity shop = openShop("1");
        click(goodsRow(shop, "小吃饮品", "卤蛋"), R.id.btn_buy);
        waitText(shop, R.id.msg_num, "1");
        // 卤蛋 alone is below the starting price, so the button shows the shortfall (18.00) and
        // tapping it starts nothing.
        assertEquals("差18.00起送", text(shop, R.id.btn_js));
        shop.findViewById(R.id.btn_js).performClick();
        assertNull(shadowOf(shop).getNextStartedActivity());

        ShopDetailActivity closed = openShop("3");
        assertEquals("店铺已打烊", text(closed, R.id.tv_state));
        // Shop 3 is closed: its state reads 店铺已打烊 and its bottom bar is hidden.
        assertEquals(View.GONE, closed.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void favouriteShopAndRemoveIt() {
        ShopDetailActivity shop = openShop("1");
        shop.findViewById(R.id.btn_sc).performClick();
        waitToast("收藏成功");
        MyScActivity sc = start(MyScActivity.class);
        RecyclerView list = sc.findViewById(R.id.recycle_view);
        View r = row(list, "煮团小厨");
        // The favourite row also shows the shop's 满100减20 offer.
        assertTrue(rowText(r).contains("满100减20"));
        click(r, R.id.btn_del);
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil("removed", () -> count(list) == 0);
        // The keeps table holds no key starting with this user's id and a slash.
        assertTrue(s.table("keeps").isEmpty() || s.table("keeps").keySet().stream().noneMatch(k -> k.startsWith(uid + "/")));
    }

    @Test
    public void redPacketsByStatus() {
        ShopDetailActivity shop = openShop("1");
        shop.findViewById(R.id.btn_lq).performClick();
        waitToast("领取成功");
        // Each pair gives a state and a number of days. The money is the day count without its
        // minus sign, and the end date is today plus that count: 9 days ahead for state "1", one
        // day ago for state "0".
        String[][] reds = {{"1", "9"}, {"0", "-1"}};
        for (String[] r : reds) {
            // Each copy starts from the packet that was just taken and gets a new id, so the user
            // ends with three packets.
            JsonObject red = s.table("user_reds").values().stream().filter(x -> uid.equals(x.get("user_id").getAsString())).findFirst().get().deepCopy();
            red.addProperty("id", s.newId());
            red.addProperty("state", r[0]);
            red.addProperty("money", r[1].replace("-", ""));
            red.addProperty("end_time", LocalDate.now().plusDays(Integer.parseInt(r[1])).toString());
            s.table("user_reds").put(red.get("id").getAsString(), red);
        }
        MyRedActivity wallet = start(MyRedActivity.class);
        // 全部, 已使用, 未使用, 已过期
        int[] counts = {3, 1, 1, 1};
        for (int page = 0; page < 4; page++) {
            RecyclerView list = pageList(wallet, page);
            // The count is copied to a local so that the wait's lambda can read it.
            int want = counts[page];
            waitUntil("page " + page, () -> list.getAdapter() != null && count(list) == want);
        }
        // The used page marks its row 已使用, and the unused page offers 去使用.
        row(pageList(wallet, 1), "已使用");
        row(pageList(wallet, 2), "去使用");
    }
}
