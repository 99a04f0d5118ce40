/*
 * Holds one parsed page of an order chat's history. The response's data wraps a list of messages,
 * and each message keeps its sender kind, sender name, avatar and send time as strings.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.chat/historyList: one page of an order's chat, newest first.
 */
public class ChatMsgListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    /**
     * A member the response leaves out stays null, so callers check getHistory before walking the
     * list.
     */
    public static class DataBean {
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() { return history; }

        public static class HistoryBean {
            private String id;
            private String type;
            private String content;
            /**
             * user_type is compared as a string code. Nothing here checks its values.
             */
            private String user_type;
            private String create_at;
            private String user_headimg;
            private String user_name;

            public String getId() { return id; }
            public String getType() { return type; }
            public String getContent() { return content; }
            public String getUser_type() { return user_type; }
            public String getCreate_at() { return create_at; }
            public String getUser_headimg() { return user_headimg; }
            public String getUser_name() { return user_name; }
        }
    }
}
