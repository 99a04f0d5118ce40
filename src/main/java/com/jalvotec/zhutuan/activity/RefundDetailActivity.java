/*
 * Shows one refund request, looked up by the "id" intent extra, and lets the user act on it.
 * onCreate binds the views and then calls getData, whose success callback parses the response into
 * the data field, fills the goods list and sets a three-step timeline and the action button from
 * the refund's state code "0" to "3". The button's handler and cancelRefund both read that data
 * field, so they depend on the fetch having succeeded. In state "0" the button opens a confirm
 * dialog that leads to the cancel request; in any other state it opens ClaimActivity.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jalvotec.zhutuan.bean.RefundInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvMoney;
    protected ImageView ivState1;
    protected ImageView ivState2;
    protected ImageView ivState3;
    protected TextView tvState1;
    protected TextView tvState10;
    protected TextView tvStateTime1;
    protected TextView tvState2;
    protected TextView tvStateTime2;
    protected TextView tvState3;
    protected TextView tvStateTime3;
    protected RecyclerView goodsList;
    protected TextView tvType;
    protected TextView tvNo;
    protected RoundTextView btnCancel;
    protected TextView tvTitle;
    /**
     * Parsed refund payload, set only in getData's success callback; onClick and cancelRefund read
     * it.
     */
    RefundInfoBean.DataBean data;
    RBaseAdapter<RefundInfoBean.DataBean.GoodsBean> adapter;
    List<RefundInfoBean.DataBean.GoodsBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("退款详情");
        super.setContentView(R.layout.activity_refund_detail);
        initView();
        getData();
    }

    private void initView() {
        tvMoney = findViewById(R.id.tv_money);
        ivState1 = findViewById(R.id.iv_state_1);
        ivState2 = findViewById(R.id.iv_state_2);
        ivState3 = findViewById(R.id.iv_state_3);
        tvState1 = findViewById(R.id.tv_state_1);
        tvState10 = findViewById(R.id.tv_state_10);
        tvStateTime1 = findViewById(R.id.tv_state_time1);
        tvState2 = findViewById(R.id.tv_state_2);
        tvStateTime2 = findViewById(R.id.tv_state_time2);
        tvState3 = findViewById(R.id.tv_state_3);
        tvStateTime3 = findViewById(R.id.tv_state_time3);
        goodsList = findViewById(R.id.goods_list);
        tvType = findViewById(R.id.tv_type);
        tvNo = findViewById(R.id.tv_no);
        // A one-column grid lays the goods out as a plain vertical list.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        // Nested scrolling is off, so the list does not scroll separately inside the page.
        goodsList.setNestedScrollingEnabled(false);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        // On failure only the server message is toasted and the screen keeps its layout defaults.
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.order/orderRefundInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                RefundInfoBean refundInfoBean = new Gson().fromJson(result, RefundInfoBean.class);
                data = refundInfoBean.getData();
                dataList = data.getGoods();
                // A new adapter is built on each successful fetch, using the parsed goods list
                // directly as its data.
                adapter = new RBaseAdapter<RefundInfoBean.DataBean.GoodsBean>(R.layout.item_goods_refund, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, RefundInfoBean.DataBean.GoodsBean item) {
                        helper.setText(R.id.tv_goods_name, item.getName());
                        helper.setText(R.id.tv_goods_num, "x" + item.getNum());
                        helper.setText(R.id.tv_goods_price, "￥ " + item.getPrice());
                        Glide.with(getApplicationContext()).load(item.getImg_url()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                        // setGone removes the check box from the row layout, while
                        // setVisible(false) only hides the second price label, which keeps its
                        // space.
                        helper.setGone(R.id.iv_check, true);
                        helper.setVisible(R.id.tv_goods_price1, false);
                    }
                };
                goodsList.setAdapter(adapter);
                // Amount, reason and order number come from the nested refund object, not from the
                // top-level data.
                tvMoney.setText("¥" + data.getRefund().getPrice());
                tvType.setText(data.getRefund().getReason());
                tvNo.setText(data.getRefund().getOrder_no());
                String state = data.getRefund().getState();
                // An empty remark adds nothing, and any other remark is wrapped in full-width
                // brackets; for example "abc" becomes "（abc）" and is appended after the reason in
                // each branch.
                String remark = data.getRefund().getRemark().equals("") ? "" : "（" + data.getRefund().getRemark() + "）";
                // State "0" is pending: the second step shows no time, uses the sjz_f icon, and
                // the button is shown as the cancel action.
                if (state.equals("0")) {
                    tvState1.setText("等待商家处理");
                    tvTitle.setText("退款申请已提交");
                    tvState10.setText("退款原因：" + data.getRefund().getReason() + remark);
                    tvStateTime1.setText(data.getRefund().getCreate_at());
                    tvState2.setText("等待商家处理");
                    tvStateTime2.setText("");
                    btnCancel.setText("取消退款");
                    ivState2.setImageResource(R.mipmap.sjz_f);
                    btnCancel.setVisibility(View.VISIBLE);
                    tvState3.setVisibility(View.GONE);
                } else if (state.equals("1")) {
                    tvState1.setText("退款申请已提交");
                    tvTitle.setText("退款成功");
                    tvState10.setText("退款原因：" + data.getRefund().getReason() + remark);
                    tvStateTime1.setText(data.getRefund().getCreate_at());
                    tvState2.setText("卖家同意退款");
                    tvStateTime2.setText(data.getRefund().getDeal_time());
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.GONE);
                    tvState3.setVisibility(View.GONE);
                } else if (state.equals("2")) {
                    tvState1.setText("退款申请已提交");
                    tvTitle.setText("已拒绝");
                    tvState10.setText("退款原因：" + data.getRefund().getReason() + remark);
                    tvStateTime1.setText(data.getRefund().getCreate_at());
                    tvState2.setText("商家已拒绝");
                    tvStateTime2.setText(data.getRefund().getDeal_time());
                    btnCancel.setText("申诉仲裁");
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.VISIBLE);
                    tvState3.setVisibility(View.VISIBLE);
                    tvState3.setText("拒绝原因：" + data.getRefund().getRefuse());
                } else if (state.equals("3")) {
                    tvState1.setText("退款申请已提交");
                    tvTitle.setText("用户已取消");
                    tvState10.setText("退款原因：" + data.getRefund().getReason() + remark);
                    tvStateTime1.setText(data.getRefund().getCreate_at());
                    tvState2.setText("用户已取消");
                    tvStateTime2.setText(data.getRefund().getDeal_time());
                    btnCancel.setText("申诉仲裁");
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.GONE);
                    tvState3.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The button's role is chosen by the current state: "0" asks before cancelling,
                // and any other state goes to the claim screen.
                if (data.getRefund().getState().equals("0")) {
                    showTip();
                } else {
                    // The claim screen gets the same request id plus type "0", and this screen
                    // finishes so Back does not return to the old status.
                    Intent intent = new Intent(this, ClaimActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    Dialog dialog;

    /**
     * Builds a confirm dialog from its own layout; the local tvTitle and btnCancel refer to views
     * in that layout, not to the activity's fields.
     */
    private void showTip() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.pt_tip_layout, null);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        RoundTextView btnCancel = layout.findViewById(R.id.btn_cancel);
        RoundTextView btnConfirm = layout.findViewById(R.id.btn_confirm);

        tvTitle.setText("确定取消退款?");
        // The btn_cancel view carries the confirm label and triggers the cancellation, while
        // btn_confirm carries the back-out label and only closes the dialog.
        btnCancel.setText("确定");
        btnConfirm.setText("再想想");

        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read the dialog field when clicked, so the assignment below is in
                // place by then.
                dialog.dismiss();
                cancelRefund();
            }
        });
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, layout, Gravity.CENTER).show();
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the refund record's own id, taken from the fetched data, not the intent extra used to
     * load this screen.
     */
    private void cancelRefund() {
        Map<String, String> map = new HashMap<>();
        map.put("id", data.getRefund().getId());
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.order/orderRefundCancel", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("取消成功");
                // On success the dialog is dismissed again and this screen finishes, returning to
                // the previous screen.
                dialog.dismiss();
                finish();
            }
        });
    }
}
