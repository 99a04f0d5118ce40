/*
 * Tests MsgActivity's two tabs against the server `s`: order chats seeded through the orders table
 * and s.command, and system messages from the system_messages table. list() finds each tab's
 * RecyclerView by fragment class. Tests wait for the server's answers, then check row texts,
 * badges and the intent a tap starts, following that intent into ChatsActivity or H5Activity. Two
 * tests cover recovery: a chat event after a failed first load, and a load-more that fails once.
 */
package com.jalvotec.zhutuan.chat;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ChatsActivity;
import com.jalvotec.zhutuan.activity.H5Activity;
import com.jalvotec.zhutuan.activity.MsgActivity;
import com.jalvotec.zhutuan.bean.ChatMsgBean;
import com.jalvotec.zhutuan.fragment.FragmentMsg;
import com.jalvotec.zhutuan.fragment.FragmentSystemMsg;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The message centre: order chats (opening the order chat) and system messages (opening their page). */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    StandIn s;
    String userId;

    @Before
    public void setUp() {
        s = server();
        login(RuntimeEnvironment.getApplication(), "13800000062");
        userId = s.userByPhone("13800000062").get("id").getAsString();
    }

    /**
     * Walks the fragments the activity's manager holds and returns the recycle_view of the first
     * one of the given class; with no match it fails, naming the tab. The fragment's view must
     * already exist, so call it only after start().
     */
    private static RecyclerView list(MsgActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recycle_view);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void orderChatsShowLatestFirstAndOpenTheChat() {
        for (String shop : new String[]{"好味餐厅", "老街面馆"}) {
            String id = s.newId();
            s.table("orders").put(id, JsonParser.parseString("{\"id\":\"" + id + "\",\"user_id\":\"" + userId
                    + "\",\"store\":{\"nickname\":\"" + shop + "\",\"image\":\"" + s.base() + "/static/img/shop.png\"}}").getAsJsonObject());
        }
        // Collects this user's order ids in the table's key order; ids[0] gets the store message
        // and ids[1] the later rider one.
        String[] ids = s.table("orders").keySet().stream().filter(k -> userId.equals(s.table("orders").get(k).get("user_id").getAsString())).toArray(String[]::new);
        s.command("chat " + ids[0] + " store 您的餐已出锅");
        try {
            // The pause of more than a second gives the two messages different times, so the
            // newest-first order is fixed: the rider chat, sent second, becomes row 0.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        s.command("chat " + ids[1] + " rider 我到楼下了");

        MsgActivity a = start(MsgActivity.class);
        RecyclerView rv = list(a, FragmentMsg.class);
        waitUntil("order chats", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        assertEquals("老街面馆", text(first, R.id.tv_title));
        // The content is prefixed with the sender's role, and msg_num shows one unread message.
        assertEquals("骑手：我到楼下了", text(first, R.id.tv_content));
        assertEquals("1", text(first, R.id.msg_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_num).getVisibility());
        assertEquals("好味餐厅", text(row(rv, 1), R.id.tv_title));

        first.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ids[1], chat.getStringExtra("order_id"));
        // Opening the chat hides the badge; the row is looked up again on each poll because it can
        // be rebound.
        waitUntil("badge cleared", () -> row(rv, 0).findViewById(R.id.msg_num).getVisibility() == View.GONE);

        ChatsActivity c = start(ChatsActivity.class, chat);
        RecyclerView history = c.findViewById(R.id.rv_chat_list);
        waitUntil("chat history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        View reply = row(history, 0);
        assertEquals("煮团骑手", text(reply, R.id.tv_name));
        assertEquals("我到楼下了", text(reply, R.id.chat_item_content_text));
        JsonObject chatRow = s.table("chats").get(chat.getStringExtra("chat_id"));
        // After the chat is opened, the server's chat row holds m_read "0".
        assertEquals("0", chatRow.get("m_read").getAsString());
    }

    @Test
    public void aChatMessageAfterAFailedFirstLoadFetchesTheChats() {
        String id = s.newId();
        s.table("orders").put(id, JsonParser.parseString("{\"id\":\"" + id + "\",\"user_id\":\"" + userId
                + "\",\"store\":{\"nickname\":\"面面俱到\",\"image\":\"" + s.base() + "/static/img/shop.png\"}}").getAsJsonObject());
        s.command("chat " + id + " store 正在出餐");
        // The connection is cut before start so the first request fails; server() right after
        // makes later requests succeed.
        cutOff();
        MsgActivity a = start(MsgActivity.class);
        server();
        waitToast("网络请求失败");
        RecyclerView rv = list(a, FragmentMsg.class);
        // A chat event for this order must make the tab fetch again, so the shop name appears even
        // though the first load got nothing.
        EventBusUtils.sendEvent(new Event<>("chat", new Gson().fromJson("{\"data\":{\"message\":{\"order_id\":\"" + id
                + "\",\"user_type\":\"1\",\"type\":\"0\",\"content\":\"正在出餐\"}}}", ChatMsgBean.class)));
        waitUntil("the chats", () -> rowText(rv).contains("面面俱到"));
    }

    @Test
    public void systemMessagesShowAndOpenTheirPage() {
        MsgActivity a = start(MsgActivity.class);
        RecyclerView rv = list(a, FragmentSystemMsg.class);
        // The test inserts no system messages itself, so the three or more rows come from the
        // server's existing data for the user.
        waitUntil("system messages", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        View first = row(rv, 0);
        assertEquals("跑腿代购服务", text(first, R.id.tv_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new).getVisibility());

        first.performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // Takes the last matching message in table iteration order as the newest; the Url extra
        // must end with its detail path.
        String newest = null;
        for (JsonObject m : s.table("system_messages").values()) {
            if (userId.equals(m.get("user_id").getAsString())) newest = m.get("id").getAsString();
        }
        assertTrue(page.getStringExtra("Url").endsWith("/index/index/messageDetail?id=" + newest));
        // The page loads from the stand-in, at api.base.
        WebView web = start(H5Activity.class, page).findViewById(R.id.web_view);
        assertEquals(s.base() + "/index/index/messageDetail?id=" + newest, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadMoreOfSystemMessagesIsAskedForAgain() {
        // Twelve added messages exceed one page: the first page shows 10 and the rest must arrive
        // through load more.
        for (int i = 1; i <= 12; i++) {
            String id = s.newId();
            s.table("system_messages").put(id, JsonParser.parseString("{\"id\":\"" + id + "\",\"user_id\":\"" + userId
                    + "\",\"title\":\"通知" + i + "\",\"content\":\"内容\",\"create_at\":\"2024-01-01 10:00:00\",\"is_read\":\"1\"}").getAsJsonObject());
        }
        MsgActivity a = start(MsgActivity.class);
        RecyclerView rv = list(a, FragmentSystemMsg.class);
        waitUntil("first page", () -> count(rv) == 10);
        // loadMoreFailingOnce acts on the list's parent; after that failure the tab must ask again
        // until every message is shown.
        loadMoreFailingOnce((View) rv.getParent());
        // `all` also counts messages the server already had for this user, not only the twelve
        // added here.
        long all = s.table("system_messages").values().stream().filter(m -> userId.equals(m.get("user_id").getAsString())).count();
        waitUntil("all messages", () -> count(rv) == all);
    }
}
