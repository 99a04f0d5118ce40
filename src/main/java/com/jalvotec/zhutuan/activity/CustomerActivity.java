/*
 * Runs a customer-service chat screen. After the views are built, a token request supplies the
 * chat token, customer id, hotline phone and head images. Only then does the code load the newest
 * history page over HTTP and open a WebSocket that logs in with the token. Typed text is shown at
 * once and sent over the socket, and server echoes later mark those rows sent. Messages from the
 * other side are appended as they arrive. Pull-to-refresh prepends older pages, picked images are
 * uploaded over HTTP, and recorded audio and picked videos are only added to the list.
 */
package com.jalvotec.zhutuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.chaui.bean.AudioMsgBody;
import com.obvotra.glib.chaui.bean.ImageMsgBody;
import com.obvotra.glib.chaui.bean.Message;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.MsgType;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.chaui.bean.VideoMsgBody;
import com.obvotra.glib.chaui.util.LogUtil;
import com.obvotra.glib.chaui.widget.MediaManager;
import com.obvotra.glib.chaui.widget.RecordButton;
import com.obvotra.glib.chaui.widget.StateButton;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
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
import com.jalvotec.zhutuan.bean.CustomerMsgBean;
import com.jalvotec.zhutuan.bean.NewMsgBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.jalvotec.zhutuan.utils.JWebSocketClient;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener  {


	/**
	 * Filled by the token response and put into every socket frame, both the login frame and each
	 * chat frame.
	 */
	String chat_token;
	JWebSocketClient client;
	Dialog codeDialog;
	/**
	 * Empty until the token response arrives; the hotline dialog shows whatever value it holds
	 * when opened.
	 */
	String phone ="";
	String customer_id ;
	/**
	 * Id of the last entry of the most recently loaded history page, in response order, sent as
	 * "id" with the next page request; "0" for the first request.
	 */
	String last_id = "0";
	/**
	 * Page number for history requests; onRefresh raises it before getMore, and a failed getMore
	 * lowers it again so the same page is asked for next time.
	 */
	int page = 1;
	String msg_id = "0";
	public static final int REQUEST_CODE_ZZ=0;
	/**
	 * Matched in onActivityResult to route picked videos to sendVedioMessage.
	 */
	public static final int REQUEST_CODE_VEDIO = 1111;
	protected RelativeLayout rlPhoto;
	protected RelativeLayout rlVideo;
	protected RelativeLayout rlFile;
	protected ActionBar titleBar;
	/**
	 * Endpoint that initWS connects to.
	 */
	URI uri = URI.create("wss://app.service.example/wss");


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
	/**
	 * Null until the first history page succeeds; the socket handler checks this to decide where
	 * an incoming frame goes.
	 */
	private ChatAdapter mAdapter;
	/**
	 * Image view of the voice bubble whose animation is playing, or null when nothing plays; a
	 * non-null value makes the next audio tap stop playback instead of starting it.
	 */
	private ImageView ivAudio;
	/**
	 * Whether the playing bubble is on the right side, so the matching static icon can be restored
	 * when playback is stopped by a tap.
	 */
	private boolean audioSend;

	/**
	 * 聊天信息. Frames that come before the first history page wait here for it.
	 */
	ArrayList<Message> messagesList = new ArrayList<>();
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_chats);
		MyApp.getApplication().addActivity(this);
		// Views must be bound first, because the token callback goes on to use the list, refresh
		// layout and input views.
		initView();
		getToken();
		titleBar.setRightText("客服热线", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCode();
			}
		});
		initStatus();

	}

	/**
	 * Builds a centred dialog showing the hotline phone; the confirm button dismisses it through
	 * the codeDialog field.
	 */
	private void showCode() {
		View inflate = LayoutInflater.from(this).inflate(R.layout.phone_layout, null);
		TextView ivCode = (TextView) inflate.findViewById(R.id.iv_code);
		ivCode.setText(phone);
		View cancel = inflate.findViewById(R.id.btn_cancel);
		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		//确定
		View confirm = inflate.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeDialog.dismiss();
			}
		});

		codeDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.CENTER).show();
		WindowManager.LayoutParams layoutParams = codeDialog.getWindow().getAttributes();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The pixel width from 300dp replaces the WRAP_CONTENT value set just above, so the dialog
		// is 300dp wide.
		layoutParams.width = NumberProgressBar.dip2px(this,300);
		codeDialog.getWindow().setAttributes(layoutParams);
		// A transparent window background leaves only the inflated layout visible.
		codeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 设置状态栏字体为黑色
	 */
	private void initStatus() {
		// A white status bar with the light flag set makes the system draw dark icons and text on
		// it.
		getWindow().setStatusBarColor(Color.WHITE);
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * 将状态栏字体颜色设置为黑色
	 *
	 * @param window
	 * @param dart
	 */
	@SuppressLint("PrivateApi")
	private void setMIUIStatusBarDarkFont(Window window, boolean dart) {
		// Reads a vendor window flag by reflection; true sets the flag, and false passes 0 with
		// the same mask to clear it. Where the class or method is absent, the exception is
		// swallowed and nothing changes.
		if (window != null) {
			Class clazz = window.getClass();
			try {
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (dart) {
					//状态栏黑色字体
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else {
					//清除黑色字体
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
			} catch (Exception ignored) {
			}
		}
	}

	private void getToken() {
		HashMap<String, String> params = new HashMap<>();
		// Posts with no parameters; an error only shows a toast, so no history or socket is
		// started.
		new InternetRequestUtils(this).post(params, "https://app.service.example/api/member.index/getCustomerToken", new InternetRequestUtils.ApiResule() {
			@Override
			public void onErrors(int code, String msg) {
				DialogUIUtils.showToast(msg);
			}

			@Override
			public void onSuccess(String json) {
				try {
					// Every key is read with getString, so a missing key throws JSONException and
					// lands in the catch below.
					JSONObject object = new JSONObject(json).getJSONObject("data");
					chat_token = object.getString("token");
					customer_id = object.getString("customer");
					phone = object.getString("phone");
					MyApp.myHead = object.getString("user_headimg");
					MyApp.storeHead = object.getString("customer_headimg");
					MyApp.storeName = "客服";
					// History and the socket are only started once the token, customer id and head
					// images have arrived. If this response fails to parse, neither is started and
					// the user is told.
					initContent();
					initWS();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUIUtils.showToast("连接客服失败");
				}
			}
		});
	}

	private void initView() {
		mLlContent = findViewById(R.id.llContent);
		mRvChat = findViewById(R.id.rv_chat_list);
		mEtContent = findViewById(R.id.et_content);
		mRlBottomLayout = findViewById(R.id.bottom_layout);
		mIvAdd = findViewById(R.id.ivAdd);
		mIvEmo = findViewById(R.id.ivEmo);

		mBtnSend = findViewById(R.id.btn_send);
		mIvAudio = findViewById(R.id.ivAudio);
		mBtnAudio = findViewById(R.id.btnAudio);
		mLlEmotion = findViewById(R.id.rlEmotion);
		mLlAdd = findViewById(R.id.llAdd);
		mSwipeRefresh = findViewById(R.id.swipe_chat);

		rlPhoto  = findViewById(R.id.rlPhoto);
		rlVideo = findViewById(R.id.rlVideo);
		rlFile= findViewById(R.id.rlFile);


		titleBar = findViewById(R.id.titleBar);
		// Each call sets the same listener on the send button, so the effect is that of a single
		// call.
		mBtnSend.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);


		// These rows of the add panel are handled by the onClick below.
		rlPhoto.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		rlFile.setOnClickListener(this);

		titleBar.setLeftIcon(R.mipmap.backs, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerActivity.this.finish();
			}
		});

		titleBar.setCenterText("客服");


	}

	/**
	 * Loads the first history page, builds the adapter over messagesList, and wires the chat UI
	 * and listeners; it runs once, from the token callback.
	 */
	protected void initContent() {
		ButterKnife.bind(this);
		Map<String, String> map = new HashMap<>();
		map.put("customer_id", customer_id);
		map.put("id", last_id);
		// Pages hold five entries; the "fewer than 5" checks here and in getMore rely on this
		// limit.
		map.put("limit", "5");
		map.put("page", page  + "");
		new InternetRequestUtils(this).post(map, "https://app.service.example/api/member.index/history", new InternetRequestUtils.ApiResule() {
			@Override
			public void onErrors(int code, String msg) {
				ToastUtils.showToast(CustomerActivity.this, msg);
				// A failed first page closes the screen, since the adapter and the refresh
				// listener are only set up on success.
				finish();
			}

			@Override
			public void onSuccess(String json) {
				CustomerMsgBean mMessage = new Gson().fromJson(json, CustomerMsgBean.class);
				List<CustomerMsgBean.DataBean.HistoryBean> messagesBeans = mMessage.getData().getHistory();
				if (messagesBeans != null && messagesBeans.size() > 0) {
					// Taken before reversal, so it is the id of the last entry as the server
					// listed it.
					last_id = messagesBeans.get(messagesBeans.size()-1).getId();
				} else {
					// No entries, or no history list at all.
					messagesBeans = new ArrayList<>();
				}
				// With a response A, B, C, last_id becomes C's id and the rows go in as C, B, A at
				// indexes 0, 1, 2.
				Collections.reverse(messagesBeans);
				for (int i = 0; i < messagesBeans.size(); i++) {
					Message msgs = new Message();
					msgs.setMsgType(MsgType.TEXT);
					TextMsgBody textMsgBody = new TextMsgBody();
					textMsgBody.setMessage(messagesBeans.get(i).getContent());
					msgs.setBody(textMsgBody);

					msgs.setSendTime(messagesBeans.get(i).getCreate_at());
					msgs.setMsgId(messagesBeans.get(i).getId());
					// A send value of "1" puts the row on the right, the same side as messages
					// sent from this screen; anything else goes left.
					msgs.setSenderId(messagesBeans.get(i).getSend().equals("1") ? "right" : "left");
					msgs.setSentStatus(MsgSendStatus.SENT);
					// Converts the create_at date string to the numeric sent time that the Message
					// holds.
					msgs.setSentTime(TimeUtil.dateToStamp(messagesBeans.get(i).getCreate_at()));
					msgs.setTargetId("");
					// A fresh UUID lets updateMsg find this row later.
					msgs.setUuid(UUID.randomUUID()+"");
					// Above any frame that came before this page.
					messagesList.add(i, msgs);
				}
				mAdapter = new ChatAdapter(CustomerActivity.this, messagesList, "1");
				LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(CustomerActivity.this);
				mRvChat.setLayoutManager(mLinearLayoutManager);
				mRvChat.setAdapter(mAdapter);
				// Attached only here, so a pull cannot start getMore before mAdapter exists.
				mSwipeRefresh.setOnRefreshListener(CustomerActivity.this);


				initChatUi();

				//事件监听
				mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
						// Tapping an audio row either stops the current playback, whichever row
						// was tapped, or, when nothing plays, animates this row's icon and plays
						// its local file.
						if (messagesList.get(position).getBody() instanceof AudioMsgBody) {
							//播放动画
							boolean isSend = mAdapter.getItem(position).getSenderId().equals("right") ? true : false;
							if (ivAudio != null) {
								if (audioSend) {
									ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
								} else {
									ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
								}
								// Clearing ivAudio lets the next tap start playback again.
								ivAudio = null;
								MediaManager.reset();
							} else {
								ivAudio = (ImageView) view.findViewById(R.id.ivAudio);
								audioSend = isSend;
								MediaManager.reset();
								if (isSend) {
									ivAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
								} else {
									ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list);
								}
								AnimationDrawable drawable = (AnimationDrawable) ivAudio.getBackground();
								drawable.start();
								//播放音频
								MediaManager.playSound(CustomerActivity.this, ((AudioMsgBody) mAdapter.getData().get(position).getBody()).getLocalPath(), new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
										if (isSend) {
											ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
										} else {
											ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
										}
										// On natural completion the static icon is restored and
										// the player released, using this row's own side rather
										// than audioSend.
										ivAudio = null;
										MediaManager.release();
									}
								});
							}
						}
					}
				});
				// Fewer than five rows in total, counting any socket frames already listed, is
				// taken to mean there is no older page, so pull-to-refresh is switched off.
				if (messagesList.size() < 5) {
					mSwipeRefresh.setEnabled(false);
				}
				if (mAdapter != null) {
					// Scrolls to the newest row only when the list holds more than two.
					if (mAdapter.getItemCount() > 2) {
						mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
					}
				}
			}
		});
	}

	// 下拉加载刷新
	@Override
	public void onRefresh() {
		// Same threshold as initContent; the spinner is stopped so it does not hang when no
		// request is made.
		if (messagesList.size() < 5) {
			mSwipeRefresh.setRefreshing(false);
			return;
		}
		page++;
		getMore();
	}

	protected void getMore() {
		ButterKnife.bind(this);
		Map<String, String> map = new HashMap<>();
		map.put("customer_id", customer_id);
		// Sends the last_id kept from the previous page together with the raised page number.
		map.put("id", last_id);
		map.put("limit", "5");
		map.put("page", page  + "");
		new InternetRequestUtils(this).post(map, "https://app.service.example/api/member.index/history", new InternetRequestUtils.ApiResule() {
			@Override
			public void onErrors(int code, String msg) {
				mSwipeRefresh.setRefreshing(false);
				ToastUtils.showToast(CustomerActivity.this, msg);
				// Undoes the increment from onRefresh so a later pull retries the same page.
				page--;
			}

			@Override
			public void onSuccess(String json) {
				mSwipeRefresh.setRefreshing(false);
				CustomerMsgBean mMessage = new Gson().fromJson(json, CustomerMsgBean.class);
				List<CustomerMsgBean.DataBean.HistoryBean> messagesBeans = mMessage.getData().getHistory();
				if (messagesBeans != null && messagesBeans.size() > 0) {
					// Kept for the next request, before the rows are inserted.
					last_id = messagesBeans.get(messagesBeans.size()-1).getId();
				} else {
					messagesBeans = new ArrayList<>();
				}
				for (int i = 0; i < messagesBeans.size(); i++) {
					Message msgs = new Message();
					msgs.setMsgType(MsgType.TEXT);
					TextMsgBody textMsgBody = new TextMsgBody();
					textMsgBody.setMessage(messagesBeans.get(i).getContent());
					msgs.setBody(textMsgBody);

					msgs.setSendTime(messagesBeans.get(i).getCreate_at());
					msgs.setMsgId(messagesBeans.get(i).getId());
					msgs.setSenderId(messagesBeans.get(i).getSend().equals("1") ? "right" : "left");
					msgs.setSentStatus(MsgSendStatus.SENT);
					msgs.setSentTime(TimeUtil.dateToStamp(messagesBeans.get(i).getCreate_at()));
					msgs.setTargetId("");
					msgs.setUuid(UUID.randomUUID()+"");
					// Each entry goes to index 0, so with a response D, E the list starts E, D;
					// the last entry ends on top, just as the reversal does in initContent.
					mAdapter.addData(0, msgs);
				}
				// A short page means the oldest history is reached, so further pulls are disabled.
				if (messagesBeans.size() < 5) {
					mSwipeRefresh.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Connects the input bar, emoji and add panels and the audio button through ChatUiHelper, then
	 * adds list listeners for scrolling, hiding panels and finished recordings.
	 */
	private void initChatUi() {
		// 获取底部菜单更多（图片、拍照、视频、位置），表情布局
		ChatUiHelper mUiHelper = ChatUiHelper.with(this);
		// 绑定最外层容器的id

		mUiHelper.bindContentLayout(mLlContent)
				// 绑定发送按钮
				.bindttToSendButton(mBtnSend)
				// 绑定文本输入框
				.bindEditText(mEtContent)
				// 绑定底部布局
				.bindBottomLayout(mRlBottomLayout)
				// 设置表情内容布局
				.bindEmojiLayout(mLlEmotion)
				// 设置更多布局
				.bindAddLayout(mLlAdd)
				// 绑定+
				.bindToAddButton(mIvAdd, false)
				// 绑定表情选择按钮
				.bindToEmojiButton(mIvEmo)
				// 绑定语音
				.bindAudioBtn(mBtnAudio)
				// 语音图片
				.bindAudioIv(mIvAudio);


		// 列表高度变小（如键盘弹出）时滚动到最后一条
		mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// A smaller bottom means the list shrank, for example when the keyboard opens; the
				// scroll is posted so it runs after the new layout.
				if (bottom < oldBottom) {
					mRvChat.post(new Runnable() {
						@Override
						public void run() {
							if (mAdapter.getItemCount() > 0) {
								mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
							}
						}
					});
				}
			}
		});

		mRvChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mUiHelper.hideBottomLayout(false);
				mUiHelper.hideSoftInput();
				mEtContent.clearFocus();
				mIvEmo.setImageResource(R.mipmap.ic_emoji);
				// Returning false leaves the touch to the list, so it still scrolls after the
				// panels and keyboard are hidden.
				return false;
			}
		});

		mBtnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String audioPath, int time) {
				LogUtil.d("录音结束回调");
				// A recording is only sent if its file was actually written.
				if (new File(audioPath).exists()) {
					sendAudioMessage(audioPath, time);
				}
			}
		});

	}

	private void sendTextMsg(String msg) {
		// Only the exact empty string is refused; text made of spaces is sent.
		if (msg.equals("")) {
			DialogUIUtils.showToast("请输入内容");
			return;
		}
		Message mMessgae = getBaseSendMessage(MsgType.TEXT);
		TextMsgBody textMsgBody = new TextMsgBody();
		textMsgBody.setMessage(msg);
		mMessgae.setBody(textMsgBody);
		// The row is added with SENDING status; it changes only when the server echoes a frame
		// with self "1" and the same text.
		mAdapter.addData(mMessgae);
		// sends drops the frame without notice if the socket is not open.
		sends(new Gson().toJson(new ChatMsg(chat_token, "chat", msg)));
	}

	private void sendImageMessage(LocalMedia localMedia) {
		Message mMessgae = getBaseSendMessage(MsgType.IMAGE);
		ImageMsgBody body = new ImageMsgBody();
		// The compressed path is both the row's thumbnail and the uploaded file.
		body.setThumbUrl(localMedia.getCompressPath());
		mMessgae.setBody(body);
		mAdapter.addData(mMessgae);
		Map<String, String> map = new HashMap<>();
		Map<String, String> file = new HashMap<>();
		map.put("author_id", customer_id);
		map.put("type", "2");
		file.put("content", localMedia.getCompressPath());
		new InternetRequestUtils(this).post(map, file, "https://app.service.example/api/member.user/systemMessageList", new InternetRequestUtils.ApiResule() {
			@Override
			public void onErrors(int code, String msg) {
				// FAILED is set first so updateMsg keeps it instead of marking the row SENT.
				mMessgae.setSentStatus(MsgSendStatus.FAILED);
				updateMsg(mMessgae);
				ToastUtils.showToast(CustomerActivity.this, "发送失败");
			}

			@Override
			public void onSuccess(String json) {
				updateMsg(mMessgae);
			}
		});
	}

	/**
	 * Grabs a frame from the picked video, writes it as a JPEG named by the current millisecond
	 * under external storage, and adds a video row pointing at that file.
	 */
	private void sendVedioMessage(LocalMedia localMedia) {
		Message mMessgae = getBaseSendMessage(MsgType.VIDEO);
		//创建并获取视频缩略图路径
		String url = localMedia.getPath();
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(url);
		Bitmap bitmap = media.getFrameAtTime();
		String pictureName = System.currentTimeMillis() + ".jpg";
		// 保存路径
		String path = Environment.getExternalStorageDirectory() + "/" + pictureName;
		File f = new File(path);
		try {
			// The frame is taken, so the retriever is let go.
			media.release();
			// A file already at this path is deleted so the new thumbnail replaces it.
			if (f.exists()) {
				f.delete();
			}
			// try-with-resources closes the stream even if compress throws.
			try (FileOutputStream out = new FileOutputStream(f)) {
				//如果是PNG则忽略quality（结果无损），如果是jpg，取值是 0-100，建议使用90
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			}
		} catch (Exception e) {
			LogUtil.d("视频缩略图路径获取失败：" + e.toString());
			e.printStackTrace();
		}

		VideoMsgBody body = new VideoMsgBody();
		// The path is set even when writing the thumbnail failed, so the row may point at a
		// missing file.
		body.setExtra(path);
		mMessgae.setBody(body);
		mAdapter.addData(mMessgae);
		// The row is marked SENT straight away; no upload happens here.
		updateMsg(mMessgae);
	}


	private void sendAudioMessage(String audioPath, int time) {
		Message mMessgae = getBaseSendMessage(MsgType.AUDIO);
		AudioMsgBody body = new AudioMsgBody();
		body.setLocalPath(audioPath);
		body.setDuration(time);
		mMessgae.setBody(body);
		mAdapter.addData(mMessgae);
		// As with video, the recording is only listed locally and marked SENT.
		updateMsg(mMessgae);
	}


	/**
	 * Every outgoing row starts on the right, timestamped now, with SENDING status; incoming
	 * socket rows reuse this and override the fields that differ.
	 */
	private Message getBaseSendMessage(MsgType msgType) {
		Message mMessgae = new Message();
		mMessgae.setUuid(UUID.randomUUID()+"");
		mMessgae.setSenderId("right");
		mMessgae.setTargetId("left");
		mMessgae.setSentTime(System.currentTimeMillis());
		mMessgae.setSentStatus(MsgSendStatus.SENDING);
		mMessgae.setMsgType(msgType);
		return mMessgae;
	}

	private void updateMsg(final Message message) {
		// Scrolls to the newest row whichever row is being updated.
		mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
		int position = 0;
		// The status is set to SENT before the row is redrawn, unless the send failed.
		if (message.getSentStatus() != MsgSendStatus.FAILED) {
			message.setSentStatus(MsgSendStatus.SENT);
		}
		// Finds the last row with a matching UUID; if none matches, position stays 0 and the first
		// row is redrawn.
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			Message msg = mAdapter.getData().get(i);
			if (message.getUuid().equals(msg.getUuid())) {
				position = i;
			}
		}
		mAdapter.notifyItemChanged(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlPhoto) {
			// The photo row opens the single-image picker and the video row calls takePhoto; their
			// results come back through onActivityResult.
			CheckImageUtils.checkOneImg(this, false);
		} else if (v.getId() == R.id.rlVideo) {
			CheckImageUtils.takePhoto(this, false);
		} else if (v.getId() == R.id.rlFile) {

		} else if (v.getId() == R.id.btn_send) {
			sendTextMsg(mEtContent.getText().toString());
			// The field is cleared even when sendTextMsg refused an empty message.
			mEtContent.setText("");
		} else if (v.getId() == R.id.rlPhoto) {

		} else if (v.getId() == R.id.rlVideo) {

		} else if (v.getId() == R.id.rlFile) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PictureConfig.CHOOSE_REQUEST:
					// 图片选择结果回调
					List<LocalMedia> selectListpic = PictureSelector.obtainMultipleResult(data);
					// Each selected image is sent as its own message and upload.
					for (LocalMedia media : selectListpic) {
						LogUtil.d("获取图片路径成功:" + media.getPath());
						sendImageMessage(media);
					}
					break;
				case REQUEST_CODE_VEDIO:
					// 视频选择结果回调
					List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia media : videoList) {
						LogUtil.d("获取视频路径成功:" + media.getPath());
						sendVedioMessage(media);
					}
					break;
			}

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the socket first so late frames do not reach a destroyed screen.
		closeConnect();
		ImmersionBar.with(this).destroy();
		MyApp.getApplication().removeActivity(this);
	}

	private void initWS() {
		// Frames arrive on the socket's own thread and are handled on the UI thread, because they
		// change the list and the adapter.
		client = new JWebSocketClient(uri) {
			@Override
			public void onMessage(final String message) {
				Logger.e("JWebSClientService message = " + message);
				CustomerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NewMsgBean bean = new Gson().fromJson(message, NewMsgBean.class);
						// The login acknowledgement adds no row.
						if (bean.getMsg().equals("登录成功")) {

						} else {
							// A self value of "1" echoes a message sent from here: every text row
							// with the same content gets the server time and SENT status, so two
							// rows saying "hi" are both updated by one echo.
							if (bean.getData().getSelf().equals("1")) {
								for (int i = 0; i < messagesList.size(); i++) {
									if (messagesList.get(i).getBody() instanceof TextMsgBody
											&& ((TextMsgBody) messagesList.get(i).getBody()).getMessage().equals(bean.getData().getContent())) {
										messagesList.get(i).setSendTime(bean.getData().getTime());
										updateMsg(messagesList.get(i));
									}
								}
							} else {
								Message mMessgae = getBaseSendMessage(MsgType.TEXT);

								TextMsgBody textMsgBody = new TextMsgBody();
								textMsgBody.setMessage(bean.getData().getContent());
								mMessgae.setBody(textMsgBody);

								// Overrides the defaults from getBaseSendMessage: left side,
								// already SENT, server time.
								mMessgae.setSenderId("left");
								mMessgae.setSentStatus(MsgSendStatus.SENT);
								mMessgae.setSendTime(bean.getData().getTime());
								mMessgae.setTargetId("");
								mMessgae.setUuid(UUID.randomUUID()+"");
								if (mAdapter != null) {
									mAdapter.addData(mMessgae);
								} else {
									messagesList.add(mMessgae);
								}
							}

						}
					}
				});
			}

			@Override
			public void onOpen(ServerHandshake handshakedata) {
				Logger.e("JWebSocketClient--onOpen()");
				// Logs in once the socket opens; chat frames sent before this point are dropped by
				// sends.
				sends(new Gson().toJson(new ChatMsg(chat_token, "login", "")));
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Logger.e("JWebSocketClient--onClose()");
			}

			@Override
			public void onError(Exception ex) {
				Logger.e("JWebSocketClient--onError()" + ex.getMessage());
			}
		};
		// Starts connecting in the background; onOpen fires once the handshake succeeds.
		client.connect();
	}

	private void sends(String msg) {
		// Frames are sent only on an open socket and are otherwise discarded.
		if (client != null && client.isOpen()) {
			client.send(msg);
		}
	}

	private void closeConnect() {
		try {
			if (null != client) {
				client.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally, so any later sends call finds no client and does nothing, even
			// when close threw.
			client = null;
		}
	}
}
