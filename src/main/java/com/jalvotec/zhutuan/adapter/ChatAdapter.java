/*
 * Binds a list of chat Message objects to a RecyclerView, choosing one of thirteen row layouts
 * from the message type and the sender id. A delegate maps each message to a type code, and the
 * constructor registers the layout for each code. convert then fills a row, first with its content
 * and then with its send-status indicators. The sender id works as a side marker: "right" is the
 * local user, "left" is the store or service side, and any other id is the rider. Avatars and
 * names come from static fields on MyApp, which setContent may rewrite in place.
 */
package com.jalvotec.zhutuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.chaui.bean.AudioMsgBody;
import com.obvotra.glib.chaui.bean.FileMsgBody;
import com.obvotra.glib.chaui.bean.ImageMsgBody;
import com.obvotra.glib.chaui.bean.Message;
import com.obvotra.glib.chaui.bean.MsgBody;
import com.obvotra.glib.chaui.bean.MsgSendStatus;
import com.obvotra.glib.chaui.bean.MsgType;
import com.obvotra.glib.chaui.bean.SystemMsgBody;
import com.obvotra.glib.chaui.bean.TextMsgBody;
import com.obvotra.glib.chaui.bean.TransferMsgBody;
import com.obvotra.glib.chaui.bean.VideoMsgBody;
import com.obvotra.glib.chaui.util.GlideUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View-type codes returned by the delegate; each one is paired with one layout below in the
 * constructor.
 */
public class ChatAdapter extends BaseDelegateMultiAdapter<Message, BaseViewHolder> {
    private static final int TYPE_SEND_TEXT = 1;
    private static final int TYPE_RECEIVE_TEXT = 2;
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_RECEIVE_IMAGE = 4;
    private static final int TYPE_SEND_VIDEO = 5;
    private static final int TYPE_RECEIVE_VIDEO = 6;
    private static final int TYPE_SEND_FILE = 7;
    private static final int TYPE_RECEIVE_FILE = 8;
    private static final int TYPE_SEND_AUDIO = 9;
    private static final int TYPE_RECEIVE_AUDIO = 10;
    private static final int TYPE_SEND_TRANSFER = 11;
    private static final int TYPE_RECEIVE_TRANSFER = 12;
    private static final int TYPE_SYSTEM = 13;

    /**
     * Layout resources, registered as pairs with the type codes above.
     */
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
     private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;
    private static final int SEND_VIDEO = R.layout.item_video_send;
    private static final int RECEIVE_VIDEO = R.layout.item_video_receive;
     private static final int SEND_FILE = R.layout.item_file_send;
    private static final int RECEIVE_FILE = R.layout.item_file_receive;
    private static final int SEND_AUDIO = R.layout.item_audio_send;
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;
    private static final int RECEIVE_TRANSFER = R.layout.item_transfer_receive;
    private static final int SEND_TRANSFER = R.layout.item_transfer_send;
    private static final int SYSTEM = R.layout.item_system;
     Context mContext;
     List<Message> messages;
     /**
      * Chat context flag: "1" labels the left side as customer service, and any other value labels
      * it as merchant. It is read only for left-side rows.
      */
     String type;

