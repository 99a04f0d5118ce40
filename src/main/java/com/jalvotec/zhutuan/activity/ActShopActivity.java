/*
 * Shows a paged, filterable list of stores for one platform activity, whose id and title come from
 * the launching Intent. onCreate binds the views, sends the first request, then builds the sort
 * dropdown (initTab) and the filter panel (initSx). Every sort or filter click writes one of the
 * shared fields sort, activity or delivery, sets page back to 1 and calls getData. getData posts
 * those fields as form parameters; on page 1 it rebuilds the store adapter, and on later pages it
 * appends. Each store row builds its own nested tag and goods lists, and taps open
 * ShopDetailActivity with different extras.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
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
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.base.ShopListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the sort buttons, the filter toggle and the two overlay backgrounds; the
 * request state lives in the package-private fields below.
 */
public class ActShopActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The store list. It is registered as a click listener, but onClick leaves its branch empty.
     */
    protected RecyclerView tvShopList;
    /**
     * The four sort radio buttons. btnS10's label also mirrors the dropdown choice, and onClick
     * reads it back to pick the sort code.
     */
    protected RadioButton btnS10;
    protected RadioButton btnS20;
    protected RadioButton btnS30;
    protected RadioButton btnS40;
    protected TextView btnSx10;
    protected RecyclerView tabList;
    protected RelativeLayout tabLayout;
    protected RecyclerView list1;
    protected RecyclerView list2;
    /**
     * The filter panel that holds list1 and list2. Opening either overlay hides the other one, and
     * choosing any sort or filter closes it.
     */
    protected LinearLayout llSx;

    /**
     * The page number sent to the server. Every sort or filter change resets it to 1, so the
     * success callback replaces the list instead of appending to it.
     */
    int page = 1;
    /**
     * Set in initView to the pixel value NumberProgressBar.dip2px returns for 130, minus the
     * status bar height.
     */
    int s_y;
    /**
     * Replaced by a new adapter on every page-1 response; storeDtas is the list passed to it, and
     * the row click reads ids from storeDtas.
     */
    RBaseAdapter<ShopListBean.DataBean.StoreBean> adapter;
    List<ShopListBean.DataBean.StoreBean> storeDtas;
    /**
     * The sort, delivery and activity parameters start empty and are sent that way until the user
     * picks something.
     */
    String sort = "";
    String delivery = "";
    String activity = "";
    RBaseAdapter<String> tabAdapter;
    List<String> tabDtas;
    /**
     * The text of the chosen dropdown row. The dropdown shows its check icon only on the row whose
     * text equals this value.
     */
    String tags = "综合";
    List<String> tagList1, tagList2;
    /**
     * The highlighted positions in the two filter grids; -1 means no tag is highlighted.
     */
    int pos1 = -1, pos2 = -1;
    RBaseAdapter<String> tagAdapter1;
    RBaseAdapter<String> tagAdapter2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_act_shop);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        // The title comes from the "title" extra of the launching Intent.
        actionbar.setCenterText(getIntent().getStringExtra("title"));
        // initView must run before getData, because the success callback sets its adapter on
        // tvShopList. initTab fills tabDtas, which the btn_s10 click reads.
        initView();
        getData();
        initTab();
        initSx();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_shop_list) {

        } else if (view.getId() == R.id.btn_s1) {
            // Each btn_s1 to btn_s4 branch checks a radio button, closes the filter panel and
            // reloads page 1 with sort code 0, 1, 2 or 3.
            btnS10.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "0";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s2) {
            btnS20.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "1";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s3) {
            btnS30.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "2";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s4) {
            btnS40.setChecked(true);
            llSx.setVisibility(View.GONE);
            sort = "3";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_sx1) {
            // Toggles the filter panel and always closes the dropdown, so at most one overlay is
            // open.
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_s10) {
            // Toggles the dropdown and reloads at once. For example, a label of "配送费最低" is index
            // 4, so the request sends sort "4"; a label missing from tabDtas would give "-1".
            tabLayout.setVisibility(tabLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            llSx.setVisibility(View.GONE);
            // The first button sorts by the dropdown choice its label shows.
            sort = tabDtas.indexOf(btnS10.getText().toString()) + "";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s20) {
            // Sort codes 1 to 3 match the tabDtas indices that the dropdown uses for the same
            // choices.
            llSx.setVisibility(View.GONE);
            sort = "1";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s30) {

            llSx.setVisibility(View.GONE);
            sort = "2";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_s40) {
            llSx.setVisibility(View.GONE);
            sort = "3";
            page = 1;
            getData();
        } else if (view.getId() == R.id.btn_sx10) {
            tabLayout.setVisibility(View.GONE);
            llSx.setVisibility(llSx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }else if (view.getId() == R.id.tab_layout) {
            // Taps on either overlay background close both overlays. Taps on the tags inside are
            // handled by the adapters in initTab and initSx.
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_sx) {
            llSx.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_cate_name) {
            finish();
        }
    }

    private void initView() {
        tvShopList = findViewById(R.id.tv_shop_list);
        tvShopList.setOnClickListener(this);
        tvShopList.setNestedScrollingEnabled(false);
        // A one-column grid, so the stores stack as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        tvShopList.setLayoutManager(gridLayoutManager);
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
        // For example, if dip2px returned 390 and the status bar were 72 px tall, s_y would be
        // 318.
        s_y = NumberProgressBar.dip2px(this, 130) - getStatusBarHeight(this);
        tabList = findViewById(R.id.tab_list);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setOnClickListener(this);
        list1 = findViewById(R.id.list1);
        list2 = findViewById(R.id.list2);
        llSx = findViewById(R.id.ll_sx);
        llSx.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // All values are strings. page is converted, keywords is always empty, and the activity id
        // is forwarded from the Intent as is.
        param.put("page", page + "");
        param.put("sort", sort);
        param.put("keywords", "");
        param.put("platform_activity_id", getIntent().getStringExtra("platform_activity_id"));
        param.put("activity", activity);
        param.put("delivery", delivery);
        // Posts the form. A failure only shows the server message as a toast, and the current list
        // stays unchanged.
        new InternetRequestUtils(this).post(param, "https://app.takeout.example/api/member.store/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                // Gson maps the whole response onto ShopListBean; the stores are read from
                // data.store.
                ShopListBean bean = new Gson().fromJson(json, ShopListBean.class);
                ShopListBean.DataBean data = bean.getData();
                // Page 1 replaces the adapter, which drops any earlier rows. Any other page adds
                // the new stores to the current adapter.
                if (page == 1) {
                    storeDtas = data.getStore();
                    adapter = new RBaseAdapter<ShopListBean.DataBean.StoreBean>(R.layout.item_shop1, storeDtas) {
                        @Override
                        protected void convert(BaseViewHolder baseViewHolder, ShopListBean.DataBean.StoreBean item) {
                            // Label codes "1" to "4" each map to a fixed badge text, any other
                            // code gives an empty text, and code "0" hides the badge.
                            baseViewHolder.setText(R.id.tv_tag, item.getLabel().equals("1")?"新店":
                                    item.getLabel().equals("2")?"会员":
                                            item.getLabel().equals("3")?"品牌":
                                                    item.getLabel().equals("4")?"广告":"");
                            baseViewHolder.setGone(R.id.tv_tag, item.getLabel().equals("0"));
                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) baseViewHolder.getView(R.id.iv_logo));
                            baseViewHolder.setText(R.id.tv_name, item.getNickname());
                            // A score of "0", "0.0" or "0.00" counts as unrated: the rating row
                            // hides and the unrated text shows. A score like "4.8" does the
                            // opposite.
                            boolean isZwPf = item.getScore().equals("0") || item.getScore().equals("0.0") || item.getScore().equals("0.00");
                            baseViewHolder.setGone(R.id.ll_pf, isZwPf);
                            baseViewHolder.setText(R.id.tv_pf, item.getScore());
                            baseViewHolder.setGone(R.id.tv_zwpf, !isZwPf);
                            String[] split = (item.getBusiness_time().split("-"));
                            TimeUtil.isOverNow(split[0].trim());
                            // If business is "1", both tv_xx and ll_yd are hidden. Otherwise
                            // reserve_order "1" shows the booking row ll_yd, and "0" shows tv_xx.
                            baseViewHolder.setGone(R.id.tv_xx, item.getBusiness().equals("1")||item.getSet().getReserve_order().equals("1"));
                            baseViewHolder.setGone(R.id.ll_yd,item.getBusiness().equals("1")||item.getSet().getReserve_order().equals("0"));
                            baseViewHolder.setText(R.id.tv_yd_time, split[0].substring(0, 5) + "开始配送");
                            baseViewHolder.setText(R.id.tv_pssj, item.getSet().getDelivery_time_minute() + "分钟 " + item.getDistance() + "km");
                            baseViewHolder.setText(R.id.tv_num, "月售" + item.getMonth_sales());
                            // Delivery type "1" shows the platform-delivery label; any other value
                            // shows the shop-delivery label.
                            baseViewHolder.setText(R.id.tv_pslx, item.getSet().getDelivery_type().equals("1") ? "星达专送" : "商家自送");
                            RecyclerView tagList = baseViewHolder.getView(R.id.tag_list);
                            tagList.setLayoutManager(new LinearLayoutManager(ActShopActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            List<String> strings = new ArrayList<>();
                            item.getSet().getDelivery_fee();
                            //满减优惠
                            for (int i = 0; i < item.getActivity().size(); i++) {
                                if (item.getActivity().get(i).getType().equals("1")) {
                                    for (int j = 0; j < item.getActivity().get(i).getDetail().size(); j++) {

                                        // Every type-"1" activity adds one tag per tier, with each
                                        // ".00" removed. Pull price "30.00" and reduction "5.00"
                                        // give "满30减5", while "30.50" stays as it is.
                                        strings.add("满" + item.getActivity().get(i).getDetail().get(j).getPull_price().replace(".00", "") + "减" + item.getActivity().get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                    }
                                } else if (item.getActivity().get(i).getType().equals("11")) {
                                    MoneyUtils.Algorithm.subtract(item.getSet().getDelivery_fee(), item.getActivity().get(i).getDetail().get(0).getMoney());
                                    item.getActivity().get(i).getDetail().get(0).getMoney();
                                }
                            }
                            // The summary shows the starting price, then either the free-delivery
                            // text when delivery is "0.00" or "0", or the delivery amount.
                            String psxx = "起送价" + item.getSet().getStarting_price() + "      " + (item.getSet().getDelivery().equals("0.00") || item.getSet().getDelivery().equals("0") ? "免配送费" : "配送费  ¥" + item.getSet().getDelivery());
                            baseViewHolder.setText(R.id.tv_psjm, "¥" + item.getSet().getDelivery_fee());
                            ((TextView) baseViewHolder.getView(R.id.tv_psjm)).getPaint().setFlags(((TextView) baseViewHolder.getView(R.id.tv_psjm)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            baseViewHolder.setText(R.id.tv_psxx, psxx);
                            // ll_jm shows only when subtracting delivery_fee from delivery gives a
                            // string starting with "-". For example, delivery 2 and delivery_fee 5
                            // give a negative result, so ll_jm shows.
                            baseViewHolder.setGone(R.id.ll_jm, !MoneyUtils.Algorithm.subtract(item.getSet().getDelivery(), item.getSet().getDelivery_fee()).startsWith("-"));
                            // A new tag adapter is built on every bind, because each store has its
                            // own list of tags.
                            RBaseAdapter rBaseAdapter = new RBaseAdapter<String>(R.layout.item_big_tag, strings) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item) {
                                    helper.setText(R.id.tv_tag, item);
                                }
                            };
                            // With no full-reduction tiers, the tag strip is hidden rather than
                            // left empty.
                            tagList.setVisibility(strings.size() > 0 ? View.VISIBLE : View.GONE);
                            tagList.setAdapter(rBaseAdapter);

                            RecyclerView goodsList = baseViewHolder.getView(R.id.goods_list);
                            goodsList.setLayoutManager(new LinearLayoutManager(ActShopActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            // This local adapter shadows the field of the same name, so inside
                            // this block "adapter" means the goods adapter, not the store list.
                            RBaseAdapter<ShopListBean.DataBean.StoreBean.GoodsBean> adapter = new RBaseAdapter<ShopListBean.DataBean.StoreBean.GoodsBean>(R.layout.item_tj1, item.getGoods()) {
                                @Override
                                protected void convert(BaseViewHolder helper, ShopListBean.DataBean.StoreBean.GoodsBean item1) {
                                    Glide.with(getApplicationContext()).load(item1.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_goods_img));
                                    helper.setText(R.id.tv_goods_name, item1.getName());
                                    helper.setText(R.id.tv_goods_price, item1.getPrice());
                                    // An item without act shows a blank original price; otherwise
                                    // it shows "¥" followed by cost_price.
                                    helper.setText(R.id.tv_goods_price1, item1.getAct() == null ? "" : "¥" + item1.getAct().getCost_price());
                                    // The buy button opens the shop with types "act". A tap on the
                                    // goods row itself, below, sends types "goods" instead. Both
                                    // send the store id and the goods id.
                                    helper.getView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(ActShopActivity.this, ShopDetailActivity.class);
                                            intent.putExtra("id", item.getId());
                                            intent.putExtra("types", "act");
                                            intent.putExtra("goodsId", item1.getId());
                                            intent.putExtra("type","0");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                                    Intent intent = new Intent(ActShopActivity.this, ShopDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("types", "goods");
                                    intent.putExtra("type","0");
                                    // position indexes this store's goods list, which is the list
                                    // passed to this adapter.
                                    intent.putExtra("goodsId", item.getGoods().get(position).getId());
                                    startActivity(intent);
                                }
                            });
                            goodsList.setAdapter(adapter);
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            Intent intent = new Intent(ActShopActivity.this, ShopDetailActivity.class);
                            // A store tap sends only the store id and type "0", with no goods id.
                            intent.putExtra("id", storeDtas.get(position).getId());
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        }
                    });
                    // getEmpeyViews("") supplies the view shown when page 1 returns no stores.
                    adapter.setEmptyView(getEmpeyViews(""));
                    tvShopList.setAdapter(adapter);
                } else {
                    adapter.addData(data.getStore());
                }
            }
        });
    }


    private void initTab() {
        // The row index is the sort code sent to the server, so these six rows must stay in this
        // order.
        tabDtas = new ArrayList<>();
        tabDtas.add("综合");
        tabDtas.add("好评优先");
        tabDtas.add("销量优先");
        tabDtas.add("距离优先");
        tabDtas.add("配送费最低");
        tabDtas.add("起送价最低");

        tabAdapter = new RBaseAdapter<String>(R.layout.item_tab, tabDtas) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                baseViewHolder.setText(R.id.tv_tab_name, item);
                baseViewHolder.setGone(R.id.iv_tab_check, !item.equals(tags));
            }
        };
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                tags = tabDtas.get(position);
                // Rebinds every row so the check icon moves to the new choice and leaves the old
                // one.
                tabAdapter.notifyDataSetChanged();
                tabLayout.setVisibility(View.GONE);
                // Rows 1–3 have their own radio buttons, so those are checked and the first
                // button's label is reset. Rows 0, 4 and 5 put their own text on the first button
                // instead and check it.
                if (position == 1) {
                    btnS20.setChecked(true);
                    btnS10.setText("综合");
                } else if (position == 2) {
                    btnS30.setChecked(true);
                    btnS10.setText("综合");
                } else if (position == 3) {
                    btnS40.setChecked(true);
                    btnS10.setText("综合");
                } else {
                    btnS10.setText(tabDtas.get(position));
                    btnS10.setChecked(true);
                }
                // The sort code is always the row position. For example, the last row, "起送价最低",
                // sends "5".
                sort = position + "";

                page = 1;
                getData();
            }
        });
        tabList.setLayoutManager(new GridLayoutManager(this, 1));
        tabList.setAdapter(tabAdapter);
    }

    private void initSx() {
        // tagList1 fills the activity filter and tagList2 the delivery filter. Both use the same
        // item_check_tag layout.
        tagList1 = new ArrayList<>();
        tagList2 = new ArrayList<>();
        tagList1.add("满减优惠");
        tagList1.add("特价商品");
        tagList1.add("折扣活动");
        tagList1.add("立减活动");
        tagList1.add("拼团活动");
        tagList1.add("进店领红包");
        tagList1.add("新客红包");
        tagList1.add("店铺满赠");
        tagList1.add("下单返红包");
        tagList1.add("短信红包");
        tagList1.add("运费减免");
        tagList2.add("星达专送");
        tagList2.add("商家自送");
        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                RoundTextView tvTag = baseViewHolder.getView(R.id.tv_tags);
                // Only the row whose layout position equals pos1 gets the highlight background,
                // stroke and text colors; every other row gets the plain colors.
                tvTag.getDelegate().setBackgroundColor(baseViewHolder.getLayoutPosition() == pos1 ? 0xfffff3ea : Color.WHITE);
                tvTag.getDelegate().setStrokeColor(baseViewHolder.getLayoutPosition() == pos1 ? 0xfffd8628 : 0xffd2d2d2);
                tvTag.setTextColor(baseViewHolder.getLayoutPosition() == pos1 ? 0xfffd8628 : Color.BLACK);
                baseViewHolder.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                pos1 = position;
                // Rebinds the whole grid so the previous highlight is cleared.
                tagAdapter1.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);
                // The activity code is position + 1: "满减优惠" sends "1" and "运费减免", the eleventh
                // tag, sends "11".
                activity = (position + 1) + "";

                page = 1;
                getData();
            }
        });
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                RoundTextView tvTag = baseViewHolder.getView(R.id.tv_tags);
                // Uses the same highlight scheme as the first grid, keyed on pos2.
                tvTag.getDelegate().setBackgroundColor(baseViewHolder.getLayoutPosition() == pos2 ? 0xfffff3ea : Color.WHITE);
                tvTag.getDelegate().setStrokeColor(baseViewHolder.getLayoutPosition() == pos2 ? 0xfffd8628 : 0xffd2d2d2);
                tvTag.setTextColor(baseViewHolder.getLayoutPosition() == pos2 ? 0xfffd8628 : Color.BLACK);
                baseViewHolder.setText(R.id.tv_tags, item);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
                llSx.setVisibility(View.GONE);

                // The first delivery tag sends delivery "1", and the second sends "0".
                if (position == 0) {
                    delivery = "1";
                } else {
                    delivery = "0";
                }

                page = 1;
                getData();
            }
        });
        // Both filter grids lay their tags out three per row.
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);
        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);
    }
}
