/*
 * Shows the user's VIP status and lets them exchange bonus points for VIP red packets. onCreate
 * binds views, then getUserData loads the profile header and on success chains to getData. getData
 * fills the remaining-count texts and the exchange list, then calls getRed() for the exchange
 * history. Exchanging a row calls getRed(int), and its success reruns getData, which rebuilds both
 * lists. onClick switches between the red-packet and bonus panels, and between the exchange and
 * history lists, by toggling visibility.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.jalvotec.zhutuan.bean.RedListBean;
import com.jalvotec.zhutuan.bean.UsersBean;
import com.jalvotec.zhutuan.bean.VipInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的vip
 *
 */
public class MyVipActivity extends BaseScrollActivity implements View.OnClickListener {

    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvContent;
    protected TextView btnOpen;
    protected RadioButton btnRed;
    protected RadioButton btnJlj;
    protected LinearLayout llRed;
    protected LinearLayout llJlj;
    protected LinearLayout llBac;
    protected RadioButton btnDh;
    protected RadioButton btnDhjl;
    protected RecyclerView dhList;
    protected RecyclerView dhjlList;
    protected TextView tvRedNum;
    protected TextView tvJljNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_vip);
        tvTitles.setText("vip会员");
        initView();
        getUserData();
    }

    RBaseAdapter<VipInfoBean.DataBean.VipRedBean> adapter;
    RBaseAdapter<RedListBean.DataBean.RedBean> adapter1;
    List<VipInfoBean.DataBean.VipRedBean> dataList = new ArrayList<>();
    List<RedListBean.DataBean.RedBean> dataList1 = new ArrayList<>();
    UsersBean.DataBean.UserBean userData;

    /**
     * Posts an empty map and fills the header from the response's user object. getData is called
     * only after that, so the VIP lists load after the profile.
     */
    private void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.user/info", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                UsersBean bean = new Gson().fromJson(result, UsersBean.class);
                userData = bean.getData().getUser();
                tvNickname.setText(userData.getNickname());
                Glide.with(getApplicationContext()).load(userData.getHeadimg()).apply(options).into(ivHead);
                // is_vip "1" shows the end date followed by the expiry word, and any other value
                // shows the not-a-member text.
                tvContent.setText(userData.getIs_vip().equals("1") ? userData.getVip_end() + "到期" : "您不是vip会员");
                getData();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // btn_red and btn_jlj swap both the visible panel and the background image, while btn_dh
        // and btn_dhjl only swap which list is visible.
        if (v.getId() == R.id.btn_open) {
            startActivity(BuyVipActivity.class);
        } else if (v.getId() == R.id.btn_red) {
            llBac.setBackgroundResource(R.mipmap.l_bac);
            llRed.setVisibility(View.VISIBLE);
            llJlj.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_jlj) {
            llBac.setBackgroundResource(R.mipmap.r_bac);
            llRed.setVisibility(View.GONE);
            llJlj.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_dh) {
            dhList.setVisibility(View.VISIBLE);
            dhjlList.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_dhjl) {
            dhList.setVisibility(View.GONE);
            dhjlList.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {

        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnOpen = (TextView) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        btnRed = (RadioButton) findViewById(R.id.btn_red);
        btnRed.setOnClickListener(this);
        btnJlj = (RadioButton) findViewById(R.id.btn_jlj);
        btnJlj.setOnClickListener(this);
        llRed = (LinearLayout) findViewById(R.id.ll_red);
        llJlj = (LinearLayout) findViewById(R.id.ll_jlj);
        llBac = (LinearLayout) findViewById(R.id.ll_bac);
        btnDh = (RadioButton) findViewById(R.id.btn_dh);
        btnDh.setOnClickListener(this);
        btnDhjl = (RadioButton) findViewById(R.id.btn_dhjl);
        btnDhjl.setOnClickListener(this);
        dhList = (RecyclerView) findViewById(R.id.dh_list);
        dhjlList = (RecyclerView) findViewById(R.id.dhjl_list);
        // Single-column grids with nested scrolling off, so the lists scroll with the enclosing
        // scroll container rather than on their own.
        dhList.setLayoutManager(new GridLayoutManager(this, 1));
        dhjlList.setLayoutManager(new GridLayoutManager(this, 1));
        dhList.setNestedScrollingEnabled(false);
        dhjlList.setNestedScrollingEnabled(false);

        tvRedNum = (TextView) findViewById(R.id.tv_red_num);
        tvJljNum = (TextView) findViewById(R.id.tv_jlj_num);

        // An intent extra type of "jlj" opens the screen on the bonus panel. A missing or
        // different value keeps the layout's default panel.
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("jlj")) {
            llBac.setBackgroundResource(R.mipmap.r_bac);
            llRed.setVisibility(View.GONE);
            llJlj.setVisibility(View.VISIBLE);
        }
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Type "1" is posted to vipRedInfo. The response carries the red packet and bonus counts
        // plus the exchangeable packets.
        map.put("type", "1");
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.vip/vipRedInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                VipInfoBean bean = new Gson().fromJson(result, VipInfoBean.class);
                VipInfoBean.DataBean data = bean.getData();

                tvRedNum.setText("您还剩余" + data.getRed_num() + "个可用红包");
                tvJljNum.setText("您还剩余" + data.getBonus_num() + "个可用奖励金");

                dataList = data.getVip_red();
                adapter = new RBaseAdapter<VipInfoBean.DataBean.VipRedBean>(R.layout.item_dh, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, VipInfoBean.DataBean.VipRedBean item) {
                        helper.setText(R.id.tv_title, "煮团会员红包");

                        helper.setText(R.id.tv_num, item.getCost() + "个 奖励金");
                        helper.setText(R.id.tv_money, item.getMoney());
                        // The button reads exchange when bonus_num is at least the cost, e.g. 10
                        // points against a cost of 8, and otherwise reads insufficient bonus. The
                        // click handler calls getRed with the row position either way.
                        helper.setText(R.id.btn_dh, data.getBonus_num() >= item.getCost() ? "兑换" : "奖励金不足");

                        helper.setText(R.id.tv_tip, "仅限会员店铺使用");

                        helper.getView(R.id.btn_dh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                getRed(helper.getLayoutPosition());

                            }
                        });
                    }
                };

                dhList.setAdapter(adapter);

                // History loads only after the exchange list is set, so each getData refreshes
                // both.
                getRed();
            }
        });
    }

    /**
     * Posts the id of the packet at position to convertPlatformPack. On success it shows a toast
     * and reruns getData, so counts, labels and history reflect the exchange.
     */
    private void getRed(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id", dataList.get(position).getId());
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.store/convertPlatformPack", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);

            }

            @Override
            public void onSuccess(String result) {
                showToast("兑换成功");
                getData();
            }
        });
    }

    /**
     * Fetches packets with status "0" and type "3" for the history list. Each row is labelled as
     * already exchanged and shows its creation time.
     */
    private void getRed() {
        Map<String, String> map = new HashMap<>();
        map.put("status", "0");
        map.put("type", "3");
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.user/redpackList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Every empty array under the key store is rewritten as an empty object before
                // Gson parses the text, so that key always arrives in object form.
                RedListBean bean = new Gson().fromJson(result.replaceAll("\"store\":\\[\\]", "\"store\":{}"), RedListBean.class);
                redData = bean.getData();
                dataList1 = redData.getRed();

                adapter1 = new RBaseAdapter<RedListBean.DataBean.RedBean>(R.layout.item_dh, dataList1) {
                    @Override
                    protected void convert(BaseViewHolder helper, RedListBean.DataBean.RedBean item) {
                        helper.setText(R.id.tv_title, "煮团会员红包");

                        helper.setText(R.id.tv_num, item.getBonus() + "个 奖励金");
                        helper.setText(R.id.tv_money, item.getMoney());
                        helper.setText(R.id.btn_dh, "已兑换");

                        helper.setText(R.id.tv_tip, "兑换时间：" + item.getCreate_at());
                    }
                };

                dhjlList.setAdapter(adapter1);
            }
        });
    }

    /**
     * Holds the last parsed history data and is replaced on each successful history load.
     */
    RedListBean.DataBean redData;
}
