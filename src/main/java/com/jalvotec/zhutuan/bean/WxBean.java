/*
 * Holds an order id and the pay parameters for a WeChat payment, each field passed on as text.
 */
package com.jalvotec.zhutuan.bean;

import com.google.gson.annotations.SerializedName;

public class WxBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String order_id;
        private PayBean pay;

        public String getOrder_id() { return order_id; }
        public PayBean getPay() { return pay; }

        public static class PayBean {
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            private String sign;
            @SerializedName("package")
            private String packageX;

            public String getPartnerid() { return partnerid; }
            public String getPrepayid() { return prepayid; }
            public String getNoncestr() { return noncestr; }
            public String getTimestamp() { return timestamp; }
            public String getSign() { return sign; }
            public String getPackageX() { return packageX; }
        }
    }
}
