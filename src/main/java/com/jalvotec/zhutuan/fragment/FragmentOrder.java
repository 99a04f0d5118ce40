/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, filtered by a type string,
 * and lets each row act on its order: pay, cancel, confirm receipt, request a refund, reorder,
 * show a redemption QR code, call the rider, chat, review or open an arbitration claim. getData
 * posts the page and type, then either builds a new row adapter (page 1) or appends to the
 * existing one, while a one-second CountDownTimer rebinds visible rows so group-buy countdowns
 * stay current. Payment runs showPay, then getPay, which remembers the order in orderBeans and
 * either hands WeChat parameters to its SDK or runs Alipay on a worker thread whose result returns
 * through payHandler; WeChat results arrive as PayResultBean events, and both paths end in
 * payResult. The flags isPlayResume and isVisibleToUser decide whether coming back to the page
 * refreshes it and whether a payment result is acted on.
 */
package com.jalvotec.zhutuan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ChatsActivity;
import com.jalvotec.zhutuan.activity.ClaimActivity;
import com.jalvotec.zhutuan.activity.ClaimDetailActivity;
import com.jalvotec.zhutuan.activity.OrderDetailActivity;
import com.jalvotec.zhutuan.activity.PjActivity;
import com.jalvotec.zhutuan.activity.RefundActivity;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.base.BasePullFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.OrderListBean;
import com.jalvotec.zhutuan.bean.WxBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrder extends BasePullFragment {
    /**
     * Null until the first successful page-1 response, then replaced by a new instance on every
     * page-1 response; the timer and load-more path both depend on it existing.
     */
    RBaseAdapter<OrderListBean.DataBean.OrderBean> adapter;
    /**
     * Row data handed to the adapter on page 1; the item click listener looks orders up here by
     * adapter position.
     */
    List<OrderListBean.DataBean.OrderBean> orderDtas;
    /**
     * One-based page number: reset to 1 on refresh, incremented before a load-more request and
     * decremented again if that request fails.
     */
    int page = 1;
    Dialog codeDialog;
    /**
     * Set on every pause and cleared by the first resume that also finds the page visible, so one
     * return to the page triggers exactly one refresh; payResult also requires it to be true.
     */
    boolean isPlayResume = false;
    /**
     * Either "wx" or "ali", set by the payment sheet buttons just before getPay; getPay reads it
     * twice, once to build pay_type and again to choose how to parse the response.
     */
    String payType = "wx";
    /**
     * Created and registered anew on each openWXPay call.
     */
    IWXAPI mWXApi;

    public String getType() {
        return type;
    }

    /**
     * The value is sent as the "type" parameter of every list request, and the arbitration button
     * rule compares it with "2"; the first request in onCreateView uses whatever it holds at that
     * moment.
     */
    public void setType(String type) {
        this.type = type;
    }

    private String type;

    /**
     * The payment sheet; its button listeners dismiss it through this field, so it must hold the
     * sheet that is currently showing.
     */
    Dialog payDialog;
    View inflate;
    /**
     * Alipay order string taken from the pay response in getPay and read by the worker thread that
     * aliPay starts.
     */
    String orderInfo = "";
    /**
     * The order most recently sent to getPay; payResult opens its detail page once the payment
     * outcome is known.
     */
    OrderListBean.DataBean.OrderBean orderBeans;
    /**
     * Message code that links the Alipay worker thread to payHandler; any other message code is
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
   /**
    * Only the latest confirmation dialog is kept; the cancel and confirm request callbacks close
    * it through this field after their response.
    */
   Dialog tipDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        // Needed for onPayResule to receive PayResultBean events; onDestroy unregisters it.
        EventBusUtils.register(this);
        // The first page is requested straight away, before the pull listener below is attached.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A short final page turns load-more off, so a refresh switches it back on before
                // reloading from page 1.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onErrors undoes this, so a failed
                // load-more retries the same page next time.
                page++;
                getData();
            }
        });
        // This timer effectively never finishes. It rebinds every visible row once a second so the
        // group-buy "remaining" countdown text stays current. It keeps running until onDestroy
        // cancels it, or until a view made again for this fragment replaces it with a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer can tick before the first response has built the adapter, so ticks are
                // skipped until it exists.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
        return inflate;
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("type", type);

        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.order/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both finish calls run because the same callback serves refresh and load-more and
                // it is not tracked which one is in flight.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                Gson gson = new Gson();
                // An empty "refund" array in the JSON is rewritten to an empty object before
                // parsing, because rows read refund as an object (getIs_claim); for example
                // "refund":[] becomes "refund":{}, giving a refund whose is_claim is null, which
                // the arbitration checks treat as "hide the button".
                OrderListBean orderListBean = gson.fromJson(response.replaceAll("\"refund\":\\[\\]","\"refund\":{}"), OrderListBean.class);
                OrderListBean.DataBean data = orderListBean.getData();
                // Page 1 replaces the whole list with a fresh adapter; later pages append to the
                // current adapter.
                if (page == 1) {
                    orderDtas = data.getOrder();
                    adapter = new RBaseAdapter<OrderListBean.DataBean.OrderBean>(R.layout.item_order, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder helper, OrderListBean.DataBean.OrderBean item) {
                            // The countdown label is shown only while collage_status is "0",
                            // meaning the group buy is still running.
                            helper.setGone(R.id.tv_time,!item.getCollage_status().equals("0"));
                            if (item.getCollage_status().equals("0")) {
                                try {
                                    // The label shows collage_end_at parsed as a long and
                                    // formatted by TimeUtil.formate, and is hidden again once that
                                    // text reads "00:00:00"; a value that fails to parse is caught
                                    // here and leaves the visibility set just above.
                                    helper.setText(R.id.tv_time, "剩余：" + TimeUtil.formate(Long.parseLong(item.getCollage_end_at())));
                                    helper.setGone(R.id.tv_time,(TimeUtil.formate(Long.parseLong(item.getCollage_end_at())).equals("00:00:00")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // An order whose state is "5" never shows the countdown, whatever its
                            // group-buy status.
                            if (item.getState().equals("5")) {
                                helper.setGone(R.id.tv_time, true);
                            }
                            // An order_type of "1" appends the group-buy suffix to the store name.
                            helper.setText(R.id.tv_name, item.getStore().getNickname() + (item.getOrder_type().equals("1") ? "（拼团）" : ""));
                            helper.setText(R.id.tv_num, "共 " + item.getGoods().size() + " 件");
                            helper.setText(R.id.tv_money, item.getPay_price());
                            // The late marker is shown only when is_late is "1" and state is one
                            // of 1, 2, 5, 7 or 8; ObjectUtils.equals is used here, so a null field
                            // hides the marker instead of throwing.
                            helper.setGone(R.id.tv_ycs, !(ObjectUtils.equals(item.getIs_late(),"1") && (ObjectUtils.equals(item.getState(),"1")||ObjectUtils.equals(item.getState(),"2")||ObjectUtils.equals(item.getState(),"7")||ObjectUtils.equals(item.getState(),"8")||ObjectUtils.equals(item.getState(),"5"))));
                            String state = "";
                            // Label precedence: state "5" always reads cancelled; otherwise a
                            // running group buy wins, then order_status 7 and 8, then a failed
                            // group buy (collage_status "2"), then the remaining order_status
                            // codes. For example collage_status "2" with order_status "1" shows
                            // the group-buy-failed label rather than awaiting payment. An
                            // unmatched order_status leaves the label empty.
                            if (!ObjectUtils.equals(item.getState(), "5")) {
                                if (item.getCollage_status().equals("0")) {
                                    state = "拼团中";
                                } else {
                                    if (item.getOrder_status().equals("7")) {
                                        state = "订单取消中";
                                    } else if (item.getOrder_status().equals("8")) {
                                        state = "订单已取消";
                                    } else if (item.getCollage_status().equals("2")) {
                                        state = "拼团失败";
                                    } else if (item.getOrder_status().equals("1")) {
                                        state = "待付款";
                                    } else if (item.getOrder_status().equals("2")) {
                                        state = "待接单";
                                    } else if (item.getOrder_status().equals("3")) {
                                        // Status 3 is the delivery phase; its label comes from
                                        // deliver_state through judgeAfterOrderStatus.
                                        state = judgeAfterOrderStatus(item.getOrder_status(), item.getDeliver_state());
                                    } else if (item.getOrder_status().equals("4")) {
                                        // Status 4 shows the fully-refunded label when
                                        // is_all_refund is 1, otherwise the delivered label.
                                        state = item.getIs_all_refund() == 1 ? "已全部退款" :"已送达";
                                    } else if (item.getOrder_status().equals("5")) {
                                        state = "已完成";
                                    } else if (item.getOrder_status().equals("6")) {
                                        state = "待评价";
                                    } else if (item.getOrder_status().equals("9")) {
                                        state = "待核销";
                                    } else if (item.getOrder_status().equals("10")) {
                                        state = "已核销";
                                    } else if (item.getOrder_status().equals("11")) {
                                        state = "等待退款";
                                    } else if (item.getOrder_status().equals("12")) {
                                        state = "退款成功";
                                    } else if (item.getOrder_status().equals("13")) {
                                        state = "拒绝退款";
                                    } else if (item.getOrder_status().equals("14")) {
                                        state = "申诉中";
                                    } else if (item.getOrder_status().equals("15")) {
                                        state = "申诉成功";
                                    } else if (item.getOrder_status().equals("16")) {
                                        state = "申诉失败";
                                    } else if (item.getOrder_status().equals("17")) {
                                        state = "取消退款";
                                    } else if (item.getOrder_status().equals("18")) {
                                        state = "取消申诉";
                                    }
                                }
                            } else {
                                state = "订单已取消";
                            }
                            helper.setText(R.id.tv_state, state);
                            // Glide is given the application context, so the load is not tied to
                            // this fragment's lifecycle; options is taken from the base class.
                            Glide.with(MyApp.getApplication()).load(item.getStore().getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_shop_logo));
                            // Each setGone call below hides its button when the condition is true.
                            // Calling the rider needs status 3 and a non-empty rider_phone; online
                            // chat needs status 3; refund and confirm-receipt need status 4 or 10;
                            // reorder needs status 5 or 8; the QR code needs status 9.
                            helper.setGone(R.id.btn_lxqs, !item.getOrder_status().equals("3") || item.getRider_phone().equals(""));//联系骑手
                            helper.setGone(R.id.btn_zxlx, !item.getOrder_status().equals("3"));//在线联系
                            helper.setGone(R.id.btn_sqtk, !(item.getOrder_status().equals("4")||item.getOrder_status().equals("10")));//申请退款
                            helper.setGone(R.id.btn_qrsh,  !(item.getOrder_status().equals("4")||item.getOrder_status().equals("10")));//确认收货
                            helper.setGone(R.id.btn_zlyd, !(item.getOrder_status().equals("5")||item.getOrder_status().equals("8")));//再来一单
                            helper.setGone(R.id.btn_hxewm, !item.getOrder_status().equals("9"));//核销二维码
                            // Arbitration is shown only when refund.is_claim is exactly "0" and
                            // one of these holds: is_late "1" with status 6, status 13, 14 or 15,
                            // or status 16 while this list's type is not "2". For example status
                            // 13 with is_claim "0" shows it, and status 13 with is_claim null
                            // hides it.
                            helper.setGone(R.id.btn_sqzc, !((item.getIs_late().equals("1") && item.getOrder_status().equals("6")) || item.getOrder_status().equals("13")
                                    || item.getOrder_status().equals("14")|| item.getOrder_status().equals("15")||(item.getOrder_status().equals("16")&&!type.equals("2"))) || item.getRefund().getIs_claim()==null || !item.getRefund().getIs_claim().equals("0"));//申请仲裁
                            // The review button depends only on can_eval being 1, not on
                            // order_status.
                            helper.setGone(R.id.btn_pj,!(item.getCan_eval()==1));//评价
                            // Click listeners are set again on every bind because row views are
                            // recycled; each one captures the order bound at that moment.
                            helper.getView(R.id.btn_pj).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), PjActivity.class);
                                    intent.putExtra("order_id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            helper.getView(R.id.btn_hxewm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCode(item.getOff_code());
                                }
                            });
                            helper.getView(R.id.btn_lxqs).setOnClickListener(new View.OnClickListener() {//联系骑手
                                @Override
                                public void onClick(View v) {
                                    // The "callqs" type gives the dialog the rider title and shows
                                    // the rider's phone, because it starts with "call".
                                    showTip("callqs", item);
                                }
                            });
                            helper.getView(R.id.btn_qrsh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTip("confirm", item);
                                }
                            });
                            helper.getView(R.id.btn_zlyd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zlyd(item);
                                }
                            });
                            helper.getView(R.id.btn_qxdd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A running group buy uses "cancel1", which only changes the
                                    // dialog title; both types confirm through cancelOrder.
                                    if (item.getCollage_status().equals("0")){
                                       showTip("cancel1",item);
                                    }else {
                                        showTip("cancel",item);
                                    }
                                }
                            });
                            helper.getView(R.id.btn_zxlx).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ChatsActivity.class);
                                    intent.putExtra("chat_id", item.getChat_id());
                                    intent.putExtra("order_id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            helper.getView(R.id.btn_sqtk).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Refund first asks for confirmation in showTip, which then
                                    // opens RefundActivity.
                                    showTip("refund",item);

                                }
                            });
                            helper.getView(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPay(item);
                                }
                            });
                            // When is_claim is "1" the button reads as claim progress and opens
                            // ClaimDetailActivity; otherwise it opens ClaimActivity to file a new
                            // claim.
                            helper.setText(R.id.btn_sqzc,(item.getRefund().getIs_claim()!= null && item.getRefund().getIs_claim().equals("1") )? "申诉进度":"申诉仲裁");
                            helper.getView(R.id.btn_sqzc).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.getRefund().getIs_claim()!= null && item.getRefund().getIs_claim().equals("1")){
                                        Intent intent = new Intent(getActivity(), ClaimDetailActivity.class);
                                        intent.putExtra("id", item.getId());
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getActivity(), ClaimActivity.class);
                                        intent.putExtra("id", item.getId());
                                        // The claim screen gets "1" for late orders and "0" for
                                        // all others.
                                        intent.putExtra("type",(item.getIs_late().equals("1"))?"1":"0");
                                        startActivity(intent);
                                    }
                                }
                            });
                            helper.setText(R.id.btn_qxdd,item.getCollage_status().equals("0")?"取消拼团":"取消订单");
                            // Cancel is offered for status 1, 2 or 3, and pay only for status 1.
                            helper.setGone(R.id.btn_qxdd,!(item.getOrder_status().equals("1") ||item.getOrder_status().equals("2") ||item.getOrder_status().equals("3")));
                            helper.setGone(R.id.btn_pay, !item.getOrder_status().equals("1"));
                            // Layout managers and inner adapters are rebuilt on every bind,
                            // including each one-second timer tick.
                            RecyclerView tag_list = helper.getView(R.id.tag_list);
                            RecyclerView goods_list = helper.getView(R.id.goods_list);
                            tag_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            goods_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            List<String> tag = new ArrayList<>();
                            // Only store activities of type "1" yield tags, one per detail entry,
                            // written as "满" + threshold + "减" + reduction with ".00" stripped;
                            // for example 30.00 and 5.00 give "满30减5", while 30.50 stays as
                            // written.
                            for (int i = 0; i < item.getStore().getActivity().size(); i++) {
                                if (item.getStore().getActivity().get(i).getType().equals("1")) {
                                    for (int j = 0; j < item.getStore().getActivity().get(i).getDetail().size(); j++) {
                                        tag.add("满" + item.getStore().getActivity().get(i).getDetail().get(j).getPull_price().replace(".00", "") + "减" + item.getStore().getActivity().get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                    }
                                }
                            }
                            RBaseAdapter<String> tagAdapter = new RBaseAdapter<String>(R.layout.item_tag, tag) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item) {
                                    helper.setText(R.id.tv_tag, item);
                                }
                            };
                            RBaseAdapter<OrderListBean.DataBean.OrderBean.GoodsBean> goodsAdapter = new RBaseAdapter<OrderListBean.DataBean.OrderBean.GoodsBean>(R.layout.item_order_goods, item.getGoods()) {
                                @Override
                                protected void convert(BaseViewHolder helper, OrderListBean.DataBean.OrderBean.GoodsBean item) {
                                    helper.setText(R.id.tv_goods_name, item.getName());
                                    Glide.with(MyApp.getApplication()).load(item.getImg_src()).apply(options).into((ImageView) helper.getView(R.id.iv_order_goods));
                                }
                            };

                            // Tapping the goods strip opens the order detail, matching a tap on
                            // the rest of the row.
                            goods_list.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                }
                            });
                            // The tag strip is hidden when no qualifying activity produced a tag.
                            tag_list.setVisibility((tag.size() <= 0) ? View.GONE : View.VISIBLE);
                            tag_list.setAdapter(tagAdapter);
                            goods_list.setAdapter(goodsAdapter);
                            // Freezing the goods strip stops its layout updates and scrolling
                            // inside the row.
                            goods_list.setLayoutFrozen(true);
                        }
                    };
                    // Position indexes orderDtas, the list given to the adapter on page 1.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("id", orderDtas.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are appended to the current adapter.
                    adapter.addData(data.getOrder());
                }
                // A response with fewer than 10 orders is taken as the last page; for example a
                // third page with 7 orders turns load-more off until the next refresh turns it
                // back on.
                if (data.getOrder().size() < 10) {
                    ptrlList.setCanLoadMore(false);
                    getFoot(false);
                } else {
                    ptrlList.setCanLoadMore(true);
                    getFoot(true);
                }
            }
        });
    }

    /**
     * Set only by setUserVisibleHint; payResult and onResume both depend on it.
     */
    boolean isVisibleToUser;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the fragment was paused and is the visible page; clearing the flag
        // limits this to one refresh per return.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the user left, for example to a payment app, so the next visible resume
        // refreshes and a payment result can be acted on.
        isPlayResume = true;
    }

    /**
     * Renders key as a 400 by 400 QR bitmap and shows it in a centred dialog, which the confirm
     * button closes.
     */
    private void showCode(String key) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.code_tip_layout, null);
        ImageView iv_code = inflate.findViewById(R.id.iv_code);
        Bitmap bitmap = CodeUtils.createImage(key, 400, 400, null);
        iv_code.setImageBitmap(bitmap);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
            }
        });
        codeDialog = DialogUIUtils.showCustomAlert(getContext(), inflate, Gravity.CENTER).show();
        WindowManager.LayoutParams params = codeDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog width ends up as 324 dp converted to pixels.
        params.width = NumberProgressBar.dip2px(getActivity(), 324f);
        codeDialog.getWindow().setAttributes(params);
        codeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Created in onCreateView and cancelled and cleared in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Shows a bottom payment sheet whose two buttons record the chosen method in payType, close
     * the sheet and pass this row's order to getPay.
     */
    private void showPay(OrderListBean.DataBean.OrderBean item) {
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.pay_layouts, null);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "wx";
                payDialog.dismiss();
                getPay(item);
            }
        });
        inflate.findViewById(R.id.btn_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "ali";
                payDialog.dismiss();
                getPay(item);
            }
        });
        payDialog = DialogUIUtils.showCustomAlert(getContext(), inflate, Gravity.BOTTOM).show();
        // A MATCH_PARENT width makes the payment sheet span the screen at the bottom.
        payDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Builds one confirmation dialog for every action type: the title is chosen from type (unknown
     * types get an empty title), the phone line shows only for types starting with "call", and the
     * confirm label changes for types containing "call". Calls and refunds close the dialog at
     * once, while cancel and confirm leave it open until their request callback closes it through
     * tipDialog.
     */
    private void showTip(String type, OrderListBean.DataBean.OrderBean item) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tip_layout, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(type.equals("call") ? "联系商家" : type.equals("confirm") ? "确认已收到商品？" : type.equals("cancel") ? "确认取消订单" : type.equals("callqs") ? "联系骑手" : type.equals("refund") ? "确认要发起退款吗？" : type.equals("cancel1") ? "确认取消拼团" : "");
        TextView phone = inflate.findViewById(R.id.tv_phone);
        phone.setText(item.getRider_phone());
        phone.setVisibility(type.startsWith("call") ? View.VISIBLE : View.GONE);
        RoundTextView btn_confirm = inflate.findViewById(R.id.btn_confirm);
        btn_confirm.setText(type.contains("call") ? "立即呼叫" : "确定");
        phone.setText(item.getRider_phone());

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.contains("call")) {
                    // Dials the rider number placed in the phone view above.
                    callPhone(phone.getText().toString());
                    tipDialog.dismiss();
                } else if (type.equals("cancel")) {
                    cancelOrder(item);
                } else if (type.equals("confirm")) {
                    confirmOrder(item);
                } else if (type.equals("refund")) {
                    Intent intent = new Intent(getActivity(), RefundActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                    tipDialog.dismiss();
                } else if (type.equals("cancel1")){
                    cancelOrder(item);
                }
            }
        });
        tipDialog = DialogUIUtils.showCustomAlert(getContext(), inflate, Gravity.CENTER).show();
        tipDialog.getWindow();
        WindowManager.LayoutParams params = tipDialog.getWindow().getAttributes();
        // The dialog takes 85% of the display width, for example 918 px on a 1080 px screen.
        params.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        tipDialog.getWindow().setAttributes(params);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the order id; both outcomes close the confirmation dialog, and success also refreshes
     * the list so the changed status appears.
     */
    private void cancelOrder(OrderListBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.order/orderCancel", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                showToast("已申请取消订单");
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                ptrlList.autoRefresh();
            }
        });
    }

    private void cancelPt(OrderListBean.DataBean.OrderBean item) {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.store/exitCollage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
               showToast(msg);
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                ptrlList.autoRefresh();
            }
        });

    }

    /**
     * Confirms receipt by posting the order id; both outcomes close the dialog, and success
     * refreshes the list.
     */
    private void confirmOrder(OrderListBean.DataBean.OrderBean orderBean) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderBean.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.order/orderConfirm", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                showToast("确认成功");
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                ptrlList.autoRefresh();
            }
        });
    }

    /**
     * Remembers the order for payResult and asks the server to start payment, sending pay_type "1"
     * for WeChat and "2" otherwise. For WeChat the response is parsed into WxBean and its fields
     * passed to openWXPay; for Alipay the string at data.pay becomes orderInfo, and a response
     * without it shows the payment-failed toast instead.
     */
    private void getPay(OrderListBean.DataBean.OrderBean orderBean) {
        orderBeans = orderBean;
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderBean.getOrder_no());
        params.put("pay_type", payType.equals("wx") ? "1" : "2");
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.order/pay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                if (payType.equals("wx")) {
                    Gson gson = new Gson();
                    WxBean wxBean = gson.fromJson(response, WxBean.class);
                    WxBean.DataBean data = wxBean.getData();
                    openWXPay(data.getPay().getPrepayid(), data.getPay().getPartnerid(), data.getPay().getNoncestr(), data.getPay().getTimestamp(), data.getPay().getSign(), data.getPay().getPackageX());
                } else {
                    try {
                        orderInfo = new JSONObject(response).getJSONObject("data").getString("pay");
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
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
     * map is posted to payHandler to be handled on the handler's thread.
     */
    private void aliPay() {
        final Runnable payRunnable = new Runnable() {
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

    /**
     * Builds a WeChat PayReq from the server-signed fields and sends it; the outcome is not
     * returned here but arrives later through onPayResule.
     */
    public void openWXPay(String prepayId, String partner, String noceStr, String timeStamp, String sign, String packages) {
        mWXApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        mWXApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = partner;
        request.prepayId = prepayId;
        request.packageValue = packages;
        request.nonceStr = noceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        mWXApi.sendReq(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field lets a later onCreateView start a fresh timer without touching a
            // cancelled one.
            countDownTimer = null;
        }
    }

    @Subscribe
    public void onPayResule(PayResultBean payResultBean) {
        payResult(payResultBean.getCode().equals("0"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so its flows receive their callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payResult(true);
                    } else {
                        payResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Acts only when the page is visible and has been paused since the last visible resume;
     * otherwise the result is dropped silently. When it acts, it shows a success or failure toast,
     * opens the detail of orderBeans and refreshes the list.
     */
    private void payResult(boolean isTrue) {
        if (isVisibleToUser && isPlayResume) {
            showToast(isTrue ? "支付成功" : "支付失败");
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("id", orderBeans.getId());
            startActivity(intent);
            ptrlList.autoRefresh();
        }
    }

    /**
     * Posts the order id to reorder; on success opens the store page for s_id with type "0" and
     * the "zlyd" marker in types.
     */
    private void zlyd(OrderListBean.DataBean.OrderBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.getId());
        new InternetRequestUtils(getActivity()).post(params, "https://app.shop-backend.example/api/member.order/again", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("id", item.getS_id());
                intent.putExtra("type", "0");
                intent.putExtra("types", "zlyd");
                startActivity(intent);
            }
        });
    }

    /**
     * Records visibility for onResume and payResult, and refreshes whenever the page becomes
     * visible once its list view exists; ptrlList is still null before the view is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && ptrlList != null) {
            ptrlList.autoRefresh();
        }
    }
    /**
     * Only status "3" is mapped through deliver_state: "1" is picking up, "2" is rider at the
     * store, and any other value is in delivery; any other status also returns the in-delivery
     * label.
     */
    private String judgeAfterOrderStatus(String status,String deliver_state){
        String state = "配送中";
        if (TextUtils.equals("3",status)){
            switch (deliver_state){
                case "1":
                    state = "取餐中";
                    break;
                case "2":
                    state = "骑手已到店";
                    break;
                default:
                    state = "配送中";
                    break;
            }
        }
        return state;
    }
}
