/*
 * Carries a claim's detail as parsed from the server. Data holds one refund record, whose plain
 * fields describe the refund and whose claim_ fields describe the claim raised on it. Beside it
 * sit the refunded goods and the list of claim reasons a user can pick. Every value, prices and
 * times included, stays the server's string, so callers parse or format it themselves.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderClaimDetail (and the run-order claim detail): the refund a claim is about,
 * the claim's own progress (claim_*), the goods, and the claim reasons to pick from.
 */
public class ClaimDetailBean {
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
         * One record covers both stages. Price, reason and remark belong to the refund, while the
         * claim_ members hold the claim's own status, reason, remark, creation and handling times
         * and refusal text.
         */
        public static class RefundBean {
            private String id;
            private String order_id;
            private String order_no;
            private String price;
            private String reason;
            private String remark;
            private String claim_status;
            private String claim_reason;
            private String claim_remark;
            private String claim_create_at;
            private String claim_deal_time;
            private String claim_refuse;

            public String getId() { return id; }
            public String getOrder_id() { return order_id; }
            public String getOrder_no() { return order_no; }
            public String getPrice() { return price; }
            public String getReason() { return reason; }
            public String getRemark() { return remark; }
            public String getClaim_status() { return claim_status; }
            public String getClaim_reason() { return claim_reason; }
            public String getClaim_remark() { return claim_remark; }
            public String getClaim_create_at() { return claim_create_at; }
            public String getClaim_deal_time() { return claim_deal_time; }
            public String getClaim_refuse() { return claim_refuse; }
        }

        /**
         * Each goods row keeps num and price as strings, so a line total needs both parsed first.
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
         * Each reason carries only its text, with no id, so the picked reason can only be passed
         * on as that text.
         */
        public static class ReasonBean {
            private String content;

            public String getContent() { return content; }
        }
    }
}
