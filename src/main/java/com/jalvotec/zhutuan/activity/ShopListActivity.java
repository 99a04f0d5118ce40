/*
 * Shows a paged store list for the category passed in the intent, with a category banner, a sort
 * dropdown and a filter panel, each reachable from two twin button bars. The fields page, sort,
 * activity, delivery, tags, pos1 and pos2 hold the query and selection state. Each control changes
 * one of them, usually resets page to 1, and calls getData. getData posts the state with the
 * search text and intent extras, then either rebuilds the adapter on page 1 or appends to it. The
 * scroll position, checked against s_y, decides whether tablayoutReal or tablayoutHolder is shown,
 * and initBanner can lower s_y when there is no category.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.base.ShopListBean;
import com.jalvotec.zhutuan.bean.CateDetailBean;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the "page" parameter; when it is 1 the success callback builds a new adapter, and
     * any other value appends to the existing one.
     */
    int page = 1;
    /**
     * Sort code sent as given; empty until a sort control is used, then "0" to "5", matching
     * positions in tabDtas.
     */
    String sort = "";
    /**
     * Empty until a delivery filter is picked; the first entry of tagList2 sets "1" and the second
     * sets "0".
     */
    String delivery = "";
    /**
     * 1-based index of the chosen entry in tagList1, sent as a string; empty until one is picked.
     */
    String activity = "";
    /**
     * Label of the selected sort tab; the tab row whose text equals it shows the check icon.
     */
    String tags = "综合";

    /**
     * Selected positions in the two filter grids; -1 matches no row, so nothing is highlighted at
     * start.
     */
    int pos1 = -1;
    int pos2 = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shop_list);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        state.setVisibility(View.GONE);
        setNoTitle();
        // initView must run first, because getData reads etSearch and tvCateName and initBanner
        // may override the s_y that initView sets. getData is asynchronous, so the list fills in
        // later.
        initView();
        getData();
        initBanner();
        initTab();
        initSx();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is dismissed on every click before the view id is checked.
        KeyboardUtils.hideKeyboard(etSearch);
        if (v.getId() == R.id.tv_shop_list) {

        }else if (v.getId() == R.id.btn_s1) {
            // If the pinned bar is hidden, it is shown and the page is scrolled to exactly s_y.
            // The scroll callback then sees t == s_y, which still counts as pinned, so the
            // dropdown opens under a visible bar.
            if (tablayoutReal.getVisibility() == View.GONE) {
                tablayoutReal.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, s_y);
            }
            // Toggles the sort dropdown, so a second tap on the same button closes it.
            tabLayout.setVisibility(tabLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            // Each sort button has a twin in the other bar (btnS1 with btnS10, and so on). Every
            // click checks the twin so both bars show the same selection. The first button sorts
            // by the dropdown choice its label shows.
            btnS10.setChecked(true);
            // Only one overlay stays open: picking a sort closes the filter panel.
            llSx.setVisibility(View.GONE);
            // The sort code is the label's index in tabDtas. With the default label it is "0", and
            // after choosing the fifth tab in initTab it is "4". A label not in the list would
            // give "-1".
            sort = tabDtas.indexOf(btnS1.getText().toString()) + "";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s2) {
            btnS20.setChecked(true);
            llSx.setVisibility(View.GONE);
            // Fixed codes 1 to 3 match tabDtas positions 1 to 3, the same codes initTab sends for
            // those tabs.
            sort = "1";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s3) {
            btnS30.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "2";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s4) {
            btnS40.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "3";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_sx1) {
            // Opens the filter panel with the same pin-and-scroll step as btnS1 and closes the
            // sort dropdown, so the two never overlap.
            if (tablayoutReal.getVisibility() == View.GONE) {
                tablayoutReal.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, s_y);
            }
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(View.GONE);
        }else if (v.getId() == R.id.btn_s10) {
            // Unlike btnS1, this twin does not check or scroll the pinned bar before toggling the
            // dropdown.
            tabLayout.setVisibility(tabLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            btnS1.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = tabDtas.indexOf(btnS10.getText().toString()) + "";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s20) {
            btnS2.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "1";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s30) {
            btnS3.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "2";
            page = 1;
            getData();
        }else if (v.getId() == R.id.btn_s40) {
            btnS4.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "3";
            page = 1;
            getData();
        } else if (v.getId() == R.id.btn_sx10) {
            // Same toggle as btnSx1 but without the pin-and-scroll step.
            tabLayout.setVisibility(View.GONE);
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else  if (v.getId() == R.id.tab_layout) {
            // A click that lands on the overlay container itself, not on a row inside it, closes
            // both overlays.
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else  if (v.getId() == R.id.ll_sx) {
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else  if (v.getId() == R.id.tv_cate_name) {
            // The category title also works as a back button.
            finish();
        }
    }

    /**
     * Rebuilt inside getData on every page-1 response and appended to on later pages.
     */
    RBaseAdapter<ShopListBean.DataBean.StoreBean> adapter;
    protected RecyclerView tvShopList;
    protected RecyclerView list1, list2;
    protected LinearLayout llBanner;
    protected TextView tvCateName;
    protected Banner banner;
    protected LinearLayout llBac;
    /**
     * The list handed to the adapter on page 1; the item click reads the store id from it by
     * position.
     */
    List<ShopListBean.DataBean.StoreBean> storeDtas;
    protected EditText etSearch;
    protected CustomScrollView scrollView;
    protected TextView btnSx1, btnSx10;
    protected RadioButton btnS1, btnS2, btnS3, btnS4, btnS10, btnS20, btnS30, btnS40;
    protected RelativeLayout tabLayout;
    protected RecyclerView tabList;
    protected TextView states, states1;
    protected LinearLayout llSx;
    /**
     * Drives the sort dropdown; initTab creates it.
     */
    RBaseAdapter<String> tabAdapter;

    /**
     * Binds views and click listeners, sizes the two status bar spacers, and sets the pin
     * threshold s_y and the scroll callback that uses it.
     */
    private void initView() {
     states = findViewById(R.id.states);
     banner = findViewById(R.id.banner);
        // Both spacers get the status bar height; states1 is given the same LayoutParams object,
        // so the two share one height.
        ViewGroup.LayoutParams layoutParams = states.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        states.setLayoutParams(layoutParams);
     tvShopList = findViewById(R.id.tv_shop_list);
     tvShopList.setOnClickListener(this);
     // The outer CustomScrollView does all the scrolling; the list lays out in full inside it.
     tvShopList.setNestedScrollingEnabled(false);
     // A one-column grid, which lays items out as a vertical list.
     tvShopList.setLayoutManager(new GridLayoutManager(this,1));
     scrollView = findViewById(R.id.scrollView);
     tablayoutReal =  findViewById(R.id.tablayoutReal);
     tablayoutHolder =  findViewById(R.id.tablayoutHolder);

     states1 = findViewById(R.id.states1);
     states1.setLayoutParams(layoutParams);

     btnS1 = findViewById(R.id.btn_s1);
     btnS1.setOnClickListener(this);
     btnS2 = findViewById(R.id.btn_s2);
     btnS2.setOnClickListener(this);
     btnS3 = findViewById(R.id.btn_s3);
     btnS3.setOnClickListener(this);
     btnS4 = findViewById(R.id.btn_s4);
     btnS4.setOnClickListener(this);
     btnSx1 = findViewById(R.id.btn_sx1);
     btnSx1.setOnClickListener(this);

     btnS10 = findViewById(R.id.btn_s10);
     btnS10.setOnClickListener(this);
     btnS20 = findViewById(R.id.btn_s20);
     btnS20.setOnClickListener(this);
     btnS30 = findViewById(R.id.btn_s30);
     btnS30.setOnClickListener(this);
     btnS40 = findViewById(R.id.btn_s40);
     btnS40.setOnClickListener(this);
     btnSx10 = findViewById(R.id.btn_sx10);
     btnSx10.setOnClickListener(this);

        // Pin threshold in pixels: 130dp less the status bar. For example, at density 3 with a
        // 72px status bar, 390 - 72 = 318. initBanner replaces this value when there is no
        // category.
        s_y = NumberProgressBar.dip2px(this,130)-getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Math.max(t, tablayoutHolder.getTop());
                Logger.e("y =  "+ t);
                // At or beyond the threshold the pinned bar is shown and the holder is made
                // INVISIBLE, not GONE. The holder keeps its space, so the content below does not
                // jump. Below the threshold the holder shows again.
                tablayoutReal.setVisibility(t>= s_y?View.VISIBLE:View.GONE);
                tablayoutHolder.setVisibility(t>= s_y?View.INVISIBLE:View.VISIBLE);
            }
        });

        tabList = findViewById(R.id.tab_list);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setOnClickListener(this);

        list1 = findViewById(R.id.list1);
        list2 = findViewById(R.id.list2);
        llSx = findViewById(R.id.ll_sx);
        llSx.setOnClickListener(this);
        tvCateName = findViewById(R.id.tv_cate_name);
        tvCateName.setOnClickListener(this);

        llBac = findViewById(R.id.ll_bac);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter key runs a search with the current text and consumes the event; page
                // is not reset here.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    getData();
                    return true;
                }
                return false;
            }
        });
        llBanner = findViewById(R.id.ll_banner);
    }
    protected LinearLayout tablayoutReal;
    protected LinearLayout tablayoutHolder;
    List<String> tagList1;
    List<String> tagList2;
    RBaseAdapter<String> tagAdapter1;
    /**
     * Adapters for the two filter grids in llSx; initSx creates them over tagList1 and tagList2.
     */
    RBaseAdapter<String> tagAdapter2;
    /**
     * Builds the request from the shared state and intent extras, posts it, and on success either
     * installs a new adapter or appends the new stores.
     */
    private void getData() {
        KeyboardUtils.hideKeyboard(etSearch);
        Map<String, String> map = new HashMap<>();
        map.put("page",page+"");
        map.put("sort",sort);
        // An empty search box sends an empty keywords string.
        map.put("keywords",etSearch.getText().toString());
        // A non-empty "vip" extra sets the title and adds vip=1. The "collage" check runs after
        // it, so if both extras are set the title ends as the collage text.
        if(getIntent().getStringExtra("vip")!=null&&!getIntent().getStringExtra("vip").equals("")){
            tvCateName.setText("会员专享");
            map.put("vip","1");
        }
        if(getIntent().getStringExtra("collage")!=null&&!getIntent().getStringExtra("collage").equals("")){
            tvCateName.setText("拼团活动");
            map.put("collage","1");
        }
        // The category id is put as given; it is null when the intent has no such extra.
        map.put("cate_id",getIntent().getStringExtra("cate_id"));
        map.put("activity",activity);
        map.put("delivery",delivery);
        new InternetRequestUtils(this)
                .post(map, "https://backend.example/api/member.store/index",
                        new InternetRequestUtils.ApiResule() {
                            @Override
                            public void onErrors(int msgCode, String msg) {
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(String response) {
                                ShopListBean shopListBean = new Gson().fromJson(response, ShopListBean.class);
                                ShopListBean.DataBean storeData = shopListBean.getData();
                                // Page 1 replaces the whole list with a new adapter; other pages
                                // only add rows to the current one.
                                if (page == 1) {
                                    storeDtas = storeData.getStore();
                                    adapter = new RBaseAdapter<ShopListBean.DataBean.StoreBean>(R.layout.item_shop, storeDtas) {
                                        @Override
                                        protected void convert(BaseViewHolder helper, ShopListBean.DataBean.StoreBean item) {
                                            // Label codes "1" to "4" each map to a tag text; any
                                            // other code gives an empty text.
                                            helper.setText(R.id.tv_tag, item.getLabel().equals("1") ? "新店" :
                                                    item.getLabel().equals("2") ? "会员" :
                                                            item.getLabel().equals("3") ? "品牌" :
                                                                    item.getLabel().equals("4") ? "广告" :  "");
                                            // The tag is hidden only for label "0", so an unknown
                                            // code shows an empty tag.
                                            helper.setGone(R.id.tv_tag, item.getLabel().equals("0"));
                                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                                            helper.setText(R.id.tv_name, item.getNickname());
                                            // A score of "0", "0.0" or "0.00" means the store has
                                            // no rating yet. The score row is hidden and the
                                            // placeholder is shown. A score such as "4.5" does the
                                            // reverse.
                                            boolean isZwPf =  (item.getScore().equals("0") || item.getScore().equals("0.0") || item.getScore().equals("0.00"));
                                            helper.setGone(R.id.ll_pf, isZwPf);
                                            helper.setText(R.id.tv_pf, item.getScore());
                                            helper.setGone(R.id.tv_zwpf, !isZwPf);
                                            // "09:40-21:25"
                                            String timeStr = item.getBusiness_time();
                                            // Splits the opening hours into start and end on the
                                            // dash. The first five characters of the start, such
                                            // as "09:40", become the start-of-delivery text, so
                                            // the start must be at least five characters long.
                                            String[] shopTime = timeStr.split("-");
                                            TimeUtil.isOverNow(shopTime[0].trim());
                                            // With business "1", both tv_xx and ll_yd are hidden.
                                            // Otherwise reserve_order "1" shows only ll_yd with
                                            // the start time, "0" shows only tv_xx, and any other
                                            // value shows both.
                                            helper.setGone(R.id.tv_xx, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("1"));
                                            helper.setGone(R.id.ll_yd, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("0") );
                                            helper.setText(R.id.tv_yd_time, shopTime[0].substring(0, 5)+"开始配送");
                                            helper.setText(R.id.tv_pssj, item.getSet().getDelivery_time_minute()+"分钟" + " " + item.getDistance()+"km");
                                            helper.setText(R.id.tv_num, "月售"+item.getMonth_sales());
                                            helper.setText(R.id.tv_pslx, item.getSet().getDelivery_type().equals("1")?"平台专送":"商家自送");
                                            RecyclerView tagList = helper.getView(R.id.tag_list);
                                            // Each bind gives the nested tag list a new horizontal
                                            // layout manager and its own adapter.
                                            tagList.setLayoutManager(new LinearLayoutManager(ShopListActivity.this, RecyclerView.HORIZONTAL, false));
                                            List<String> tagDtas2 = new ArrayList<>();
                                            String overJm = "";
                                            String psMoney = item.getSet().getDelivery_fee();
                                            // Activities of type "1" add one tag per threshold.
                                            // For example, pull 30.00 and reduction 5.00 become
                                            // "满30减5". Only a literal ".00" is removed, so "30.50"
                                            // stays as it is.
                                            for(int i = 0; i< item.getActivity().size(); i++){
                                                if(item.getActivity().get(i).getType().equals("1")){
                                                    for(int j = 0; j<item.getActivity().get(i).getDetail().size(); j++){
                                                        tagDtas2.add("满"+item.getActivity().
                                                                get(i).getDetail().get(j).getPull_price().replace(".00", "")+
                                                                "减" + item.getActivity().
                                                                get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                                    }
                                                }else if(item.getActivity().get(i).getType().equals("11")){
                                                    // Type "11" reads only the first detail entry, so
                                                    // such an activity must have at least one detail.
                                                    psMoney = MoneyUtils.Algorithm.subtract(item.getSet().getDelivery_fee(), item.getActivity().
                                                            get(i).getDetail().get(0).getMoney());
                                                    overJm = item.getActivity().
                                                            get(i).getDetail().get(0).getMoney();
                                                }
                                            }
                                            // Starting price, a gap, then the free-delivery text
                                            // when delivery is "0" or "0.00", or else the delivery
                                            // fee.
                                            String pss = "起送价"+item.getSet().getStarting_price()+"      "
                                                    +  (item.getSet().getDelivery().equals("0.00")||item.getSet().getDelivery().equals("0")?"免配送费":"配送费  ¥"+item.getSet().getDelivery());
                                            // delivery_fee is shown struck through, as the price
                                            // before any reduction.
                                            helper.setText(R.id.tv_psjm, "¥"+item.getSet().getDelivery_fee());
                                            TextView tvPsm = helper.getView(R.id.tv_psjm);
                                            // Strike-through is added to the paint's other
                                            // flags.
                                            tvPsm.getPaint().setFlags(tvPsm.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            helper.setText(R.id.tv_psxx, pss);
                                            // The row is shown only when delivery minus
                                            // delivery_fee comes out negative. For example,
                                            // delivery 2.00 and delivery_fee 5.00 give "-3.00", so
                                            // ll_jm is visible.
                                            boolean psxx = MoneyUtils.Algorithm.subtract(item.getSet().getDelivery(), item.getSet().getDelivery_fee()).startsWith("-");
                                            helper.setGone(R.id.ll_jm, !psxx);

                                            RBaseAdapter adapter2 = new RBaseAdapter<String>(R.layout.item_tag, tagDtas2) {
                                                @Override
                                                protected void convert(BaseViewHolder helper, String item) {
                                                    helper.setText(R.id.tv_tag, item);
                                                }
                                            };
                                            // Stores with no threshold tags hide the tag row
                                            // entirely.
                                            tagList.setVisibility(tagDtas2.size() <= 0 ? View.GONE : View.VISIBLE);
                                            tagList.setAdapter(adapter2);
                                        }
                                    };
                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Opens the store detail screen with the tapped
                                            // store's id and type "0".
                                            Intent intent = new Intent(ShopListActivity.this, ShopDetailActivity.class);
                                            intent.putExtra("id", storeDtas.get(position).getId());
                                            intent.putExtra("type", "0");
                                            startActivity(intent);
                                        }
                                    });
                                    // The empty view appears when a page-1 response has no stores.
                                    adapter.setEmptyView(getEmpeyViews(""));
                                    tvShopList.setAdapter(adapter);
                                } else {
                                    adapter.addData(storeData.getStore());
                                }
                            }
                        });
    }


    List<String> tabDtas;
    /**
     * The six labels' positions are the sort codes: tab position n sends sort n, the same value
     * onClick derives from a button label with indexOf.
     */
    private void initTab(){
        tabDtas = new ArrayList<>();
        tabDtas.add("综合");
        tabDtas.add("好评优先");
        tabDtas.add("销量优先");
        tabDtas.add("距离优先");
        tabDtas.add("配送费最低");
        tabDtas.add("起送价最低");
        tabAdapter = new RBaseAdapter<String>(R.layout.item_tab, tabDtas) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
               helper.setText(R.id.tv_tab_name, item);
               // The check icon shows only on the row whose label equals tags.
               helper.setGone(R.id.iv_tab_check , !item.equals(tags));
            }
        };
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tags = tabDtas.get(position);
                tabAdapter.notifyDataSetChanged();
                tabLayout.setVisibility(View.GONE);
                // Tabs 1 to 3 have their own radio buttons, so those are checked and btnS1 goes
                // back to the default label. Any other tab puts its own label on btnS1/btnS10 and
                // checks them.
                if(position == 1){
                    btnS2.setChecked(true);
                    btnS20.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                }else if(position == 2){
                    btnS3.setChecked(true);
                    btnS30.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                }else if(position == 3){
                    btnS4.setChecked(true);
                    btnS40.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                }else {
                    btnS1.setText(tabDtas.get(position));
                    btnS10.setText(tabDtas.get(position));
                    btnS1.setChecked(true);
                    btnS10.setChecked(true);
                }
                // The sort code is the tab position as a string; for example, tab 4 gives "4", and
                // the list reloads from page 1.
                sort =position+"";
                page = 1;
                getData();
            }
        });
        tabList.setLayoutManager(new GridLayoutManager(this, 1));
        tabList.setAdapter(tabAdapter);
    }

    /**
     * Fills the filter panel: eleven activity options and two delivery options, each in a
     * three-column grid. One choice per grid is highlighted, and each pick reloads from page 1.
     */
    private void initSx() {
        tagList1 = new ArrayList<>();
        tagList2 = new ArrayList<>();
        tagList1.add("满减优惠");
        tagList1.add("特价商品");
        tagList1.add("折扣活动");
        tagList1.add("立减活动");
        tagList1.add("拼单活动");
        tagList1.add("进店领红包");
        tagList1.add("新客红包");
        tagList1.add("店铺满赠");
        tagList1.add("下单返红包");
        tagList1.add("短信红包");
        tagList1.add("运费减免");

        tagList2.add("平台专送");
        tagList2.add("商家自送");

        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                RoundTextView tvTag = helper.getView(R.id.tv_tags);
                // A row is highlighted when its layout position equals pos1; the item click
                // updates pos1 and redraws the grid.
                tvTag.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos1?0XFFFFF3EA:Color.WHITE);
                tvTag.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos1?0XFFFD8628:0XFFD2D2D2);
                tvTag.setTextColor(helper.getLayoutPosition() == pos1?0XFFFD8628:Color.BLACK);
                helper.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);
                // The position becomes a 1-based code: the first option sends "1" and the eleventh
                // sends "11".
                activity = (position +1)+"";
                page = 1;
                getData();
            }
        });
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                RoundTextView tvTag = helper.getView(R.id.tv_tags);
                // Same highlighting as the first grid, keyed on pos2.
                tvTag.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos2?0XFFFFF3EA:Color.WHITE);
                tvTag.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos2?0XFFFD8628:0XFFD2D2D2);
                tvTag.setTextColor(helper.getLayoutPosition() == pos2?0XFFFD8628:Color.BLACK);
                helper.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);
                // Position 0 sends delivery "1" and position 1 sends "0".
                if(position == 0){
                    delivery ="1";
                }else {
                    delivery ="0";
                }
                page = 1;
                getData();
            }
        });
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);

        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);
    }

    /**
     * Scroll offset at which the bar becomes pinned; set in initView and lowered in initBanner
     * when there is no banner.
     */
    int s_y;
    /**
     * With a non-empty category id, loads the category name, colour and banner. Without one, the
     * banner is hidden and the pin threshold drops to 42dp less the status bar, because the
     * banner's space is gone. This runs after initView, so its value of s_y wins.
     */
    private void initBanner() {
        if(getIntent().getStringExtra("cate_id")!=null&&!getIntent().getStringExtra("cate_id").equals("")){
            Map<String, String> map = new HashMap<>();
            map.put("cate_id",getIntent().getStringExtra("cate_id"));
            new InternetRequestUtils(this)
                    .post(map, "https://backend.example/api/member.store/cateDetail",
                            new InternetRequestUtils.ApiResule() {
                                @Override
                                public void onErrors(int msgCode, String msg) {
                                    showToast(msg);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    CateDetailBean cateDetailBean = new Gson().fromJson(response, CateDetailBean.class);
                                   CateDetailBean.DataBean storeData = cateDetailBean.getData();
                                   // This response and getData's response both set the title, so
                                   // whichever arrives last decides it when a vip or collage extra
                                   // is present.
                                   tvCateName.setText(storeData.getCate().getName());
                                    List<Object> bannerData = new ArrayList<>();
                                    for(int i = 0; i< storeData.getBanner().size(); i++){
                                        // Only the image URLs go to the banner adapter; the click
                                        // handler reads the link data from storeData by position.
                                        bannerData.add(storeData.getBanner().get(i).getImage());
                                    }
                                    banner.isAutoLoop(true).setIndicator(new CircleIndicator(ShopListActivity.this)).setAdapter(new MyBannerAdapter(bannerData, ShopListActivity.this));
                                    banner.setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(Object data, int position) {
                                            // Link type "1" opens a store, "2" opens this screen
                                            // again for another category, and "3" opens a web
                                            // page; any other type does nothing.
                                            if(storeData.getBanner().get(position).getLink_type().equals("1")){
                                                Intent intent = new Intent(ShopListActivity.this, ShopDetailActivity.class);
                                                intent.putExtra("id", storeData.getBanner().get(position).getLink());
                                                intent.putExtra("type", "0");
                                                startActivity(intent);
                                            }else if(storeData.getBanner().get(position).getLink_type().equals("2")){
                                                Intent intent = new Intent(ShopListActivity.this, ShopListActivity.class);
                                                intent.putExtra("cate_id", storeData.getBanner().get(position).getLink());
                                                startActivity(intent);
                                            }else if(storeData.getBanner().get(position).getLink_type().equals("3")){
                                                Intent intent = new Intent(ShopListActivity.this, H5Activity.class);
                                                intent.putExtra("Url", storeData.getBanner().get(position).getLink());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Color.parseColor throws on a malformed or missing colour
                                    // string; in that case the header uses the app's main colour.
                                    try {
                                        llBac.setBackgroundColor(Color.parseColor(storeData.getCate().getRgb()));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        llBac.setBackgroundResource(R.color.main_color);
                                    }
                                }
                            });
        }else {
            banner.setVisibility(View.GONE);
            s_y = NumberProgressBar.dip2px(this,42) -getStatusBarHeight(this);
        }
    }
}
