/*
 * Holds the home profile response: the user's id, nickname, head image and VIP state, plus two
 * top-level strings. All values are strings and stay null when absent.
 */
package com.jalvotec.zhutuan.bean;

/** member.user/index: the logged-in user, the unread-message flag and the VIP red packet count. */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private UserBean user;
        /**
         * A string flag, not a boolean.
         */
        private String is_new;
        /**
         * A count as a string; callers parse it before using it as a number.
         */
        private String pack_num;

        public UserBean getUser() { return user; }
        public String getIs_new() { return is_new; }
        public String getPack_num() { return pack_num; }

        public static class UserBean {
            private String id;
            private String nickname;
            private String headimg;
            private String is_vip;
            private String vip_end;

            public String getId() { return id; }
            public String getNickname() { return nickname; }
            public String getHeadimg() { return headimg; }
            public String getIs_vip() { return is_vip; }
            public String getVip_end() { return vip_end; }
        }
    }
}
