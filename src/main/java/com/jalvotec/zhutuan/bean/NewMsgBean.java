package com.jalvotec.zhutuan.bean;

/**
 * A frame of the support socket: the login answer, or a message (self "1" = echo of mine).
 */
public class NewMsgBean {
    private String msg;
    private DataBean data;

    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String self;
        private String content;
        private String time;

        public String getSelf() { return self; }
        public String getContent() { return content; }
        public String getTime() { return time; }
    }
}
