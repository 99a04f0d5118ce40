// Stand-in endpoints of the after-sales area (refunds, claims, ratings, the group-order reminder) for the backend stand-in.
package standin;

import static standin.StandIn.now;
import static standin.StandIn.num;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Orders are the rows of table "orders" in OrderListBean's item shape (SHOP creates them). An
 * order's refund, and the claim about it, live in the row's "refund" object, so the order list
 * shows refund.is_claim. order_status follows the list's labels: 4 delivered, 5 done, 6 to rate,
 * 10 picked up, 11 refund pending, 12 refunded, 13 refund refused, 14 claim pending, 15 claim
 * won, 16 claim lost, 17 refund cancelled, 18 claim withdrawn.
 * Console: "refund <order_id> agree|refuse [reason]" and "claim <order_id> agree|refuse [reason]"
 * answer for the store and the platform.
 */
public final class OrderApi {
    static final String[] REFUND_REASONS = {"商家通知我卖完了", "送太慢了，等太久了", "餐品撒漏/包装破损", "商家少送商品", "商家送错商品", "其他"};
    static final String[] CLAIM_REASONS = {"商家无故拒绝退款", "餐品损坏", "商家少送商品", "配送超时", "其他"};

    private OrderApi() { }

    public static void register(StandIn s) {
        s.route("member.order/orderRefundInfo", r -> refundInfo(s, r));
        s.route("member.order/orderRefundDetail", r -> refundInfo(s, r));
        s.route("member.order/orderRefund", r -> {
            JsonObject o = order(s, r, r.need("id"));
            String status = str(o, "order_status");
            if (!status.equals("4") && !status.equals("10")) throw new Fail(0, "该订单不能申请退款");
            String reason = r.need("reason");
            double max = num(str(o, "pay_price"));
            double price = r.p("price").isEmpty() ? max : num(r.p("price"));
            if (price <= 0 || price > max) throw new Fail(0, "退款金额不正确");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.newId());
            f.addProperty("order_id", str(o, "id"));
            f.addProperty("order_no", str(o, "order_no"));
            f.addProperty("price", String.format(Locale.ROOT, "%.2f", price));
            f.addProperty("reason", reason);
            f.addProperty("remark", r.p("remark"));
            f.addProperty("state", "0");
            f.addProperty("create_at", now());
            f.addProperty("deal_time", "");
            f.addProperty("refuse", "");
            f.addProperty("is_claim", "0");
            o.add("refund", f);
            o.addProperty("order_status", "11");
            return null;
        });
        s.route("member.order/orderRefundCancel", r -> {
            JsonObject o = byRefund(s, r, r.need("id"));
            JsonObject f = o.getAsJsonObject("refund");
            if (!str(f, "state").equals("0")) throw new Fail(0, "该退款不能取消");
            f.addProperty("state", "3");
            f.addProperty("deal_time", now());
            o.addProperty("order_status", "17");
            return null;
        });
        s.route("member.order/orderClaimDetail", r -> {
            JsonObject o = order(s, r, r.need("id"));
            JsonObject f = refundOf(o);
            if (f == null) f = wholePayment(o);
            JsonObject d = new JsonObject();
            d.add("refund", f);
            d.add("goods", goods(o));
            d.add("reason", reasons(CLAIM_REASONS));
            return d;
        });
        s.route("member.order/orderClaim", r -> {
            JsonObject o = order(s, r, r.need("id"));
            String reason = r.need("reason");
            JsonObject f = refundOf(o);
            boolean refused = f != null && str(f, "state").equals("2");
            boolean late = r.p("type").equals("1") && str(o, "is_late").equals("1");
            if (!refused && !late || f != null && str(f, "is_claim").equals("1")) throw new Fail(0, "该订单不能申诉");
            if (f == null) {
                f = wholePayment(o);
                f.addProperty("id", s.newId());
                o.add("refund", f);
            }
            f.addProperty("is_claim", "1");
            f.addProperty("claim_status", "0");
            f.addProperty("claim_type", r.p("type"));
            f.addProperty("claim_reason", reason);
            f.addProperty("claim_remark", r.p("remark"));
            f.addProperty("claim_create_at", now());
            f.addProperty("claim_deal_time", "");
            f.addProperty("claim_refuse", "");
            o.addProperty("order_status", "14");
            return null;
        });
        s.route("member.order/orderClaimCancel", r -> {
            JsonObject o = byRefund(s, r, r.need("id"));
            JsonObject f = o.getAsJsonObject("refund");
            if (!str(f, "claim_status").equals("0")) throw new Fail(0, "该申诉不能撤销");
            f.addProperty("claim_status", "3");
            f.addProperty("claim_deal_time", now());
            o.addProperty("order_status", "18");
            return null;
        });
        s.route("member.order/reminder", r -> {
            JsonObject o = order(s, r, r.need("id"));
            String status = str(o, "order_status");
            if (!str(o, "order_type").equals("1") || str(o, "state").equals("5") || !status.equals("2") && !status.equals("3")) {
                throw new Fail(0, "该订单不能催单");
            }
            o.addProperty("reminders", (o.has("reminders") ? o.get("reminders").getAsInt() : 0) + 1);
            return null;
        });
        s.route("member.order/orderEvalDetail", r -> {
            JsonObject o = order(s, r, r.need("id"));
            JsonObject d = new JsonObject();
            if (str(o, "rider_name").isEmpty()) {
                d.add("rider", null);
            } else {
                JsonObject rider = new JsonObject();
                rider.addProperty("name", str(o, "rider_name"));
                d.add("rider", rider);
            }
            JsonObject store = new JsonObject();
            JsonObject st = o.has("store") && o.get("store").isJsonObject() ? o.getAsJsonObject("store") : new JsonObject();
            store.addProperty("nickname", str(st, "nickname"));
            store.addProperty("image", str(st, "image"));
            d.add("store", store);
            JsonObject ord = new JsonObject();
            // the delivery time asked for, until the store records when it arrived
            ord.addProperty("arrive_at", str(o, "arrive_at").isEmpty() ? str(o, "time") : str(o, "arrive_at"));
            d.add("order", ord);
            return d;
        });
        s.route("member.order/orderEval", r -> {
            JsonObject o = order(s, r, r.need("id"));
            if (!str(o, "can_eval").equals("1")) throw new Fail(0, "该订单不能评价");
            double store = num(r.p("store_score"));
            if (store < 1 || store > 5) throw new Fail(0, "请对商家进行评分");
            JsonObject e = new JsonObject();
            if (!str(o, "rider_name").isEmpty()) {
                double rider = num(r.p("rider_score"));
                if (rider < 1 || rider > 5) throw new Fail(0, "请对骑手进行评分");
                e.addProperty("rider_score", rider);
                e.addProperty("rider_content", r.p("rider_content"));
            }
            String id = s.newId();
            e.addProperty("id", id);
            e.addProperty("order_id", str(o, "id"));
            e.addProperty("s_id", str(o, "s_id"));
            e.addProperty("user_id", r.userId());
            e.addProperty("store_score", store);
            e.addProperty("store_content", r.p("store_content"));
            e.addProperty("is_name", r.p("is_name").equals("1") ? "1" : "0");
            e.addProperty("create_at", now());
            s.table("evals").put(id, e);
            o.addProperty("can_eval", 0);
            o.addProperty("order_status", "5");
            return null;
        });
        s.command("refund", a -> {
            JsonObject o = s.table("orders").get(a[0]);
            JsonObject f = o == null ? null : refundOf(o);
            if (f == null || !str(f, "state").equals("0")) throw new Fail(0, "no pending refund on order " + a[0]);
            boolean agree = decide(a[1]);
            f.addProperty("state", agree ? "1" : "2");
            f.addProperty("deal_time", now());
            f.addProperty("refuse", a.length > 2 ? a[2] : "");
            o.addProperty("order_status", agree ? "12" : "13");
            if (agree && num(str(f, "price")) >= num(str(o, "pay_price"))) o.addProperty("is_all_refund", 1);
            return o;
        });
        s.command("claim", a -> {
            JsonObject o = s.table("orders").get(a[0]);
            JsonObject f = o == null ? null : refundOf(o);
            if (f == null || !str(f, "claim_status").equals("0")) throw new Fail(0, "no pending claim on order " + a[0]);
            boolean agree = decide(a[1]);
            f.addProperty("claim_status", agree ? "1" : "2");
            f.addProperty("claim_deal_time", now());
            f.addProperty("claim_refuse", a.length > 2 ? a[2] : "");
            o.addProperty("order_status", agree ? "15" : "16");
            return o;
        });
    }

    private static Object refundInfo(StandIn s, Req r) throws Fail {
        JsonObject o = order(s, r, r.need("id"));
        JsonObject f = refundOf(o);
        if (f == null || !f.has("state")) {
            // nothing filed yet: what may be refunded
            f = wholePayment(o);
            f.addProperty("state", "");
        }
        JsonObject d = new JsonObject();
        d.add("refund", f);
        d.add("goods", goods(o));
        d.add("reason", reasons(REFUND_REASONS));
        return d;
    }

    /** The user's own order, or Fail. */
    private static JsonObject order(StandIn s, Req r, String id) throws Fail {
        JsonObject o = s.table("orders").get(id);
        if (o == null || !str(o, "user_id").equals(r.userId())) throw new Fail(0, "订单不存在");
        return o;
    }

    /** The user's order that holds refund {@code refundId}, or Fail. */
    private static JsonObject byRefund(StandIn s, Req r, String refundId) throws Fail {
        String user = r.userId();
        for (JsonObject o : s.table("orders").values()) {
            JsonObject f = refundOf(o);
            if (f != null && str(f, "id").equals(refundId) && str(o, "user_id").equals(user)) return o;
        }
        throw new Fail(0, "退款不存在");
    }

    /** The row's refund object, or null when there is none ([] or missing). */
    private static JsonObject refundOf(JsonObject o) {
        JsonElement f = o.get("refund");
        return f != null && f.isJsonObject() && f.getAsJsonObject().has("id") ? f.getAsJsonObject() : null;
    }

    /** A refund or a late order's claim not filed yet: the whole payment is at stake. */
    private static JsonObject wholePayment(JsonObject o) {
        JsonObject f = new JsonObject();
        f.addProperty("order_id", str(o, "id"));
        f.addProperty("order_no", str(o, "order_no"));
        f.addProperty("price", str(o, "pay_price"));
        f.addProperty("reason", "");
        f.addProperty("remark", "");
        return f;
    }

    /** The order's goods in the refund/claim screens' shape. */
    private static JsonArray goods(JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("goods") && o.get("goods").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("name", str(g, "name"));
                x.addProperty("num", str(g, "num"));
                x.addProperty("price", str(g, "price"));
                x.addProperty("img_url", str(g, "img_src"));
                out.add(x);
            }
        }
        return out;
    }

    private static JsonArray reasons(String[] list) {
        JsonArray out = new JsonArray();
        for (String c : list) {
            JsonObject x = new JsonObject();
            x.addProperty("content", c);
            out.add(x);
        }
        return out;
    }

    private static boolean decide(String word) throws Fail {
        if (word.equals("agree")) return true;
        if (word.equals("refuse")) return false;
        throw new Fail(0, "agree or refuse, not " + word);
    }
}
