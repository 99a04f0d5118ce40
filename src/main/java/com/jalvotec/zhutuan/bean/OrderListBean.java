/*
 * Holds one page of the user's orders parsed from the response. Each order item carries list-level
 * state: ids, status codes, group-buy status and deadline, refund and review flags. The same
 * object also holds the amounts, contact and delivery fields, store and goods that the detail
 * screen reads, so opening an order can reuse the item already loaded. Most values are strings,
 * and only is_all_refund and can_eval are ints.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderList: one page of the user's orders. The same item shape is what the
 * backend keeps per order; OrderDetailActivity reads the extra members (amounts, delivery).
 */
public class OrderListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<OrderBean> order;

        public List<OrderBean> getOrder() { return order; }

        public static class OrderBean {
            private String id;
            private String order_no;
            private String s_id;
            /**
             * order_type, order_status, state and deliver_state are separate server codes. The
             * class keeps them apart and derives none from another, so a screen chooses which one
             * drives each label.
             */
            private String order_type;
            private String order_status;
            private String state;
            private String deliver_state;
            private String collage_status;
            /**
             * collage_end_at is a string here, unlike the long end_at in the group-buy beans, so a
             * countdown must parse it first.
             */
            private String collage_end_at;
            private String is_late;
            /**
             * These two are ints, so a missing key leaves them at 0 rather than null. A check such
             * as getCan_eval() == 1 then treats an absent flag as off.
             */
            private int is_all_refund;
            private int can_eval;
            /**
             * pay_price and the other amounts below are strings. For example, an amount arriving
             * as "12.50" must be parsed before any sum or comparison.
             */
            private String pay_price;
            private String rider_phone;
            private String off_code;
            private String chat_id;
            // shown by the order detail
            private String create_at;
            private String send_type;
            private String pack_price;
            private String delivery_price;
            private String youhui_price;
            private String contact_name;
            private String contact_phone;
            private String address;
            private String time;
            private String remark;
            /**
             * store, goods and refund are nested objects that stay null when the response leaves
             * them out, so the detail screen checks each before reading it.
             */
            private StoreBean store;
            private List<GoodsBean> goods;
            private RefundBean refund;

            public String getId() { return id; }
            public String getOrder_no() { return order_no; }
            public String getS_id() { return s_id; }
            public String getOrder_type() { return order_type; }
            public String getOrder_status() { return order_status; }
            public String getState() { return state; }
            public String getDeliver_state() { return deliver_state; }
            public String getCollage_status() { return collage_status; }
            public String getCollage_end_at() { return collage_end_at; }
            public String getIs_late() { return is_late; }
            public int getIs_all_refund() { return is_all_refund; }
            public int getCan_eval() { return can_eval; }
            public String getPay_price() { return pay_price; }
            public String getRider_phone() { return rider_phone; }
            public String getOff_code() { return off_code; }
            public String getChat_id() { return chat_id; }
            public String getCreate_at() { return create_at; }
            public String getSend_type() { return send_type; }
            public String getPack_price() { return pack_price; }
            public String getDelivery_price() { return delivery_price; }
            public String getYouhui_price() { return youhui_price; }
            public String getContact_name() { return contact_name; }
            public String getContact_phone() { return contact_phone; }
            public String getAddress() { return address; }
            public String getTime() { return time; }
            public String getRemark() { return remark; }
            public StoreBean getStore() { return store; }
            public List<GoodsBean> getGoods() { return goods; }
            public RefundBean getRefund() { return refund; }

            public static class StoreBean {
                private String nickname;
                private String image;
                /**
                 * Each activity nests its type with a list of detail tiers. Each tier pairs a
                 * pull_price with a reduction_price, both strings.
                 */
                private List<ActivityBean> activity;

                public String getNickname() { return nickname; }
                public String getImage() { return image; }
                public List<ActivityBean> getActivity() { return activity; }

                public static class ActivityBean {
                    private String type;
                    private List<DetailBean> detail;

                    public String getType() { return type; }
                    public List<DetailBean> getDetail() { return detail; }

                    public static class DetailBean {
                        private String pull_price;
                        private String reduction_price;

                        public String getPull_price() { return pull_price; }
                        public String getReduction_price() { return reduction_price; }
                    }
                }
            }

            /**
             * Goods here use img_src, while the claim and refund beans use img_url, so one adapter
             * cannot bind both shapes unchanged.
             */
            public static class GoodsBean {
                private String name;
                private String img_src;
                private String num;
                private String price;

                public String getName() { return name; }
                public String getImg_src() { return img_src; }
                public String getNum() { return num; }
                public String getPrice() { return price; }
            }

            /** The order's refund; the server sends [] when there is none. */
            public static class RefundBean {
                /**
                 * Only id and is_claim are kept from the refund, and is_claim is compared as a
                 * string.
                 */
                private String id;
                private String is_claim;

                public String getId() { return id; }
                public String getIs_claim() { return is_claim; }
            }
        }
    }
}