    public ChatAdapter(Context context, List<Message> messages, String type) {
        super(messages);
        mContext = context;
        this.messages = messages;
        this.type = type;

        setMultiTypeDelegate(new BaseMultiTypeDelegate<Message>() {
            @Override
            public int getItemType(@NotNull List<? extends Message> data, int position) {
                // Calls getSenderId().equals, so every message needs a non-null sender id. For
                // example, an IMAGE message from "left" gives TYPE_RECEIVE_IMAGE, which is 4.
                Message item = data.get(position);
                boolean isSend = item.getSenderId().equals("right");
                if (MsgType.TEXT == item.getMsgType()) {
                    return isSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (MsgType.IMAGE == item.getMsgType()) {
                    return isSend ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (MsgType.VIDEO == item.getMsgType()) {
                    return isSend ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
                } else if (MsgType.FILE == item.getMsgType()) {
                    return isSend ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
                } else if (MsgType.AUDIO == item.getMsgType()) {
                    return isSend ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                } else if (MsgType.TRANSFER == item.getMsgType()) {
                    return isSend ? TYPE_SEND_TRANSFER : TYPE_RECEIVE_TRANSFER;
                } else if (MsgType.SYSTEM == item.getMsgType()) {
                    // System messages share one code whatever their sender.
                    return TYPE_SYSTEM;
                } else {
                    // Any message type not listed above maps to 0.
                    return 0;
                }
            }
        });
        // Pairs every type code with its layout, thirteen pairs in all.
        getMultiTypeDelegate().addItemType(TYPE_SEND_TEXT, SEND_TEXT).addItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT).addItemType(TYPE_SEND_IMAGE, SEND_IMAGE).addItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE).addItemType(TYPE_SEND_VIDEO, SEND_VIDEO).addItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO).addItemType(TYPE_SEND_FILE, SEND_FILE).addItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE).addItemType(TYPE_SEND_AUDIO, SEND_AUDIO).addItemType(TYPE_SEND_TRANSFER, SEND_TRANSFER).addItemType(TYPE_RECEIVE_TRANSFER, RECEIVE_TRANSFER).addItemType(TYPE_SYSTEM, SYSTEM).addItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO);
        // Taps on a picture or an audio bar are reported through the adapter's child-click
        // listener, not its item-click listener.
        addChildClickViewIds(R.id.bivPic, R.id.rlAudio);

    }


    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // Content comes first and status second; setStatus only toggles the progress and fail
        // views of the row that was just filled.
        setContent(helper, item);
        setStatus(helper, item);
    }

    /**
     * Only rows sent by the local user ("right") change these indicators. Received rows and other
     * body types are left untouched.
     */
    private void setStatus(BaseViewHolder helper, Message item) {
        MsgBody body = item.getBody();
        //文字/音频/视频/文件发送的加载圈
        if (body instanceof TextMsgBody ||
                body instanceof AudioMsgBody ||
                body instanceof VideoMsgBody ||
                body instanceof FileMsgBody) {
            MsgSendStatus status = item.getSentStatus();
            //发出的消息
            if (item.getSenderId().equals("right")) {
                // SENDING shows the spinner, FAILED shows the fail mark and SENT shows neither.
                // Any other status leaves both views as they were.
                if (status == MsgSendStatus.SENDING) {
                    helper.setVisible(R.id.chat_item_progress, true)
                            .setVisible(R.id.chat_item_fail, false);
                } else if (status == MsgSendStatus.FAILED) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, true);
                } else if (status == MsgSendStatus.SENT) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                }
            }
        } else if (body instanceof ImageMsgBody) {
            //图片单独处理，不显示加载圈，只处理自己发的
            if (item.getSenderId().equals("right")) {
                // Images never show the spinner, even while SENDING; only the failure mark can
                // appear.
                MsgSendStatus status = item.getSentStatus();
                if (status == MsgSendStatus.SENDING) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                } else if (status == MsgSendStatus.FAILED) {
                    helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
                } else if (status == MsgSendStatus.SENT) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                }
            }
        }
    }

    /**
     * System rows only have tv_content, so the method returns before it touches the time, avatar
     * or name views.
     */
    private void setContent(BaseViewHolder helper, Message item) {
        //系统消息
        if (item.getMsgType() == MsgType.SYSTEM) {
            helper.setText(R.id.tv_content, ((SystemMsgBody) item.getBody()).getMessage());
            return;
        }
        helper.setText(R.id.item_tv_time, item.getSendTime());
        // setGone(false) keeps the time label visible on every non-system row.
        helper.setGone(R.id.item_tv_time, false);
        //不是系统消息就走后续的逻辑
        boolean isSend = item.getSenderId().equals("right");  //是否是我发的消息


        // Turns a relative store avatar path into an absolute URL by prefixing the server base.
        // This writes MyApp's static field, so later rows see the full URL, and the startsWith
        // check keeps it from being prefixed twice.
        if (!MyApp.storeHead.isEmpty() && !MyApp.storeHead.startsWith("http")){
            MyApp.storeHead = "https://server.example/" + MyApp.storeHead;
        }

        // Same treatment for the rider avatar.
        if (!MyApp.rideHead.isEmpty() && !MyApp.rideHead.startsWith("http")){
            MyApp.rideHead = "https://server.example/" + MyApp.rideHead;
        }

        // The avatar source follows the side: myHead for "right", storeHead for "left", and
        // rideHead for any other id. A failed load falls back to defult_head, and corners are
        // rounded by GlideRoundTransform(4).
        Glide.with(mContext)
                .load(isSend ? MyApp.myHead : item.getSenderId().equals("left") ? MyApp.storeHead : MyApp.rideHead)
                .apply(new RequestOptions()
                        .transform(new GlideRoundTransform(4))
                        .error(R.mipmap.defult_head))
                .into((ImageView) helper.getView(R.id.chat_item_header));

        // Name label: "顾客" for the local user, "客服" or "商家" on the left depending on type, and
        // "煮团骑手" for anyone else. Transfer rows overwrite this label further down.
        helper.setText(R.id.tv_name, isSend ? "顾客" : item.getSenderId().equals("left") ? type.equals("1") ? "客服" : "商家" : "煮团骑手");
        //根据消息类型显示内容

        if (item.getMsgType().equals(MsgType.TEXT)) {  //文本
            helper.setText(R.id.chat_item_content_text, ((TextMsgBody) item.getBody()).getMessage());

            // Bubble drawable: the right-side style for the local user's own messages, the rider
            // style for senders other than "left", and the left style otherwise.
            int bubbleRes = R.drawable.message_text_left;

            if (isSend){
                bubbleRes = R.drawable.message_text_right;
            }else{
                if (item.getSenderId().equals("left")){
                    bubbleRes = type.equals("1") ? R.drawable.message_text_left:R.drawable.message_text_left;
                }else{
                    bubbleRes = R.drawable.message_text_rider;
                }

            }

            helper.setBackgroundResource(R.id.chat_item_content_text, bubbleRes);

        } else if (item.getMsgType().equals(MsgType.IMAGE)) {     //图片
            ImageMsgBody body = (ImageMsgBody) item.getBody();
            //本地缩略图存在时加载本地图片，否则加载网络地址
            if (TextUtils.isEmpty(body.getThumbPath())) {//本地不存在
                //加载缩略图  有网络上url
                Logger.e("------getThumbPath00"+body.getThumbUrl());
                GlideUtils.loadChatImage(mContext, body.getThumbUrl(), helper.getView(R.id.bivPic));
            } else {
                File file = new File(body.getThumbPath());
                if (file.exists()) {
                    //加载本地图片
                    Logger.e("------getThumbPath"+body.getThumbPath());
                    GlideUtils.loadChatImage(mContext, body.getThumbPath(), helper.getView(R.id.bivPic));
                } else {
                    //图片不在本地就加载网络地址
                    Logger.e("------getThumbUrl"+body.getThumbUrl());
                    GlideUtils.loadChatImage(mContext, body.getThumbUrl(), helper.getView(R.id.bivPic));
                }
            }
        } else if (item.getMsgType().equals(MsgType.VIDEO)) {   //视频
            //加载缩略图
            VideoMsgBody body = (VideoMsgBody) item.getBody();
            // The thumbnail source comes from getExtra, and constructing a File from null throws,
            // so it must be set.
            File file = new File(body.getExtra());
            if (file.exists()) {
                GlideUtils.loadChatImage(mContext, body.getExtra(), helper.getView(R.id.bivPic));
            } else {
                GlideUtils.loadChatImage(mContext, body.getExtra(), helper.getView(R.id.bivPic));
            }
        } else if (item.getMsgType().equals(MsgType.FILE)) {     //文件消息
            FileMsgBody body = (FileMsgBody) item.getBody();
            helper.setText(R.id.msg_tv_file_name, body.getDisplayName());
            // Size is shown raw in bytes with no unit scaling, so 2048 becomes "2048B".
            helper.setText(R.id.msg_tv_file_size, body.getSize() + "B");
        } else if (item.getMsgType().equals(MsgType.AUDIO)) {     //音频
            AudioMsgBody body = (AudioMsgBody) item.getBody();
            // Duration is shown followed by a double-quote mark, so 5 becomes 5".
            helper.setText(R.id.tvDuration, body.getDuration() + "\"");
        } else if (item.getMsgType().equals(MsgType.TRANSFER)) {    //转账
            TransferMsgBody body = (TransferMsgBody) item.getBody();
            helper.setText(R.id.tv_money, body.getMessage() + "元");
            boolean isAdmin = item.getTransfer().getReceive().equals("0");
            helper.setText(R.id.tv_ysk, "转账");

            // An empty remark makes the label "转账给" plus the counterpart: storeName when the local
            // user sent the transfer, myName otherwise. A non-empty remark is shown as it is.
            // getTransfer() and its remark must be non-null here.
            helper.setText(R.id.tv_name, item.getTransfer().getRemark().equals("") ? "转账给" + (isSend ? MyApp.storeName : MyApp.myName) : item.getTransfer().getRemark());
        }
    }

    private void setOnClick(BaseViewHolder helper, Message item) {
        MsgBody body = item.getBody();
        if (body instanceof AudioMsgBody) {
            addChildClickViewIds(R.id.rlAudio);
        } else if (body instanceof ImageMsgBody) {
            addChildClickViewIds(R.id.bivPic);
        } else if (body instanceof TransferMsgBody) {
            addChildClickViewIds(R.id.chat_item_layout_content);
        }

    }

}
