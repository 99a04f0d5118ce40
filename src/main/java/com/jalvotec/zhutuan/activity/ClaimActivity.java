/*
 * Lets the user file an arbitration claim against a refund. onCreate wires the views and posts the
 * intent's "id" to the claim-detail endpoint. The reply fills the refund summary and goods list
 * and is kept in data, which both the reason picker and the submit step read. Tapping the reason
 * field opens a bottom sheet of reasons supplied by the server, and the pick is stored in reason.
 * Submitting needs that pick, posts the claim, and on success replaces this screen with
 * ClaimDetailActivity for the same id.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalvotec.zhutuan.bean.ClaimDetailBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉仲裁
 */
public class ClaimActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView goodsList;
    protected TextView tvRefundMoney1;
    protected TextView tvType;
    protected EditText etContent;
    protected RoundTextView btnUp;
    RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean> adapter;
    List<ClaimDetailBean.DataBean.GoodsBean> goodsDtas;
    /**
     * Holds the reason sheet most recently opened; the submit error handler also dismisses it if
     * it exists.
     */
    Dialog dialog;
    protected TextView tvOrderNo;
    protected TextView tvSsType;
    RBaseAdapter<String> yyAdapter;
    protected LinearLayout llYy1;
    protected LinearLayout llYy2;
    protected LinearLayout llYy3;
    /**
     * Reason labels for the sheet, rebuilt from data each time the sheet opens.
     */
    List<String> yyDtas;
    /**
     * Claim detail from the last successful load; it is null until that reply arrives, which is
     * why the reason field's click handler checks it first.
     */
    ClaimDetailBean.DataBean data;
    /**
     * Chosen reason text; empty means nothing has been picked yet, and that blocks submission. It
     * is set only from the reason sheet's item click.
     */
    String reason = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_claim);
        actionbar.setCenterText("申诉仲裁");
        // Views must be looked up before getData, because its callback writes straight into them.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            claimOrder();
        } else if (v.getId() == R.id.tv_ss_type) {
            // Before the detail load finishes, or when the reply has no reason list, the tap is
            // ignored rather than opening an empty picker.
            if (data == null || data.getReason() == null) {
                return;
            }
            showYuanyin();
        }
    }

    private void initView() {
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        tvRefundMoney1 = (TextView) findViewById(R.id.tv_refund_money1);
        tvType = (TextView) findViewById(R.id.tv_type);
        etContent = (EditText) findViewById(R.id.et_content);
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        // A grid with one span lays the goods out as a single vertical column.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvSsType = (TextView) findViewById(R.id.tv_ss_type);
        tvSsType.setOnClickListener(this);
        llYy1 = (LinearLayout) findViewById(R.id.ll_yy1);
        llYy2 = (LinearLayout) findViewById(R.id.ll_yy2);
        llYy3 = (LinearLayout) findViewById(R.id.ll_yy3);
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Sends the id the caller passed in the intent; a missing extra puts null into the map.
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(map, "https://app.shop.example/api/member.order/orderClaimDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The parsed reply replaces data; the lines below assume the refund object and
                // goods list are present.
                ClaimActivity.this.data = new Gson().fromJson(data, ClaimDetailBean.class).getData();
                // Shows the refund reason and appends the remark in brackets only when
                // TextUtils.isEmpty reports it non-empty, so a null or "" remark leaves just the
                // reason.
                tvType.setText(ClaimActivity.this.data.getRefund().getReason() + (
                        TextUtils.isEmpty(ClaimActivity.this.data.getRefund().getRemark()) ? "" :
                                "(" + ClaimActivity.this.data.getRefund().getRemark() + "）"));
                tvOrderNo.setText(ClaimActivity.this.data.getRefund().getOrder_no());
                Logger.e(ClaimActivity.this.data.getRefund().getOrder_no());
                tvRefundMoney1.setText("¥" + ClaimActivity.this.data.getRefund().getPrice());
                goodsDtas = new ArrayList<>();
                // The server's goods list becomes the adapter's backing list directly.
                goodsDtas = ClaimActivity.this.data.getGoods();
                adapter = new RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean>(R.layout.item_goods_refund, goodsDtas) {

                    @Override
                    protected void convert(BaseViewHolder helper, ClaimDetailBean.DataBean.GoodsBean item) {
                        helper.setText(R.id.tv_goods_name, item.getName());
                        helper.setText(R.id.tv_goods_num, "x" + item.getNum());
                        helper.setText(R.id.tv_goods_price, "￥ " + item.getPrice());
                        // Hides the second price view; the strike-through set next only matters if
                        // a layout change shows it again.
                        helper.setGone(R.id.tv_goods_price1, true);
                        TextView price1 = helper.getView(R.id.tv_goods_price1);
                        // ORs the strike flag into the existing paint flags so the other flags
                        // already set on the text are kept.
                        price1.getPaint().setFlags(price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        Glide.with(getApplicationContext())
                                .load(item.getImg_url())
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.iv_goods_img));
                        // Hides the selection check mark, since goods here are listed, not picked.
                        helper.setGone(R.id.iv_check, true);

                    }
                };
                goodsList.setAdapter(adapter);
            }
        });
    }

    private void showYuanyin() {
        yyDtas = new ArrayList<>();
        for (int i = 0; i < data.getReason().size(); i++) {
            yyDtas.add(data.getReason().get(i).getContent());
        }
        // If the server sent an empty reason list, one built-in reason is offered so the sheet is
        // never empty and a claim can still be filed.
        if (yyDtas.size() < 1) {
            yyDtas.add("餐品损坏");
        }

        View viewDia = LayoutInflater.from(this).inflate(R.layout.yy_layout, null);
        // The lambda reads the dialog field when clicked, which is already assigned by then
        // because show() runs before any tap.
        viewDia.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        RecyclerView yyList = (RecyclerView) viewDia.findViewById(R.id.yy_list);
        yyAdapter = new RBaseAdapter<String>(R.layout.item_yy, yyDtas) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };
        yyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Shows the picked text in the reason field and stores it in reason, which unlocks
                // submission.
                tvSsType.setText(yyDtas.get(position));
                reason = yyDtas.get(position);
                dialog.dismiss();
            }
        });
        yyList.setLayoutManager(new GridLayoutManager(this, 1));
        yyList.setAdapter(yyAdapter);
        // Shows the sheet anchored to the bottom; the window tweaks below then make it full-width
        // with a transparent window background, so only the inflated layout is drawn.
        dialog = DialogUIUtils.showCustomAlert(this, viewDia, Gravity.BOTTOM).show();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        //宽度占满屏幕
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //申诉接口
    private void claimOrder() {
        // reason can only become non-empty through the sheet, which opens only after data loaded,
        // so data is non-null past this check.
        if (reason.isEmpty()) {
            showToast("请选择申诉原因");
            return;
        }
        Map<String, String> map = new HashMap<>();

        // Prefers the refund's order_id and falls back to the intent id when the reply has none.
        map.put("id", data.getRefund().getOrder_id() == null ?
                getIntent().getStringExtra("id") : data.getRefund().getOrder_id());
        map.put("reason", reason);
        // The free-text remark is trimmed, so input made only of spaces is sent as "".
        map.put("remark", etContent.getText().toString().trim());
        // The type extra is forwarded unchanged from whoever started this screen.
        map.put("type", getIntent().getStringExtra("type"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(map, "https://app.shop.example/api/member.order/orderClaim", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
                // Guards against the sheet never having been opened; closing it on error leaves
                // the form as it was for a retry.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(String data) {
                showToast("提交申请成功");
                Intent intent = new Intent(ClaimActivity.this, ClaimDetailActivity.class);
                // Hands the original intent id to the detail screen, which loads the same
                // claim-detail endpoint with it.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                // Finishing removes the claim form from the back stack, so Back from the detail
                // screen skips it.
                finish();
            }
        });
    }
}
