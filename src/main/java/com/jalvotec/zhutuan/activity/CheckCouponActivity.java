/*
 * Shows the red packets already loaded by ConfirmOrderActivity and lets the user select or
 * deselect one, then returns the choice to the caller. The incoming red_id marks the preselected
 * item, each item click toggles red_id and money, and btn_use puts both in the result intent with
 * RESULT_OK.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.RedListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class CheckCouponActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView couponList;
    protected TextView tvMoney;
    protected RoundTextView btnUse;
    protected TextView tvTip;

    RBaseAdapter<RedListBean.DataBean.RedBean> adapter;
    List<RedListBean.DataBean.RedBean> dataList = new ArrayList<>();

    /**
     * An empty string means nothing is selected; initView replaces the default with the caller's
     * "red_id" extra.
     */
    String red_id = "0";
    /**
     * Stays "" until an item is clicked, so pressing use at once returns an empty money with the
     * incoming red_id.
     */
    String money = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_coupon);
        actionbar.setCenterText("选择红包");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_use) {
            Intent intent = new Intent();
            intent.putExtra("money", money);
            intent.putExtra("red_id", red_id);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        couponList = (RecyclerView) findViewById(R.id.coupon_list);

        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnUse = (RoundTextView) findViewById(R.id.btn_use);
        btnUse.setOnClickListener(this);
        couponList.setLayoutManager(new GridLayoutManager(this, 1));

        red_id = getIntent().getStringExtra("red_id");

        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shares the list held statically by ConfirmOrderActivity, which must be filled before
        // this screen opens.
        dataList = ConfirmOrderActivity.redData.getRed();

        adapter = new RBaseAdapter<RedListBean.DataBean.RedBean>(R.layout.item_red_check, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, RedListBean.DataBean.RedBean item) {
                // Uses the local red packet image when the store has no image.
                Glide.with(getApplicationContext()).load(item.getStore().getImage() == null ? (Object) R.mipmap.redsss : (Object) item.getStore().getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));

                // Types "1" and "3" show the member-packet layout with a fixed title; types "2",
                // "4", "5" and "6" show the store-packet layout; any other type hides both.
                helper.setGone(R.id.ll_jlj_red, !(item.getType().equals("1") || item.getType().equals("3")));
                if (item.getType().equals("1") || item.getType().equals("3")) {
                    helper.setText(R.id.tv_title1, "煮团会员红包");
                    helper.setText(R.id.tv_money1, item.getMoney());
                }
                // Start and end times have every "-" replaced by "." and are joined with "-"; both
                // time views are filled because only one layout is visible.
                helper.setText(R.id.tv_use_time1, item.getStart_time().replaceAll("-", ".") + "-" + item.getEnd_time().replaceAll("-", "."));
                helper.setText(R.id.tv_use_time, item.getStart_time().replaceAll("-", ".") + "-" + item.getEnd_time().replaceAll("-", "."));
                helper.setGone(R.id.ll_vip_red, !(item.getType().equals("2") || item.getType().equals("4") || item.getType().equals("5") || item.getType().equals("6")));
                if (item.getType().equals("2") || item.getType().equals("4") || item.getType().equals("5") || item.getType().equals("6")) {
                    helper.setText(R.id.tv_title, item.getName());
                    helper.setText(R.id.tv_money, item.getMoney());
                    helper.setText(R.id.tv_use_shop, "仅限" + item.getStore().getNickname() + "使用");
                    helper.setText(R.id.tv_pull_money, "满" + item.getSatisfy_price() + "可用");
                }
                // Both check icons are set for the same reason, so the visible layout shows the
                // selection.
                helper.setImageResource(R.id.iv_check1, red_id.equals(item.getId()) ? R.mipmap.t_big : R.mipmap.f_big);
                helper.setImageResource(R.id.iv_check, red_id.equals(item.getId()) ? R.mipmap.t_big : R.mipmap.f_big);
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clicking the selected item clears it: with red_id "7", clicking item 7 sets
                // red_id to "" and money to "0", and the tip shows no selection; clicking item 9
                // instead selects 9 and takes its money.
                if (!red_id.equals(dataList.get(position).getId())) {
                    red_id = dataList.get(position).getId();
                    money = dataList.get(position).getMoney();
                } else {
                    red_id = "";
                    money = "0";
                }
                tvTip.setText(red_id.equals("") ? "未选择优惠券" : "已选择1张，可抵扣  ");
                tvMoney.setText(red_id.equals("") ? "" : "¥" + money);
                // A full refresh is needed so the previously selected item's check icon is cleared
                // as well.
                adapter.notifyDataSetChanged();
            }
        });
        couponList.setAdapter(adapter);
    }
}
