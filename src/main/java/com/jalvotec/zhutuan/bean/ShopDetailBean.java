/*
 * Holds the shop detail response as nested static classes that mirror the JSON: DataBean groups
 * the price totals, two string flags, menu categories with their goods, posters, store profile
 * with settings and activities, VIP offers and the saved cart. Most values stay strings as sent,
 * so callers parse numbers and flags themselves. The app writes in only a few places:
 * DataBean.setIs_delivery, the transient CateBean.height and GoodsBean num and type, and the two
 * classes it constructs itself, CartsBean for local cart lines and VipRedBean for the red packet
 * sheet. GoodsBean reuses CartsBean's ActBean and AttrsBean types, so menu goods and cart lines
 * share one offer and one spec shape.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/**
 * member.store/detail: one shop with its menu, the user's cart in it, offers and red packets.
 * GoodsBean is also the goods shape of member.store/goodsList and goodsDetail.
 */
public class ShopDetailBean {
    /**
     * The only top-level field; getData() returns null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private PriceBean price;
        /**
         * Flags are kept as the strings the response sends, not as booleans.
         */
        private String is_collage;
        /**
         * The only DataBean field with a setter, so the app can overwrite the parsed value after
         * loading.
         */
        private String is_delivery;
        /**
         * Menu categories in response order; each carries its own goods list.
         */
        private List<CateBean> cate;
        private List<PosterBean> poster;
        private StoreBean store;
        /**
         * A single object, while vip below is a list of separate offers.
         */
        private VipBigBean vip_big;
        private List<VipBean> vip;
        /**
         * The user's saved cart lines for this shop; each refers to goods by goods_id instead of
         * embedding the goods.
         */
        private List<CartBean> cart;

        public PriceBean getPrice() { return price; }
        public String getIs_collage() { return is_collage; }
        public String getIs_delivery() { return is_delivery; }
        public void setIs_delivery(String is_delivery) { this.is_delivery = is_delivery; }
        public List<CateBean> getCate() { return cate; }
        public List<PosterBean> getPoster() { return poster; }
        public StoreBean getStore() { return store; }
        public VipBigBean getVip_big() { return vip_big; }
        public List<VipBean> getVip() { return vip; }
        public List<CartBean> getCart() { return cart; }

        /**
         * Price totals of the saved cart, both as strings.
         */
        public static class PriceBean {
            private String total;
            private String youhui_price;

            public String getTotal() { return total; }
            public String getYouhui_price() { return youhui_price; }
        }

        public static class PosterBean {
            private String id;
            private String image;

            public String getId() { return id; }
            public String getImage() { return image; }
        }

        public static class VipBigBean {
            private String money;
            private String red;
            private String end_time;

            public String getMoney() { return money; }
            public String getRed() { return red; }
            public String getEnd_time() { return end_time; }
        }

        public static class VipBean {
            private String id;
            private String cost;
            private String money;

            public String getId() { return id; }
            public String getCost() { return cost; }
            public String getMoney() { return money; }
        }

        public static class CartBean {
            private String goods_id;
            /**
             * An int, unlike most numbers here, so a missing value reads as 0 rather than null.
             */
            private int num;
            /**
             * Chosen spec values as plain strings, not AttrsBean groups.
             */
            private List<String> attrs;
            private String pack;

            public String getGoods_id() { return goods_id; }
            public int getNum() { return num; }
            public List<String> getAttrs() { return attrs; }
            public String getPack() { return pack; }
        }

        /**
         * The shop's profile; set holds its settings and activity its offer list.
         */
        public static class StoreBean {
            private String id;
            private String nickname;
            private String address;
            private String phone;
            private String image;
            private String score;
            private String business_time;
            private String business;
            private String is_collect;
            private String vip;
            private SetBean set;
            private List<ActivityBean> activity;

