/*
 * Describes the priced checkout for one shop's cart as parsed from the response. Data gathers the
 * shop, the chosen address, the delivery slots, the activities, the red packet, the fees and the
 * priced goods. Amounts such as pack, youhui_price, total and the delivery prices arrive as
 * strings and nothing is computed here, so any sum a screen shows must parse them first.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.order/orderPage: the quote of the user's cart in one shop before an order is made. */
public class ConfirmBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Delivery slots are grouped by day. Each entry pairs one date with the list of time
         * strings offered on it, so a picker reads the date first, then one of its times.
         */
        private List<TimeListBean> timeList;
        private StoreBean store;
        private GiftBean gift;
        private AddressBean address;
        private String time;
        private List<ActivityBean> activity;
        /**
         * red holds a single packet amount, not a list, unlike activity and goods.
         */
        private RedBean red;
        private String user_phone;
        private String pack;
        private DeliveryBean delivery;
        private String youhui_price;
        private String total;
        private List<GoodsBean> goods;
        /**
         * is_share is a string flag from the server. Its values are not checked here.
         */
        private String is_share;

        public List<TimeListBean> getTimeList() { return timeList; }
        public StoreBean getStore() { return store; }
        public GiftBean getGift() { return gift; }
        public AddressBean getAddress() { return address; }
        public String getTime() { return time; }
        public List<ActivityBean> getActivity() { return activity; }
        public RedBean getRed() { return red; }
        public String getUser_phone() { return user_phone; }
        public String getPack() { return pack; }
        public DeliveryBean getDelivery() { return delivery; }
        public String getYouhui_price() { return youhui_price; }
        public String getTotal() { return total; }
        public List<GoodsBean> getGoods() { return goods; }
        public String getIs_share() { return is_share; }

        public static class TimeListBean {
            private String date;
            private List<String> time;

            public String getDate() { return date; }
            public List<String> getTime() { return time; }
        }

        public static class StoreBean {
            private String delivery_type;
            private String nickname;
            private String address;

            public String getDelivery_type() { return delivery_type; }
            public String getNickname() { return nickname; }
            public String getAddress() { return address; }
        }

        public static class GiftBean {
            private String gift_name;
            private String gift_num;

            public String getGift_name() { return gift_name; }
            public String getGift_num() { return gift_num; }
        }

        /**
         * contact_address and house_number are kept apart, so a full address line has to join the
         * two.
         */
        public static class AddressBean {
            private String id;
            private String contact_address;
            private String label;
            private String house_number;
            private String contact_name;
            private String contact_phone;

            public String getId() { return id; }
            public String getContact_address() { return contact_address; }
            public String getLabel() { return label; }
            public String getHouse_number() { return house_number; }
            public String getContact_name() { return contact_name; }
            public String getContact_phone() { return contact_phone; }
        }

        /**
         * Each activity gives its type code, an amount and a ready-made text. A screen can show
         * text without rebuilding it from type and price.
         */
        public static class ActivityBean {
            private String type;
            private String price;
            private String text;

            public String getType() { return type; }
            public String getPrice() { return price; }
            public String getText() { return text; }
        }

        public static class RedBean {
            private String money;

            public String getMoney() { return money; }
        }

        /**
         * Delivery carries two amounts side by side, price and cost_price, both strings. The class
         * does not relate them to each other.
         */
        public static class DeliveryBean {
            private String price;
            private String cost_price;

            public String getPrice() { return price; }
            public String getCost_price() { return cost_price; }
        }

        public static class GoodsBean {
            private String image;
            private String name;
            /**
             * attr_arr holds the line's chosen attributes, one string each. It is null when the
             * response leaves it out, so join it only after a null check.
             */
            private List<String> attr_arr;
            private String num;
            private String price;
            /**
             * act holds the line's activity data, of which only cost_price is kept. act is null
             * when absent, so getAct().getCost_price() needs a check on act first.
             */
            private ActBean act;

            public String getImage() { return image; }
            public String getName() { return name; }
            public List<String> getAttr_arr() { return attr_arr; }
            public String getNum() { return num; }
            public String getPrice() { return price; }
            public ActBean getAct() { return act; }

            public static class ActBean {
                private String cost_price;

                public String getCost_price() { return cost_price; }
            }
        }
    }
}
