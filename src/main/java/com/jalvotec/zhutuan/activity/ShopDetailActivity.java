/*
 * Shows one shop's page: a banner, header details, a category menu beside per-category goods
 * lists, a recommended strip, reviews, shop details and a cart bar with checkout. getData posts
 * the shop id from the intent, parses the reply into the static data and then fills every section
 * in a fixed order. Cart changes are posted to the server first, and the local cartData is edited
 * only in the success callback. addCartData, getNum, notifyCart and setBottomData then turn
 * cartData into goods counts, the badge, the totals and the checkout state. A scroll callback uses
 * per-category offsets, stored as each category's height, to fade the top bar, pin the tab bar and
 * highlight the category in view.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.ShopDetailBean;
import com.jalvotec.zhutuan.bean.ShopPjBean;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view found in initView uses this activity as its listener, so onClick dispatches
 * on the view id.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scroll thresholds in pixels, set in onSuccess and again in upHeight. From s_y on, the top
     * bar is fully opaque and the pinned tab bar replaces the in-page one. Past s_y1, the pinned
     * copy of the category menu appears. s_y1 is also the offset of the first category.
     */
    int s_y = 0, s_y1 = 0;
    /**
     * Mirrors the store's collect flag. While it is true, the collect icon keeps the collected
     * image at every scroll position.
     */
    boolean is_collect = false;
    /**
     * The last clamped scroll position, kept so that scShop can pick the icon variant that matches
     * the current scroll after toggling.
     */
    int lastScrollY = 0;

    /**
     * The static fields outlive this activity instance and can be read from other classes. data
     * holds the last loaded shop, and onClick and showRed return early while it is still null.
     */
    public static ShopDetailBean.DataBean data;
    /**
     * Holds the full-reduction texts built by initTag. setBottomData joins them into the tip line
     * under the cart bar.
     */
    public static List<String> dataList2 = new ArrayList<>();
    /**
     * Holds the cart lines, one per goods id and attribute text. initCart refills it from the
     * server cart on every load, and addCartData edits it after each accepted change.
     */
    public static List<ShopDetailBean.CartsBean> cartData = new ArrayList<>();
    /**
     * Amount strings from the server. Each load and each successful cart post replace them.
     * setBottomData shows total, and also total plus youhui_price as the struck-through amount
     * before the discount.
     */
    public static String total = "0", youhui_price = "0";

    /** The shop's goods of a cart line (the cart holds every goods of the shop), or null. */
    public static ShopDetailBean.DataBean.CateBean.GoodsBean goodsOf(ShopDetailBean.CartsBean line) {
        // Scans the categories in order and returns the first goods whose id matches the line. A
        // goods listed in several categories therefore always resolves to its first listing. data
        // must already be loaded.
        for (ShopDetailBean.DataBean.CateBean cate : data.getCate()) {
            for (ShopDetailBean.DataBean.CateBean.GoodsBean goods : cate.getGoods()) {
                if (goods.getId().equals(line.getId())) return goods;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Most branches read data or views that are filled from it, so clicks before the first
        // load do nothing.
        if (data == null) {
            return;
        }
        if (view.getId() == R.id.btn_dh) {
            showRed();
        } else if (view.getId() == R.id.btn_lq) {
            takeRed();
        } else if (view.getId() == R.id.btn_1) {
            btn10.setChecked(true);
            llGoods.setVisibility(View.VISIBLE);
            llGoodss.setVisibility(View.VISIBLE);
            llPj.setVisibility(View.GONE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_2) {
            btn20.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.VISIBLE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_3) {
            btn30.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.GONE);
            llShop.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_10) {
            btn1.setChecked(true);
            llGoods.setVisibility(View.VISIBLE);
            llGoodss.setVisibility(View.VISIBLE);
            llPj.setVisibility(View.GONE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_20) {
            btn2.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.VISIBLE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_30) {
            btn3.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.GONE);
            llShop.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_search) {//搜索
            // The search screen gets the shop id and the buy type, so its results can follow the
            // same purchase mode.
            Intent intent = new Intent(this, GoodsSearchActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("type", buyType);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_sc) {//收藏
            scShop();
        } else if (view.getId() == R.id.btn_more) {//查看更多

        } else if (view.getId() == R.id.ll_care_content) {

        } else if (view.getId() == R.id.ll_cart) {
            showCart();
        } else if (view.getId() == R.id.btn_cart) {
            showCart();
        } else if (view.getId() == R.id.btn_clear) {
            clearCart();
        } else if (view.getId() == R.id.btn_js) {//结算
            // canJs is recomputed by setBottomData on every cart change. It is false while the
            // cart is empty or below the starting price, and then the tap is ignored.
            if (!canJs) {
                return;
            }
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            intent.putExtra("type", buyType);
            intent.putExtra("order_type", "0");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_red_num) {//优惠详情
            showRed();
        } else if (view.getId() == R.id.tv_yyzz) {//营业资质
            Bundle bundle = new Bundle();
            // Opens the certificate viewer at index 0 with the store's certificate image list.
            bundle.putStringArrayList("path", (ArrayList<String>) data.getStore().getSet().getCertificate());
            bundle.putInt("pos", 0);
            Intent intent = new Intent(this, YyzzActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_score) {
            // Tapping either score label jumps to the review tab, checking it in both tab groups
            // like btn_2 does.
            btn20.setChecked(true);

            btn2.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.VISIBLE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_score0) {
            btn20.setChecked(true);

            btn2.setChecked(true);
            llGoods.setVisibility(View.GONE);
            llGoodss.setVisibility(View.GONE);
            llPj.setVisibility(View.VISIBLE);
            llShop.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.tv_address) {
            // The address label passes the store's phone number to callPhone.
            callPhone(data.getStore().getPhone());
        } else if (view.getId() == R.id.btn_pt) {
            // Both buttons open the same screen for this shop. Their visibility is set in
            // onSuccess from the shop's is_collage flag and buyType.
            Intent intent = new Intent(this, ShopPtActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            startActivity(intent);
        } else if (view.getId() == R.id.btn_pt1) {
            Intent intent = new Intent(this, ShopPtActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shop_detail);
        // Sets a transparent status bar with dark icons, so the header image shows behind it.
        // vState in initView reserves that height.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        state.setVisibility(View.GONE);
        setNoTitle();
        // initView must run before getData, because the response callbacks write to these views.
        // buyType is read before the request, because onSuccess compares it.
        initView();
        buyType = getIntent().getStringExtra("type");
        getData();
    }

    /**
     * Binds every view and click listener once. It also installs the scroll callback, which reads
     * fields that only hold values after the first load.
     */
    private void initView() {
        ivBacImg = findViewById(R.id.iv_bac_img);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        ivLogo = findViewById(R.id.iv_logo);
        tvMoney = findViewById(R.id.tv_money);
        btnDh = findViewById(R.id.btn_dh);
        btnDh.setOnClickListener(this);
        tvMoney1 = findViewById(R.id.tv_money1);
        btnLq = findViewById(R.id.btn_lq);
        btnLq.setOnClickListener(this);
        tvGg = findViewById(R.id.tv_gg);
        tagList = findViewById(R.id.tag_list);
        tvRedNum = findViewById(R.id.tv_red_num);
        tvRedNum.setOnClickListener(this);
        btn1 = findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        tvScore = findViewById(R.id.tv_score);
        tvScore.setOnClickListener(this);
        btn3 = findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        tjList = findViewById(R.id.tj_list);
        leftMenu = findViewById(R.id.fl_list);
        rightMenu = findViewById(R.id.goods_list);
        banner = findViewById(R.id.banner);
        scrollView = findViewById(R.id.scrollView);
        msgNum = findViewById(R.id.msg_num);
        llBottom = findViewById(R.id.ll_bottom);
        vState = findViewById(R.id.v_state);
        // Sizes the spacer vState to the status bar height, so the content below it starts under
        // the transparent status bar.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvTitles = findViewById(R.id.tv_titles);
        llTop = findViewById(R.id.ll_top);
        tablayoutHolder = findViewById(R.id.tablayoutHolder);
        btn10 = findViewById(R.id.btn_10);
        btn10.setOnClickListener(this);
        btn20 = findViewById(R.id.btn_20);
        btn20.setOnClickListener(this);
        tvScore0 = findViewById(R.id.tv_score0);
        tvScore0.setOnClickListener(this);
        btn30 = findViewById(R.id.btn_30);
        btn30.setOnClickListener(this);
        tablayoutReal = findViewById(R.id.tablayoutReal);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnSc = findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        Logger.e("heeeeeeee =" + (NumberProgressBar.dip2px(this, 570) - getStatusBarHeight(this)));
        // Runs on every scroll change. It fades the top bar, swaps the tab bars and icons at fixed
        // thresholds, and moves the category highlight to the section in view.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int y, int oldl, int oldt) {
                // Overscroll can report a negative y. Clamping it to 0 keeps the alpha value and
                // the category ranges starting at the top.
                if (y < 0) {
                    y = 0;
                }
                lastScrollY = y;
                // The bar's alpha follows y up to 255 and is full from s_y on. With s_y = 400, y =
                // 100 gives alpha 100, and y = 300 gives 255 because y is above 255.
                llTop.setBackgroundColor(Color.argb(y >= s_y ? 255 : y > 255 ? 255 : y, 255, 255, 255));
                // The in-page tab group becomes INVISIBLE rather than GONE, so it keeps its space
                // and the content under it does not jump when the pinned group appears.
                tablayoutReal.setVisibility(y >= s_y ? View.VISIBLE : View.GONE);
                // The pinned category menu shows only past s_y1, and only while the goods tab is
                // the one showing.
                llList1.setVisibility(y > s_y1 && llGoods.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                tablayoutHolder.setVisibility(y >= s_y ? View.INVISIBLE : View.VISIBLE);
                // From 120 px on, the title and the icons switch to their dark variants for the
                // lighter bar.
                tvTitles.setTextColor(y >= 120 ? Color.BLACK : Color.WHITE);
                btnBacks.setImageResource(y >= 120 ? R.mipmap.backs : R.mipmap.back);
                btnSearch.setImageResource(y >= 120 ? R.mipmap.shop_search_b : R.mipmap.shop_search);
                btnSc.setImageResource(is_collect ? R.mipmap.ysc : y >= 120 ? R.mipmap.shop_sc_b : R.mipmap.shop_sc);
                btnMore.setImageResource(y >= 120 ? R.mipmap.shop_more_b : R.mipmap.shop_more);
                // Picks the category whose range [its height, next category's height) holds y.
                // With heights 600, 1300 and 2000, y = 1500 falls in [1300, 2000), so selectPos
                // becomes 1 and both menus refresh and scroll to it.
                for (int n = 0; n < dataList.size(); n++) {
                    if (n < dataList.size() - 1) {
                        if (judgeNum(y, dataList.get(n).getHeight(), dataList.get(n + 1).getHeight())) {
                            selectPos = n;
                            leftAdapter.notifyDataSetChanged();
                            flList1.smoothScrollToPosition(selectPos);
                        }
                    } else {
                        // The last category has no next offset, so its range ends 1000 px past its
                        // start. Beyond that, the selection stays where it was.
                        if (judgeNum(y, dataList.get(n).getHeight(), dataList.get(n).getHeight() + 1000)) {
                            selectPos = n;
                            leftAdapter.notifyDataSetChanged();
                            flList1.smoothScrollToPosition(selectPos);
                            break;
                        }
                    }
                }
            }
        });

        tvSubMoney = findViewById(R.id.tv_sub_money);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        cartList = findViewById(R.id.cart_list);
        llCart = findViewById(R.id.ll_cart);
        llCart.setOnClickListener(this);
        llCareContent = findViewById(R.id.ll_care_content);
        llCareContent.setOnClickListener(this);
        btnCart = findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(this);
        ivCart = findViewById(R.id.iv_cart);
        btnJs = findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        llGoods = findViewById(R.id.ll_goods);
        tvShopScore = findViewById(R.id.tv_shop_score);
        pjList = findViewById(R.id.pj_list);
        llPj = findViewById(R.id.ll_pj);
        tvAddress = findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        imgList = findViewById(R.id.img_list);
        tvPsfw = findViewById(R.id.tv_psfw);
        tvYysj = findViewById(R.id.tv_yysj);
        tvYyzz = findViewById(R.id.tv_yyzz);
        tvYyzz.setOnClickListener(this);
        tvDpgg = findViewById(R.id.tv_dpgg);
        llShop = findViewById(R.id.ll_shop);
        // Turning off nested scrolling lets the outer CustomScrollView do all the scrolling, so
        // its callback sees every movement over these lists.
        pjList.setNestedScrollingEnabled(false);
        tvState = findViewById(R.id.tv_state);
        flList1 = findViewById(R.id.fl_list1);
        llList1 = findViewById(R.id.ll_list1);
        // The tag, recommended and environment lists scroll sideways. The menus, goods, reviews
        // and cart are single-column grids.
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tjList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        leftMenu.setLayoutManager(new GridLayoutManager(this, 1));
        rightMenu.setLayoutManager(new GridLayoutManager(this, 1));
        rightMenu.setNestedScrollingEnabled(false);
        imgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        flList1.setLayoutManager(new GridLayoutManager(this, 1));
        tvListTitle = findViewById(R.id.tv_list_title);
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvYf = findViewById(R.id.tv_yf);
        tvYf1 = findViewById(R.id.tv_yf1);
        // tvYf1 holds the delivery fee before the discount, so it is drawn with a strike-through
        // line.
        tvYf1.getPaint().setFlags(tvYf1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        tvPullPrice = findViewById(R.id.tv_pull_price);
        llBig = findViewById(R.id.ll_big);
        llRed = findViewById(R.id.ll_red);
        tvScore10 = findViewById(R.id.tv_score10);
        llTj = findViewById(R.id.ll_tj);
        tvTips = findViewById(R.id.tv_tips);
        tvRmb = findViewById(R.id.tv_rmb);
        llGoodss = findViewById(R.id.ll_goodss);
        llTopH0 = findViewById(R.id.ll_top_h0);
        llTopH = findViewById(R.id.ll_top_h);
        llReds = findViewById(R.id.ll_reds);
        btnPt = findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
        btnPt1 = findViewById(R.id.btn_pt1);
        btnPt1.setOnClickListener(this);
        shopRedList = findViewById(R.id.shop_red_list);

        rlBase = findViewById(R.id.rl_base);
        tvAllMoney1 = findViewById(R.id.tv_all_money1);
        // tvAllMoney1 holds the total before the discount, so it is also struck through.
        tvAllMoney1.getPaint().setFlags(tvAllMoney1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        llTag = findViewById(R.id.ll_tag);
    }


    /**
     * Loads the shop detail for the intent's id. Both the first load and every reload (from
     * onResume and clearCart) rebuild all sections from the fresh reply.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.store/detail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                rlBase.setVisibility(View.VISIBLE);
                // When the server has no value for red, vip_big or price, it sends an empty array.
                // Gson cannot read an array into an object field, so these are rewritten to empty
                // objects before parsing.
                data = new Gson().fromJson(json
                        .replaceAll("\"red\":\\[\\]", "\"red\":{}")
                        .replaceAll("\"vip_big\":\\[\\]", "\"vip_big\":{}")
                        .replaceAll("\"price\":\\[\\]", "\"price\":{}"), ShopDetailBean.class).getData();

                // The totals are taken from the load first. Later cart posts in addCarts replace
                // them.
                total = data.getPrice().getTotal();
                youhui_price = data.getPrice().getYouhui_price();
                // The group-buy buttons appear only when the shop has is_collage "1" and this page
                // was not opened with buyType "1".
                btnPt.setVisibility(data.getIs_collage().equals("1") && !buyType.equals("1") ? View.VISIBLE : View.GONE);
                btnPt1.setVisibility(data.getIs_collage().equals("1") && !buyType.equals("1") ? View.VISIBLE : View.GONE);
                // dataList is the same list as data.getCate(). Heights and counts set through
                // dataList are therefore also seen by goodsOf.
                dataList = data.getCate();
                initBanner();//轮播
                setTextInfo();//数据
                // initCart must run before initGoods, because initGoods sets each goods' count
                // from cartData through getNum. s_y1 must also be set first, because initGoods
                // uses it as the first category's offset.
                initCart();//购物车
                // Measures the header before the new content is laid out. The timer at the end of
                // onSuccess measures again with upHeight.
                s_y = llTopH0.getHeight() - getStatusBarHeight(ShopDetailActivity.this) - NumberProgressBar.dip2px(ShopDetailActivity.this, 50);
                s_y1 = llTopH.getHeight() - getStatusBarHeight(ShopDetailActivity.this) - NumberProgressBar.dip2px(ShopDetailActivity.this, 94);
                Logger.e("heeeeeeee-- =" + s_y1);
                initGoods();//商品
                initTj();//推荐
                initTag();//活动标签
                initActivity();//优惠活动
                initEnvImg();//店铺环境
                initPj();//店铺评价
                notifyCart();

                // The types extra chooses one action after the load: "zlyd" opens the cart, "act"
                // adds the goods with the goodsId extra, and "goods" scrolls to that goods.
                if (getIntent().getStringExtra("types") != null && getIntent().getStringExtra("types").equals("zlyd")) {
                    // The extra is cleared, so a reload from onResume does not repeat the action.
                    getIntent().putExtra("types", "");
                    showCart();

                } else if (getIntent().getStringExtra("types") != null && getIntent().getStringExtra("types").equals("act")) {
                    getIntent().putExtra("types", "");
                    for (int n = 0; n < dataList.size(); n++) {
                        for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                            if (dataList.get(n).getGoods().get(m).getId().equals(getIntent().getStringExtra("goodsId"))) {
                                // Goes through addCart, so a goods with attributes opens the
                                // attribute dialog instead of being added at once. return skips
                                // the upHeight timer below.
                                addCart(dataList.get(n).getGoods().get(m), true);
                                return;
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("types") != null && getIntent().getStringExtra("types").equals("goods")) {
                    getIntent().putExtra("types", "");
                    for (int n = 0; n < dataList.size(); n++) {
                        for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                            if (dataList.get(n).getGoods().get(m).getId().equals(getIntent().getStringExtra("goodsId"))) {
                                // The goods offset is its category offset plus one 108 dp row for
                                // each goods above it. At index m = 2, with a category at 1300 px
                                // and 108 dp equal to 324 px, h = 1300 + 648 = 1948.
                                int h = dataList.get(n).getHeight() + NumberProgressBar.dip2px(ShopDetailActivity.this, 108) * m;
                                // Waits 500 ms before scrolling, so the goods lists just bound
                                // have been laid out. Only onFinish acts.
                                new CountDownTimer(500, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        scrollView.smoothScrollTo(0, h);
                                        cancel();
                                    }
                                }.start();
                                return;
                            }
                        }
                    }
                }

                // After 500 ms, upHeight measures the header and all category offsets again from
                // the laid-out views.
                new CountDownTimer(500, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        upHeight();
                    }
                }.start();
            }
        });
    }

    /**
     * Fills the header and shop information from data.store and data.price. It needs data to be
     * loaded and its store set to be present.
     */
    private void setTextInfo() {
        tvTitle.setText(data.getStore().getNickname());
        tvAddress.setText(data.getStore().getAddress());
        tvTime.setText("配送时间：" + data.getStore().getSet().getDelivery_time_minute() + "分钟");
        // The notice prefix is added only when there is notice text, so an empty notice leaves the
        // label blank.
        tvGg.setText(data.getStore().getSet().getNotice().equals("") ? "" : "公告：" + data.getStore().getSet().getNotice());
        // A score of "0", "0.0" or "0.00" is shown as 5. Any other string is shown as the server
        // sent it, in all three score labels.
        tvScore.setText(data.getStore().getScore().equals("0") || data.getStore().getScore().equals("0.0") || data.getStore().getScore().equals("0.00") ? "5" : data.getStore().getScore());
        tvScore0.setText(data.getStore().getScore().equals("0") || data.getStore().getScore().equals("0.0") || data.getStore().getScore().equals("0.00") ? "5" : data.getStore().getScore());
        tvScore10.setText(data.getStore().getScore().equals("0") || data.getStore().getScore().equals("0.0") || data.getStore().getScore().equals("0.00") ? "5" : data.getStore().getScore());

        Glide.with(getApplicationContext()).load(data.getStore().getSet().getRecruit()).apply(options).into(ivBacImg);
        Glide.with(getApplicationContext()).load(data.getStore().getImage()).apply(options).into(ivLogo);
        // Delivery type "1" picks one service label. Every other value picks the other label.
        tvPsfw.setText(data.getStore().getSet().getDelivery_type().equals("1") ? "配送服务：优享专送" : "配送服务：商家自送");
        tvYysj.setText("营业时间：" + data.getStore().getBusiness_time());
        tvDpgg.setText(data.getStore().getSet().getNotice());
        tvDpgg.setVisibility(data.getStore().getSet().getNotice().equals("") ? View.GONE : View.VISIBLE);

        tvAllMoney.setText(data.getPrice().getTotal());

        String tem = MoneyUtils.Algorithm.subtract(data.getStore().getSet().getDelivery_fee(), data.getStore().getSet().getDelivery_fee_discount());

        tvYf.setText("另需配送费 ¥" + data.getStore().getSet().getDelivery());
        tvYf1.setText(" ¥" + data.getStore().getSet().getDelivery_fee());
        // The struck-through original fee shows only when the charged delivery amount differs from
        // the full delivery fee.
        tvYf1.setVisibility(ObjectUtils.equals(data.getStore().getSet().getDelivery(), data.getStore().getSet().getDelivery_fee()) ? View.GONE : View.VISIBLE);

        // With a null youhui_price, the saving label is left empty instead of showing "null".
        tvSubMoney.setText(data.getPrice().getYouhui_price() == null ? "" : "已减" + data.getPrice().getYouhui_price() + "元");

        if (data.getVip_big() != null) {
            if (data.getVip_big().getMoney() != null) {
                tvMoney.setText(data.getVip_big().getMoney());
                llBig.setVisibility(View.VISIBLE);
            } else {
                llBig.setVisibility(View.GONE);
            }
        } else {
            llBig.setVisibility(View.GONE);
        }

        // Only "1" counts as collected. This sets the starting icon, which the scroll callback and
        // scShop then keep up to date.
        is_collect = data.getStore().getIs_collect().equals("1");
        if (is_collect) {
            btnSc.setImageResource(R.mipmap.ysc);
        }

        // The label counts every store activity of any type. The tag row hides when there are
        // none.
        tvRedNum.setText(data.getStore().getActivity().size() + "个优惠");
        llTag.setVisibility(ObjectUtils.isEmpty(data.getStore().getActivity()) ? View.GONE : View.VISIBLE);
        llBig.setVisibility(data.getStore().getVip().equals("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * Created once in initCart and kept across reloads. Only its data is refilled.
     */
    RBaseAdapter<ShopDetailBean.CartsBean> cartAdapter;

    /**
     * Rebuilds cartData from the server cart in data.cart. Each entry becomes a line that copies
     * the matching goods' fields, plus the entry's attribute text, count and pack value.
     */
    private void initCart() {
        if (cartAdapter == null) {
            cartList.setLayoutManager(new GridLayoutManager(this, 1));
            cartAdapter = new RBaseAdapter<ShopDetailBean.CartsBean>(R.layout.item_cart, cartData) {
                @Override
                protected void convert(BaseViewHolder holder, ShopDetailBean.CartsBean item) {
                    Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_goods_img));
                    holder.setText(R.id.tv_goods_name, item.getName());
                    // The line price is the unit price times the count. When the goods has an act,
                    // the second label shows the cost price times the count.
                    holder.setText(R.id.tv_goods_price, MoneyUtils.Algorithm.multiply(item.getPrice(), String.valueOf(item.getNum())));
                    holder.setText(R.id.tv_tag, item.getAttr_value());
                    holder.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + MoneyUtils.Algorithm.multiply(item.getAct().getCost_price(), String.valueOf(item.getNum())));
                    holder.setText(R.id.tv_num, String.valueOf(item.getNum()));

                    // Both buttons look up the first goods with this line's id and post the change
                    // for this line's attribute text. Action "1" removes one and "0" adds one.
                    // found stops further matches from posting again.
                    holder.getView(R.id.btn_sub).setOnClickListener(v -> {//--
                        boolean found = false;
                        for (int n = 0; n < dataList.size(); n++) {
                            for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                                if (item.getId().equals(dataList.get(n).getGoods().get(m).getId()) && found == false) {
                                    ShopDetailBean.DataBean.CateBean.GoodsBean goods = dataList.get(n).getGoods().get(m);
                                    Logger.e("11111111");
                                    addCarts(goods, item.getAttr_value(), "1", false);
                                    found = true;
                                }
                            }
                        }
                    });
                    holder.getView(R.id.btn_add).setOnClickListener(v -> {//++
                        boolean found = false;
                        for (int n = 0; n < dataList.size(); n++) {
                            for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                                if (item.getId().equals(dataList.get(n).getGoods().get(m).getId()) && found == false) {
                                    ShopDetailBean.DataBean.CateBean.GoodsBean goods = dataList.get(n).getGoods().get(m);
                                    Logger.e("2222");
                                    addCarts(goods, item.getAttr_value(), "0", false);
                                    found = true;
                                }
                            }
                        }
                    });
                }
            };
            cartList.setAdapter(cartAdapter);
        }
        // Clearing first means a reload does not stack the server cart on top of the lines already
        // shown.
        cartData.clear();
        cartAdapter.notifyDataSetChanged();

        for (int i = 0; i < data.getCart().size(); i++) {
            boolean found = false;
            for (int n = 0; n < dataList.size(); n++) {
                for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                    // The same goods id can appear in several categories. found makes each server cart
                    // entry become only one cart line, because the inner break leaves only the
                    // inner loop.
                    if (dataList.get(n).getGoods().get(m).getId().equals(data.getCart().get(i).getGoods_id()) && found == false) {
                        found = true;
                        ShopDetailBean.DataBean.CateBean.GoodsBean bean = dataList.get(n).getGoods().get(m);
                        // Also stores the server count on the goods. initGoods later replaces it
                        // with the sum of all its lines from getNum.
                        bean.setNum(data.getCart().get(i).getNum());
                        cartAdapter.addData(new ShopDetailBean.CartsBean(
                                bean.getId(),
                                bean.getSid(),
                                bean.getName(),
                                bean.getCategory_id(),
                                bean.getImage(),
                                bean.getDescribe(),
                                bean.getPrice(),
                                bean.getAct(),
                                bean.getAttrs(),
                                data.getCart().get(i).getAttrs().toString().replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", ""),
                                data.getCart().get(i).getNum(),
                                data.getCart().get(i).getPack()));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Shows the poster images in an auto-looping banner with a circle indicator, and hides the
     * banner when there are no posters.
     */
    private void initBanner() {
        List<Object> list = new ArrayList<>();
        for (int n = 0; n < data.getPoster().size(); n++) {
            list.add(data.getPoster().get(n).getImage());
        }
        banner.isAutoLoop(true)
                .setIndicator(new CircleIndicator(this))
                .setAdapter(new MyBannerAdapter(list, this));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Intent intent = new Intent(ShopDetailActivity.this, GoodsSearchActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("type", buyType);
                // The clicked position indexes the static data's posters, which are also the
                // source of the banner images. The search screen gets that poster's id.
                intent.putExtra("poster_id", ShopDetailActivity.data.getPoster().get(position).getId());
                startActivity(intent);
            }
        });
        banner.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    RBaseAdapter<String> tagAdapter;
    /**
     * Holds the recommended goods, with each id once. initGoods refills it, and tjAdapter shows
     * it.
     */
    List<ShopDetailBean.DataBean.CateBean.GoodsBean> dataList3 = new ArrayList<>();

    /**
     * Gives each category its scroll offset, sets each goods' count and category, collects
     * recommended goods, and builds the left menu and the nested goods lists.
     */
    private void initGoods() {
        dataList3.clear();
        for (int n = 0; n < dataList.size(); n++) {
            // Offsets add up: the first category starts at s_y1, and each next one adds one 108 dp
            // row per goods of the category before it, plus a 32 dp header. With s_y1 = 600, 324
            // px rows and a 96 px header, a first category of 2 goods puts the second at 600 + 648
            // + 96 = 1344.
            if (n == 0) {
                int h = 0;
                h = h + s_y1;
                dataList.get(n).setHeight(h);
            } else {
                int h = 0;
                h = h + NumberProgressBar.dip2px(this, 108) * dataList.get(n - 1).getGoods().size() + NumberProgressBar.dip2px(this, 32);
                h = h + dataList.get(n - 1).getHeight();
                dataList.get(n).setHeight(h);
            }
            for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                // The count shown on each goods is its total across all cart lines. The category
                // id is kept on the goods as its type.
                dataList.get(n).getGoods().get(m).setNum(getNum(dataList.get(n).getGoods().get(m)));
                dataList.get(n).getGoods().get(m).setType(dataList.get(n).getId());
                // Recommended goods are collected once per id, even when listed in several
                // categories. dataList3 is refilled from each load, so a reload from onResume
                // drops goods that are no longer recommended.
                if (dataList.get(n).getGoods().get(m).getIs_recommend().equals("1")) {
                    boolean found = false;
                    for (int l = 0; l < dataList3.size(); l++) {
                        if (dataList.get(n).getGoods().get(m).getId().equals(dataList3.get(l).getId())) {
                            found = true;
                        }
                    }
                    if (found == false) {
                        dataList3.add(dataList.get(n).getGoods().get(m));
                    }
                }
            }
        }
        leftAdapter = new RBaseAdapter<ShopDetailBean.DataBean.CateBean>(R.layout.item_fl, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, ShopDetailBean.DataBean.CateBean bean) {
                // Only the row at selectPos gets the main color and a white background. The others
                // are grey.
                holder.setTextColorRes(R.id.iv_name, holder.getAdapterPosition() == selectPos ? R.color.main_color : R.color.bar_grey_99);
                // The tag icon shows only for categories whose id starts with "-". Ids "-1", "-2"
                // and "-3" each pick their own image.
                holder.setGone(R.id.iv_tag, !bean.getId().startsWith("-"));
                Glide.with(getApplicationContext()).load(bean.getId().equals("-1") ? R.mipmap.hots : bean.getId().equals("-2") ? R.mipmap.youhui : bean.getId().equals("-3") ? R.mipmap.pingtuan : R.mipmap.banner).into((ImageView) holder.getView(R.id.iv_tag));
                holder.setText(R.id.iv_name, bean.getName());
                holder.setBackgroundColor(R.id.ll_bac, holder.getAdapterPosition() == selectPos ? Color.WHITE : 0xFFEEEEEE);
                // Every bind writes the selected category's name to the list title, so the title
                // follows selectPos.
                tvListTitle.setText(dataList.get(selectPos).getName());
            }
        };
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Selecting a row scrolls the page to that category's stored offset. The scroll
            // callback then keeps the highlight in step.
            selectPos = position;
            leftAdapter.notifyDataSetChanged();
            for (int n = 0; n < dataList.size(); n++) {
                if (position > n) {
                    int h = s_y1;
                    h = h + NumberProgressBar.dip2px(this, 108) * dataList.get(n).getGoods().size() + NumberProgressBar.dip2px(this, 32);
                }
            }
            scrollView.scrollTo(0, dataList.get(position).getHeight());
        });
        // Each category row builds its own goods adapter over that category's goods when it is
        // bound.
        rightAdapter = new RBaseAdapter<ShopDetailBean.DataBean.CateBean>(R.layout.item_list, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, ShopDetailBean.DataBean.CateBean items) {
                holder.setText(R.id.tv_title, items.getName());
                RecyclerView view = holder.getView(R.id.goods_list);
                view.setLayoutManager(new GridLayoutManager(ShopDetailActivity.this, 1));
                RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean> adapter = new RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean>(R.layout.item_shop_goods, items.getGoods()) {
                    @Override
                    protected void convert(BaseViewHolder holder, ShopDetailBean.DataBean.CateBean.GoodsBean item) {
                        Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_goods_img));
                        // The act label is hidden without an act and for type "12". Types "2", "3"
                        // and "4" get their own texts, and type "3" also shows the discount value.
                        holder.setGone(R.id.tv_act, item.getAct() == null || item.getAct().getType().equals("12"));
                        holder.setText(R.id.tv_act, item.getAct() == null ? "" : item.getAct().getType().equals("2") ? "特价" : item.getAct().getType().equals("3") ? item.getAct().getDiscount() + "折" : item.getAct().getType().equals("4") ? "立减" : item.getAct().getType().equals("12") ? "平台活动" : "");
                        holder.setText(R.id.tv_goods_name, item.getName());
                        holder.setText(R.id.tv_goods_tip, item.getDescribe());
                        holder.setText(R.id.tv_goods_sell_num, "月售：" + item.getMonth_sale());
                        holder.setText(R.id.tv_goods_price, item.getPrice());
                        holder.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + item.getAct().getCost_price());

                        // Only type-"12" acts show a quota text.
                        holder.setText(R.id.tv_xg_num, item.getAct() == null || !item.getAct().getType().equals("12") ? "" : "限购" + item.getAct().getQuota() + "份");
                        // Goods in category "-3" show only the group-buy button, and their buy
                        // controls are hidden.
                        holder.setGone(R.id.btn_pt, !items.getId().equals("-3"));
                        holder.setGone(R.id.ll_buy, items.getId().equals("-3"));

                        holder.setText(R.id.tv_nums, String.valueOf(item.getNum()));
                        // The buttons depend on the count and on attributes. A goods with
                        // attributes and count 0 shows only btn_xgg. Once it has count 1, it shows
                        // btn_buy, btn_sub and the count. A goods without attributes always shows
                        // btn_buy.
                        holder.setGone(R.id.tv_nums, items.getId().equals("-3") || item.getNum() <= 0);
                        holder.setGone(R.id.btn_sub, items.getId().equals("-3") || item.getNum() <= 0);
                        holder.setGone(R.id.btn_xgg, items.getId().equals("-3") || item.getAttrs() == null || item.getAttrs().size() < 1 || item.getNum() > 0);
                        holder.setGone(R.id.btn_buy, !(item.getNum() > 0 || item.getAttrs() == null || item.getAttrs().size() < 1));
                        holder.getView(R.id.btn_pt).setOnClickListener(v -> {
                            Intent intent = new Intent(ShopDetailActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("type", items.getId().equals("-3") ? "1" : "0");
                            intent.putExtra("sid", getIntent().getStringExtra("id"));
                            intent.putExtra("collage_id", item.getCollage_id());
                            startActivity(intent);
                        });

                        holder.getView(R.id.btn_sub).setOnClickListener(v -> {
                            // Removing one can be done here only for goods without attributes.
                            // With attributes, the line to reduce is unknown, so the cart panel
                            // opens instead.
                            if (item.getAttrs() == null || item.getAttrs().size() < 1) {
                                addCarts(item, "", "1", false);
                            } else {
                                showCart();
                            }
                        });
                        holder.getView(R.id.btn_buy).setOnClickListener(v -> {
                            addCart(item, false);
                        });
                        holder.getView(R.id.btn_xgg).setOnClickListener(v -> {
                            addCart(item, false);
                        });
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull  BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        Intent intent = new Intent(ShopDetailActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("id", items.getGoods().get(position).getId());
                        // From category "-3", the detail screen gets type "1" and the collage id.
                        // From any other category it gets type "0".
                        intent.putExtra("type", items.getId().equals("-3") ? "1" : "0");
                        intent.putExtra("sid", getIntent().getStringExtra("id"));
                        if (items.getId().equals("-3")) {
                            intent.putExtra("collage_id", items.getGoods().get(position).getCollage_id());
                        }
                        startActivity(intent);
                    }
                });
                view.setAdapter(adapter);
            }
        };
        // flList1 uses the same adapter as leftMenu, so each selection change and refresh shows in
        // both menus.
        leftMenu.setAdapter(leftAdapter);
        rightMenu.setAdapter(rightAdapter);
        flList1.setAdapter(leftAdapter);
    }

    /**
     * Measures s_y and s_y1 again from the laid-out header and recomputes every category offset
     * with the same formula as initGoods.
     */
    private void upHeight() {
        s_y = llTopH0.getHeight() - getStatusBarHeight(this) - NumberProgressBar.dip2px(this, 50);
        s_y1 = llTopH.getHeight() - getStatusBarHeight(this) - NumberProgressBar.dip2px(this, 94);
        for (int n = 0; n < dataList.size(); n++) {
            if (n == 0) {
                int h = 0;
                h = h + s_y1;
                dataList.get(n).setHeight(h);
            } else {
                int h = 0;
                h = h + NumberProgressBar.dip2px(this, 108) * dataList.get(n - 1).getGoods().size() + NumberProgressBar.dip2px(this, 32);
                h = h + dataList.get(n - 1).getHeight();
                dataList.get(n).setHeight(h);
            }
        }
    }

    /**
     * Rebuilds the full-reduction tag texts and the red-packet box from the store activities, then
     * binds the tag row.
     */
    private void initTag() {
        dataList2 = new ArrayList<>();
        boolean hasRed = false;
        for (int n = 0; n < data.getStore().getActivity().size(); n++) {
            if (data.getStore().getActivity().get(n).getType().equals("1")) {//满减
                for (int m = 0; m < data.getStore().getActivity().get(n).getDetail().size(); m++) {
                    // Each detail of a type-"1" activity becomes one tag, with ".00" removed. Pull
                    // price 30.00 and reduction 5.00 give "满30减5".
                    dataList2.add("满" + data.getStore().getActivity().get(n).getDetail().get(m).getPull_price().replace(".00", "") + "减" + data.getStore().getActivity().get(n).getDetail().get(m).getReduction_price().replace(".00", ""));
                }
            } else if (data.getStore().getActivity().get(n).getType().equals("6")) {//进店红包
                // A type-"6" activity fills the red-packet box from its first detail and stores
                // that detail's id for takeRed. If there are several, the last one wins.
                tvMoney1.setText(data.getStore().getActivity().get(n).getDetail().get(0).getPrice());
                tvPullPrice.setText("满" + data.getStore().getActivity().get(n).getDetail().get(0).getSatisfy_price() + "元可用");
                redId = data.getStore().getActivity().get(n).getDetail().get(0).getId();
                hasRed = true;
            }
        }
        llRed.setVisibility(hasRed ? View.VISIBLE : View.GONE);
        tagAdapter = new RBaseAdapter<String>(R.layout.item_tag, dataList2) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                holder.setText(R.id.tv_tag, s);
            }
        };
        tagList.setAdapter(tagAdapter);
    }

    RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean> tjAdapter;

    /**
     * Shows the recommended goods strip and hides its container when dataList3 is empty. Its buy
     * button goes through addCart.
     */
    private void initTj() {
        llTj.setVisibility(dataList3 == null || dataList3.size() < 1 ? View.GONE : View.VISIBLE);
        tjAdapter = new RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean>(R.layout.item_tj, dataList3) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ShopDetailBean.DataBean.CateBean.GoodsBean item) {
                Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_goods_img));
                holder.setText(R.id.tv_goods_name, item.getName());
                holder.setText(R.id.tv_goods_price, item.getPrice());
                holder.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + item.getAct().getCost_price());
                holder.getView(R.id.btn_buy).setOnClickListener(v -> {
                    addCart(item, false);
                });
            }
        };
        // Unlike the category lists, the detail screen here gets this page's buyType as its type.
        tjAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(ShopDetailActivity.this, GoodsDetailActivity.class);
            intent.putExtra("id", dataList3.get(position).getId());
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            intent.putExtra("type", buyType);
            startActivity(intent);
        });
        tjList.setAdapter(tjAdapter);
    }

    private void initActivity() {

    }

    //加入购物车（有规格时先选规格）
    private void addCart(ShopDetailBean.DataBean.CateBean.GoodsBean item, boolean openCart) {
        if (item.getAttrs() == null || item.getAttrs().size() <= 0) {//无规格
            addCarts(item, "", "0", openCart);
        } else {//有规格
            showTag(item);
        }
    }

    /**
     * Applies an accepted server change to cartData. Type "0" adds one unit of the line with this
     * id and tag; any other type removes one. Afterwards every goods count is refreshed and the
     * cart bar redrawn.
     */
    private void addCartData(ShopDetailBean.DataBean.CateBean.GoodsBean item, String type, String tag, boolean openCart) {
        if (type.equals("0")) {//增
            boolean found = false;
            for (int i = 0; i < cartData.size(); i++) {
                // Lines are matched on both goods id and attribute text, so each attribute choice
                // of a goods is its own line.
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(tag)) {
                    cartData.get(i).setNum(cartData.get(i).getNum() + 1);
                    found = true;
                }
            }
            // With no matching line, a new line with count 1 is added through the adapter.
            if (found == false) {
                cartAdapter.addData(new ShopDetailBean.CartsBean(item.getId(),
                        item.getSid(),
                        item.getName(),
                        item.getCategory_id(),
                        item.getImage(),
                        item.getDescribe(),
                        item.getPrice(),
                        item.getAct(),
                        item.getAttrs(),
                        tag, 1, item.getPack()));
            }
        } else {//减
            for (int i = 0; i < cartData.size(); i++) {
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(tag)) {
                    // A line at count 1 is removed instead of dropping to 0.
                    if (cartData.get(i).getNum() > 1) {
                        cartData.get(i).setNum(cartData.get(i).getNum() - 1);
                    } else {
                        cartData.remove(i);
                    }
                }
            }
        }

        // Every goods gets its count again, because one change can affect a goods listed in
        // several categories.
        for (int n = 0; n < dataList.size(); n++) {
            for (int m = 0; m < dataList.get(n).getGoods().size(); m++) {
                dataList.get(n).getGoods().get(m).setNum(getNum(dataList.get(n).getGoods().get(m)));
            }
        }
        notifyCart();
        if (openCart) {
            showCart();
        }
    }

    /**
     * Sums the counts of every cart line with this goods id, across attribute texts. Lines "Large"
     * ×2 and "Small" ×1 give 3. It returns 0 when the cart is empty.
     */
    private int getNum(ShopDetailBean.DataBean.CateBean.GoodsBean item) {
        int num = 0;
        for (int i = 0; i < cartData.size(); i++) {
            if (cartData.get(i).getId().equals(item.getId())) {
                num += cartData.get(i).getNum();
            }
        }
        return num;
    }


    RBaseAdapter<ShopDetailBean.DataBean.CateBean> leftAdapter;
    RBaseAdapter<ShopDetailBean.DataBean.CateBean> rightAdapter;
    /**
     * Holds the categories with their goods and offsets. It is the same list as data.getCate()
     * after each load.
     */
    List<ShopDetailBean.DataBean.CateBean> dataList = new ArrayList<>();
    /**
     * Index of the highlighted category. It is set by menu clicks and by the scroll callback.
     */
    int selectPos = 0;

    RBaseAdapter<String> imgAdapter;
    List<String> imgData = new ArrayList<>();

    /**
     * Shows the store environment images in rounded form. Tapping one opens the preview at that
     * index with the whole list.
     */
    private void initEnvImg() {
        imgData = new ArrayList<>();
        imgData = data.getStore().getSet().getEnvironment();
        imgAdapter = new RBaseAdapter<String>(R.layout.item_img, imgData) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                Glide.with(getApplicationContext()).load(s).apply(new RequestOptions().transform(new GlideRoundTransform(10))).into((ImageView) holder.getView(R.id.iv_shop_img));
            }
        };
        imgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull  BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path", (ArrayList<String>) imgData);
                bundle.putInt("pos", position);
                Intent intent = new Intent(ShopDetailActivity.this, PreviewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        imgList.setAdapter(imgAdapter);
    }

    List<ShopPjBean.DataBean.EvalBean> pjData = new ArrayList<>();
    RBaseAdapter<ShopPjBean.DataBean.EvalBean> pjAdapter;

    /**
     * Loads the reviews for this shop with a separate request. It runs after the rest of the page
     * is built, and only its own list waits for the reply.
     */
    private void initPj() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.store/evalList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                ShopPjBean.DataBean data = new Gson().fromJson(json, ShopPjBean.class).getData();
                pjData = data.getEval();

                pjAdapter = new RBaseAdapter<ShopPjBean.DataBean.EvalBean>(R.layout.item_pj, pjData) {
                    @Override
                    protected void convert(BaseViewHolder holder, ShopPjBean.DataBean.EvalBean bean) {
                        Glide.with(getApplicationContext()).load(bean.getUser().getHeadimg()).apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                        holder.setText(R.id.tv_name, bean.getUser().getNickname());
                        holder.setText(R.id.tv_content, bean.getContent());
                        holder.setGone(R.id.ll_reply, bean.getReply() == null || bean.getReply().size() < 1);
                        RatingBar bar = holder.getView(R.id.rating);
                        // The rating is parsed from the review's number string.
                        bar.setRating((float) Double.parseDouble(bean.getNumber()));
                        // Only the first reply is shown. The reply block is hidden when there are
                        // none.
                        holder.setText(R.id.tv_reply, bean.getReply() == null || bean.getReply().size() < 1 ? "" : bean.getReply().get(0).getContent());
                    }
                };
                pjList.setAdapter(pjAdapter);
            }
        });
    }

    /**
     * Uses a half-open range, so y equal to the next category's start already belongs to that next
     * category.
     */
    public boolean judgeNum(int y, int start, int end) {
        return y >= start && y < end;
    }


    /**
     * Toggles the cart panel. With an empty cart it only hides the panel. Either way, the bottom
     * bar is recomputed, because the tip line depends on whether the panel is open.
     */
    private void showCart() {
        if (cartData == null || cartData.size() < 1) {
            llCart.setVisibility(View.GONE);
            return;
        }
        if (llCart.getVisibility() == View.VISIBLE) {
            llCart.setVisibility(View.GONE);
        } else {
            llCart.setVisibility(View.VISIBLE);
        }
        setBottomData();
    }

    /**
     * Set by setBottomData. It is true only when the cart has items and its price reaches the
     * starting price.
     */
    boolean canJs = false;
    String tip = "";
    /**
     * Set by initTag from the first detail of a type-"6" activity. While it is empty, takeRed does
     * nothing.
     */
    String redId = "";

    /**
     * Redraws the cart bar and all goods lists after the cart changes. cartAdapter, tjAdapter and
     * rightAdapter must already exist, which getData ensures by calling it last.
     */
    private void notifyCart() {
        if (cartData == null || cartData.size() < 1) {
            msgNum.setVisibility(View.INVISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuancart_f);
            // The empty state shows the full starting price as the shortfall and closes an open
            // cart panel.
            btnJs.setText("差" + data.getStore().getSet().getStarting_price() + "元结算");
            btnJs.getDelegate().setBackgroundColor(0xFF999999);
            if (llCart.getVisibility() == View.VISIBLE) {
                llCart.setVisibility(View.GONE);
            }
        } else {
            msgNum.setVisibility(View.VISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuan_cart);
        }
        setBottomData();

        cartAdapter.notifyDataSetChanged();
        tjAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Computes the cart price and item count from cartData, then sets the shop state, the checkout
     * button and tips, and the totals from the server amounts.
     */
    private void setBottomData() {
        String price = "0.00";
        String yh_price = "0.00";
        int num = 0;
        for (int i = 0; i < cartData.size(); i++) {
            Logger.e("" + cartData.get(i).toString());
            price = MoneyUtils.Algorithm.add(price, MoneyUtils.Algorithm.multiply(MoneyUtils.Algorithm.add(cartData.get(i).getPack(), cartData.get(i).getPrice()), String.valueOf(cartData.get(i).getNum())));
            if (cartData.get(i).getAct() == null || cartData.get(i).getAct().getCost_price() == null) {
                yh_price = MoneyUtils.Algorithm.add(yh_price, MoneyUtils.Algorithm.multiply(cartData.get(i).getPrice(), String.valueOf(cartData.get(i).getNum())));
            } else {
                yh_price = MoneyUtils.Algorithm.add(yh_price, MoneyUtils.Algorithm.multiply(cartData.get(i).getAct().getCost_price(), String.valueOf(cartData.get(i).getNum())));
            }
            num += cartData.get(i).getNum();
        }

        // A missing is_delivery counts as in range.
        if (data.getIs_delivery() == null) {
            data.setIs_delivery("1");
        }

        // A closed shop or an address out of range replaces the bottom bar with a state label.
        if (data.getStore().getBusiness().equals("0") || data.getIs_delivery().equals("0")) {
            canJs = false;
            tvState.setText(data.getStore().getBusiness().equals("0") ? "店铺已打烊" : "超出配送范围");
            llBottom.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.GONE);
        }

        msgNum.setText(String.valueOf(num));

        // The shortfall is price minus starting price, and a leading "-" means it is below. If
        // subtract gives -2.00, canJs is false and the button shows 差2.00起送.
        String minMoney = MoneyUtils.Algorithm.subtract(price, data.getStore().getSet().getStarting_price());
        Logger.e("subtract = " + minMoney);
        canJs = !minMoney.startsWith("-") && num > 0;
        // With checkout allowed, buyType "1" gets the group-buy label and any other value gets the
        // checkout label.
        btnJs.setText(canJs ? buyType.equals("1") ? "发起拼团" : "去结算" : minMoney.replace("-", "差") + "起送");
        btnJs.getDelegate().setBackgroundColor(canJs ? 0xFFFD8628 : 0xFF999999);

        tip = "";
        // Joins the tag texts with eight spaces between them, starting from an empty tip on each
        // call.
        for (int i = 0; i < dataList2.size(); i++) {
            tip += tip.equals("") ? dataList2.get(i) : "        " + dataList2.get(i);
        }

        // When items are in the cart but below the minimum, the tip shows the shortfall. Otherwise
        // it lists the full-reduction tags.
        tvTips.setText(!canJs && num != 0 ? minMoney.replace("-", "差") + "起送" : tip);
        tvTips.setVisibility(tvTips.getText().equals("") || llCart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // The totals use the server amounts, not the price summed above. The struck-through total
        // is total plus youhui_price and hides when it reads the same as the total.
        tvAllMoney.setText(num == 0 ? "未选购商品" : total);
        tvAllMoney1.setText(num == 0 ? "" : MoneyUtils.Algorithm.add(total, youhui_price));
        tvAllMoney.setTextColor(num == 0 ? 0xFF58595B : 0xFF333333);
        tvAllMoney1.setVisibility(ObjectUtils.equals(tvAllMoney.getText().toString(), tvAllMoney1.getText().toString()) ? View.GONE : View.VISIBLE);

        tvRmb.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * redList holds the entries that can be exchanged and redList1 the store activities. showRed
     * builds both again on each call.
     */
    List<ShopDetailBean.VipRedBean> redList;
    List<ShopDetailBean.DataBean.StoreBean.ActivityBean> redList1;

    Dialog dialog;
    RBaseAdapter<ShopDetailBean.VipRedBean> redAdapter;

    RBaseAdapter<ShopDetailBean.DataBean.StoreBean.ActivityBean> redAdapter1;

    /**
     * Builds and shows a bottom dialog with the exchangeable entries and the store activities,
     * stretched to full width.
     */
    private void showRed() {
        if (data == null) {
            return;
        }

        redList = new ArrayList<>();
        redList1 = new ArrayList<>();

        // The vip_big entry gets an empty id, type "1", and carries its red amount and end time.
        if (data.getVip_big() != null && data.getVip_big().getMoney() != null) {
            redList.add(new ShopDetailBean.VipRedBean("", data.getVip_big().getRed(),
                    data.getVip_big().getEnd_time(), "",
                    data.getVip_big().getMoney(), "1", "0"));
        }
        // Each vip entry gets type "0" with its id and cost, and an empty end time.
        for (int n = 0; n < data.getVip().size(); n++) {
            redList.add(new ShopDetailBean.VipRedBean(data.getVip().get(n).getId(), "",
                    "", data.getVip().get(n).getCost(),
                    data.getVip().get(n).getMoney(), "0", "0"));
        }
        redList1 = data.getStore().getActivity();

        redAdapter = new RBaseAdapter<ShopDetailBean.VipRedBean>(R.layout.item_shop_allred, redList) {
            @Override
            protected void convert(BaseViewHolder helper, ShopDetailBean.VipRedBean bean) {
                // Type "0" entries use one block and all other types use the other. Both blocks
                // are filled on every bind.
                helper.setGone(R.id.ll_vip_red, bean.getType().equals("0"));
                helper.setGone(R.id.ll_jlj_red, !bean.getType().equals("0"));
                helper.setText(R.id.tv_title, "优享会员红包");
                helper.setText(R.id.tv_title1, "优享会员红包");
                helper.setText(R.id.tv_money, bean.getMoney());
                helper.setText(R.id.tv_jlj_num, "¥" + bean.getRed() + " 会员红包");
                helper.setText(R.id.tv_jlj_num1, "需要 " + bean.getCost() + "个 奖励金");
                helper.setText(R.id.tv_money1, bean.getMoney());
                helper.setText(R.id.tv_money1, bean.getMoney());
                // Dates have "-" replaced by ".". Entries from data.vip have an empty end time, so
                // only the prefix shows.
                helper.setText(R.id.tv_use_time, "有效期至" + bean.getEnd_time().replaceAll("-", "."));
                helper.setText(R.id.tv_use_shop1, "会员店铺");
                helper.setText(R.id.tv_use_shop, "仅限会员店铺使用");
                // The position is read when the tap happens, so it matches the row shown at that
                // moment.
                helper.getView(R.id.btn_dh1).setOnClickListener(v -> {
                    dhRed(helper.getLayoutPosition());
                });
                helper.getView(R.id.btn_dh).setOnClickListener(v -> {
                    dhRed(helper.getLayoutPosition());
                });
            }
        };
        redAdapter1 = new RBaseAdapter<ShopDetailBean.DataBean.StoreBean.ActivityBean>(R.layout.shop_red_layout1, redList1) {
            @Override
            protected void convert(BaseViewHolder holder, ShopDetailBean.DataBean.StoreBean.ActivityBean bean) {
                // Maps activity types "1" to "12" to their labels. Type "13" and unknown types get
                // an empty label.
                holder.setText(R.id.tv_name, bean.getType().equals("1") ? "满减" :
                        bean.getType().equals("2") ? "特价" :
                                bean.getType().equals("3") ? "折扣" :
                                        bean.getType().equals("4") ? "立减" :
                                                bean.getType().equals("5") ? "拼团" :
                                                        bean.getType().equals("6") ? "进店红包" :
                                                                bean.getType().equals("7") ? "首单" :
                                                                        bean.getType().equals("8") ? "满赠" :
                                                                                bean.getType().equals("9") ? "下单返红包" :
                                                                                        bean.getType().equals("10") ? "短信红包" :
                                                                                                bean.getType().equals("11") ? "运费减免" :
                                                                                                        bean.getType().equals("12") ? "限价" :
                                                                                                                bean.getType().equals("13") ? "" : "");
                holder.setText(R.id.tv_content, bean.getText());
            }
        };

        View content = LayoutInflater.from(this).inflate(R.layout.shop_red_layout, null);
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The exchange section shows only for stores with vip "1".
        content.findViewById(R.id.ll_show_red).setVisibility(data.getStore().getVip().equals("1") ? View.VISIBLE : View.GONE);
        TextView tvTitle = content.findViewById(R.id.tv_title);
        TextView tvGg = content.findViewById(R.id.tv_gg);

        tvTitle.setText(data.getStore().getNickname());
        tvGg.setText(data.getStore().getSet().getNotice());

        RecyclerView groupList = content.findViewById(R.id.group_list);
        groupList.setLayoutManager(new GridLayoutManager(this, 1));
        groupList.setAdapter(redAdapter);

        RecyclerView groupList1 = content.findViewById(R.id.group_list1);
        groupList1.setLayoutManager(new GridLayoutManager(this, 1));
        groupList1.setAdapter(redAdapter1);
        dialog = DialogUIUtils.showCustomAlert(this, content, Gravity.BOTTOM).show();
        // Widens the dialog window to the full screen width and makes its background transparent,
        // so the content's own shape shows.
        WindowManager.LayoutParams m = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        m.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度铺满屏幕
        dialog.getWindow().setAttributes(m);     //设置生效
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts an exchange for one redList entry and marks it received on success.
     */
    private void dhRed(int position) {
        Map<String, String> map = new HashMap<>();
        // The vip_big entry is identified by the store id and the others by their own id.
        if (redList.get(position).getType().equals("1")) {
            map.put("sid", data.getStore().getId());
        } else {
            map.put("id", redList.get(position).getId());
        }
        // The endpoint depends on whether the id is empty, and only the vip_big entry has an empty
        // id.
        new InternetRequestUtils(this).post(map, redList.get(position).getId().equals("") ? "https://api.shop.example/api/member.store/convertPack" : "https://api.shop.example/api/member.store/convertPlatformPack", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                showToast("兑换成功");
                redList.get(position).setIs_receive("1");
                redAdapter.notifyDataSetChanged();
            }
        });

    }

    RBaseAdapter<String> tagAdapter1;
    RBaseAdapter<String> tagAdapter2;

    /**
     * The value lists of the first and second attribute. tagList2 stays null for goods with one
     * attribute.
     */
    List<String> tagList1, tagList2;

    Dialog tagDialog;

    /**
     * The selected index in each value list. showTag resets both to 0, so the first values start
     * selected.
     */
    int pos1 = 0, pos2 = 0;

    /**
     * Posts one cart change for a goods and attribute text. Action "0" adds and "1" removes. On
     * success it takes the new totals from the reply and then applies the change locally.
     */
    private void addCarts(ShopDetailBean.DataBean.CateBean.GoodsBean item, String attr_value, String action, boolean openCart) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", item.getId());
        map.put("sid", item.getSid());
        map.put("attrs", attr_value);
        map.put("order_type", "0");
        map.put("action", action);
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.order/cart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // The reply's data object carries the new total and youhui_price, which
                    // setBottomData shows.
                    total = new JSONObject(json).getJSONObject("data").getString("total");
                    youhui_price = new JSONObject(json).getJSONObject("data").getString("youhui_price");
                    tvSubMoney.setText(data.getPrice() == null ? "" : "已减" + youhui_price + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when reading the totals fails, so the local cart still follows the
                // server change.
                addCartData(item, action, attr_value, openCart);
            }
        });
    }

    /**
     * Shows the attribute dialog for a goods with at least one attribute, which addCart checks.
     * Two value lists are shown when there is a second attribute.
     */
    private void showTag(ShopDetailBean.DataBean.CateBean.GoodsBean item) {
        pos1 = 0;
        pos2 = 0;

        List<ShopDetailBean.CartsBean.AttrsBean> attrs = item.getAttrs();

        // Only the first two attributes are offered.
        tagList1 = attrs.get(0).getValues();
        tagList2 = null;
        if (attrs.size() > 1) {
            tagList2 = attrs.get(1).getValues();
        }
        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView tv = holder.getView(R.id.tv_tags);
                // The selected value gets the highlight fill, stroke and text color. All others
                // are plain.
                tv.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos1 ? 0xFFFFF3EA : Color.WHITE);
                tv.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : 0xFFD2D2D2);
                tv.setTextColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : Color.BLACK);
                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull  BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
            }
        });
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView tv = holder.getView(R.id.tv_tags);
                tv.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos2 ? 0xFFFFF3EA : Color.WHITE);
                tv.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : 0xFFD2D2D2);
                tv.setTextColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : Color.BLACK);
                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull  BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
            }
        });

        View content = LayoutInflater.from(this).inflate(R.layout.check_tab, null);
        content.findViewById(R.id.btn_adds).setOnClickListener(v -> {
            String tag = tagList1.get(pos1);
            // One attribute gives just the value, and two give "v1,v2". This is the same text
            // initCart builds from the server cart, so the lines match.
            String tag1 = tagList2 == null || tagList2.size() <= 0 ? tag : tag + "," + tagList2.get(pos2);
            Logger.e("4444");
            // The dialog closes at once. The cart changes only when the post succeeds.
            addCarts(item, tag1, "0", false);
            tagDialog.dismiss();
        });
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagDialog.dismiss();
            }
        });

        TextView tvTitle = content.findViewById(R.id.tv_title);
        TextView tvTitle1 = content.findViewById(R.id.tv_title1);
        TextView tvTitle2 = content.findViewById(R.id.tv_title2);

        TextView tvMoney = content.findViewById(R.id.tv_money);

        tvTitle.setText(item.getName());
        tvMoney.setText(item.getPrice());
        tvTitle1.setText(attrs.get(0).getName());
        if (attrs.size() > 1) {
            tvTitle2.setText(attrs.get(1).getName());
        }

        RecyclerView list1 = content.findViewById(R.id.list1);
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);

        RecyclerView list2 = content.findViewById(R.id.list2);
        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);

        // The second title and list show only when the goods has a second attribute.
        if (attrs.size() > 1) {
            tvTitle2.setVisibility(View.VISIBLE);
            list2.setVisibility(View.VISIBLE);
        } else {
            tvTitle2.setVisibility(View.GONE);
            list2.setVisibility(View.GONE);
        }

        tagDialog = DialogUIUtils.showCustomAlert(this, content, Gravity.CENTER).show();
        WindowManager.LayoutParams m = tagDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        tagDialog.getWindow().setAttributes(m);     //设置生效
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            getData();
        }
    }

    /**
     * Claims the red packet whose id initTag stored. A successful claim only shows a toast.
     */
    private void takeRed() {
        if (redId.equals("")) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", redId);
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.index/receiveRedpack", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                showToast("领取成功");
            }
        });
    }

    /**
     * Toggles the shop's collect state on the server. The reply's res value "1" means collected,
     * and the message from the reply is shown as a toast.
     */
    private void scShop() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.user/keep", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    String res = new JSONObject(json).getJSONObject("data").getString("res");
                    is_collect = res.equals("1");
                    // Uses lastScrollY so the icon matches the scroll variant the callback would
                    // pick.
                    btnSc.setImageResource(is_collect ? R.mipmap.ysc : lastScrollY >= 120 ? R.mipmap.shop_sc_b : R.mipmap.shop_sc);
                    showToast(new JSONObject(json).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears this shop's cart on the server, then reloads the page. initCart then rebuilds
     * cartData from the now empty server cart.
     */
    private void clearCart() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/api/member.order/cartClear", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                getData();
            }
        });
    }

    protected RelativeLayout rlBase;

    protected ImageView ivBacImg;
    protected TextView tvTitle;
    protected TextView tvTime;

    protected ImageView ivLogo;
    protected TextView tvMoney;
    protected TextView btnDh;
    protected TextView tvMoney1;
    protected TextView btnLq;
    protected TextView tvGg;
    protected RecyclerView tagList;
    protected TextView tvRedNum;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected TextView tvScore;
    protected RadioButton btn3;
    protected RecyclerView tjList;
    protected RecyclerView leftMenu;
    protected RecyclerView rightMenu;
    protected Banner banner;

    protected CustomScrollView scrollView;
    protected RoundTextView msgNum;

    protected LinearLayout llBottom;

    protected TextView tvSubMoney;

    protected TextView btnClear;
    protected RecyclerView cartList;
    protected RelativeLayout llCart;
    protected RelativeLayout btnCart;
    protected RoundTextView btnJs;
    protected LinearLayout llGoods;

    protected LinearLayout tvShopScore;

    protected RecyclerView pjList;
    protected LinearLayout llPj;
    protected TextView tvAddress;
    protected RecyclerView imgList;
    protected TextView tvPsfw;
    protected TextView tvYysj;
    protected TextView tvYyzz;
    protected TextView tvDpgg;
    protected LinearLayout llShop;

    protected TextView tvState;
    protected TextView tvListTitle;
    protected TextView tvAllMoney;
    protected TextView tvYf;
    protected TextView tvYf1;
    protected TextView tvPullPrice;

    protected TextView tvScore0;

    protected LinearLayout llGoodss;
    protected ImageView btnSearch;
    protected ImageView btnSc;
    protected ImageView btnMore;

    protected LinearLayout llBig;
    protected LinearLayout llRed;

    protected TextView tvScore10;

    protected RoundLinearLayout llTj;

    protected TextView tvTips;

    protected ImageView ivCart;

    /**
     * The intent's "type" extra. Value "1" hides the group-buy buttons and gives checkout the
     * group-buy label. It is also passed to search, detail and order screens.
     */
    String buyType;
    protected RoundLinearLayout llCareContent;
    protected TextView tvAllMoney1;

    protected TextView tvRmb;

    protected LinearLayout llTopH;
    protected LinearLayout llReds;

    protected RoundTextView btnPt;

    protected RecyclerView shopRedList;

    protected RoundTextView btnPt1;
    protected LinearLayout llList1;
    /**
     * tablayoutHolder is the in-page tab group and tablayoutReal the pinned copy. The scroll
     * callback shows one at a time, and onClick keeps their checked buttons in step.
     */
    protected RadioGroup tablayoutHolder;
    protected RadioGroup tablayoutReal;

    protected LinearLayout llTopH0;
    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected LinearLayout llTop;
    protected RadioButton btn10;
    protected RadioButton btn20;
    protected RadioButton btn30;
    protected RecyclerView flList1;
    protected TextView vState;
    protected LinearLayout llTag;

}
