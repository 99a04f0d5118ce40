/*
 * Holds one page of a shop's reviews: each entry has the reviewer's head image and nickname, the
 * text, a number string and a list of reply contents. Fields are filled only by deserialization
 * and stay null when missing.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/evalList: a shop's reviews with the shop's replies. */
public class ShopPjBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<EvalBean> eval;

        public List<EvalBean> getEval() { return eval; }

        public static class EvalBean {
            private UserBean user;
            private String content;
            private String number;
            /**
             * A list, so one review can show several replies; it may be null or empty when there
             * are none.
             */
            private List<ReplyBean> reply;

            public UserBean getUser() { return user; }
            public String getContent() { return content; }
            public String getNumber() { return number; }
            public List<ReplyBean> getReply() { return reply; }

            public static class UserBean {
                private String headimg;
                private String nickname;

                public String getHeadimg() { return headimg; }
                public String getNickname() { return nickname; }
            }

            public static class ReplyBean {
                private String content;

                public String getContent() { return content; }
            }
        }
    }
}
