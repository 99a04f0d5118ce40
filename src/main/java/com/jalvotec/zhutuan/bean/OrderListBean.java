package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.order/orderList: one page of the user's orders. The same item shape is what the
 * backend keeps per order; OrderDetailActivity reads the extra members (amounts, delivery).
 */
public class OrderListBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<OrderBean> order;

        public List<OrderBean> getOrder() { return order; }
        public void setOrder(List<OrderBean> order) { this.order = order; }

        public static class OrderBean {
            private String id;
            private String order_no;
            private String s_id;
            private String order_type;
            private String order_status;
            private String state;
            private String deliver_state;
            private String collage_status;
            private String collage_end_at;
            private String is_late;
            private int is_all_refund;
            private int can_eval;
            private String pay_price;
            private String rider_phone;
            private String off_code;
            private String chat_id;
            // shown by the order detail
            private String create_at;
            private String send_type;
            private String total_price;
            private String pack_price;
            private String delivery_price;
            private String youhui_price;
            private String contact_name;
            private String contact_phone;
            private String address;
            private String time;
            private String remark;
            private StoreBean store;
            private List<GoodsBean> goods;
            private RefundBean refund;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getOrder_no() { return order_no; }
            public void setOrder_no(String order_no) { this.order_no = order_no; }
            public String getS_id() { return s_id; }
            public void setS_id(String s_id) { this.s_id = s_id; }
            public String getOrder_type() { return order_type; }
            public void setOrder_type(String order_type) { this.order_type = order_type; }
            public String getOrder_status() { return order_status; }
            public void setOrder_status(String order_status) { this.order_status = order_status; }
            public String getState() { return state; }
            public void setState(String state) { this.state = state; }
            public String getDeliver_state() { return deliver_state; }
            public void setDeliver_state(String deliver_state) { this.deliver_state = deliver_state; }
            public String getCollage_status() { return collage_status; }
            public void setCollage_status(String collage_status) { this.collage_status = collage_status; }
            public String getCollage_end_at() { return collage_end_at; }
            public void setCollage_end_at(String collage_end_at) { this.collage_end_at = collage_end_at; }
            public String getIs_late() { return is_late; }
            public void setIs_late(String is_late) { this.is_late = is_late; }
            public int getIs_all_refund() { return is_all_refund; }
            public void setIs_all_refund(int is_all_refund) { this.is_all_refund = is_all_refund; }
            public int getCan_eval() { return can_eval; }
            public void setCan_eval(int can_eval) { this.can_eval = can_eval; }
            public String getPay_price() { return pay_price; }
            public void setPay_price(String pay_price) { this.pay_price = pay_price; }
            public String getRider_phone() { return rider_phone; }
            public void setRider_phone(String rider_phone) { this.rider_phone = rider_phone; }
            public String getOff_code() { return off_code; }
            public void setOff_code(String off_code) { this.off_code = off_code; }
            public String getChat_id() { return chat_id; }
            public void setChat_id(String chat_id) { this.chat_id = chat_id; }
            public String getCreate_at() { return create_at; }
            public void setCreate_at(String create_at) { this.create_at = create_at; }
            public String getSend_type() { return send_type; }
            public void setSend_type(String send_type) { this.send_type = send_type; }
            public String getTotal_price() { return total_price; }
            public void setTotal_price(String total_price) { this.total_price = total_price; }
            public String getPack_price() { return pack_price; }
            public void setPack_price(String pack_price) { this.pack_price = pack_price; }
            public String getDelivery_price() { return delivery_price; }
            public void setDelivery_price(String delivery_price) { this.delivery_price = delivery_price; }
            public String getYouhui_price() { return youhui_price; }
            public void setYouhui_price(String youhui_price) { this.youhui_price = youhui_price; }
            public String getContact_name() { return contact_name; }
            public void setContact_name(String contact_name) { this.contact_name = contact_name; }
            public String getContact_phone() { return contact_phone; }
            public void setContact_phone(String contact_phone) { this.contact_phone = contact_phone; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getTime() { return time; }
            public void setTime(String time) { this.time = time; }
            public String getRemark() { return remark; }
            public void setRemark(String remark) { this.remark = remark; }
            public StoreBean getStore() { return store; }
            public void setStore(StoreBean store) { this.store = store; }
            public List<GoodsBean> getGoods() { return goods; }
            public void setGoods(List<GoodsBean> goods) { this.goods = goods; }
            public RefundBean getRefund() { return refund; }
            public void setRefund(RefundBean refund) { this.refund = refund; }

            public static class StoreBean {
                private String nickname;
                private String image;
                private List<ActivityBean> activity;

                public String getNickname() { return nickname; }
                public void setNickname(String nickname) { this.nickname = nickname; }
                public String getImage() { return image; }
                public void setImage(String image) { this.image = image; }
                public List<ActivityBean> getActivity() { return activity; }
                public void setActivity(List<ActivityBean> activity) { this.activity = activity; }

                public static class ActivityBean {
                    private String type;
                    private List<DetailBean> detail;

                    public String getType() { return type; }
                    public void setType(String type) { this.type = type; }
                    public List<DetailBean> getDetail() { return detail; }
                    public void setDetail(List<DetailBean> detail) { this.detail = detail; }

                    public static class DetailBean {
                        private String pull_price;
                        private String reduction_price;

                        public String getPull_price() { return pull_price; }
                        public void setPull_price(String pull_price) { this.pull_price = pull_price; }
                        public String getReduction_price() { return reduction_price; }
                        public void setReduction_price(String reduction_price) { this.reduction_price = reduction_price; }
                    }
                }
            }

            public static class GoodsBean {
                private String name;
                private String img_src;
                private String num;
                private String price;

                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
                public String getImg_src() { return img_src; }
                public void setImg_src(String img_src) { this.img_src = img_src; }
                public String getNum() { return num; }
                public void setNum(String num) { this.num = num; }
                public String getPrice() { return price; }
                public void setPrice(String price) { this.price = price; }
            }

            /** The order's refund; the server sends [] when there is none. */
            public static class RefundBean {
                private String id;
                private String is_claim;

                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getIs_claim() { return is_claim; }
                public void setIs_claim(String is_claim) { this.is_claim = is_claim; }
            }
        }
    }
}
