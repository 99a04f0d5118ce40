package com.jalvotec.zhutuan.bean;

public class RunOrderDetail {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public static class OrderBean {

            private String id;
            private String order_no;
            private String type;
            private String state;
            private String pay_state;
            private String two_pay_state;
            private String two_pay_price;
            private String is_comment;
            private String cancel_status;
            private String is_appeal;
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
            private String create_at;
            private String rider_name;
            private String rider_phone;
            private String pay_price;
            private String goods_image;
            private InfoBean info;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getPay_state() {
                return pay_state;
            }

            public void setPay_state(String pay_state) {
                this.pay_state = pay_state;
            }

            public String getTwo_pay_state() {
                return two_pay_state;
            }

            public void setTwo_pay_state(String two_pay_state) {
                this.two_pay_state = two_pay_state;
            }

            public String getTwo_pay_price() {
                return two_pay_price;
            }

            public void setTwo_pay_price(String two_pay_price) {
                this.two_pay_price = two_pay_price;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public void setIs_comment(String is_comment) {
                this.is_comment = is_comment;
            }

            public String getCancel_status() {
                return cancel_status;
            }

            public void setCancel_status(String cancel_status) {
                this.cancel_status = cancel_status;
            }

            public String getIs_appeal() {
                return is_appeal;
            }

            public void setIs_appeal(String is_appeal) {
                this.is_appeal = is_appeal;
            }

            public String getPre_arrive() {
                return pre_arrive;
            }

            public void setPre_arrive(String pre_arrive) {
                this.pre_arrive = pre_arrive;
            }

            public String getFrom_address() {
                return from_address;
            }

            public void setFrom_address(String from_address) {
                this.from_address = from_address;
            }

            public String getFrom_house() {
                return from_house;
            }

            public void setFrom_house(String from_house) {
                this.from_house = from_house;
            }

            public String getFrom_name() {
                return from_name;
            }

            public void setFrom_name(String from_name) {
                this.from_name = from_name;
            }

            public String getFrom_phone() {
                return from_phone;
            }

            public void setFrom_phone(String from_phone) {
                this.from_phone = from_phone;
            }

            public String getTo_address() {
                return to_address;
            }

            public void setTo_address(String to_address) {
                this.to_address = to_address;
            }

            public String getTo_house() {
                return to_house;
            }

            public void setTo_house(String to_house) {
                this.to_house = to_house;
            }

            public String getTo_name() {
                return to_name;
            }

            public void setTo_name(String to_name) {
                this.to_name = to_name;
            }

            public String getTo_phone() {
                return to_phone;
            }

            public void setTo_phone(String to_phone) {
                this.to_phone = to_phone;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getRider_name() {
                return rider_name;
            }

            public void setRider_name(String rider_name) {
                this.rider_name = rider_name;
            }

            public String getRider_phone() {
                return rider_phone;
            }

            public void setRider_phone(String rider_phone) {
                this.rider_phone = rider_phone;
            }

            public String getPay_price() {
                return pay_price;
            }

            public void setPay_price(String pay_price) {
                this.pay_price = pay_price;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public InfoBean getInfo() {
                return info;
            }

            public void setInfo(InfoBean info) {
                this.info = info;
            }

            public static class InfoBean {

                private String basics_money;
                private String basics_distance;
                private String more_money;
                private String more_distance;

                public String getBasics_money() {
                    return basics_money;
                }

                public void setBasics_money(String basics_money) {
                    this.basics_money = basics_money;
                }

                public String getBasics_distance() {
                    return basics_distance;
                }

                public void setBasics_distance(String basics_distance) {
                    this.basics_distance = basics_distance;
                }

                public String getMore_money() {
                    return more_money;
                }

                public void setMore_money(String more_money) {
                    this.more_money = more_money;
                }

                public String getMore_distance() {
                    return more_distance;
                }

                public void setMore_distance(String more_distance) {
                    this.more_distance = more_distance;
                }
            }
        }
    }
}
