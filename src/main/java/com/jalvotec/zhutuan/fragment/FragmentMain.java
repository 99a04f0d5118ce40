/*
 * Drives the shop app's home screen. It posts one request for the home payload, then fills the
 * category grid, the activity tiles, the two banners and the store list, in that order, from the
 * parsed result. The store list is fetched again with the current `sort`, `activity` and
 * `delivery` strings whenever the user picks a sort order or a filter. The sort bar exists twice:
 * one copy scrolls with the content, and a pinned copy is shown once the scroll offset reaches
 * `s_y` plus the activity block's height. Clicks on either copy check the matching radio button in
 * the other. Pull-to-refresh, and a resume that follows a pause, both re-run the home request,
 * which also reloads the store list with the filters already chosen.
 */
package com.jalvotec.zhutuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ActShopActivity;
import com.jalvotec.zhutuan.activity.AllClassifyActivity;
import com.jalvotec.zhutuan.activity.CouponActivity;
import com.jalvotec.zhutuan.activity.H5Activity;
import com.jalvotec.zhutuan.activity.LocationActivity;
import com.jalvotec.zhutuan.activity.LoginActivity;
import com.jalvotec.zhutuan.activity.MsgActivity;
import com.jalvotec.zhutuan.activity.MyVipActivity;
import com.jalvotec.zhutuan.activity.OpenVipActivity;
import com.jalvotec.zhutuan.activity.SearchActivity;
import com.jalvotec.zhutuan.activity.ShopDetailActivity;
import com.jalvotec.zhutuan.activity.ShopListActivity;
import com.jalvotec.zhutuan.base.BaseFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.base.ShopListBean;
import com.jalvotec.zhutuan.bean.MainBean;
import com.jalvotec.zhutuan.bean.UserInfoBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the single click listener for every view registered in `initView`, and `onClick`
 * dispatches on the view id.
 */
public class FragmentMain extends BaseFragment implements View.OnClickListener {

    protected View rootView;

    /**
     * True while a home request is in flight. `getMainData` returns at once while it is set, and
     * both of its callbacks clear it, so overlapping refreshes never start a second request.
     */
    boolean isLoad = false;

    /**
     * Pull-to-refresh container. Both outcomes of the home request call `finishRefresh` on it, so
     * the refresh indicator stops on success and on error alike.
     */
    public PullToRefreshLayout ptrlList;

    /**
     * Spacer whose height `initView` sets to the status bar height.
     */
    protected TextView vState;

    /**
     * Title and image pairs for the activity tiles, in two rows numbered 1x and 2x. Slots 10, 20,
     * 13 and 23 get fixed text and local images. The other eight take their title and image from
     * `activitys` entries 0 to 5.
     */
    protected TextView tvTitle10;

    protected ImageView ivTitle10;

    protected TextView tvTitle11;

    protected ImageView ivTitle11;

    protected TextView tvTitle12;

    protected ImageView ivTitle12;

    protected TextView tvTitle13;

    protected ImageView ivTitle13;

    protected TextView tvTitle14;

    protected ImageView ivTitle14;

    protected TextView tvTitle20;

    protected ImageView ivTitle20;

    protected TextView tvTitle21;

    protected ImageView ivTitle21;

    protected TextView tvTitle22;

    protected ImageView ivTitle22;

    protected TextView tvTitle23;

    protected ImageView ivTitle23;

    protected TextView tvTitle24;

    protected ImageView ivTitle24;

    /**
     * Glide options for the activity tile images. A white drawable covers the placeholder, error
     * and null-source cases, and the images are drawn with `GlideRoundTransform(6)`.
     */
    public RequestOptions options10 = new RequestOptions()
            .placeholder(new ColorDrawable(Color.WHITE))
            .error(new ColorDrawable(Color.WHITE))
            .transform(new GlideRoundTransform(6))
            .fallback(new ColorDrawable(Color.WHITE));

    /**
     * Store list adapter. It is replaced by a new instance on each successful store request, never
     * updated in place.
     */
    RBaseAdapter<ShopListBean.DataBean.StoreBean> adapter;

    /**
     * Stores from the last successful store request. The item click listener reads the store id
     * from this list by position.
     */
    List<ShopListBean.DataBean.StoreBean> dataList;

    protected RecyclerView shopList;

    /**
     * Sort radio buttons of the sort bar that scrolls with the content. `btnS10` to `btnS40` are
     * their counterparts in the pinned copy, and each click checks the twin so both bars show the
     * same choice.
     */
    protected RadioButton btnS1;

    protected RadioButton btnS2;

    protected RadioButton btnS3;

    protected RadioButton btnS4;

    /**
     * Opens and closes the filter panel `llSx`. `btnSx10` does the same from the pinned bar.
     */
    protected TextView btnSx1;

    /**
     * Pinned copy of the sort bar. The scroll callback shows it only at or past the pin threshold.
     */
    protected LinearLayout tablayoutReal;

    /**
     * Sort bar inside the scrolling content. It is made INVISIBLE, not GONE, while the pinned copy
     * shows, so it still holds its space and the content below does not jump.
     */
    protected LinearLayout tablayoutHolder;

    protected CustomScrollView scrollView;

    /**
     * Shows the current address text. `initView` fills it from shared storage, and
     * `onActivityResult` updates it.
     */
    public TextView btnAddress;

    protected ImageView btnMsg;

    protected RoundTextView btnNew;

    protected RoundRelativeLayout btnSearch;

    protected RadioButton btnS10;

    protected RadioButton btnS20;

    protected RadioButton btnS30;

    protected RadioButton btnS40;

    protected TextView btnSx10;

