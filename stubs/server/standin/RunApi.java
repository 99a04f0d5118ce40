// Stand-in endpoints of the errand area (errand orders, price quote, address book) for the backend stand-in.
package standin;

import static standin.StandIn.money;
import static standin.StandIn.now;
import static standin.StandIn.num;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Errand orders are the rows of table "run_orders" in RunOrderDetail's order shape; their state is
 * the row's int "status" (what the core's "order ID taken|delivering|delivered|finished" command sets
 * on a paid order), shown to the app as "state": 0 placed, 1 rider took it, 2 rider at the shop,
 * 3 on the way, 4 delivered, 8 done, 9 cancelled. Payment answers carry what the WeChat / Alipay
 * SDKs take; nothing marks an order paid. Addresses are the rows of table "addresses".
 * Console: "runorder ID FIELD VALUE" sets another field of a run order (rider_name, rider_phone,
 * two_pay_price, cancel_status, is_appeal, ...; status only once paid), never a payment field.
 */
public final class RunApi {
    static final double BASICS_DISTANCE = 3, BASICS_MONEY = 5, MORE_MONEY_PER_KM = 2;
    static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private RunApi() { }

    public static void register(StandIn s) {
        s.route("member.purchase/warm_tips", r -> {
            JsonObject d = new JsonObject();
            d.add("tips", s.seed().getAsJsonObject("run_tips").get("tips"));
            return d;
        });
        s.route("member.purchase/order_info", r -> quote(r));
        s.route("member.purchase/createOrder", r -> {
            String uid = r.userId();
            JsonObject q = quote(r);
            String type = r.p("order_type");
            if (!type.equals("1") && !type.equals("2")) throw new Fail(0, "订单类型不正确");
            String payType = payType(r);
            JsonObject o = new JsonObject();
            String id = s.newId();
            o.addProperty("id", id);
            o.addProperty("user_id", uid);
            o.addProperty("order_no", "PT" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + id);
            o.addProperty("type", type);
            for (String k : new String[]{"from_address", "from_house", "from_name", "from_phone", "to_address", "to_house", "to_name", "to_phone"}) {
                o.addProperty(k, r.p(k));
            }
            if (r.p("from_address").isEmpty() || r.p("to_address").isEmpty()) throw new Fail(0, "请选择地址");
            for (String k : new String[]{"from_lng", "from_lat", "to_lng", "to_lat"}) o.addProperty(k, r.p(k));
            o.addProperty("remark", r.p("remark"));
            o.addProperty("pre_arrive", q.get("deliver_time").getAsString());
            o.addProperty("status", 0);
            o.addProperty("pay_state", "0");
            o.addProperty("pay_type", payType);
            o.addProperty("pay_price", q.get("deliver_money").getAsString());
            o.addProperty("two_pay_state", "0");
            o.addProperty("two_pay_price", "0");
            o.addProperty("goods_image", "");
            o.addProperty("is_comment", "0");
            o.addProperty("cancel_status", "0");
            o.addProperty("is_appeal", "0");
            o.addProperty("is_late", "0");
            o.addProperty("rider_name", "");
            o.addProperty("rider_phone", "");
            o.addProperty("create_at", now());
            JsonObject info = new JsonObject();
            for (String k : new String[]{"basics_money", "basics_distance", "more_money", "more_distance"}) info.add(k, q.get(k));
            o.add("info", info);
            s.table("run_orders").put(id, o);
            return payAnswer(o, payType, o.get("pay_price").getAsString());
        });
        s.route("member.purchase/orderList", r -> {
            String uid = r.userId();
            String status = r.p("status");
            int page = Math.max(1, parseInt(r.p("page"), 1));
            List<JsonObject> rows = new ArrayList<>();
            synchronized (s) {
                for (JsonObject o : s.table("run_orders").values()) {
                    if (!uid.equals(str(o, "user_id"))) continue;
                    int st = o.get("status").getAsInt();
                    if (status.equals("1") && !(st == 0 && str(o, "pay_state").equals("0") && str(o, "cancel_status").equals("0"))) continue;
                    if (status.equals("2") && !(st == 8 && str(o, "is_comment").equals("0"))) continue;
                    rows.add(view(o));
                }
            }
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) list.add(rows.get(i));
            JsonObject d = new JsonObject();
            d.add("order", list);
            return d;
        });
        s.route("member.purchase/orderDetail", r -> {
            JsonObject d = new JsonObject();
            d.add("order", view(order(s, r, r.need("order_id"))));
            return d;
        });
        s.route("member.purchase/pay", r -> {
            JsonObject o = order(s, r, r.need("order_id"));
            if (status(o) != 0 || !str(o, "pay_state").equals("0") || !str(o, "cancel_status").equals("0")) throw new Fail(0, "该订单无需支付");
            return payAnswer(o, payType(r), str(o, "pay_price"));
        });
        s.route("member.purchase/pay_twice", r -> {
            JsonObject o = order(s, r, r.need("order_id"));
            if (status(o) != 2 || !str(o, "type").equals("1") || !str(o, "two_pay_state").equals("0") || num(str(o, "two_pay_price")) <= 0) {
                throw new Fail(0, "没有待追付的货款");
            }
            return payAnswer(o, payType(r), str(o, "two_pay_price"));
        });
        s.route("member.purchase/cancelOrder", r -> {
            synchronized (s) {
                JsonObject o = order(s, r, r.need("order_id"));
                int st = status(o);
                if (!str(o, "cancel_status").equals("0") || st == 4 || st == 8 || st == 9) throw new Fail(0, "该订单不能取消");
                if (st == 0) {
                    // no rider has it yet: cancelled at once
                    o.addProperty("status", 9);
                    o.addProperty("cancel_status", "2");
                } else {
                    // the rider answers (console: runorder ID cancel_status 2|3)
                    o.addProperty("cancel_status", "1");
                }
                return null;
            }
        });
        s.route("member.purchase/confirm", r -> {
            synchronized (s) {
                JsonObject o = order(s, r, r.need("order_id"));
                if (status(o) != 4 || str(o, "is_appeal").equals("1") || str(o, "is_appeal").equals("3")) throw new Fail(0, "订单未送达");
                o.addProperty("status", 8);
                return null;
            }
        });
        s.route("member.purchase/reminder", r -> {
            synchronized (s) {
                JsonObject o = order(s, r, r.need("id"));
                int st = status(o);
                if (st < 1 || st > 3) throw new Fail(0, "当前订单不能催单");
                o.addProperty("reminder_at", now());
                return null;
            }
        });
        s.route("member.purchase/appeal", r -> {
            synchronized (s) {
                JsonObject o = order(s, r, r.need("order_id"));
                if (status(o) != 4 || !str(o, "is_appeal").equals("0")) throw new Fail(0, "该订单不能申诉");
                String remark = r.p("remark");
                if (remark.isEmpty()) throw new Fail(0, "请填写申诉原因");
                o.addProperty("is_appeal", "3");
                o.addProperty("appeal_remark", remark);
                o.addProperty("appeal_at", now());
                return null;
            }
        });
        s.route("member.purchase/eval", r -> {
            synchronized (s) {
                JsonObject o = order(s, r, r.need("order_id"));
                if (status(o) != 8 || !str(o, "is_comment").equals("0")) throw new Fail(0, "该订单不能评价");
                double number = num(r.p("number"));
                if (number < 1 || number > 5) throw new Fail(0, "请对骑手进行评分");
                o.addProperty("is_comment", "1");
                JsonObject e = new JsonObject();
                e.addProperty("number", r.p("number"));
                e.addProperty("content", r.p("content"));
                e.addProperty("is_name", r.p("is_name").equals("1") ? "1" : "0");
                e.addProperty("create_at", now());
                o.add("eval", e);
                return null;
            }
        });

