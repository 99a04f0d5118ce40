package com.jalvotec.zhutuan.bean;

public class PriceBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String deliver_time;
        private String distance;
        private String deliver_money;
        private String basics_money;
        private String basics_distance;
        private String more_money;
        private String more_distance;

        public String getDeliver_time() {
            return deliver_time;
        }

        public void setDeliver_time(String deliver_time) {
            this.deliver_time = deliver_time;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getDeliver_money() {
            return deliver_money;
        }

        public void setDeliver_money(String deliver_money) {
            this.deliver_money = deliver_money;
        }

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
