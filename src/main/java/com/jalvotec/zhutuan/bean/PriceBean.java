package com.jalvotec.zhutuan.bean;

public class PriceBean {
    private DataBean data;

    public DataBean getData() { return data; }

    /** The quote, with the same price breakdown as an errand order's detail. */
    public static class DataBean extends RunOrderDetail.DataBean.OrderBean.InfoBean {
        private String deliver_time;
        private String distance;
        private String deliver_money;

        public String getDeliver_time() { return deliver_time; }
        public String getDistance() { return distance; }
        public String getDeliver_money() { return deliver_money; }
    }
}
