/*
 * One shape serves two responses. Fields a response does not send stay null, such as id and
 * is_receive for the daily packets, so a row must read only what its list fills.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.index/receiveDaily: the day's red packets given to the user, one per shop; also
 * member.index/redpackList: the coupon centre's red packets (with id and is_receive).
 */
public class MainRedBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<RedBean> red;

        public List<RedBean> getRed() { return red; }

        /**
         * Every amount here, price and satisfy_price, is a string to be parsed before it is
         * compared or shown as money.
         */
        public static class RedBean {
            private String image;
            private String nickname;
            private String price;
            private String satisfy_price;
            private String end_at;
            private String sid;
            private String id;
            private String is_receive;

            public String getImage() { return image; }
            public String getNickname() { return nickname; }
            public String getPrice() { return price; }
            public String getSatisfy_price() { return satisfy_price; }
            public String getEnd_at() { return end_at; }
            public String getSid() { return sid; }
            public String getId() { return id; }
            public String getIs_receive() { return is_receive; }
            /**
             * is_receive is the only member with a setter. A list can flip a packet's state in
             * place this way, without fetching the list again.
             */
            public void setIs_receive(String is_receive) { this.is_receive = is_receive; }
        }
    }
}