    /**
     * Top banner, fed from `getBanner_top`. `banner1` is the bottom banner, fed from
     * `getBanner_bottom`.
     */
    protected Banner banner;

    protected Banner banner1;

    /**
     * Pin threshold in pixels, without the activity block's height. `initView` sets it from 219dp,
     * and `initCate` recomputes it once the category count is known.
     */
    int s_y;

    /**
     * Last parsed home payload. It is null until the first success, and `onClick` ignores every
     * click until then. Banner click handlers read it at click time, so a refresh changes what
     * each position opens.
     */
    MainBean.DataBean data;

    /**
     * Categories from the server plus two local entries that `initCate` appends.
     */
    List<MainBean.DataBean.CateBean> cateData;

    /**
     * Activity entries from the server. `initActivity` pads the list to at least ten, so indexes 0
     * to 5 can be read without a size check.
     */
    List<MainBean.DataBean.ActivityBean> activitys;

    protected TextView btnMs;

    protected TextView btnZc;

    protected TextView btnXy;

    protected TextView btnXwc;

    protected TextView btnTp;

    protected TextView btnYp;

    protected TextView btnCs;

    protected TextView btnXh;

    protected TextView btnKc;

    protected TextView btnVip;

    protected TextView btnRed;

    protected TextView btnAll;

    /**
     * Dropdown list of the six sort choices, inside the overlay `tabLayout`.
     */
    protected RecyclerView tabList;

    RBaseAdapter<String> tabAdapter;

    protected RecyclerView cateList;

    RBaseAdapter<MainBean.DataBean.CateBean> cateAdapter;

    /**
     * Overlay that holds the sort dropdown. A tap on the overlay itself closes both the dropdown
     * and the filter panel.
     */
    protected RelativeLayout tabLayout;

    /**
     * Filter panel holding `list1`, the activity filters, and `list2`, the delivery filters.
     */
    protected LinearLayout llSx;

    protected RecyclerView list1;
    protected RecyclerView list2;

    /**
     * Adapter for the activity filter chips. `tagAdapter2` serves the two delivery chips, and each
     * highlights the position stored in `pos1` or `pos2`.
     */
    RBaseAdapter<String> tagAdapter1;

    RBaseAdapter<String> tagAdapter2;

    List<String> tagList1;

    List<String> tagList2;

    /**
     * Platform tiles. `onClick` maps tiles 3, 4, 5, 6, 9 and 10 to `activitys` entries 0 to 5 in
     * that order, and tiles 1, 2, 7 and 8 to fixed destinations.
     */
    protected LinearLayout platform1;
    protected LinearLayout platform2;

    protected LinearLayout platform3;

    protected LinearLayout platform4;

    protected LinearLayout platform5;

    protected LinearLayout platform6;

    protected LinearLayout platform7;

    protected LinearLayout platform8;

    protected LinearLayout platform9;

    protected LinearLayout platform10;

    /**
     * The two rows of activity tiles. `initActivity` shows or hides them together.
     */
    protected LinearLayout ll1, ll2;

    /**
     * Activity block. Its current height is added to `s_y` wherever the pin threshold is computed.
     */
    protected RoundLinearLayout llActivity;

    protected LinearLayout llTops;

    /**
     * The six sort labels. The index of a label is the `sort` value sent to the server, and
     * `onClick` recovers that index from the first button's text with `indexOf`.
     */
    List<String> tabDtas;

    /**
     * Sort, delivery and activity filters that `initShop` sends. They start empty, and their
     * values survive refreshes because `getMainData` calls `initShop` with whatever they hold.
     */
    String sort = "";

    String delivery = "";

    String activity = "";

