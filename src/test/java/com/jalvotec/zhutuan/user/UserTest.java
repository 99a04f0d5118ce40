/*
 * Robolectric tests that drive the user-side screens (profile, bank-card binding, VIP purchase and
 * renewal, bonus exchange, cooperation applications, shop qualification previews and a remote PDF)
 * against an in-process test server held in s. Each test logs in as a fresh phone number in setUp,
 * then clicks views, waits for toasts or text, and checks both the UI and the server's JSON tables
 * through s.table, s.userByPhone and s.lastCode. Tests that change server behaviour, through
 * s.route or by editing rows, do so inside the test. Waits go through the polling helpers from
 * TestSupport because the screens load data asynchronously.
 */
package com.jalvotec.zhutuan.user;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.AddCardActivity;
import com.jalvotec.zhutuan.activity.ApplyActivity;
import com.jalvotec.zhutuan.activity.BankActivity;
import com.jalvotec.zhutuan.activity.BuyVipActivity;
import com.jalvotec.zhutuan.activity.MyVipActivity;
import com.jalvotec.zhutuan.activity.OpenVipActivity;
import com.jalvotec.zhutuan.activity.PdfActivity;
import com.jalvotec.zhutuan.activity.PreviewActivity;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.activity.SwhzActivity;
import com.jalvotec.zhutuan.activity.UserInfoActivity;
import com.jalvotec.zhutuan.activity.VipManagerActivity;
import com.jalvotec.zhutuan.activity.YyzzActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import standin.StandIn;
import standin.UserApi;