        s.route("member.user/addressList", r -> {
            String uid = r.userId();
            int page = Math.max(1, parseInt(r.p("page"), 1));
            List<JsonObject> rows = new ArrayList<>();
            synchronized (s) {
                for (JsonObject a : s.table("addresses").values()) if (uid.equals(str(a, "user_id"))) rows.add(a.deepCopy());
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) list.add(rows.get(i));
            JsonObject d = new JsonObject();
            d.add("address", list);
            return d;
        });
        s.route("member.user/editAddress", r -> {
            String uid = r.userId();
            String name = r.need("contact_name"), phone = r.need("contact_phone"), address = r.need("contact_address"), house = r.need("house_number");
            if (!phone.matches("1\\d{10}")) throw new Fail(0, "手机号格式错误");
            synchronized (s) {
                JsonObject a;
                if (r.p("id").isEmpty()) {
                    a = new JsonObject();
                    a.addProperty("id", s.newId());
                    a.addProperty("user_id", uid);
                    s.table("addresses").put(a.get("id").getAsString(), a);
                } else {
                    a = address(s, uid, r.p("id"));
                }
                a.addProperty("contact_name", name);
                a.addProperty("contact_phone", phone);
                a.addProperty("contact_address", address);
                a.addProperty("house_number", house);
                a.addProperty("contact_sex", r.p("contact_sex"));
                a.addProperty("label", r.p("label").isEmpty() ? "家" : r.p("label"));
                a.addProperty("longitude", r.p("lng"));
                a.addProperty("latitude", r.p("lat"));
            }
            return null;
        });
        s.route("member.user/removeAddress", r -> {
            String uid = r.userId();
            synchronized (s) {
                s.table("addresses").remove(str(address(s, uid, r.need("id")), "id"));
            }
            return null;
        });

