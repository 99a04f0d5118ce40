package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.index/index: the home page's categories, activity tiles and the two banners. */
public class MainBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<CateBean> cate;
        private List<ActivityBean> activity;
        private List<BannerBean> banner_top;
        private List<BannerBean> banner_bottom;

        public List<CateBean> getCate() { return cate; }
        public List<ActivityBean> getActivity() { return activity; }
        public List<BannerBean> getBanner_top() { return banner_top; }
        public List<BannerBean> getBanner_bottom() { return banner_bottom; }

        /**
         * A home category: from the server with a "thumb" URL, or a local entry built with a
         * mipmap; getThumb gives whichever is set, for Glide to load.
         */
        public static class CateBean {
            private String id;
            private String name;
            private String thumb;
            private transient int thumbRes;

            public CateBean() {
            }

            public CateBean(String id, String name, int thumbRes) {
                this.id = id;
                this.name = name;
                this.thumbRes = thumbRes;
            }

            public String getId() { return id; }
            public String getName() { return name; }

            public Object getThumb() {
                return thumbRes != 0 ? (Object) thumbRes : thumb;
            }
        }

        public static class ActivityBean {
            private String id;
            private String title;
            private String images;

            public ActivityBean() {
            }

            public ActivityBean(String id, String title, String images) {
                this.id = id;
                this.title = title;
                this.images = images;
            }

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getImages() { return images; }
        }

        /** link_type "1": a shop id, "2": a category id, "3": a web page URL. */
        public static class BannerBean {
            private String image;
            private String link_type;
            private String link;

            public String getImage() { return image; }
            public String getLink_type() { return link_type; }
            public String getLink() { return link; }
        }
    }
}
