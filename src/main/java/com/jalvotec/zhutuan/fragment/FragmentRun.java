/*
 * Collects a start and a destination address, an order type and a pay choice, quotes a price,
 * creates the order and then launches WeChat or Alipay payment. Address rows open AddressActivity
 * with request 1003, and the type field records which end the pick is for. onActivityResult copies
 * the pick into the from_/to_ fields and labels, then calls getPrice, which asks the server once
 * both labels hold text. takeOrder posts everything, and the response goes to openWXPay, whose
 * result arrives as a PayResultBean event gated by isPay, or to aliPay, whose result reaches
 * payHandler from a background thread. Both paths end in payResult, which opens the order detail
 * and clears the form.
 */
package com.jalvotec.zhutuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.utils.EventBusUtils;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.AddressActivity;
import com.jalvotec.zhutuan.activity.H5Activity;
import com.jalvotec.zhutuan.activity.OrdersActivity;
import com.jalvotec.zhutuan.activity.RemarkActivity;
import com.jalvotec.zhutuan.activity.RunOrderDetailActivity;
import com.jalvotec.zhutuan.base.BaseFragment;
import com.jalvotec.zhutuan.bean.PriceBean;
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

/**
 * The fragment is its own click listener; onClick tells controls apart by view id, for every
 * control initView wires to it.
 */
