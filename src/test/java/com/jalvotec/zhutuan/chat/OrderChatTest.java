/*
 * Tests ChatsActivity, the order chat, against the server `s`. setUp creates an order for a
 * logged-in user and a chat for it through ChatApi.chatFor. open() starts the screen with both ids
 * and waits for its adapter. Tests seed messages with s.command or direct chat_msgs rows, then
 * check paging on a pull, the image preview intent and an empty history answer. They also send
 * pushes as "chat" events through EventBusUtils, which either race the history or follow a failed
 * send. ChatApi.register puts back a route a test replaced.
 */
package com.jalvotec.zhutuan.chat;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ChatsActivity;
import com.jalvotec.zhutuan.activity.PreviewActivity;
import com.jalvotec.zhutuan.adapter.ChatAdapter;
import com.jalvotec.zhutuan.bean.ChatMsgBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.google.gson.Gson;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.chaui.bean.ImageMsgBody;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.ChatApi;
import standin.StandIn;

/** The order chat: history newest page first, older ones on a pull, an image opening its preview; pushes. */
@RunWith(RobolectricTestRunner.class)
public class OrderChatTest {

    StandIn s;
    String orderId;
    String chatId;
    /**
     * Set by open(), or directly by a test, so later steps can reach the screen.
     */
    ChatsActivity chat;

    @Before
    public void setUp() {
        s = server();
        login(RuntimeEnvironment.getApplication(), "13800000063");
        String uid = s.userByPhone("13800000063").get("id").getAsString();
        orderId = s.newId();
        JsonObject order = JsonParser.parseString("{\"id\":\"" + orderId + "\",\"user_id\":\"" + uid
                + "\",\"store\":{\"nickname\":\"好味餐厅\",\"image\":\"" + s.base() + "/static/img/shop.png\"}}").getAsJsonObject();
        s.table("orders").put(orderId, order);
        chatId = ChatApi.chatFor(s, order);
    }

