/*
 * Shows the chat for one order and lets the user send to it. The first history page arrives by
 * HTTP in initContent, which builds mAdapter. Pull-to-refresh then loads older pages through
 * getMore, using the last_id cursor. Outgoing text and uploaded images go out through MyApp.sends.
 * Server pushes arrive on the EventBus in onChatMsg, which either confirms the user's own sends or
 * appends incoming rows. messagesList holds pushes that arrive before the adapter exists, the
 * cursor and the MyApp avatar statics are shared between these paths, and the send methods assume
 * the first page has already built mAdapter.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.chaui.bean.AudioMsgBody;
import com.obvotra.glib.chaui.bean.ImageMsgBody;
import com.obvotra.glib.chaui.bean.Message;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.MsgType;
import com.obvotra.glib.chaui.bean.SystemMsgBody;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.chaui.bean.TransferMsgBody;
import com.obvotra.glib.chaui.bean.VideoMsgBody;
import com.obvotra.glib.chaui.util.LogUtil;
import com.obvotra.glib.chaui.widget.MediaManager;
import com.obvotra.glib.chaui.widget.RecordButton;
import com.obvotra.glib.chaui.widget.StateButton;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.adapter.ChatAdapter;
import com.jalvotec.zhutuan.adapter.ChatUiHelper;
import com.jalvotec.zhutuan.bean.ChatMsg;
import com.jalvotec.zhutuan.bean.ChatMsgBean;
import com.jalvotec.zhutuan.bean.ChatMsgListBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    LinearLayout mLlContent;
    RecyclerView mRvChat;
    EditText mEtContent;
    RelativeLayout mRlBottomLayout;
    ImageView mIvAdd;
    ImageView mIvEmo;
    StateButton mBtnSend;
    ImageView mIvAudio;
    RecordButton mBtnAudio;
    LinearLayout mLlEmotion;
    LinearLayout mLlAdd;
    SwipeRefreshLayout mSwipeRefresh;
    protected RelativeLayout rlPhoto;
    protected RelativeLayout rlVideo;
    protected RelativeLayout rlFile;
    protected ActionBar titleBar;
    private ChatAdapter mAdapter;
    /**
     * Both ids come from the launching Intent in initView and go into every history request;
     * onChatMsg drops pushes whose order_id differs from order_id.
     */
    String chat_id;//当前聊天ID
    String order_id;
    /**
     * Paging cursor for historyList: "0" asks for the first page, and each successful page
     * replaces it with the id of the last row in the server's list.
     */
    String last_id = "0";
    String msg_id = "0";
    /**
     * Request code for the transfer result handled in onActivityResult; its value 0 is also what
     * that switch matches on.
     */
    public final static int REQUEST_CODE_ZZ = 0;
    public final static int REQUEST_CODE_VEDIO = 1111;

    /**
     * Holds pushed rows that arrive before the first page succeeds, then is handed to ChatAdapter;
     * the click handler and onChatMsg index into it by position.
     */
    ArrayList<Message> messagesList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus registration comes before the history request, so pushes that arrive during
        // loading are caught and buffered in messagesList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);
        EventBusUtils.register(this);
        MyApp.getApplication().addActivity(this);
        // initView must run first because initContent reads the chat_id and order_id that initView
        // takes from the Intent.
        initView();
        initStatus();
        titleBar.setCenterText("在线联系");
        initContent();
    }

    private void initView() {
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mRvChat = (RecyclerView) findViewById(R.id.rv_chat_list);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRlBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mIvAdd = (ImageView) findViewById(R.id.ivAdd);
        mIvEmo = (ImageView) findViewById(R.id.ivEmo);
        mBtnSend = (StateButton) findViewById(R.id.btn_send);
        mIvAudio = (ImageView) findViewById(R.id.ivAudio);
        mBtnAudio = (RecordButton) findViewById(R.id.btnAudio);
        mLlEmotion = (LinearLayout) findViewById(R.id.rlEmotion);
        mLlAdd = (LinearLayout) findViewById(R.id.llAdd);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_chat);
        rlPhoto = (RelativeLayout) findViewById(R.id.rlPhoto);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        rlFile = (RelativeLayout) findViewById(R.id.rlFile);
        titleBar = (ActionBar) findViewById(R.id.titleBar);
        mBtnSend.setOnClickListener(this);
        rlPhoto.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        rlFile.setOnClickListener(this);
        titleBar.setLeftIcon(R.mipmap.backs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatsActivity.this.finish();
            }
        });

        // Either extra may be null if the launcher omitted it; the value is then passed as is into
        // the request map.
        chat_id = getIntent().getStringExtra("chat_id");
        order_id = getIntent().getStringExtra("order_id");
        // The avatar and name statics are cleared so a previous chat's people are not shown;
        // history rows and pushes refill them per user type.
        MyApp.myHead="";
        MyApp.myName="";
        MyApp.storeHead="";
        MyApp.storeName="";
        MyApp.rideHead="";
        MyApp.rideName="";
    }

    /**
     * Icon of the audio row whose animation is running, or null when nothing plays; a second tap
     * uses it to stop playback.
     */
    private ImageView ivAudio;
    /** The side of the row that ivAudio animates, for its static icon when it stops. */
    private boolean audioSend;

    private void initStatus() {
        // White status bar with dark icons, so the title bar area stays readable.
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    protected void initContent() {
        ButterKnife.bind(this);
        //请求数据
        Map<String,String> param=new HashMap<>();
        param.put("order_id",order_id);
        param.put("chat_id",chat_id);
        param.put("last_id",last_id);
        // First page request; an error toasts the server text and closes the activity, because
        // without this page there is no adapter to show or send into.
        new InternetRequestUtils(this).post(param, "https://api.shop.example/api/member.chat/historyList",new InternetRequestUtils.ApiResule(){

            @Override
            public void onErrors(int code, String content) {
                ToastUtils.showToast(ChatsActivity.this,content);
                ChatsActivity.this.finish();
            }

            @Override
            public void onSuccess(String result) {
                // mAdapter is created only when this first page succeeds; until then onChatMsg keeps
                // pushes in messagesList, and the history rows go in above them.
                ChatMsgListBean bean = new Gson().fromJson(result, ChatMsgListBean.class);
                List<ChatMsgListBean.DataBean.HistoryBean> array = bean.getData().getHistory();
                if(array!=null){
                    if(array.size()>0){
                        // The last element of the server's list sets the cursor; after the reverse
                        // below it is the top row, so the next page continues above it.
                        last_id = array.get(array.size()-1).getId();
                    }
                }else {
                    // No history list: the chat has no messages yet.
                    array = new ArrayList<>();
                }
                // Reversing puts the server's last element at index 0 (top of the screen); getMore
                // gets the same order by inserting each row at index 0.
                Collections.reverse(array);
                for (int i = 0; i < array.size(); i++) {

                    Message mMessage = new Message();
                    // Type "0" maps to text, "1" to image, "2" to system, and any other value
                    // falls back to text; the body chosen below follows the same mapping.
                    mMessage.setMsgType(array.get(i).getType().equals("0")?MsgType.TEXT:array.get(i).getType().equals("1")? MsgType.IMAGE:array.get(i).getType().equals("2")?MsgType.SYSTEM:MsgType.TEXT );

                    if(array.get(i).getType().equals("0")){
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(array.get(i).getContent());
                        mMessage.setBody(textMsgBody);
                    }else if(array.get(i).getType().equals("1")){
                        ImageMsgBody imageMsgBody = new ImageMsgBody();
                        imageMsgBody.setThumbUrl(array.get(i).getContent());
                        mMessage.setBody(imageMsgBody);
                    }else if(array.get(i).getType().equals("2")){
                        SystemMsgBody body = new SystemMsgBody();
                        body.setMessage(array.get(i).getContent());
                        mMessage.setBody(body);
                    }else {
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(array.get(i).getContent());
                        mMessage.setBody(textMsgBody);
                    }

                    mMessage.setMsgId(array.get(i).getId());
                    // user_type "0" is the current user, drawn on the right, "1" is drawn on the
                    // left, and every other value is tagged "ride".
                    mMessage.setSenderId(array.get(i).getUser_type().equals("0")?"right" : array.get(i).getUser_type().equals("1")?"left":"ride");
                    mMessage.setSentStatus(MsgSendStatus.SENT);
                    // Both the parsed timestamp and the raw create_at string are stored, so the
                    // adapter can use either form.
                    mMessage.setSentTime(TimeUtil.dateToStamp(array.get(i).getCreate_at()));
                    mMessage.setTargetId("");
                    mMessage.setSendTime(array.get(i).getCreate_at());
                    // History rows get a fresh random UUID, because updateMsg finds rows by UUID
                    // and not by server id.
                    mMessage.setUuid(UUID.randomUUID()+"");
                    messagesList.add(i, mMessage);
                    // Each row with a non-empty avatar overwrites the static for its user type, so
                    // the last such row in display order wins; rows with an empty avatar leave it
                    // unchanged.
                    if(array.get(i).getUser_type().equals("0") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.myHead = array.get(i).getUser_headimg();
                        MyApp.myName = array.get(i).getUser_name();
                    }else if(array.get(i).getUser_type().equals("1") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.storeHead = array.get(i).getUser_headimg();
                        MyApp.storeName = array.get(i).getUser_name();
                    }else if(array.get(i).getUser_type().equals("2") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.rideHead = array.get(i).getUser_headimg();
                        MyApp.rideName = array.get(i).getUser_name();
                    }
                }

                // The adapter is created only here, so sendTextMsg, updateMsg and the other
                // methods that call mAdapter rely on this page having loaded.
                mAdapter = new ChatAdapter(ChatsActivity.this,messagesList,"0");

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChatsActivity.this);
                mRvChat.setLayoutManager(mLayoutManager);
                mRvChat.setAdapter(mAdapter);
                mSwipeRefresh.setOnRefreshListener(ChatsActivity.this);
                initChatUi();
                mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (messagesList.get(position).getBody() instanceof AudioMsgBody) {
                            // The side is read before any state changes, so it can pick the right
                            // or left animation and the icon to restore later.
                            boolean isSend = mAdapter.getItem(position).getSenderId().equals("right");
                            // While one clip plays, a tap on any audio row stops it and restores
                            // its static icon instead of starting another clip.
                            if (ivAudio != null) {
                                if (audioSend) {
                                    ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                } else {
                                    ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                                }
                                ivAudio = null;
                                MediaManager.reset();
                            } else {
                                ivAudio = view.findViewById(R.id.ivAudio);
                                audioSend = isSend;
                                MediaManager.reset();
                                if (isSend) {
                                    ivAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
                                } else {
                                    ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list);
                                }
                                AnimationDrawable drawable = (AnimationDrawable) ivAudio.getBackground();
                                drawable.start();
                                // The clip plays from its local path, which only rows recorded on
                                // this device have; on completion the icon is restored, ivAudio
                                // cleared and the player released.
                                MediaManager.playSound(ChatsActivity.this, ((AudioMsgBody) mAdapter.getData().get(position).getBody()).getLocalPath(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (isSend) {
                                            ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                        } else {
                                            ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                                        }
                                        ivAudio = null;
                                        MediaManager.release();
                                    }
                                });
                            }

                        } else if (messagesList.get(position).getBody() instanceof ImageMsgBody) {

                            Bundle bundle = new Bundle();
                            ArrayList<String> data = new ArrayList<>();
                            // A local thumbnail file is preferred when it still exists; otherwise
                            // the uploaded or server URL is shown, so both sent and received
                            // images open.
                            if(((ImageMsgBody)messagesList.get(position).getBody()).getThumbPath() !=null&& new File(((ImageMsgBody)messagesList.get(position).getBody()).getThumbPath()).exists()){
                                data.add(((ImageMsgBody)messagesList.get(position).getBody()).getThumbPath());
                            }else {
                                data.add(((ImageMsgBody)messagesList.get(position).getBody()).getThumbUrl());
                            }
                            bundle.putStringArrayList("path", data);
                            // The preview gets a one-item list, so the start index is always 0.
                            bundle.putInt("pos", 0);
                            Intent intent = new Intent(ChatsActivity.this, PreviewActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (messagesList.get(position).getBody() instanceof TransferMsgBody) {

                        }
                    }
                });
                // A first page of fewer than 10 rows is treated as the whole history, so
                // pull-to-refresh is turned off.
                if (messagesList.size() < 10) {
                    mSwipeRefresh.setEnabled(false);
                }
                if(mAdapter!=null){
                    // Scrolls to the newest row only when there are more than two rows.
                    if (mAdapter.getItemCount() > 2) {
                        mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Fewer than 10 rows means nothing older to load, so the spinner just stops; a guard in
        // case refresh is still enabled.
        if (messagesList.size() < 10) {
            mSwipeRefresh.setRefreshing(false);
        } else {
            getMore();
        }
    }

    protected void getMore() {


        ButterKnife.bind(this);
        //请求数据
        Map<String,String> param=new HashMap<>();
        param.put("chat_id",chat_id);
        param.put("order_id",order_id);
        param.put("last_id",last_id);
        // Same request as the first page, but last_id now points above the shown rows; an error
        // only stops the spinner and keeps the chat open.
        new InternetRequestUtils(this).post(param, "https://api.shop.example/api/member.chat/historyList",new InternetRequestUtils.ApiResule(){

            @Override
            public void onErrors(int code, String content) {
                mSwipeRefresh.setRefreshing(false);
                ToastUtils.showToast(ChatsActivity.this,content);
            }

            @Override
            public void onSuccess(String result) {
                mSwipeRefresh.setRefreshing(false);
                ChatMsgListBean bean = new Gson().fromJson(result, ChatMsgListBean.class);
                List<ChatMsgListBean.DataBean.HistoryBean> array = bean.getData().getHistory();
                if(array!=null){
                    if(array.size()>0){
                        last_id = array.get(array.size()-1).getId();
                    }
                }else {
                    // No history list: there is no older history.
                    array = new ArrayList<>();
                }

                // The rows are mapped the same way as in initContent, but each is inserted at
                // adapter index 0. For a page [A, B, C], A goes in first, B above it and C on top,
                // so the display reads C, B, A over the older rows.
                for (int i = 0; i < array.size(); i++) {

                    Message mMessage = new Message();
                    mMessage.setMsgType(array.get(i).getType().equals("0")?MsgType.TEXT:array.get(i).getType().equals("1")? MsgType.IMAGE:array.get(i).getType().equals("2")?MsgType.SYSTEM:MsgType.TEXT );
                    if(array.get(i).getType().equals("0")){
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(array.get(i).getContent());
                        mMessage.setBody(textMsgBody);
                    }else if(array.get(i).getType().equals("1")){
                        ImageMsgBody imageMsgBody = new ImageMsgBody();
                        imageMsgBody.setThumbUrl(array.get(i).getContent());
                        mMessage.setBody(imageMsgBody);
                    }else if(array.get(i).getType().equals("2")){
                        SystemMsgBody body = new SystemMsgBody();
                        body.setMessage(array.get(i).getContent());
                        mMessage.setBody(body);

                    }else {
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(array.get(i).getContent());
                        mMessage.setBody(textMsgBody);
                    }

                    mMessage.setMsgId(array.get(i).getId());
                    mMessage.setSenderId(array.get(i).getUser_type().equals("0")?"right" : array.get(i).getUser_type().equals("1")?"left":"ride");
                    mMessage.setSentStatus(MsgSendStatus.SENT);
                    mMessage.setSentTime(TimeUtil.dateToStamp(array.get(i).getCreate_at()));
                    mMessage.setTargetId("");
                    mMessage.setSendTime(array.get(i).getCreate_at());
                    mMessage.setUuid(UUID.randomUUID()+"");
                    mAdapter.addData(0, mMessage);
                    if(array.get(i).getUser_type().equals("0") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.myHead = array.get(i).getUser_headimg();
                        MyApp.myName = array.get(i).getUser_name();
                    }else if(array.get(i).getUser_type().equals("1") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.storeHead = array.get(i).getUser_headimg();
                        MyApp.storeName = array.get(i).getUser_name();
                    }else if(array.get(i).getUser_type().equals("2") && !array.get(i).getUser_headimg().equals("")){
                        MyApp.rideHead = array.get(i).getUser_headimg();
                        MyApp.rideName = array.get(i).getUser_name();
                    }
                }

                // A page with fewer than 5 rows is taken as the end of history. For example, 3
                // rows turns refresh off, while 10 keeps it on for another pull.
                if (array.size() < 5) {
                    mSwipeRefresh.setEnabled(false);
                }

            }
        });
    }



    private void initChatUi() {
        // The helper takes the input bar views and manages switching among keyboard, emoji panel,
        // add panel and voice button.
        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindToEmojiButton(mIvEmo)
                .bindAudioBtn(mBtnAudio)
                .bindAudioIv(mIvAudio);
        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list's bottom moves up when the keyboard or a panel opens; the scroll is
                // posted so it runs after the new layout, keeping the newest row in view.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mAdapter.getItemCount()>0){
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });

        // Touching the list closes panels and keyboard and resets the emoji icon; returning false
        // leaves the touch to the RecyclerView so scrolling still works.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });
        mBtnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                LogUtil.d("录音结束回调");
                File file = new File(audioPath);
                // Only a recording whose file exists is sent; a missing file produces no row.
                if (file.exists()) {
                    sendAudioMessage(audioPath, time);
                }
            }
        });
    }

    /**
     * The row starts as SENDING and is not passed to updateMsg; it becomes SENT only when
     * onChatMsg receives the server's echo with matching text.
     */
    private void sendTextMsg(String msg) {
        Message message=getBaseSendMessage(MsgType.TEXT);
        TextMsgBody textMsgBody=new TextMsgBody();
        textMsgBody.setMessage(msg);
        message.setBody(textMsgBody);
        mAdapter.addData(message);

        // Type "0" in ChatMsg marks text, as in the history mapping.
        MyApp.sends(new Gson().toJson(new ChatMsg(MyApp.chat_token, "message", msg, chat_id,"0")));
    }

    private void sendImageMessage(LocalMedia localMedia) {
        final Message mMessgae=getBaseSendMessage(MsgType.IMAGE);
        ImageMsgBody mImageMsgbody=new ImageMsgBody();
        // The row first shows the compressed local file; the URL from the upload is added to the
        // same body on success.
        mImageMsgbody.setThumbPath(localMedia.getCompressPath());
        mMessgae.setBody(mImageMsgbody);
        mAdapter.addData(mMessgae);

        Map<String,String> param=new HashMap<>();
        Map<String,String> img_params=new HashMap<>();
        img_params.put("file",localMedia.getCompressPath());
        // The compressed file is uploaded under the form field "file"; only after the server
        // returns a URL is the chat message sent.
        new InternetRequestUtils(this).post(param,img_params, "https://api.shop.example/api/member.tool/uploadImg", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String content) {
                mMessgae.setSentStatus(MsgSendStatus.FAILED);
                updateMsg(mMessgae);
                ToastUtils.showToast(ChatsActivity.this,"发送失败");
            }

            @Override
            public void onSuccess(String result) {

                try {
                    ImageMsgBody mImageMsgbody=(ImageMsgBody) mMessgae.getBody();
                    JSONObject json = new JSONObject(result);
                    JSONObject datas = json.getJSONObject("data");
                    String url = datas.getString("url");
                    mImageMsgbody.setThumbUrl(url);
                    mMessgae.setBody(mImageMsgbody);

                    // The uploaded URL is sent as a type "1" (image) message; onChatMsg later
                    // matches the echo against this URL.
                    MyApp.sends(new Gson().toJson(new ChatMsg(MyApp.chat_token, "message", url, chat_id,"1")));
                    updateMsg(mMessgae);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without data.url counts as a failed send, so the row shows FAILED
                    // after updateMsg.
                    mMessgae.setSentStatus(MsgSendStatus.FAILED);
                    updateMsg(mMessgae);
                }
            }
        });
    }

    /**
     * Builds a video row locally from the first frame of the chosen file; no upload or socket send
     * is made here, and updateMsg marks it SENT after the delay.
     */
    private void sendVedioMessage(LocalMedia localMedia) {
        final Message mMessgae=getBaseSendMessage(MsgType.VIDEO);
        String vedioPath=localMedia.getPath();
        /*获取视频的第一帧*/
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        retriever.setDataSource(vedioPath);
        Bitmap bitmap= retriever.getFrameAtTime();
        // The thumbnail is named by the current milliseconds and written to the root of external
        // storage.
        String fileName=System.currentTimeMillis()+".jpg";
        String thumbnailPath= Environment.getExternalStorageDirectory()+"/"+fileName;
        File file=new File(thumbnailPath);
        try {
            // The frame is taken, so the retriever is let go.
            retriever.release();
            if(file.exists()){
                file.delete();
            }
            try (FileOutputStream fos=new FileOutputStream(file)) {
                // JPEG, as the file name says, at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
        } catch (Exception e) {
            LogUtil.d("视频缩略图路径获取失败："+e.toString());
            e.printStackTrace();
        }
        VideoMsgBody mVideoMsgbody=new VideoMsgBody();
        // The body gets only the thumbnail path, as its extra; it is set even if writing the frame
        // failed.
        mVideoMsgbody.setExtra(thumbnailPath);
        mMessgae.setBody(mVideoMsgbody);
        mAdapter.addData(mMessgae);
        updateMsg(mMessgae);
    }

    private void sendAudioMessage(String audioPath, int time) {
        // Audio rows are only shown locally, with the recording's path and duration, and then
        // marked SENT by updateMsg.
        final Message mMessgae=getBaseSendMessage(MsgType.AUDIO);
        AudioMsgBody mAudioMsgBody=new AudioMsgBody();
        mAudioMsgBody.setLocalPath(audioPath);
        mAudioMsgBody.setDuration(time);
        mMessgae.setBody(mAudioMsgBody);
        mAdapter.addData(mMessgae);
        updateMsg(mMessgae);
    }

    /**
     * Defaults for any locally created row: random UUID, right side, now as time, SENDING;
     * onChatMsg overwrites the side, target, time, UUID and status for incoming rows.
     */
    private Message getBaseSendMessage(MsgType msgType) {
        Message mMessgae=new Message();
        mMessgae.setUuid(UUID.randomUUID()+"");
        mMessgae.setSenderId("right");
        mMessgae.setTargetId("left");
        mMessgae.setSentTime(System.currentTimeMillis());
        mMessgae.setSentStatus(MsgSendStatus.SENDING);
        mMessgae.setMsgType(msgType);
        return mMessgae;
    }
    /**
     * This scrolls to the newest row at once. After 2000 ms it marks the message SENT, unless it
     * failed, and refreshes the row whose UUID matches.
     */
    private void updateMsg(final Message mMessgae) {
        // The jump is immediate and unanimated, so a new row is in view at once.
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMessgae.getSentStatus() != MsgSendStatus.FAILED) {
                    mMessgae.setSentStatus(MsgSendStatus.SENT);
                }

                // When no row has the UUID, updatePosition stays 0 and the top row is refreshed;
                // when several match, the last index wins.
                int updatePosition = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    Message msg = mAdapter.getData().get(i);
                    if (mMessgae.getUuid().equals(msg.getUuid())) {
                        updatePosition = i;
                    }
                }
                mAdapter.notifyItemChanged(updatePosition);
            }
        }, 2000);
    }




    @Override
    public void onClick(View view) {

        // Photo picking and camera capture hand their results back through onActivityResult; the
        // rlFile view has a listener but no branch here.
        if(view.getId()==R.id.rlPhoto){
            //选择照片
            CheckImageUtils.checkOneImg(this,false);
        }else if(view.getId()==R.id.rlVideo){
            //拍照上传
            CheckImageUtils.takePhoto(this,false);
        }else if (view.getId() != R.id.rlFile && view.getId() == R.id.btn_send) {
            //发送文本
            sendTextMsg(mEtContent.getText().toString());
            mEtContent.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //图库选择
                    List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                    // Each picked item becomes its own row and its own upload.
                    for (LocalMedia localMedia : obtainMultipleResult) {
                        LogUtil.d("获取图片路径成功:" + localMedia.getPath());
                        sendImageMessage(localMedia);
                    }
                    break;
                case REQUEST_CODE_VEDIO:
                    List<LocalMedia> vedioResult = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : vedioResult) {
                        LogUtil.d("获取视频路径成功:" + localMedia.getPath());
                        sendVedioMessage(localMedia);
                    }
                    break;
                case REQUEST_CODE_ZZ:
                    //转账
                    String order_id = data.getStringExtra("id");
                    String money = data.getStringExtra("amount");
                    String reamark = data.getStringExtra("remark");
                    String receiver = data.getStringExtra("receive");
                    // A transfer row is built from the result extras (amount as its message text)
                    // and is shown and marked SENT locally, without any network call.
                    Message message = getBaseSendMessage(MsgType.TRANSFER);
                    TransferMsgBody mTransferMsgbody = new TransferMsgBody();
                    mTransferMsgbody.setMessage(money);
                    message.setBody(mTransferMsgbody);
                    message.setBody(mTransferMsgbody);
                    Message.TransferBean mZZbody = new Message.TransferBean(order_id, money, reamark, receiver);
                    message.setTransfer(mZZbody);
                    mAdapter.addData(message);
                    updateMsg(message);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup undoes the registrations made in onCreate, so no pushes reach onChatMsg after
        // destruction.
        ImmersionBar.with(this).destroy();
        MyApp.getApplication().removeActivity(this);
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onChatMsg(Event<ChatMsgBean> data) {
        ChatMsgBean bean = data.getData();
        // Only pushes for this order are handled; others are just logged.
        if(bean.getData().getMessage().getOrder_id().equals(order_id)){

            // Pushes with state "0" are ignored.
            if(bean.getData().getState().equals("0")){
                return;
            }
            // A user_type "0" push is the server's echo of the user's own send: it fills the own
            // avatar if still empty, then confirms the matching rows.
            if(bean.getData().getMessage().getUser_type().equals("0")){
                if(MyApp.myHead.equals("")){
                    MyApp.myHead = bean.getData().getMessage().getUser_headimg();
                }
                MyApp.myName = "";
                for(int i=0;i<messagesList.size();i++){
                    if(messagesList.get(i).getBody() instanceof TextMsgBody){
                        String content = ((TextMsgBody)messagesList.get(i).getBody()).getMessage();
                        // Every text row with the same content is confirmed, so sending the same
                        // text twice confirms both rows on the first echo.
                        if(content.equals(bean.getData().getMessage().getContent())){
                            updateMsg(messagesList.get(i));
                        }
                    }else if(messagesList.get(i).getBody() instanceof ImageMsgBody){
                        String url = ((ImageMsgBody)messagesList.get(i).getBody()).getThumbUrl();
                        if(bean.getData().getMessage().getContent().equals(url)){
                            updateMsg(messagesList.get(i));
                        }
                    }
                }
                return;
            }
            // Incoming rows reuse the send defaults, with type "1" as image, "2" as system and
            // anything else as text; side, time, status and UUID are replaced below.
            final  Message mMessgae =getBaseSendMessage(bean.getData().getMessage().getType().equals("1")? MsgType.IMAGE: bean.getData().getMessage().getType().equals("2")?MsgType.SYSTEM:MsgType.TEXT);
            if(bean.getData().getMessage().getType().equals("0")){
                TextMsgBody textMsgBody = new TextMsgBody();
                textMsgBody.setMessage(bean.getData().getMessage().getContent());
                mMessgae.setBody(textMsgBody);
            }else if(bean.getData().getMessage().getType().equals("1")){
                ImageMsgBody imageMsgBody = new ImageMsgBody();
                imageMsgBody.setThumbUrl(bean.getData().getMessage().getContent());
                mMessgae.setBody(imageMsgBody);
            }else if(bean.getData().getMessage().getType().equals("2")){
                SystemMsgBody body = new SystemMsgBody();
                body.setMessage(bean.getData().getMessage().getContent());
                mMessgae.setBody(body);
            }else {
                TextMsgBody textMsgBody = new TextMsgBody();
                textMsgBody.setMessage(bean.getData().getMessage().getContent());
                mMessgae.setBody(textMsgBody);
            }

            //1店铺，2骑士
            if(bean.getData().getMessage().getUser_type().equals("1") && MyApp.storeHead.equals("")){
                MyApp.storeHead = bean.getData().getMessage().getUser_headimg();
            }else if(bean.getData().getMessage().getUser_type().equals("2") && MyApp.rideHead.equals("")){
                MyApp.rideHead = bean.getData().getMessage().getUser_headimg();
            }

            // Only "1" goes on the left; any other non-own user type, "2" included, is tagged
            // "ride".
            mMessgae.setSenderId( bean.getData().getMessage().getUser_type().equals("1")?"left":"ride");
            mMessgae.setSentStatus(MsgSendStatus.SENT);
            mMessgae.setSentTime(new Date().getTime());
            mMessgae.setTargetId("");
            mMessgae.setUuid(UUID.randomUUID()+"");
            // Before the first page succeeds there is no adapter, so the row waits in
            // messagesList; initContent then inserts the history rows above it.
            if (mAdapter != null) {
                mAdapter.addData(mMessgae);
            } else {
                messagesList.add(mMessgae);
            }
        }else {
            Logger.e("收到非当前订单消息");
        }
    }
}
