/*
 * Shows the user's automatic-renewal membership details and a confirm dialog for the open button.
 * getData asks the index endpoint for the user's data and fills the nickname, head image, pack
 * type, money, time and pay type from the "data" object. The dialog's confirm button only
 * dismisses it and finishes the activity; no request is sent from this screen.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseScrollActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipManagerActivity extends BaseScrollActivity implements View.OnClickListener {
    protected CircleImageView ivHead;
    protected TextView tvContent;
    protected TextView btnOpen;
    protected TextView btnXy;
    RequestOptions options1 = options.transform(new GlideRoundTransform());
    protected TextView tvType;
    protected TextView tvMoney;
    protected TextView tvTime;
    protected TextView tvPayType;
    protected TextView tvNickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vip_manager);
        tvTitles.setText("管理自动续费");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {
            showTip();
        } else if (v.getId() == R.id.btn_xy) {

        }
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setOnClickListener(this);
        btnOpen = (TextView) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        btnXy = (TextView) findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Asks the index endpoint with type "1" for the user's membership: a non-member's has no
        // pack, money, date or pay type.
        map.put("type", "1");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.backend.example/api/member.index/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Every field uses getString, which throws JSONException on a missing key. The
                    // first missing key stops the remaining fields from being filled and leaves
                    // them as they were.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    tvNickname.setText(data.getString("nickname"));
                    Glide.with(getApplicationContext()).load(data.getString("headimg")).apply(options).into(ivHead);
                    tvType.setText(data.getString("type"));
                    // An empty money value shows nothing; otherwise a currency sign is added in
                    // front, so "30" becomes "¥30".
                    tvMoney.setText(data.getString("money").isEmpty() ? "" : "¥" + data.getString("money"));
                    tvTime.setText(data.getString("time"));
                    // pay_type "1" and "2" select one of two payment labels; any other value,
                    // including an empty one, shows an empty string.
                    tvPayType.setText(data.getString("pay_type").equals("1") ? "微信" : data.getString("pay_type").equals("2") ? "支付宝" : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Set by showTip so the two dialog buttons can dismiss it.
     */
    Dialog dialog;

    private void showTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.close_tip_layouts, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog from staying attached to the window of
                // an activity that is being closed.
                dialog.dismiss();
                finish();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(VipManagerActivity.this, view, Gravity.CENTER).show();
        // A transparent window background lets the inflated close-tip layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
