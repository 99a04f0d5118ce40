package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.OrderListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情: one order, loaded from member.order/orderList by the "id" extra (the list's item shape).
 * Offers the group-order reminder, a refund, and the refund or claim in progress.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /** Labels of order_status "1".."18", as the order list shows them. */
    private static final String[] STATES = {"", "待付款", "待接单", "配送中", "已送达", "已完成", "待评价", "订单取消中", "订单已取消",
            "待核销", "已核销", "等待退款", "退款成功", "拒绝退款", "申诉中", "申诉成功", "申诉失败", "取消退款", "取消申诉"};
    protected TextView tvState;
    protected ImageView ivShopLogo;
    protected TextView tvShopName;
    protected RecyclerView goodsList;
    protected TextView tvPack;
    protected TextView tvDelivery;
    protected TextView tvYouhui;
    protected TextView tvPayPrice;
    protected TextView tvSendType;
    protected TextView tvAddress;
    protected TextView tvTime;
    protected TextView tvRemark;
    protected TextView tvOrderNo;
    protected TextView tvCreateAt;
    protected RoundTextView btnReminder;
    protected RoundTextView btnRefund;
    protected RoundTextView btnRefundDetail;
    protected RoundTextView btnClaimDetail;
    OrderListBean.DataBean.OrderBean order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("订单详情");
        super.setContentView(R.layout.activity_order_detail);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so coming back from a refund or claim shows the new state.
        getData();
    }

    private void initView() {
        tvState = findViewById(R.id.tv_state);
        ivShopLogo = findViewById(R.id.iv_shop_logo);
        tvShopName = findViewById(R.id.tv_shop_name);
        goodsList = findViewById(R.id.goods_list);
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        goodsList.setNestedScrollingEnabled(false);
        tvPack = findViewById(R.id.tv_pack);
        tvDelivery = findViewById(R.id.tv_delivery);
        tvYouhui = findViewById(R.id.tv_youhui);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        tvSendType = findViewById(R.id.tv_send_type);
        tvAddress = findViewById(R.id.tv_address);
        tvTime = findViewById(R.id.tv_time);
        tvRemark = findViewById(R.id.tv_remark);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvCreateAt = findViewById(R.id.tv_create_at);
        btnReminder = findViewById(R.id.btn_reminder);
        btnRefund = findViewById(R.id.btn_refund);
        btnRefundDetail = findViewById(R.id.btn_refund_detail);
        btnClaimDetail = findViewById(R.id.btn_claim_detail);
        btnReminder.setOnClickListener(this);
        btnRefund.setOnClickListener(this);
        btnRefundDetail.setOnClickListener(this);
        btnClaimDetail.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("type", "0");
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.shop-backend.example/api/member.order/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // As in the order list: an order without a refund sends "refund":[].
                OrderListBean bean = new Gson().fromJson(response.replaceAll("\"refund\":\\[\\]", "\"refund\":{}"), OrderListBean.class);
                order = null;
                for (OrderListBean.DataBean.OrderBean item : bean.getData().getOrder()) {
                    if (item.getId().equals(getIntent().getStringExtra("id"))) {
                        order = item;
                    }
                }
                if (order == null) {
                    showToast("订单不存在");
                    return;
                }
                showOrder();
            }
        });
    }

    private void showOrder() {
        String status = order.getOrder_status();
        tvState.setText(stateText());
        tvShopName.setText(order.getStore().getNickname() + ("1".equals(order.getOrder_type()) ? "（拼团）" : ""));
        Glide.with(getApplicationContext()).load(order.getStore().getImage()).apply(options).into(ivShopLogo);
        goodsList.setAdapter(new RBaseAdapter<OrderListBean.DataBean.OrderBean.GoodsBean>(R.layout.item_goods_refund, order.getGoods()) {
            @Override
            protected void convert(BaseViewHolder helper, OrderListBean.DataBean.OrderBean.GoodsBean item) {
                helper.setText(R.id.tv_goods_name, item.getName());
                helper.setText(R.id.tv_goods_num, "x" + item.getNum());
                helper.setText(R.id.tv_goods_price, "￥ " + item.getPrice());
                Glide.with(getApplicationContext()).load(item.getImg_src()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                helper.setGone(R.id.iv_check, true);
                helper.setGone(R.id.tv_goods_price1, true);
            }
        });
        tvPack.setText("¥" + money(order.getPack_price()));
        tvDelivery.setText("¥" + money(order.getDelivery_price()));
        tvYouhui.setText("-¥" + money(order.getYouhui_price()));
        tvPayPrice.setText("¥" + money(order.getPay_price()));
        // send_type "1" is pickup, as ConfirmOrderActivity sends it.
        tvSendType.setText("1".equals(order.getSend_type()) ? "到店自取" : "外卖配送");
        tvAddress.setText(text(order.getContact_name()) + " " + text(order.getContact_phone()) + "\n" + text(order.getAddress()));
        tvTime.setText(text(order.getTime()));
        tvRemark.setText(text(order.getRemark()));
        tvOrderNo.setText(order.getOrder_no());
        tvCreateAt.setText(text(order.getCreate_at()));
        boolean cancelled = "5".equals(order.getState());
        // Hurrying is for a paid group order that the store has not delivered yet.
        btnReminder.setVisibility(!cancelled && "1".equals(order.getOrder_type()) && ("2".equals(status) || "3".equals(status)) ? View.VISIBLE : View.GONE);
        // A refund is offered where the order list offers it: status 4 or 10.
        btnRefund.setVisibility("4".equals(status) || "10".equals(status) ? View.VISIBLE : View.GONE);
        boolean hasRefund = order.getRefund() != null && order.getRefund().getId() != null && !order.getRefund().getId().isEmpty();
        btnRefundDetail.setVisibility(hasRefund ? View.VISIBLE : View.GONE);
        btnClaimDetail.setVisibility(order.getRefund() != null && "1".equals(order.getRefund().getIs_claim()) ? View.VISIBLE : View.GONE);
    }

    private String stateText() {
        String status = order.getOrder_status();
        if ("5".equals(order.getState())) {
            return "订单已取消";
        } else if ("0".equals(order.getCollage_status())) {
            return "拼团中";
        } else if ("2".equals(order.getCollage_status()) && !"7".equals(status) && !"8".equals(status)) {
            return "拼团失败";
        } else if ("3".equals(status)) {
            return "1".equals(order.getDeliver_state()) ? "取餐中" : "2".equals(order.getDeliver_state()) ? "骑手已到店" : "配送中";
        } else if ("4".equals(status) && order.getIs_all_refund() == 1) {
            return "已全部退款";
        }
        try {
            return STATES[Integer.parseInt(status)];
        } catch (Exception e) {
            return "";
        }
    }

    private static String money(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (order == null) {
            return;
        }
        if (v.getId() == R.id.btn_reminder) {
            reminder();
        } else if (v.getId() == R.id.btn_refund) {
            open(RefundActivity.class);
        } else if (v.getId() == R.id.btn_refund_detail) {
            open(RefundDetailActivity.class);
        } else if (v.getId() == R.id.btn_claim_detail) {
            open(ClaimDetailActivity.class);
        }
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("id", order.getId());
        startActivity(intent);
    }

    private void reminder() {
        Map<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        new InternetRequestUtils(this).post(map, "https://app.shop-backend.example/api/member.order/reminder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("催单成功");
            }
        });
    }
}
