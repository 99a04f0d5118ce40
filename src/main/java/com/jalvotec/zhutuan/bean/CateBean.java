/*
 * Unlike the parsed beans, built directly by its constructor from an id, a title and a list of
 * sub-categories, each with a name, an image and an id. height is the only mutable field. The id
 * has no getter here.
 */
package com.jalvotec.zhutuan.bean;

import java.util.List;

/** One block of the category screen: a top category and its sub-categories. */
public class CateBean {
    private String id;
    private String title;
    private List<CateTwoBean> cateTwo;
    /**
     * Starts at 0 and changes only through setHeight; callers store a measured value here for
     * later reads.
     */
    private int height;

    public CateBean(String id, String title, List<CateTwoBean> cateTwo) {
        this.id = id;
        this.title = title;
        this.cateTwo = cateTwo;
    }

    public String getTitle() { return title; }
    public List<CateTwoBean> getCateTwo() { return cateTwo; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public static class CateTwoBean {
        private String name;
        private String img;
        private String id;

        public CateTwoBean(String name, String img, String id) {
            this.name = name;
            this.img = img;
            this.id = id;
        }

        public String getName() { return name; }
        public String getImg() { return img; }
        public String getId() { return id; }
    }
}
