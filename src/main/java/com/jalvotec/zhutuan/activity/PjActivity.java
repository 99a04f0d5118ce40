/*
 * Lets the user rate an order's store and, when there is one, its rider. The order id comes from
 * the "order_id" intent extra. The screen first loads the evaluation detail, which fills the
 * store, rider and arrival fields and decides whether the rider section appears. On confirm,
 * onClick checks the store rating and upPj checks the rider rating. The ratings, texts and
 * checkbox state are then posted, and the screen closes on success.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.PjInfoBean;

import java.util.HashMap;
import java.util.Map;

public class PjActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvQsName;
    protected TextView tvSdTime;
    protected RatingBar rbQs;
    protected EditText etContent1;
    protected ImageView ivShopLogo;
    protected TextView tvShopName;
    protected RatingBar rbShop;
    protected EditText etContent2;
    protected CheckBox btnIsNm;
    protected RoundTextView btnOk;
    protected RoundLinearLayout llQs;
    /**
     * Holds the loaded evaluation detail. It is null until that request succeeds.
     */
    PjInfoBean.DataBean data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("评价");
        super.setContentView(R.layout.activity_pj);
        initView();
        getData();
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("order_id"));
        new InternetRequestUtils(this).post(map, "https://app.takeaway.example/api/member.order/orderEvalDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The callback parameter named data shadows this field, so the field is reached
                // through PjActivity.this.
                PjActivity.this.data = new Gson().fromJson(data, PjInfoBean.class).getData();
                if (PjActivity.this.data.getRider()!=null){
                    tvQsName.setText(PjActivity.this.data.getRider().getName());
                }
                // The rider block is shown only when the detail includes a rider. This matches
                // upPj, which asks for a rider score only in that case.
                llQs.setVisibility(PjActivity.this.data.getRider()!=null?View.VISIBLE:View.GONE);
                tvShopName.setText(PjActivity.this.data.getStore().getNickname());
                Glide.with(getApplicationContext()).load(PjActivity.this.data.getStore().getImage()).apply(options).into(ivShopLogo);
                // The arrival time string is shown after a fixed label, exactly as received.
                tvSdTime.setText("送达时间："+PjActivity.this.data.getOrder().getArrive_at());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_ok){
            // getRating returns a float. Any value below 1, such as 0 or 0.5, counts as no rating
            // and stops submission with a toast.
            if (rbShop.getRating()<1){
                showToast("请对商家进行评分");
                return;
            }
            // The rider check happens inside upPj instead of here, because it depends on the
            // loaded detail.
            upPj();
        }
    }

    private void initView() {
        tvQsName = (TextView) findViewById(R.id.tv_qs_name);
        tvSdTime = (TextView) findViewById(R.id.tv_sd_time);
        rbQs = (RatingBar) findViewById(R.id.rb_qs);
        etContent1 = (EditText) findViewById(R.id.et_content1);
        ivShopLogo = (ImageView) findViewById(R.id.iv_shop_logo);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        rbShop = (RatingBar) findViewById(R.id.rb_shop);
        etContent2 = (EditText) findViewById(R.id.et_content2);
        btnIsNm = (CheckBox) findViewById(R.id.btn_is_nm);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        llQs = (RoundLinearLayout) findViewById(R.id.ll_qs);
    }

    private void upPj() {
        // Whether the order has a rider is known only once the detail has loaded.
        if (data==null){
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("id",getIntent().getStringExtra("order_id"));
        // Rider fields are added only when a rider exists. Without one, the request carries store
        // fields only.
        if (data.getRider()!=null) {
            if (rbQs.getRating()<1){
                showToast("请对骑手进行评分");
                return;
            }
            // The float rating is sent as text. For example, four stars becomes "4.0".
            map.put("rider_score", String.valueOf(rbQs.getRating()));
            map.put("rider_content", etContent1.getText().toString().trim());
        }
        map.put("store_score", String.valueOf(rbShop.getRating()));
        map.put("store_content", etContent2.getText().toString().trim());
        // Sends "1" when the checkbox is ticked and "0" otherwise.
        map.put("is_name", btnIsNm.isChecked()?"1":"0");
        new InternetRequestUtils(this).post(map, "https://app.takeaway.example/api/member.order/orderEval", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The screen closes only after the server accepts the evaluation. Errors show a
                // toast and leave the input in place.
                finish();
            }
        });
    }
}
