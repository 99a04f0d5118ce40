// Stand-in for the app's backend (not the real service): order chats, support chat, system messages and their two sockets.
package standin;

import static standin.StandIn.now;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Order chats (table "chats": one per order; "chat_msgs": their messages, user_type "0" me,
 * "1" store, "2" rider), the support chat ("customer_msgs", send "1" = the user's) and system
 * messages ("system_messages", copied per user from the seed). Socket frames sent by the app
 * (the ChatMsg bean): {"token","msg_type","content","chat_id","type"}.
 */
public final class ChatApi {
    private static final int PAGE = 10;

    private ChatApi() {}

    public static void register(StandIn s) {
        s.route("member.chat/getToken", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("chat_token", tokenOf(s, "chat_tokens", r.userId()));
            return data;
        });
        s.route("member.chat/chatList", r -> {
            String uid = r.userId();
            for (JsonObject o : s.table("orders").values()) {
                if (uid.equals(str(o, "user_id"))) chatFor(s, o);
            }
            JsonArray chats = new JsonArray();
            for (JsonObject c : s.table("chats").values()) {
                if (uid.equals(str(c, "user_id")) && !str(c, "new_at").isEmpty()) chats.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("chat", chats);
            return data;
        });
        s.route("member.chat/historyList", r -> {
            JsonObject chat = s.table("chats").get(r.p("chat_id"));
            if (chat == null) {
                JsonObject o = s.table("orders").get(r.p("order_id"));
                chat = o == null ? null : s.table("chats").get(chatFor(s, o));
            }
            if (chat == null || !str(chat, "user_id").equals(r.userId())) throw new Fail(0, "会话不存在");
            chat.addProperty("m_read", "0");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : s.table("chat_msgs").values()) {
                if (str(chat, "id").equals(str(m, "chat_id"))) all.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("history", olderPage(all, r.p("last_id"), PAGE));
            return data;
        });

        s.route("member.index/getCustomerToken", r -> {
            JsonObject user = r.user();
            JsonObject cs = s.seed().getAsJsonObject("customer_service");
            JsonObject data = new JsonObject();
            data.addProperty("token", tokenOf(s, "customer_tokens", r.userId()));
            data.addProperty("customer", str(cs, "id"));
            data.addProperty("phone", str(cs, "phone"));
            data.addProperty("user_headimg", str(user, "headimg"));
            data.addProperty("customer_headimg", str(cs, "headimg"));
            return data;
        });
        s.route("member.index/history", r -> {
            String uid = r.userId();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : s.table("customer_msgs").values()) {
                if (uid.equals(str(m, "user_id"))) all.add(m);
            }
            int limit = r.p("limit").isEmpty() ? PAGE : Integer.parseInt(r.p("limit"));
            JsonObject data = new JsonObject();
            data.add("history", olderPage(all, r.p("id"), limit));
            return data;
        });

        // The system message list; a post with an image "content" (type "2", author_id = the
        // support id) is how the support chat sends an image: it is stored as a support message.
        s.route("member.user/systemMessageList", r -> {
            String uid = r.userId();
            if (r.file("content") != null) {
                addCustomerMsg(s, uid, r.origin() + s.putFile(r.fileName("content"), r.file("content")), "1");
                return null;
            }
            welcome(s, uid);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : s.table("system_messages").values()) {
                if (uid.equals(str(m, "user_id"))) mine.add(m);
            }
            Collections.reverse(mine);
            int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) list.add(mine.get(i));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        s.socket("/socket/", (c, text) -> {
            JsonObject f = object(text);
            if (f == null) return;
            String action = str(f, "msg_type");
            if (action.equals("join")) {
                String uid = userOfToken(s, "chat_tokens", str(f, "token"));
                if (uid != null) c.attr.put("user_id", uid);
            } else if (action.equals("message") && c.attr.containsKey("user_id")) {
                JsonObject chat = s.table("chats").get(str(f, "chat_id"));
                if (chat == null || !str(chat, "user_id").equals(c.attr.get("user_id"))) return;
                JsonObject user = s.table("users").get(str(chat, "user_id"));
                say(s, chat, "0", str(f, "type").isEmpty() ? "0" : str(f, "type"), str(f, "content"),
                        str(user, "headimg"), str(user, "nickname"));
            } else if (action.equals("1")) {
                c.attr.merge("heartbeats", 1, (a, b) -> (Integer) a + (Integer) b); // the heartbeat: counted, not answered
            }
        });
        // chat <order_id> <store|rider> <text>: the store's or rider's reply in that order's chat
        s.command("chat", a -> {
            JsonObject o = s.table("orders").get(a[0]);
            if (o == null) throw new Fail(0, "no order " + a[0]);
            if (!a[1].equals("store") && !a[1].equals("rider")) throw new Fail(0, "from: store|rider");
            String text = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
            if (text.isEmpty()) throw new Fail(0, "missing text");
            JsonObject chat = s.table("chats").get(chatFor(s, o));
            JsonObject store = store(o);
            boolean fromStore = a[1].equals("store");
            JsonObject rider = s.seed().getAsJsonObject("rider");
            return say(s, chat, fromStore ? "1" : "2", "0", text, str(fromStore ? store : rider, fromStore ? "image" : "headimg"),
                    str(fromStore ? store : rider, fromStore ? "nickname" : "name"));
        });

        s.socket("/wss", (c, text) -> {
            JsonObject f = object(text);
            if (f == null) return;
            String action = str(f, "msg_type");
            if (action.equals("login")) {
                String uid = userOfToken(s, "customer_tokens", str(f, "token"));
                if (uid == null) return;
                c.attr.put("user_id", uid);
                JsonObject ok = new JsonObject();
                ok.addProperty("msg", "登录成功");
                c.send(ok.toString());
            } else if (action.equals("chat") && c.attr.containsKey("user_id") && !str(f, "content").isEmpty()) {
                addCustomerMsg(s, (String) c.attr.get("user_id"), str(f, "content"), "1");
            }
        });
        // support <phone> <text>: the support agent writes to that user
        s.command("support", a -> {
            String text = String.join(" ", Arrays.copyOfRange(a, 1, a.length));
            if (text.isEmpty()) throw new Fail(0, "missing text");
            return addCustomerMsg(s, str(s.userByPhone(a[0]), "id"), text, "0");
        });
    }

    /** The chat of that order (the row's chat_id), made on first use. */
    public static String chatFor(StandIn s, JsonObject order) {
        String id = str(order, "chat_id");
        if (!id.isEmpty() && s.table("chats").containsKey(id)) return id;
        if (id.isEmpty()) id = s.newId();
        JsonObject store = store(order);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("order_id", str(order, "id"));
        chat.addProperty("user_id", str(order, "user_id"));
        chat.addProperty("shop_name", str(store, "nickname"));
        chat.addProperty("shop_logo", str(store, "image"));
        chat.addProperty("new_messgae", "");
        chat.addProperty("new_at", "");
        chat.addProperty("m_read", "0");
        s.table("chats").put(id, chat);
        order.addProperty("chat_id", id);
        return id;
    }

    /** The order's store (nickname, image). */
    private static JsonObject store(JsonObject order) {
        return order.has("store") && order.get("store").isJsonObject() ? order.getAsJsonObject("store") : new JsonObject();
    }

    /** Stores a message in the chat and pushes it to the user's open order-chat sockets. */
    private static JsonObject say(StandIn s, JsonObject chat, String userType, String type, String content,
                                  String head, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.newId());
        m.addProperty("chat_id", str(chat, "id"));
        m.addProperty("order_id", str(chat, "order_id"));
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("user_type", userType);
        m.addProperty("user_headimg", head);
        m.addProperty("user_name", name);
        m.addProperty("create_at", now());
        s.table("chat_msgs").put(str(m, "id"), m);
        String prefix = userType.equals("0") ? "我：" : userType.equals("1") ? "商家：" : "骑手：";
        chat.addProperty("new_messgae", prefix + (type.equals("1") ? "[图片]" : content));
        chat.addProperty("new_at", str(m, "create_at"));
        if (!userType.equals("0")) chat.addProperty("m_read", String.valueOf(Integer.parseInt(str(chat, "m_read")) + 1));

        JsonObject push = new JsonObject();
        push.addProperty("state", "1");
        JsonObject msg = new JsonObject();
        for (String k : new String[]{"order_id", "user_type", "user_headimg", "content", "type"}) msg.add(k, m.get(k));
        push.add("message", msg);
        JsonObject frame = new JsonObject();
        frame.add("data", push);
        for (StandIn.Conn c : s.conns("/socket/")) {
            if (str(chat, "user_id").equals(c.attr.get("user_id"))) c.send(frame.toString());
        }
        return m;
    }

    /** Stores a support-chat message; the user's support sockets get it (self "1" for the user's own). */
    private static JsonObject addCustomerMsg(StandIn s, String uid, String content, String send) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.newId());
        m.addProperty("user_id", uid);
        m.addProperty("content", content);
        m.addProperty("create_at", now());
        m.addProperty("send", send);
        s.table("customer_msgs").put(str(m, "id"), m);
        JsonObject data = new JsonObject();
        data.addProperty("self", send);
        data.addProperty("content", content);
        data.addProperty("time", str(m, "create_at"));
        JsonObject frame = new JsonObject();
        frame.addProperty("msg", "ok");
        frame.add("data", data);
        for (StandIn.Conn c : s.conns("/wss")) {
            if (uid.equals(c.attr.get("user_id"))) c.send(frame.toString());
        }
        return m;
    }

    /** Gives the user the seed's system messages once. */
    private static void welcome(StandIn s, String uid) {
        if (s.table("system_welcomed").put(uid, new JsonObject()) != null) return;
        JsonElement seed = s.seed().get("system_messages");
        if (seed == null) return;
        for (JsonElement e : seed.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("id", s.newId());
            m.addProperty("user_id", uid);
            m.addProperty("is_read", "0");
            m.addProperty("create_at", now());
            s.table("system_messages").put(str(m, "id"), m);
        }
    }

    /** Newest first: the rows before the one with id {@code last} ("0" or "" = from the newest), at most n. */
    private static JsonArray olderPage(List<JsonObject> oldestFirst, String last, int n) {
        int end = oldestFirst.size();
        if (!last.isEmpty() && !last.equals("0")) {
            for (int i = 0; i < oldestFirst.size(); i++) {
                if (last.equals(str(oldestFirst.get(i), "id"))) end = i;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = end - 1; i >= 0 && out.size() < n; i--) out.add(oldestFirst.get(i));
        return out;
    }

    /** The user's token in that table (token -> row with user_id), made on first use. */
    private static String tokenOf(StandIn s, String table, String uid) {
        for (Map.Entry<String, JsonObject> e : s.table(table).entrySet()) {
            if (uid.equals(str(e.getValue(), "user_id"))) return e.getKey();
        }
        String token = table.substring(0, 1) + s.newId() + Long.toHexString(Double.doubleToLongBits(Math.random()));
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        s.table(table).put(token, row);
        return token;
    }

    private static String userOfToken(StandIn s, String table, String token) {
        JsonObject row = s.table(table).get(token);
        return row == null ? null : str(row, "user_id");
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
