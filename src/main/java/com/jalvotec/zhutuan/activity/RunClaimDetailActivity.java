/*
 * Shows the details of one claim on an order refund and lets the user withdraw a claim that is
 * still pending. onCreate binds the views, then getData posts the claim id from the launching
 * Intent's "id" extra. On success it fills the goods list, amount, reason and order number, and
 * the claim_status string picks which of four timeline layouts is shown. The cancel button opens a
 * confirmation dialog held in the dialog field, and its confirm action calls cancelRefund. That
 * request uses the refund id kept in data, so it depends on getData having succeeded first, and it
 * closes the activity when it succeeds.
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

public class RunClaimDetailActivity extends BaseActivity implements View.OnClickListener{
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
    protected RecyclerView goodsList;
    protected TextView tvType;
    protected TextView tvNo;
    protected RoundTextView btnCancel;
    /**
     * Parsed claim detail from the last successful getData response. It stays null until then, and
     * cancelRefund reads it again for the refund id.
     */
    ClaimDetailBean.DataBean data;
    List<ClaimDetailBean.DataBean.GoodsBean> dataList;
    /**
     * Built anew inside each successful response, over dataList, the goods list from that same
     * response.
     */
    RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("申诉仲裁");
        super.setContentView(R.layout.activity_claim_detail);
        initView();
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

        // A one-column GridLayoutManager lays the goods out as a single vertical list.
        goodsList.setLayoutManager(new GridLayoutManager(this,1));
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        goodsList.setNestedScrollingEnabled(false);
        btnCancel = (RoundTextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The claim id comes from the launching Intent's "id" extra; if the extra is absent the
        // map holds a null value.
        params.put("id",getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.order/orderClaimDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Only the data part of the response is kept, and every field below, goods and
                // refund alike, is read from it.
                data = new Gson().fromJson(result, ClaimDetailBean.class).getData();
                dataList = data.getGoods();
                // Each goods row shows the name, the count prefixed with "x" (a num of 2 shows as
                // "x2"), the price and the image, and hides the check mark and the second price
                // view.
                adapter = new RBaseAdapter<ClaimDetailBean.DataBean.GoodsBean>(R.layout.item_goods_refund,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ClaimDetailBean.DataBean.GoodsBean item) {
                        helper.setText(R.id.tv_goods_name,item.getName());
                        helper.setText(R.id.tv_goods_num,"x"+item.getNum());
                        helper.setText(R.id.tv_goods_price,item.getPrice());
                        // Glide is given the application context, so the image load is tied to the
                        // application rather than to this activity's lifecycle.
                        Glide.with(getApplicationContext()).load(item.getImg_url()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                        helper.setGone(R.id.iv_check,true);
                        helper.setVisible(R.id.tv_goods_price1,false);
                    }
                };
                goodsList.setAdapter(adapter);
                // The amount is prefixed with the yuan sign, e.g. a price of "12.50" shows as
                // "¥12.50".
                tvMoney.setText("¥"+data.getRefund().getPrice());
                tvType.setText(data.getRefund().getReason());
                tvNo.setText(data.getRefund().getOrder_no());
                // The status string selects one of four branches: "0" pending, "1" succeeded, "2"
                // failed and "3" withdrawn, going by the texts each one sets. Any other value
                // leaves the timeline views as the layout defines them.
                String state = data.getRefund().getClaim_status();
                if (state.equals("0")){
                    tvState1.setText("申诉申请已提交");
                    // The remark is appended in full-width brackets only when it is non-null and
                    // non-empty. For example, reason "damaged" with remark "box torn" becomes
                    // "申诉原因：damaged（box torn）", while with no remark it is just "申诉原因：damaged".
                    String claim_remark = data.getRefund().getClaim_remark()==null||data.getRefund().getClaim_remark().equals("")?"":"（"+data.getRefund().getClaim_remark()+"）";
                    tvState10.setText("申诉原因："+data.getRefund().getClaim_reason()+claim_remark);
                    tvStateTime1.setText(data.getRefund().getClaim_create_at());
                    tvState2.setText("等待处理");
                    tvStateTime2.setText("");
                    // Only the pending state shows the cancel button with its withdraw label.
                    // There is no handling time yet, so the second time view is cleared and
                    // hidden, and the third line is hidden as well.
                    btnCancel.setText("撤销申诉仲裁");
                    ivState2.setImageResource(R.mipmap.sjz_f);
                    tvStateTime2.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    tvState3.setVisibility(View.GONE);
                }else if (state.equals("1")){
                    tvState1.setText("申诉申请已提交");
                    String claim_remark = data.getRefund().getClaim_remark()==null||data.getRefund().getClaim_remark().equals("")?"":"（"+data.getRefund().getClaim_remark()+"）";
                    tvState10.setText("申诉原因："+data.getRefund().getClaim_reason()+claim_remark);
                    tvStateTime1.setText(data.getRefund().getClaim_create_at());
                    // Success and failure both show the handling time and the third line, and both
                    // fill that line from getClaim_refuse. Only the label prefix differs.
                    tvState2.setText("申诉成功");
                    tvStateTime2.setText(data.getRefund().getClaim_deal_time());
                    tvState3.setText("同意原因："+data.getRefund().getClaim_refuse());
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.GONE);
                    tvState3.setVisibility(View.VISIBLE);
                    tvStateTime2.setVisibility(View.VISIBLE);
                }else if (state.equals("2")){
                    tvState1.setText("申诉申请已提交");
                    String claim_remark = data.getRefund().getClaim_remark()==null||data.getRefund().getClaim_remark().equals("")?"":"（"+data.getRefund().getClaim_remark()+"）";
                    tvState10.setText("申诉原因："+data.getRefund().getClaim_reason()+claim_remark);
                    tvStateTime1.setText(data.getRefund().getClaim_create_at());
                    tvState2.setText("申诉失败");
                    tvStateTime2.setText(data.getRefund().getClaim_deal_time());
                    btnCancel.setText("申诉仲裁");
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.GONE);
                    tvState3.setVisibility(View.VISIBLE);
                    tvStateTime2.setVisibility(View.VISIBLE);
                    tvState3.setText("拒绝原因："+data.getRefund().getClaim_refuse());
                }else if (state.equals("3")){
                    tvState1.setText("申诉申请已提交");
                    String claim_remark = data.getRefund().getClaim_remark()==null||data.getRefund().getClaim_remark().equals("")?"":"（"+data.getRefund().getClaim_remark()+"）";
                    tvState10.setText("申诉原因："+data.getRefund().getClaim_reason()+claim_remark);
                    tvStateTime1.setText(data.getRefund().getClaim_create_at());
                    // The withdrawn state shows the handling time but hides both the third line
                    // and the button, so the text set on tvState3 after it stays hidden.
                    tvState2.setText("已撤销");
                    tvStateTime2.setText(data.getRefund().getClaim_deal_time());
                    tvStateTime2.setVisibility(View.VISIBLE);
                    btnCancel.setText("申诉仲裁");
                    ivState2.setImageResource(R.mipmap.sjz_t);
                    btnCancel.setVisibility(View.GONE);
                    tvState3.setVisibility(View.GONE);
                    tvState3.setText("拒绝原因："+data.getRefund().getClaim_refuse());
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only btn_cancel is handled, and its click opens the withdraw confirmation.
        switch (view.getId()){
            case R.id.btn_cancel:
                showTip();
                break;
        }
    }

    /**
     * Dialog from the most recent showTip call. Its keep button and cancelRefund's success path
     * both dismiss this instance.
     */
    Dialog dialog;
    private void showTip(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.pt_tip_layout,null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        RoundTextView cancel = (RoundTextView) contentView.findViewById(R.id.btn_cancel);
        RoundTextView btnOk = (RoundTextView) contentView.findViewById(R.id.btn_confirm);
        tvTitle.setText("确定撤销申诉?");
        // The labels are swapped relative to the view ids. The dialog's btn_cancel view gets the
        // confirm text and sends the withdraw request, while btn_confirm gets the "think again"
        // text and only dismisses the dialog.
        cancel.setText("确定");
        btnOk.setText("再想想");
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRefund();
            }
        });
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown at once, and its window background is made transparent so only the
        // inflated content's own shape is visible.
        dialog = DialogUIUtils.showCustomAlert(this, contentView, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the withdraw request using the refund id from data, not the Intent id that getData
     * used. The dialog stays open until the request succeeds, and on error only a toast appears.
     */
    private void cancelRefund() {
        Map<String, String> params = new HashMap<>();
        params.put("id",data.getRefund().getId());
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/member.order/orderClaimCancel", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // On success the dialog is dismissed and the activity finishes, returning to the
                // previous screen without reloading this one.
                showToast("取消成功");
                dialog.dismiss();
                RunClaimDetailActivity.this.finish();
            }
        });
    }
}
