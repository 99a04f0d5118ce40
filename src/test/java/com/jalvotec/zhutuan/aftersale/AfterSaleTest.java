package com.jalvotec.zhutuan.aftersale;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ClaimActivity;
import com.jalvotec.zhutuan.activity.ClaimDetailActivity;
import com.jalvotec.zhutuan.activity.OrderDetailActivity;
import com.jalvotec.zhutuan.activity.PjActivity;
import com.jalvotec.zhutuan.activity.RefundActivity;
import com.jalvotec.zhutuan.activity.RefundDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Order detail, refunds, claims and ratings through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    StandIn s;
    String userId;

    @Before
    public void setUp() {
        s = server();
        login(RuntimeEnvironment.getApplication(), "13800000007");
        // The id is kept so that seeded orders belong to this user.
        userId = s.userByPhone("13800000007").get("id").getAsString();
    }

    /** An order of the user in OrderListBean's item shape, as SHOP's checkout makes it. */
    private JsonObject order(String status, String orderType, String extra) {
        // Each order gets a fresh id, and order_no is "NO" plus that id, which tests compare with
        // the order number shown.
        String id = s.newId();
        // extra is spliced in just before the closing brace, so it must be empty or start with a
        // comma; refund starts as an empty array.
        JsonObject o = JsonParser.parseString("{\"id\":\"" + id + "\",\"user_id\":\"" + userId + "\",\"order_no\":\"NO" + id
                + "\",\"s_id\":\"1\",\"order_type\":\"" + orderType + "\",\"order_status\":\"" + status + "\",\"state\":\"1\","
                + "\"collage_status\":\"1\",\"is_late\":\"0\",\"is_all_refund\":0,\"can_eval\":0,\"pay_price\":\"30.00\","
                + "\"pack_price\":\"2.00\",\"delivery_price\":\"3.00\",\"send_type\":\"0\",\"contact_name\":\"张三\",\"address\":\"人民路1号\","
                + "\"rider_phone\":\"\",\"store\":{\"nickname\":\"好味餐厅\",\"image\":\"\",\"activity\":[]},"
                + "\"goods\":[{\"name\":\"牛肉面\",\"img_src\":\"\",\"num\":\"2\",\"price\":\"15.00\"}],\"refund\":[]" + extra + "}").getAsJsonObject();
        s.table("orders").put(id, o);
        return o;
    }

    /** Taps row {@code index} of the reason list in the bottom dialog. */
    private static void pickReason(int index) {
        RecyclerView list = dialog().findViewById(R.id.yy_list);
        // The dialog's list is laid out by hand so that getChildAt(index) has a row view to click.
        layout(list);
        list.getChildAt(index).performClick();
        idle();
    }

    private static void confirmTip() {
        // Tests that call this then wait for the cancel's success toast, so btn_cancel here is the
        // button that goes ahead.
        dialog().findViewById(R.id.btn_cancel).performClick();
    }

    private static String refund(JsonObject o, String key) {
        // Only works once refund has become an object; the seeded value is an array.
        return o.getAsJsonObject("refund").get(key).getAsString();
    }

    @Test
    public void orderDetailShowsTheOrderAndHurriesAGroupOrder() {
        // Status 2 with order type 1: the shop name gains the group suffix and no refund button
        // shows.
        JsonObject o = order("2", "1", "");
        OrderDetailActivity a = start(OrderDetailActivity.class, "id", o.get("id").getAsString());
        waitText(a, R.id.tv_shop_name, "好味餐厅（拼团）");
        assertEquals("待接单", text(a, R.id.tv_state));
        assertEquals("¥30.00", text(a, R.id.tv_pay_price));
        assertEquals(View.GONE, a.findViewById(R.id.btn_refund).getVisibility());
        a.findViewById(R.id.btn_reminder).performClick();
        waitToast("催单成功");
        // The hurry request is checked on the stored order, which counts it under reminders.
        assertEquals(1, o.get("reminders").getAsInt());
    }

    @Test
    public void orderDetailOpensTheRefundAndClaimInProgress() {
        // Status 14 is what the escalation test below leaves after a claim; the refund is set by
        // hand to one with an open claim (is_claim 1, claim_status 0).
        JsonObject o = order("14", "0", "");
        String id = o.get("id").getAsString();
        o.add("refund", JsonParser.parseString("{\"id\":\"" + s.newId() + "\",\"order_id\":\"" + id + "\",\"state\":\"2\","
                + "\"is_claim\":\"1\",\"claim_status\":\"0\"}"));
        OrderDetailActivity a = start(OrderDetailActivity.class, "id", id);
        waitText(a, R.id.tv_state, "申诉中");
        a.findViewById(R.id.btn_refund_detail).performClick();
        assertEquals(RefundDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_claim_detail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClaimDetailActivity.class.getName(), next.getComponent().getClassName());
        // The claim screen gets the order id as its extra, not the refund's id.
        assertEquals(id, next.getStringExtra("id"));
    }

    @Test
    public void aRefundTheServerRefusesStaysOnTheForm() {
        JsonObject o = order("11", "0", "");
        RefundActivity apply = start(RefundActivity.class, "id", o.get("id").getAsString());
        waitText(apply, R.id.tv_refund_money, "¥30.00");
        apply.findViewById(R.id.tv_reason).performClick();
        pickReason(0);
        apply.findViewById(R.id.btn_up).performClick();
        waitToast("该订单不能申请退款");
        // No screen started and the form not finishing show that the refusal kept the user on the
        // form.
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void applyForARefundSeeItAndCancelIt() {
        JsonObject o = order("4", "0", "");
        String id = o.get("id").getAsString();
        OrderDetailActivity detail = start(OrderDetailActivity.class, "id", id);
        waitText(detail, R.id.tv_state, "已送达");
        detail.findViewById(R.id.btn_refund).performClick();
        RefundActivity apply = next(detail, RefundActivity.class);
        waitText(apply, R.id.tv_refund_money, "¥30.00");
        // Submitting with no reason is caught on the device: the toast is there at once, without
        // waiting.
        apply.findViewById(R.id.btn_up).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.tv_reason).performClick();
        // Reason row 1 is the one the refund detail later shows as its type.
        pickReason(1);
        apply.findViewById(R.id.btn_up).performClick();
        waitToast("提交申请成功");
        assertEquals("11", o.get("order_status").getAsString());
        RefundDetailActivity refund = next(apply, RefundDetailActivity.class);
        waitText(refund, R.id.tv_type, "送太慢了，等太久了");
        assertEquals("等待商家处理", text(refund, R.id.tv_state_1));
        refund.findViewById(R.id.btn_cancel).performClick();
        // Cancelling asks for confirmation first.
        confirmTip();
        waitToast("取消成功");
        assertTrue(refund.isFinishing());
        assertEquals("3", refund(o, "state"));
    }

    @Test
    public void escalateARefusedRefundToAClaimAndWithdrawIt() {
        JsonObject o = order("4", "0", "");
        String id = o.get("id").getAsString();
        RefundActivity apply = start(RefundActivity.class, "id", id);
        waitText(apply, R.id.tv_order_no, "NO" + id);
        apply.findViewById(R.id.tv_reason).performClick();
        pickReason(0);
        apply.findViewById(R.id.btn_up).performClick();
        waitToast("提交申请成功");
        s.command("refund " + id + " refuse 商品已送达");

        RefundDetailActivity refund = start(RefundDetailActivity.class, "id", id);
        waitText(refund, R.id.tv_state_3, "拒绝原因：商品已送达");
        // On a refused refund the cancel button becomes the claim button, which leads to
        // ClaimActivity.
        assertEquals("申诉仲裁", text(refund, R.id.btn_cancel));
        refund.findViewById(R.id.btn_cancel).performClick();
        ClaimActivity claim = next(refund, ClaimActivity.class);
        waitText(claim, R.id.tv_order_no, "NO" + id);
        claim.findViewById(R.id.btn_up).performClick();
        assertEquals("请选择申诉原因", ShadowToast.getTextOfLatestToast());
        claim.findViewById(R.id.tv_ss_type).performClick();
        pickReason(0);
        claim.findViewById(R.id.btn_up).performClick();
        waitToast("提交申请成功");
        assertEquals("14", o.get("order_status").getAsString());
        ClaimDetailActivity detail = next(claim, ClaimDetailActivity.class);
        waitText(detail, R.id.tv_state_10, "申诉原因：商家无故拒绝退款");
        assertEquals("撤销申诉仲裁", text(detail, R.id.btn_cancel));
        detail.findViewById(R.id.btn_cancel).performClick();
        confirmTip();
        waitToast("取消成功");
        assertTrue(detail.isFinishing());
        assertEquals("3", refund(o, "claim_status"));
    }

    @Test
    public void rateAnOrderWhoseDetailDidNotLoad() {
        // A new id matches no seeded order, so the detail load fails with the toast awaited below.
        PjActivity pj = start(PjActivity.class, "order_id", s.newId());
        waitToast("订单不存在");
        ((RatingBar) pj.findViewById(R.id.rb_shop)).setRating(4);
        pj.findViewById(R.id.btn_ok).performClick();
        idle();
        // Even with a shop rating given, submitting without loaded order details must leave the
        // screen open.
        assertFalse(pj.isFinishing());
    }

    @Test
    public void rateAnOrderStarsRequired() {
        // extra repeats can_eval as 1 and adds the rider, so the screen asks for both ratings.
        JsonObject o = order("6", "0", ",\"can_eval\":1,\"rider_name\":\"李骑手\",\"arrive_at\":\"2026-12-17 12:30\"");
        PjActivity pj = start(PjActivity.class, "order_id", o.get("id").getAsString());
        waitText(pj, R.id.tv_qs_name, "李骑手");
        pj.findViewById(R.id.btn_ok).performClick();
        // Validation is synchronous: each toast is checked right after the click, shop rating
        // first, then rider.
        assertEquals("请对商家进行评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) pj.findViewById(R.id.rb_shop)).setRating(4);
        pj.findViewById(R.id.btn_ok).performClick();
        assertEquals("请对骑手进行评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) pj.findViewById(R.id.rb_qs)).setRating(5);
        pj.findViewById(R.id.btn_ok).performClick();
        waitUntil("rated", pj::isFinishing);
        // Rating clears can_eval on the order and adds one evals entry holding both scores.
        assertEquals(0, o.get("can_eval").getAsInt());
        JsonObject eval = s.table("evals").values().stream().filter(e -> e.get("order_id").equals(o.get("id"))).findFirst().get();
        assertEquals(4.0, eval.get("store_score").getAsDouble(), 0);
        assertEquals(5.0, eval.get("rider_score").getAsDouble(), 0);
    }
}
