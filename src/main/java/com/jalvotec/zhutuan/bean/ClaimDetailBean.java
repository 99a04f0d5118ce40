package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderClaimDetail (and the run-order claim detail): the refund a claim is about,
 * the claim's own progress (claim_*), the goods, and the claim reasons to pick from.
 */
public class ClaimDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private RefundBean refund;
        private List<GoodsBean> goods;
        private List<ReasonBean> reason;

        public RefundBean getRefund() { return refund; }
        public void setRefund(RefundBean refund) { this.refund = refund; }
        public List<GoodsBean> getGoods() { return goods; }
        public void setGoods(List<GoodsBean> goods) { this.goods = goods; }
        public List<ReasonBean> getReason() { return reason; }
        public void setReason(List<ReasonBean> reason) { this.reason = reason; }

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
            public void setId(String id) { this.id = id; }
            public String getOrder_id() { return order_id; }
            public void setOrder_id(String order_id) { this.order_id = order_id; }
            public String getOrder_no() { return order_no; }
            public void setOrder_no(String order_no) { this.order_no = order_no; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getReason() { return reason; }
            public void setReason(String reason) { this.reason = reason; }
            public String getRemark() { return remark; }
            public void setRemark(String remark) { this.remark = remark; }
            public String getClaim_status() { return claim_status; }
            public void setClaim_status(String claim_status) { this.claim_status = claim_status; }
            public String getClaim_reason() { return claim_reason; }
            public void setClaim_reason(String claim_reason) { this.claim_reason = claim_reason; }
            public String getClaim_remark() { return claim_remark; }
            public void setClaim_remark(String claim_remark) { this.claim_remark = claim_remark; }
            public String getClaim_create_at() { return claim_create_at; }
            public void setClaim_create_at(String claim_create_at) { this.claim_create_at = claim_create_at; }
            public String getClaim_deal_time() { return claim_deal_time; }
            public void setClaim_deal_time(String claim_deal_time) { this.claim_deal_time = claim_deal_time; }
            public String getClaim_refuse() { return claim_refuse; }
            public void setClaim_refuse(String claim_refuse) { this.claim_refuse = claim_refuse; }
        }

        public static class GoodsBean {
            private String name;
            private String num;
            private String price;
            private String img_url;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getImg_url() { return img_url; }
            public void setImg_url(String img_url) { this.img_url = img_url; }
        }

        public static class ReasonBean {
            private String content;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }
    }
}