            public String getId() { return id; }
            public String getNickname() { return nickname; }
            public String getAddress() { return address; }
            public String getPhone() { return phone; }
            public String getImage() { return image; }
            public String getScore() { return score; }
            public String getBusiness_time() { return business_time; }
            public String getBusiness() { return business; }
            public String getIs_collect() { return is_collect; }
            public String getVip() { return vip; }
            public SetBean getSet() { return set; }
            public List<ActivityBean> getActivity() { return activity; }

            /**
             * Per-shop settings as strings; certificate and environment are lists of strings.
             */
            public static class SetBean {
                private String delivery_time_minute;
                private String notice;
                private String recruit;
                private String delivery_type;
                private String delivery_fee;
                private String delivery_fee_discount;
                private String delivery;
                private String starting_price;
                private List<String> certificate;
                private List<String> environment;

                public String getDelivery_time_minute() { return delivery_time_minute; }
                public String getNotice() { return notice; }
                public String getRecruit() { return recruit; }
                public String getDelivery_type() { return delivery_type; }
                public String getDelivery_fee() { return delivery_fee; }
                public String getDelivery_fee_discount() { return delivery_fee_discount; }
                public String getDelivery() { return delivery; }
                public String getStarting_price() { return starting_price; }
                public List<String> getCertificate() { return certificate; }
                public List<String> getEnvironment() { return environment; }
            }

            /**
             * One shop activity: a type code, display text and its detail rows.
             */
            public static class ActivityBean {
                private String type;
                private String text;
                private List<DetailBean> detail;

                public String getType() { return type; }
                public String getText() { return text; }
                public List<DetailBean> getDetail() { return detail; }

                /**
                 * Carries every price field a detail row may use; fields a given row lacks stay
                 * null.
                 */
                public static class DetailBean {
                    private String id;
                    private String pull_price;
                    private String reduction_price;
                    private String price;
                    private String satisfy_price;

                    public String getId() { return id; }
                    public String getPull_price() { return pull_price; }
                    public String getReduction_price() { return reduction_price; }
                    public String getPrice() { return price; }
                    public String getSatisfy_price() { return satisfy_price; }
                }
            }
        }

        /**
         * A menu category with its goods.
         */
        public static class CateBean {
            private String id;
            private String name;
            private List<GoodsBean> goods;
            /**
             * Transient, so serialization neither reads nor writes it; it stays 0 until the app
             * calls setHeight.
             */
            private transient int height;

            public String getId() { return id; }
            public String getName() { return name; }
            public List<GoodsBean> getGoods() { return goods; }
            public int getHeight() { return height; }
            public void setHeight(int height) { this.height = height; }

            /**
             * act and attrs use CartsBean's nested types, so a goods entry can be copied field by
             * field into a new CartsBean.
             */
            public static class GoodsBean {
                private String id;
                private String sid;
                private String name;
                private String category_id;
                private String image;
                private String describe;
                private String price;
                /**
                 * Null when the goods has no act key in the response.
                 */
                private CartsBean.ActBean act;
                private List<CartsBean.AttrsBean> attrs;
                private String pack;
                private String is_recommend;
                private String month_sale;
                private String collage_id;
                private String material;
                /**
                 * Stock, like price and sales, is a string and must be parsed before comparing.
                 */
                private String stock;
                private String weight;
                private String weight_unit;
                /**
                 * Transient and app-side only: it starts at 0 after parsing and holds whatever
                 * count the app stores through setNum.
                 */
                private transient int num;
                /**
                 * Transient like num; it has a setter but no getter in this class.
                 */
                private transient String type;

