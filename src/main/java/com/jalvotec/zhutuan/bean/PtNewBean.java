/*
 * Holds one shop's group-buy data. section lists group sizes with their prices. collage lists open
 * groups, each with its opener, member count, whether the user joined, the amount paid, its end
 * time and the goods ordered into it.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/collageList for one shop: its group sizes and its open group buys. */
public class PtNewBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<SectionBean> section;
        private List<CollageBean> collage;

        public List<SectionBean> getSection() { return section; }
        public List<CollageBean> getCollage() { return collage; }

        /**
         * Unlike the goods detail tiers, these carry only max_people and price, with no min_people
         * lower bound.
         */
        public static class SectionBean {
            private String max_people;
            private String price;

            public String getMax_people() { return max_people; }
            public String getPrice() { return price; }
        }

        /**
         * Both id and collage_id are kept side by side. The class does not relate them, so callers
         * must send whichever one the next request expects.
         */
        public static class CollageBean {
            private String id;
            private String collage_id;
            private String headimg;
            private String nickname;
            private String num;
            /**
             * is_join is a string flag. end_at is a long, as in the goods-level group bean, while
             * num and pay_price stay strings.
             */
            private String is_join;
            private String pay_price;
            private long end_at;
            private List<GoodsBean> goods;

            public String getId() { return id; }
            public String getCollage_id() { return collage_id; }
            public String getHeadimg() { return headimg; }
            public String getNickname() { return nickname; }
            public String getNum() { return num; }
            public String getIs_join() { return is_join; }
            public String getPay_price() { return pay_price; }
            public long getEnd_at() { return end_at; }
            public List<GoodsBean> getGoods() { return goods; }

            /**
             * Group goods use number and a single attrs string, where the checkout goods use num
             * and an attr_arr list, so their rows cannot share one binder unchanged.
             */
            public static class GoodsBean {
                private String name;
                private String number;
                private String attrs;
                private String price;

                public String getName() { return name; }
                public String getNumber() { return number; }
                public String getAttrs() { return attrs; }
                public String getPrice() { return price; }
            }
        }
    }
}
