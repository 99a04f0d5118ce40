/*
 * Shows a paged list of the user's red packets filtered by the status given through setType, with
 * pull-to-refresh and load-more. getData posts the page and status, builds a new adapter for page
 * 1 and appends rows for later pages. It turns load-more off once a page returns fewer than 10
 * rows. Each row shows the packet's source, amount, validity and state, and tapping a row with a
 * store opens that store.
 */
package com.jalvotec.zhutuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.base.BasePullFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.UserRedBean;
import com.jalvotec.zhutuan.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRed extends BasePullFragment {

    RBaseAdapter<UserRedBean.DataBean.RedBean> adapter;
    List<UserRedBean.DataBean.RedBean> dataList;
    
    /**
     * Sent as the status filter; set it through setType before the view is created, since
     * onCreateView loads at once.
     */
    private String type;

    /**
     * 1-based page sent with each request; refresh resets it to 1 and load-more advances it.
     */
    int page =1;
    boolean isPlayResume=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                ptrlList.setCanLoadMore(true);
                page =1;
                getData();
            }
            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        return view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData(){
        Map map = new HashMap();
        map.put("page",page+"");
        map.put("status",type);
        // The request's type parameter is fixed at "0"; the fragment's own type field goes out as
        // status instead.
        map.put("type","0");
        new InternetRequestUtils(getActivity()).post(map, "https://app.takeout.example/api/member.user/redpackList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            // Before parsing, "store":[] is rewritten to "store":null because Gson cannot read an
            // empty array into the store object; only that exact spelling, without spaces, is
            // matched.
            @Override
            public void onSuccess(String result) {

                // 空数组的 store 按 null 解析
                result = result.replaceAll("\"store\":\\[\\]","\"store\":null");

                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                UserRedBean dataBean = new Gson().fromJson(result,UserRedBean.class);
                // Page 1 replaces the list and builds a new adapter; later pages append to the
                // existing adapter.
                if (page == 1) {
                    dataList = dataBean.getData().getRed();

                    adapter = new RBaseAdapter<UserRedBean.DataBean.RedBean>(R.layout.item_red, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, UserRedBean.DataBean.RedBean redBean) {
                            // 类型1、3显示会员红包，2、4、5、6显示店铺名称
                            helper.setText(R.id.tv_title, redBean.getType().equals("1") ? "煮团会员红包" :
                                    redBean.getType().equals("2") ? redBean.getStore().getNickname() :
                                            redBean.getType().equals("3") ? "煮团会员红包" :
                                                    redBean.getType().equals("4") ? redBean.getStore().getNickname() :
                                                            redBean.getType().equals("5") ? redBean.getStore().getNickname():
                                                                    redBean.getType().equals("6") ? redBean.getStore().getNickname():"" );
                            // Types 1 and 3 are limited to member shops; every other type reads as
                            // usable at a specific shop.
                            helper.setText(R.id.tv_use_shop, redBean.getType().equals("1") || redBean.getType().equals("3") ?
                                    "仅限会员店铺使用" : "指定店铺可用");
                            helper.setText(R.id.tvuse_time, redBean.getStart_time() + "-" + redBean.getEnd_time());
                            helper.setText(R.id.tv_money, redBean.getMoney());
                            helper.setText(R.id.tv_use_info, "满" + redBean.getSatisfy_price() + "可用");
                            // The minimum-spend line is hidden for types 1 and 3.
                            helper.setGone(R.id.tv_use_info, redBean.getType().equals("1") || redBean.getType().equals("3") ? true : false);
                            // State "0" is usable, "1" used, and any other value expired.
                            helper.setText(R.id.btn_use, redBean.getState().equals("0") ? "去使用" :
                                    redBean.getState().equals("1") ? "已使用" : "已失效");

                            // Without a store a bundled image is shown; both branches are cast to
                            // Object so the conditional has one type for load.
                            Glide.with(MyApp.getApplication()).load(redBean.getStore() == null ? (Object) R.mipmap.redsss : (Object) redBean.getStore().getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));

                            RoundTextView ruse = helper.getView(R.id.btn_use);
                            // Usable packets get the highlighted colours; used or expired ones are
                            // greyed.
                            ruse.getDelegate().setBackgroundColor(redBean.getState().equals("0") ? 0xfff2e2c2 : 0xffeaeaea);
                            ruse.setTextColor(redBean.getState().equals("0") ? 0xff75440e : 0xff858585);

                            // Hidden when expired, or for types 1 and 3 unless already used; e.g.
                            // type 1 in state 0 is hidden, type 1 in state 1 shows its used label,
                            // and type 2 in state 0 shows the use button.
                            helper.setGone(R.id.btn_use, redBean.getState().equals("2") || ((redBean.getType().equals("1") || redBean.getType().equals("3")) && !redBean.getState().equals("1")) ? true : false);
                            // The expired mark shows only for state "2".
                            helper.setGone(R.id.iv_ygq, !redBean.getState().equals("2") ? true : false);

                        }
                    };


                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Packets without a store have no shop page to open, so the tap is
                            // ignored.
                            if(dataList.get(position).getStore() == null){
                                return;
                            }
                            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getStore().getId());
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);

                }else{
                    adapter.addData(dataBean.getData().getRed());
                }
                // A page of fewer than 10 rows is taken as the last: 7 rows turns load-more off
                // and hides the footer, while 10 rows keeps it on.
                if(dataBean.getData().getRed().size()<10){
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                }else{
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isPlayResume) {
            isPlayResume = false;
            // Runs only after a pause, not on the first resume, and reloads through the list
            // control's refresh instead of calling getData directly.
            ptrlList.autoRefresh();;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
