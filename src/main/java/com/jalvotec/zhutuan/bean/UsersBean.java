/*
 * Holds the profile response: nickname, head image, phone and VIP state, all as strings that stay
 * null when missing.
 */
package com.jalvotec.zhutuan.bean;

/** member.user/info: the logged-in user's profile. */
public class UsersBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() { return user; }

        public static class UserBean {
            private String nickname;
            private String headimg;
            private String phone;
            private String is_vip;
            /**
             * An end time kept as text; callers convert it themselves.
             */
            private String vip_end;

            public String getNickname() { return nickname; }
            public String getHeadimg() { return headimg; }
            public String getPhone() { return phone; }
            public String getIs_vip() { return is_vip; }
            public String getVip_end() { return vip_end; }
        }
    }
}