    private ChatAdapter open() {
        chat = start(ChatsActivity.class, "chat_id", chatId, "order_id", orderId);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_list);
        waitUntil("first page", () -> rv.getAdapter() != null);
        return (ChatAdapter) rv.getAdapter();
    }

    @Test
    public void pullLoadsOlderMessagesAndAnImageOpensThePreview() {
        // Eleven texts plus one picture make twelve messages; the first page holds the newest ten,
        // so texts 3 to 11 and then the picture.
        for (int i = 1; i <= 11; i++) s.command("chat " + orderId + " store 第" + i + "条");
        // a picture the store sent (type "1": its URL)
        String pic = s.base() + "/static/img/dish.png";
        // create_at set to now makes the picture the newest message, the last row of the first
        // page.
        s.table("chat_msgs").put("p" + orderId, JsonParser.parseString("{\"id\":\"" + s.newId() + "\",\"chat_id\":\"" + chatId
                + "\",\"order_id\":\"" + orderId + "\",\"type\":\"1\",\"content\":\"" + pic + "\",\"user_type\":\"1\",\"user_headimg\":\"\","
                + "\"user_name\":\"好味餐厅\",\"create_at\":\"" + TimeUtil.getNowYMDHMSTime() + "\"}").getAsJsonObject());

        ChatAdapter adapter = open();
        ChatsActivity c = chat;
        RecyclerView rv = c.findViewById(R.id.rv_chat_list);
        // A page of 10: positions 0 to 9 run from text 3 to the picture.
        assertEquals(10, adapter.getItemCount());
        assertEquals("第3条", ((TextMsgBody) adapter.getItem(0).getBody()).getMessage());
        assertTrue(adapter.getItem(9).getBody() instanceof ImageMsgBody);
        SwipeRefreshLayout swipe = c.findViewById(R.id.swipe_chat);
        assertTrue(swipe.isEnabled());

        // Calling onRefresh directly acts as a pull. The older page puts texts 1 and 2 on top, 12
        // rows in all, and with nothing older left the swipe is disabled.
        c.onRefresh();
        waitUntil("older page", () -> adapter.getItemCount() == 12);
        assertEquals("第1条", ((TextMsgBody) adapter.getItem(0).getBody()).getMessage());
        assertEquals("第2条", ((TextMsgBody) adapter.getItem(1).getBody()).getMessage());
        assertFalse(swipe.isEnabled());

        // The picture moved from position 9 to 11 after two rows were put in front of it.
        row(rv, 11).findViewById(R.id.bivPic).performClick();
        Intent preview = next(c, PreviewActivity.class).getIntent();
        ArrayList<String> path = preview.getExtras().getStringArrayList("path");
        assertEquals(1, path.size());
        assertEquals(pic, path.get(0));
        // The preview gets a one-item path list holding the picture URL, with pos 0.
        assertEquals(0, preview.getExtras().getInt("pos"));
    }

    @Test
    public void aHistoryAnswerWithoutAListOpensAnEmptyChat() {
        s.route("member.chat/historyList", r -> new JsonObject()); // answers with no "history"
        try {
            ChatAdapter adapter = open();
            assertEquals(0, adapter.getItemCount());
            // An answer with no history list must leave the screen open and empty, not close it.
            assertFalse(chat.isFinishing());
        } finally {
            ChatApi.register(s); // the stand-in's own endpoints again
        }
    }

    /** A frame of the order-chat socket as MainActivity hands it on: a text from that side ("0" me, "1" store). */
    private ChatMsgBean push(String userType, String content) {
        // Builds a frame with state "1" and text type "0" for the current orderId; the caller
        // chooses the side and the content.
        return new Gson().fromJson("{\"data\":{\"state\":\"1\",\"message\":{\"order_id\":\"" + orderId
                + "\",\"user_type\":\"" + userType + "\",\"user_headimg\":\"\",\"content\":\"" + content + "\",\"type\":\"0\"}}}", ChatMsgBean.class);
    }

    @Test
    public void aPushThatComesWhileTheHistoryLoadsShowsBelowIt() {
        s.command("chat " + orderId + " rider 我已取餐");
        synchronized (s) { // the stand-in answers under its lock: the history waits until it is let go
            chat = start(ChatsActivity.class, "chat_id", chatId, "order_id", orderId);
            // The push is posted while the history answer is held back, so it arrives first; the
            // list must still show history first and the push below it.
            EventBusUtils.sendEvent(new Event<ChatMsgBean>("chat", push("1", "马上送到")));
        }
        RecyclerView rv = chat.findViewById(R.id.rv_chat_list);
        waitUntil("first page", () -> rv.getAdapter() != null);
        ChatAdapter adapter = (ChatAdapter) rv.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("我已取餐", ((TextMsgBody) adapter.getItem(0).getBody()).getMessage());
        assertEquals("马上送到", ((TextMsgBody) adapter.getItem(1).getBody()).getMessage());
        // user_type "1", the store, is shown on the left.
        assertEquals("left", adapter.getItem(1).getSenderId());
    }

    @Test
    public void aFailedImageStaysFailedAndTheEchoOfALaterTextMarksItSent() {
        ChatAdapter adapter = open();
        pickGoneImage(chat);
        waitToast("发送失败");

        // The text is sent after the failed image; the echo below carries the same content with
        // user_type "0".
        type(chat, R.id.et_content, "请少放辣");
        chat.findViewById(R.id.btn_send).performClick();
        EventBusUtils.sendEvent(new Event<ChatMsgBean>("chat", push("0", "请少放辣"))); // the server's echo
        // Idles the main looper for three seconds so any delayed handling runs; the image at 0
        // stays FAILED while the echo turns the text at 1 SENT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MsgSendStatus.FAILED, adapter.getItem(0).getSentStatus());
        assertEquals(MsgSendStatus.SENT, adapter.getItem(1).getSentStatus());
    }

    @Test
    public void aPushedStoreMessageShowsWithTheStoresAvatarAfterOtherRowsAreDrawn() {
        s.command("chat " + orderId + " rider 我已取餐");
        ChatAdapter adapter = open();
        row(chat.findViewById(R.id.rv_chat_list), 0); // the rider's row is drawn

        // the frame the order-chat socket pushes, as MainActivity hands it on
        String head = s.base() + "/static/img/shop.png";
        ChatMsgBean push = new Gson().fromJson("{\"data\":{\"state\":\"1\",\"message\":{\"order_id\":\"" + orderId
                + "\",\"user_type\":\"1\",\"user_headimg\":\"" + head + "\",\"content\":\"马上送到\",\"type\":\"0\"}}}", ChatMsgBean.class);
        // The push is handled before sendEvent returns, so the count is checked at once; the
        // store's avatar URL is kept in MyApp.storeHead.
        EventBusUtils.sendEvent(new Event<ChatMsgBean>("chat", push));
        assertEquals(2, adapter.getItemCount());
        assertEquals("left", adapter.getItem(1).getSenderId());
        assertEquals("马上送到", ((TextMsgBody) adapter.getItem(1).getBody()).getMessage());
        assertEquals(head, MyApp.storeHead);
    }
}
