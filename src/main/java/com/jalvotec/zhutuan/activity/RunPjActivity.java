/*
 * Lets the user rate the rider of a delivery order. onCreate binds the views, and getData fetches
 * the order named by the Intent's "order_id" extra to show the rider name and arrival time. The OK
 * button calls upPj, which checks the rating and posts it with the same order id, closing the
 * activity on success.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.RunOrderDetail;

import java.util.HashMap;
import java.util.Map;

public class RunPjActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvQsName;
    protected TextView tvSdTime;
    protected RatingBar rbQs;
    protected EditText etContent1;
    protected CheckBox btnIsNm;
    protected RoundTextView btnOk;
    protected RoundLinearLayout llQs;
    /**
     * Order section of the detail response, set only when getData succeeds and used only for
     * display.
     */
    RunOrderDetail.DataBean.OrderBean dataBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("评价");
        super.setContentView(R.layout.activity_run_pj);
        initView();
        getData();
    }



    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", getIntent().getStringExtra("order_id"));
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.purchase/orderDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Only the rider name and the expected arrival time are read from the order.
                dataBean = new Gson().fromJson(result, RunOrderDetail.class).getData().getOrder();
                tvQsName.setText(dataBean.getRider_name());
                tvSdTime.setText("送达时间：" + dataBean.getPre_arrive());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                upPj();
                break;
        }
    }

    private void initView() {
        tvQsName = (TextView) findViewById(R.id.tv_qs_name);
        tvSdTime = (TextView) findViewById(R.id.tv_sd_time);
        rbQs = (RatingBar) findViewById(R.id.rb_qs);
        etContent1 = (EditText) findViewById(R.id.et_content1);
        btnIsNm = (CheckBox) findViewById(R.id.btn_is_nm);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        llQs = (RoundLinearLayout) findViewById(R.id.ll_qs);
    }

    private void upPj() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id",getIntent().getStringExtra("order_id"));
        // A rating below 1, including the unrated 0, stops submission with a prompt, and no
        // request is sent.
        if (rbQs.getRating() < 1) {
            showToast("请对骑手进行评分");
            return;
        }
        // getRating returns a float, so the value is sent with a decimal point, e.g. four stars
        // becomes "4.0".
        params.put("number", String.valueOf(rbQs.getRating()));
        // The comment text is trimmed, and an empty comment is allowed and sent as "".
        params.put("content",etContent1.getText().toString().trim());
        // The checkbox is sent as "1" when checked and "0" otherwise.
        params.put("is_name",btnIsNm.isChecked()?"1":"0");
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.purchase/eval", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Success only finishes the activity without reading the response body. On error
                // the server message is shown and the screen stays open so the user can retry.
                RunPjActivity.this.finish();
            }
        });
    }
}
