/*
 * Parsed as data, then a chat list, one entry per chat with its id, order, shop name and logo,
 * latest message, its time and a read flag. Only the latest message, its time and m_read have
 * setters, so an entry can be updated in place while the list is shown. The other fields are fixed
 * once filled.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.chat/chatList: the user's order chats with their latest message and unread count.
 */
public class ChatListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ChatBean> chat;

        public List<ChatBean> getChat() { return chat; }

        public static class ChatBean {
            private String id;
            private String order_id;
            private String shop_name;
            private String shop_logo;
            private String new_messgae;
            /**
             * Time kept as text as received, with no parsing in this class.
             */
            private String new_at;
            /**
             * Unread state is a String, not a boolean or int, so callers compare or parse the
             * text.
             */
            private String m_read;

            public String getId() { return id; }
            public String getOrder_id() { return order_id; }
            public String getShop_name() { return shop_name; }
            public String getShop_logo() { return shop_logo; }
            public String getNew_messgae() { return new_messgae; }
            public void setNew_messgae(String new_messgae) { this.new_messgae = new_messgae; }
            public String getNew_at() { return new_at; }
            public void setNew_at(String new_at) { this.new_at = new_at; }
            public String getM_read() { return m_read; }
            public void setM_read(String m_read) { this.m_read = m_read; }
        }
    }
}
