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

        /** The list row's fields, and the detail's own. */
        public static class OrderBean extends RunOrderBean.DataBean.OrderBean {

            private String create_at;
            private String rider_name;
            private String pay_price;
            private String goods_image;
            private InfoBean info;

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
