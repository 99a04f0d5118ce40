package com.jalvotec.zhutuan.bean;

import java.util.List;

/** member.store/goodsList: a shop's goods matching a name or a poster. */
public class SearchGoodsBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ShopDetailBean.DataBean.CateBean.GoodsBean> goods;

        public List<ShopDetailBean.DataBean.CateBean.GoodsBean> getGoods() { return goods; }
    }
}
