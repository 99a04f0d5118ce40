/*
 * Holds a page of errand orders parsed from the response. Each order carries its route as separate
 * pick-up (from_) and drop-off (to_) address, house, name and phone fields, plus its state flags,
 * all as strings.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * The list wraps orders in data.order as the shop order list does, but the item shape is separate,
 * so a shop order adapter cannot take these items.
 */
public class RunOrderBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<OrderBean> order;

        public List<OrderBean> getOrder() { return order; }

        /**
         * The street text and the house number are kept apart, so a full line for either end joins
         * from_address with from_house, or to_address with to_house.
         */
        public static class OrderBean {
            private String id;
            private String order_no;
            private String type;
            private String pre_arrive;
            private String from_address;
            private String from_house;
            private String from_name;
            private String from_phone;
            private String to_address;
            private String to_house;
            private String to_name;
            private String to_phone;
            private String remark;
            /**
             * state, pay_state, cancel_status, is_appeal, is_comment and is_late are independent
             * string codes. Nothing here ties them together, so a screen combines them itself.
             */
            private String state;
            private String pay_state;
            /**
             * two_pay_state and two_pay_price arrive as a pair of strings, and the price must be
             * parsed before it is shown as money.
             */
            private String two_pay_state;
            private String two_pay_price;
            private String is_comment;
            private String cancel_status;
            private String is_appeal;
            private String is_late;
            private String rider_phone;

            public String getId() { return id; }
            public String getOrder_no() { return order_no; }
            public String getType() { return type; }
            public String getPre_arrive() { return pre_arrive; }
            public String getFrom_address() { return from_address; }
            public String getFrom_house() { return from_house; }
            public String getFrom_name() { return from_name; }
            public String getFrom_phone() { return from_phone; }
            public String getTo_address() { return to_address; }
            public String getTo_house() { return to_house; }
            public String getTo_name() { return to_name; }
            public String getTo_phone() { return to_phone; }
            public String getRemark() { return remark; }
            public String getState() { return state; }
            public String getPay_state() { return pay_state; }
            public String getTwo_pay_state() { return two_pay_state; }
            public String getTwo_pay_price() { return two_pay_price; }
            public String getIs_comment() { return is_comment; }
            public String getCancel_status() { return cancel_status; }
            public String getIs_appeal() { return is_appeal; }
            public String getIs_late() { return is_late; }
            public String getRider_phone() { return rider_phone; }
        }
    }
}
