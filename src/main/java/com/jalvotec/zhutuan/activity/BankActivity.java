/*
 * Shows the user's bound bank cards in a pull-to-refresh list, lets the user unbind a card, and
 * links to adding one. onCreate issues the first getData request and wires pull refresh and the
 * add button. getData builds a new adapter when page is 1 and appends otherwise. Each row's unbind
 * button opens showTip's confirmation dialog, whose confirm button calls delBank to post the
 * removal and drop the row. onPause and onResume together refresh the list whenever the screen
 * comes back to the foreground, such as after returning from adding a card.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.BankListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankActivity extends BasePullActivity {

    RBaseAdapter<BankListBean.DataBean.BankBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("我的银行卡");
        getData();
        // With load-more disabled, the usual path is refresh, which resets page to 1 so that
        // getData rebuilds the whole list.
        ptrlList.setCanLoadMore(false);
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
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddCardActivity.class);
            }
        });
    }

    /**
     * Page sent with each request; getData compares it to 1 to decide between replacing the
     * adapter and appending to it.
     */
    int page = 1;

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        new InternetRequestUtils(this).post(map, "https://app.shop-api.example/api/member.user/bankList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String error) {
                // Both loading indicators are ended on either outcome, so the list does not stay
                // in a loading state after a reply.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                BankListBean bankListBean = new Gson().fromJson(data, BankListBean.class);
                BankListBean.DataBean dataBean = bankListBean.getData();
                // Page 1 replaces dataList with the server's list and creates a fresh adapter
                // bound to it. Later pages append to the existing adapter, which must already
                // exist from a page-1 load.
                if (page == 1) {

                    dataList = dataBean.getBank();
                    adapter = new RBaseAdapter<BankListBean.DataBean.BankBean>(R.layout.item_bank, dataList) {

                        @Override
                        protected void convert(BaseViewHolder helper, BankListBean.DataBean.BankBean item) {
                            Glide.with(getApplicationContext()).load(item.getBank_type().getLogo()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_logo));
                            helper.setText(R.id.tv_name, item.getBank_type().getName());
                            helper.setText(R.id.tv_type, "储蓄卡");
                            helper.setText(R.id.tv_card_num, item.getNumber_hide());
                            // The listener is set again each time a row is bound, so a recycled
                            // row's button targets the item it now shows.
                            helper.getView(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTip(item);
                                }
                            });
                        }
                    };
                    setAdapter(adapter, 1, "您暂时没有绑定银行卡");
                } else {
                    adapter.addData(dataBean.getBank());
                }

            }
        });
    }

    List<BankListBean.DataBean.BankBean> dataList = new ArrayList<>();
    /**
     * Confirmation dialog from the latest showTip call; delBank's success dismisses whichever
     * dialog this field holds at that moment.
     */
    Dialog dialog;

    private void showTip(BankListBean.DataBean.BankBean item) {
        View v = LayoutInflater.from(this).inflate(R.layout.bank_tip_layout, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText("确定解绑该银行卡?");
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delBank(item);
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, v, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the card's id for removal. On success the row is removed from the adapter locally
     * instead of reloading, and the dialog is closed; on error the dialog stays open and a toast
     * shows the message.
     */
    private void delBank(BankListBean.DataBean.BankBean item) {
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        new InternetRequestUtils(this).post(map, "https://app.shop-api.example/api/member.user/removeBank", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String error) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {

                showToast("解绑成功");
                adapter.remove(item);
                dialog.dismiss();

            }
        });
    }

    /**
     * False until the first onPause, so the onResume that follows onCreate does not repeat its
     * getData call. Every later resume calls autoRefresh on the list, for example when coming back
     * from AddCardActivity.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            ptrlList.autoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
