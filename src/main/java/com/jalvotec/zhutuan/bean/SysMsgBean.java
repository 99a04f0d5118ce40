/*
 * Holds a page of system messages, each with id, title, content, creation time and a read flag,
 * all strings.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.user/systemMessageList: one page of system messages.
 */
public class SysMsgBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String title;
            private String content;
            private String create_at;
            /**
             * The read flag is a string, compared as text rather than as a boolean.
             */
            private String is_read;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getContent() { return content; }
            public String getCreate_at() { return create_at; }
            public String getIs_read() { return is_read; }
        }
    }
}
