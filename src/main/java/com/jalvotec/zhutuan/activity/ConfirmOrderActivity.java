/*
 * Runs the checkout screen of a takeout order, from price quote to payment. onCreate binds the
 * views and calls getData, which posts the current choices (delivery or pickup, address, red
 * packet) for a quote, redraws the whole screen from the reply and then chains getRed to load
 * usable red packets for the summed price. Choices made on the screen or in picker activities are
 * kept in fields, and most of them re-run getData. upOrder posts the order and hands the reply to
 * WeChat Pay or to Alipay on a worker thread. Both payment paths end in payResult, which opens the
 * order detail and closes this screen: WeChat through the EventBus event onPayResule, Alipay
 * through payHandler.
 */
package com.jalvotec.zhutuan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.ConfirmBean;
import com.jalvotec.zhutuan.bean.RedListBean;
import com.jalvotec.zhutuan.bean.WxBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.jalvotec.zhutuan.utils.DateUtil;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate until onDestroy, so onPayResule only receives payment
 * events while this screen exists.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvTitle;
    protected RoundTextView tvTag;
    protected TextView tvTitle1;
    protected TextView tvNamePhone;
    protected TextView tvAddress;
    protected LinearLayout llAddress;
    protected RelativeLayout btnAddress;
    protected TextView btnSdsj;
    protected LinearLayout llZeng;
    protected TextView tvZengName;
    protected TextView tvSentType;
    protected LinearLayout llPsf;
    protected LinearLayout llPsjm;
    protected LinearLayout llMj;
    protected LinearLayout llNew;
    protected LinearLayout llYfjm;
    protected LinearLayout llZiti;
    protected TextView tvZiquAddress;
    protected TextView btnZiquTime;
    protected TextView tvZiquTip;
    protected EditText etPhone;
    protected RecyclerView goodsList;
    protected TextView tvBzf;
    protected TextView tvPsf;
    protected TextView tvManjian;
    protected TextView tvShopRed;
    protected TextView tvVipRedNum;
    protected LinearLayout btnVipRed;
    protected TextView tvNewRed;
    protected RoundTextView tvRed;
    protected LinearLayout btnRed;
    protected TextView tvCouponInfo;
    protected TextView btnPayType;
    protected TextView etRemark;
    protected TextView tvAllPrice;
    protected TextView tvCouponPrice;
    protected RoundTextView btnUpOrder;
    protected TextView tvRed1;
    protected TextView tvMj;
    protected TextView tvTimeTitle;
    /**
     * Rebuilt on every successful quote, wrapping that quote's goods list.
     */
    RBaseAdapter<ConfirmBean.DataBean.GoodsBean> adapter;
    protected TextView tvYfjm;
    /**
     * The payment picker is built once and shown again on later taps. dialog1 is rebuilt each time
     * showTime runs.
     */
    Dialog dialog;
    Dialog dialog1;
    View inflate;
    View inflate1;
    protected RoundTextView btnWmps;
    protected RoundTextView btnDdzt;
    /**
     * Value of Message.what that marks an Alipay result sent to payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Recreated and registered again on every openWXPay call.
     */
    IWXAPI mWXApi;
    /**
     * Comes from the "type" extra, or from "order_type" when "type" is absent. It is null when
     * neither extra exists, which TextUtils.isEmpty treats as empty.
     */
    String buyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_confirm_order);
        actionbar.setCenterText("确认订单");
        EventBus.getDefault().register(this);
        buyType = getIntent().getStringExtra(getIntent().hasExtra("type") ? "type" : "order_type");
        initView();
        // initView must run first, because the quote callback writes into the view fields it
        // assigns.
        getData();
    }

    /**
     * Both adapters are recreated by showTime. timeAdapter wraps the shared times list, so
     * refilling that list changes what it shows.
     */
    RBaseAdapter<ConfirmBean.DataBean.TimeListBean> dateAdapter;
    RBaseAdapter<String> timeAdapter;

    @Override
    public void onClick(View v) {
        // Every tap is ignored until a quote has arrived, so the pickers and order button do
        // nothing while loading or after a failed first request.
        if (data == null) return;
        if (v.getId() == R.id.btn_address) {//选择地址
            Intent intent = new Intent(ConfirmOrderActivity.this, AddressActivity.class);
            intent.putExtra("type", "check");
            // Request codes are 1001 for red packets, 1002 for the remark and 1003 for the
            // address. onActivityResult applies each result.
            startActivityForResult(intent, 1003);
        } else if (v.getId() == R.id.btn_sdsj) {//送达时间
            // "1" makes the chosen slot fill the delivery time. "2" fills the pickup time.
            showTime("1");
        } else if (v.getId() == R.id.btn_ziqu_time) {//自取时间
            showTime("2");
        } else if (v.getId() == R.id.btn_pay_type) {//支付方式
            showPay();
        } else if (v.getId() == R.id.btn_vip_red) {
            // Opens the same coupon picker as btn_red with the current red_id, but skips the
            // empty-list check that btn_red makes.
            startActivityForResult(new Intent(ConfirmOrderActivity.this, CheckCouponActivity.class).putExtra("red_id", red_id), 1001);
        } else if (v.getId() == R.id.btn_red) {
            // redData is the static result of the latest getRed. A null or empty red list shows a
            // toast and opens no picker.
            if (redData == null || redData.getRed().size() < 1) {
                showToast("暂无可用红包");
                return;
            }
            Intent intent = new Intent(ConfirmOrderActivity.this, CheckCouponActivity.class);
            intent.putExtra("red_id", red_id);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.btn_up_order) {
            upOrder();
        } else if (v.getId() == R.id.btn_wmps) {
            // Delivery tab: swaps the two tab styles, shows the address and delivery-fee rows and
            // hides the pickup block. A new quote is requested only when the mode really changes,
            // so tapping the active tab sends nothing.
            btnWmps.getDelegate().setBackgroundColor(Color.WHITE);
            btnDdzt.getDelegate().setBackgroundColor(0xffeaeef1);
            btnWmps.setTextColor(Color.BLACK);
            btnDdzt.setTextColor(0xff999999);
            llAddress.setVisibility(View.VISIBLE);
            llPsf.setVisibility(View.VISIBLE);
            llZiti.setVisibility(View.GONE);
            if (send_type.equals("1")) {
                send_type = "0";
                getData();
            }
        } else if (v.getId() == R.id.btn_ddzt) {
            // Pickup tab, the mirror of the delivery branch. It sets send_type to "1" and
            // re-quotes only when leaving delivery.
            btnWmps.getDelegate().setBackgroundColor(0xffeaeef1);
            btnDdzt.getDelegate().setBackgroundColor(Color.WHITE);

            btnWmps.setTextColor(0xff999999);
            btnDdzt.setTextColor(Color.BLACK);
            llAddress.setVisibility(View.GONE);
            llPsf.setVisibility(View.GONE);
            llZiti.setVisibility(View.VISIBLE);
            if (send_type.equals("0")) {
                send_type = "1";
                getData();
            }
        } else if (v.getId() == R.id.et_remark) {
            // Passes the current trimmed remark as the "remark" extra. The edited text comes back
            // under request code 1002.
            Intent intent = new Intent(ConfirmOrderActivity.this, RemarkActivity.class);
            intent.putExtra("remark", etRemark.getText().toString().trim());
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.ll_address) {
            // Tapping the address row opens the same address picker as btn_address.
            Intent intent = new Intent(ConfirmOrderActivity.this, AddressActivity.class);
            intent.putExtra("type", "check");
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Looks up every view and attaches this activity as click listener where a tap is handled. The
     * goods list gets a one-column grid, which lays out as a plain vertical list.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTag = (RoundTextView) findViewById(R.id.tv_tag);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvNamePhone = (TextView) findViewById(R.id.tv_name_phone);
        btnAddress = (RelativeLayout) findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        btnSdsj = (TextView) findViewById(R.id.btn_sdsj);
        btnSdsj.setOnClickListener(this);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        tvZiquAddress = (TextView) findViewById(R.id.tv_ziqu_address);
        btnZiquTime = (TextView) findViewById(R.id.btn_ziqu_time);
        btnZiquTime.setOnClickListener(this);
        tvZiquTip = (TextView) findViewById(R.id.tv_ziqu_tip);
        etPhone = (EditText) findViewById(R.id.et_phone);
        llZiti = (LinearLayout) findViewById(R.id.ll_ziti);
        btnPayType = (TextView) findViewById(R.id.btn_pay_type);
        btnPayType.setOnClickListener(this);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        tvBzf = (TextView) findViewById(R.id.tv_bzf);
        tvPsf = (TextView) findViewById(R.id.tv_psf);
        tvManjian = (TextView) findViewById(R.id.tv_manjian);
        tvShopRed = (TextView) findViewById(R.id.tv_shop_red);
        tvVipRedNum = (TextView) findViewById(R.id.tv_vip_red_num);
        btnVipRed = (LinearLayout) findViewById(R.id.btn_vip_red);
        btnVipRed.setOnClickListener(this);
        tvNewRed = (TextView) findViewById(R.id.tv_new_red);
        tvRed = (RoundTextView) findViewById(R.id.tv_red);
        btnRed = (LinearLayout) findViewById(R.id.btn_red);
        btnRed.setOnClickListener(this);
        tvCouponInfo = (TextView) findViewById(R.id.tv_coupon_info);
        etRemark = (TextView) findViewById(R.id.et_remark);
        etRemark.setOnClickListener(this);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        btnUpOrder = (RoundTextView) findViewById(R.id.btn_up_order);
        btnUpOrder.setOnClickListener(this);
        btnWmps = (RoundTextView) findViewById(R.id.btn_wmps);
        btnWmps.setOnClickListener(this);
        btnDdzt = (RoundTextView) findViewById(R.id.btn_ddzt);
        btnDdzt.setOnClickListener(this);

        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        tvRed1 = (TextView) findViewById(R.id.tv_red1);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llMj = (LinearLayout) findViewById(R.id.ll_mj);
        llNew = (LinearLayout) findViewById(R.id.ll_new);
        tvMj = (TextView) findViewById(R.id.tv_mj);
        llPsf = (LinearLayout) findViewById(R.id.ll_psf);
        tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
        llPsjm = (LinearLayout) findViewById(R.id.ll_psjm);
        tvZengName = (TextView) findViewById(R.id.tv_zeng_name);
        llZeng = (LinearLayout) findViewById(R.id.ll_zeng);
        tvSentType = (TextView) findViewById(R.id.tv_sent_type);
        tvYfjm = (TextView) findViewById(R.id.tv_yfjm);
        llYfjm = (LinearLayout) findViewById(R.id.ll_yfjm);

    }

    /**
     * Latest parsed quote. It stays null until the first successful getData, which onClick checks
     * before acting.
     */
    ConfirmBean.DataBean data;

    /**
     * Posts the shop id from the intent with the current send_type, red_id and address_id, then
     * rebuilds the screen from the reply. It is called again after a mode switch, a red-packet
     * pick or an address pick, so every total shown comes from the server. For example, tapping
     * pickup sets send_type to "1" and re-quotes.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("sid"));
        // When neither a "type" nor an "order_type" extra was passed, "1" is sent for both.
        map.put("order_type", TextUtils.isEmpty(buyType) ? "1" : buyType);
        map.put("send_type", send_type);
        map.put("red_id", red_id);
        map.put("address_id", address_id);
        map.put("type", TextUtils.isEmpty(buyType) ? "1" : buyType);
        new InternetRequestUtils(this).post(map, "https://app.takeout.example/api/member.order/orderPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String responseBody) {
                // 空数组替换为空对象，避免解析失败
                data = new Gson().fromJson(responseBody.replaceAll("\"red\":\\[]", "\"red\":{}").replaceAll("\"delivery\":\\[]", "\"delivery\":{}"), ConfirmBean.class).getData();


                // initTime resets both picker positions and reloads slots from the first date.
                // With no dates it shows a toast on every quote.
                dates = data.getTimeList();
                initTime();
                // A delivery_type of "1" gets the platform-delivery label. Every other value gets
                // the merchant-delivery label.
                tvSentType.setText(data.getStore().getDelivery_type().equals("1") ? "配送费（平台专送）" : "配送费（商家自送）");
                llZeng.setVisibility(data.getGift() == null ? View.GONE : View.VISIBLE);
                if (data.getGift() != null)
                    tvZengName.setText(data.getGift().getGift_name() + "x" + data.getGift().getGift_num());
                tvTitle.setText(data.getStore().getNickname());

                // A server address fills the card and its id is stored, so later quotes and the
                // order carry it. Without one, the card is cleared only if no address was chosen
                // locally, which keeps an address picked through 1003 on screen.
                if (data.getAddress() != null) {
                    tvAddress.setText(data.getAddress().getContact_address());
                    tvTag.setText(data.getAddress().getLabel());
                    tvTitle1.setText(data.getAddress().getHouse_number());
                    tvNamePhone.setText(data.getAddress().getContact_name() + "  " + data.getAddress().getContact_phone());
                    // The estimated arrival text replaces the button only while no delivery slot
                    // was picked, so a chosen slot is not overwritten by a re-quote.
                    if (time.equals("")) {
                        btnSdsj.setText("大约" + transformTime(data.getTime()) + "送达");
                    }
                    address_id = data.getAddress().getId();
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    if (address_id.equals("")) {
                        tvTag.setVisibility(View.GONE);
                        tvAddress.setText("+请选择收货地址");
                        tvTag.setText("");
                        tvTitle1.setText("");
                        tvNamePhone.setText("");
                        if (time.equals("")) {
                            btnSdsj.setText("大约" + transformTime(data.getTime()) + "送达");
                        }
                    }
                }
                // Activity entries of type "1" fill the full-reduction row unless their price is
                // "", "0.00" or "0". Entries of type "2" fill the new-customer row. When several
                // entries match, the last one wins, and each row stays hidden when nothing
                // matched.
                boolean mj = false, newR = false;
                for (int i = 0; i < data.getActivity().size(); i++) {
                    if (data.getActivity().get(i).getType().equals("1") && !data.getActivity().get(i).getPrice().equals("") && !data.getActivity().get(i).getPrice().equals("0.00") && !data.getActivity().get(i).getPrice().equals("0")) {
                        tvShopRed.setText(data.getActivity().get(i).getPrice());
                        tvMj.setText(data.getActivity().get(i).getText());
                        mj = true;
                    }
                    if (data.getActivity().get(i).getType().equals("2")) {
                        tvNewRed.setText(data.getActivity().get(i).getPrice());
                        newR = true;
                    }
                }
                llMj.setVisibility(mj ? View.VISIBLE : View.GONE);
                llNew.setVisibility(newR ? View.VISIBLE : View.GONE);
                // Without a red money value, tvRed keeps whatever text it had before.
                if (data.getRed() != null && data.getRed().getMoney() != null) {
                    tvRed.setText("已减" + data.getRed().getMoney());
                }
                tvZiquAddress.setText(data.getStore().getAddress());
                // ziquTime starts as the formatted estimate, so a pickup order has a time even if
                // the user never opens the picker. A slot the user picked survives later quotes.
                if (!ziquPicked) {
                    ziquTime = data.getTime();
                    ziquTime = transformTime(ziquTime);
                    btnZiquTime.setText(ziquTime);
                }
                tvZiquTip.setText("温馨提示：请尽快取餐，避免餐冷哦");
                etPhone.setText(data.getUser_phone());
                tvBzf.setText(data.getPack());
                tvPsf.setText(data.getDelivery().getPrice());
                // Both reduction rows appear only when cost_price minus price, compared as text,
                // is not "0.00". For example, 5.00 minus 3.00 gives "2.00", so the rows show with
                // 2.00 off.
                llPsjm.setVisibility(MoneyUtils.Algorithm.subtract(data.getDelivery().getCost_price(), data.getDelivery().getPrice()).equals("0.00") ? View.GONE : View.VISIBLE);

                llYfjm.setVisibility(MoneyUtils.Algorithm.subtract(data.getDelivery().getCost_price(), data.getDelivery().getPrice()).equals("0.00") ? View.GONE : View.VISIBLE);

                // Adds the strike-through flag to the existing paint flags, so the original
                // delivery price shows crossed out next to the charged one.
                tvManjian.getPaint().setFlags(tvManjian.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvManjian.setText("¥" + data.getDelivery().getCost_price());
                tvYfjm.setText(MoneyUtils.Algorithm.subtract(data.getDelivery().getCost_price(), data.getDelivery().getPrice()));

                tvCouponInfo.setText("已优惠" + data.getYouhui_price() + "元");
                tvCouponPrice.setText("已优惠¥" + data.getYouhui_price());
                tvAllPrice.setText("¥" + data.getTotal());
                // Replaces dataList with the new quote's goods. getRed sums these prices below.
                dataList = data.getGoods();

                adapter = new RBaseAdapter<ConfirmBean.DataBean.GoodsBean>(R.layout.item_confirm_goods, dataList) {

                    @Override
                    protected void convert(BaseViewHolder helper, ConfirmBean.DataBean.GoodsBean item) {
                        Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                        helper.setText(R.id.tv_goods_name, item.getName());
                        // Shows the attribute list's text with every [ and ] removed, then the
                        // quantity. An attribute list printing as [large, hot] with num 2 becomes
                        // "large, hot  x 2".
                        helper.setText(R.id.tv_goods_sell_num, item.getAttr_arr().toString().replaceAll("\\[", "").replaceAll("\\]", "") + "  x " + item.getNum());
                        helper.setText(R.id.tv_goods_price, item.getPrice());
                        // Items with an act show its cost_price formatted to two decimals. Items
                        // without one leave the second price empty.
                        helper.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + String.format("%.2f", Double.valueOf(item.getAct().getCost_price())));
                    }
                };
                goodsList.setAdapter(adapter);
                // Chained last because getRed reads both dataList and data from this quote.
                getRed();
            }
        });
    }

    /**
     * Builds the pay sheet on first use and reuses it afterwards. WeChat sets payType to "1" and
     * Alipay sets "2"; upOrder and its reply handling branch on that value.
     */
    private void showPay() {
        if (dialog == null) {
            inflate = LayoutInflater.from(this).inflate(R.layout.pay_layouts, null);
            inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payType = "1";
                    btnPayType.setText("微信");
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.btn_zfb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payType = "2";
                    btnPayType.setText("支付宝");
                    dialog.dismiss();
                }
            });
            dialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.BOTTOM).show();
            // The width is widened to full screen after show(), on the dialog's window attributes.
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else
            dialog.show();
    }

    /**
     * "0" is delivery and "1" is pickup. The screen starts in delivery mode.
     */
    String send_type = "0";
    /**
     * Empty means no red packet chosen. This value goes to the quote, the coupon picker and the
     * order.
     */
    String red_id = "";

    List<ConfirmBean.DataBean.GoodsBean> dataList = new ArrayList<>();
    /**
     * Defaults to WeChat ("1") until the pay sheet changes it.
     */
    String payType = "1";

    /**
     * dates comes from the quote. times holds the slots of the date at datePos, and timePos is the
     * highlighted slot (-1 for none).
     */
    List<ConfirmBean.DataBean.TimeListBean> dates;
    List<String> times;
    int datePos = 0;
    int timePos = 0;

    /**
     * Refills times in place rather than replacing it, because timeAdapter keeps a reference to
     * this same list object. Both positions return to the first entry.
     */
    private void initTime() {
        if (dates == null || dates.size() < 1) {
            showToast("当前店铺不可预约");
            return;
        }
        datePos = 0;
        timePos = 0;
        if (times == null) times = new ArrayList<>();
        else times.clear();
        times.addAll(dates.get(datePos).getTime());

    }

    String timeType = "1";

    /**
     * Rebuilds the two-column time dialog on each call. Because initTime runs first, the dialog
     * always opens on the first date.
     */
    private void showTime(String type) {
        initTime();
        inflate1 = LayoutInflater.from(this).inflate(R.layout.time_layouts, null);
        inflate1.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });

        RecyclerView dateList = (RecyclerView) inflate1.findViewById(R.id.date_list);
        RecyclerView timeList = (RecyclerView) inflate1.findViewById(R.id.time_list);

        dateAdapter = new RBaseAdapter<ConfirmBean.DataBean.TimeListBean>(R.layout.item_date, dates) {

            @Override
            protected void convert(BaseViewHolder helper, ConfirmBean.DataBean.TimeListBean item) {
                helper.setText(R.id.tv_times, item.getDate());
                helper.setBackgroundColor(R.id.tv_times, datePos == helper.getAdapterPosition() ? Color.WHITE : 0xfff5f5f5);
                helper.setTextColor(R.id.tv_times, datePos == helper.getAdapterPosition() ? 0xff0089fe : 0xff999999);
            }
        };
        // Picking a date highlights it, clears the slot highlight (timePos -1) and reloads the
        // shared times list for that date.
        dateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                datePos = position;
                dateAdapter.notifyDataSetChanged();
                timePos = -1;
                times.clear();
                times.addAll(dates.get(datePos).getTime());
                timeAdapter.notifyDataSetChanged();
            }
        });

        dateList.setLayoutManager(new GridLayoutManager(this, 1));
        dateList.setAdapter(dateAdapter);

        timeAdapter = new RBaseAdapter<String>(R.layout.item_date, times) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_times, item);
                helper.setTextColor(R.id.tv_times, timePos == helper.getAdapterPosition() ? 0xff0089fe : 0xff999999);
                helper.setBackgroundColor(R.id.tv_times, Color.WHITE);
            }
        };

        timeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The stored value is the date text, a space, then the slot. Date X with slot Y
                // gives "X Y". A pickup pick also sets ziquPicked so later quotes keep it.
                timePos = position;
                timeAdapter.notifyDataSetChanged();
                dialog1.dismiss();
                if (type.equals("1")) {
                    btnSdsj.setText(dates.get(datePos).getDate() + " " + times.get(position) + "送达");
                    time = dates.get(datePos).getDate() + " " + times.get(position);
                } else {
                    btnZiquTime.setText(dates.get(datePos).getDate() + " " + times.get(position));
                    ziquTime = dates.get(datePos).getDate() + " " + times.get(position);
                    ziquPicked = true;
                }
                // The title is set to the same text whether a delivery or a pickup slot was
                // chosen.
                tvTimeTitle.setText("送达时间");
                Logger.e("send_type = " + send_type);
                Logger.e("time = " + time);
                Logger.e("ziquTime = " + ziquTime);
            }
        });
        timeList.setLayoutManager(new GridLayoutManager(this, 1));
        timeList.setAdapter(timeAdapter);

        dialog1 = DialogUIUtils.showCustomAlert(this, inflate1, Gravity.BOTTOM).show();
        dialog1.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Static, so it is shared across instances and kept between screens. Each getRed overwrites
     * it, and btn_red reads it.
     */
    public static RedListBean.DataBean redData;

    /**
     * Adds every goods price and the packing fee with MoneyUtils, then asks for usable red packets
     * at that amount. Items at 12.50 and 8.00 with 1.00 packing post price 21.50, and quantity is
     * not multiplied in here.
     */
    private void getRed() {
        String price = "0.00";
        for (int i = 0; i < dataList.size(); i++) {
            price = MoneyUtils.Algorithm.add(dataList.get(i).getPrice(), price);
        }

        price = MoneyUtils.Algorithm.add(data.getPack(), price);
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("sid"));
        map.put("status", "2");
        map.put("type", "0");
        map.put("price", price);
        map.put("is_share", data.getIs_share());
        new InternetRequestUtils(this).post(map, "https://app.takeout.example/api/member.user/redpackList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String responseBody) {
                // An empty "store" array is rewritten to an object before Gson parses it.
                redData = new Gson().fromJson(responseBody.replaceAll("\"store\":\\[\\]", "\"store\":{}"), RedListBean.class).getData();
                // With no packets and one already chosen, only tvRed1 stays visible. Otherwise the
                // largest amount is found below.
                if (redData.getRed().size() <= 0 && !red_id.equals("")) {
                    tvRed.setVisibility(View.GONE);
                    tvRed1.setVisibility(View.VISIBLE);
                } else {
                    tvRed.setVisibility(View.VISIBLE);
                    tvRed1.setVisibility(View.GONE);
                    // 找出可用红包的最大金额
                    String max = "0";
                    for (int i = 0; i < redData.getRed().size(); i++) {
                        // max is replaced when max minus the candidate is negative. From "0", a
                        // candidate of 5 gives "-5…" and max becomes 5; a later 3 gives a positive
                        // result and max stays 5.
                        if (MoneyUtils.Algorithm.subtract(max, redData.getRed().get(i).getMoney()).startsWith("-")) {
                            max = redData.getRed().get(i).getMoney();
                        }
                    }

                    // When a packet is already chosen, its "已减" text from onActivityResult is left
                    // in place.
                    if (red_id.equals(""))
                        tvRed.setText(max.equals("0") ? "" : "最高" + max + "元可用");

                    // A max still at "0" means no packet has a positive amount, so the hint is
                    // hidden and tvRed1 shows instead.
                    tvRed.setVisibility(max.equals("0") ? View.GONE : View.VISIBLE);
                    tvRed1.setVisibility(max.equals("0") ? View.VISIBLE : View.GONE);
                }


            }

        });
    }

    /**
     * Checks the address and phone, posts the order with every current choice, then starts the
     * payment that payType selects.
     */
    private void upOrder() {
        Logger.e("send_type = " + send_type);
        Logger.e("time = " + time);
        Logger.e("ziquTime = " + ziquTime);
        // An address is required only for delivery orders.
        if (send_type.equals("0") && address_id.equals("")) {
            showToast("请选择收货地址");
            return;
        }
        // Only the trimmed length is checked, so any text of 11 or more characters passes, for
        // delivery and pickup alike.
        if (etPhone.getText().toString().trim().length() < 11) {
            showToast("自提订单请输入联系电话");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("sid"));
        map.put("order_type", TextUtils.isEmpty(buyType) ? "1" : buyType);
        map.put("type", TextUtils.isEmpty(buyType) ? "1" : buyType);
        map.put("send_type", send_type);
        map.put("phone", etPhone.getText().toString().trim());
        map.put("address_id", address_id);
        map.put("red_id", red_id);
        map.put("pay_type", payType);

        // 寄送时间
        if (send_type.equals("0")) {
            //配送
            map.put("time", time.equals("") ? "" : time);
        } else {
            // For pickup, an empty or "0" ziquTime falls back to the first date and first slot
            // from the lists initTime filled.
            map.put("time", ziquTime.equals("0") || ziquTime.equals("") ? (dates.get(0).getDate() + " " + times.get(0)) : ziquTime);
        }

        map.put("remark", etRemark.getText().toString().trim());
        new InternetRequestUtils(this).post(map, "https://app.takeout.example/api/member.order/create", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String responseBody) {
                // For WeChat the reply parses into WxBean and its pay fields launch the client.
                // For Alipay the "pay" string becomes orderInfo. Both store order_id so payResult
                // can open that order.
                if (payType.equals("1")) {
                    WxBean.DataBean data1 = new Gson().fromJson(responseBody, WxBean.class).getData();

                    openWXPay(data1.getPay().getPrepayid(), data1.getPay().getPartnerid(), data1.getPay().getNoncestr(), data1.getPay().getTimestamp(), data1.getPay().getSign(), data1.getPay().getPackageX());
                    order_id = data1.getOrder_id();
                } else {
                    try {
                        orderInfo = new JSONObject(responseBody).getJSONObject("data").getString("pay");
                        order_id = new JSONObject(responseBody).getJSONObject("data").getString("order_id");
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
     * Posts an existing order number for a new payment. The reply then opens WeChat with its pay
     * fields, or Alipay with the "param" string.
     */
    private void getPay(String payNum) {
        Map<String, String> map = new HashMap<>();
        map.put("order_no", payNum);
        map.put("pay_type", payType.equals("wx") ? "1" : "2");
        new InternetRequestUtils(this).post(map, "https://app.takeout.example/api/member.order/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String responseBody) {
                if (payType.equals("wx")) {
                    WxBean.DataBean data = new Gson().fromJson(responseBody, WxBean.class).getData();
                    openWXPay(data.getPay().getPrepayid(), data.getPay().getPartnerid(), data.getPay().getNoncestr(), data.getPay().getTimestamp(), data.getPay().getSign(), data.getPay().getPackageX());
                } else {
                    try {
                        orderInfo = new JSONObject(responseBody).getJSONObject("data").getString("param");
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
     * orderInfo holds the Alipay order string read by aliPay's worker thread. order_id is the
     * order payResult opens.
     */
    String orderInfo = "";
    String order_id = "";
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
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
     * payV2 blocks until Alipay returns, so it runs on a new thread. The result map is then posted
     * to payHandler under SDK_PAY_FLAG.
     */
    private void aliPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
    public void openWXPay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign, String packageValue) {
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mWXApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        mWXApi.sendReq(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering payment events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onPayResule(PayResultBean bean) {
        // A code of "0" counts as success and any other code as failure. Either way payResult
        // leaves this screen.
        boolean intent = bean.getCode().equals("0");
        payResult(intent);
    }


    /**
     * address_id is empty until an address comes from the quote or picker. An empty time means no
     * delivery slot was picked, so the estimate is shown. ziquPicked records that the user chose a
     * pickup slot.
     */
    String address_id = "";
    String time = "";
    String ziquTime = "";
    boolean ziquPicked = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. Every result is still passed to UMShareAPI first.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Shows the returned amount on both red labels and re-quotes with the new
                    // red_id. A money value of "0" hides tvRed and shows tvRed1.
                    red_id = data.getStringExtra("red_id");
                    String money = data.getStringExtra("money");
                    tvRed.setText("已减" + money + "元");
                    tvRed1.setText("已减" + money + "元");
                    getData();
                    tvRed.setVisibility(money.equals("0") ? View.GONE : View.VISIBLE);
                    tvRed1.setVisibility(money.equals("0") ? View.VISIBLE : View.GONE);
                    break;
                case 1002:
                    // Writes the edited remark back, and upOrder sends it trimmed.
                    etRemark.setText(data.getStringExtra("remark"));
                    break;
                case 1003:
                    // Shows the picked address at once and re-quotes with its id, since fees can
                    // depend on the address.
                    tvTag.setVisibility(View.VISIBLE);
                    tvAddress.setText(data.getStringExtra("contact_address"));
                    tvTag.setText(data.getStringExtra("label"));
                    tvTitle1.setText(data.getStringExtra("house_number"));
                    tvNamePhone.setText(data.getStringExtra("contact_name") + "  " + data.getStringExtra("contact_phone"));
                    address_id = data.getStringExtra("address_id");
                    Logger.e("address_id = " + address_id);
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Success and failure both open the order detail for order_id. ShopDetailActivity is removed
     * from the app's activity manager and this screen finishes, so back does not return to
     * checkout.
     */
    private void payResult(boolean isRight) {
        showToast(isRight ? "支付成功" : "支付失败");
        Intent intent = new Intent(ConfirmOrderActivity.this, OrderDetailActivity.class);
        intent.putExtra("id", order_id);
        startActivity(intent);
        MyApp.getActivityManage().removeActivity(ShopDetailActivity.class);
        finish();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" text and reformats it as "MM-dd HH:mm", dropping the year for
     * display.
     */
    private String transformTime(String time) {
        return DateUtil.timeStamp2Date(DateUtil.date2TimeStamp(time, "yyyy-MM-dd HH:mm"), "MM-dd HH:mm");
    }
}
