/*
 * Shows the VIP membership screen by firing two independent POST requests once the views are
 * bound: one fills the avatar, nickname and expiry text from the user profile, the other fills the
 * reward and monthly red-packet figures and two three-column grids. initView must run first
 * because both callbacks write straight into the view fields. The two requests may finish in
 * either order, since they touch separate views. Both open buttons lead to BuyVipActivity.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseScrollActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.OpenVipInfoBean;
import com.jalvotec.zhutuan.bean.UsersBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenVipActivity extends BaseScrollActivity implements View.OnClickListener {


    protected TextView btnOpen;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvContent;
    protected RecyclerView tvShopList;
    protected TextView tvNum;
    protected TextView tvMoney;
    protected TextView btnOpen1;
    protected RecyclerView vipRedList;
    protected TextView tvNums;
    List<OpenVipInfoBean.DataBean.RedBean> dataList = new ArrayList<>();
    /**
     * Holds one empty placeholder per monthly red packet. Only the count matters, because every
     * cell renders the same price.
     */
    List<String> vipDataList = new ArrayList<>();
    RBaseAdapter<OpenVipInfoBean.DataBean.RedBean> adapter;
    RBaseAdapter<String> vipAdapter;
    /**
     * Stays null until the user-info request succeeds.
     */
    UsersBean.DataBean.UserBean userData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_open_vip);
        tvTitles.setText("充值vip会员");
        initView();
        getUserData();
        getData();
    }

    private void getUserData() {
        Map<String,String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://app.takeaway.example/api/member.user/info", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The profile sits under data.user in the response. Only that inner object is
                // kept.
                userData = new Gson().fromJson(data, UsersBean.class).getData().getUser();
                tvNickname.setText(userData.getNickname());
                Glide.with(getApplicationContext()).load(userData.getHeadimg()).apply(options).into(ivHead);
                // Only an is_vip of exactly "1" counts as a member and shows the expiry date. Any
                // other value shows the non-member text.
                tvContent.setText(userData.getIs_vip().equals("1")?userData.getVip_end()+"到期":"您不是vip会员");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_open){
            // Both buttons go to the same purchase screen.
            startActivity(BuyVipActivity.class);
        }else if (v.getId()==R.id.btn_open1){
            startActivity(BuyVipActivity.class);
        }
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnOpen = (TextView) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        tvShopList = (RecyclerView) findViewById(R.id.tv_shop_list);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnOpen1 = (TextView) findViewById(R.id.btn_open1);
        btnOpen1.setOnClickListener(this);
        vipRedList = (RecyclerView) findViewById(R.id.vip_red_list);
        // Both grids use three columns. For example, five items fill two rows.
        tvShopList.setLayoutManager(new GridLayoutManager(this,3));
        vipRedList.setLayoutManager(new GridLayoutManager(this,3));
        // With nested scrolling off, the grids scroll together with the outer scrolling page
        // instead of on their own.
        tvShopList.setNestedScrollingEnabled(false);
        vipRedList.setNestedScrollingEnabled(false);
        tvNums = (TextView) findViewById(R.id.tv_nums);
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        map.put("type","1");
        new InternetRequestUtils(this).post(map, "https://app.takeaway.example/api/member.vip/vipinfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
               OpenVipInfoBean.DataBean data1 = new Gson().fromJson(data, OpenVipInfoBean.class).getData();
               // Bonus, vip_red_num and vip_red_price arrive as strings and are shown as received.
               tvNum.setText(data1.getBonus()+"个奖励金兑换");
               tvNums.setText("每月免费领"+data1.getVip_red_num()+"张会员红包");
               tvMoney.setText(data1.getVip_red_price());
               // The count string is parsed to size the placeholder list. For example, "4" appends
               // four empty strings, which makes four grid cells.
               for (int i=0;i<Integer.parseInt(data1.getVip_red_num());i++){
                   vipDataList.add("");
               }
                // The adapter captures data1, so each cell shows the shared vip_red_price and
                // ignores its empty item.
                vipAdapter = new RBaseAdapter<String>(R.layout.item_vip_red,vipDataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        holder.setText(R.id.tv_money,data1.getVip_red_price());
                    }
                };
               vipRedList.setAdapter(vipAdapter);
               // The response's own list replaces the initial empty list and is handed to the
               // adapter directly.
               dataList = data1.getRed();
                adapter = new RBaseAdapter<OpenVipInfoBean.DataBean.RedBean>(R.layout.item_shop_red,dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, OpenVipInfoBean.DataBean.RedBean item) {
                        Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_shop_logo));
                        holder.setText(R.id.tv_money,item.getVip_red());
                        holder.setText(R.id.tv_shop_name,item.getNickname());
                    }
                };
                tvShopList.setAdapter(adapter);
            }
        });
    }
}