        s.command("runorder", a -> {
            if (a.length < 3) throw new Fail(0, "runorder ID FIELD VALUE");
            JsonObject o = s.table("run_orders").get(a[0]);
            if (o == null) throw new Fail(0, "no run order " + a[0]);
            if (a[1].startsWith("pay") || a[1].equals("two_pay_state")) throw new Fail(0, "no payment service is here: orders stay unpaid");
            if (a[1].equals("status") && !str(o, "pay_state").equals("1")) throw new Fail(0, "order " + a[0] + " is unpaid");
            if (a[1].equals("status")) {
                checkGoodsPaid(o, Integer.parseInt(a[2]));
                o.addProperty("status", Integer.parseInt(a[2]));
            } else {
                o.addProperty(a[1], a[2]);
            }
            return view(o);
        });
    }

    /** Distance, fee and arrival time from the four coordinates: a base fee covers the first 3 km, then a fee per km. */
    static JsonObject quote(Req r) throws Fail {
        double fromLng = coord(r, "from_lng"), fromLat = coord(r, "from_lat"), toLng = coord(r, "to_lng"), toLat = coord(r, "to_lat");
        double distance = round1(km(fromLat, fromLng, toLat, toLng));
        double more = round1(Math.max(0, distance - BASICS_DISTANCE));
        double moreMoney = more * MORE_MONEY_PER_KM;
        JsonObject d = new JsonObject();
        d.addProperty("distance", String.format(Locale.ROOT, "%.1f", distance));
        d.addProperty("basics_distance", String.format(Locale.ROOT, "%.0f", BASICS_DISTANCE));
        d.addProperty("basics_money", money(BASICS_MONEY));
        d.addProperty("more_distance", String.format(Locale.ROOT, "%.1f", more));
        d.addProperty("more_money", money(moreMoney));
        d.addProperty("deliver_money", money(BASICS_MONEY + moreMoney));
        long minutes = 20 + Math.round(distance * 4);
        d.addProperty("deliver_time", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(System.currentTimeMillis() + minutes * 60000)));
        return d;
    }

    private static double coord(Req r, String k) throws Fail {
        try {
            return Double.parseDouble(r.need(k));
        } catch (NumberFormatException e) {
            throw new Fail(0, "地址坐标不正确");
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** What the SDKs take: WeChat's PayReq fields (pay_type 1) or an Alipay order string (pay_type 2). */
    static JsonObject payAnswer(JsonObject o, String payType, String amount) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "id"));
        String nonce = hex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (payType.equals("1")) {
            JsonObject p = new JsonObject();
            p.addProperty("partnerid", "1900000000");
            p.addProperty("prepayid", "wx" + timestamp + hex(8));
            p.addProperty("noncestr", nonce);
            p.addProperty("timestamp", timestamp);
            p.addProperty("package", "Sign=WXPay");
            // The sign here is a bare SHA-256 of these fields, with no merchant key, unlike WeChat
            // Pay, whose sign is built from the sorted request fields (appid included) together
            // with the merchant's API key.
            p.addProperty("sign", sha256("partnerid=1900000000&prepayid=" + p.get("prepayid").getAsString()
                    + "&noncestr=" + nonce + "&timestamp=" + timestamp + "&package=Sign=WXPay").toUpperCase(Locale.ROOT));
            d.add("pay", p);
        } else {
            String biz = "{\"out_trade_no\":\"" + str(o, "order_no") + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"跑腿订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String content = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
            // sign_type says RSA2, but this sign is the URL-encoded hex SHA-256 of the content,
            // unlike Alipay's RSA2, which is an RSA signature made with the merchant's private key
            // over the sorted fields and encoded in Base64.
            d.addProperty("pay", content + "&sign=" + enc(sha256(content)));
        }
        return d;
    }

    private static String payType(Req r) throws Fail {
        String t = r.p("pay_type");
        if (!t.equals("1") && !t.equals("2")) throw new Fail(0, "请选择支付方式");
        return t;
    }

    /** The caller's run order. */
    static JsonObject order(StandIn s, Req r, String id) throws Fail {
        String uid = r.userId();
        JsonObject o = s.table("run_orders").get(id);
        if (o == null || !uid.equals(str(o, "user_id"))) throw new Fail(0, "订单不存在");
        return o;
    }

    private static JsonObject address(StandIn s, String uid, String id) throws Fail {
        JsonObject a = s.table("addresses").get(id);
        if (a == null || !uid.equals(str(a, "user_id"))) throw new Fail(0, "地址不存在");
        return a;
    }

    /** The row as the app reads it: "state" is the row's status. */
    static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("state", String.valueOf(status(o)));
        return v;
    }

    static int status(JsonObject o) { return o.get("status").getAsInt(); }

    /** A 代买 order whose goods payment is asked (two_pay_price) and unpaid goes no further than the rider at the shop. */
    static void checkGoodsPaid(JsonObject o, int status) throws Fail {
        if (status >= 3 && status <= 8 && str(o, "type").equals("1") && num(str(o, "two_pay_price")) > 0 && !str(o, "two_pay_state").equals("1")) {
            throw new Fail(0, "order " + str(o, "id") + " waits for its goods payment (two_pay_price " + str(o, "two_pay_price") + ")");
        }
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        return t.toString();
    }

    private static String sha256(String v) {
        try {
            StringBuilder t = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) t.append(String.format("%02x", x));
            return t.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
