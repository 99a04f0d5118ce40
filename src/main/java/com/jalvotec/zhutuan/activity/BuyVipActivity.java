/*
 * Lets the user buy or renew a VIP plan and pay for it with WeChat or Alipay. On create it loads
 * the user's profile, and only after that succeeds does it load the plan packages, because the
 * package callback reads the profile to label the pay button. Clicking a plan stores its id in
 * vipId, and the payment buttons set payType. The OK button posts both to the server, then hands
 * the returned payment data to WeChat or Alipay. The Alipay outcome comes back through payHandler,
 * a PayResultBean event comes through onPayResule, and both end in payResult.
 */
package com.jalvotec.zhutuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseScrollActivity;
import com.jalvotec.zhutuan.bean.UsersBean;
import com.jalvotec.zhutuan.bean.VipPriceBean;
import com.jalvotec.zhutuan.bean.WxBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipActivity extends BaseScrollActivity implements View.OnClickListener {
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvContent;
    protected TextView btnOpen;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected TextView money1;
    protected TextView money2;
    protected TextView money3;
    protected CheckBox btnAuto;
    protected TextView money4;
    protected TextView tvType;
    protected TextView btnXy;
    protected RoundTextView btnOk;

    protected TextView title1;
    protected TextView title10;
    protected TextView title2;
    protected TextView title20;
    protected TextView title3;
    protected TextView title30;
    protected RadioButton btnWx;
    protected RadioButton btnZfb;
    protected RadioButton btnYj;

    /**
     * An empty value means no plan is chosen, and btn_ok ignores clicks until getData or a plan
     * button sets it.
     */
    String vipId = "";//所选vip的id
    /**
     * Sent to the server as pay_type; in getPay only "1" takes the WeChat branch and any other
     * value takes the Alipay branch.
     */
    String payType = "1";//支付方式 1微信 2支付宝
    /**
     * Holds the Alipay order string from the pay response; the worker thread in aliPay reads it.
     */
    String orderInfo = "";
    IWXAPI mWXApi;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created in a field initializer, so the Handler is bound to the main thread, and payResult
     * can show toasts and start activities even though aliPay sends from a background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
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
     * Set by getUserData; its is_vip value "1" selects "续费" rather than "开通" in every pay button
     * label.
     */
    UsersBean.DataBean.UserBean userData;
    /**
     * Set by getData; the code reads list entries 0, 1 and 2, so the server list must have at
     * least three packages.
     */
    VipPriceBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onPayResule receive PayResultBean events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        super.setContentView(R.layout.activity_buy_vip);
        tvTitles.setText("充值vip会员");
        initView();
        getUserData();
    }

    /**
     * 用户用户数据
     */
    private void getUserData() {
        Map<String, String> mapData = new HashMap<>();
        new InternetRequestUtils(this).post(mapData, "https://app.vendor.example/api/member.user/info", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data1) {
                userData = new Gson().fromJson(data1, UsersBean.class).getData().getUser();
                tvNickname.setText(userData.getNickname());
                Glide.with(getApplicationContext()).load(userData.getHeadimg()).apply(options).into(ivHead);
                // For example, is_vip "1" shows the vip_end value followed by "到期"; any other
                // value shows the non-member text.
                tvContent.setText(userData.getIs_vip().equals("1") ? userData.getVip_end() + "到期" : "您不是vip会员");
                // Called only here, so userData is already set when getData's callback builds the
                // button label.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {//立即开通

        } else if (v.getId() == R.id.btn_1) {
            // Each plan button reads the list entry at its own index (btn_1 → 0, btn_2 → 1, btn_3
            // → 2), relabels the pay button, shows price per months in money4 and records that
            // entry's id as the chosen plan.
            btnOk.setText("¥" + data.getList().get(0).getPrice() + "元 " + (userData.getIs_vip().equals("1") ? "续费" : "开通") + "煮团会员");
            money4.setText(data.getList().get(0).getPrice() + "元/" + data.getList().get(0).getMonth_number() + "月");
            vipId = data.getList().get(0).getId();
        } else if (v.getId() == R.id.btn_2) {
            btnOk.setText("¥" + data.getList().get(1).getPrice() + "元 " + (userData.getIs_vip().equals("1") ? "续费" : "开通") + "煮团会员");
            money4.setText(data.getList().get(1).getPrice() + "元/" + data.getList().get(1).getMonth_number() + "月");
            vipId = data.getList().get(1).getId();
        } else if (v.getId() == R.id.btn_3) {
            btnOk.setText("¥" + data.getList().get(2).getPrice() + "元 " + (userData.getIs_vip().equals("1") ? "续费" : "开通") + "煮团会员");
            money4.setText(data.getList().get(2).getPrice() + "元/" + data.getList().get(2).getMonth_number() + "月");
            vipId = data.getList().get(2).getId();
        } else if (v.getId() == R.id.btn_xy) {//协议
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("Url", "https://app.vendor.example/index/index/single?id=8");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ok) {//开通
            if (vipId.equals("")) return;
            // Reached only when a plan id is set; the request sends the current vipId and payType.
            getPay();
        } else if (v.getId() == R.id.tv_content) {
            startActivity(VipManagerActivity.class);
        } else if (v.getId() == R.id.btn_wx) {
            payType = "1";
        } else if (v.getId() == R.id.btn_zfb) {
            payType = "2";
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setOnClickListener(this);
        btnOpen = (TextView) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        btn1 = (RadioButton) findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = (RadioButton) findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = (RadioButton) findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        money1 = (TextView) findViewById(R.id.money_1);
        money2 = (TextView) findViewById(R.id.money_2);
        money3 = (TextView) findViewById(R.id.money_3);
        btnAuto = (CheckBox) findViewById(R.id.btn_auto);
        money4 = (TextView) findViewById(R.id.money_4);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnXy = (TextView) findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        title1 = (TextView) findViewById(R.id.title_1);
        title10 = (TextView) findViewById(R.id.title_10);
        title2 = (TextView) findViewById(R.id.title_2);
        title20 = (TextView) findViewById(R.id.title_20);
        title3 = (TextView) findViewById(R.id.title_3);
        title30 = (TextView) findViewById(R.id.title_30);

        btnWx = (RadioButton) findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnZfb = (RadioButton) findViewById(R.id.btn_zfb);
        btnZfb.setOnClickListener(this);
        btnYj = (RadioButton) findViewById(R.id.btn_yj);
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("type", "1");

        new InternetRequestUtils(this).post(mapData, "https://app.vendor.example/api/member.vip/vipPack", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data1) {
                data = new Gson().fromJson(data1, VipPriceBean.class).getData();
                money1.setText(data.getList().get(0).getPrice());
                money2.setText(data.getList().get(1).getPrice());
                money3.setText(data.getList().get(2).getPrice());
                // This fixed text stays in place until a plan button is clicked and replaces it
                // with the selected entry's price and months.
                money4.setText("8元/月");
                title1.setText(data.getList().get(0).getName());
                title2.setText(data.getList().get(1).getName());
                title3.setText(data.getList().get(2).getName());
                title10.setText(data.getList().get(0).getMonth_number() + "个月");
                title20.setText(data.getList().get(1).getMonth_number() + "个月");
                title30.setText(data.getList().get(2).getMonth_number() + "个月");
                // Preselects the first package, so the pay button works without an explicit plan
                // click.
                btnOk.setText("¥" + data.getList().get(0).getPrice() + "元 " + (userData.getIs_vip().equals("1") ? "续费" : "开通") + "煮团会员");
                vipId = data.getList().get(0).getId();
            }
        });
    }

    /**
     * 开通会员
     */
    private void getPay() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("id", vipId);
        mapData.put("pay_type", payType);

        new InternetRequestUtils(this).post(mapData, "https://app.vendor.example/api/member.vip/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data1) {
                // The branch follows payType as it is when the response arrives, so the response
                // is read in the format of the chosen channel.
                if (payType.equals("1")) {//微信支付
                    try {
                        WxBean.DataBean wxData = new Gson().fromJson(data1, WxBean.class).getData();
                        // Arguments are passed in openWXPay's parameter order, which puts sign
                        // before packageValue.
                        openWXPay(wxData.getPay().getPrepayid(), wxData.getPay().getPartnerid(), wxData.getPay().getNoncestr(), wxData.getPay().getTimestamp(), wxData.getPay().getSign(), wxData.getPay().getPackageX());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The Alipay order string is expected at data.pay in the response JSON; a
                        // missing key throws JSONException and shows the failure toast.
                        orderInfo = new JSONObject(data1).getJSONObject("data").getString("pay");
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
     * 调用支付宝支付
     */
    private void aliPay() {
        // payV2 waits for the Alipay flow to finish, so it runs on a new thread rather than the UI
        // thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyVipActivity.this);
                //调用支付接口
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map goes back to the main thread as an SDK_PAY_FLAG message, which
                // handleMessage casts back to a Map.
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
     * 微信支付
     *
     * @param prepayid     prepayid
     * @param partnerid    partnerid
     * @param noncestr     noncestr
     * @param timeStamp    timeStamp
     * @param packageValue packageValue
     * @param sign         sign
     */
    public void openWXPay(String prepayid, String partnerid, String noncestr, String timeStamp, String sign, String packageValue) {
        // The API object is recreated and registered on each call; sendReq only hands the request
        // to WeChat and reports no outcome here.
        mWXApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        mWXApi.registerApp("WX_APP_ID_PLACEHOLDER");
        PayReq payReq = new PayReq();
        payReq.appId = "WX_APP_ID_PLACEHOLDER";
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = packageValue;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        mWXApi.sendReq(payReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A code of "0" counts as success; any other code is handled as a failure.
     */
    @Subscribe
    public void onPayResule(PayResultBean bean) {
        payResult(bean.getCode().equals("0"));
    }

    /**
     * On success it opens MyVipActivity and finishes this screen, so Back does not return to the
     * purchase page; on failure it only shows a toast and the user can pay again.
     */
    private void payResult(boolean ok) {
        showToast(ok ? "支付成功" : "支付失败");
        if (ok) {
            startActivity(new Intent(this, MyVipActivity.class));
            finish();
        }
    }
}
