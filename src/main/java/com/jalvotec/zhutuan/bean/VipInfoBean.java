/*
 * Holds a member's red packet summary: a count as string, a bonus count as int and the list of
 * packets, each with id, int cost and money string.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.vip/vipRedInfo: a member's red packets left, bonus left and the packets bonus buys. */
public class VipInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String red_num;
        private int bonus_num;
        private List<VipRedBean> vip_red;

        public String getRed_num() { return red_num; }
        public int getBonus_num() { return bonus_num; }
        public List<VipRedBean> getVip_red() { return vip_red; }

        public static class VipRedBean {
            private String id;
            /**
             * cost and bonus_num are both ints, so they compare without parsing, e.g. 30 covers a
             * cost of 20.
             */
            private int cost;
            private String money;

            public String getId() { return id; }
            public int getCost() { return cost; }
            public String getMoney() { return money; }
        }
    }
}
