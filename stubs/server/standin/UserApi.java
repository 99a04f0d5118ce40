// Stand-in for the app's backend: profile, bank cards, VIP packages and member red packets, cooperation applications.
package standin;

import static standin.StandIn.money;
import static standin.StandIn.num;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers request handlers on the StandIn server for reading and editing the profile, for
 * listing, recognising, binding and removing bank cards, for cooperation applications, and for VIP
 * offers and orders, plus a console command that adds bonus to a user. The handlers read the seed
 * lists (bank_types, vip_packs, vip_reds, shops) and keep cards, SMS codes, applications, VIP
 * orders and user packets in the server's tables. Binding a card needs an unused SMS code already
 * stored for that phone, and the bind marks that code used.
 */
public final class UserApi {

    private static final int PAGE_SIZE = 10;

    private UserApi() {}

    public static void register(StandIn s) {
        s.route("member.user/info", r -> {
            JsonObject u = r.user();
            JsonObject user = new JsonObject();
            for (String k : new String[]{"id", "nickname", "headimg", "phone", "is_vip", "vip_end"}) {
                user.addProperty(k, str(u, k));
            }
            JsonObject data = new JsonObject();
            data.add("user", user);
            return data;
        });

        s.route("member.user/editNickname", r -> {
            JsonObject u = r.user();
            String nickname = r.p("nickname").trim();
            if (nickname.isEmpty()) throw new Fail(0, "请输入昵称");
            if (nickname.length() > 20) throw new Fail(0, "昵称不能超过20个字");
            u.addProperty("nickname", nickname);
            return null;
        });

        s.route("member.user/editHeadimg", r -> {
            JsonObject u = r.user();
            byte[] bytes = r.file("file");
            if (bytes == null || bytes.length == 0) throw new Fail(0, "请选择图片");
            u.addProperty("headimg", r.origin() + s.putFile(r.fileName("file"), bytes));
            return null;
        });

        // ---- bank cards ----

        s.route("member.user/bankList", r -> {
            String uid = r.userId();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.table("banks").values()) {
                if (!uid.equals(str(b, "user_id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("number_hide", hide(str(b, "number")));
                JsonObject type = bankType(s, str(b, "type_id"));
                JsonObject t = new JsonObject();
                t.addProperty("name", str(type, "name"));
                t.addProperty("logo", str(type, "logo"));
                o.add("bank_type", t);
                rows.add(o);
            }
            int page = Math.max(1, (int) num(r.p("page").isEmpty() ? "1" : r.p("page")));
            JsonArray bank = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) bank.add(rows.get(i));
            JsonObject data = new JsonObject();
            data.add("bank", bank);
            return data;
        });

        // Recognises the bank from the card number's leading digits (seed "bank_types", each with its "bin" prefixes).
        s.route("member.user/bankDetail", r -> {
            r.user();
            r.need("name");
            String number = cardNumber(r.need("number"));
            JsonObject type = typeOf(s, number);
            if (type == null) throw new Fail(0, "无法识别该银行卡，请核对卡号");
            JsonObject t = new JsonObject();
            for (String k : new String[]{"id", "name", "logo"}) t.addProperty(k, str(type, k));
            JsonArray list = new JsonArray();
            list.add(t);
            JsonObject data = new JsonObject();
            data.add("type", list);
            return data;
        });

        // Binds the card once the SMS code last sent to that phone (member.tool/sendCode) matches.
        s.route("member.user/editBank", r -> {
            String uid = r.userId();
            String name = r.need("name"), phone = r.need("phone"), code = r.need("code");
            String number = cardNumber(r.need("number"));
            JsonObject type = typeOf(s, number);
            if (type == null || !str(type, "id").equals(r.p("type_id"))) throw new Fail(0, "银行卡信息有误");
            JsonObject sms = s.table("sms_codes").get(phone);
            if (sms == null || sms.get("used").getAsBoolean() || !str(sms, "code").equals(code)) throw new Fail(0, "验证码错误");
            for (JsonObject b : s.table("banks").values()) {
                if (uid.equals(str(b, "user_id")) && number.equals(str(b, "number"))) throw new Fail(0, "该银行卡已绑定");
            }
            sms.addProperty("used", true);
            JsonObject b = new JsonObject();
            String id = s.newId();
            b.addProperty("id", id);
            b.addProperty("user_id", uid);
            b.addProperty("name", name);
            b.addProperty("number", number);
            b.addProperty("type_id", str(type, "id"));
            b.addProperty("phone", phone);
            s.table("banks").put(id, b);
            return null;
        });

        s.route("member.user/removeBank", r -> {
            String uid = r.userId();
            JsonObject b = s.table("banks").get(r.need("id"));
            if (b == null || !uid.equals(str(b, "user_id"))) throw new Fail(0, "银行卡不存在");
            s.table("banks").remove(str(b, "id"));
            return null;
        });

        // ---- cooperation ----

        s.route("member.user/postPark", r -> {
            String uid = r.userId();
            String type = r.p("type");
            if (!type.equals("0") && !type.equals("1") && !type.equals("2")) throw new Fail(0, "请选择合作方式");
            String name = r.p("name").trim(), phone = r.p("phone").trim();
            if (name.isEmpty()) throw new Fail(0, "请输入姓名");
            if (!phone.matches("1\\d{10}")) throw new Fail(0, "手机号格式错误");
            JsonObject p = new JsonObject();
            String id = s.newId();
            p.addProperty("id", id);
            p.addProperty("user_id", uid);
            p.addProperty("type", type);
            p.addProperty("name", name);
            p.addProperty("phone", phone);
            p.addProperty("create_at", LocalDate.now().toString());
            s.table("parks").put(id, p);
            System.out.println("cooperation application " + id + ": type " + type + ", " + name + " " + phone);
            return null;
        });

        // ---- VIP ----

        // The offer: each monthly member packet (seed "vip_reds"), what one costs in bonus, and the member shops' packets.
        s.route("member.vip/vipinfo", r -> {
            JsonArray reds = vipReds(s);
            JsonObject first = reds.size() > 0 ? reds.get(0).getAsJsonObject() : new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("bonus", str(first, "cost").isEmpty() ? "0" : str(first, "cost"));
            data.addProperty("vip_red_num", String.valueOf(reds.size()));
            data.addProperty("vip_red_price", str(first, "money"));
            JsonArray red = new JsonArray();
            JsonElement shops = s.seed().get("shops");
            if (shops != null && shops.isJsonArray()) {
                for (JsonElement e : shops.getAsJsonArray()) {
                    JsonObject shop = e.getAsJsonObject();
                    if (!shop.has("vip_big") || !shop.get("vip_big").isJsonObject()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("image", str(shop, "image"));
                    o.addProperty("nickname", str(shop, "nickname"));
                    o.addProperty("vip_red", str(shop.getAsJsonObject("vip_big"), "money"));
                    red.add(o);
                }
            }
            data.add("red", red);
            return data;
        });

        s.route("member.vip/vipPack", r -> {
            JsonObject data = new JsonObject();
            JsonElement packs = s.seed().get("vip_packs");
            data.add("list", packs == null ? new JsonArray() : packs.deepCopy());
            return data;
        });

        // An unpaid VIP order and what the payment SDK takes; it stays unpaid, since no payment service is here.
        s.route("member.vip/pay", r -> {
            String uid = r.userId();
            String payType = r.p("pay_type");
            if (!payType.equals("1") && !payType.equals("2")) throw new Fail(0, "请选择支付方式");
            JsonObject pack = vipPack(s, r.need("id"));
            if (pack == null) throw new Fail(0, "套餐不存在");
            JsonObject o = new JsonObject();
            String id = s.newId();
            o.addProperty("id", id);
            o.addProperty("order_no", "VIP" + System.currentTimeMillis() + id);
            o.addProperty("user_id", uid);
            o.addProperty("pack_id", str(pack, "id"));
            o.addProperty("price", str(pack, "price"));
            o.addProperty("pay_type", payType);
            o.addProperty("pay_state", "0");
            s.table("vip_orders").put(id, o);
            return payData(o, payType);
        });

        // The member's packets left this month, bonus, and the packets bonus can buy.
        s.route("member.vip/vipRedInfo", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            int left = 0;
            String today = LocalDate.now().toString();
            for (JsonObject red : s.table("user_reds").values()) {
                if (uid.equals(str(red, "user_id")) && ("1".equals(str(red, "type")) || "3".equals(str(red, "type")))
                        && "0".equals(str(red, "state")) && str(red, "end_time").compareTo(today) >= 0) left++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("red_num", String.valueOf(left));
            data.addProperty("bonus_num", (int) Math.floor(num(str(u, "bonus"))));
            JsonArray list = new JsonArray();
            for (JsonElement e : vipReds(s)) {
                JsonObject v = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(v, "id"));
                o.addProperty("cost", (int) num(str(v, "cost")));
                o.addProperty("money", str(v, "money"));
                list.add(o);
            }
            data.add("vip_red", list);
            return data;
        });

        // Console: "bonus PHONE N" (adds N bonus to that user). No command pays a VIP order: no payment service is here.
        s.command("bonus", a -> {
            JsonObject u = s.userByPhone(a[0]);
            u.addProperty("bonus", money(num(str(u, "bonus")) + num(a[1])));
            return u;
        });
    }

    /**
     * The pay parameters are built here from fixed identifiers, not obtained from a payment
     * service. The WeChat "sign" is the uppercase hex of a Java String hashCode over the order
     * number, nonce and timestamp, and the Alipay order string carries no sign or sign_type.
     * WeChat Pay and Alipay both expect these requests to be signed with the merchant's key.
     */
    private static JsonObject payData(JsonObject o, String payType) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "id"));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        if (payType.equals("1")) {
            JsonObject p = new JsonObject();
            p.addProperty("partnerid", "1900000000");
            p.addProperty("prepayid", "wx" + timestamp + str(o, "id"));
            p.addProperty("noncestr", nonce);
            p.addProperty("timestamp", timestamp);
            p.addProperty("package", "Sign=WXPay");
            p.addProperty("sign", Integer.toHexString((str(o, "order_no") + nonce + timestamp).hashCode()).toUpperCase(Locale.ROOT));
            d.add("pay", p);
        } else {
            d.addProperty("pay", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + str(o, "order_no")
                    + "\",\"total_amount\":\"" + str(o, "price") + "\",\"subject\":\"VIP\"}&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + timestamp + "&version=1.0");
        }
        return d;
    }

    /** Nickname, head, and the pack, money, renewal date (vip_end) and pay type of the user's last paid VIP order; a non-member's are empty. */
    static JsonObject membership(StandIn s, JsonObject u) {
        JsonObject paid = null;
        for (JsonObject o : s.table("vip_orders").values()) if (str(u, "id").equals(str(o, "user_id")) && "1".equals(str(o, "pay_state"))) paid = o;
        JsonObject data = new JsonObject();
        data.addProperty("nickname", str(u, "nickname"));
        data.addProperty("headimg", str(u, "headimg"));
        data.addProperty("type", paid == null ? "" : str(vipPack(s, str(paid, "pack_id")), "name"));
        data.addProperty("money", paid == null ? "" : str(paid, "price"));
        data.addProperty("time", paid == null ? "" : str(u, "vip_end"));
        data.addProperty("pay_type", paid == null ? "" : str(paid, "pay_type"));
        return data;
    }

    private static JsonArray vipReds(StandIn s) {
        JsonElement e = s.seed().get("vip_reds");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject vipPack(StandIn s, String id) {
        JsonElement packs = s.seed().get("vip_packs");
        if (packs == null || !packs.isJsonArray()) return null;
        for (JsonElement e : packs.getAsJsonArray()) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject bankType(StandIn s, String id) {
        JsonElement types = s.seed().get("bank_types");
        if (types == null || !types.isJsonArray()) return null;
        for (JsonElement e : types.getAsJsonArray()) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    /** The bank type whose longest "bin" prefix starts the number, or null. */
    private static JsonObject typeOf(StandIn s, String number) {
        JsonElement types = s.seed().get("bank_types");
        if (types == null || !types.isJsonArray()) return null;
        JsonObject best = null;
        int bestLen = 0;
        for (JsonElement e : types.getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement b : t.getAsJsonArray("bin")) {
                String bin = b.getAsString();
                if (number.startsWith(bin) && bin.length() > bestLen) {
                    best = t;
                    bestLen = bin.length();
                }
            }
        }
        return best;
    }

    /** The card number without spaces; 16 to 19 digits, else Fail. */
    private static String cardNumber(String raw) throws Fail {
        String n = raw.replace(" ", "");
        if (!n.matches("\\d{16,19}")) throw new Fail(0, "请输入正确的银行卡号");
        return n;
    }

    private static String hide(String number) {
        return "**** **** **** " + number.substring(number.length() - 4);
    }
}
