/*
 * Holds one parsed page of shops: data, then a store list, then per shop its display fields, a
 * SetBean of delivery settings, activity entries with detail tiers, and a goods preview list.
 * Every value is a String, numbers included, so callers must parse them and cope with null or
 * non-numeric text. Apart from business_time, nothing in these classes assigns a field, so a
 * getter returns null until the fields are filled from outside.
 */
package com.jalvotec.zhutuan.base;

import java.util.List;

/** member.store/index: a page of shops (of a category, an activity, a keyword or a list). */
public class ShopListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * May be null or empty for a page with no shops; callers should check before iterating.
         */
        private List<StoreBean> store;

        public List<StoreBean> getStore() { return store; }

        public static class StoreBean {
            private String id;
            private String label;
            private String image;
            private String nickname;
            /**
             * Arrives as text, not a number; parse it before comparing or sorting.
             */
            private String score;
            private String business_time;
            private String business;
            /**
             * Text as received; it has to be parsed before being compared with other distances.
             */
            private String distance;
            private String month_sales;
            /**
             * Per-shop delivery settings, kept in a separate object, which is null if absent.
             */
            private SetBean set;
            /**
             * Each entry has a type and a detail list, so one shop can carry several activities
             * with several tiers each.
             */
            private List<ActivityBean> activity;
            private List<GoodsBean> goods;

            public String getId() { return id; }
            public String getLabel() { return label; }
            public String getImage() { return image; }
            public String getNickname() { return nickname; }
            public String getScore() { return score; }
            public String getBusiness_time() { return business_time; }
            /**
             * The only setter in the class, so business_time is the one field a caller can
             * rewrite, for example to reformat it for display.
             */
            public void setBusiness_time(String business_time) { this.business_time = business_time; }
            public String getBusiness() { return business; }
            public String getDistance() { return distance; }
            public String getMonth_sales() { return month_sales; }
            public SetBean getSet() { return set; }
            public List<ActivityBean> getActivity() { return activity; }
            public List<GoodsBean> getGoods() { return goods; }

            public static class SetBean {
                private String reserve_order;
                private String delivery_time_minute;
                private String delivery_type;
                private String delivery_fee;
                private String starting_price;
                private String delivery;

                public String getReserve_order() { return reserve_order; }
                public String getDelivery_time_minute() { return delivery_time_minute; }
                public String getDelivery_type() { return delivery_type; }
                public String getDelivery_fee() { return delivery_fee; }
                public String getStarting_price() { return starting_price; }
                public String getDelivery() { return delivery; }
            }

            public static class ActivityBean {
                private String type;
                private List<DetailBean> detail;

                public String getType() { return type; }
                public List<DetailBean> getDetail() { return detail; }

                /**
                 * The three amounts are kept as Strings under their own names; any arithmetic
                 * needs parsing first.
                 */
                public static class DetailBean {
                    private String pull_price;
                    private String reduction_price;
                    private String money;

                    public String getPull_price() { return pull_price; }
                    public String getReduction_price() { return reduction_price; }
                    public String getMoney() { return money; }
                }
            }

            /**
             * A short list of the shop's goods, each with its own id, image, name and price text.
             */
            public static class GoodsBean {
                private String id;
                private String image;
                private String name;
                private String price;
                /**
                 * Holds only cost_price; null for goods that have no act object.
                 */
                private ActBean act;

                public String getId() { return id; }
                public String getImage() { return image; }
                public String getName() { return name; }
                public String getPrice() { return price; }
                public ActBean getAct() { return act; }

                public static class ActBean {
                    private String cost_price;

                    public String getCost_price() { return cost_price; }
                }
            }
        }
    }
}
