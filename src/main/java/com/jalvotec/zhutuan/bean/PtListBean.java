/*
 * Holds the open group buys for one goods. Each group has an id, a member count num as a string,
 * an end_at, and its opener's id, avatar and nickname.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/collageList for one goods: the open group buys to join. */
public class PtListBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<CollageBean> collage;

        public List<CollageBean> getCollage() { return collage; }

        public static class CollageBean {
            private String id;
            private String num;
            /**
             * end_at is a long, unlike most values here, so a countdown can subtract the current
             * time from it without parsing. It takes whatever unit the server sends.
             */
            private long end_at;
            private UserBean user;

            public String getId() { return id; }
            public String getNum() { return num; }
            public long getEnd_at() { return end_at; }
            public UserBean getUser() { return user; }

            /**
             * The opener's id, headimg and nickname are strings, and user is null when the
             * response leaves it out.
             */
            public static class UserBean {
                private String id;
                private String headimg;
                private String nickname;

                public String getId() { return id; }
                public String getHeadimg() { return headimg; }
                public String getNickname() { return nickname; }
            }
        }
    }
}
