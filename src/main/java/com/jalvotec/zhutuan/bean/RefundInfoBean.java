package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderRefundInfo: an order's refund (or, before one is filed, the refundable amount),
 * its goods, and the reasons to pick from when applying.
 */
public class RefundInfoBean {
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
            private String state;
            private String create_at;
            private String deal_time;
            private String refuse;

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
            public String getState() { return state; }
            public void setState(String state) { this.state = state; }
            public String getCreate_at() { return create_at; }
            public void setCreate_at(String create_at) { this.create_at = create_at; }
            public String getDeal_time() { return deal_time; }
            public void setDeal_time(String deal_time) { this.deal_time = deal_time; }
            public String getRefuse() { return refuse; }
            public void setRefuse(String refuse) { this.refuse = refuse; }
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
