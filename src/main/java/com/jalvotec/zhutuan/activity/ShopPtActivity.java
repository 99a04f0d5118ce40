/*
 * Shows the collage list for the shop whose "sid" came in the launching intent: a horizontal row
 * of sections and a vertical list of collages, each with its own nested goods list. getData runs
 * on every onResume and rebuilds both adapters from the server reply. Tapping a row's join or exit
 * button opens a confirm dialog, and confirming posts join or out. A join success opens
 * ConfirmOrderActivity, an exit success shows a toast, and both then finish this screen. A
 * one-second timer keeps redrawing the list so each row's end time stays current. The btnFaqi
 * button opens ShopDetailActivity for the same sid.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseScrollActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.PtNewBean;
import com.jalvotec.zhutuan.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPtActivity extends BaseScrollActivity implements View.OnClickListener {


    protected RecyclerView ptList;
    protected RoundTextView btnFaqi;
    protected RecyclerView jtList;
    int page = 1;
    /**
     * Replaced by the server's collage list on each successful fetch; showTip indexes it by row
     * position, so it has to stay the same list the current adapter was built with.
     */
    List<PtNewBean.DataBean.CollageBean> dataList = new ArrayList<>();
    RBaseAdapter<PtNewBean.DataBean.CollageBean> adapter;

    RBaseAdapter<PtNewBean.DataBean.SectionBean> sectionAdapter;
    List<PtNewBean.DataBean.SectionBean> sectionBeans = new ArrayList<>();
    /**
     * Started in onCreate and cancelled and cleared in onDestroy; it is the only thing that
     * redraws the list between fetches.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shop_pt);
        tvTitles.setText("拼团列表");
        // refreshes the countdowns in the list once per second
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // adapter stays null until the first fetch succeeds, so ticks before then do
                // nothing.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // to the front, for example after returning from ShopDetailActivity; every reload creates
        // new adapters.
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The same sid is sent again by join and passed on as "id" when btnFaqi is pressed.
        map.put("sid", getIntent().getStringExtra("sid"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.backend.example/api/member.store/collageList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PtNewBean ptNewBean = gson.fromJson(result, PtNewBean.class);
                PtNewBean.DataBean data = ptNewBean.getData();
                //拼团
                sectionBeans = data.getSection();
                // Each section shows its people count and price with fixed suffixes; for example,
                // max_people 3 and price 8 give "3人拼团" and "8折".
                sectionAdapter = new RBaseAdapter<PtNewBean.DataBean.SectionBean>(R.layout.item_pd_section, sectionBeans) {
                    @Override
                    protected void convert(BaseViewHolder holder, PtNewBean.DataBean.SectionBean item) {
                        holder.setText(R.id.tv_num, item.getMax_people() + "人拼团");
                        holder.setText(R.id.tv_zk, item.getPrice() + "折");
                    }
                };
                jtList.setAdapter(sectionAdapter);

                //拼团列表
                dataList = data.getCollage();
                // The timer notifies whichever adapter this field holds at tick time, so replacing
                // it here also moves the per-second redraw to the new list.
                adapter = new RBaseAdapter<PtNewBean.DataBean.CollageBean>(R.layout.item_pd_new, dataList) {
                    @Override
                    protected void convert(final BaseViewHolder helper, final PtNewBean.DataBean.CollageBean item) {
                        Glide.with(getApplicationContext())
                                .load(item.getHeadimg())
                                .apply(options)
                                .into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_name, item.getNickname());
                        helper.setText(R.id.tv_count, item.getNum() + "人已加入拼团");
                        // The two calls are exact opposites, so each row shows one button. With
                        // is_join "1", btn_join is hidden and btn_out is shown; with any other
                        // value it is the reverse.
                        helper.setGone(R.id.btn_join, item.getIs_join().equals("1"));
                        helper.setGone(R.id.btn_out, !item.getIs_join().equals("1"));
                        helper.setText(R.id.tvRealPay, "实付：￥" + item.getPay_price());
                        helper.setText(R.id.tv_time, TimeUtil.formate(item.getEnd_at()));
                        // Because the timer rebinds every visible row each second, the time text
                        // refreshes and is hidden once the formatted value reads "00:00:00".
                        if (TimeUtil.formate(item.getEnd_at()).equals("00:00:00")) {
                            helper.setGone(R.id.tv_time, true);
                        } else {
                            helper.setGone(R.id.tv_time, false);
                        }
                        helper.getView(R.id.btn_out).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read when the click happens, not when the row
                                // was bound, so it matches the row's current place in dataList.
                                showTip("0", helper.getLayoutPosition());

                            }
                        });
                        helper.getView(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTip("1", helper.getLayoutPosition());
                            }
                        });
                        //显示商品列表
                        RecyclerView goods_list = helper.getView(R.id.goods_list);
                        // A span count of 1 lays the goods out in a single column; a new goods
                        // adapter is built on every bind, which includes every tick of the timer.
                        goods_list.setLayoutManager(new GridLayoutManager(ShopPtActivity.this, 1));
                        goods_list.setAdapter(new RBaseAdapter<PtNewBean.DataBean.CollageBean.GoodsBean>(R.layout.item_pd_new_goods, item.getGoods()) {
                            @Override
                            protected void convert(BaseViewHolder holder, PtNewBean.DataBean.CollageBean.GoodsBean ptGoodsBean) {

                                holder.setText(R.id.tv_goods_name,
                                        ptGoodsBean.getName());
                                holder.setText(R.id.tv_goods_num, "x" + ptGoodsBean.getNumber());
                                holder.setText(R.id.tv_goods_tag, ptGoodsBean.getAttrs());
                                holder.setText(R.id.tv_goods_price, ptGoodsBean.getPrice());
                            }
                        });
                    }
                };
                ptList.setAdapter(adapter);
            }


        });
    }

    /**
     * Set by showTip and dismissed by its cancel button and by the join and out success callbacks,
     * so those callbacks depend on showTip having run first.
     */
    Dialog dialog;

    /**
     * type "1" means join and any other value means exit; the callers pass only "1" or "0".
     */
    private void showTip(final String type, final int pos) {

        View view = LayoutInflater.from(this).inflate(R.layout.pt_tip_layout, null);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText((type.equals("1") ? "确定加入" : "确定退出") + dataList.get(pos).getNickname() + "的拼团？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    // Both actions take the row's id and collage_id from dataList at the position
                    // captured when the button was clicked.
                    join(dataList.get(pos).getId(), dataList.get(pos).getCollage_id());
                } else {
                    out(dataList.get(pos).getId(), dataList.get(pos).getCollage_id());
                }
            }
        });
        dialog = DialogUIUtils.showCustomAlert(ShopPtActivity.this, view, Gravity.CENTER).show();
        // Clearing the window background lets the inflated layout's own shape show instead of the
        // dialog window's default background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    /**
     * Posts sid, main_id and collage_id. The response body is not read; success alone triggers the
     * move to order confirmation with type and order_type "1".
     */
    private void join(String id, String cid) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("sid"));
        map.put("main_id", id);
        map.put("collage_id", cid);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.backend.example/api/member.store/joinCollage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(ShopPtActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("sid", getIntent().getStringExtra("sid"));
                intent.putExtra("type", "1");
                intent.putExtra("order_type", "1");
                startActivity(intent);
                // Dismissing before finish keeps the dialog from staying attached to the window of
                // an activity that is being closed.
                dialog.dismiss();
                finish();
            }


        });
    }

    /**
     * Sends only main_id. On success it shows a toast and closes the screen, so the user sees the
     * list again only after reopening it.
     */
    private void out(String id, String cid) {
        Map<String, String> map = new HashMap<>();
        map.put("main_id", id);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.backend.example/api/member.store/exitCollage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String result) {
                showToast("退出成功");
                dialog.dismiss();
                finish();

            }


        });
    }

    private void initView() {
        ptList = (RecyclerView) findViewById(R.id.pt_list);
        // A grid with a span of 1 acts as a plain vertical list.
        ptList.setLayoutManager(new GridLayoutManager(this, 1));
        jtList = (RecyclerView) findViewById(R.id.jt_list);
        jtList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        btnFaqi = (RoundTextView) findViewById(R.id.btn_faqi);
        btnFaqi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_faqi) {
            // Asks MyApp's activity manager to drop any ShopDetailActivity it tracks before a
            // fresh one is started with this sid as "id" and type "1".
            MyApp.getActivityManage().removeActivity(ShopDetailActivity.class);
            Intent intent = new Intent(this, ShopDetailActivity.class);
            intent.putExtra("id",getIntent().getStringExtra("sid"));
            intent.putExtra("type","1");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field after cancel keeps a second onDestroy pass from cancelling it
            // again.
            countDownTimer = null;
        }
    }
}
