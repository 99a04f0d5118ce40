package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.MainRedBean;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 领券中心: the shops' red packets (member.index/redpackList); "领取" takes one
 * (member.index/receiveRedpack) and the row then shows "已领取".
 */
public class CouponActivity extends BasePullActivity {

    RBaseAdapter<MainRedBean.DataBean.RedBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("领券中心");
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.index/redpackList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                MainRedBean.DataBean data = new Gson().fromJson(result, MainRedBean.class).getData();
                adapter = new RBaseAdapter<MainRedBean.DataBean.RedBean>(R.layout.main_coupon, data.getRed()) {
                    @Override
                    protected void convert(BaseViewHolder holder, MainRedBean.DataBean.RedBean item) {
                        Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_logo));
                        holder.setText(R.id.tv_title, item.getNickname());
                        holder.setText(R.id.tv_money, item.getPrice());
                        holder.setText(R.id.tv_money1, "满" + item.getSatisfy_price() + "可用");
                        holder.setText(R.id.tv_time, "有效期至" + item.getEnd_at());
                        holder.setText(R.id.tv_use_shop, "仅限指定商家使用");
                        boolean taken = "1".equals(item.getIs_receive());
                        holder.setText(R.id.btn_lq, taken ? "已领取" : "领取");
                        holder.getView(R.id.btn_lq).setEnabled(!taken);
                        holder.getView(R.id.btn_lq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                receive(item);
                            }
                        });
                    }
                };
                setAdapter(adapter, 1, "暂无可领取的红包");
            }
        });
    }

    private void receive(MainRedBean.DataBean.RedBean item) {
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.index/receiveRedpack", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("领取成功");
                item.setIs_receive("1");
                adapter.notifyDataSetChanged();
            }
        });
    }
}
