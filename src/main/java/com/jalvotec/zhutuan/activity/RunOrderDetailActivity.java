/*
 * Shows one errand order's details, fetched from the server by the "id" intent extra, and lets the
 * customer act on it: pay, pay an additional goods amount, cancel, confirm receipt, chase the
 * rider, rate, call or copy the order number. getData parses the response into dataBean, builds
 * the status text and sets which buttons are visible; every successful action calls getData again
 * so the screen follows the server. Payment runs showPay, then getPay, then either openWXPay or
 * aliPay, and the outcome comes back through payHandler or an EventBus PayResultBean into
 * payResult, which refreshes the order.
 */
package com.jalvotec.zhutuan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.widget.ShadowLayout;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.bean.RunOrderDetail;
import com.jalvotec.zhutuan.bean.WxBean;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created anew on every openWXPay call; nothing else in this class reads it.
     */
    IWXAPI mWXApi;

    protected TextView btnCancel;
    protected TextView btnLxqs;
    protected TextView btnPay;
    protected RoundLinearLayout llDzf;
    protected TextView btnQrsh;
    protected TextView btnLxqs1;
    protected TextView btnPj;
    protected RoundLinearLayout llJxz;
    protected RoundTextView tvType;
    protected TextView tvState;
    protected TextView tvAddress1;
    protected TextView tvName1;
    protected TextView tvAddress2;
    protected TextView tvName2;
    protected TextView tvRemark;
    protected TextView tvSdTime1;
    protected TextView tvPrice;
    protected LinearLayout btnPrice;
    protected TextView tvJl1;
    protected TextView tvJl2;
    protected LinearLayout llPriceInfo;
    protected TextView tvDzfPrice;
    protected TextView tvOrderNo;
    protected TextView tvOrderTime;
    protected TextView tvQsName;
    protected TextView tvDzfPrice1;
    protected RoundTextView btnPay1;
    protected ShadowLayout llPay;
    protected ShadowLayout llHk;
    protected ImageView ivFukuan;
    protected TextView btnCd;
    protected TextView btnCopy;
    protected TextView time;
    /**
     * Set by the pay sheet just before getPay runs. getPay sends "1" for "wx" and "2" for anything
     * else, and its success callback uses this same field to choose which response format to
     * parse.
     */
    String payType = "wx";
    /**
     * Written by getPay's success callback right before aliPay starts, then read on the background
     * payment thread.
     */
    String orderInfo = "";
    /**
     * Null until the first successful getData and replaced on every refresh. onClick for rating
     * and copying, showTip and getPay all dereference it, so they expect an order to be loaded
     * already.
     */
    RunOrderDetail.DataBean.OrderBean dataBean;
    /**
     * Reassigned on each showPay; the sheet's button listeners read this field when clicked.
     */
    Dialog payDialog;
    /**
     * Reassigned on each showTip; cancelOrder and confirmOrder null-check it before dismissing.
     */
    Dialog tipDialog;
    /**
     * Holds the most recent pay sheet view; showTip uses its own local view of the same name
     * instead.
     */
    View inflate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_run_order_detail);
        // Paired with the unregister in onDestroy; while registered, onPayResule receives posted
        // PayResultBean events.
        EventBus.getDefault().register(this);
        actionbar.setCenterText("订单详情");
        // Views must be bound before getData, because its callback writes into them.
        initView();
        getData();
    }


    @Override
    public void onClick(View v) {
        // Several buttons share an action: btn_pay and btn_pay1 both open the pay sheet, and
        // btn_lxqs and btn_lxqs1 both open the "callqs" tip dialog.
        if (v.getId() == R.id.btn_cancel) {
            //取消订单
            showTip("cancel");
        } else if (v.getId() == R.id.btn_lxqs) {
            showTip("callqs");
        } else if (v.getId() == R.id.btn_pay) {
            showPay();
        } else if (v.getId() == R.id.btn_qrsh) {
            showTip("confirm");
        } else if (v.getId() == R.id.btn_lxqs1) {
            showTip("callqs");
        } else if (v.getId() == R.id.btn_pj) {
            startActivity(new Intent(this, RunPjActivity.class).putExtra("order_id", dataBean.getId()));
        } else if (v.getId() == R.id.btn_price) {
            // Expands or collapses the price breakdown; any state other than GONE, INVISIBLE
            // included, counts as shown and is collapsed.
            llPriceInfo.setVisibility(llPriceInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.btn_pay1) {
            showPay();
        } else if (v.getId() == R.id.btn_cd) {
            reminder();
        } else if (v.getId() == R.id.btn_copy) {
            copyTxt(dataBean.getOrder_no());
        }
    }

    /**
     * Puts the given text on the system clipboard and confirms with a toast; the btn_copy click
     * passes the loaded order number.
     */
    public void copyTxt(String data) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(data);
        showToast("复制成功");
    }

    private void reminder() {
        Map<String, String> request = new HashMap<>();
        // This endpoint takes the order id under the key "id"; the other requests send the same
        // intent extra as "order_id".
        request.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(request, "https://app.errand.example/api/member.purchase/reminder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                showToast("催单成功");
                // Refreshes so the status and buttons show the server's state after the reminder.
                getData();
            }
        });
    }

    /**
     * Binds every view field and attaches this activity as the click listener only to the action
     * buttons; the layouts and labels get no listener.
     */
    private void initView() {
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnLxqs = (TextView) findViewById(R.id.btn_lxqs);
        btnLxqs.setOnClickListener(this);
        btnPay = (TextView) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        llDzf = (RoundLinearLayout) findViewById(R.id.ll_dzf);
        btnQrsh = (TextView) findViewById(R.id.btn_qrsh);
        btnQrsh.setOnClickListener(this);
        btnLxqs1 = (TextView) findViewById(R.id.btn_lxqs1);
        btnLxqs1.setOnClickListener(this);
        btnPj = (TextView) findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        llJxz = (RoundLinearLayout) findViewById(R.id.ll_jxz);
        tvType = (RoundTextView) findViewById(R.id.tv_type);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvAddress1 = (TextView) findViewById(R.id.tv_address1);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvAddress2 = (TextView) findViewById(R.id.tv_address2);
        tvName2 = (TextView) findViewById(R.id.tv_name2);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvSdTime1 = (TextView) findViewById(R.id.tv_sd_time1);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btnPrice = (LinearLayout) findViewById(R.id.btn_price);
        btnPrice.setOnClickListener(this);
        tvJl1 = (TextView) findViewById(R.id.tv_jl1);
        tvJl2 = (TextView) findViewById(R.id.tv_jl2);
        llPriceInfo = (LinearLayout) findViewById(R.id.ll_price_info);
        tvDzfPrice = (TextView) findViewById(R.id.tv_dzf_price);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvQsName = (TextView) findViewById(R.id.tv_qs_name);
        tvDzfPrice1 = (TextView) findViewById(R.id.tv_dzf_price1);
        btnPay1 = (RoundTextView) findViewById(R.id.btn_pay1);
        btnPay1.setOnClickListener(this);
        llPay = (ShadowLayout) findViewById(R.id.ll_pay);
        time = (TextView) findViewById(R.id.time);
        llHk = (ShadowLayout) findViewById(R.id.ll_hk);
        ivFukuan = (ImageView) findViewById(R.id.iv_fukuan);

        btnCd = (TextView) findViewById(R.id.btn_cd);
        btnCd.setOnClickListener(this);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(this);
    }

    /**
     * Posts the order id, parses the order out of data.order and redraws the whole screen from it.
     * Errors only show a toast and leave the old contents in place.
     */
    private void getData() {
        if (tvAddress1.getText().toString().equals("") || tvAddress2.getText().toString().equals("")) {

        }
        Map<String, String> request = new HashMap<>();
        request.put("order_id", getIntent().getStringExtra("id"));
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(request, "https://app.errand.example/api/member.purchase/orderDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Every getter below is compared with equals on the receiver, so state, type,
                // cancel_status, pay_state, two_pay_state, is_comment and is_appeal must all be
                // present in the response.
                dataBean = new Gson().fromJson(data, RunOrderDetail.class).getData().getOrder();
                // The bottom action bar is hidden for finished (state "8") or cancelled (state
                // "9") orders and while a cancellation request is pending (cancel_status "1").
                llDzf.setVisibility(dataBean.getState().equals("9") || dataBean.getState().equals("8") || dataBean.getCancel_status().equals("1") ? View.GONE : View.VISIBLE);

                // Type "1" is a purchase-on-your-behalf order and any other value is a delivery
                // order; only type "1" can owe an additional payment below.
                tvType.setText(dataBean.getType().equals("1") ? "代买" : "代送");
                tvSdTime1.setText(dataBean.getPre_arrive());
                tvAddress1.setText(dataBean.getFrom_address() + dataBean.getFrom_house());
                tvName1.setText(dataBean.getFrom_name() + "  " + dataBean.getFrom_phone());
                tvAddress2.setText(dataBean.getTo_address() + dataBean.getTo_house());
                tvName2.setText(dataBean.getTo_name() + "  " + dataBean.getTo_phone());
                tvRemark.setText(dataBean.getRemark());
                // The fee breakdown: base money with its base distance, then extra money with the
                // distance beyond it, each joined as a "¥" amount followed by the km in brackets.
                tvJl1.setText("¥" + dataBean.getInfo().getBasics_money() + " (基础配送距离" + dataBean.getInfo().getBasics_distance() + "km)");
                tvJl2.setText("¥" + dataBean.getInfo().getMore_money() + " (超出配送距离" + dataBean.getInfo().getMore_distance() + "km)");
                tvOrderTime.setText(dataBean.getCreate_at());
                tvOrderNo.setText(dataBean.getOrder_no());
                tvQsName.setText(dataBean.getRider_name());
                String type = dataBean.getType();
                String state = dataBean.getState();
                String pay_state = dataBean.getPay_state();
                String two_pay_state = dataBean.getTwo_pay_state();
                String is_comment = dataBean.getIs_comment();
                String cancel_status = dataBean.getCancel_status();
                String is_appeal = dataBean.getIs_appeal();
                String text = "";
                // True when the rider is at the shop (state "2") on a purchase order, the
                // additional goods payment is still unpaid (two_pay_state "0") and its amount is
                // non-empty and neither "0" nor "0.00". Example: state "2", type "1",
                // two_pay_state "0", two_pay_price "12.50" gives true.
                boolean b = state.equals("2") && type.equals("1") && two_pay_state.equals("0") && !TextUtils.isEmpty(dataBean.getTwo_pay_price()) && !dataBean.getTwo_pay_price().equals("0") && !dataBean.getTwo_pay_price().equals("0.00");
                // The same check with two_pay_state "1", meaning the additional payment has been
                // made.
                boolean b1 = state.equals("2") && type.equals("1") && two_pay_state.equals("1") && !TextUtils.isEmpty(dataBean.getTwo_pay_price()) && !dataBean.getTwo_pay_price().equals("0") && !dataBean.getTwo_pay_price().equals("0.00");
                // The first matching branch wins, so any cancellation status beats the order
                // state, and b and b1 are tested before the plain state "2" text. Example:
                // cancel_status "0", state "2" and b true give the text for an additional payment
                // due, not the rider-at-shop text.
                if (cancel_status.equals("1")) {
                    text = "申请取消中";
                } else if (cancel_status.equals("2")) {
                    text = "取消成功";
                } else if (cancel_status.equals("3")) {
                    text = "骑手已拒绝取消";
                } else if (state.equals("0") && pay_state.equals("0")) {
                    text = "待支付";
                } else if (state.equals("0") && pay_state.equals("1")) {
                    text = "待接单";
                } else if (state.equals("1")) {
                    text = "骑手已接单";
                } else if (b) {
                    text = "待追付货款";
                } else if (b1) {
                    text = "已追付货款";
                } else if (state.equals("2")) {
                    text = "骑手已到店";
                } else if (state.equals("3")) {
                    text = "已取货-配送中";
                } else if (state.equals("4")) {
                    text = "已送达";
                } else if (state.equals("8") && is_comment.equals("0")) {
                    text = "已完成-待评价";
                } else if (state.equals("8") && is_comment.equals("1")) {
                    text = "已完成-已评价";
                } else if (state.equals("9")) {
                    text = "已取消";
                }
                // A non-zero appeal status replaces whatever text the chain above chose. Example:
                // is_appeal "3" shows appeal-in-progress even for a delivered order, while "0" or
                // any unlisted value keeps the earlier text.
                switch (is_appeal) {
                    case "1":
                        //同意
                        text = "申诉同意";
                        break;
                    case "2":
                        //拒绝
                        text = "申诉拒绝";
                        break;
                    case "3":
                        //申诉
                        text = "申诉处理中";
                        break;
                }
                tvState.setText(text);
                // The bottom pay button doubles as the additional-payment button when b holds;
                // both labels open the same pay sheet.
                btnPay1.setText(b ? "追付货款" : "去支付");
                // State "1" to "4" (accepted, at shop, picked up, delivered) allows contacting the
                // rider; confirming receipt needs state "4" with no appeal ("0") or a rejected one
                // ("2").
                btnLxqs.setVisibility(state.equals("1") || state.equals("2") || state.equals("3") || state.equals("4") ? View.VISIBLE : View.GONE);
                btnQrsh.setVisibility(state.equals("4") && (is_appeal.equals("0") || is_appeal.equals("2")) ? View.VISIBLE : View.GONE);
                btnCancel.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
                // && binds tighter than ||, so these read as (unpaid new order) or b. Example:
                // state "0", pay_state "1" and b false hide both the pay button and the pay bar.
                btnPay.setVisibility(state.equals("0") && pay_state.equals("0") || b ? View.VISIBLE : View.GONE);
                llPay.setVisibility(state.equals("0") && pay_state.equals("0") || b ? View.VISIBLE : View.GONE);
                btnPj.setVisibility(state.equals("8") && is_comment.equals("0") ? View.VISIBLE : View.GONE);
                // The goods receipt section appears while an additional payment is due or after
                // one has been paid.
                llHk.setVisibility(b || two_pay_state.equals("1") ? View.VISIBLE : View.GONE);
                btnCd.setVisibility(state.equals("1") || state.equals("2") || state.equals("3") ? View.VISIBLE : View.GONE);
                Logger.e("b = " + b + dataBean.getGoods_image());
                // Without an additional payment, all three price labels show pay_price. Otherwise
                // the goods image is loaded and the two amount-due labels show two_pay_price,
                // while tvPrice stays on pay_price. Example: pay_price "20", two_pay_price "12.50"
                // and b true show "¥20" and "¥12.50".
                if (!b && !two_pay_state.equals("1")) {
                    tvPrice.setText("¥" + dataBean.getPay_price());
                    tvDzfPrice1.setText("¥" + dataBean.getPay_price());
                    tvDzfPrice.setText("¥" + dataBean.getPay_price());
                } else {
                    Glide.with(RunOrderDetailActivity.this).load(dataBean.getGoods_image()).apply(options).into(ivFukuan);
                    tvPrice.setText("¥" + dataBean.getPay_price());
                    tvDzfPrice1.setText("¥" + dataBean.getTwo_pay_price());
                    tvDzfPrice.setText("¥" + dataBean.getTwo_pay_price());
                }
            }
        });
    }

    /**
     * Builds the bottom sheet for choosing a payment channel. Each channel button records payType,
     * closes the sheet and starts getPay; the cancel button only closes it.
     */
    private void showPay() {
        inflate = LayoutInflater.from(this).inflate(R.layout.pay_layouts, null);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "wx";
                payDialog.dismiss();
                getPay();
            }
        });
        inflate.findViewById(R.id.btn_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "ali";
                payDialog.dismiss();
                getPay();
            }
        });
        // The listeners above were created before payDialog was assigned here, but they read the
        // field only when clicked, and by then it holds this dialog.
        payDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.BOTTOM).show();
        // Stretches the sheet to full screen width; the transparent background lets the layout's
        // own shape show.
        payDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getPay() {
        //b=true代表是追加
        boolean b = dataBean.getState().equals("2") && dataBean.getType().equals("1") && dataBean.getTwo_pay_state().equals("0");
        // flag selects the first payment of a new unpaid order; any other case goes to the
        // second-payment endpoint. Example: state "2", type "1", two_pay_state "0" gives flag
        // false, so pay_twice is called. b is computed but never read.
        boolean flag = dataBean.getState().equals("0") && dataBean.getPay_state().equals("0");
        Map<String, String> request = new HashMap<>();
        request.put("order_no", dataBean.getOrder_no());
        request.put("order_id", dataBean.getId());
        // Both the order number and the id are sent, and the channel is coded as "1" or "2".
        request.put("pay_type", payType.equals("wx") ? "1" : "2");
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(request, flag ? "https://app.errand.example/api/member.purchase/pay" : "https://app.errand.example/api/member.purchase/pay_twice", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                if (payType.equals("wx")) {
                    WxBean.DataBean bean = new Gson().fromJson(data, WxBean.class).getData();
                    // The WeChat branch expects data.pay to be an object with the prepay fields,
                    // which are handed unchanged to openWXPay.
                    openWXPay(bean.getPay().getPrepayid(), bean.getPay().getPartnerid(), bean.getPay().getNoncestr(), bean.getPay().getTimestamp(), bean.getPay().getSign(), bean.getPay().getPackageX());
                } else {
                    try {
                        // The Alipay order string sits at data.pay. If the JSON cannot be parsed,
                        // aliPay is not started and the user is told the payment failed.
                        orderInfo = new JSONObject(data).getJSONObject("data").getString("pay");
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("支付失败");
                    }
                }
            }
        });
    }

    /**
     * Tags the Alipay result message so payHandler can tell it apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the user finishes or leaves the payment, so it runs on a new thread and
     * hands its result map to payHandler instead of touching views.
     */
    private void aliPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RunOrderDetailActivity.this);
                // The second argument asks the SDK to show its loading indicator; the call returns
                // the result as a key-value map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a looper argument during field initialization, so it is bound to the thread
     * that constructs the activity, and the payment result is handled there, where views and
     * toasts can be used.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only "9000" in resultStatus counts as success; any other status, including a
                    // missing one, shows the failure toast, and both outcomes refresh the order.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult(true);
                    } else {
                        payResult(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a WeChat pay request from the server-signed fields and hands it to the WeChat app.
     * The arguments are passed through without checks, so a null field goes into the request
     * unchanged.
     */
    public void openWXPay(String Prepayid, String Partnerid, String Noncestr, String Timestamp, String Sign, String Packagestr) {
        mWXApi = WXAPIFactory.createWXAPI(RunOrderDetailActivity.this, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");//向微信注册
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = Partnerid;
        request.prepayId = Prepayid;
        request.packageValue = Packagestr;
        request.nonceStr = Noncestr;
        request.timeStamp = Timestamp;
        request.sign = Sign;
        mWXApi.sendReq(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this unregister, EventBus would keep the destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayResule(PayResultBean data) {
        payResult(data.getCode().equals("0"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share SDK so its callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared end point for every payment path: it shows the outcome and always reloads the order,
     * since the server decides the new state.
     */
    private void payResult(boolean b) {
        showToast(b ? "支付成功" : "支付失败");
        getData();
    }

    /**
     * One confirmation dialog serves all tip types. "cancel" and "confirm" send their request and
     * leave the dialog open until the response dismisses it, while the "call" types dial right
     * away.
     */
    private void showTip(String type) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.tip_layout, null);
        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        // Maps the type to a title; an unlisted type leaves it empty.
        title.setText(type.equals("call") ? "联系商家" : type.equals("confirm") ? "确认已收到商品？" : type.equals("cancel") ? "确认取消订单" : type.equals("callqs") ? "联系骑手" : "");
        TextView phone = (TextView) inflate.findViewById(R.id.tv_phone);
        RoundTextView btnConfirm = (RoundTextView) inflate.findViewById(R.id.btn_confirm);
        // contains matches both "call" and "callqs", so both get the call-now label and dial on
        // confirm.
        btnConfirm.setText(type.contains("call") ? "立即呼叫" : "确定");
        // The rider's phone is shown even for "call", and it is the number dialed on confirm.
        phone.setText(dataBean.getRider_phone());
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.contains("call")) {
                    callPhone(phone.getText().toString());
                    tipDialog.dismiss();
                } else if (type.equals("cancel")) {
                    cancelOrder();
                } else if (type.equals("confirm")) {
                    confirmOrder();
                }
            }
        });
        // The number and the tip line are visible only for the exact type "call"; for "callqs"
        // they stay hidden, though the number is still dialed.
        phone.setVisibility(type.equals("call") ? View.VISIBLE : View.GONE);
        inflate.findViewById(R.id.tv_tip).setVisibility(type.equals("call") ? View.VISIBLE : View.GONE);
        // tipDialog is assigned after the listeners are built; they read it at click time, and
        // cancelOrder and confirmOrder dismiss it from their callbacks.
        tipDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.CENTER).show();
        tipDialog.getWindow();
        WindowManager.LayoutParams attributes = tipDialog.getWindow().getAttributes();
        tipDialog.getWindow().setAttributes(attributes);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Asks the server to cancel the order. Both outcomes close the tip dialog, and only success
     * refreshes, which should bring back cancel_status "1" and its pending-cancel text.
     */
    private void cancelOrder() {
        Map<String, String> request = new HashMap<>();
        request.put("order_id", getIntent().getStringExtra("id"));
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(request, "https://app.errand.example/api/member.purchase/cancelOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                showToast("已申请取消订单");
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                getData();
            }
        });
    }

    /**
     * Confirms that the goods were received. As with cancelOrder, the dialog closes on both
     * outcomes and only success reloads the order.
     */
    private void confirmOrder() {
        Map<String, String> request = new HashMap<>();
        request.put("order_id", getIntent().getStringExtra("id"));
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(request, "https://app.errand.example/api/member.purchase/confirm", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                showToast("确认成功");
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                getData();
            }
        });
    }


}
