// Stand-in for the app's backend: SMS code and login, profile summary, home page, red packets, image upload.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;

public final class MainApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SHOP_RED_DAYS = 7;

    private MainApi() {}

    public static void register(StandIn s) {
        s.route("member.tool/sendCode", r -> {
            String phone = r.need("phone");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            JsonObject row = new JsonObject();
            row.addProperty("code", code);
            row.addProperty("used", false);
            s.table("sms_codes").put(phone, row);
            // The code is only printed to this process's console and no SMS is sent, whereas the
            // real service texts it to the phone.
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });

        s.route("member.login/index", r -> {
            String phone = r.need("phone");
            JsonObject row = s.table("sms_codes").get(phone);
            if (row == null || row.get("used").getAsBoolean() || !row.get("code").getAsString().equals(r.p("code"))) {
                throw new Fail(0, "验证码错误");
            }
            row.addProperty("used", true);
            JsonObject data = new JsonObject();
            data.addProperty("token", s.tokenFor(phone));
            return data;
        });

        s.route("member.user/index", r -> {
            JsonObject u = r.user();
            JsonObject user = new JsonObject();
            for (String k : new String[]{"id", "nickname", "headimg", "is_vip", "vip_end", "phone"}) {
                user.addProperty(k, u.get(k).getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.addProperty("is_new", hasUnread(s, u.get("id").getAsString()) ? "1" : "0");
            JsonElement packs = s.seed().get("vip_reds");
            data.addProperty("pack_num", String.valueOf(packs != null && packs.isJsonArray() ? packs.getAsJsonArray().size() : 0));
            return data;
        });

        // The home page; with type 1, the auto-renew screen's membership.
        s.route("member.index/index", r -> {
            if (r.p("type").equals("1")) return UserApi.membership(s, r.user());
            JsonObject banners = s.seed().getAsJsonObject("banners");
            JsonObject data = new JsonObject();
            data.add("cate", s.seed().get("cates"));
            data.add("activity", s.seed().get("activities"));
            data.add("banner_top", banners.get("top"));
            data.add("banner_bottom", banners.get("bottom"));
            return data;
        });

        // The day's red packets of the home list, once a day per user.
        s.route("member.index/receiveDaily", r -> {
            String uid = r.userId();
            LocalDate today = LocalDate.now();
            JsonArray red = new JsonArray();
            if (s.table("daily").put(uid + "/" + today, new JsonObject()) == null) {
                for (JsonElement e : s.seed().getAsJsonArray("home_reds")) {
                    JsonObject h = e.getAsJsonObject();
                    JsonObject shop = shop(s, h.get("sid").getAsString());
                    String nickname = shop != null ? shop.get("nickname").getAsString() : h.get("nickname").getAsString();
                    String image = shop != null ? shop.get("image").getAsString() : h.get("image").getAsString();
                    String end = today.plusDays(h.get("days").getAsLong()).toString();
                    giveRed(s, uid, "2", "home/" + h.get("id").getAsString(), h.get("price").getAsString(),
                            h.get("satisfy_price").getAsString(), end, h.get("sid").getAsString(), nickname, image);
                    JsonObject o = new JsonObject();
                    o.addProperty("image", image);
                    o.addProperty("nickname", nickname);
                    o.addProperty("price", h.get("price").getAsString());
                    o.addProperty("satisfy_price", h.get("satisfy_price").getAsString());
                    o.addProperty("end_at", end);
                    o.addProperty("sid", h.get("sid").getAsString());
                    red.add(o);
                }
            } else {
                throw new Fail(0, "今日红包已领取");
            }
            JsonObject data = new JsonObject();
            data.add("red", red);
            return data;
        });

        // The coupon centre: every store's entry red packet (type "6" activity), marked when the user has it.
        s.route("member.index/redpackList", r -> {
            String uid = r.p("token").isEmpty() ? "" : r.userId();
            JsonArray red = new JsonArray();
            for (JsonObject[] sd : shopReds(s)) {
                JsonObject shop = sd[0], det = sd[1];
                JsonObject o = new JsonObject();
                o.addProperty("id", det.get("id").getAsString());
                o.addProperty("sid", shop.get("id").getAsString());
                o.addProperty("nickname", shop.get("nickname").getAsString());
                o.addProperty("image", shop.get("image").getAsString());
                o.addProperty("price", det.get("price").getAsString());
                o.addProperty("satisfy_price", det.get("satisfy_price").getAsString());
                o.addProperty("end_at", LocalDate.now().plusDays(SHOP_RED_DAYS).toString());
                o.addProperty("is_receive", taken(s, uid, det.get("id").getAsString()) ? "1" : "0");
                red.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("red", red);
            return data;
        });

        // Takes a store's entry red packet: id = detail id of the store's type "6" activity.
        s.route("member.index/receiveRedpack", r -> {
            String uid = r.userId();
            String id = r.need("id");
            for (JsonObject[] sd : shopReds(s)) {
                JsonObject shop = sd[0], det = sd[1];
                if (!id.equals(det.get("id").getAsString())) continue;
                if (taken(s, uid, id)) throw new Fail(0, "您已领取过该红包");
                return giveRed(s, uid, "6", "shop/" + id, det.get("price").getAsString(), det.get("satisfy_price").getAsString(),
                        LocalDate.now().plusDays(SHOP_RED_DAYS).toString(), shop.get("id").getAsString(),
                        shop.get("nickname").getAsString(), shop.get("image").getAsString());
            }
            throw new Fail(0, "红包不存在");
        });

        s.route("member.tool/uploadImg", r -> {
            byte[] bytes = r.file("file");
            if (bytes == null) throw new Fail(0, "请选择图片");
            JsonObject data = new JsonObject();
            data.addProperty("url", r.origin() + s.putFile(r.fileName("file"), bytes));
            return data;
        });
    }

    /** Adds a red packet to the user's wallet (table "user_reds", the shape of UserRedBean / RedListBean rows). */
    static JsonObject giveRed(StandIn s, String uid, String type, String redId, String money, String satisfy,
                              String end, String sid, String nickname, String image) {
        JsonObject red = new JsonObject();
        red.addProperty("id", s.newId());
        red.addProperty("user_id", uid);
        red.addProperty("red_id", redId);
        red.addProperty("type", type);
        red.addProperty("state", "0");
        red.addProperty("name", nickname + "红包");
        red.addProperty("money", money);
        red.addProperty("satisfy_price", satisfy);
        red.addProperty("start_time", LocalDate.now().toString());
        red.addProperty("end_time", end);
        red.addProperty("create_at", StandIn.now());
        JsonObject store = new JsonObject();
        store.addProperty("id", sid);
        store.addProperty("nickname", nickname);
        store.addProperty("image", image);
        red.add("store", store);
        s.table("user_reds").put(red.get("id").getAsString(), red);
        return red;
    }

    /** Each store's entry red packets: {store, detail} for the details of its type "6" activities. */
    private static java.util.List<JsonObject[]> shopReds(StandIn s) {
        java.util.List<JsonObject[]> out = new java.util.ArrayList<>();
        for (JsonObject shop : shops(s)) {
            JsonElement acts = shop.get("activity");
            if (acts == null || !acts.isJsonArray()) continue;
            for (JsonElement a : acts.getAsJsonArray()) {
                if (!"6".equals(a.getAsJsonObject().get("type").getAsString())) continue;
                for (JsonElement d : a.getAsJsonObject().getAsJsonArray("detail")) out.add(new JsonObject[]{shop, d.getAsJsonObject()});
            }
        }
        return out;
    }

    private static boolean taken(StandIn s, String uid, String id) {
        for (JsonObject red : s.table("user_reds").values()) {
            if (uid.equals(red.get("user_id").getAsString()) && ("shop/" + id).equals(red.get("red_id").getAsString())) return true;
        }
        return false;
    }

    private static Iterable<JsonObject> shops(StandIn s) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonElement shops = s.seed().get("shops");
        if (shops == null) return out;
        Iterable<JsonElement> all = shops.isJsonArray() ? shops.getAsJsonArray() : shops.getAsJsonObject().asMap().values();
        for (JsonElement e : all) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject shop(StandIn s, String id) {
        for (JsonObject shop : shops(s)) if (id.equals(shop.get("id").getAsString())) return shop;
        return null;
    }

    /**
     * Unread system messages (table "system_messages", rows with user_id and is_read "0"; the seed's
     * welcome messages count as unread until the user's first list copies them, see ChatApi).
     */
    private static boolean hasUnread(StandIn s, String uid) {
        JsonElement welcome = s.seed().get("system_messages");
        if (!s.table("system_welcomed").containsKey(uid) && welcome != null && welcome.getAsJsonArray().size() > 0) return true;
        for (JsonObject m : s.table("system_messages").values()) {
            if (uid.equals(m.get("user_id").getAsString()) && "0".equals(m.get("is_read").getAsString())) return true;
        }
        return false;
    }
}
