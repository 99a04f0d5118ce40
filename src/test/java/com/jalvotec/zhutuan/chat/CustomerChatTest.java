/*
 * Drives the support chat screen (CustomerActivity) under Robolectric against the server object
 * `s`. setUp logs one user in and records that user's id. open() starts the screen and waits until
 * the list has an adapter and a /wss connection on the server carries that id. Each test then acts
 * through views, reflection on private fields or `s.command`, and checks the ChatAdapter rows,
 * toasts and the server's tables. Tests assume setUp ran first, so `userId` matches the logged-in
 * account.
 */
package com.jalvotec.zhutuan.chat;

import static com.jalvotec.zhutuan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.CustomerActivity;
import com.jalvotec.zhutuan.adapter.ChatAdapter;
import com.jalvotec.zhutuan.utils.JWebSocketClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvotra.glib.chaui.bean.AudioMsgBody;
import com.obvotra.glib.chaui.bean.ImageMsgBody;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.chaui.widget.RecordButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The support chat (CustomerActivity) on its own socket, and its hotline dialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChatTest {
    /**
     * Server handle returned by server(); its tables, connections and command() let a test seed
     * and inspect the other side of the chat.
     */
    StandIn s;
    String userId;

    @Before
    public void setUp() {
        s = server();
        login(RuntimeEnvironment.getApplication(), "13800000061");
        userId = s.userByPhone("13800000061").get("id").getAsString();
    }

    /** Opens the screen and waits for its history and its logged-in socket. */
    private CustomerActivity open() {
        CustomerActivity a = start(CustomerActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_chat_list);
        // Both conditions are required: the adapter appears only once history has answered, and
        // the connection check ties readiness to this user's socket login, so no test acts before
        // both paths are live.
        waitUntil("history and socket login", () -> rv.getAdapter() != null && loggedIn());
        return a;
    }

    private boolean loggedIn() {
        // Scans every connection on the /wss path and matches the user_id attribute stored for it;
        // any single match counts as logged in.
        for (StandIn.Conn c : s.conns("/wss")) if (userId.equals(c.attr.get("user_id"))) return true;
        return false;
    }

    private static ChatAdapter adapter(Activity a) {
        return (ChatAdapter) ((RecyclerView) a.findViewById(R.id.rv_chat_list)).getAdapter();
    }

    /** The row's spinner ("sending") as the list shows it. */
    private static boolean spinnerShown(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_chat_list);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // A null holder counts as shown, because a row not yet laid out can't prove its spinner
        // hidden; waitUntil therefore keeps polling until the row exists and its progress view is
        // no longer VISIBLE.
        return h == null || h.itemView.findViewById(R.id.chat_item_progress).getVisibility() == View.VISIBLE;
    }

    private static void send(Activity a, String text) {
        type(a, R.id.et_content, text);
        // Clicks send with whatever type() put into et_content, so an empty string reaches the
        // activity's own empty-input check.
        a.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void textsAreSentAndMarkedSentAnEmptyOneIsRefusedAnImageIsSent() throws Exception {
        CustomerActivity a = open();
        // Positions are counted from the history size, since the server can already hold earlier
        // messages for this user.
        int before = adapter(a).getItemCount();

        send(a, "你好");
        send(a, "订单什么时候到");
        assertEquals(before + 2, adapter(a).getItemCount());
        // Right after the click the row exists locally in SENDING; SENT only comes later, which
        // the wait below polls for, along with the hidden spinner.
        assertEquals(MsgSendStatus.SENDING, adapter(a).getItem(before).getSentStatus());
        assertEquals("", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        waitUntil("both texts marked sent", () ->
                adapter(a).getItem(before).getSentStatus() == MsgSendStatus.SENT
                        && adapter(a).getItem(before + 1).getSentStatus() == MsgSendStatus.SENT
                        && !spinnerShown(a, before) && !spinnerShown(a, before + 1));
        assertEquals("订单什么时候到", ((TextMsgBody) adapter(a).getItem(before + 1).getBody()).getMessage());

        // An empty send shows the toast and adds no row, so the count stays at before + 2.
        send(a, "");
        idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, adapter(a).getItemCount());

        // The "+" panel's photo entry opens the picker; its pick comes back as the result.
        a.findViewById(R.id.rlPhoto).performClick();
        // The picker intent is captured so receiveResult can answer exactly that request with one
        // picked file.
        Intent picker = shadowOf(a).getNextStartedActivity();
        File img = File.createTempFile("pick", ".png");
        // An 8x8 PNG written to a temp file gives the upload a real image; path and compress path
        // both point at it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", img);
        LocalMedia media = new LocalMedia();
        media.setPath(img.getPath());
        media.setCompressPath(img.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The row is added while the result is handled, so the count is checked before any wait.
        assertEquals(before + 3, adapter(a).getItemCount());
        assertTrue(adapter(a).getItem(before + 2).getBody() instanceof ImageMsgBody);
        waitUntil("image marked sent", () -> adapter(a).getItem(before + 2).getSentStatus() == MsgSendStatus.SENT);

        // The support side keeps all three; the history page shows them again, newest last.
        int mine = 0;
        // Counts this user's rows in customer_msgs: two texts plus one image give 3.
        for (JsonObject m : s.table("customer_msgs").values()) if (userId.equals(m.get("user_id").getAsString())) mine++;
        assertEquals(3, mine);
        // A second screen reloads history from the server; the image is the last row, so n - 2 is
        // the second text, and "right" marks the user's own messages.
        CustomerActivity again = open();
        int n = adapter(again).getItemCount();
        assertEquals("订单什么时候到", ((TextMsgBody) adapter(again).getItem(n - 2).getBody()).getMessage());
        assertEquals("right", adapter(again).getItem(n - 2).getSenderId());
    }

    @Test
    public void anImageWhoseUploadFailsStaysFailed() {
        CustomerActivity a = open();
        // After pickGoneImage the upload fails: the toast appears and the last row, an image,
        // keeps FAILED instead of turning SENT.
        pickGoneImage(a);
        waitToast("发送失败");
        int n = adapter(a).getItemCount();
        assertTrue(adapter(a).getItem(n - 1).getBody() instanceof ImageMsgBody);
        assertEquals(MsgSendStatus.FAILED, adapter(a).getItem(n - 1).getSentStatus());
    }

    /** The screen's support socket, once the token has come. */
    private static JWebSocketClient socket(CustomerActivity a) {
        try {
            // Reads the private field `client` by reflection; it stays null until the token
            // arrives, which the token wait in the reply test polls for.
            Field f = CustomerActivity.class.getDeclaredField("client");
            f.setAccessible(true);
            return (JWebSocketClient) f.get(a);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion rather than leaking a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aReplyThatComesWhileTheHistoryLoadsShowsBelowIt() {
        login(RuntimeEnvironment.getApplication(), "13800000066"); // a user of its own: the others count their messages
        // Seeds a support message before the screen opens, so history returns it and it must sit
        // above the socket reply.
        s.command("support 13800000066 请稍等");
        CustomerActivity a = start(CustomerActivity.class);
        waitUntil("token", () -> socket(a) != null);
        // The history's answer runs on the main looper's next turn; a reply comes first, as the socket hands it on.
        socket(a).onMessage("{\"msg\":\"ok\",\"data\":{\"self\":\"0\",\"content\":\"您好\",\"time\":\"2024-01-01 10:00:00\"}}");
        RecyclerView rv = a.findViewById(R.id.rv_chat_list);
        waitUntil("history", () -> rv.getAdapter() != null);
        // Whatever order the two arrive in, the history message ends at n - 2 and the pushed reply
        // at n - 1; self "0" shows as "left".
        int n = adapter(a).getItemCount();
        assertEquals("请稍等", ((TextMsgBody) adapter(a).getItem(n - 2).getBody()).getMessage());
        assertEquals("您好", ((TextMsgBody) adapter(a).getItem(n - 1).getBody()).getMessage());
        assertEquals("left", adapter(a).getItem(n - 1).getSenderId());
    }

    @Test
    public void aSupportReplyAppearsOnTheLeft() {
        CustomerActivity a = open();
        int before = adapter(a).getItemCount();
        s.command("support 13800000061 您好，请问有什么可以帮您");
        // Waits for exactly one more row, the reply that s.command delivered to this user.
        waitUntil("support reply", () -> adapter(a).getItemCount() == before + 1);
        assertEquals("left", adapter(a).getItem(before).getSenderId());
        RecyclerView rv = a.findViewById(R.id.rv_chat_list);
        View row = row(rv, before);
        assertEquals("客服", text(row, R.id.tv_name));
        assertEquals("您好，请问有什么可以帮您", text(row, R.id.chat_item_content_text));
    }

    @Test
    public void inputPanelOpensEmojiAndAddPanelsAndHidesThemOnTheList() {
        CustomerActivity a = open();
        View bottom = a.findViewById(R.id.bottom_layout);
        View emoji = a.findViewById(R.id.rlEmotion);
        View add = a.findViewById(R.id.llAdd);
        // The emoji and add panels share bottom_layout: each button shows its own panel and hides
        // the other one.
        a.findViewById(R.id.ivEmo).performClick();
        assertTrue(bottom.isShown() && emoji.isShown() && !add.isShown());
        ((ViewGroup) emoji).getChildAt(0).performClick();
        assertEquals(((TextView) ((ViewGroup) emoji).getChildAt(0)).getText().toString(),
                ((EditText) a.findViewById(R.id.et_content)).getText().toString());

        a.findViewById(R.id.ivAdd).performClick();
        assertTrue(bottom.isShown() && add.isShown() && !emoji.isShown());
        // A second tap on the same button closes the whole bottom area.
        a.findViewById(R.id.ivAdd).performClick();
        assertFalse(bottom.isShown());

        // voice input swaps the text field for the hold-to-talk button
        a.findViewById(R.id.ivAudio).performClick();
        assertTrue(a.findViewById(R.id.btnAudio).isShown() && !a.findViewById(R.id.et_content).isShown());
        a.findViewById(R.id.ivAudio).performClick();
        assertTrue(a.findViewById(R.id.et_content).isShown());

        a.findViewById(R.id.ivEmo).performClick();
        // A touch-down on the list collapses the open panel.
        a.findViewById(R.id.rv_chat_list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(bottom.isShown());
    }

    @Test
    public void aRecordedVoiceMessageIsSentAndPlaysOnATap() throws Exception {
        CustomerActivity a = open();
        a.findViewById(R.id.ivAudio).performClick();
        View hold = a.findViewById(R.id.btnAudio);
        // ACTION_DOWN starts recording and sets RecordButton's private `file` path, read back here
        // by reflection.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field file = RecordButton.class.getDeclaredField("file");
        file.setAccessible(true);
        String path = (String) file.get(hold);
        new File(path).createNewFile(); // what the microphone would have written
        // Registers a 60-second duration for that path with ShadowMediaPlayer so playback can
        // prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Holds for 1.1 seconds before releasing, so the recording lasts longer than one second.
        Thread.sleep(1100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int n = adapter(a).getItemCount();
        assertEquals(path, ((AudioMsgBody) adapter(a).getItem(n - 1).getBody()).getLocalPath());

        RecyclerView rv = a.findViewById(R.id.rv_chat_list);
        View voice = row(rv, n - 1).findViewById(R.id.rlAudio);
        voice.performClick();
        // Playing swaps the icon's background for an AnimationDrawable; stopping puts back the
        // static right-side frame resource.
        assertTrue(voice.findViewById(R.id.ivAudio).getBackground() instanceof AnimationDrawable);
        voice.performClick(); // a second tap stops it
        assertEquals(R.mipmap.audio_animation_list_right_3, shadowOf(voice.findViewById(R.id.ivAudio).getBackground()).getCreatedFromResId());
    }

    @Test
    public void hotlineShowsTheSupportPhone() {
        CustomerActivity a = open();
        // find() locates the title-bar child by its text; the dialog shows the hotline in iv_code
        // and closes on confirm.
        find(a.findViewById(R.id.titleBar), "客服热线").performClick();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("400-800-1234", ((TextView) d.findViewById(R.id.iv_code)).getText().toString());
        d.findViewById(R.id.btn_confirm).performClick();
        assertFalse(d.isShowing());
    }
}
