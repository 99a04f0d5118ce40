/*
 * Shows the state of a filed arbitration claim and lets the user withdraw it while it is pending.
 * onCreate wires the views and posts the intent's "id" to the claim-detail endpoint. The reply is
 * kept in data and fills the refund amount, reason, order number, goods list and a three-step
 * status timeline chosen by claim_status: "0" pending, "1" accepted, "2" refused or "3" withdrawn.
 * Only the pending branch makes the withdraw button visible; tapping it opens a confirmation
 * dialog, and confirming posts the refund id from data to the cancel endpoint and closes the
 * screen on success.
 */
package com.jalvotec.zhutuan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.ClaimDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉仲裁详情
 */
public class ClaimDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvMoney;
    protected ImageView ivState1;
    protected ImageView ivState2;
    protected ImageView ivState3;
    protected TextView tvState1;
    /**
     * Line under the first timeline step that shows the claim reason and optional remark.
     */
    protected TextView tvState10;
    protected TextView tvStateTime1;
    protected TextView tvState2;
    protected TextView tvStateTime2;
    /**
     * Third timeline row holding the handler's reply text; it is shown only for accepted and
     * refused claims.
     */
    protected TextView tvState3;
    protected TextView tvType;
    protected TextView tvNo;
    protected RecyclerView goodsList;
    protected RoundTextView btnCancel;
    RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean> adapter;
    List<ClaimDetailBean.DataBean.GoodsBean> dataList;
    /**
     * Claim detail from the last successful load; it is null until then, and cancelRefund reads
     * the refund id from it.
     */
    ClaimDetailBean.DataBean data;
    /**
     * Withdraw confirmation dialog, kept so that both its "再想想" button and a successful cancel can
     * dismiss it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("申诉仲裁");
        super.setContentView(R.layout.activity_claim_detail);
        initView();
        // Called after initView because the load callback fills the views found there.
        getData();
    }

    private void initView() {
        tvMoney = (TextView) findViewById(R.id.tv_money);
        ivState1 = (ImageView) findViewById(R.id.iv_state_1);
        ivState2 = (ImageView) findViewById(R.id.iv_state_2);
        ivState3 = (ImageView) findViewById(R.id.iv_state_3);
        tvState1 = (TextView) findViewById(R.id.tv_state_1);
        tvState10 = (TextView) findViewById(R.id.tv_state_10);
        tvStateTime1 = (TextView) findViewById(R.id.tv_state_time1);
        tvState2 = (TextView) findViewById(R.id.tv_state_2);
        tvStateTime2 = (TextView) findViewById(R.id.tv_state_time2);
        tvState3 = (TextView) findViewById(R.id.tv_state_3);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNo = (TextView) findViewById(R.id.tv_no);
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        // Turns off the list's own nested scrolling so it does not compete with a scrolling parent
        // for gestures.
        goodsList.setNestedScrollingEnabled(false);
        btnCancel = (RoundTextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(map, "https://app.shop.example/api/member.order/orderClaimDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String data) {
                ClaimDetailActivity.this.data = new Gson().fromJson(data, ClaimDetailBean.class).getData();
                // The server's goods list is used directly as the adapter's data.
                dataList = ClaimDetailActivity.this.data.getGoods();
                adapter = new RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean>(R.layout.item_goods_refund, dataList) {

                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, ClaimDetailBean.DataBean.GoodsBean item) {
                        helper.setText(R.id.tv_goods_name, item.getName());
                        helper.setText(R.id.tv_goods_num, "x" + item.getNum());
                        helper.setText(R.id.tv_goods_price, "￥" + item.getPrice());
                        Glide.with(getApplicationContext())
                                .load(item.getImg_url())
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.iv_goods_img));
                        helper.setGone(R.id.iv_check, true);
                        // setVisible(false) hides the struck-through price but keeps its space,
                        // unlike setGone, which removes it from layout.
                        helper.setVisible(R.id.tv_goods_price1, false);
                    }
                };
                goodsList.setAdapter(adapter);

                tvMoney.setText("¥" + ClaimDetailActivity.this.data.getRefund().getPrice());
                tvType.setText(ClaimDetailActivity.this.data.getRefund().getReason());
                tvNo.setText(ClaimDetailActivity.this.data.getRefund().getOrder_no());
                // Picks the timeline layout from the status string; there is no default branch, so
                // any other value leaves the timeline views as the layout defines them.
                switch (ClaimDetailActivity.this.data.getRefund().getClaim_status()) {
                    case "0": //申诉中
                        tvState1.setText("申诉申请已提交");
                        String s10;
                        // The remark is bracketed only when it is non-null and non-empty. For
                        // example, reason "X" with remark "Y" gives "申诉原因：X（Y）", and a null remark
                        // gives "申诉原因：X".
                        if (ClaimDetailActivity.this.data.getRefund().getClaim_remark() !=
                                null && !ClaimDetailActivity.this.data.getRefund().getClaim_remark().equals("")) {
                            s10 = "（" + ClaimDetailActivity.this.data.getRefund().getClaim_remark() + "）";
                        } else {
                            s10 = "";
                        }
                        tvState10.setText("申诉原因：" +
                                ClaimDetailActivity.this.
                                        data.getRefund().getClaim_reason() + s10);
                        tvStateTime1.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_create_at());
                        // Pending: the second step reads as waiting with no time shown, the
                        // withdraw button is revealed with its withdraw label, and the reply row
                        // stays hidden.
                        tvState2.setText("等待处理");
                        tvStateTime2.setText("");
                        btnCancel.setText("撤销申诉仲裁");
                        ivState2.setImageResource(R.mipmap.sjz_f);
                        tvStateTime2.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                        tvState3.setVisibility(View.GONE);
                        break;
                    case "1"://同意
                        tvState1.setText("申诉申请已提交");
                        String s11;
                        if (ClaimDetailActivity.this.data.getRefund().getClaim_remark() !=
                                null && !ClaimDetailActivity.this.data.getRefund().getClaim_remark().equals("")) {
                            s11 = "（" + ClaimDetailActivity.this.data.getRefund().getClaim_remark() + "）";
                        } else {
                            s11 = "";
                        }
                        tvState10.setText("申诉原因：" +
                                ClaimDetailActivity.this.
                                        data.getRefund().getClaim_reason() + s11);
                        tvStateTime1.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_create_at());
                        // Accepted: the second step shows success with its handling time, and the
                        // reply row shows claim_refuse under an agreement label.
                        tvState2.setText("申诉成功");
                        tvStateTime2.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_deal_time());
                        tvState3.setText("同意原因：" +
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_refuse());
                        ivState2.setImageResource(R.mipmap.sjz_t);
                        // No further action is offered once the claim has been decided.
                        btnCancel.setVisibility(View.GONE);
                        tvState3.setVisibility(View.VISIBLE);
                        tvStateTime2.setVisibility(View.VISIBLE);
                        break;
                    case "2": //拒绝
                        tvState1.setText("申诉申请已提交");
                        String s12;
                        if (ClaimDetailActivity.this.data.getRefund().getClaim_remark() == null
                                || ClaimDetailActivity.this.data.getRefund().getClaim_remark().equals("")) {
                            s12 = "";
                        } else {
                            s12 = "（" + ClaimDetailActivity.this.data.getRefund().getClaim_remark() + "）";
                        }

                        tvState10.setText("申诉原因：" +
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_reason() + s12);
                        tvStateTime1.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_create_at());
                        // Refused: same layout as accepted, but with the failure label, and
                        // claim_refuse shown as the refusal reason.
                        tvState2.setText("申诉失败");
                        tvStateTime2.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_deal_time());
                        // The button text is reset here even though the button is hidden just
                        // below.
                        btnCancel.setText("申诉仲裁");
                        ivState2.setImageResource(R.mipmap.sjz_t);
                        btnCancel.setVisibility(View.GONE);
                        tvState3.setVisibility(View.VISIBLE);
                        tvStateTime2.setVisibility(View.VISIBLE);
                        tvState3.setText("拒绝原因：" +
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_refuse());
                        break;
                    case "3": //撤销
                        tvState1.setText("申诉申请已提交");
                        String s13;
                        if (ClaimDetailActivity.this.data.getRefund().getClaim_remark() == null
                                || ClaimDetailActivity.this.data.getRefund().getClaim_remark().equals("")) {
                            s13 = "";
                        } else {
                            s13 = "（" + ClaimDetailActivity.this.data.getRefund().getClaim_remark() + "）";
                        }
                        tvState10.setText("申诉原因：" +
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_reason() + s13);
                        tvStateTime1.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_create_at());

                        // Withdrawn: the second step shows the withdrawn label and its time, and
                        // the reply row is hidden, so the text set on it afterwards is not
                        // displayed.
                        tvState2.setText("已撤销");
                        tvStateTime2.setText(
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_deal_time());
                        tvStateTime2.setVisibility(View.VISIBLE);
                        btnCancel.setText("申诉仲裁");
                        ivState2.setImageResource(R.mipmap.sjz_t);
                        btnCancel.setVisibility(View.GONE);
                        tvState3.setVisibility(View.GONE);
                        tvState3.setText("拒绝原因：" +
                                ClaimDetailActivity.this
                                        .data.getRefund().getClaim_refuse());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the activity's own button reaches here; the dialog's button with the same id gets a
        // separate listener in showTip.
        if (v.getId() == R.id.btn_cancel) {
            showTip();
        }
    }

    //撤销申诉弹窗
    private void showTip() {
        // Inflated without a parent, so the dialog helper supplies the window it sits in.
        View view = LayoutInflater.from(this).inflate(R.layout.pt_tip_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        RoundTextView btnCancelTip = (RoundTextView) view.findViewById(R.id.btn_cancel);
        RoundTextView btnConfirm = (RoundTextView) view.findViewById(R.id.btn_confirm);
        tvTitle.setText("确定撤销申诉?");
        // The button with id btn_cancel is labelled "确定" and runs the withdrawal, while
        // btn_confirm is labelled "再想想" and only closes the dialog.
        btnCancelTip.setText("确定");
        btnConfirm.setText("再想想");
        // Looked up on the inflated view, not the activity, so this binds the dialog's button and
        // not the activity button that shares its id.
        view.findViewById(R.id.btn_cancel).setOnClickListener(v->{
            cancelRefund();
        } );
        view.findViewById(R.id.btn_confirm).setOnClickListener(v->{
            dialog.dismiss();
        } );
        // Stored in the field so the "再想想" button and a successful cancel can close it; the
        // transparent window lets the layout's own shape show.
        dialog = DialogUIUtils.showCustomAlert(this, view,Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //撤销申诉请求接口
    private void cancelRefund() {
        Map<String, String> map = new HashMap<>();
        // Uses the refund record's id from the loaded detail, not the intent id used to fetch it.
        map.put("id", data.getRefund().getId());

        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(map, "https://app.shop.example/api/member.order/orderClaimCancel", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                // On failure the confirmation dialog stays open, so the user can retry or back
                // out.
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                showToast("取消成功");
                // Closes the dialog before finishing so it is not left attached to a destroyed
                // activity.
                dialog.dismiss();
                finish();
            }
        });
    }
}
