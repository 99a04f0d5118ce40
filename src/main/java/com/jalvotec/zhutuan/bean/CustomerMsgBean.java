/*
 * Holds one page of support-chat history parsed from the response. Each message keeps its id,
 * text, send time and send flag as strings, so telling whose message it is means comparing send to
 * the string "1", not to a number.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.index/history: one page of the support chat, newest first (send "1" = mine).
 */
public class CustomerMsgBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() { return history; }

        public static class HistoryBean {
            private String id;
            private String content;
            private String create_at;
            private String send;

            public String getId() { return id; }
            public String getContent() { return content; }
            public String getCreate_at() { return create_at; }
            public String getSend() { return send; }
        }
    }
}
