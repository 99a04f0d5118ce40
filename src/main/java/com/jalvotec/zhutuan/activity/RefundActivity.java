package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.RefundInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请退款: the order's goods and refundable amount (member.order/orderRefundInfo), a reason picked
 * from the list, then member.order/orderRefund; on success the refund detail of the same order.
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView goodsList;
    protected TextView tvRefundMoney;
    protected TextView tvOrderNo;
    protected TextView tvReason;
    protected EditText etContent;
    protected RoundTextView btnUp;
    RefundInfoBean.DataBean data;
    List<String> yyDtas;
    Dialog dialog;
    String reason = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("申请退款");
        super.setContentView(R.layout.activity_refund);
        initView();
        getData();
    }

    private void initView() {
        goodsList = findViewById(R.id.goods_list);
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        goodsList.setNestedScrollingEnabled(false);
        tvRefundMoney = findViewById(R.id.tv_refund_money);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvReason = findViewById(R.id.tv_reason);
        tvReason.setOnClickListener(this);
        etContent = findViewById(R.id.et_content);
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.order/orderRefundInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                data = new Gson().fromJson(result, RefundInfoBean.class).getData();
                goodsList.setAdapter(new RBaseAdapter<RefundInfoBean.DataBean.GoodsBean>(R.layout.item_goods_refund, data.getGoods()) {
                    @Override
                    protected void convert(BaseViewHolder helper, RefundInfoBean.DataBean.GoodsBean item) {
                        helper.setText(R.id.tv_goods_name, item.getName());
                        helper.setText(R.id.tv_goods_num, "x" + item.getNum());
                        helper.setText(R.id.tv_goods_price, "￥ " + item.getPrice());
                        Glide.with(getApplicationContext()).load(item.getImg_url()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                        helper.setGone(R.id.iv_check, true);
                        helper.setGone(R.id.tv_goods_price1, true);
                    }
                });
                tvRefundMoney.setText("¥" + data.getRefund().getPrice());
                tvOrderNo.setText(data.getRefund().getOrder_no());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        if (v.getId() == R.id.tv_reason) {
            showYuanyin();
        } else if (v.getId() == R.id.btn_up) {
            refund();
        }
    }

    private void showYuanyin() {
        yyDtas = new ArrayList<>();
        if (data.getReason() != null) {
            for (RefundInfoBean.DataBean.ReasonBean item : data.getReason()) {
                yyDtas.add(item.getContent());
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.yy_layout, null);
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        RecyclerView yyList = view.findViewById(R.id.yy_list);
        RBaseAdapter<String> yyAdapter = new RBaseAdapter<String>(R.layout.item_yy, yyDtas) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };
        yyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                reason = yyDtas.get(position);
                tvReason.setText(reason);
                dialog.dismiss();
            }
        });
        yyList.setLayoutManager(new GridLayoutManager(this, 1));
        yyList.setAdapter(yyAdapter);
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void refund() {
        if (reason.isEmpty()) {
            showToast("请选择退款原因");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("reason", reason);
        map.put("remark", etContent.getText().toString().trim());
        map.put("price", data.getRefund().getPrice());
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.order/orderRefund", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("提交申请成功");
                Intent intent = new Intent(RefundActivity.this, RefundDetailActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                finish();
            }
        });
    }
}
