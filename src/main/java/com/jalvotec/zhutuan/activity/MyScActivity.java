/*
 * Lists the user's favourite stores in a pull-to-refresh list and lets them remove one. getData
 * posts the current page to the keep-list endpoint. A first-page response replaces dataList and
 * builds a new row adapter, and later pages are appended. Each row maps the store's label, score,
 * opening time, delivery settings and promotions onto views, and a tap opens the store detail
 * screen. The delete button shows a confirm dialog whose confirm calls del, which removes the row
 * once the server accepts. Returning to the screen after a pause reloads from page 1.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.MyScBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 *
 */
public class MyScActivity extends BasePullActivity {

    /**
     * The list is paged from 1. A pull refresh resets to page 1 and a load-more increments page
     * before requesting it, and takes it back when the request fails.
     */
    RBaseAdapter<MyScBean.DataBean.StoreBean> adapter;
    List<MyScBean.DataBean.StoreBean> dataList = new ArrayList<>();
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("我的收藏");

        // Refresh restarts at page 1 and load-more advances page before requesting, so onSuccess
        // can tell a first page from an appended one by page alone.
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
    }

    String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.user/keepList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more is asked for again next time.
                if (page > 1) page--;
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MyScBean bean = new Gson().fromJson(result, MyScBean.class);
                MyScBean.DataBean data = bean.getData();
                // Page 1 replaces dataList and rebuilds the adapter, with the empty-list text
                // passed to setAdapter. Later pages go through adapter.addData instead.
                if (page == 1) {
                    dataList = data.getStore();
                    adapter = new RBaseAdapter<MyScBean.DataBean.StoreBean>(R.layout.item_sc, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyScBean.DataBean.StoreBean item) {

                            // Label codes "1" to "4" map to new store, member, brand and advert,
                            // and any other code gives empty text. Code "0" also hides the tag.
                            helper.setText(R.id.tv_tag, item.getLabel().equals("1") ? "新店" : item.getLabel().equals("2") ? "会员" : item.getLabel().equals("3") ? "品牌" : item.getLabel().equals("4") ? "广告" : "");
                            helper.setGone(R.id.tv_tag, item.getLabel().equals("0"));

                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                            helper.setText(R.id.tv_name, item.getNickname());

                            boolean isPl = false;
                            // A score written as "0", "0.0" or "0.00" counts as unrated, which
                            // hides the score block ll_pf and shows tv_zwpf. Any other string,
                            // e.g. "4.5", shows the score and hides tv_zwpf.
                            if (item.getScore().equals("0") || item.getScore().equals("0.0") || item.getScore().equals("0.00")) {
                                isPl = true;
                            } else {
                                isPl = false;
                            }

                            helper.setGone(R.id.ll_pf, isPl);
                            helper.setText(R.id.tv_pf, item.getScore());
                            helper.setGone(R.id.tv_zwpf, !isPl);

                            String sjfw = item.getBusiness_time();
                            // Business time is split on "-", e.g. "09:00-21:00" gives "09:00" as
                            // the opening time. The substring below needs at least five characters
                            // in that first part.
                            String[] timeParts = sjfw.split("-");
                            boolean isOverNow = TimeUtil.isOverNow(timeParts[0].trim());

                            // When business is "1", both tv_xx and ll_yd are hidden. Otherwise
                            // reserve_order "1" shows ll_yd with the opening time, and "0" shows
                            // tv_xx.
                            helper.setGone(R.id.tv_xx, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("1"));
                            helper.setGone(R.id.ll_yd, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("0"));
                            helper.setText(R.id.tv_yd_time, timeParts[0].substring(0, 5) + "开始配送");

                            // This text is replaced further down by counts, which accounts for a
                            // delivery-fee discount.
                            helper.setText(R.id.tv_psxx, "起送价" + item.getSet().getStarting_price() + "      配送费 ¥" + item.getSet().getDelivery_fee());
                            helper.setText(R.id.tv_pssj, item.getSet().getDelivery_time_minute() + "分钟 " + item.getDistance() + "km");
                            helper.setText(R.id.tv_num, "月售" + item.getMonth_sales());

                            // Delivery type "1" shows platform delivery, and any other value shows
                            // store self-delivery.
                            helper.setText(R.id.tv_pslx, item.getSet().getDelivery_type().equals("1") ? "煮团专送" : "商家自送");

                            RecyclerView tagList = helper.getView(R.id.tag_list);
                            tagList.setLayoutManager(new LinearLayoutManager(MyScActivity.this, RecyclerView.HORIZONTAL, false));

                            // The tap passes the store id and type "0" to ShopDetailActivity.
                            helper.getView(R.id.btn_item).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyScActivity.this, ShopDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("type", "0");
                                    startActivity(intent);
                                }
                            });

                            helper.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read at click time, not bind time, so it
                                    // matches the row after earlier removals.
                                    showTip(helper.getLayoutPosition());
                                }
                            });

                            List<String> lists = new ArrayList<>();

                            String psf = item.getSet().getDelivery_fee();
                            String ms = "";

                            // Each type "1" activity adds one tag per tier with ".00" stripped,
                            // e.g. pull 30.00 and reduction 5.00 give "满30减5". A type "11"
                            // activity sets psf to the delivery fee minus its first tier's money
                            // and keeps that money in ms. If several type "11" activities exist,
                            // the last one wins.
                            for (int i = 0; i < item.getActivity().size(); i++) {
                                if (item.getActivity().get(i).getType().equals("1")) {
                                    for (int j = 0; j < item.getActivity().get(i).getDetail().size(); j++) {
                                        lists.add("满" + item.getActivity().get(i).getDetail().get(j).getPull_price().replace(".00", "") + "减" + item.getActivity().get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                    }
                                } else if (item.getActivity().get(i).getType().equals("11")) {
                                    psf = MoneyUtils.Algorithm.subtract(item.getSet().getDelivery_fee(), item.getActivity().get(i).getDetail().get(0).getMoney());
                                    ms = item.getActivity().get(i).getDetail().get(0).getMoney();
                                }
                            }
                            // A psf of exactly "0.00" prints free delivery with no fee label. Any
                            // other value puts the fee label and ¥psf after the minimum order.
                            String counts ="起送价"+  item.getSet().getStarting_price() + "      "+(psf.equals("0.00") ? "" : "配送费")  + (psf.equals("0.00") ? "免配送费" : "¥" + psf);
                            // The original fee is shown struck through inside ll_jm. ll_jm is
                            // hidden when no type "11" activity set ms.
                            helper.setText(R.id.tv_psjm, "¥" + item.getSet().getDelivery_fee());
                            TextView tv_psjm = helper.getView(R.id.tv_psjm);
                            // Strike-through is added to the paint's other flags.
                            tv_psjm.getPaint().setFlags(tv_psjm.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_psxx, counts);
                            helper.setGone(R.id.ll_jm, ms.equals(""));
                            RBaseAdapter<String> adapter1 = new RBaseAdapter<String>(R.layout.item_tag, lists) {
                                @Override
                                protected void convert(BaseViewHolder helper1, String item) {
                                    helper1.setText((R.id.tv_tag), item);
                                }
                            };
                            // The nested tag list is hidden when no type "1" tier produced a tag.
                            tagList.setVisibility(lists.size() > 0 ? View.VISIBLE : View.GONE);
                            tagList.setAdapter(adapter1);
                        }
                    };
                    setAdapter(adapter, 1, "您暂时没有收藏，快去收藏喜欢的店铺吧!");
                } else {
                    adapter.addData(data.getStore());
                }
            }
        });
    }

    /**
     * Posts the id of the store at pos to the keep endpoint. On success the same index is removed
     * from dataList and the adapter is told, so rows shift without a reload. pos must still be a
     * valid index into dataList when the call is made.
     */
    private void del(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("id", dataList.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://app-api.example/api/member.user/keep", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                dataList.remove(pos);
                adapter.notifyItemRemoved(pos);
            }
        });
    }

    /**
     * Set in onPause, so the first onResume after creation skips a refresh, since onCreate's
     * getData already loads. Later resumes reset to page 1 and ask the list to refresh.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            page = 1;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    Dialog dialog;

    /**
     * Builds a confirm dialog from tip_layouts: cancel only dismisses, while confirm calls
     * del(pos) and then dismisses. Both listeners read the dialog field, which is assigned as soon
     * as the dialog is shown.
     */
    private void showTip(int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_layouts, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del(pos);
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the inflated layout's own shape show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


}
