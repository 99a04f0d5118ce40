/*
 * Holds a list of the user's red packets: each has type, state, start and end time, money,
 * satisfy_price and the shop it belongs to. Every value is a string and is left as sent, so
 * callers parse money and times themselves.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.user/redpackList (wallet): the user's red packets of one status. */
public class UserRedBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<RedBean> red;

        public List<RedBean> getRed() { return red; }

        public static class RedBean {
            private String type;
            private String state;
            private String start_time;
            private String end_time;
            private String money;
            private String satisfy_price;
            /**
             * The shop the packet belongs to (id, nickname, image); null when the packet has no
             * store object.
             */
            private StoreBean store;

            public String getType() { return type; }
            public String getState() { return state; }
            public String getStart_time() { return start_time; }
            public String getEnd_time() { return end_time; }
            public String getMoney() { return money; }
            public String getSatisfy_price() { return satisfy_price; }
            public StoreBean getStore() { return store; }

            public static class StoreBean {
                private String id;
                private String nickname;
                private String image;

                public String getId() { return id; }
                public String getNickname() { return nickname; }
                public String getImage() { return image; }
            }
        }
    }
}
