/*
 * Holds an order's refund data parsed from one response: the refund record, the goods it covers
 * and the reasons offered for a new application. Before a refund is filed, the record mainly
 * carries the refundable price, so id, state and the handling fields can be null. Once one exists,
 * state, create_at, deal_time and refuse describe its progress, all as strings.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderRefundInfo: an order's refund (or, before one is filed, the refundable amount),
 * its goods, and the reasons to pick from when applying.
 */
public class RefundInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private RefundBean refund;
        private List<GoodsBean> goods;
        private List<ReasonBean> reason;

        public RefundBean getRefund() { return refund; }
        public List<GoodsBean> getGoods() { return goods; }
        public List<ReasonBean> getReason() { return reason; }

        /**
         * Unlike the claim detail's record, these names lack the claim_ prefix and order_id is
         * absent, so the two refund shapes cannot be read through one type.
         */
        public static class RefundBean {
            private String id;
            private String order_no;
            private String price;
            private String reason;
            private String remark;
            private String state;
            private String create_at;
            private String deal_time;
            private String refuse;

            public String getId() { return id; }
            public String getOrder_no() { return order_no; }
            public String getPrice() { return price; }
            public String getReason() { return reason; }
            public String getRemark() { return remark; }
            public String getState() { return state; }
            public String getCreate_at() { return create_at; }
            public String getDeal_time() { return deal_time; }
            public String getRefuse() { return refuse; }
        }

        /**
         * Same row shape as the claim goods, with img_url for the image and num and price as
         * strings.
         */
        public static class GoodsBean {
            private String name;
            private String num;
            private String price;
            private String img_url;

            public String getName() { return name; }
            public String getNum() { return num; }
            public String getPrice() { return price; }
            public String getImg_url() { return img_url; }
        }

        /**
         * Each reason is only its text, so the chosen reason goes back to the server as that
         * string.
         */
        public static class ReasonBean {
            private String content;

            public String getContent() { return content; }
        }
    }
}
