package com.jalvotec.zhutuan.bean;

import com.jalvotec.zhutuan.base.ShopListBean;

import java.util.List;

/** member.user/keepList: the user's favourite shops, each in the shop list's row shape. */
public class MyScBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<StoreBean> store;

        public List<StoreBean> getStore() { return store; }

        public static class StoreBean extends ShopListBean.DataBean.StoreBean {
        }
    }
}
