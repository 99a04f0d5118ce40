/*
 * One shape serves two lists from the same response. Packets usable on an order carry money,
 * threshold, validity window and store, and exchange records can carry bonus and create_at. Fields
 * a given list does not send stay null, so a row must read only the members its list fills.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.user/redpackList: red packets usable for an order, or a member's exchange records. */
public class RedListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<RedBean> red;

        public List<RedBean> getRed() { return red; }

        public static class RedBean {
            private String id;
            /**
             * money and satisfy_price are strings. For example, a threshold of "30" is compared
             * with an order total only after both are parsed.
             */
            private String money;
            private String type;
            private String start_time;
            private String end_time;
            private String name;
            private String satisfy_price;
            private String bonus;
            private String create_at;
            private StoreBean store;

            public String getId() { return id; }
            public String getMoney() { return money; }
            public String getType() { return type; }
            public String getStart_time() { return start_time; }
            public String getEnd_time() { return end_time; }
            public String getName() { return name; }
            public String getSatisfy_price() { return satisfy_price; }
            public String getBonus() { return bonus; }
            public String getCreate_at() { return create_at; }
            public StoreBean getStore() { return store; }

            /**
             * store is nested per packet and gives the image and nickname of its shop. It is null
             * when not sent, so it is checked before use.
             */
            public static class StoreBean {
                private String image;
                private String nickname;

                public String getImage() { return image; }
                public String getNickname() { return nickname; }
            }
        }
    }
}
