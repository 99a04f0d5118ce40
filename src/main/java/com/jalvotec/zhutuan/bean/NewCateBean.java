/*
 * Holds the category tree parsed from the response. It has two levels: each top category has an
 * id, a name and a sub list, and each sub-category adds a thumb string.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/cate_tree: the categories with their sub-categories. */
public class NewCateBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<CateBean> cate;

        public List<CateBean> getCate() { return cate; }

        /**
         * Only the second level carries a thumb, so a top category is shown by name alone. sub is
         * null when the response leaves it out.
         */
        public static class CateBean {
            private String id;
            private String name;
            private List<SubBean> sub;

            public String getId() { return id; }
            public String getName() { return name; }
            public List<SubBean> getSub() { return sub; }

            public static class SubBean {
                private String id;
                private String name;
                private String thumb;

                public String getId() { return id; }
                public String getName() { return name; }
                public String getThumb() { return thumb; }
            }
        }
    }
}
