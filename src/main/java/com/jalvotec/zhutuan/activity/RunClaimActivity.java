/*
 * Appeal form for an order that submits the text the user typed as a complaint. Tapping btn_up
 * posts the "id" intent extra as order_id with the trimmed text as remark. On success it toasts
 * and finishes. On error it toasts the server message and keeps the form open, so the user can
 * edit and resubmit.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RunClaimActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView goodsList;
    protected TextView tvRefundMoney1;
    protected TextView tvType;
    protected EditText etContent;
    protected RoundTextView btnUp;
    protected TextView tvOrderNo;
    protected TextView tvSsType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_run_claim);
        actionbar.setCenterText("申诉仲裁");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up:
                claimOrder();
                break;
            case R.id.tv_ss_type:
                break;
        }
    }

    private void initView() {
        goodsList = findViewById(R.id.goods_list);
        tvRefundMoney1 = findViewById(R.id.tv_refund_money1);
        tvType = findViewById(R.id.tv_type);
        etContent = findViewById(R.id.et_content);
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        // A one-column grid lays the goods out as a vertical list.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvSsType = findViewById(R.id.tv_ss_type);
        tvSsType.setOnClickListener(this);
    }

    /**
     * Empty text is not checked here, so a blank appeal is sent as an empty remark string and any
     * rejection comes back through onErrors.
     */
    private void claimOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", getIntent().getStringExtra("id"));
        map.put("remark", etContent.getText().toString().trim());
        // Each tap on btn_up starts a new request, so repeated taps send repeated appeals.
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.purchase/appeal", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("提交申请成功");
                finish();
            }
        });
    }

}
