/*
 * Shows one goods item of a shop, loaded by id and type from the goods-detail endpoint, and lets
 * the user add it to the shop's normal cart or start a group order with it. The cart is not owned
 * here: the cart list, the store data, the tip lines and the starting totals are read from static
 * fields of ShopDetailActivity, and cartData is assigned that activity's list reference, so edits
 * made on this page change that same list. Each change to the normal cart is posted to the server
 * first. Only when the server reports success is the local list changed, after which notifyCart
 * and setBottomData redraw the badge, the cart panel, the totals and the checkout button. Goods
 * with attributes go through the spec dialog in showTag before addCarts or addPdCarts, and a
 * successful group-order add opens ConfirmOrderActivity straight away.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.MaxHeightRecyclerView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.GoodsDetailBean;
import com.jalvotec.zhutuan.bean.ShopDetailBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivBacImg;
    protected TextView tvTitle;
    protected TextView tvRmb;
    protected TextView tvMoney;
    protected TextView tvMoney1;
    protected TextView tvXl;
    protected CustomScrollView scrollView;
    protected TextView tvState;
    protected TextView vState;
    protected ImageView btnBacks;
    protected LinearLayout llTop;
    protected ImageView btnMore;
    protected RoundTextView msgNum;
    protected ImageView ivCart;
    protected RelativeLayout btnCart;

    /**
     * Scroll offset in pixels at which the top bar becomes fully opaque. It is set in initView as
     * 242dp converted to pixels, minus the status bar height.
     */
    int s_y = 0;
    protected TextView tvTips;
    protected RoundTextView btnJs;
    protected LinearLayout llBottom;
    protected TextView tvSubMoney;
    protected MaxHeightRecyclerView cartList;
    protected TextView btnClear;
    protected RoundLinearLayout llCareContent;
    protected RelativeLayout llCart;
    protected ImageView btnSub;
    protected TextView tvNum;
    protected ImageView btnAdd;
    protected RecyclerView pdList;
    protected TextView tvContent;
    protected TextView tvYl;
    protected TextView tvDetail;
    protected TextView tvKc;
    protected TextView tvFl;
    RBaseAdapter<ShopDetailBean.CartsBean> cartAdapter;
    protected RoundTextView btnInitiate;
    protected TextView btnSeeAll;
    protected RoundLinearLayout llPd;
    String type;
    /**
     * Detail of the goods shown, replaced on each successful getData response. It is static, so it
     * outlives this activity instance.
     */
    public static GoodsDetailBean.DataBean data;
    /**
     * Replaced in initView by ShopDetailActivity's cart list. Every quantity count, total and
     * badge on this page is computed from it.
     */
    List<ShopDetailBean.CartsBean> cartData = new ArrayList<>();
    protected TextView tvAllMoney;
    protected TextView tvPdNum;
    protected TextView tvAllMoney1;
    /**
     * Gate for the checkout button. setBottomData sets it to true only when the cart is non-empty
     * and its sum reaches the store's starting price.
     */
    boolean canJs = false;
    CountDownTimer timer;
    protected RecyclerView jtList;
    protected LinearLayout llJt;
    private List<GoodsDetailBean.DataBean.SectionBean> section;
    /**
     * Same intent extra as type, read again in onCreate and forwarded unchanged to
     * ConfirmOrderActivity after a group-order add.
     */
    String buyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_goods_detail);
        // Transparent status bar with dark icons, so the header image runs behind it and the
        // v_state spacer sized in initView keeps the top bar below it.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        state.setVisibility(View.GONE);
        setNoTitle();
        // initView must run before getData, because the response handler writes into the views
        // found here and reads cartData, which initView assigns.
        initView();
        buyType = getIntent().getStringExtra("type");
        getData();
        // Seeds the server totals shown in the bottom bar from ShopDetailActivity. Each successful
        // addCarts response replaces them.
        total = ShopDetailActivity.total;
        youhui_price = ShopDetailActivity.youhui_price;
    }

    @Override
    public void onClick(View v) {
        // Tapping the open cart panel and tapping the cart icon both toggle the panel through
        // showCart.
        if (v.getId() == R.id.ll_cart) {
            showCart();
        } else if (v.getId() == R.id.btn_cart) {
            showCart();
        } else if (v.getId() == R.id.btn_clear) {
            clearCart();
        } else if (v.getId() == R.id.btn_js) {
            // Does nothing until setBottomData has found the cart sum at or above the starting
            // price.
            if (!canJs) return;
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("sid"));
            intent.putExtra("order_type", "0");  //0普通1拼单
            startActivity(intent);
        } else if (v.getId() == R.id.tv_yyzz) {

        } else if (v.getId() == R.id.btn_sub) {
            // The page-level minus opens the cart panel rather than removing an item. Decreases
            // are done per line there, because one goods can sit in the cart under several
            // attribute values.
            showCart();
        } else if (v.getId() == R.id.btn_add) {
            // Goods with attribute groups need a choice first, so showTag opens the spec dialog.
            // Goods without attributes are added directly with an empty attrs string and action
            // "0" (add).
            if (data.getGoods().getAttrs() != null && data.getGoods().getAttrs().size() > 0) {
                showTag(-1, data.getGoods(), "0");
            } else {
                addCarts(data.getGoods(), "", "0");
            }
        } else if (v.getId() == R.id.btn_initiate) {
            // btnInitiate is only visible when type is "1", so the dialog confirm in showTag
            // routes to addPdCarts. Without attributes the group-order add is sent directly, with
            // main_id "0".
            if (data.getGoods().getAttrs() != null && data.getGoods().getAttrs().size() > 0) {
                showTag(-1, data.getGoods(), "0");
            } else {
                addPdCarts(data.getGoods(), "", "0", "0");
            }
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_see_all) {
            // Forwards the goods id and group-order id extras received by this activity to the
            // list of group orders.
            Intent intent = new Intent(this, AllInitiateActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("collage_id", getIntent().getStringExtra("collage_id"));
            startActivity(intent);
        }
    }

    private void initView() {
        ivBacImg = findViewById(R.id.iv_bac_img);
        tvMoney = findViewById(R.id.tv_money);
        tvMoney1 = findViewById(R.id.tv_money1);
        scrollView = findViewById(R.id.scrollView);
        msgNum = findViewById(R.id.msg_num);
        llBottom = findViewById(R.id.ll_bottom);
        vState = findViewById(R.id.v_state);
        // Sizes the v_state spacer to the status bar height so the content below it is not covered
        // by the transparent status bar.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        llTop = findViewById(R.id.ll_top);
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        // Example: on a screen where 242dp is 726px and the status bar is 72px, s_y becomes 654.
        s_y = NumberProgressBar.dip2px(this, 242) - getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                int y = t;
                Logger.e("y =  " + y);
                // Overscroll can report a negative offset, and a negative value would be an
                // invalid alpha.
                if (y < 0) y = 0;
                // Alpha follows the scroll offset, capped at 255, and is forced to 255 once s_y is
                // reached. Example: at y = 100 the bar is drawn with alpha 100; at y = 300 it is
                // fully opaque.
                llTop.setBackgroundColor(Color.argb(y >= s_y ? 255 : y > 255 ? 255 : y, 255, 255, 255));
                // Past 120px the bar is light enough that the icons switch to their alternate
                // images.
                btnBacks.setImageResource(y >= 120 ? R.mipmap.backs : R.mipmap.back);
                btnMore.setImageResource(y >= 120 ? R.mipmap.shop_more_b : R.mipmap.shop_more);
            }
        });
        ivCart = findViewById(R.id.iv_cart);
        btnCart = findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(this);
        btnJs = findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        tvSubMoney = findViewById(R.id.tv_sub_money);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        cartList = findViewById(R.id.cart_list);
        llCareContent = findViewById(R.id.ll_care_content);
        llCart = findViewById(R.id.ll_cart);
        llCart.setOnClickListener(this);
        btnSub = findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        tvNum = findViewById(R.id.tv_num);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        pdList = findViewById(R.id.pd_list);
        // A one-column grid with nested scrolling off, so the list scrolls with the outer
        // CustomScrollView instead of on its own.
        pdList.setLayoutManager(new GridLayoutManager(this, 1));
        pdList.setNestedScrollingEnabled(false);
        tvContent = findViewById(R.id.tv_content);
        tvYl = findViewById(R.id.tv_yl);
        tvDetail = findViewById(R.id.tv_detail);
        tvKc = findViewById(R.id.tv_kc);
        tvFl = findViewById(R.id.tv_fl);
        tvTitle = findViewById(R.id.tv_title);
        tvXl = findViewById(R.id.tv_xl);
        btnInitiate = findViewById(R.id.btn_initiate);
        btnInitiate.setOnClickListener(this);
        btnSeeAll = findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        llPd = findViewById(R.id.ll_pd);
        type = getIntent().getStringExtra("type");
        // Takes the cart list reference from ShopDetailActivity. The cart adapter built in getData
        // is given this same list.
        cartData = ShopDetailActivity.cartData;
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvState = findViewById(R.id.tv_state);
        tvPdNum = findViewById(R.id.tv_pd_num);
        // type "1" means the group-order flow: the add button is hidden, the initiate button
        // shown, and the normal-order bottom bar hidden. Any other type value hides the initiate
        // button, and only "0" shows the bottom bar.
        btnAdd.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);
        btnInitiate.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        llBottom.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
        llJt = findViewById(R.id.ll_jt);
        jtList = findViewById(R.id.jt_list);
        jtList.setLayoutManager(new GridLayoutManager(this, 3));
        jtList.setNestedScrollingEnabled(false);
        tvTips = findViewById(R.id.tv_tips);
        tvRmb = findViewById(R.id.tv_rmb);
        tvAllMoney1 = findViewById(R.id.tv_all_money1);
        // ORs the strike-through flag into the existing paint flags, so the other flags are kept
        // and tvAllMoney1 reads as a crossed-out original price.
        tvAllMoney1.getPaint().setFlags(tvAllMoney1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void getData() {
        // The same goods id is used later to count how many of this goods are in the cart.
        String goodsId=getIntent().getStringExtra("id");
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("type", getIntent().getStringExtra("type"));

        new InternetRequestUtils(this).post(params, "https://app.takeout.example/api/member.store/goodsDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String body) {
                Gson gson = new Gson();

                // an empty "collage" array is turned into an object so that it parses into the bean
                data = gson.fromJson(body.replaceAll("\"collage\":\\[\\]", "\"collage\":{\"num\":0,\"list\":[]}"), GoodsDetailBean.class).getData();
                // Fills the header and the text fields from the parsed goods. The image load uses
                // the application context, so it is not bound to this activity's lifecycle.
                Glide.with(getApplicationContext()).load(data.getGoods().getImage()).apply(options).into(ivBacImg);
                tvTitle.setText(data.getGoods().getName());
                tvXl.setText("月售：" + data.getGoods().getMonth_sale());
                tvMoney.setText(data.getGoods().getPrice());
                tvMoney1.getPaint().setFlags(tvMoney1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvMoney1.setText("¥" + data.getGoods().getPrice());
                // The cost price line stays empty when the goods has no act object.
                tvMoney1.setText(data.getGoods().getAct() == null ? "" : "¥" + data.getGoods().getAct().getCost_price());
                tvContent.setText(data.getGoods().getDescribe());
                tvYl.setText("主要原料：" + data.getGoods().getMaterial());
                tvDetail.setText(data.getGoods().getDescribe());
                tvKc.setText("库存：" + data.getGoods().getStock());
                tvFl.setText("商品份量：" + data.getGoods().getWeight() + data.getGoods().getWeight_unit());
                section = data.getSection();
                // section has to be assigned before initJt, which builds its adapter from that
                // field.
                initJt();
                int num = 0;
                // Adds up this goods across all cart lines, since each attribute value is a
                // separate line. Example: lines with num 2 and num 1 for the same id show 3.
                for (ShopDetailBean.CartsBean dataBean : cartData) {
                    if (goodsId.equals(dataBean.getId())) {
                        num += dataBean.getNum();
                    }
                }
                // The minus button and the count appear only when this goods is already in the
                // cart.
                if (num > 0) {
                    btnSub.setVisibility(View.VISIBLE);
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(String.valueOf(num));

                } else {
                    btnSub.setVisibility(View.GONE);
                    tvNum.setVisibility(View.GONE);
                }
                // The cart adapter is built once, on the first successful load, and is reused on
                // later loads. notifyCart calls it, so it must exist before any cart change is
                // redrawn.
                if (cartAdapter == null) {
                    cartList.setLayoutManager(new GridLayoutManager(GoodsDetailActivity.this, 1));
                    cartAdapter = new RBaseAdapter<ShopDetailBean.CartsBean>(R.layout.item_cart, cartData) {
                        @Override
                        protected void convert(BaseViewHolder helper, ShopDetailBean.CartsBean item) {
                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                            helper.setText(R.id.tv_goods_name, item.getName());
                            helper.setText(R.id.tv_goods_price, item.getPrice());
                            helper.setText(R.id.tv_tag, item.getAttr_value());
                            // Per-line cost price, left empty when the line has no act object.
                            helper.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + item.getAct().getCost_price());
                            helper.setText(R.id.tv_num, String.valueOf(item.getNum()));
                            helper.getView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View itemView) {
                                    // Row buttons send action "1" (remove one) or "0" (add one)
                                    // for the exact attribute value of that line. goodsOf resolves
                                    // which shop goods the line belongs to.
                                    addCarts(goodsOf(item), item.getAttr_value(), "1");
                                }
                            });
                            helper.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View itemView) {
                                    addCarts(goodsOf(item), item.getAttr_value(), "0");
                                }
                            });
                        }
                    };
                    cartList.setAdapter(cartAdapter);
                }
                // Redraws the badge, the panel and the totals against the cart as it stands once
                // the goods has loaded.
                notifyCart();
            }
        });
    }

    /** The shop's goods of a cart line (the cart holds every goods of the shop, not only this page's). */
    private ShopDetailBean.DataBean.CateBean.GoodsBean goodsOf(ShopDetailBean.CartsBean line) {
        // Looks the line up through ShopDetailActivity's goodsOf.
        ShopDetailBean.DataBean.CateBean.GoodsBean goods = ShopDetailActivity.goodsOf(line);
        // When that lookup returns null, the goods shown on this page is used in its place.
        return goods != null ? goods : data.getGoods();
    }

    private void initJt() {
        // The tier block is shown only when the response has at least one section.
        llJt.setVisibility(section != null && section.size() > 0 ? View.VISIBLE : View.GONE);

        // A new adapter is built on every load. Each tier reads as min-max people and price, for
        // example min 2, max 5 and price 9.9 give "2-5人  9.9元".
        sectionAdapter = new RBaseAdapter<GoodsDetailBean.DataBean.SectionBean>(R.layout.item_jt, section) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsDetailBean.DataBean.SectionBean item) {
                helper.setText(R.id.tv_tag, item.getMin_people() + "-" + item.getMax_people() + "人  " + item.getPrice() + "元");
            }
        };
        jtList.setAdapter(sectionAdapter);
    }

    private void showCart() {
        // An empty or missing cart always closes the panel. Otherwise each call flips its
        // visibility.
        if (cartData == null || cartData.size() < 1) {
            llCart.setVisibility(View.GONE);
        } else {
            if (llCart.getVisibility() == View.VISIBLE) {
                llCart.setVisibility(View.GONE);
            } else {
                llCart.setVisibility(View.VISIBLE);

            }
        }
    }

    private RBaseAdapter<GoodsDetailBean.DataBean.SectionBean> sectionAdapter;

    private void notifyCart() {
        // The empty state hides the badge, swaps in the empty-cart icon and closes the panel if it
        // is open. setBottomData then rewrites the button text and the totals below.
        if (cartData == null || cartData.size() < 1) {
            msgNum.setVisibility(View.INVISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuancart_f);
            btnJs.setText("差" + ShopDetailActivity.data.getStore().getSet().getStarting_price() + "元结算");
            btnJs.getDelegate().setBackgroundColor(0xff999999);
            tvAllMoney.setText("未选购商品");
            if (llCart.getVisibility() == View.VISIBLE) {
                llCart.setVisibility(View.GONE);
            }
        } else {
            msgNum.setVisibility(View.VISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuan_cart);
        }
        // Runs whether the cart is empty or not. It needs cartAdapter, which is only created once
        // getData has succeeded.
        cartAdapter.notifyDataSetChanged();
        setBottomData();
    }

    private void setBottomData() {
        String price = "0.00", price1 = "0.00";
        int num = 0;
        for (int i = 0; i < cartData.size(); i++) {
            // Sums price times quantity over every line with MoneyUtils' string arithmetic.
            // Example: lines ("12.50", 2) and ("3.00", 1) add up to 28.
            price = MoneyUtils.Algorithm.add(price, MoneyUtils.Algorithm.multiply(cartData.get(i).getPrice(), String.valueOf(cartData.get(i).getNum())));
            // Lines with an act cost price add that price to price1. All other lines add their
            // normal price.
            if (cartData.get(i).getAct() != null && cartData.get(i).getAct().getCost_price() != null) {
                price1 = MoneyUtils.Algorithm.add(price1, MoneyUtils.Algorithm.multiply(cartData.get(i).getAct().getCost_price(), String.valueOf(cartData.get(i).getNum())));
            } else {
                price1 = MoneyUtils.Algorithm.add(price1, MoneyUtils.Algorithm.multiply(cartData.get(i).getPrice(), String.valueOf(cartData.get(i).getNum())));
            }
            num += cartData.get(i).getNum();
        }


        String goodsId=getIntent().getStringExtra("id");

        // Same per-goods count as in getData, repeated so the minus button and count follow every
        // cart change.
        int num1 = 0;
        for (ShopDetailBean.CartsBean dataBean : cartData) {
            if (goodsId.equals(dataBean.getId())) {
                num1 += dataBean.getNum();
            }
        }
        if (num1 > 0) {
            btnSub.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(String.valueOf(num1));

        } else {
            btnSub.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
        }
        //0 休息1 营业
        if (ShopDetailActivity.data.getIs_delivery() == null) {//0不配送没有1配送
            ShopDetailActivity.data.setIs_delivery("1");
        }
        // A closed store (business "0") or an address outside delivery (is_delivery "0") hides the
        // bottom bar and shows the reason in tvState. Otherwise the bar follows type as in
        // initView.
        if (ShopDetailActivity.data.getStore().getBusiness().equals("0") || ShopDetailActivity.data.getIs_delivery().equals("0")) {
            canJs = false;
            tvState.setText(ShopDetailActivity.data.getStore().getBusiness().equals("0") ? "店铺已打烊" : "超出配送范围");
            llBottom.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
            tvState.setVisibility(View.GONE);
        }
        tvAllMoney.setText(price);
        msgNum.setText(String.valueOf(num));
        // Cart sum minus the store's starting price. A leading "-" marks a shortfall.
        String subtract = MoneyUtils.Algorithm.subtract(price, ShopDetailActivity.data.getStore().getSet().getStarting_price());
        Logger.e("subtract = " + subtract);
        // Example: with a starting price of 20, a sum of 15 gives "-5", so canJs is false and the
        // button reads "差5起送". A sum of 28 gives "8", and the button switches to checkout as long
        // as the cart is not empty.
        canJs = (subtract.startsWith("-") || num <= 0) ? false : true;
        btnJs.setText(canJs ? "去结算" : subtract.replace("-", "差") + "起送");
        // Switches the button background between two fixed colors, following canJs.
        btnJs.getDelegate().setBackgroundColor(canJs ? 0xfffd8628 : 0xff999999);
        tip = "";
        // Joins every entry of ShopDetailActivity.dataList2 into one line, separated by eight
        // spaces.
        for (int i = 0; i < ShopDetailActivity.dataList2.size(); i++) {
            tip += (tip.equals("") ? "" : "        ") + ShopDetailActivity.dataList2.get(i);

        }
        // A non-empty cart that has not reached the starting price shows the shortfall. Any other
        // state shows the joined tips.
        tvTips.setText(!canJs && num != 0 ? subtract.replace("-", "差") + "起送" : tip);
        // Hidden when there is nothing to show, and while the cart panel is open.
        tvTips.setVisibility(tvTips.getText().equals("") || llCart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // With items in the cart the amount shown is the server total from the last cart response,
        // not the local sum computed above.
        tvAllMoney.setText(num == 0 ? "未选购商品" : total);
        // The struck-through figure is the total plus youhui_price. It is hidden when its text
        // equals the amount shown, for example when youhui_price adds nothing and both strings
        // match.
        tvAllMoney1.setText(num == 0 ? "" : MoneyUtils.Algorithm.add(total, youhui_price));
        tvAllMoney1.setVisibility(ObjectUtils.equals(tvAllMoney.getText().toString(), tvAllMoney1.getText().toString()) ? View.GONE : View.VISIBLE);
        tvRmb.setVisibility(num != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Values of the goods' first and second attribute groups, shown by the two grids of the spec
     * dialog.
     */
    List<String> tagList1, tagList2;

    Dialog tagDialog;
    RBaseAdapter<String> tagAdapter1, tagAdapter2;
    /**
     * Positions currently selected in the first and second grid. showTag resets both to 0, so the
     * first value of each group starts selected.
     */
    int pos1 = 0, pos2 = 0;
    /**
     * Server totals, seeded from ShopDetailActivity in onCreate and replaced on each successful
     * addCarts response.
     */
    String total = "0", youhui_price = "0";

    private void showTag(int index, ShopDetailBean.DataBean.CateBean.GoodsBean item, String main_id) {
        pos1 = 0;
        pos2 = 0;
        List<ShopDetailBean.CartsBean.AttrsBean> list = item.getAttrs();
        // With no attribute groups the dialog is not shown at all.
        if (list.size() <= 0) return;
        tagList1 = list.get(0).getValues();
        if (list.size() > 1) {
            tagList2 = list.get(1).getValues();
        }
        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                RoundTextView tv_tag = helper.getView(R.id.tv_tags);
                // The row at pos1 is drawn with the selected background, stroke and text colors,
                // and every other row with the plain ones.
                tv_tag.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos1 ? 0xfffff3ea : Color.WHITE);
                tv_tag.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos1 ? 0xfffd8628 : 0xffd2d2d2);
                tv_tag.setTextColor(helper.getLayoutPosition() == pos1 ? 0xfffd8628 : Color.BLACK);
                helper.setText(R.id.tv_tags, item);

            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Moves the selection and redraws the whole grid, so the previously selected row
                // loses its highlight.
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
            }
        });
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                RoundTextView tv_tag = helper.getView(R.id.tv_tags);
                tv_tag.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos2 ? 0xfffff3ea : Color.WHITE);
                tv_tag.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos2 ? 0xfffd8628 : 0xffd2d2d2);
                tv_tag.setTextColor(helper.getLayoutPosition() == pos2 ? 0xfffd8628 : Color.BLACK);
                helper.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
            }
        });


        View tagView = LayoutInflater.from(this).inflate(R.layout.check_tab, null);
        tagView.findViewById(R.id.btn_adds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the attrs value from the chosen values joined by a comma. Example: values
                // "A" and "B" give "A,B", and with a single attribute group only "A" is sent.
                String values = tagList1.get(pos1);
                if (tagList2 != null && tagList2.size() > 0) values += "," + tagList2.get(pos2);
                // Group-order pages (type "1") add through addPdCarts with the main_id given to
                // showTag. Other pages add one through addCarts.
                if (type.equals("1")) addPdCarts(item, values, "0", main_id);
                else addCarts(item, values, "0");
                tagDialog.dismiss();
            }
        });
        tagView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagDialog.dismiss();
            }
        });
        TextView tv_title = (TextView) tagView.findViewById(R.id.tv_title);
        TextView tv_title1 = (TextView) tagView.findViewById(R.id.tv_title1);
        TextView tv_title2 = (TextView) tagView.findViewById(R.id.tv_title2);
        TextView tv_money = (TextView) tagView.findViewById(R.id.tv_money);
        if (index == -1) {
            tv_title.setText(item.getName());
        } else {
            tv_title.setText(item.getName());
        }
        // The second group's title is set only when a second group exists. Its visibility is set
        // further down.
        tv_title1.setText(list.get(0).getName());
        if (list.size() > 1) {
            tv_title2.setText(list.get(1).getName());
        }
        if (index == -1) {
            tv_money.setText(item.getPrice());
        } else {
            tv_money.setText(item.getPrice());
        }
        RecyclerView list1 = tagView.findViewById(R.id.list1);
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);
        RecyclerView list2 = tagView.findViewById(R.id.list2);
        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);
        if (list.size() > 1) tv_title2.setVisibility(View.VISIBLE);
        else tv_title2.setVisibility(View.GONE);
        // Shows the spec view centered. The window background is then made transparent, so only
        // the layout's own drawing is visible.
        tagDialog = DialogUIUtils.showCustomAlert(this, tagView, Gravity.CENTER).show();
        WindowManager.LayoutParams params = tagDialog.getWindow().getAttributes();
        tagDialog.getWindow().setAttributes(params);
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    String tip = "";

    /**
     * Posts one add or remove for one goods and attribute value as a normal order (order_type
     * "0"). The local cart is changed only after the server accepts it.
     */
    private void addCarts(ShopDetailBean.DataBean.CateBean.GoodsBean item, String attrValues, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", item.getId());  //商品id
        params.put("sid", item.getSid());  //商家id
        params.put("attrs", attrValues);  //商品规格参数
        params.put("action", action);  //加减（0加1减）
        params.put("order_type", "0");  //0普通1拼单
        new InternetRequestUtils(this).post(params, "https://app.takeout.example/api/member.order/cart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // Reads data.total and data.youhui_price from the response. If parsing fails,
                    // the earlier values are kept and the local cart is still updated.
                    total = new JSONObject(body).getJSONObject("data").getString("total");
                    youhui_price = new JSONObject(body).getJSONObject("data").getString("youhui_price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addCartData(item, action, attrValues);
            }
        });
    }

    /**
     * Mirrors a change the server has accepted. A line is identified by goods id together with
     * attr_value, so the same goods with different attributes stays on separate lines.
     */
    private void addCartData(ShopDetailBean.DataBean.CateBean.GoodsBean item, String action, String attrValues) {
        if (action.equals("0")) {
            boolean isAdd = false;
            // Adding to an existing line raises its num by one.
            for (int i = 0; i < cartData.size(); i++) {
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(attrValues)) {
                    isAdd = true;
                    cartData.get(i).setNum(cartData.get(i).getNum() + 1);
                }
            }
            // With no matching line, a new line with num 1 is added through the adapter, built
            // from the goods fields and the chosen attribute value.
            if (!isAdd) {
                cartAdapter.addData(new ShopDetailBean.CartsBean(item.getId(), item.getSid(), item.getName(), item.getCategory_id(),
                        item.getImage(), item.getDescribe(), item.getPrice(), item.getAct(), item.getAttrs(),
                        attrValues, 1, item.getPack()));
            }
        } else {
            for (int i = 0; i < cartData.size(); i++) {
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(attrValues)) {
                    // Removing decreases the matching line by one, and takes the line out of the
                    // list when its num is 1 or less.
                    if (cartData.get(i).getNum() > 1) {
                        cartData.get(i).setNum(cartData.get(i).getNum() - 1);
                    } else {
                        cartData.remove(i);
                    }
                }
            }
        }
        // Redraws the badge, panel and totals against the changed list.
        notifyCart();
    }

    /**
     * attrValues is sent as attrs, action as action ("0" add, "1" remove), and mainId as main_id.
     */
    private void addPdCarts(ShopDetailBean.DataBean.CateBean.GoodsBean item, String attrValues, String action, String mainId) {
        Map<String, String> params = new HashMap<>();

        params.put("goods_id", item.getId());  //商品id
        params.put("sid", item.getSid());  //商家id
        params.put("attrs", attrValues);  //商品规格参数
        params.put("action", action);  //加减（0加1减）
        params.put("main_id", mainId);  //主单
        params.put("order_type", "1");  //0普通1拼单
        // The group-order id comes from this activity's intent extras.
        params.put("collage_id", getIntent().getStringExtra("collage_id"));  //拼单id

        new InternetRequestUtils(this).post(params, "https://app.takeout.example/api/member.order/cart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            // A successful group-order add leaves the local cart untouched and opens
            // ConfirmOrderActivity for the goods' shop with order_type "1".
            @Override
            public void onSuccess(String body) {
                Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("sid", item.getSid());
                intent.putExtra("type", buyType);
                intent.putExtra("order_type", "1");  //0普通1拼单
                startActivity(intent);
            }
        });
    }

    /**
     * Clears the cart for the shop whose sid came in the intent. The local list is emptied only
     * after the server succeeds.
     */
    private void clearCart() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", getIntent().getStringExtra("sid"));  //商家id
        new InternetRequestUtils(this).post(params, "https://app.takeout.example/api/member.order/cartClear", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String body) {
                cartData.clear();
                notifyCart();
                // With the list now empty, showCart closes the cart panel.
                showCart();
            }
        });
    }
}
