/*
 * Holds one order's detail response: data.order carries every field the list row has through its
 * superclass, plus creation time, rider name, paid price, goods image and an info object of four
 * strings (basics_money, basics_distance, more_money, more_distance). The classes have no setters
 * or constructors, so only reflective deserialization fills their fields, and any key missing from
 * the response leaves its field null.
 */
package com.jalvotec.zhutuan.bean;

public class RunOrderDetail {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private OrderBean order;

        public OrderBean getOrder() { return order; }

        /** The list row's fields, and the detail's own. */
        public static class OrderBean extends RunOrderBean.DataBean.OrderBean {
            private String create_at;
            private String rider_name;
            /**
             * Money comes as a string, so callers parse it themselves before doing arithmetic.
             */
            private String pay_price;
            private String goods_image;
            /**
             * Nested object; null when the detail has no info key, so check it before reading its
             * four strings.
             */
            private InfoBean info;

            public String getCreate_at() { return create_at; }
            public String getRider_name() { return rider_name; }
            public String getPay_price() { return pay_price; }
            public String getGoods_image() { return goods_image; }
            public InfoBean getInfo() { return info; }

            public static class InfoBean {
                private String basics_money;
                private String basics_distance;
                private String more_money;
                private String more_distance;

                public String getBasics_money() { return basics_money; }
                public String getBasics_distance() { return basics_distance; }
                public String getMore_money() { return more_money; }
                public String getMore_distance() { return more_distance; }
            }
        }
    }
}
