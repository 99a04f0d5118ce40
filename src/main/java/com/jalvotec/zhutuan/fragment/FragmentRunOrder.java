/*
 * Lists a member's errand orders for one status filter in a pull-to-refresh list. Page 1 rebuilds
 * the adapter and later pages are appended to it. Each row works out a status label, and which
 * action buttons show, from the order's state, payment, cancel, appeal and review fields. The
 * buttons open review, appeal or detail screens, a confirm dialog for calling, cancelling or
 * confirming receipt, or a payment sheet. getPay asks the server for a first or second payment
 * through WeChat or Alipay; WeChat results arrive as an EventBus event and Alipay results through
 * payHandler, and both end in payResult. The shared flags isPlayResume and isVisible decide
 * whether a returning screen refreshes the list and whether a payment result is acted on.
 */
package com.jalvotec.zhutuan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.RunClaimActivity;
import com.jalvotec.zhutuan.activity.RunOrderDetailActivity;
import com.jalvotec.zhutuan.activity.RunPjActivity;
import com.jalvotec.zhutuan.base.BasePullFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.RunOrderBean;
import com.jalvotec.zhutuan.bean.WxBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRunOrder extends BasePullFragment {
    /**
     * Sent as the "status" filter of every list request, so setType must be called before
     * onCreateView, which loads page 1 at once.
     */
    private String type;
    /**
     * One-based page number. Refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    int page = 1;
    public void setType(String type){
        this.type=type;
    }
      public String getType(){
          return type;

      }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        EventBusUtils.register(this);
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A short page earlier may have switched load-more off, so a refresh turns it back
                // on before reloading page 1.
                ptrlList.setCanLoadMore(true);
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {

                page++;
                getData();
            }
        });
        return v;
    }

    /**
     * Both pull callbacks and the first view creation end here. The result is chosen by the
     * current page: page 1 replaces the list, and any later page is appended.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("status",type);
        new InternetRequestUtils(getActivity()).post(params, "https://app.errand-service.example/api/member.purchase/orderList", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String value) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                showToast(value);
            }

            @Override
            public void onSuccess(String resule) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // The whole body is parsed as RunOrderBean, and only its data part is used.
                RunOrderBean.DataBean dataBean = new Gson().fromJson(resule, RunOrderBean.class).getData();
                // On page 1 a fresh adapter is built over the new order list, so a refresh drops
                // all earlier rows instead of merging them.
                if(page==1){
                    orderDtas = dataBean.getOrder();
                    adapter = new RBaseAdapter<RunOrderBean.DataBean.OrderBean>(R.layout.item_run_order,orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder helper, RunOrderBean.DataBean.OrderBean item) {
                            // Type "1" is labelled as a buy-on-behalf order; every other value is
                            // labelled as a delivery order.
                            helper.setText(R.id.tv_type,item.getType().equals("1")?"代买":"代送");
                            helper.setText(R.id.tv_sd_time1,""+item.getPre_arrive());
                            helper.setText(R.id.tv_address1,item.getFrom_address()+item.getFrom_house());
                            helper.setText(R.id.tv_name1,item.getFrom_name()+"  "+item.getFrom_phone());
                            helper.setText(R.id.tv_address2,item.getTo_address()+item.getTo_house());
                            helper.setText(R.id.tv_name2,item.getTo_name()+"  "+item.getTo_phone());
                            helper.setText(R.id.tv_remark,item.getRemark());
                            String state="";
                            String type=item.getType();
                            String orderState = item.getState();
                            String payState = item.getPay_state();
                            String secondPayState = item.getTwo_pay_state();
                            String is_comment = item.getIs_comment();
                            String cancel_status = item.getCancel_status();
                            String is_appeal = item.getIs_appeal();
                            String is_late = item.getIs_late();
                            // A buy order at state "2" needs a second payment when its second-pay
                            // state is "0" and its extra price is set to something other than ""
                            // or the text "0" or "0.00". For example, a price of "12.50" makes
                            // this true, and "0.00" makes it false.
                            boolean isNeedSecondPay= orderState.equals("2")&&type.equals("1")
                                    &&secondPayState.equals("0")
                                    &&!TextUtils.isEmpty(item.getTwo_pay_price())
                                    &&!item.getTwo_pay_price().equals("0")
                                    &&!item.getTwo_pay_price().equals("0.00");
                            // Same test as above, except that the second-pay state must be "1",
                            // meaning the extra payment has already been made.
                            boolean isAlreadySecondPay=orderState.equals("2")&&type.equals("1")
                                    &&secondPayState.equals("1")
                                    &&!TextUtils.isEmpty(item.getTwo_pay_price())
                                    &&!item.getTwo_pay_price().equals("0")
                                    &&!item.getTwo_pay_price().equals("0.00");


                            // The chain is order-sensitive. Any cancel status from "1" to "3" wins
                            // over the order state. Both second-pay checks come before the plain
                            // state "2" label, because all three need state "2". For example,
                            // cancel "0", state "2", type "1", second-pay "0" and price "12.50"
                            // gives the awaiting-extra-payment label. With price "0.00" the same
                            // order falls through to the rider-at-store label.
                            if(cancel_status.equals("1")){
                                state="申请取消中";
                            }else if(cancel_status.equals("2")){
                                state="取消成功";
                            }else if(cancel_status.equals("3")){
                                state="骑手已拒绝取消";
                            }else if(orderState.equals("0")&&payState.equals("0")){
                                state="待支付";
                            }
                            else if(orderState.equals("0")&&payState.equals("1")){
                                state="待接单";
                            }else if(orderState.equals("1")){
                                state="骑手已接单";
                            }else if(isNeedSecondPay){
                                state="待追付货款";
                            }else if(isAlreadySecondPay){
                                state="已追付货款";
                            }
                            else if(orderState.equals("2")){
                                state="骑手已到店";
                            }
                            else if(orderState.equals("3")){
                                state="已取货-配送中";
                            }
                            else if(orderState.equals("4")){
                                state="已送达";
                            }
                            else if(orderState.equals("8")&&is_comment.equals("0")){
                                state="已完成-待评价";
                            }
                            else if(orderState.equals("8")&&is_comment.equals("1")){
                                state="已完成-已评价";
                            }
                            else if(orderState.equals("9")){
                                state="已取消";
                            }

                           // An appeal value of "1", "2" or "3" overrides whatever label the chain
                           // chose. Any other value, such as "0", keeps the chain's label.
                           switch (is_appeal){
                               case "1":
                                   state="申诉同意";
                                   break;
                                   case "2":
                                       state="申诉拒绝";
                                       break;
                                       case "3":
                                           state="申诉处理中";
                                           break;

                           }

                            // setGone hides a view when its flag is true, so each condition below
                            // is negated to mean "show when".
                            helper.setText(R.id.tv_state,state);
                            //申诉  已送达、未申诉、待评价
                            helper.setGone(R.id.btn_ss,!(orderState.equals("4")&&"0".equals(is_appeal)&&is_comment.equals("0")));
                            //联系骑手
                            helper.setGone(R.id.btn_lxqs,!(orderState.equals("1")||orderState.equals("2")||orderState.equals("3")||orderState.equals("4")));
                            //确认收货
                            helper.setGone(R.id.btn_qrsh,!(orderState.equals("4")&&(is_appeal.equals("0")||is_appeal.equals("2"))));
                            //取消订单
                            helper.setGone(R.id.btn_cancel,!(cancel_status.equals("0")&&!(orderState.equals("8")||orderState.equals("9")||secondPayState.equals("1")||orderState.equals("4"))));
                            //待支付或待追付货款
                            helper.setGone(R.id.btn_pay,!((orderState.equals("0")&&payState.equals("0"))||isNeedSecondPay&&!TextUtils.isEmpty(item.getTwo_pay_price())&&!item.getTwo_pay_price().equals("0")&&!item.getTwo_pay_price().equals("0.00")));
                             //去评价
                            helper.setGone(R.id.btn_pj,!(orderState.equals("8")&&is_comment.equals("0")));
                            // Listeners are set on every bind because rows are recycled; each bind
                            // points the buttons at the current item.
                            helper.getView(R.id.btn_pj).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent(getActivity(), RunPjActivity.class);
                                    intent1.putExtra("order_id",item.getId());
                                    startActivity(intent1);

                                }
                            });
                            helper.getView(R.id.btn_lxqs).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // "callqs" takes the call branch in showTip, because that type
                                    // contains "call".
                                    showTip("callqs",item);

                                }
                            });

                            helper.getView(R.id.btn_ss).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent(getActivity(), RunClaimActivity.class);
                                    intent1.putExtra("id",item.getId());
                                    startActivity(intent1);

                                }
                            });
                            helper.getView(R.id.btn_qrsh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showTip("confirm",item);
                                }
                            });
                            helper.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showTip("cancel",item);
                                }
                            });
                            helper.getView(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPay(item);
                                }
                            });

                        }
                    };

                    // The position is looked up in orderDtas, the list the page-1 adapter was
                    // built on.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            Intent intent1 = new Intent(getActivity(), RunOrderDetailActivity.class);
                            intent1.putExtra("id",orderDtas.get(position).getId());
                            startActivity(intent1);

                        }
                    });
                    // setAdapter comes from the base fragment; it runs only when page 1 builds a
                    // new adapter.
                    setAdapter(adapter,1);
                }else {
                    adapter.addData(dataBean.getOrder());
                }

                // A page with fewer than 10 rows is taken as the last one. For example, 7 rows
                // turn load-more off and show the end footer. A full 10 leaves load-more on, so a
                // final short or empty page is still fetched before the list stops.
                if(dataBean.getOrder().size()<10){
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                }
                else{
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }

        });

    }

    /**
     * Set when the fragment pauses, for example while a payment app or another screen covers it.
     * onResume uses it to refresh once, and payResult uses it to tell a result that came back
     * after leaving this screen.
     */
    boolean isPlayResume=false;
    @Override
    public void onResume() {
        super.onResume();
        // The flag is false on the first resume, so only a resume after a pause triggers a
        // refresh. The flag is cleared first so that one return refreshes once.
        if(isPlayResume){
            isPlayResume=false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume=true;
    }

    Dialog codeDialog;
   /**
    * Shows a dialog holding a 400 by 400 pixel QR code built from the fixed text passed to
    * CodeUtils.
    */
   private void showCode() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.code_tip_layout, null);
        ImageView iv_code = inflate.findViewById(R.id.iv_code);
        Bitmap bitmap = CodeUtils.createImage("核销二维码", 400, 400, null);
        iv_code.setImageBitmap(bitmap);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeDialog.dismiss();
            }
        });
        codeDialog = DialogUIUtils.showCustomAlert(getContext(), inflate, Gravity.CENTER).show();
        WindowManager.LayoutParams attributes = codeDialog.getWindow().getAttributes();
        attributes.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The second assignment replaces the first, so the dialog ends up 324 dp wide, converted
        // to pixels for the current screen density.
        attributes.width = NumberProgressBar.dip2px(getActivity(),  324);
        codeDialog.getWindow().setAttributes(attributes);
        codeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }
    Dialog payDialog;
    View payView;
    /**
     * Opens a full-width bottom sheet with a button for each payment method. Each button stores
     * its method in payType before calling getPay, because getPay and its callback both read that
     * field.
     */
    private void showPay(RunOrderBean.DataBean.OrderBean item) {
        payView = LayoutInflater.from(getContext()).inflate(R.layout.pay_layouts, null);

        payView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        payView.findViewById(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType="wx";
                payDialog.dismiss();
                getPay(item);
            }
        });
        payView.findViewById(R.id.btn_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType="ali";
                payDialog.dismiss();
                getPay(item);
            }
        });
        payDialog = DialogUIUtils.showCustomAlert(getContext(), payView, Gravity.BOTTOM).show();
        WindowManager.LayoutParams attributes = payDialog.getWindow().getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        payDialog.getWindow().setAttributes(attributes);
        payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    /**
     * The order being paid. payResult reads it later to open that order's detail screen, so it
     * must be set before any payment result arrives.
     */
    RunOrderBean.DataBean.OrderBean orderBeans;
    /**
     * Chosen in the payment sheet. It sets the pay_type sent to the server ("1" for WeChat, "2"
     * for Alipay) and how the reply is parsed.
     */
    String payType="wx";

    private void getPay(RunOrderBean.DataBean.OrderBean item) {

        orderBeans = item;
        String payState = orderBeans.getState();
        // An order still at state "0" and pay state "0" has never been paid, so it goes to the
        // first-payment endpoint. Any other order shown with a pay button is in the second-payment
        // case and goes to pay_twice.
        boolean isFirstPay = payState.equals("0")&&orderBeans.getPay_state().equals("0");
        Map<String, String> params = new HashMap<>();
        params.put("order_no",item.getOrder_no());
        params.put("order_id",item.getId());
        params.put("pay_type",payType.equals("wx")?"1":"2");
        new InternetRequestUtils(getActivity()).post(params,isFirstPay?"https://app.errand-service.example/api/member.purchase/pay":"https://app.errand-service.example/api/member.purchase/pay_twice", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // payType is read again when the reply arrives, so the reply is parsed for the
                // method chosen when this request was sent, unless the sheet was used again in
                // between.
                if(payType.equals("wx")){
                    WxBean.DataBean dataBean = new Gson().fromJson(result, WxBean.class).getData();
                    // The WeChat reply carries every field PayReq needs, apart from the app id,
                    // inside data.pay.
                    openWXPay(dataBean.getPay().getPrepayid(),dataBean.getPay().getPartnerid(),dataBean.getPay().getNoncestr(),dataBean.getPay().getTimestamp(),dataBean.getPay().getSign(),dataBean.getPay().getPackageX());

                }else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // For Alipay, data.pay is a single order string. It is stored in orderInfo
                        // for aliPay to hand to the SDK.
                        orderInfo = object.getJSONObject("data").getString("pay");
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
     * Signed order string from the server, written on the response callback and read by the
     * payment thread started in aliPay.
     */
    String orderInfo="";
    /**
     * PayTask.payV2 waits until the Alipay flow ends, so it runs on a new thread. Its result map
     * is then posted to payHandler to be handled on the handler's thread.
     */
    private void aliPay() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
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

    RBaseAdapter<RunOrderBean.DataBean.OrderBean> adapter;
    IWXAPI mWXApi;
    public void openWXPay(String prepayid,String partnerId,String nonceStr,String timeStamp,String sign,String packageVaule) {
        // Registers the app id with the WeChat SDK before sending, then relays the server's
        // payment fields unchanged in a PayReq. The outcome comes back later through the
        // PayResultBean event.
        mWXApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId =partnerId;
        request.prepayId = prepayid;
        request.packageValue = packageVaule;
        request.nonceStr = nonceStr;
        request.timeStamp =timeStamp;
        request.sign=sign;
        mWXApi.sendReq(request);
    }

    List<RunOrderBean.DataBean.OrderBean> orderDtas;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView (once per fragment, however often its view
        // is made) so the bus holds no reference after destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every fragment instance registered on the bus receives this event. payResult's visibility
     * check limits the outcome to the one on screen.
     */
    @Subscribe
    public void onPayResule(PayResultBean payResultBean){

        // The event's code "0" is treated as success; any other code is reported as a failure.
        payResult(payResultBean.getCode().equals("0"));

    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // Only result status "9000" counts as success; every other status, including
                    // cancellation by the user, is passed on as a failure.
                    boolean b = TextUtils.equals(resultStatus, "9000");
                    payResult(b);



                    break;
                }

            }
        }
    };

    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so its SDK flows that return to this fragment
        // can finish.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Kept in step by setUserVisibleHint, so that among sibling pages only the one the user sees
     * handles a payment result.
     */
    boolean isVisible=false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible=isVisibleToUser;

    }

    /**
     * Acts only when this page is visible and has been paused since it last resumed. Then it
     * reports the result, opens orderBeans' detail screen whether or not the payment succeeded,
     * and refreshes the list.
     */
    private void payResult(boolean b) {

        if(isVisible){

            if(isPlayResume){
                showToast(b?"支付成功":"支付失败");
                Intent intent1 = new Intent(getContext(), RunOrderDetailActivity.class);
                intent1.putExtra("id",orderBeans.getId());
                startActivity(intent1);
                ptrlList.autoRefresh();

            }

        }

    }

    Dialog tipDialog;
    /**
     * One dialog serves several actions, chosen by type: its title, its button text, and what
     * confirm does. Any type containing "call" dials the text shown in the phone field. "cancel"
     * and "confirm" send requests, and the dialog stays open until their callbacks close it.
     */
    private void showTip(String type, RunOrderBean.DataBean.OrderBean item) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tip_layout, null);
        TextView title = inflate.findViewById(R.id.tv_title);
        title.setText(type.equals("call")? "联系商家":type.equals("confirm")?"确认已收到商品？":type.equals("cancel")?"确认取消订单":type.equals("callqs")?"联系骑手":"");
        TextView phone = inflate.findViewById(R.id.tv_phone);
        RoundTextView btnConfirm = (RoundTextView) inflate.findViewById(R.id.btn_confirm);
        btnConfirm.setText(type.contains("call")?"立即呼叫":"确定");

        // The number is always the rider's phone, whatever the type.
        phone.setText(item.getRider_phone());

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tipDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.contains("call")){
                    callPhone(phone.getText().toString());
                    tipDialog.dismiss();
                }else if(type.equals("cancel")){
                    cancelOrder(item);
                }else if(type.equals("confirm")){
                    confirmOrder(item);
                }


            }
        });

        // Only the exact type "call" shows the number and the tip line. Other types, "callqs"
        // included, leave both views gone.
        phone.setVisibility(type.equals("call")?View.VISIBLE:View.GONE);
        inflate.findViewById(R.id.tv_tip).setVisibility(type.equals("call")?View.VISIBLE:View.GONE);
        tipDialog = DialogUIUtils.showCustomAlert(getContext(), inflate, Gravity.CENTER).show();

        WindowManager.LayoutParams attributes = tipDialog.getWindow().getAttributes();

        tipDialog.getWindow().setAttributes(attributes);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends a cancel request for the order. On success the list is refreshed so the row shows its
     * new cancel status. Either outcome closes tipDialog if one is open.
     */
    private void cancelOrder(RunOrderBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", item.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://app.errand-service.example/api/member.purchase/cancelOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if(tipDialog!=null)tipDialog.dismiss();

            }

            @Override
            public void onSuccess(String result) {
                showToast("已申请取消订单");
                if(tipDialog!=null)tipDialog.dismiss();
                ptrlList.autoRefresh();

            }
        });
    }

    /**
     * Confirms receipt of a delivered order, then refreshes the list so the row's buttons and
     * label are worked out again from the server's new state.
     */
    private void confirmOrder(RunOrderBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", item.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://app.errand-service.example/api/member.purchase/confirm", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if(tipDialog!=null)tipDialog.dismiss();

            }

            @Override
            public void onSuccess(String result) {
                showToast("确认成功");
                if(tipDialog!=null)tipDialog.dismiss();
                ptrlList.autoRefresh();

            }
        });
    }


}
