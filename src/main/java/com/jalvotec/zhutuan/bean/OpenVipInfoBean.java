/*
 * Holds the membership offer parsed from the response. It keeps the bonus and the count and value
 * of the monthly packets as strings, plus a red list where each shop gives its image, nickname and
 * vip_red amount.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.vip/vipinfo: what membership offers (bonus, monthly packets, shops' member packets). */
public class OpenVipInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String bonus;
        private String vip_red_num;
        private String vip_red_price;
        private List<RedBean> red;

        public String getBonus() { return bonus; }
        public String getVip_red_num() { return vip_red_num; }
        public String getVip_red_price() { return vip_red_price; }
        public List<RedBean> getRed() { return red; }

        /**
         * vip_red is the shop's member packet amount, kept as a string like every other value
         * here.
         */
        public static class RedBean {
            private String image;
            private String vip_red;
            private String nickname;

            public String getImage() { return image; }
            public String getVip_red() { return vip_red; }
            public String getNickname() { return nickname; }
        }
    }
}
