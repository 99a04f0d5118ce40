/*
 * Holds what the order review screen needs from one response: the rider's name, the store's
 * nickname and image, and the order's arrive_at time as a string.
 */
package com.jalvotec.zhutuan.bean;

/**
 * member.order/orderEvalDetail: what the review screen shows; rider is null when the order had none.
 */
public class PjInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private RiderBean rider;
        private StoreBean store;
        private OrderBean order;

        public RiderBean getRider() { return rider; }
        public StoreBean getStore() { return store; }
        public OrderBean getOrder() { return order; }

        /**
         * The rider keeps only a name. Since the whole rider object can be null, getRider() is
         * checked before getName().
         */
        public static class RiderBean {
            private String name;

            public String getName() { return name; }
        }

        public static class StoreBean {
            private String nickname;
            private String image;

            public String getNickname() { return nickname; }
            public String getImage() { return image; }
        }

        public static class OrderBean {
            private String arrive_at;

            public String getArrive_at() { return arrive_at; }
        }
    }
}