public class FragmentRun extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected TextView tvAddress1;
    protected TextView tvName1;
    protected LinearLayout btnBegin;
    protected TextView tvAddress2;
    protected TextView tvName2;
    protected LinearLayout btnEnd;
    protected TextView tvSdTime;
    protected TextView etRemark;
    protected TextView tvRemarkNum;
    protected RadioButton btnWx;
    protected RadioButton btnZfb;
    protected RadioButton btnYj;
    protected RadioGroup rgPayType;
    protected TextView tvJl;
    protected TextView tvPrice;
    protected TextView tvJl1;
    protected TextView tvJl2;
    protected LinearLayout llPriceInfo;
    protected CheckBox cbXieyi;
    protected TextView btnXieyi;
    protected RoundTextView btnOk;
    protected TextView btnPayType;
    protected RoundTextView btnDm;
    protected RoundTextView btnDs;
    protected RoundTextView btnOrders;
    protected RoundTextView tvTag1;
    protected RoundTextView tvTag2;
    protected RoundLinearLayout lllll;
    protected TextView tvTip;
    
    
    /**
     * "1" selects the WeChat path in takeOrder's response handler, and any other value the Alipay
     * path; only the btn_wx and btn_zfb clicks change it, and the form reset leaves it as it is.
     */
    String payType = "1";
    /**
     * Either "1" or "2", set by the btn_dm and btn_ds toggles; it is sent as order_type and
     * decides whether the start contact row may show.
     */
    String orderType = "1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not applied against
        // the container.
        View v = inflater.inflate(R.layout.fragment_run, null);
        // Registration for the PayResultBean event is paired with the unregister in onDestroy; a
        // view made again for the same fragment finds it registered already.
        EventBusUtils.register(this);
        initView(v);
        // The tip is fetched once each time the view is built.
        getTip();
        return v;
    }

    @Override
    public void onClick(View view) {
        // Both address rows share request code 1003, so the type field is the only thing that
        // tells onActivityResult which end the picked address belongs to.
        if (view.getId() == R.id.btn_begin) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("type", "check");
            intent.putExtra("title", "购买地址管理");
            startActivityForResult(intent, 1003);
            // Setting type after launching works because the result comes in a later callback; any
            // later address click overwrites it before that.
            type = 0;
        }  else if (view.getId() == R.id.btn_end) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("type", "check");
            startActivityForResult(intent, 1003);
            type = 1;
        }  else if (view.getId() == R.id.btn_wx) {
            payType = "1";
        }  else if (view.getId() == R.id.btn_zfb) {
            payType = "2";
        }  else if (view.getId() == R.id.btn_yj) {

        } else if (view.getId() == R.id.btn_xieyi) {
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("Url", "https://app.runner.example/index/index/single?id=11");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_ok) {
            takeOrder();
        }  else if (view.getId() == R.id.btn_pay_type) {
            // Shows or hides the pay-choice group each time it is tapped.
            rgPayType.setVisibility(rgPayType.getVisibility() == View.GONE?View.VISIBLE:View.GONE);
        } else if (view.getId() == R.id.btn_dm) {
            // The selected button gets the filled accent style and the other the grey one; btn_ds
            // mirrors this.
            orderType = "1";
            btnDm.getDelegate().setBackgroundColor(0xfffd8628);
            btnDm.getDelegate().setStrokeColor(0xfffd8628);
            btnDm.setTextColor(Color.WHITE);
            btnDs.getDelegate().setBackgroundColor(0xfff5f5f5);
            btnDs.getDelegate().setStrokeColor(0xffcccccc);
            btnDs.setTextColor(0xff999999);
            tvTag1.setText("买");
            tvTag2.setText("收");
            // With orderType just set to "1", this always hides the start contact row; the
            // destination row shows whenever a destination name is set.
            tvName1.setVisibility(orderType.equals("1")||from_name.equals("")?View.GONE:View.VISIBLE);
            tvName2.setVisibility(to_name.equals("")?View.GONE:View.VISIBLE);
        } else if (view.getId() == R.id.btn_ds) {
            orderType = "2";
            btnDm.getDelegate().setBackgroundColor(0xfff5f5f5);
            btnDm.getDelegate().setStrokeColor(0xffcccccc);
            btnDm.setTextColor(0xff999999);
            btnDs.getDelegate().setBackgroundColor(0xfffd8628);
            btnDs.getDelegate().setStrokeColor(0xfffd8628);
            btnDs.setTextColor(Color.WHITE);
            tvTag1.setText("取");
            tvTag2.setText("收");
            // Now that orderType is "2", the start contact row shows if a start name has been
            // picked.
            tvName1.setVisibility(orderType.equals("1")||from_name.equals("")?View.GONE:View.VISIBLE);
            tvName2.setVisibility(to_name.equals("")?View.GONE:View.VISIBLE);

        } else if (view.getId() == R.id.et_remark) {
            Intent intent = new Intent(getActivity(), RemarkActivity.class);
            // The current trimmed remark is passed so RemarkActivity can start from it; the edited
            // text comes back under request 1002.
            intent.putExtra("remark",etRemark.getText().toString().trim());
            startActivityForResult(intent, 1002);
        } else if (view.getId() == R.id.btn_orders) {
            startActivity(OrdersActivity.class);
        }
    }

    /**
     * Binds every widget field and attaches listeners; every other method reads these fields, so
     * this must run before any click, result or request callback touches them.
     */
    private void initView(View v) {
        tvAddress1 = (TextView) v.findViewById(R.id.tv_address1);
        tvName1 = (TextView) v.findViewById(R.id.tv_name1);
        btnBegin = (LinearLayout) v.findViewById(R.id.btn_begin);
        btnBegin.setOnClickListener(this);
        tvAddress2 = (TextView) v.findViewById(R.id.tv_address2);
        tvName2 = (TextView) v.findViewById(R.id.tv_name2);
        btnEnd = (LinearLayout) v.findViewById(R.id.btn_end);
        btnEnd.setOnClickListener(this);
        tvSdTime = (TextView) v.findViewById(R.id.tv_sd_time);
        etRemark = (TextView) v.findViewById(R.id.et_remark);
        etRemark.setOnClickListener(this);
        tvRemarkNum = (TextView) v.findViewById(R.id.tv_remark_num);
        btnWx = (RadioButton) v.findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnZfb = (RadioButton) v.findViewById(R.id.btn_zfb);
        btnZfb.setOnClickListener(this);
        btnYj = (RadioButton) v.findViewById(R.id.btn_yj);
        btnYj.setOnClickListener(this);
        rgPayType = (RadioGroup) v.findViewById(R.id.rg_pay_type);
        tvJl = (TextView) v.findViewById(R.id.tv_jl);
        tvPrice = (TextView) v.findViewById(R.id.tv_price);
        tvJl1 = (TextView) v.findViewById(R.id.tv_jl1);
        tvJl2 = (TextView) v.findViewById(R.id.tv_jl2);
        llPriceInfo = (LinearLayout) v.findViewById(R.id.ll_price_info);
        cbXieyi = (CheckBox) v.findViewById(R.id.cb_xieyi);
        btnXieyi = (TextView) v.findViewById(R.id.btn_xieyi);
        btnXieyi.setOnClickListener(this);
        btnOk = (RoundTextView) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnPayType = (TextView) v.findViewById(R.id.btn_pay_type);
        btnPayType.setOnClickListener(this);
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, e.g. a 37-character remark reads "37/200";
                // nothing here limits the length.
                tvRemarkNum.setText(etRemark.getText().toString().length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnDm = (RoundTextView) v.findViewById(R.id.btn_dm);
        btnDm.setOnClickListener(this);
        btnDs = (RoundTextView) v.findViewById(R.id.btn_ds);
        btnDs.setOnClickListener(this);
        btnOrders = (RoundTextView) v.findViewById(R.id.btn_orders);
        btnOrders.setOnClickListener(this);
        tvTag1 = (RoundTextView) v.findViewById(R.id.tv_tag1);
        tvTag2 = (RoundTextView) v.findViewById(R.id.tv_tag2);
        lllll = (RoundLinearLayout) v.findViewById(R.id.lllll);
        tvTip = (TextView) v.findViewById(R.id.tv_tip);

    }


    /**
     * Posts an empty map and puts data.tips into the tip label; a JSON error is only logged and
     * leaves the label as it was.
     */
    private void getTip() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://app.runner.example/api/member.purchase/warm_tips", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMessage) {
                showToast(errorMessage);

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    String tips = json.getJSONObject("data").getString("tips");
                    tvTip.setText(tips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 0 means the next 1003 result is the start address, any other value the destination. The
     * from_/to_ strings start empty, are filled by 1003 results and are sent as-is by takeOrder.
     */
    int type = 0;
    String from_lng = "";
    String from_lat = "";
    String from_address = "";
    String from_name = "";
    String from_phone = "";
    String from_house = "";
    String to_lng = "";
    String to_lat = "";
    String to_address = "";
    String to_name = "";
    String to_phone = "";
    String to_house = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; on RESULT_OK, data is used without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    etRemark.setText(data.getStringExtra("remark"));
                    break;
                case 1003:
                    if (type == 0) {
                        from_name = data.getStringExtra("contact_name");
                        from_phone = data.getStringExtra("contact_phone");
                        from_address = data.getStringExtra("contact_address");
                        from_house = data.getStringExtra("house_number");
                        from_lng = data.getStringExtra("lng");
                        from_lat = data.getStringExtra("lat");
                        // Address and house number are joined by three spaces, e.g. "Main St" and
                        // "5" give "Main St   5"; the name row is joined the same way.
                        tvAddress1.setText(from_address+"   "+from_house);
                        tvName1.setText(from_name+"   "+from_phone);
                        tvName1.setVisibility(orderType.equals("1")||from_name.equals("")?View.GONE:View.VISIBLE);


                    } else {
                        to_name = data.getStringExtra("contact_name");
                        to_phone = data.getStringExtra("contact_phone");
                        to_address = data.getStringExtra("contact_address");
                        to_house = data.getStringExtra("house_number");
                        to_lng = data.getStringExtra("lng");
                        to_lat = data.getStringExtra("lat");
                        tvAddress2.setText(to_address+"   "+to_house);
                        tvName2.setText(to_name+"   "+to_phone);
                        // The destination contact row is always shown after a pick, unlike the
                        // start row, which follows the orderType rule.
                        tvName2.setVisibility(View.VISIBLE);
                    }
                    // getPrice runs after every pick but only sends a request once both address
                    // labels hold text, so the first pick alone gives no quote.
                    getPrice();
                    break;
                // Requests 88 and 99 update only the coordinates and the label text; the name,
                // phone, address and house fields keep their earlier values.
                case 88:
                    String province1 = data.getStringExtra("province");
                    String city1 = data.getStringExtra("city");
                    String district1 = data.getStringExtra("district");
                    String detailed = data.getStringExtra("detailed");
                    String area1 = data.getStringExtra("full_address");
                    from_lng = data.getStringExtra("longitude");
                    from_lat = data.getStringExtra("latitude");
                    tvAddress1.setText(detailed);
                    getPrice();
                    break;
                case 99:
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    String detailed2 = data.getStringExtra("detailed");
                    String area = data.getStringExtra("full_address");
                    to_lng = data.getStringExtra("longitude");
                    to_lat = data.getStringExtra("latitude");
                    tvAddress2.setText(detailed2);
                    getPrice();
                    break;
            }

        }
    }

    /**
     * Clears both addresses, the time, the remark, the distance and the price panel after a
     * payment. It does not touch orderType, payType, the agreement checkbox or the tip.
     */
    private void updateInitView() {

        from_lng = "";
        from_lat = "";
        from_address = "";
        from_name = "";
        from_phone = "";
        from_house = "";
        to_lng = "";
        to_lat = "";
        to_address = "";
        to_name = "";
        to_phone = "";
        to_house = "";

        tvAddress1.setText("");
        tvName1.setText("");
        tvName1.setVisibility(View.GONE);
        tvAddress2.setText("");
        tvName2.setText("");
        tvName2.setVisibility(View.GONE);
        tvSdTime.setText("");
        etRemark.setText("");
        tvJl.setText("");
        tvPrice.setText("暂无跑腿费用");
        llPriceInfo.setVisibility(View.GONE);

    }

    /**
     * orderInfo carries the Alipay order string from takeOrder to aliPay; order_id is shown by the
     * detail screen that payResult opens.
     */
    String orderInfo = "";
    String order_id = "";
    private void takeOrder() {
        // The agreement check comes first and shows a toast; the address check after it returns
        // with no message.
        if (!cbXieyi.isChecked()) {
            showToast("请勾选协议");
            return ;
        }
        // Emptiness is judged by the labels, not by the from_/to_ fields, so labels set by
        // requests 88 or 99 pass even when names and phones are empty.
        if(tvAddress1.getText().toString().equals("")||tvAddress2.getText().toString().equals("")){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("from_lng", from_lng);
        map.put("from_lat", from_lat);
        map.put("from_address", from_address);
        map.put("from_name", from_name);
        map.put("from_phone", from_phone);
        map.put("from_house", from_house);
        map.put("to_lng", to_lng);
        map.put("to_lat", to_lat);
        map.put("to_address", to_address);
        map.put("to_name", to_name);
        map.put("to_phone", to_phone);
        map.put("to_house", to_house);
        map.put("order_type", orderType);
        map.put("pay_type", payType);
        map.put("remark", etRemark.getText().toString());
        new InternetRequestUtils(getActivity()).post(map, "https://app.runner.example/api/member.purchase/createOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String msg) {
                // The response shape follows payType: for "1" it is parsed as WxBean with a nested
                // pay object; otherwise data.pay is read as a single order string along with
                // data.order_id.
                if (payType.equals("1")) {
                    WxBean wxBean = new Gson().fromJson(msg, WxBean.class);
                    WxBean.DataBean data = wxBean.getData();
                    openWXPay(data.getPay().getPrepayid(), data.getPay().getPartnerid(), data.getPay().getNoncestr(), data.getPay().getTimestamp(), data.getPay().getSign(), data.getPay().getPackageX());
                    // payResult will pass order_id to the detail screen.
                    order_id = data.getOrder_id();
                } else {
                    try {
                        JSONObject json = new JSONObject(msg);
                        orderInfo = json.getJSONObject("data").getString("pay");
                        // Both fields are stored before aliPay starts, because the pay thread
                        // reads orderInfo and payResult later reads order_id.
                        order_id = json.getJSONObject("data").getString("order_id");
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response shows the failure toast and starts no payment.
                        showToast("支付失败");
                    }
                }

            }
        });

    }

    /**
     * Sends only the four coordinates; the same label check as takeOrder keeps it from firing
     * while either end is unset.
     */
    private void getPrice() {
        if(tvAddress1.getText().toString().equals("")||tvAddress2.getText().toString().equals("")){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("from_lng", from_lng);
        map.put("from_lat", from_lat);
        map.put("to_lng", to_lng);
        map.put("to_lat", to_lat);
        new InternetRequestUtils(getActivity()).post(map, "https://app.runner.example/api/member.purchase/order_info", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String msg) {
                PriceBean priceBean = new Gson().fromJson(msg, PriceBean.class);
                PriceBean.DataBean data = priceBean.getData();
                // The price panel appears only after a successful quote, and updateInitView hides
                // it again.
                llPriceInfo.setVisibility(View.VISIBLE);
                tvSdTime.setText("预计"+data.getDeliver_time()+"送达");
                tvJl.setText(data.getDistance()+"km");
                // Values are shown as the server sends them, e.g. deliver_money 12 and distance
                // 3.5 give "¥12" and "3.5km"; basics_money 8 with basics_distance 3 gives "¥8
                // (基础配送距离3km)".
                tvPrice.setText("¥"+data.getDeliver_money());
                tvJl1.setText("¥"+data.getBasics_money()+" (基础配送距离"+data.getBasics_distance()+"km)");
                tvJl2.setText("¥"+data.getMore_money()+" (超出配送距离"+data.getMore_distance()+"km)");
            }
        });

    }

    /**
     * The message code that links the pay thread to payHandler; handleMessage ignores any other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the user finishes paying, so it runs on a new thread and returns its
     * result map through payHandler.
     */
    private void aliPay() {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String>result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The no-argument Handler uses the Looper of the thread that built this fragment,
                // so payResult runs there rather than on the pay thread.
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // Receives the Alipay result from the background pay thread; "9000" means success.
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage (Message msg){
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map that payV2 returned, wrapped to read its status fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Any status other than "9000", a cancel included, is reported as a failure.
                    payResult(TextUtils.equals(resultStatus, "9000"));
                    break;
            }}
    };

    IWXAPI mWXApi;

    /**
     * Builds a PayReq from the server's signed fields and hands it to WeChat; the outcome does not
     * come back from sendReq but later through onPayResule.
     */
    public void openWXPay(String prepayid,String partnerid, String noncestr, String timestamp,String sign, String packageX) {
        mWXApi = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER");
        mWXApi.registerApp("WX_APP_ID_PLACEHOLDER");
        PayReq request = new PayReq();
        request.appId = "WX_APP_ID_PLACEHOLDER";
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packageX;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        mWXApi.sendReq(request);
        // Marks a WeChat payment as pending so that only the next PayResultBean is acted on.
        isPay = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stays true only between launching WeChat pay and the first result event, so events that
     * arrive at other times are ignored.
     */
    boolean isPay = false;
    @Subscribe
    public void onPayResule(PayResultBean resultBean) {
        if (isPay) {
            payResult(resultBean.getCode().equals("0"));
            isPay = false;
        }

    }

    /**
     * Success and failure both open the order detail for order_id and then reset the form; only
     * the toast text differs.
     */
    private void payResult(boolean isSuccess) {
        showToast(isSuccess?"支付成功":"支付失败");
        Intent intent = new Intent(getActivity(), RunOrderDetailActivity.class);
        intent.putExtra("id", order_id);
        startActivity(intent);
        updateInitView();
    }

}
