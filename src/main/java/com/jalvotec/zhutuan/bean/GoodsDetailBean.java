/*
 * Holds a goods detail response. The goods reuses the shop detail's goods shape, so both screens
 * read the same fields, and section lists the group-buy price tiers.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/goodsDetail: one goods and its group price tiers. */
public class GoodsDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ShopDetailBean.DataBean.CateBean.GoodsBean goods;
        private List<SectionBean> section;

        public ShopDetailBean.DataBean.CateBean.GoodsBean getGoods() { return goods; }
        public List<SectionBean> getSection() { return section; }

        /**
         * Each tier gives a min_people to max_people range and its price, all strings. For
         * example, a group of 3 falls in a tier with min 2 and max 5 only once both bounds are
         * parsed as numbers.
         */
        public static class SectionBean {
            private String min_people;
            private String max_people;
            private String price;

            public String getMin_people() { return min_people; }
            public String getMax_people() { return max_people; }
            public String getPrice() { return price; }
        }
    }
}
