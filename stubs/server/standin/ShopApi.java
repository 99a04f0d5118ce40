// Stand-in endpoints of the shop area (shops, goods, cart, checkout, orders, group buys, favourites, red packets) for the backend stand-in.
package standin;

import static standin.StandIn.money;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shops come from seed "shops" (store fields, "set", "activity", "cate" with goods, "vip_big" and
 * "member_packs" (member packets), "collage" with group sizes, "reviews", "collages" open at start) and categories from seed "cate_tree".
 * Tables: "cart" (one line per user, shop, goods and spec string; order_type "1" lines are the
 * user's group-buy cart), "keeps" (favourite shops), "collages" (open group buys), "orders" (rows in
 * OrderListBean's item shape plus the private "lines"), "user_reds" (the wallet MainApi also fills).
 * Money is kept as text with two decimals. Payment is not taken here: an order stays unpaid
 * (order_status "1"; only test code marks one paid), and the console command "order ID WORD" moves only a paid one.
 */
public final class ShopApi {
    private static final int PAGE = 10;

    private ShopApi() { }

    public static void register(StandIn s) {
        s.route("member.store/index", r -> storeList(s, r));
        s.route("member.store/cate_tree", r -> {
            JsonObject d = new JsonObject();
            d.add("cate", s.seed().get("cate_tree"));
            return d;
        });
        s.route("member.store/cateDetail", r -> cateDetail(s, r.need("cate_id")));
        s.route("member.store/detail", r -> detail(s, r));
        s.route("member.store/evalList", r -> evalList(s, r.need("sid")));
        s.route("member.store/goodsList", r -> goodsList(s, r));
        s.route("member.store/goodsDetail", r -> goodsDetail(s, r));
        s.route("member.store/collageList", r -> r.p("sid").isEmpty() ? goodsCollages(s, r) : shopCollages(s, r));
        s.route("member.store/joinCollage", r -> joinCollage(s, r));
        s.route("member.store/exitCollage", r -> exitCollage(s, r));
        s.route("member.store/convertPack", r -> convertPack(s, r));
        s.route("member.store/convertPlatformPack", r -> convertPlatformPack(s, r));
        s.route("member.order/cart", r -> cart(s, r));
        s.route("member.order/cartClear", r -> {
            String uid = r.userId(), sid = r.need("sid");
            s.table("cart").values().removeIf(l -> uid.equals(str(l, "user_id")) && sid.equals(str(l, "sid")) && "0".equals(str(l, "order_type")));
            return null;
        });
        s.route("member.order/orderPage", r -> quote(s, r, r.userId()).view);
        s.route("member.order/create", r -> create(s, r));
        s.route("member.order/pay", r -> {
            JsonObject o = null;
            String uid = r.userId(), no = r.need("order_no");
            for (JsonObject x : s.table("orders").values()) if (no.equals(str(x, "order_no")) && uid.equals(str(x, "user_id"))) o = x;
            if (o == null) throw new Fail(0, "订单不存在");
            if (!"1".equals(str(o, "order_status")) || "5".equals(str(o, "state"))) throw new Fail(0, "该订单无需支付");
            return payData(o, r.p("pay_type"));
        });
        s.route("member.order/orderList", r -> orderList(s, r));
        s.route("member.order/orderCancel", r -> {
            JsonObject o = order(s, r);
            String st = str(o, "order_status");
            if ("5".equals(str(o, "state")) || !(st.equals("1") || st.equals("2") || st.equals("3"))) throw new Fail(0, "该订单不能取消");
            if (st.equals("3")) {
                o.addProperty("order_status", "7");
            } else {
                cancel(s, o);
            }
            return null;
        });
        s.route("member.order/orderConfirm", r -> {
            JsonObject o = order(s, r);
            String st = str(o, "order_status");
            if (!st.equals("4") && !st.equals("10")) throw new Fail(0, "该订单不能确认收货");
            o.addProperty("order_status", "6");
            o.addProperty("can_eval", 1);
            return null;
        });
        s.route("member.order/again", r -> {
            JsonObject o = order(s, r);
            String uid = r.userId();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject shop = shop(s, str(o, "s_id"));
                if (goods(shop, str(l, "goods_id")) == null) continue;
                JsonObject c = line(s, uid, str(o, "s_id"), str(l, "goods_id"), str(l, "attrs"), "0");
                c.addProperty("num", num(c, "num") + num(l, "num"));
            }
            return null;
        });
        s.route("member.user/keep", r -> {
            String uid = r.userId(), sid = r.need("id");
            shop(s, sid);
            JsonObject d = new JsonObject();
            if (s.table("keeps").remove(uid + "/" + sid) != null) {
                d.addProperty("res", "0");
                return new Ok("已取消收藏", d);
            }
            JsonObject k = new JsonObject();
            k.addProperty("user_id", uid);
            k.addProperty("sid", sid);
            s.table("keeps").put(uid + "/" + sid, k);
            d.addProperty("res", "1");
            return new Ok("收藏成功", d);
        });
        s.route("member.user/keepList", r -> {
            String uid = r.userId();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> keeps = new ArrayList<>(s.table("keeps").values());
            for (int i = keeps.size() - 1; i >= 0; i--) {
                if (uid.equals(str(keeps.get(i), "user_id"))) rows.add(storeRow(s, r, shop(s, str(keeps.get(i), "sid")), false));
            }
            JsonObject d = new JsonObject();
            d.add("store", page(rows, r.p("page")));
            return d;
        });
        s.route("member.user/redpackList", r -> redpackList(s, r));
    }

    // ---- shops -------------------------------------------------------------------------------

    static List<JsonObject> shops(StandIn s) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = s.seed().get("shops");
        if (e != null) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    static JsonObject shop(StandIn s, String id) throws Fail {
        for (JsonObject shop : shops(s)) if (id.equals(str(shop, "id"))) return shop;
        throw new Fail(0, "店铺不存在");
    }

    /**
     * A shop as the lists show it (ShopListBean / MyScBean store row); with its first goods when asked.
     * Its distance is measured from the lat/lng the app posts ("" when it posts none).
     */
    private static JsonObject storeRow(StandIn s, Req r, JsonObject shop, boolean withGoods) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "label", "image", "nickname", "score", "business_time", "business", "month_sales"}) {
            o.add(k, shop.get(k));
        }
        double km = km(s, r, shop);
        o.addProperty("distance", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1f", km));
        o.add("set", shop.get("set"));
        o.add("activity", shop.get("activity"));
        if (withGoods) {
            JsonArray goods = new JsonArray();
            for (JsonObject g : allGoods(shop)) if (goods.size() < 3) goods.add(goodsRow(shop, g));
            o.add("goods", goods);
        }
        return o;
    }

    private static JsonObject storeList(StandIn s, Req r) {
        String kw = r.p("keywords").trim(), cate = r.p("cate_id"), act = r.p("activity"), delivery = r.p("delivery");
        String pa = r.p("platform_activity_id");
        List<String> cates = subCates(s, cate);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : shops(s)) {
            if (!kw.isEmpty() && !matches(shop, kw)) continue;
            if (r.p("vip").equals("1") && !"1".equals(str(shop, "vip"))) continue;
            if (r.p("collage").equals("1") && !"1".equals(str(shop, "is_collage"))) continue;
            if (!cate.isEmpty() && !anyIn(shop.getAsJsonArray("cate_id"), cates)) continue;
            if (!pa.isEmpty() && !anyIn(shop.getAsJsonArray("platform_activity_id"), List.of(pa))) continue;
            if (!act.isEmpty() && activity(shop, act) == null) continue;
            if (!delivery.isEmpty() && !delivery.equals(str(shop.getAsJsonObject("set"), "delivery_type"))) continue;
            rows.add(shop);
        }
        Comparator<JsonObject> by = null;
        switch (r.p("sort")) {
            case "1": by = Comparator.comparingDouble(x -> -StandIn.num(str(x, "score"))); break;
            case "2": by = Comparator.comparingDouble(x -> -StandIn.num(str(x, "month_sales"))); break;
            case "3": by = Comparator.comparingDouble(x -> km(s, r, x)); break;
            case "4": by = Comparator.comparingDouble(x -> StandIn.num(str(x.getAsJsonObject("set"), "delivery"))); break;
            case "5": by = Comparator.comparingDouble(x -> StandIn.num(str(x.getAsJsonObject("set"), "starting_price"))); break;
            default: break;
        }
        if (by != null) rows.sort(by);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject shop : rows) out.add(storeRow(s, r, shop, true));
        JsonObject d = new JsonObject();
        d.add("store", page(out, r.p("page")));
        return d;
    }

    /** Km from the lat/lng the app posts to the shop's seed position ("shop_positions"); NaN without either. */
    private static double km(StandIn s, Req r, JsonObject shop) {
        JsonElement at = s.seed().getAsJsonObject("shop_positions").get(str(shop, "id"));
        if (at == null || r.p("lat").isEmpty() || r.p("lng").isEmpty()) return Double.NaN;
        JsonObject p = at.getAsJsonObject();
        return RunApi.km(StandIn.num(r.p("lat")), StandIn.num(r.p("lng")), StandIn.num(str(p, "lat")), StandIn.num(str(p, "lng")));
    }

    private static boolean matches(JsonObject shop, String kw) {
        if (str(shop, "nickname").contains(kw)) return true;
        for (JsonObject g : allGoods(shop)) if (str(g, "name").contains(kw)) return true;
        return false;
    }

    /** The category and, for a top category, its sub-categories. */
    private static List<String> subCates(StandIn s, String cate) {
        List<String> out = new ArrayList<>();
        out.add(cate);
        JsonElement tree = s.seed().get("cate_tree");
        if (tree == null) return out;
        for (JsonElement e : tree.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!cate.equals(str(c, "id")) || !c.has("sub")) continue;
            for (JsonElement sub : c.getAsJsonArray("sub")) out.add(str(sub.getAsJsonObject(), "id"));
        }
        return out;
    }

    private static Object cateDetail(StandIn s, String id) throws Fail {
        JsonElement tree = s.seed().get("cate_tree");
        if (tree != null) {
            for (JsonElement e : tree.getAsJsonArray()) {
                JsonObject top = e.getAsJsonObject();
                JsonObject found = id.equals(str(top, "id")) ? top : null;
                if (found == null && top.has("sub")) {
                    for (JsonElement sub : top.getAsJsonArray("sub")) if (id.equals(str(sub.getAsJsonObject(), "id"))) found = sub.getAsJsonObject();
                }
                if (found == null) continue;
                JsonObject cate = new JsonObject();
                cate.addProperty("name", str(found, "name"));
                cate.addProperty("rgb", str(top, "rgb"));
                JsonObject d = new JsonObject();
                d.add("cate", cate);
                d.add("banner", top.has("banner") ? top.get("banner") : new JsonArray());
                return d;
            }
        }
        throw new Fail(0, "分类不存在");
    }

    private static Object detail(StandIn s, Req r) throws Fail {
        JsonObject shop = shop(s, r.need("id"));
        String uid = uidOrNull(r), sid = str(shop, "id");
        JsonObject d = new JsonObject();
        JsonObject store = new JsonObject();
        for (String k : new String[]{"id", "nickname", "address", "phone", "image", "score", "business_time", "business", "vip"}) {
            store.add(k, shop.get(k));
        }
        store.addProperty("is_collect", uid != null && s.table("keeps").containsKey(uid + "/" + sid) ? "1" : "0");
        store.add("set", shop.get("set"));
        store.add("activity", shop.get("activity"));
        d.add("store", store);
        d.addProperty("is_collage", str(shop, "is_collage"));
        d.addProperty("is_delivery", "1");
        JsonArray cates = new JsonArray();
        JsonArray hot = new JsonArray(), group = new JsonArray();
        for (JsonObject g : allGoods(shop)) {
            if ("1".equals(str(g, "is_hot"))) hot.add(goodsRow(shop, g));
            if ("1".equals(str(g, "is_collage")) && "1".equals(str(shop, "is_collage"))) group.add(goodsRow(shop, g));
        }
        if (hot.size() > 0) cates.add(cate("-1", "热销", hot));
        if (group.size() > 0) cates.add(cate("-3", "拼团", group));
        for (JsonElement e : shop.getAsJsonArray("cate")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray goods = new JsonArray();
            for (JsonElement g : c.getAsJsonArray("goods")) goods.add(goodsRow(shop, g.getAsJsonObject()));
            cates.add(cate(str(c, "id"), str(c, "name"), goods));
        }
        d.add("cate", cates);
        d.add("poster", shop.has("poster") ? shop.get("poster") : new JsonArray());
        d.add("vip_big", shop.has("vip_big") ? shop.get("vip_big") : new JsonArray());
        d.add("vip", shop.has("member_packs") ? shop.get("member_packs") : new JsonArray());
        JsonArray cart = new JsonArray();
        if (uid != null) {
            for (JsonObject l : lines(s, uid, sid, "0")) {
                JsonObject c = new JsonObject();
                c.addProperty("goods_id", str(l, "goods_id"));
                c.addProperty("num", num(l, "num"));
                JsonArray attrs = new JsonArray();
                if (!str(l, "attrs").isEmpty()) for (String v : str(l, "attrs").split(",")) attrs.add(v);
                c.add("attrs", attrs);
                c.addProperty("pack", str(goods(shop, str(l, "goods_id")), "pack"));
                cart.add(c);
            }
        }
        d.add("cart", cart);
        d.add("price", uid == null ? totals(s, shop, "", "0") : totals(s, shop, uid, "0"));
        d.add("red", new JsonArray());
        return d;
    }

    private static JsonObject cate(String id, String name, JsonArray goods) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.add("goods", goods);
        return c;
    }

    static List<JsonObject> allGoods(JsonObject shop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : shop.getAsJsonArray("cate")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goods")) out.add(g.getAsJsonObject());
        }
        return out;
    }

    static JsonObject goods(JsonObject shop, String id) {
        for (JsonObject g : allGoods(shop)) if (id.equals(str(g, "id"))) return g;
        return null;
    }

    private static String categoryOf(JsonObject shop, String gid) {
        for (JsonElement c : shop.getAsJsonArray("cate")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goods")) {
                if (gid.equals(str(g.getAsJsonObject(), "id"))) return str(c.getAsJsonObject(), "id");
            }
        }
        return "";
    }

    /** A goods as the screens read it (ShopDetailBean...GoodsBean). */
    private static JsonObject goodsRow(JsonObject shop, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.addProperty("sid", str(shop, "id"));
        o.addProperty("category_id", categoryOf(shop, str(g, "id")));
        if (!o.has("act")) o.add("act", null);
        if (!o.has("attrs")) o.add("attrs", new JsonArray());
        if (!o.has("is_recommend")) o.addProperty("is_recommend", "0");
        if ("1".equals(str(g, "is_collage")) && shop.has("collage")) o.addProperty("collage_id", str(shop.getAsJsonObject("collage"), "id"));
        return o;
    }

    private static Object evalList(StandIn s, String sid) throws Fail {
        JsonObject shop = shop(s, sid);
        JsonArray out = new JsonArray();
        List<JsonObject> evals = new ArrayList<>(s.table("evals").values());
        for (int i = evals.size() - 1; i >= 0; i--) {
            JsonObject e = evals.get(i);
            if (!sid.equals(str(e, "s_id"))) continue;
            JsonObject u = s.table("users").get(str(e, "user_id"));
            JsonObject user = new JsonObject();
            boolean anonymous = "1".equals(str(e, "is_name")) || u == null;
            user.addProperty("headimg", anonymous ? "" : str(u, "headimg"));
            user.addProperty("nickname", anonymous ? "匿名用户" : str(u, "nickname"));
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.addProperty("content", str(e, "store_content"));
            o.addProperty("number", str(e, "store_score"));
            o.add("reply", new JsonArray());
            out.add(o);
        }
        if (shop.has("reviews")) out.addAll(shop.getAsJsonArray("reviews"));
        JsonObject d = new JsonObject();
        d.add("eval", out);
        return d;
    }

    private static Object goodsList(StandIn s, Req r) throws Fail {
        JsonObject shop = shop(s, r.need("sid"));
        JsonArray out = new JsonArray();
        String poster = r.p("poster_id"), name = r.p("name").trim();
        List<String> ids = new ArrayList<>();
        if (!poster.isEmpty() && shop.has("poster")) {
            for (JsonElement p : shop.getAsJsonArray("poster")) {
                JsonObject po = p.getAsJsonObject();
                if (poster.equals(str(po, "id")) && po.has("goods")) for (JsonElement g : po.getAsJsonArray("goods")) ids.add(g.getAsString());
            }
        }
        for (JsonObject g : allGoods(shop)) {
            boolean hit = poster.isEmpty() ? !name.isEmpty() && str(g, "name").contains(name) : ids.contains(str(g, "id"));
            if (hit) out.add(goodsRow(shop, g));
        }
        JsonObject d = new JsonObject();
        d.add("goods", out);
        return d;
    }

    private static Object goodsDetail(StandIn s, Req r) throws Fail {
        String id = r.need("id");
        for (JsonObject shop : shops(s)) {
            JsonObject g = goods(shop, id);
            if (g == null) continue;
            JsonObject d = new JsonObject();
            d.add("goods", goodsRow(shop, g));
            d.add("section", shop.has("collage") ? shop.getAsJsonObject("collage").get("section") : new JsonArray());
            JsonArray list = new JsonArray();
            for (JsonObject c : openCollages(s, str(shop, "id"))) if (hasGoods(c, id)) list.add(goodsCollageRow(s, c));
            if (list.size() == 0) {
                d.add("collage", new JsonArray());
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("num", list.size());
                c.add("list", list);
                d.add("collage", c);
            }
            return d;
        }
        throw new Fail(0, "商品不存在");
    }

    // ---- group buys --------------------------------------------------------------------------

    /** The open group buys of a shop; the seeded ones are opened on first use. */
    static List<JsonObject> openCollages(StandIn s, String sid) {
        Map<String, JsonObject> t = s.table("collages");
        synchronized (t) {
            if (!t.containsKey("seeded")) {
                JsonObject mark = new JsonObject();
                mark.addProperty("sid", "");
                t.put("seeded", mark);
                for (JsonObject shop : shops(s)) {
                    if (!shop.has("collages")) continue;
                    for (JsonElement e : shop.getAsJsonArray("collages")) {
                        JsonObject seed = e.getAsJsonObject();
                        JsonObject c = new JsonObject();
                        c.addProperty("id", str(seed, "id"));
                        c.addProperty("sid", str(shop, "id"));
                        c.addProperty("collage_id", str(shop.getAsJsonObject("collage"), "id"));
                        c.add("user", seed.get("user"));
                        JsonArray members = new JsonArray();
                        members.add(str(seed.getAsJsonObject("user"), "id"));
                        c.add("members", members);
                        c.addProperty("end_at", System.currentTimeMillis() / 1000 + (long) (StandIn.num(str(seed, "hours")) * 3600));
                        JsonArray lines = new JsonArray();
                        for (JsonElement l : seed.getAsJsonArray("lines")) lines.add(l);
                        c.add("lines", lines);
                        t.put(str(c, "id"), c);
                    }
                }
            }
            List<JsonObject> out = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject c : t.values()) {
                if (sid.equals(str(c, "sid")) && c.get("end_at").getAsLong() > now && c.getAsJsonArray("members").size() > 0) out.add(c);
            }
            return out;
        }
    }

    private static JsonObject collage(StandIn s, String sid, String id) throws Fail {
        for (JsonObject c : openCollages(s, sid)) if (id.equals(str(c, "id"))) return c;
        throw new Fail(0, "拼团已结束");
    }

    private static boolean hasGoods(JsonObject c, String gid) {
        for (JsonElement l : c.getAsJsonArray("lines")) if (gid.equals(str(l.getAsJsonObject(), "goods_id"))) return true;
        return false;
    }

    private static boolean isMember(JsonObject c, String uid) {
        return uid != null && c.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    private static JsonObject goodsCollageRow(StandIn s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("num", String.valueOf(c.getAsJsonArray("members").size()));
        o.add("end_at", c.get("end_at"));
        o.add("user", c.get("user"));
        return o;
    }

    private static Object goodsCollages(StandIn s, Req r) throws Fail {
        String gid = r.need("goods_id");
        JsonArray out = new JsonArray();
        for (JsonObject shop : shops(s)) {
            if (goods(shop, gid) == null) continue;
            for (JsonObject c : openCollages(s, str(shop, "id"))) {
                if (hasGoods(c, gid) && (r.p("collage_id").isEmpty() || r.p("collage_id").equals(str(c, "collage_id")))) out.add(goodsCollageRow(s, c));
            }
        }
        JsonObject d = new JsonObject();
        d.add("collage", r.p("page").isEmpty() || r.p("page").equals("1") ? out : new JsonArray());
        return d;
    }

    private static Object shopCollages(StandIn s, Req r) throws Fail {
        JsonObject shop = shop(s, r.need("sid"));
        String uid = uidOrNull(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : openCollages(s, str(shop, "id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("collage_id", str(c, "collage_id"));
            o.addProperty("headimg", str(c.getAsJsonObject("user"), "headimg"));
            o.addProperty("nickname", str(c.getAsJsonObject("user"), "nickname"));
            o.addProperty("num", String.valueOf(c.getAsJsonArray("members").size()));
            o.addProperty("is_join", isMember(c, uid) ? "1" : "0");
            o.add("end_at", c.get("end_at"));
            JsonArray goods = new JsonArray();
            double pay = 0;
            for (JsonElement e : c.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject g = goods(shop, str(l, "goods_id"));
                if (g == null) continue;
                double price = groupPrice(shop, g) * num(l, "num");
                pay += price + StandIn.num(str(g, "pack")) * num(l, "num");
                JsonObject x = new JsonObject();
                x.addProperty("name", str(g, "name"));
                x.addProperty("number", String.valueOf(num(l, "num")));
                x.addProperty("attrs", str(l, "attrs"));
                x.addProperty("price", money(price));
                goods.add(x);
            }
            o.addProperty("pay_price", money(pay));
            o.add("goods", goods);
            out.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("section", shop.has("collage") ? shop.getAsJsonObject("collage").get("section") : new JsonArray());
        d.add("collage", out);
        return d;
    }

    /** A goods' group-buy unit price: its price at the discount ("折") of the first group size. */
    private static double groupPrice(JsonObject shop, JsonObject g) {
        double zk = 10;
        if (shop.has("collage") && shop.getAsJsonObject("collage").getAsJsonArray("section").size() > 0) {
            zk = StandIn.num(str(shop.getAsJsonObject("collage").getAsJsonArray("section").get(0).getAsJsonObject(), "price"));
        }
        return Math.round(StandIn.num(str(g, "price")) * zk * 10) / 100.0;
    }

    private static Object joinCollage(StandIn s, Req r) throws Fail {
        String uid = r.userId(), sid = r.need("sid");
        JsonObject c = collage(s, sid, r.need("main_id"));
        if (isMember(c, uid)) throw new Fail(0, "您已参与该拼团");
        s.table("cart").values().removeIf(l -> uid.equals(str(l, "user_id")) && sid.equals(str(l, "sid")) && "1".equals(str(l, "order_type")));
        for (JsonElement e : c.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject x = line(s, uid, sid, str(l, "goods_id"), str(l, "attrs"), "1");
            x.addProperty("num", num(l, "num"));
            x.addProperty("main_id", str(c, "id"));
            x.addProperty("collage_id", str(c, "collage_id"));
        }
        return null;
    }

    private static Object exitCollage(StandIn s, Req r) throws Fail {
        String uid = r.userId(), id = r.need("main_id");
        JsonObject c = s.table("collages").get(id);
        if (c == null || !isMember(c, uid)) throw new Fail(0, "您未参与该拼团");
        c.getAsJsonArray("members").remove(new JsonPrimitive(uid));
        for (JsonObject o : s.table("orders").values()) {
            if (uid.equals(str(o, "user_id")) && id.equals(str(o, "main_id")) && "1".equals(str(o, "order_status")) && !"5".equals(str(o, "state"))) cancel(s, o);
        }
        return null;
    }

    // ---- red packets -------------------------------------------------------------------------

    private static Object convertPack(StandIn s, Req r) throws Fail {
        JsonObject u = r.user();
        JsonObject shop = shop(s, r.need("sid"));
        if (!"1".equals(str(u, "is_vip"))) throw new Fail(0, "开通会员后可兑换");
        if (!shop.has("vip_big")) throw new Fail(0, "该店铺暂无会员红包");
        JsonObject big = shop.getAsJsonObject("vip_big");
        String redId = "vip_big/" + str(shop, "id");
        for (JsonObject red : s.table("user_reds").values()) {
            if (str(u, "id").equals(str(red, "user_id")) && redId.equals(str(red, "red_id"))) throw new Fail(0, "您已兑换过该红包");
        }
        JsonObject red = MainApi.giveRed(s, str(u, "id"), "1", redId, str(big, "money"), "0", str(big, "end_time"), "", "", "");
        red.addProperty("name", "会员红包");
        red.add("store", new JsonArray());
        return null;
    }

    private static Object convertPlatformPack(StandIn s, Req r) throws Fail {
        JsonObject u = r.user();
        String id = r.need("id");
        JsonObject pack = null;
        for (JsonObject shop : shops(s)) {
            if (shop.has("member_packs")) for (JsonElement e : shop.getAsJsonArray("member_packs")) if (id.equals(str(e.getAsJsonObject(), "id"))) pack = e.getAsJsonObject();
        }
        JsonElement vipReds = s.seed().get("vip_reds");
        if (pack == null && vipReds != null && vipReds.isJsonArray()) {
            for (JsonElement e : vipReds.getAsJsonArray()) if (id.equals(str(e.getAsJsonObject(), "id"))) pack = e.getAsJsonObject();
        }
        if (pack == null) throw new Fail(0, "红包不存在");
        double bonus = StandIn.num(str(u, "bonus")), cost = StandIn.num(str(pack, "cost"));
        if (bonus < cost) throw new Fail(0, "奖励金不足");
        u.addProperty("bonus", money(bonus - cost));
        JsonObject red = MainApi.giveRed(s, str(u, "id"), "3", "platform/" + id, str(pack, "money"), "0",
                LocalDate.now().plusDays(30).toString(), "", "", "");
        red.addProperty("name", "会员红包");
        red.addProperty("bonus", str(pack, "cost"));
        red.add("store", new JsonArray());
        return null;
    }

    private static Object redpackList(StandIn s, Req r) throws Fail {
        String uid = r.userId(), status = r.p("status"), sid = r.p("sid");
        String today = LocalDate.now().toString();
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(s.table("user_reds").values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject red = all.get(i);
            if (!uid.equals(str(red, "user_id"))) continue;
            if (r.p("type").equals("3") && !red.has("bonus")) continue;
            String state = str(red, "state");
            if (state.equals("0") && str(red, "end_time").compareTo(today) < 0) state = "2";
            if (status.equals("1") && !state.equals("1") || status.equals("2") && !state.equals("0") || status.equals("3") && !state.equals("2")) continue;
            if (!sid.isEmpty() && !usableAt(s, red, sid, r.p("price"))) continue;
            JsonObject o = red.deepCopy();
            o.addProperty("state", state);
            rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("red", r.p("page").isEmpty() ? toArray(rows) : page(rows, r.p("page")));
        return d;
    }

    /** A packet can pay at a shop when it is that shop's, or a member packet at a member shop, and the price reaches it. */
    private static boolean usableAt(StandIn s, JsonObject red, String sid, String price) throws Fail {
        String type = str(red, "type");
        boolean member = type.equals("1") || type.equals("3");
        JsonElement st = red.get("store");
        String redSid = st != null && st.isJsonObject() ? str(st.getAsJsonObject(), "id") : "";
        if (member ? !"1".equals(str(shop(s, sid), "vip")) : !sid.equals(redSid)) return false;
        return price.isEmpty() || StandIn.num(price) >= StandIn.num(str(red, "satisfy_price"));
    }

    // ---- cart, quote, orders -----------------------------------------------------------------

    private static List<JsonObject> lines(StandIn s, String uid, String sid, String orderType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.table("cart").values()) {
            if (uid.equals(str(l, "user_id")) && sid.equals(str(l, "sid")) && orderType.equals(str(l, "order_type"))) out.add(l);
        }
        return out;
    }

    /** The cart line for that goods and spec string, created with num 0 if new. */
    private static JsonObject line(StandIn s, String uid, String sid, String gid, String attrs, String orderType) {
        for (JsonObject l : lines(s, uid, sid, orderType)) if (gid.equals(str(l, "goods_id")) && attrs.equals(str(l, "attrs"))) return l;
        JsonObject l = new JsonObject();
        String id = s.newId();
        l.addProperty("id", id);
        l.addProperty("user_id", uid);
        l.addProperty("sid", sid);
        l.addProperty("goods_id", gid);
        l.addProperty("attrs", attrs);
        l.addProperty("num", 0);
        l.addProperty("order_type", orderType);
        s.table("cart").put(id, l);
        return l;
    }

    private static Object cart(StandIn s, Req r) throws Fail {
        String uid = r.userId(), sid = r.need("sid"), gid = r.need("goods_id");
        JsonObject shop = shop(s, sid);
        JsonObject g = goods(shop, gid);
        if (g == null) throw new Fail(0, "商品不存在");
        String attrs = r.p("attrs");
        if (!validAttrs(g, attrs)) throw new Fail(0, "请选择规格");
        String orderType = r.p("order_type").equals("1") ? "1" : "0";
        // the group cart holds the one group buy about to be checked out: any cart change ends it
        s.table("cart").values().removeIf(l -> uid.equals(str(l, "user_id")) && sid.equals(str(l, "sid")) && "1".equals(str(l, "order_type")));
        if (orderType.equals("1")) {
            String main = r.p("main_id").isEmpty() ? "0" : r.p("main_id");
            if (!main.equals("0") && isMember(collage(s, sid, main), uid)) throw new Fail(0, "您已参与该拼团");
            JsonObject l = line(s, uid, sid, gid, attrs, "1");
            l.addProperty("num", 1);
            l.addProperty("main_id", main);
            l.addProperty("collage_id", r.p("collage_id"));
            return totals(s, shop, uid, "1");
        }
        JsonObject l = line(s, uid, sid, gid, attrs, "0");
        if (r.p("action").equals("1")) {
            if (num(l, "num") <= 0) {
                s.table("cart").remove(str(l, "id"));
                throw new Fail(0, "购物车中没有该商品");
            }
            l.addProperty("num", num(l, "num") - 1);
            if (num(l, "num") == 0) s.table("cart").remove(str(l, "id"));
        } else {
            JsonObject act = g.has("act") && g.get("act").isJsonObject() ? g.getAsJsonObject("act") : null;
            int quota = act != null && act.has("quota") ? (int) StandIn.num(str(act, "quota")) : 0;
            int inCart = 0;
            for (JsonObject x : lines(s, uid, sid, "0")) if (gid.equals(str(x, "goods_id"))) inCart += num(x, "num");
            if (quota > 0 && inCart >= quota) throw new Fail(0, "该商品限购" + quota + "份");
            if (g.has("stock") && inCart >= StandIn.num(str(g, "stock"))) throw new Fail(0, "库存不足");
            l.addProperty("num", num(l, "num") + 1);
        }
        return totals(s, shop, uid, "0");
    }

    /** A spec string names one value of each of the goods' first two spec groups, in order. */
    private static boolean validAttrs(JsonObject g, String attrs) {
        JsonArray groups = g.has("attrs") && g.get("attrs").isJsonArray() ? g.getAsJsonArray("attrs") : new JsonArray();
        if (groups.size() == 0) return attrs.isEmpty();
        String[] v = attrs.split(",", -1);
        if (v.length != Math.min(groups.size(), 2)) return false;
        for (int i = 0; i < v.length; i++) {
            if (!groups.get(i).getAsJsonObject().getAsJsonArray("values").contains(new JsonPrimitive(v[i]))) return false;
        }
        return true;
    }

    /** What a cart costs: goods (group-buy price for a group cart), packing, offers. */
    static final class Quote {
        JsonObject view = new JsonObject();
        JsonArray lines = new JsonArray();
        double goods, pack, reduction, actSaving, delivery, deliveryCost, red;
        String redId = "";
        JsonObject address;
        JsonObject shop;
        String mainId = "0", collageId = "", cart = "0";

        double total() { return goods + pack + delivery - reduction - red; }
        double youhui() { return reduction + actSaving + red + deliveryCost - delivery; }
    }

    private static Quote price(StandIn s, JsonObject shop, String uid, String orderType) {
        Quote q = new Quote();
        q.shop = shop;
        // A group order started from the shop page (group-buy mode) is made of the shop cart; a join or a
        // goods page fills the group cart just before its checkout, and a later shop cart change empties it.
        q.cart = orderType.equals("1") && !lines(s, uid, str(shop, "id"), "1").isEmpty() ? "1" : "0";
        if (orderType.equals("1") && shop.has("collage")) q.collageId = str(shop.getAsJsonObject("collage"), "id");
        for (JsonObject l : lines(s, uid, str(shop, "id"), q.cart)) {
            JsonObject g = goods(shop, str(l, "goods_id"));
            if (g == null) continue;
            int n = num(l, "num");
            double unit = orderType.equals("1") ? groupPrice(shop, g) : StandIn.num(str(g, "price"));
            q.goods += unit * n;
            q.pack += StandIn.num(str(g, "pack")) * n;
            JsonObject act = g.has("act") && g.get("act").isJsonObject() ? g.getAsJsonObject("act") : null;
            if (act != null && orderType.equals("0")) q.actSaving += (StandIn.num(str(act, "cost_price")) - unit) * n;
            JsonObject x = new JsonObject();
            x.addProperty("goods_id", str(g, "id"));
            x.addProperty("attrs", str(l, "attrs"));
            x.addProperty("num", n);
            x.addProperty("unit", money(unit));
            q.lines.add(x);
            if (l.has("main_id")) q.mainId = str(l, "main_id");
            if (!str(l, "collage_id").isEmpty()) q.collageId = str(l, "collage_id");
        }
        JsonObject full = activity(shop, "1");
        if (full != null && orderType.equals("0")) {
            for (JsonElement e : full.getAsJsonArray("detail")) {
                JsonObject d = e.getAsJsonObject();
                if (q.goods >= StandIn.num(str(d, "pull_price"))) q.reduction = Math.max(q.reduction, StandIn.num(str(d, "reduction_price")));
            }
        }
        return q;
    }

    private static JsonObject totals(StandIn s, JsonObject shop, String uid, String orderType) {
        Quote q = price(s, shop, uid, orderType);
        JsonObject d = new JsonObject();
        d.addProperty("total", money(q.total()));
        d.addProperty("youhui_price", money(q.youhui()));
        return d;
    }

    private static Quote quote(StandIn s, Req r, String uid) throws Fail {
        JsonObject shop = shop(s, r.need("sid"));
        JsonObject user = r.user();
        String orderType = r.p("order_type").equals("1") ? "1" : "0";
        String sendType = r.p("send_type").equals("1") ? "1" : "0";
        Quote q = price(s, shop, uid, orderType);
        if (q.lines.size() == 0) throw new Fail(0, "购物车是空的");
        JsonObject set = shop.getAsJsonObject("set");
        if (sendType.equals("0")) {
            q.delivery = StandIn.num(str(set, "delivery"));
            q.deliveryCost = StandIn.num(str(set, "delivery_fee"));
        }
        String aid = r.p("address_id");
        for (JsonObject a : s.table("addresses").values()) {
            if (uid.equals(str(a, "user_id")) && (aid.isEmpty() ? q.address == null : aid.equals(str(a, "id")))) q.address = a;
        }
        if (!aid.isEmpty() && q.address == null) throw new Fail(0, "地址不存在");
        if (!r.p("red_id").isEmpty()) {
            JsonObject red = s.table("user_reds").get(r.p("red_id"));
            String today = LocalDate.now().toString();
            if (red == null || !uid.equals(str(red, "user_id")) || !"0".equals(str(red, "state")) || str(red, "end_time").compareTo(today) < 0
                    || !usableAt(s, red, str(shop, "id"), money(q.goods + q.pack))) {
                throw new Fail(0, "该红包不可用");
            }
            q.red = Math.min(StandIn.num(str(red, "money")), q.goods + q.pack + q.delivery - q.reduction);
            q.redId = str(red, "id");
        }
        JsonObject v = q.view;
        JsonArray timeList = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (int day = 0; day < 2; day++) {
            JsonObject d = new JsonObject();
            d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime()));
            JsonArray slots = new JsonArray();
            for (int h = day == 0 ? c.get(Calendar.HOUR_OF_DAY) + 1 : 9; h <= 21; h++) {
                slots.add(String.format(Locale.ROOT, "%02d:00", h));
                slots.add(String.format(Locale.ROOT, "%02d:30", h));
            }
            d.add("time", slots);
            if (slots.size() > 0) timeList.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        v.add("timeList", timeList);
        JsonObject store = new JsonObject();
        store.addProperty("delivery_type", str(set, "delivery_type"));
        store.addProperty("nickname", str(shop, "nickname"));
        store.addProperty("address", str(shop, "address"));
        v.add("store", store);
        v.add("gift", null);
        v.add("address", q.address);
        v.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + (long) StandIn.num(str(set, "delivery_time_minute")) * 60000)));
        JsonArray acts = new JsonArray();
        if (q.reduction > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("type", "1");
            a.addProperty("price", money(q.reduction));
            a.addProperty("text", "满减优惠");
            acts.add(a);
        }
        v.add("activity", acts);
        if (q.red > 0) {
            JsonObject red = new JsonObject();
            red.addProperty("money", money(q.red));
            v.add("red", red);
        } else {
            v.add("red", new JsonArray());
        }
        v.addProperty("user_phone", str(user, "phone"));
        v.addProperty("pack", money(q.pack));
        JsonObject delivery = new JsonObject();
        delivery.addProperty("price", money(q.delivery));
        delivery.addProperty("cost_price", money(q.deliveryCost));
        v.add("delivery", delivery);
        v.addProperty("youhui_price", money(q.youhui()));
        v.addProperty("total", money(q.total()));
        JsonArray goods = new JsonArray();
        for (JsonElement e : q.lines) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = goods(shop, str(l, "goods_id"));
            JsonObject o = new JsonObject();
            o.addProperty("image", str(g, "image"));
            o.addProperty("name", str(g, "name"));
            JsonArray attrArr = new JsonArray();
            if (!str(l, "attrs").isEmpty()) for (String a : str(l, "attrs").split(",")) attrArr.add(a);
            o.add("attr_arr", attrArr);
            o.addProperty("num", String.valueOf(num(l, "num")));
            o.addProperty("price", money(StandIn.num(str(l, "unit")) * num(l, "num")));
            o.add("act", orderType.equals("0") && g.has("act") ? g.get("act") : null);
            goods.add(o);
        }
        v.add("goods", goods);
        v.addProperty("is_share", "0");
        return q;
    }

    private static Object create(StandIn s, Req r) throws Fail {
        String uid = r.userId();
        Quote q = quote(s, r, uid);
        JsonObject shop = q.shop;
        String orderType = r.p("order_type").equals("1") ? "1" : "0";
        String sendType = r.p("send_type").equals("1") ? "1" : "0";
        if (!"1".equals(str(shop, "business"))) throw new Fail(0, "店铺已打烊");
        if (sendType.equals("0") && q.address == null) throw new Fail(0, "请选择收货地址");
        if (r.p("phone").length() < 11) throw new Fail(0, "请输入联系电话");
        if (orderType.equals("0") && q.goods + q.pack < StandIn.num(str(shop.getAsJsonObject("set"), "starting_price"))) throw new Fail(0, "未达到起送价");
        String payType = r.p("pay_type").equals("1") ? "1" : "2";
        String id = s.newId();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + id);
        o.addProperty("user_id", uid);
        o.addProperty("s_id", str(shop, "id"));
        o.addProperty("order_type", orderType);
        o.addProperty("order_status", "1");
        o.addProperty("state", "1");
        o.addProperty("deliver_state", "0");
        o.addProperty("is_late", "0");
        o.addProperty("is_all_refund", 0);
        o.addProperty("can_eval", 0);
        o.addProperty("pay_price", money(q.total()));
        o.addProperty("pay_type", payType);
        o.addProperty("rider_phone", "");
        o.addProperty("rider_name", "");
        o.addProperty("off_code", sendType.equals("1") ? String.format(Locale.ROOT, "%06d", Math.abs(id.hashCode()) % 1000000) : "");
        o.addProperty("chat_id", "");
        o.addProperty("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        o.addProperty("send_type", sendType);
        o.addProperty("total_price", money(q.goods + q.pack + q.delivery));
        o.addProperty("pack_price", money(q.pack));
        o.addProperty("delivery_price", money(q.delivery));
        o.addProperty("youhui_price", money(q.youhui()));
        o.addProperty("contact_name", q.address == null ? "" : str(q.address, "contact_name"));
        // a delivery goes to the chosen address's phone, by the arrival time the checkout quoted when none is picked
        o.addProperty("contact_phone", sendType.equals("0") ? str(q.address, "contact_phone") : r.p("phone"));
        o.addProperty("address", q.address == null ? str(shop, "address") : str(q.address, "contact_address") + str(q.address, "house_number"));
        o.addProperty("time", sendType.equals("0") && r.p("time").isEmpty() ? str(q.view, "time") : r.p("time"));
        o.addProperty("remark", r.p("remark"));
        o.addProperty("red_id", q.redId);
        JsonObject store = new JsonObject();
        store.addProperty("nickname", str(shop, "nickname"));
        store.addProperty("image", str(shop, "image"));
        store.addProperty("phone", str(shop, "phone"));
        store.add("activity", shop.get("activity"));
        o.add("store", store);
        ChatApi.chatFor(s, o); // the order's chat with its store and rider: sets chat_id
        JsonArray goods = new JsonArray();
        for (JsonElement e : q.lines) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = goods(shop, str(l, "goods_id"));
            JsonObject x = new JsonObject();
            x.addProperty("name", str(g, "name") + (str(l, "attrs").isEmpty() ? "" : "（" + str(l, "attrs") + "）"));
            x.addProperty("img_src", str(g, "image"));
            x.addProperty("num", String.valueOf(num(l, "num")));
            x.addProperty("price", money(StandIn.num(str(l, "unit")) * num(l, "num")));
            goods.add(x);
        }
        o.add("goods", goods);
        o.add("lines", q.lines);
        o.add("refund", new JsonArray());
        if (orderType.equals("1")) {
            JsonObject c;
            if (q.mainId.equals("0")) {
                c = new JsonObject();
                c.addProperty("id", s.newId());
                c.addProperty("sid", str(shop, "id"));
                c.addProperty("collage_id", q.collageId);
                JsonObject u = r.user(), cu = new JsonObject();
                cu.addProperty("id", uid);
                cu.addProperty("headimg", str(u, "headimg"));
                cu.addProperty("nickname", str(u, "nickname"));
                c.add("user", cu);
                c.add("members", new JsonArray());
                c.addProperty("end_at", System.currentTimeMillis() / 1000 + 24 * 3600);
                c.add("lines", q.lines);
                s.table("collages").put(str(c, "id"), c);
            } else {
                c = collage(s, str(shop, "id"), q.mainId);
                if (isMember(c, uid)) throw new Fail(0, "您已参与该拼团");
            }
            c.getAsJsonArray("members").add(uid);
            o.addProperty("main_id", str(c, "id"));
            o.addProperty("collage_status", "0");
            o.addProperty("collage_end_at", String.valueOf(c.get("end_at").getAsLong()));
        } else {
            o.addProperty("collage_status", "1");
            o.addProperty("collage_end_at", "0");
        }
        if (!q.redId.isEmpty()) s.table("user_reds").get(q.redId).addProperty("state", "1");
        s.table("cart").values().removeIf(l -> uid.equals(str(l, "user_id")) && str(shop, "id").equals(str(l, "sid")) && q.cart.equals(str(l, "order_type")));
        s.table("orders").put(id, o);
        return payData(o, payType);
    }

    /** What the app hands to the payment SDK; nothing here takes the payment. */
    private static JsonObject payData(JsonObject o, String payType) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "id"));
        if (payType.equals("1")) {
            JsonObject pay = new JsonObject();
            pay.addProperty("prepayid", "standin" + str(o, "order_no"));
            pay.addProperty("partnerid", "standin");
            pay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is left empty and the prepay and partner ids are built locally, so the
            // WeChat Pay SDK cannot complete a payment with these values, unlike a real server,
            // which gets a prepay id from WeChat Pay and signs the fields with the merchant key.
            pay.addProperty("sign", "");
            pay.addProperty("package", "Sign=WXPay");
            d.add("pay", pay);
        } else {
            // This order string carries no app id and no signature, so the Alipay SDK cannot pay
            // it, unlike a real server, which returns a signed order string.
            d.addProperty("pay", "out_trade_no=" + str(o, "order_no") + "&total_amount=" + str(o, "pay_price") + "&subject=standin");
        }
        return d;
    }

    /** Cancels an order now: its red packet goes back to the wallet and it leaves its group buy. */
    private static void cancel(StandIn s, JsonObject o) {
        o.addProperty("order_status", "8");
        o.addProperty("state", "5");
        JsonObject red = str(o, "red_id").isEmpty() ? null : s.table("user_reds").get(str(o, "red_id"));
        if (red != null) red.addProperty("state", "0");
        JsonObject c = str(o, "main_id").isEmpty() ? null : s.table("collages").get(str(o, "main_id"));
        if (c != null) c.getAsJsonArray("members").remove(new JsonPrimitive(str(o, "user_id")));
        if ("0".equals(str(o, "collage_status"))) o.addProperty("collage_status", "2");
    }

    private static JsonObject order(StandIn s, Req r) throws Fail {
        JsonObject o = s.table("orders").get(r.need("id"));
        if (o == null || !r.userId().equals(str(o, "user_id"))) throw new Fail(0, "订单不存在");
        return o;
    }

    private static Object orderList(StandIn s, Req r) throws Fail {
        String uid = r.userId(), type = r.p("type"), id = r.p("id");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(s.table("orders").values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i);
            if (!uid.equals(str(o, "user_id"))) continue;
            if (!id.isEmpty()) {
                if (id.equals(str(o, "id"))) rows.add(o);
                continue;
            }
            String st = str(o, "order_status");
            boolean keep;
            switch (type) {
                case "4": keep = "1".equals(str(o, "order_type")); break;
                case "1": keep = st.equals("1") && !"5".equals(str(o, "state")); break;
                case "2": keep = num(o, "can_eval") == 1; break;
                case "3": keep = StandIn.num(st) >= 11; break;
                default: keep = "0".equals(str(o, "order_type")); break;
            }
            if (keep) rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("order", page(rows, r.p("page")));
        return d;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static JsonObject activity(JsonObject shop, String type) {
        if (!shop.has("activity")) return null;
        for (JsonElement e : shop.getAsJsonArray("activity")) if (type.equals(str(e.getAsJsonObject(), "type"))) return e.getAsJsonObject();
        return null;
    }

    private static boolean anyIn(JsonArray have, List<String> want) {
        if (have == null) return false;
        for (JsonElement e : have) if (want.contains(e.getAsString())) return true;
        return false;
    }

    private static JsonArray page(List<JsonObject> rows, String page) {
        int p = Math.max(1, (int) StandIn.num(page.isEmpty() ? "1" : page));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) out.add(rows.get(i));
        return out;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return out;
    }

    private static String uidOrNull(Req r) {
        try {
            return r.userId();
        } catch (Fail e) {
            return null;
        }
    }

    private static int num(JsonObject o, String k) {
        return (int) StandIn.num(str(o, k));
    }
}
