package com.jalvotec.zhutuan.bean;

/** member.user/index: the logged-in user, the unread-message flag and the VIP red packet count. */
public class UserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserBean user;
        private String is_new;
        private String pack_num;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getPack_num() {
            return pack_num;
        }

        public void setPack_num(String pack_num) {
            this.pack_num = pack_num;
        }

        public static class UserBean {
            private String id;
            private String nickname;
            private String headimg;
            private String is_vip;
            private String vip_end;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(String is_vip) {
                this.is_vip = is_vip;
            }

            public String getVip_end() {
                return vip_end;
            }

            public void setVip_end(String vip_end) {
                this.vip_end = vip_end;
            }
        }
    }
}