                public String getId() { return id; }
                public String getSid() { return sid; }
                public String getName() { return name; }
                public String getCategory_id() { return category_id; }
                public String getImage() { return image; }
                public String getDescribe() { return describe; }
                public String getPrice() { return price; }
                public CartsBean.ActBean getAct() { return act; }
                public List<CartsBean.AttrsBean> getAttrs() { return attrs; }
                public String getPack() { return pack; }
                public String getIs_recommend() { return is_recommend; }
                public String getMonth_sale() { return month_sale; }
                public String getCollage_id() { return collage_id; }
                public String getMaterial() { return material; }
                public String getStock() { return stock; }
                public String getWeight() { return weight; }
                public String getWeight_unit() { return weight_unit; }
                public int getNum() { return num; }
                public void setNum(int num) { this.num = num; }
                public void setType(String type) { this.type = type; }
            }
        }
    }

    /** One line of the local cart (goods + chosen spec string), built by the screens. */
    public static class CartsBean {
        private String id;
        private String sid;
        private String name;
        private String category_id;
        private String image;
        private String describe;
        private String price;
        private ActBean act;
        private List<AttrsBean> attrs;
        private String attr_value;
        private int num;
        private String pack;

        /**
         * All twelve values are positional, and many neighbours are Strings, so swapped arguments
         * such as name and image still compile; keep the call order matching this list.
         */
        public CartsBean(String id, String sid, String name, String category_id, String image, String describe, String price,
                         ActBean act, List<AttrsBean> attrs, String attr_value, int num, String pack) {
            this.id = id;
            this.sid = sid;
            this.name = name;
            this.category_id = category_id;
            this.image = image;
            this.describe = describe;
            this.price = price;
            this.act = act;
            this.attrs = attrs;
            // The chosen spec as one string, which together with id can tell two lines of the same
            // goods apart.
            this.attr_value = attr_value;
            this.num = num;
            this.pack = pack;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public String getPrice() { return price; }
        public ActBean getAct() { return act; }
        public String getAttr_value() { return attr_value; }
        public String getPack() { return pack; }
        public int getNum() { return num; }
        /**
         * num is the only field that can change after construction.
         */
        public void setNum(int num) { this.num = num; }

        @Override
        public String toString() {
            // Prints only five fields, e.g. id 5, spec "large", 2 items at 9.9 with pack 1 gives
            // "CartsBean{id=5, attr_value=large, num=2, price=9.9, pack=1}".
            return "CartsBean{id=" + id + ", attr_value=" + attr_value + ", num=" + num + ", price=" + price + ", pack=" + pack + "}";
        }

        /** A goods offer: "2" special price, "3" discount, "4" cut, "12" platform limit. */
        public static class ActBean {
            private String type;
            private String discount;
            private String cost_price;
            /**
             * Offer values are strings; which of discount, cost_price and quota apply depends on
             * type.
             */
            private String quota;

            public String getType() { return type; }
            public String getDiscount() { return discount; }
            public String getCost_price() { return cost_price; }
            public String getQuota() { return quota; }
        }

        /** One spec group: its name and its values. */
        public static class AttrsBean {
            private String name;
            /**
             * The values that can be chosen within this group.
             */
            private List<String> values;

            public String getName() { return name; }
            public List<String> getValues() { return values; }
        }
    }

    /** A member red packet offered in the shop's red packet sheet, built by ShopDetailActivity. */
    public static class VipRedBean {
        private String id;
        private String red;
        private String end_time;
        private String cost;
        private String money;
        private String type;
        private String is_receive;

        /**
         * Seven positional Strings; argument order must match the field order.
         */
        public VipRedBean(String id, String red, String end_time, String cost, String money, String type, String is_receive) {
            this.id = id;
            this.red = red;
            this.end_time = end_time;
            this.cost = cost;
            this.money = money;
            this.type = type;
            this.is_receive = is_receive;
        }

        public String getId() { return id; }
        public String getRed() { return red; }
        public String getEnd_time() { return end_time; }
        public String getCost() { return cost; }
        public String getMoney() { return money; }
        public String getType() { return type; }
        /**
         * is_receive is the one field that changes after construction, and it has no getter here.
         */
        public void setIs_receive(String is_receive) { this.is_receive = is_receive; }
    }
}