/** Profile, bank cards, VIP, cooperation, PDF and qualification screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * Static because JUnit builds a new instance for each test; incrementing it gives every test
     * its own user and server row.
     */
    static int users;
    StandIn s;
    Context app;
    String phone;

    @Before
    public void setUp() {
        s = server();
        app = RuntimeEnvironment.getApplication();
        // Builds an 11-digit number, so the first test gets "13777000001", and phone.substring(7)
        // gives "0001", which later assertions use as the default nickname suffix.
        phone = "1377700" + String.format("%04d", ++users);
        login(app, phone);
    }

    // ---- helpers ----

    private JsonObject user() {
        // Looks the row up again on every call, so assertions see the server's current values
        // rather than a snapshot taken in setUp.
        return s.userByPhone(phone);
    }

    // ---- jobs ----

    @Test
    public void profileNicknameAndHeadImage() throws Exception {
        UserInfoActivity a = start(UserInfoActivity.class);
        waitText(a, R.id.tv_phone, phone);
        // The default nickname is the prefix plus the last four digits of the phone, for example
        // "用户0001".
        assertEquals("用户" + phone.substring(7), text(a, R.id.tv_nickname));

        click(a, R.id.tv_nickname);
        Dialog edit = dialog();
        assertEquals("用户" + phone.substring(7), ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("  ");
        edit.findViewById(R.id.btn_confirm).performClick();
        waitToast("请输入昵称");
        assertTrue("the dialog stays open on an error", edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText(" 煮团达人 ");
        edit.findViewById(R.id.btn_confirm).performClick();
        waitText(a, R.id.tv_nickname, "煮团达人");
        assertFalse(edit.isShowing());

        // head: 相册 -> the picture selector (request 188) -> its result uploads the compressed file
        click(a, R.id.iv_head);
        Dialog sheet = dialog();
        find(sheet.getWindow().getDecorView(), "相册").performClick();
        // Captures the picker launch so its request code can be checked and the same intent
        // answered below.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, pick.requestCode);
        File png = new File(a.getCacheDir(), "head.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(png.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(png.getAbsolutePath());
        // Feeds the result straight back to the activity as if the selector returned one item
        // whose compress path points at the file written above.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Upload is asynchronous, so the test polls the user row until headimg is filled, then
        // downloads that URL and compares it byte for byte with what was written.
        waitUntil("head saved", () -> !user().get("headimg").getAsString().isEmpty());
        try (InputStream in = new URL(user().get("headimg").getAsString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // a fresh profile shows both
        UserInfoActivity again = start(UserInfoActivity.class);
        waitText(again, R.id.tv_nickname, "煮团达人");
    }

    @Test
    public void bindCardInThreeStepsThenUnbind() {
        // Kept as a controller rather than started through the helper so that the pause and resume
        // below can trigger the list reload.
        ActivityController<BankActivity> bc = Robolectric.buildActivity(BankActivity.class).setup();
        BankActivity bank = bc.get();
        waitUntil("empty card list", () -> count(bank.findViewById(R.id.recycle_view)) == 0);
        click(bank, R.id.btn);
        AddCardActivity add = next(bank, AddCardActivity.class);

        type(add, R.id.et_name, "张三");
        // This number must be rejected by the lookup, leaving step 1 visible, which the next
        // assertion checks.
        type(add, R.id.et_num, "9999001234567890");
        click(add, R.id.btn_next);
        waitToast("无法识别该银行卡，请核对卡号");
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_step1).getVisibility());

        type(add, R.id.et_num, "6222021234567890123");
        click(add, R.id.btn_next);
        waitUntil("step 2", () -> add.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.findViewById(R.id.ll_step1).getVisibility());

        // Derives a card phone distinct from the login phone but still unique per test, for
        // example "13888000001".
        String cardPhone = "1388800" + phone.substring(7);
        type(add, R.id.et_phone, cardPhone);
        click(add, R.id.btn_next);
        waitToast("获取验证码成功");
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_step3).getVisibility());
        assertEquals("完成", text(add, R.id.btn_next));
        // The code button is disabled after a successful send.
        assertFalse(add.findViewById(R.id.btn_get_code).isEnabled());

        String code = s.lastCode(cardPhone);
        // Picks a code guaranteed to differ from the real one, using "111111" only when the sent
        // code happens to be "000000", so the error path is exercised deterministically.
        type(add, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(add, R.id.btn_next);
        waitToast("验证码错误");
        assertFalse(add.isFinishing());
        type(add, R.id.et_code, code);
        click(add, R.id.btn_next);
        waitToast("提交成功");
        assertTrue(add.isFinishing());

        // back on the list: it reloads on resume
        bc.pause().resume();
        waitUntil("card listed", () -> count(bank.findViewById(R.id.recycle_view)) == 1);
        View card = row(bank.findViewById(R.id.recycle_view), 0);
        assertEquals("中国工商银行", text(card, R.id.tv_name));
        // The row masks all but the last four digits of "6222021234567890123", giving "0123".
        assertEquals("**** **** **** 0123", text(card, R.id.tv_card_num));

        card.findViewById(R.id.btn_unbind).performClick();
        Dialog tip = dialog();
        assertEquals("确定解绑该银行卡?", text(tip.getWindow().getDecorView(), R.id.tv_title));
        tip.findViewById(R.id.btn_confirm).performClick();
        waitToast("解绑成功");
        assertEquals(0, count(bank.findViewById(R.id.recycle_view)));
        // Confirms the unbind reached the server, with no bank row left for this user's id.
        assertTrue(s.table("banks").values().stream().noneMatch(b -> b.get("user_id").getAsString().equals(user().get("id").getAsString())));
    }

    @Test
    public void aCardLookupWithNoBankTypeMovesToThePhoneStep() {
        // a server that knows the card but names no bank type for it
        s.route("member.user/bankDetail", r -> {
            JsonObject data = new JsonObject();
            data.add("type", new JsonArray());
            return data;
        });
        try {
            AddCardActivity add = start(AddCardActivity.class);
            type(add, R.id.et_name, "张三");
            type(add, R.id.et_num, "6222021234567890123");
            click(add, R.id.btn_next);
            waitUntil("step 2", () -> add.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
            assertFalse(add.isFinishing());
        } finally {
            // In finally so the route override set above is replaced again even when an assertion
            // fails.
            UserApi.register(s);
        }
    }

    @Test
    public void vipOfferPickEachPackThenPayUnpaid() {
        OpenVipActivity offer = start(OpenVipActivity.class);
        waitText(offer, R.id.tv_nums, "每月免费领4张会员红包");
        waitText(offer, R.id.tv_content, "您不是vip会员");
        assertEquals("10个奖励金兑换", text(offer, R.id.tv_num));
        assertEquals(4, count(offer.findViewById(R.id.vip_red_list)));
        assertEquals(1, count(offer.findViewById(R.id.tv_shop_list)));
        assertEquals("煮团小厨", text(row(offer.findViewById(R.id.tv_shop_list), 0), R.id.tv_shop_name));

        click(offer, R.id.btn_open1);
        BuyVipActivity buy = next(offer, BuyVipActivity.class);
        waitText(buy, R.id.money_3, "148");
        assertEquals("¥15元 开通煮团会员", text(buy, R.id.btn_ok));
        // Each row holds the expected button label, price and months; the loop clicks btn_2, then
        // btn_3, then btn_1, so each pack is selected after a different one. For btn_2 it expects
        // "40元/3月" and "¥40元 开通煮团会员".
        String[][] packs = {{"btn_2", "40", "3"}, {"btn_3", "148", "12"}, {"btn_1", "15", "1"}};
        int[] ids = {R.id.btn_2, R.id.btn_3, R.id.btn_1};
        for (int i = 0; i < packs.length; i++) {
            click(buy, ids[i]);
            assertEquals(packs[i][0], packs[i][1] + "元/" + packs[i][2] + "月", text(buy, R.id.money_4));
            assertEquals("¥" + packs[i][1] + "元 开通煮团会员", text(buy, R.id.btn_ok));
        }

        // Chooses the 3-month pack and Alipay; the payment is expected to fail, but the order must
        // already exist on the server as pack 2 with pay_state 0, and the user must not be a VIP.
        click(buy, R.id.btn_2);
        click(buy, R.id.btn_zfb);
        click(buy, R.id.btn_ok);
        waitToast("支付失败");
        assertFalse(buy.isFinishing());
        JsonObject order = s.table("vip_orders").values().stream()
                .filter(o -> o.get("user_id").getAsString().equals(user().get("id").getAsString())).findFirst().get();
        assertEquals("2", order.get("pack_id").getAsString());
        assertEquals("0", order.get("pay_state").getAsString());
        assertEquals("0", user().get("is_vip").getAsString());

        // The auto-renew screen: no pack while unpaid; the pack once paid (only test code marks it paid).
        click(buy, R.id.tv_content);
        VipManagerActivity renew = next(buy, VipManagerActivity.class);
        waitText(renew, R.id.tv_nickname, user().get("nickname").getAsString());
        assertEquals("", text(renew, R.id.tv_type));
        // Marks the order paid and sets the VIP end date while holding the lock on s; no screen
        // action does this.
        synchronized (s) {
            order.addProperty("pay_state", "1");
            user().addProperty("vip_end", "2027-03-18");
        }
        // Opens a second renewal screen, since the first one loaded while the order was unpaid and
        // shows no pack type.
        click(buy, R.id.tv_content);
        VipManagerActivity paid = next(buy, VipManagerActivity.class);
        waitText(paid, R.id.tv_type, "季卡");
        // Joins the three fields with spaces so one assertion covers price, end date and pay
        // method.
        assertEquals("¥40 2027-03-18 支付宝", text(paid, R.id.tv_money) + " " + text(paid, R.id.tv_time) + " " + text(paid, R.id.tv_pay_type));
    }

    @Test
    public void memberPageExchangesBonus() {
        // Grants 15 bonus points; exchanging the first item costs 10, leaving 5 and adding one red
        // packet, as checked after the click.
        s.command("bonus " + phone + " 15");
        MyVipActivity vip = start(MyVipActivity.class, "type", "jlj");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_jlj).getVisibility());
        waitText(vip, R.id.tv_jlj_num, "您还剩余15个可用奖励金");
        waitUntil("records", () -> count(vip.findViewById(R.id.dhjl_list)) == 0);
        View first = row(vip.findViewById(R.id.dh_list), 0);
        assertEquals("兑换", text(first, R.id.btn_dh));
        assertEquals("10个 奖励金", text(first, R.id.tv_num));

        first.findViewById(R.id.btn_dh).performClick();
        waitToast("兑换成功");
        waitText(vip, R.id.tv_jlj_num, "您还剩余5个可用奖励金");
        assertEquals("您还剩余1个可用红包", text(vip, R.id.tv_red_num));
        waitUntil("one record", () -> count(vip.findViewById(R.id.dhjl_list)) == 1);
        click(vip, R.id.btn_dhjl);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.dhjl_list).getVisibility());
        View record = row(vip.findViewById(R.id.dhjl_list), 0);
        assertEquals("已兑换", text(record, R.id.btn_dh));
        assertEquals("5", text(record, R.id.tv_money));
        // Requires the record time as a full date and seconds-resolution time after the label.
        assertTrue(text(record, R.id.tv_tip).matches("兑换时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // With 5 points left the same item, costing 10, must now show and toast the
        // insufficient-points text.
        View again = row(vip.findViewById(R.id.dh_list), 0);
        assertEquals("奖励金不足", text(again, R.id.btn_dh));
        again.findViewById(R.id.btn_dh).performClick();
        waitToast("奖励金不足");
    }

    @Test
    public void applyForCooperation() {
        SwhzActivity pick = start(SwhzActivity.class);
        click(pick, R.id.btn_ok);
        waitToast("请选择合作方式");
        // Choosing one option then the other must leave only the last one marked; the submitted
        // park row is then expected to have type "1".
        click(pick, R.id.btn_sjrz);
        click(pick, R.id.btn_qszm);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.qszm).getVisibility());
        assertEquals(View.INVISIBLE, pick.findViewById(R.id.sjrz).getVisibility());
        click(pick, R.id.btn_ok);
        ApplyActivity apply = next(pick, ApplyActivity.class);
        assertNotNull(find(apply.getWindow().getDecorView(), "骑手招募"));

        click(apply, R.id.btn_ok);
        waitToast("请输入姓名");
        type(apply, R.id.et_name, "李四");
        // A 10-digit number fails the format check; the 11-digit one below passes.
        type(apply, R.id.et_phones, "1380013800");
        click(apply, R.id.btn_ok);
        waitToast("手机号格式错误");
        type(apply, R.id.et_phones, "13800138000");
        click(apply, R.id.btn_ok);
        waitToast("提交成功");
        assertTrue(apply.isFinishing());
        JsonObject park = s.table("parks").values().stream()
                .filter(p -> p.get("user_id").getAsString().equals(user().get("id").getAsString())).findFirst().get();
        assertEquals("1", park.get("type").getAsString());
        assertEquals("李四", park.get("name").getAsString());
    }

    @Test
    public void shopQualificationsPageThroughPreview() {
        // Cleared first so the wait below sees data loaded by this screen rather than a value left
        // by an earlier test.
        ShopDetailActivity.data = null;
        ShopDetailActivity shop = start(ShopDetailActivity.class, "id", "1", "type", "0");
        waitUntil("shop loaded", () -> ShopDetailActivity.data != null);
        click(shop, R.id.btn_3);
        assertTrue(shop.findViewById(R.id.tv_yyzz).isShown());
        click(shop, R.id.tv_yyzz);
        YyzzActivity yyzz = next(shop, YyzzActivity.class);
        int n = count(yyzz.findViewById(R.id.recycle_view));
        assertTrue(n > 0);

        // Opens the preview from the last row, so the pager must start at index n - 1.
        row(yyzz.findViewById(R.id.recycle_view), n - 1).performClick();
        PreviewActivity preview = next(yyzz, PreviewActivity.class);
        ViewPager2 pager = preview.findViewById(R.id.vp_preview);
        assertEquals(n - 1, pager.getCurrentItem());
        // Steps through every page without animation and checks the position label, from "1/n" up
        // to "n/n".
        for (int i = 0; i < n; i++) {
            pager.setCurrentItem(i, false);
            idle();
            assertNotNull(find(preview.getWindow().getDecorView(), (i + 1) + "/" + n));
        }
    }

    @Test
    public void pdfDownloadsThroughApiBaseAndShows() throws Exception {
        PdfActivity pdf = start(PdfActivity.class);
        ViewGroup root = pdf.findViewById(R.id.remote_pdf_root);
        // The viewer is added to the root only after the download completes, so the test waits for
        // exactly one PDFViewPager with an adapter.
        waitUntil("pdf shown", () -> root.getChildCount() == 1
                && root.getChildAt(0) instanceof PDFViewPager && ((PDFViewPager) root.getChildAt(0)).getAdapter() != null);
        byte[] file = Files.readAllBytes(new File(pdf.getCacheDir(), "257f6e716aa23cd9.pdf").toPath());
        // Checks the cached file starts with the PDF header; ISO-8859-1 maps each byte to one
        // character.
        assertEquals("%PDF", new String(file, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        PDFViewPager pager = (PDFViewPager) root.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Rendering the second page must produce an ImageView with a drawable, matching the page
        // count of 2 asserted above.
        assertNotNull(((ImageView) pager.getAdapter().instantiateItem(pager, 1)).getDrawable());
    }
}
