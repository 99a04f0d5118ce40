/*
 * Parsed as data holding the category (name and rgb) and a banner list whose entries each have an
 * image, a link_type and a link. Every value is a read-only String that is null when absent.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/cateDetail: a category's name, colour and banner. */
public class CateDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private CateBean cate;
        private List<BannerBean> banner;

        public CateBean getCate() { return cate; }
        public List<BannerBean> getBanner() { return banner; }

        public static class CateBean {
            private String name;
            /**
             * Colour kept as text, exactly as received; it must be parsed before use as a colour.
             */
            private String rgb;

            public String getName() { return name; }
            public String getRgb() { return rgb; }
        }

        public static class BannerBean {
            private String image;
            /**
             * A String; the class attaches no meaning to its values, so callers decide how each
             * link opens.
             */
            private String link_type;
            private String link;

            public String getImage() { return image; }
            public String getLink_type() { return link_type; }
            public String getLink() { return link; }
        }
    }
}
