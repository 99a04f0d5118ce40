/*
 * Holds the VIP package list: each package has id, name, price and month_number, all strings.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.vip/vipPack: the VIP packages on sale. */
public class VipPriceBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String name;
            private String price;
            private String month_number;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getPrice() { return price; }
            /**
             * The month count is a string; parse it before doing arithmetic.
             */
            public String getMonth_number() { return month_number; }
        }
    }
}