    /**
     * `initView` must run first, because every later step uses the views it looks up. Inflating
     * with a null parent means the root's layout_* attributes from XML are not applied against the
     * container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        initView(view);
        getMainData();
        initTab();
        initSx();
        return view;
    }

    @Override
    public void onClick(View v) {

        // Before the first home payload arrives, every click is ignored. This also keeps the
        // platform tile branches from reading `activitys` before it is filled.
        if (data == null){
            return;
        }
        if (v.getId() == R.id.btn_s1) {
            // Tapping the in-content bar first pins it. The pinned copy is shown and the view
            // scrolls to `s_y` plus the activity block's height, which is the same offset at which
            // the scroll callback pins it.
            if (tablayoutReal.getVisibility() == View.GONE) {
                tablayoutReal.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, s_y + llActivity.getHeight());
            }
            // Toggles the sort dropdown, checks the first button's pinned twin and closes the
            // filter panel, so at most one panel is open.
            tabLayout.setVisibility(tabLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            btnS10.setChecked(true);
            llSx.setVisibility(View.GONE);
            // The sort values sent are "1", "2" and "3" for the other buttons. The first button,
            // like the dropdown in initTab, sends the dropdown position of the choice its label
            // shows, from "0" to "5"; positions 1 to 3 send the same values as these buttons.
            sort = tabDtas.indexOf(btnS1.getText().toString()) + "";
            initShop();
        } else if (v.getId() == R.id.btn_s2) {
            // Checks the pinned twin, closes the filter panel and requests stores with the fixed
            // sort value of this button.
            btnS20.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "1";
            initShop();
        } else if (v.getId() == R.id.btn_s3) {
            btnS30.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "2";
            initShop();
        } else if (v.getId() == R.id.btn_s4) {
            btnS40.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "3";
            initShop();
        } else if (v.getId() == R.id.btn_sx1) {
            if (tablayoutReal.getVisibility() == View.GONE) {
                tablayoutReal.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, s_y + llActivity.getHeight());
            }
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_s10) {
            // The pinned first button does not scroll, since the bar is already pinned. It syncs
            // the in-content twin and derives `sort` from the label in the same way.
            tabLayout.setVisibility(tabLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            btnS1.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = tabDtas.indexOf(btnS10.getText().toString()) + "";
            initShop();
        } else if (v.getId() == R.id.btn_s20) {
            btnS2.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "1";
            initShop();
        } else if (v.getId() == R.id.btn_s30) {
            btnS3.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "2";
            initShop();
        } else if (v.getId() == R.id.btn_s40) {
            btnS4.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "3";
            initShop();
        } else if (v.getId() == R.id.btn_sx10) {
            tabLayout.setVisibility(View.GONE);
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.btn_address) {
            // Request code 111 is the one that `onActivityResult` matches to take the chosen
            // address.
            startActivityForResult(new Intent(getActivity(), LocationActivity.class), 111);
        } else if (v.getId() == R.id.btn_msg) {
            startActivity(MsgActivity.class);
        } else if (v.getId() == R.id.btn_new) {
        } else if (v.getId() == R.id.btn_search) {
            startActivity(SearchActivity.class);
        } else if (v.getId() == R.id.btn_ms) {
        } else if (v.getId() == R.id.btn_zc) {
        } else if (v.getId() == R.id.btn_xy) {
        } else if (v.getId() == R.id.btn_xwc) {
        } else if (v.getId() == R.id.btn_tp) {
        } else if (v.getId() == R.id.btn_yp) {
        } else if (v.getId() == R.id.btn_cs) {
        } else if (v.getId() == R.id.btn_xh) {
        } else if (v.getId() == R.id.btn_kc) {
        } else if (v.getId() == R.id.btn_vip) {
        } else if (v.getId() == R.id.btn_red) {
            startActivity(CouponActivity.class);
        } else if (v.getId() == R.id.btn_all) {
            startActivity(AllClassifyActivity.class);
        } else if (v.getId() == R.id.tab_layout) {
            // A tap on the dim area of either overlay closes both overlays.
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_sx) {
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.platform_1) {
            // Opens the store list with no category and the `vip` extra set to "1". Tile 7 sends
            // the `collage` extra instead.
            Intent it = new Intent(getActivity(), ShopListActivity.class);
            it.putExtra("cate_id", "");
            it.putExtra("vip", "1");
            startActivity(it);
        } else if (v.getId() == R.id.platform_3) {
            // Padded `activitys` entries have an empty id, so a tile without a server activity
            // does nothing when tapped.
            if (activitys.get(0).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("platform_activity_id", activitys.get(0).getId());
            it.putExtra("title", activitys.get(0).getTitle());
            startActivity(it);
        } else if (v.getId() == R.id.platform_4) {
            if (activitys.get(1).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("platform_activity_id", activitys.get(1).getId());
            it.putExtra("title", activitys.get(1).getTitle());
            startActivity(it);
        } else if (v.getId() == R.id.platform_7) {
            Intent it = new Intent(getActivity(), ShopListActivity.class);
            it.putExtra("cate_id", "");
            it.putExtra("collage", "1");
            startActivity(it);
        } else if (v.getId() == R.id.platform_9) {
            if (activitys.get(4).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("title", activitys.get(4).getTitle());
            it.putExtra("platform_activity_id", activitys.get(4).getId());
            startActivity(it);
        } else if (v.getId() == R.id.platform_2) {
            // Opens the member or join screen according to the user's membership flag. If the user
            // is not logged in, `getUserData` returns without any action.
            getUserData();
        } else if (v.getId() == R.id.platform_5) {
            if (activitys.get(2).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("platform_activity_id", activitys.get(2).getId());
            it.putExtra("title", activitys.get(2).getTitle());
            startActivity(it);
        } else if (v.getId() == R.id.platform_6) {
            if (activitys.get(3).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("platform_activity_id", activitys.get(3).getId());
            it.putExtra("title", activitys.get(3).getTitle());
            startActivity(it);
        } else if (v.getId() == R.id.platform_8) {
            Intent it = new Intent(getActivity(), ShopListActivity.class);
            // Opens the store list for the fixed category id "19".
            it.putExtra("cate_id", "19");
            startActivity(it);
        } else if (v.getId() == R.id.platform_10) {
            if (activitys.get(5).getId().equals("")) {
                return;
            }
            Intent it = new Intent(getActivity(), ActShopActivity.class);
            it.putExtra("platform_activity_id", activitys.get(5).getId());
            it.putExtra("title", activitys.get(5).getTitle());
            startActivity(it);
        }
    }

    private void initView(View v) {
        ptrlList = v.findViewById(R.id.ptrl_list);
        vState = v.findViewById(R.id.v_state);
        // Sets the spacer to the status bar height so the content below starts under the status
        // bar.
        ViewGroup.LayoutParams lp = vState.getLayoutParams();
        lp.height = getStatusBarHeight(getActivity());
        vState.setLayoutParams(lp);

        tvTitle10 = v.findViewById(R.id.tv_title_10);
        ivTitle10 = v.findViewById(R.id.iv_title_10);
        tvTitle11 = v.findViewById(R.id.tv_title_11);
        ivTitle11 = v.findViewById(R.id.iv_title_11);
        tvTitle12 = v.findViewById(R.id.tv_title_12);
        ivTitle12 = v.findViewById(R.id.iv_title_12);
        tvTitle13 = v.findViewById(R.id.tv_title_13);
        ivTitle13 = v.findViewById(R.id.iv_title_13);
        tvTitle14 = v.findViewById(R.id.tv_title_14);
        ivTitle14 = v.findViewById(R.id.iv_title_14);
        tvTitle20 = v.findViewById(R.id.tv_title_20);
        ivTitle20 = v.findViewById(R.id.iv_title_20);
        tvTitle21 = v.findViewById(R.id.tv_title_21);
        ivTitle21 = v.findViewById(R.id.iv_title_21);
        tvTitle22 = v.findViewById(R.id.tv_title_22);
        ivTitle22 = v.findViewById(R.id.iv_title_22);
        tvTitle23 = v.findViewById(R.id.tv_title_23);
        ivTitle23 = v.findViewById(R.id.iv_title_23);
        tvTitle24 = v.findViewById(R.id.tv_title_24);
        ivTitle24 = v.findViewById(R.id.iv_title_24);

        btnS1 = v.findViewById(R.id.btn_s1);
        btnS1.setOnClickListener(this);
        btnS2 = v.findViewById(R.id.btn_s2);
        btnS2.setOnClickListener(this);
        btnS3 = v.findViewById(R.id.btn_s3);
        btnS3.setOnClickListener(this);
        btnS4 = v.findViewById(R.id.btn_s4);
        btnS4.setOnClickListener(this);
        btnSx1 = v.findViewById(R.id.btn_sx1);
        btnSx1.setOnClickListener(this);
        tablayoutHolder = v.findViewById(R.id.tablayoutHolder);
        scrollView = v.findViewById(R.id.scrollView);
        btnAddress = v.findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        btnMsg = v.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnNew = v.findViewById(R.id.btn_new);
        btnNew.setOnClickListener(this);
        btnSearch = v.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnS10 = v.findViewById(R.id.btn_s10);
        btnS10.setOnClickListener(this);
        btnS20 = v.findViewById(R.id.btn_s20);
        btnS20.setOnClickListener(this);
        btnS30 = v.findViewById(R.id.btn_s30);
        btnS30.setOnClickListener(this);
        btnS40 = v.findViewById(R.id.btn_s40);
        btnS40.setOnClickListener(this);
        btnSx10 = v.findViewById(R.id.btn_sx10);
        btnSx10.setOnClickListener(this);
        tablayoutReal = v.findViewById(R.id.tablayoutReal);
        shopList = v.findViewById(R.id.shop_list);
        // With nested scrolling off, the list scrolls as part of `scrollView` instead of on its
        // own. A grid with one column lays the stores out as a vertical list.
        shopList.setNestedScrollingEnabled(false);
        shopList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        banner = v.findViewById(R.id.banner);
        banner1 = v.findViewById(R.id.banner1);

        // Initial threshold before any categories are known. `initCate` replaces it after the
        // first load.
        s_y = NumberProgressBar.dip2px(getActivity(), 219);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // `t` is the new vertical scroll offset. Both visibility switches use the same
                // threshold, so at any offset exactly one sort bar is interactive. For example,
                // with `s_y` at 800px and the activity block 300px high, the bar pins from `t` =
                // 1100 onward.
                int headerHeight = Math.max(t, tablayoutHolder.getTop());
                if (t >= s_y + llActivity.getHeight()) {
                    tablayoutReal.setVisibility(View.VISIBLE);
                } else {
                    tablayoutReal.setVisibility(View.GONE);
                }
                if (t >= s_y + llActivity.getHeight()) {
                    tablayoutHolder.setVisibility(View.INVISIBLE);
                } else {
                    tablayoutHolder.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only pull-to-refresh is active. It re-runs the whole home load, and that load
        // re-requests the store list as well.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getMainData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        llTops = v.findViewById(R.id.ll_tops);
        btnMs = v.findViewById(R.id.btn_ms);
        btnMs.setOnClickListener(this);
        btnZc = v.findViewById(R.id.btn_zc);
        btnZc.setOnClickListener(this);
        btnXy = v.findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnXwc = v.findViewById(R.id.btn_xwc);
        btnXwc.setOnClickListener(this);
        btnTp = v.findViewById(R.id.btn_tp);
        btnTp.setOnClickListener(this);
        btnYp = v.findViewById(R.id.btn_yp);
        btnYp.setOnClickListener(this);
        btnCs = v.findViewById(R.id.btn_cs);
        btnCs.setOnClickListener(this);
        btnXh = v.findViewById(R.id.btn_xh);
        btnXh.setOnClickListener(this);
        btnKc = v.findViewById(R.id.btn_kc);
        btnKc.setOnClickListener(this);
        btnVip = v.findViewById(R.id.btn_vip);
        btnVip.setOnClickListener(this);
        btnRed = v.findViewById(R.id.btn_red);
        btnRed.setOnClickListener(this);
        btnAll = v.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        tabList = v.findViewById(R.id.tab_list);
        tabLayout = v.findViewById(R.id.tab_layout);
        tabLayout.setOnClickListener(this);
        list1 = v.findViewById(R.id.list1);
        list2 = v.findViewById(R.id.list2);
        llSx = v.findViewById(R.id.ll_sx);
        llSx.setOnClickListener(this);

        cateList = v.findViewById(R.id.cate_list);
        cateList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        cateList.setNestedScrollingEnabled(false);

        // Reads the address saved by `onActivityResult` under the key "addressDetail". An empty
        // value shows the fixed fallback text instead.
        String d = SharedUtils.getData(getContext(), "addressDetail");
        btnAddress.setText(d.equals("") ? "定位失败" : d);

        platform1 = v.findViewById(R.id.platform_1);
        platform1.setOnClickListener(this);
        platform3 = v.findViewById(R.id.platform_3);
        platform3.setOnClickListener(this);
        platform4 = v.findViewById(R.id.platform_4);
        platform4.setOnClickListener(this);
        platform7 = v.findViewById(R.id.platform_7);
        platform7.setOnClickListener(this);
        platform9 = v.findViewById(R.id.platform_9);
        platform9.setOnClickListener(this);

        platform2 = v.findViewById(R.id.platform_2);
        platform2.setOnClickListener(this);
        platform5 = v.findViewById(R.id.platform_5);
        platform5.setOnClickListener(this);
        platform6 = v.findViewById(R.id.platform_6);
        platform6.setOnClickListener(this);
        platform8 = v.findViewById(R.id.platform_8);
        platform8.setOnClickListener(this);
        platform10 = v.findViewById(R.id.platform_10);
        platform10.setOnClickListener(this);

        ll1 = v.findViewById(R.id.ll_1);
        ll2 = v.findViewById(R.id.ll_2);

        llActivity = v.findViewById(R.id.ll_activity);

        // Tile image size: screen width minus 90dp, split four ways. For example, with a 1080px
        // screen and 90dp equal to 270px, each side is (1080 - 270) / 4 = 202px. The same
        // `LayoutParams` object, square, is given to all four server-fed images of the first two
        // columns.
        int width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - NumberProgressBar.dip2px(getActivity(), 90)) / 4;
        ViewGroup.LayoutParams lp1 = ivTitle11.getLayoutParams();
        lp1.width = lp1.height = width;
        ivTitle11.setLayoutParams(lp1);
        ivTitle12.setLayoutParams(lp1);
        ivTitle21.setLayoutParams(lp1);
        ivTitle22.setLayoutParams(lp1);

        ivTitle21.setLayoutParams(lp1);
        ivTitle22.setLayoutParams(lp1);
    }

    private void getMainData() {
        // Drops the call while an earlier home request is still pending, so pull-to-refresh and
        // `onResume` cannot overlap.
        if (isLoad) {
            return;
        }
        isLoad = true;
        Map<String, String> p = new HashMap<>();
        InternetRequestUtils reques = new InternetRequestUtils(getActivity());
        reques.post(p, "https://app.shop.example/api/member.index/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isLoad = false;
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String ret) {
                isLoad = false;
                // Starts the separate user request that controls the new-user badge. It runs
                // before the payload is parsed.
                getNew();
                ptrlList.finishRefresh();
                MainBean mainBean = new Gson().fromJson(ret, MainBean.class);
                // Fill order matters here: `initCate` recomputes `s_y`, `initActivity` pads
                // `activitys` before any tile reads it, and `initShop` then requests stores with
                // the current filters.
                data = mainBean.getData();
                //分类和平台活动
                initCate();
                initActivity();
                //轮播
                initBanner();
                //店铺
                initShop();
            }
        });
    }

    private void initCate() {
        cateData = data.getCate();
        // The two local entries use drawable resource ids as thumbnails, which Glide loads like
        // URLs. Each success parses a fresh payload, so repeated refreshes do not pile up
        // duplicate entries.
        cateData.add(new MainBean.DataBean.CateBean("", "领券中心", R.mipmap.main_red));
        cateData.add(new MainBean.DataBean.CateBean("", "全部分类", R.mipmap.main_all));
        cateAdapter = new RBaseAdapter<MainBean.DataBean.CateBean>(R.layout.item_classify, cateData) {
            @Override
            protected void convert(BaseViewHolder helper, MainBean.DataBean.CateBean item) {
                Glide.with(MyApp.getApplication())
                        .load(item.getThumb())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_classify));
                helper.setText(R.id.tv_classify, item.getName());
            }
        };
        cateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are told apart by their displayed name. The VIP entry and the coupon entry
                // need a login and send the user to the login screen otherwise. Any other server
                // category opens the store list with its id.
                if (cateData.get(position).getName().equals("VIP会员")) {
                    if (MyApp.isLogin(getActivity())){
                        getUserData();
                    }else{
                        showToast("请先登录");
                        startActivity(LoginActivity.class);
                    }
                } else if (cateData.get(position).getName().equals("领券中心")) {
                    if (MyApp.isLogin(getActivity())){
                        startActivity(CouponActivity.class);
                    }else{
                        showToast("请先登录");
                        startActivity(LoginActivity.class);
                    }
                } else if (cateData.get(position).getName().equals("全部分类")) {
                    startActivity(AllClassifyActivity.class);
                } else {
                    Intent it = new Intent(getActivity(), ShopListActivity.class);
                    it.putExtra("cate_id", cateData.get(position).getId());
                    startActivity(it);
                }
            }
        });
        cateList.setAdapter(cateAdapter);
        int h = 0;
        // Estimates the category grid height in dp and moves the pin point below it. The grid has
        // five columns. When the count divides by 5, the height is rows times 76. Otherwise it is
        // full rows times 70 plus 76. For example, 10 items give 152 and 8 items give 70+76 = 146,
        // and s_y becomes the pixel value of h + 219.
        if (cateData.size() % 5 == 0) {
            h = cateData.size() / 5 * 76 + 0;
        } else {
            h = cateData.size() / 5 * 70 + 0 + 76;
        }
        s_y = NumberProgressBar.dip2px(getActivity(), h + 219);
    }

    /**
     * Does nothing when not logged in. Otherwise it fetches the user and opens the member screen
     * when `is_vip` is "1", or the join screen for any other value.
     */
    private void getUserData() {
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        Map<String, String> p = new HashMap<>();
        InternetRequestUtils reques = new InternetRequestUtils(getActivity());
        reques.post(p, "https://app.shop.example/api/member.user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String ret) {
                UserInfoBean bean = new Gson().fromJson(ret, UserInfoBean.class);
                if (bean.getData().getUser().getIs_vip().equals("1")) {
                    startActivity(MyVipActivity.class);
                } else {
                    startActivity(OpenVipActivity.class);
                }
            }
        });
    }

    private void initActivity() {
        activitys = data.getActivity();
        // Pads with empty-string entries until the list holds ten. For example, 3 server entries
        // get 7 padding entries, while 12 stay at 12. Indexes 0 to 5 are therefore always present
        // for the tile texts and images below.
        for (int i = data.getActivity().size(); i < 10; i++) {
            if (activitys.size() < 10) {
                activitys.add(new MainBean.DataBean.ActivityBean("", "", ""));
            }
        }
        // Four tiles have fixed titles and local images. The other eight show `activitys` entries
        // 0 to 5, and padded entries give an empty title and an empty image source.
        tvTitle10.setText("会员专享");
        tvTitle20.setText("会员开通");
        tvTitle11.setText(activitys.get(0).getTitle());
        tvTitle12.setText(activitys.get(1).getTitle());
        tvTitle21.setText(activitys.get(2).getTitle());
        tvTitle22.setText(activitys.get(3).getTitle());
        tvTitle13.setText("拼团活动");
        tvTitle23.setText("菜市场");
        tvTitle14.setText(activitys.get(4).getTitle());
        tvTitle24.setText(activitys.get(5).getTitle());
        Glide.with(MyApp.getApplication()).load(R.mipmap.picc1).apply(options10).into(ivTitle10);
        Glide.with(MyApp.getApplication()).load(R.mipmap.picc2).apply(options10).into(ivTitle20);
        Glide.with(MyApp.getApplication()).load(activitys.get(0).getImages()).apply(options10).into(ivTitle11);
        Glide.with(MyApp.getApplication()).load(activitys.get(1).getImages()).apply(options10).into(ivTitle12);
        Glide.with(MyApp.getApplication()).load(activitys.get(2).getImages()).apply(options10).into(ivTitle21);
        Glide.with(MyApp.getApplication()).load(activitys.get(3).getImages()).apply(options10).into(ivTitle22);
        Glide.with(MyApp.getApplication()).load(R.mipmap.picc3).apply(options10).into(ivTitle13);
        Glide.with(MyApp.getApplication()).load(R.mipmap.picc4).apply(options10).into(ivTitle23);
        Glide.with(MyApp.getApplication()).load(activitys.get(4).getImages()).apply(options10).into(ivTitle14);
        Glide.with(MyApp.getApplication()).load(activitys.get(5).getImages()).apply(options10).into(ivTitle24);

        // When both slot 0 and slot 2 are empty, both activity rows are hidden. Otherwise both rows
        // show and only the tiles for slots 4 and 5 are hidden when their titles are empty.
        if (activitys.get(0).getTitle().equals("") && activitys.get(2).getTitle().equals("")) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
        } else {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            platform9.setVisibility(activitys.get(4).getTitle().equals("") ? View.GONE : View.VISIBLE);
            platform10.setVisibility(activitys.get(5).getTitle().equals("") ? View.GONE : View.VISIBLE);
        }
    }

    private void initBanner() {
        // Collects only the image field of each banner entry, in server order. The click handlers
        // map a position back to the same entry for its link.
        List<Object> imgs = new ArrayList<>();
        List<Object> imgs1 = new ArrayList<>();
        for (int i = 0; i < data.getBanner_top().size(); i++) {
            imgs.add(data.getBanner_top().get(i).getImage());
        }
        for (int i = 0; i < data.getBanner_bottom().size(); i++) {
            imgs1.add(data.getBanner_bottom().get(i).getImage());
        }
        // Both banners loop automatically, show a circle indicator and use a gallery effect with
        // zero margins and a scale of 1.
        banner.isAutoLoop(true);
        banner.setBannerGalleryEffect(0, 0, 1f);
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setAdapter(new MyBannerAdapter(imgs, getActivity()));

        banner1.isAutoLoop(true);
        banner1.setBannerGalleryEffect(0, 0, 1f);
        banner1.setIndicator(new CircleIndicator(getActivity()));
        banner1.setAdapter(new MyBannerAdapter(imgs1, getActivity()));

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Link type "1" opens the shop detail with `type` "0", "2" opens the store list
                // with the link as category id, and "3" opens an H5 page at the link. Any other
                // type does nothing.
                if (FragmentMain.this.data.getBanner_top().get(position).getLink_type().equals("1")) {
                    Intent it = new Intent(getActivity(), ShopDetailActivity.class);
                    it.putExtra("type", "0");
                    it.putExtra("id", FragmentMain.this.data.getBanner_top().get(position).getLink());
                    startActivity(it);
                } else if (FragmentMain.this.data.getBanner_top().get(position).getLink_type().equals("2")) {
                    Intent it = new Intent(getActivity(), ShopListActivity.class);
                    it.putExtra("cate_id", FragmentMain.this.data.getBanner_top().get(position).getLink());
                    startActivity(it);
                } else if (FragmentMain.this.data.getBanner_top().get(position).getLink_type().equals("3")) {
                    Intent it = new Intent(getActivity(), H5Activity.class);
                    it.putExtra("Url", FragmentMain.this.data.getBanner_top().get(position).getLink());
                    startActivity(it);
                }
            }
        });
        banner1.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Same dispatch as the top banner, but it reads the bottom banner list.
                if (FragmentMain.this.data.getBanner_bottom().get(position).getLink_type().equals("1")) {
                    Intent it = new Intent(getActivity(), ShopDetailActivity.class);
                    it.putExtra("type", "0");
                    it.putExtra("id", FragmentMain.this.data.getBanner_bottom().get(position).getLink());
                    startActivity(it);
                } else if (FragmentMain.this.data.getBanner_bottom().get(position).getLink_type().equals("2")) {
                    Intent it = new Intent(getActivity(), ShopListActivity.class);
                    it.putExtra("cate_id", FragmentMain.this.data.getBanner_bottom().get(position).getLink());
                    startActivity(it);
                } else if (FragmentMain.this.data.getBanner_bottom().get(position).getLink_type().equals("3")) {
                    Intent it = new Intent(getActivity(), H5Activity.class);
                    it.putExtra("Url", FragmentMain.this.data.getBanner_bottom().get(position).getLink());
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Posts the current `sort`, `activity` and `delivery` strings. On success it builds a new
     * adapter over the returned stores and swaps it in, with an empty view shown when the list is
     * empty.
     */
    private void initShop() {
        Map<String, String> pp = new HashMap<>();
        pp.put("sort", sort);
        pp.put("activity", activity);
        pp.put("delivery", delivery);
        InternetRequestUtils reques = new InternetRequestUtils(getActivity());
        reques.post(pp, "https://app.shop.example/api/member.store/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String ret) {
                ShopListBean bean = new Gson().fromJson(ret, ShopListBean.class);
                ShopListBean.DataBean data = bean.getData();
                dataList = data.getStore();
                adapter = new RBaseAdapter<ShopListBean.DataBean.StoreBean>(R.layout.item_shop, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, ShopListBean.DataBean.StoreBean item) {
                        String st = "";
                        // Labels "1" to "4" map to fixed tag texts, and "0" hides the tag. Any
                        // other label shows an empty tag that stays visible.
                        if (item.getLabel().equals("1")) {
                            st = "新店";
                        } else if (item.getLabel().equals("2")) {
                            st = "会员";
                        } else if (item.getLabel().equals("3")) {
                            st = "品牌";
                        } else if (item.getLabel().equals("4")) {
                            st = "广告";
                        } else if (item.getLabel().equals("0")) {
                            st = "";
                        }
                        helper.setText(R.id.tv_tag, st);
                        helper.setGone(R.id.tv_tag, item.getLabel().equals("0"));

                        Glide.with(MyApp.getApplication()).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                        helper.setText(R.id.tv_name, item.getNickname());

                        boolean isPf0 = false;
                        // A score of "0", "0.0" or "0.00" counts as no rating. In that case the
                        // score row is hidden and the no-rating text is shown in its place.
                        isPf0 = item.getScore().equals("0") || item.getScore().equals("0.0") || item.getScore().equals("0.00");

                        helper.setGone(R.id.ll_pf, isPf0);
                        helper.setText(R.id.tv_pf, item.getScore());
                        helper.setGone(R.id.tv_zwpf, !isPf0);



                        // A missing opening time is replaced by a default range on the item
                        // itself, so later rebinds of the same item see that default too.
                        if (item.getBusiness_time() == null){
                            item.setBusiness_time("10:00 - 21:00");
                        }
                        // Splitting on "-" leaves the start time in `times[0]`. Its first five
                        // characters are the HH:mm part, so "10:00 - 21:00" gives "10:00".
                        String[] times = item.getBusiness_time().split("-");
                        TimeUtil.isOverNow(times[0].trim());

                        // A `true` passed to `setGone` hides the view. When `business` is "1`,
                        // both the "closed" text and the reservation row are hidden. Otherwise
                        // `reserve_order` "1" shows the reservation row and "0" shows the "closed"
                        // text.
                        helper.setGone(R.id.tv_xx, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("1"));
                        helper.setGone(R.id.ll_yd, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("0"));
                        helper.setText(R.id.tv_yd_time, times[0].substring(0, 5) + "开始配送");

                        helper.setText(R.id.tv_pssj, item.getSet().getDelivery_time_minute() + "分钟 " + item.getDistance() + "km");
                        helper.setText(R.id.tv_num, "月售" + item.getMonth_sales());

                        helper.setText(R.id.tv_pslx, item.getSet().getDelivery_type().equals("1") ? "平台专送" : "商家自送");

                        RecyclerView list = helper.getView(R.id.tag_list);
                        // Each bind sets up a new horizontal layout manager and a new tag adapter
                        // for the store's promotion tags.
                        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                        List<String> tags = new ArrayList<>();
                        // Only activities of type "1" produce tags, one per tier, with ".00"
                        // stripped. For example, pull 30.00 and reduction 5.00 give the text
                        // "满30减5". Type "11" and every other type add no tag.
                        for (int i = 0; i < item.getActivity().size(); i++) {
                            if (item.getActivity().get(i).getType().equals("1")) {
                                for (int j = 0; j < item.getActivity().get(i).getDetail().size(); j++) {
                                    tags.add("满" + item.getActivity().get(i).getDetail().get(j).getPull_price().replace(".00", "") + "减"
                                            + item.getActivity().get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                }
                            } else if (item.getActivity().get(i).getType().equals("11")) {
                            }
                        }

                        // Builds the minimum order text followed by either the free-delivery text,
                        // when `delivery` is "0.00" or "0", or the delivery fee.
                        String psxx = "起送价" + item.getSet().getStarting_price() + "      " + (item.getSet().getDelivery().equals("0.00") || item.getSet().getDelivery().equals("0") ? "免配送费" : "配送费  ¥" + item.getSet().getDelivery());
                        Logger.e("ssssssssss = " + psxx);

                        // Shows `delivery_fee` with a strike-through line, as the price before the
                        // reduction.
                        helper.setText(R.id.tv_psjm, "¥" + item.getSet().getDelivery_fee());
                        ((TextView) helper.getView(R.id.tv_psjm)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_psjm)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setText(R.id.tv_psxx, psxx);

                        // The reduction row is shown only when the subtraction result text starts
                        // with "-". Given the argument order, that means `delivery` is lower than
                        // `delivery_fee`.
                        helper.setGone(R.id.ll_jm, !MoneyUtils.Algorithm.subtract(item.getSet().getDelivery(), item.getSet().getDelivery_fee()).startsWith("-"));

                        list.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);

                        RBaseAdapter tagAdapter = new RBaseAdapter<String>(R.layout.item_tag, tags){
                            @Override
                            protected void convert(BaseViewHolder helper, String item) {
                                helper.setText(R.id.tv_tag, item);
                            }
                        };

                        list.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);
                        list.setAdapter(tagAdapter);
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent it = new Intent(getActivity(), ShopDetailActivity.class);
                        // Reads the id from the `dataList` that was current when this adapter was
                        // built, and that list is the one the adapter displays.
                        it.putExtra("id", dataList.get(position).getId());
                        it.putExtra("type", "0");
                        startActivity(it);
                    }
                });
                adapter.setEmptyView(getEmpeyViews(""));
                shopList.setAdapter(adapter);
            }
        });
    }

    /**
     * Set by `onPause`. `onResume` reloads the home data only after a pause and only while the
     * fragment is not hidden. The first resume after creation therefore does not load twice.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume && !isHidden()) {
            isPlayResume = false;
            getMainData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    /**
     * Label of the currently selected dropdown entry. `convert` shows the check mark only on the
     * matching row, and `notifyDataSetChanged` redraws the marks after each pick.
     */
    String tags = "综合";

    private void initTab() {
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
                helper.setGone(R.id.iv_tab_check, !item.equals(tags));
            }
        };
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tags = tabDtas.get(position);
                tabAdapter.notifyDataSetChanged();
                tabLayout.setVisibility(View.GONE);
                // Positions 1 to 3 check the matching fixed sort button pair and reset the first
                // button to the first label. Positions 0, 4 and 5 put their label on the first
                // button pair, which is how a later tap on that button recovers the position with
                // `indexOf`. In every case `sort` becomes the position.
                if (position == 1) {
                    //好评
                    btnS2.setChecked(true);
                    btnS20.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                } else if (position == 2) {
                    btnS3.setChecked(true);
                    btnS30.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                } else if (position == 3) {
                    btnS4.setChecked(true);
                    btnS40.setChecked(true);
                    btnS1.setText("综合");
                    btnS10.setText("综合");
                } else {
                    btnS1.setText(tabDtas.get(position));
                    btnS10.setText(tabDtas.get(position));
                    btnS1.setChecked(true);
                    btnS10.setChecked(true);
                }
                sort = String.valueOf(position);
                initShop();
            }
        });
        tabList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        tabList.setAdapter(tabAdapter);
    }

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
                RoundTextView tv_tags = helper.getView(R.id.tv_tags);
                // Highlights the chip at `pos1` with an orange fill, stroke and text, and draws
                // all other chips white with a grey stroke and black text.
                tv_tags.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos1 ? 0xfffff3ea : Color.WHITE);
                tv_tags.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos1 ? 0xfffd8628 : 0xffd2d2d2);
                tv_tags.setTextColor(helper.getLayoutPosition() == pos1 ? 0xfffd8628 : Color.BLACK);

                helper.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);
                // Sends the position plus one, so the eleven activity chips send "1" to "11".
                activity = String.valueOf(position + 1);
                initShop();
            }
        });

        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {

                RoundTextView tv_tags = helper.getView(R.id.tv_tags);
                tv_tags.getDelegate().setBackgroundColor(helper.getLayoutPosition() == pos2 ? 0xfffff3ea : Color.WHITE);
                tv_tags.getDelegate().setStrokeColor(helper.getLayoutPosition() == pos2 ? 0xfffd8628 : 0xffd2d2d2);
                tv_tags.setTextColor(helper.getLayoutPosition() == pos2 ? 0xfffd8628 : Color.BLACK);

                helper.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);
                // The first delivery chip sends "1" and the second sends "0". The choice, like the
                // activity choice, stays in effect for later store requests.
                if (position == 0) {
                    delivery = "1";
                } else {
                    delivery = "0";
                }
                initShop();
            }
        });

        list1.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list1.setAdapter(tagAdapter1);
        list2.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list2.setAdapter(tagAdapter2);
    }

    /**
     * Selected chip positions for the two filter lists. The value -1 means no chip is highlighted.
     */
    int pos1 = -1;

    int pos2 = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 111 is handled. The address is shown and saved
        // under "addressDetail", the key that `initView` reads at startup.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            btnAddress.setText(data.getStringExtra("detailed"));
            SharedUtils.saveData(getContext(), "addressDetail", data.getStringExtra("detailed"));
            Logger.e("detailed = " + data.getStringExtra("detailed"));
            Logger.e("detailed1 = " + btnAddress.getText().toString());
        }
    }

    /**
     * Does nothing when not logged in. Otherwise it posts the same user request as `getUserData`
     * and shows the new-user badge only when `is_new` is "1".
     */
    public void getNew() {
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        Map<String, String> p = new HashMap<>();
        InternetRequestUtils reques = new InternetRequestUtils(getActivity());
        reques.post(p, "https://app.shop.example/api/member.user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String ret) {
                UserInfoBean bean = new Gson().fromJson(ret, UserInfoBean.class);
                UserInfoBean.DataBean user = bean.getData();
                btnNew.setVisibility(user.getIs_new().equals("1") ? View.VISIBLE : View.GONE);
            }
        });
    }
}
