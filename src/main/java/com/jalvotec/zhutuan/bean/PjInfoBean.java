package com.jalvotec.zhutuan.bean;

/**
 * member.order/orderEvalDetail: what the review screen shows; rider is null when the order had none.
 */
public class PjInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private RiderBean rider;
        private StoreBean store;
        private OrderBean order;

        public RiderBean getRider() { return rider; }
        public void setRider(RiderBean rider) { this.rider = rider; }
        public StoreBean getStore() { return store; }
        public void setStore(StoreBean store) { this.store = store; }
        public OrderBean getOrder() { return order; }
        public void setOrder(OrderBean order) { this.order = order; }

        public static class RiderBean {
            private String name;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }

        public static class StoreBean {
            private String nickname;
            private String image;

            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getImage() { return image; }
            public void setImage(String image) { this.image = image; }
        }

        public static class OrderBean {
            private String arrive_at;

            public String getArrive_at() { return arrive_at; }
            public void setArrive_at(String arrive_at) { this.arrive_at = arrive_at; }
        }
    }
}
