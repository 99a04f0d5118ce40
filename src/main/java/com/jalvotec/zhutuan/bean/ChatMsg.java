package com.jalvotec.zhutuan.bean;

/**
 * A frame sent on a chat socket (Gson). msg_type is the action: "join"/"message" on the order
 * chat, "login"/"chat" on the support chat ("1" is the heartbeat); type is the content type of
 * a message, "0" text or "1" image URL, as in the chat history.
 */
public class ChatMsg {
    private String token;
    private String msg_type;
    private String content;
    private String chat_id;
    private String type;

    public ChatMsg(String token, String msg_type, String content) {
        this.token = token;
        this.msg_type = msg_type;
        this.content = content;
    }

    public ChatMsg(String token, String msg_type, String content, String chat_id, String type) {
        this(token, msg_type, content);
        this.chat_id = chat_id;
        this.type = type;
    }
}
