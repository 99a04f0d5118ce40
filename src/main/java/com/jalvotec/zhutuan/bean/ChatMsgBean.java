/*
 * Parsed from one socket frame: data carries state plus a message with the order id, the sender's
 * type and avatar, the content and its content type. All values are Strings; a null data or
 * message means nothing to read.
 */
package com.jalvotec.zhutuan.bean;

/**
 * A frame of the order-chat socket: one message of an order's chat (state "0" is not shown).
 */
public class ChatMsgBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Text compared by value, for example to skip a frame whose state is "0".
         */
        private String state;
        private MessageBean message;

        public String getState() { return state; }
        public MessageBean getMessage() { return message; }
    }

    /**
     * A sibling of DataBean, not nested inside it, so it is referenced as ChatMsgBean.MessageBean.
     */
    public static class MessageBean {
        private String order_id;
        /**
         * The sender kind, kept as text.
         */
        private String user_type;
        private String user_headimg;
        private String content;
        private String type;

        public String getOrder_id() { return order_id; }
        public String getUser_type() { return user_type; }
        public String getUser_headimg() { return user_headimg; }
        public String getContent() { return content; }
        public String getType() { return type; }
    }
}
