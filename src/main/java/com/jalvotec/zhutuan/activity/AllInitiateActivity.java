/*
 * Lists the open group-buy entries for one goods item and lets the user join one. getData loads a
 * page of entries: page 1 replaces the list and rebuilds the adapter, while later pages are
 * appended. A join tap first asks for confirmation in showTip. joinPt then reads the goods from
 * GoodsDetailActivity.data and either opens a spec picker (showTag) or goes straight to
 * addPdCarts. addPdCarts posts a cart entry tagged with the chosen entry's id, then opens order
 * confirmation and closes this screen. A CountDownTimer redraws every row once a second so the
 * remaining-time text keeps counting down.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.PtListBean;
import com.jalvotec.zhutuan.bean.ShopDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllInitiateActivity extends BasePullActivity {

    RBaseAdapter<PtListBean.DataBean.CollageBean> adapter;

    /**
     * Page number sent to the server; onRefresh resets it to 1, onLoadMore increments it, and a
     * failed request decrements it again.
     */
    int page = 1;
    List<PtListBean.DataBean.CollageBean> dataList = new ArrayList<>();
    Dialog dialog;

    Dialog tagDialog;
    CountDownTimer countDownTimer;
    RBaseAdapter<String> tagAdapter1;
    RBaseAdapter<String> tagAdapter2;
    // 标签里面的数据
    List<String> tagList1;
    List<String> tagList2;
    /**
     * Indices of the selected value in the first and second spec lists; -1 until showTag sets both
     * to 0.
     */
    int pos1 = -1, pos2 = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("更多拼团");
        getData();
        // Adds 15dp of horizontal padding to the list.
        recycleView.setPadding(NumberProgressBar.dip2px(this, 15), 0, NumberProgressBar.dip2px(this, 15), 0);
        // Load-more is switched off, so the refresh path is what normally reloads data. onLoadMore
        // is still wired in case it is triggered.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page = page + 1;
                getData();
            }
        });
        // Ticks every second for Long.MAX_VALUE ms, until onDestroy cancels it. It redraws every
        // row so the remaining-time text from TimeUtil.formate keeps counting down. The null check
        // covers ticks before the first response arrives.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Both goods_id and collage_id are read from the launching Intent.
        map.put("goods_id", getIntent().getStringExtra("id"));
        map.put("collage_id", getIntent().getStringExtra("collage_id"));
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.store/collageList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more is asked for again next time.
                if (page > 1) page--;
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                PtListBean ptListBean = new Gson().fromJson(response, PtListBean.class);
                PtListBean.DataBean data = ptListBean.getData();
                // Page 1 replaces dataList and creates a fresh adapter. Later pages call addData
                // on the existing adapter, so a page above 1 needs an earlier page-1 response.
                if (page == 1) {
                    dataList = data.getCollage();
                    adapter = new RBaseAdapter<PtListBean.DataBean.CollageBean>(R.layout.item_pd, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, PtListBean.DataBean.CollageBean item) {
                            Glide.with(getApplicationContext()).load(item.getUser().getHeadimg()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_name, item.getUser().getNickname());
                            helper.setText(R.id.tv_count, "已拼单" + item.getNum() + "人");
                            // The end_at value of an entry is formatted by TimeUtil.formate. The
                            // per-second timer makes this line run again on each tick.
                            helper.setText(R.id.tv_time, "剩余：" + TimeUtil.formate(item.getEnd_at()));
                            helper.getView(R.id.btn_pt).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Compares the stored user_id with the entry owner's id, so
                                    // users cannot join a group they started themselves.
                                    if (SharedUtils.getData(AllInitiateActivity.this, "user_id").equals(item.getUser().getId())) {
                                        showToast("不可参与自己发起的拼单");
                                        return;
                                    }
                                    // The layout position is passed so showTip and joinPt can look
                                    // the entry up again in dataList.
                                    showTip(helper.getLayoutPosition());
                                }
                            });
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(data.getCollage());
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog naming the entry's owner. Cancel only dismisses it, while
     * confirm hands the same position to joinPt. The dialog is kept in the dialog field so joinPt
     * can close it.
     */
    private void showTip(int pos) {
        View alertView = LayoutInflater.from(this).inflate(R.layout.pt_tip_layout, null);
        ((TextView) alertView.findViewById(R.id.tv_title)).setText("确定加入" + dataList.get(pos).getUser().getNickname() + "的拼团？");
        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        alertView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPt(pos);
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, alertView, Gravity.CENTER).show();
        // Makes the window background transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void joinPt(int pos) {
        dialog.dismiss();
        // Goods details are read from GoodsDetailActivity.data, so that field must already hold
        // this goods. The tapped row's id becomes mainId, which is sent as main_id. As on the goods
        // screen, goods without specs go straight to the cart with an empty spec string.
        ShopDetailBean.DataBean.CateBean.GoodsBean goods = GoodsDetailActivity.data.getGoods();
        if (goods.getAttrs() != null && goods.getAttrs().size() > 0) {
            showTag(-1, goods, dataList.get(pos).getId());
        } else {
            addPdCarts(goods, "", "0", dataList.get(pos).getId());
        }
    }

    /**
     * Shows a spec picker with one or two attribute lists in three-column grids. The first value
     * of each list starts selected because pos1 and pos2 are reset to 0. Tapping a value moves the
     * index and redraws that list. Confirm joins the chosen values and calls addPdCarts with the
     * given mainId. The pos argument picks between two branches that set the same name and price.
     */
    private void showTag(int pos, ShopDetailBean.DataBean.CateBean.GoodsBean dataBean, String mainId) {
        pos1 = 0;
        pos2 = 0;
        List<ShopDetailBean.CartsBean.AttrsBean> list = dataBean.getAttrs();
        // The first attribute's values always feed list1. The second list is filled only when the
        // goods has a second attribute.
        tagList1 = list.get(0).getValues();
        if (list.size() > 1) {
            tagList2 = list.get(1).getValues();
        }
        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView rv = holder.getView(R.id.tv_tags);
                rv.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos1 ? 0xFFFFF3EA : Color.WHITE);
                rv.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : 0xFFD2D2D2);
                rv.setTextColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : Color.BLACK);
                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
            }
        });
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView rv = holder.getView(R.id.tv_tags);
                rv.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos2 ? 0xFFFFF3EA : Color.WHITE);
                rv.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : 0xFFD2D2D2);
                rv.setTextColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : Color.BLACK);
                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
            }
        });

        View alertView = LayoutInflater.from(this).inflate(R.layout.check_tab, null);
        alertView.findViewById(R.id.btn_adds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attrs = tagList1.get(pos1);
                // The selected values are joined with a comma. For example, first value A and
                // second value B give "A,B"; with a single attribute, only "A" is sent.
                if (tagList2 != null && tagList2.size() > 0) attrs += "," + tagList2.get(pos2);
                addPdCarts(dataBean, attrs, "0", mainId);
                tagDialog.dismiss();
            }
        });
        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagDialog.dismiss();
            }
        });
        TextView tvName = alertView.findViewById(R.id.tv_title);
        TextView tvTitle1 = alertView.findViewById(R.id.tv_title1);
        TextView tvTitle2 = alertView.findViewById(R.id.tv_title2);
        TextView tvMoney = alertView.findViewById(R.id.tv_money);
        if (pos == -1) {
            tvName.setText(dataBean.getName());
        } else {
            tvName.setText(dataBean.getName());
        }
        tvTitle1.setText(list.get(0).getName());
        if (list.size() > 1) {
            tvTitle2.setText(list.get(1).getName());
        }
        if (pos == -1) {
            tvMoney.setText(dataBean.getPrice());
        } else {
            tvMoney.setText(dataBean.getPrice());
        }

        RecyclerView list1 = alertView.findViewById(R.id.list1);
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);

        RecyclerView list2 = alertView.findViewById(R.id.list2);
        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);
        // The second list's title is shown only when a second attribute exists.
        if (list.size() > 1) {
            tvTitle2.setVisibility(View.VISIBLE);
        } else {
            tvTitle2.setVisibility(View.GONE);
        }
        tagDialog = DialogUIUtils.showCustomAlert(this, alertView, Gravity.CENTER).show();
        WindowManager.LayoutParams params = tagDialog.getWindow().getAttributes();
        tagDialog.getWindow().setAttributes(params);
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts one cart line for the group buy. action is "0" on both call paths, and attrs is either
     * empty or the comma-joined spec values. main_id is the id of the entry being joined, and
     * collage_id comes from the Intent. On success it opens ConfirmOrderActivity with the same sid
     * and order type, then closes this screen. On failure it only shows the server message.
     */
    private void addPdCarts(ShopDetailBean.DataBean.CateBean.GoodsBean dataBean, String attrs, String action, String mainId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("goods_id", dataBean.getId());
        maps.put("sid", dataBean.getSid());
        maps.put("attrs", attrs);
        maps.put("action", action);
        maps.put("main_id", mainId);
        maps.put("order_type", "1"); // 1拼团传1
        maps.put("collage_id", getIntent().getStringExtra("collage_id"));
        // 保存购物车
        new InternetRequestUtils(AllInitiateActivity.this).post(maps, "https://app.shop.example/api/member.order/cart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(AllInitiateActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("sid", dataBean.getSid());
                intent.putExtra("order_type", "1"); // 1拼团传1
                startActivity(intent);
                finish(); // 加入拼团清除当前页面
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the once-a-second redraw started in onCreate. The timer's duration is
        // Long.MAX_VALUE, so it would not end on its own.
        countDownTimer.cancel();
    }
}
