/*
 * Runs a store search screen with two panels that swap: a history panel (llTip) and a results
 * panel (refreshLayout). Search terms are kept in shared preferences under "history" as one
 * string, with each term followed by "|", and are shown as tappable tags. Submitting a term, from
 * the button or from a tag, goes through save: it hides the keyboard, posts the keyword to the
 * store-search endpoint and appends the term if it is new. Focusing the text field brings the
 * history panel back. The page and adapter fields carry state between requests: page 1 builds a
 * fresh adapter, and any other page appends to it.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.base.ShopListBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    protected TagFlowLayout desc1;
    protected LinearLayout llTip;
    protected TextView tvNoHistory;
    protected LinearLayout llHistory;
    protected TextView btnClear;
    protected EditText etContent;
    protected RoundTextView btnOk;
    protected PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        setNoTitle();
        // initView has to run before getHistory, because getHistory uses desc1 and tvNoHistory,
        // which are only looked up there.
        initView();
        getHistory();
    }

    protected TextView tvHistory;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // The untrimmed text is checked, so the button cancels only when the field is truly
            // empty, matching its 取消 label. A field of spaces alone searches nothing.
            if (etContent.getText().toString().equals("")) {
                finish();
            } else if (!etContent.getText().toString().trim().equals("")) {
                save(etContent.getText().toString().trim());
            }
        } else if (view.getId() == R.id.btn_clear) {
            // Storing an empty string clears the history. On the refresh, "" splits into a single
            // empty element, which getHistory skips, so the list is empty and the no-history text
            // shows.
            SharedUtils.saveData(this, "history", "");
            getHistory();
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    private void initView() {
        desc1 = (TagFlowLayout) findViewById(R.id.desc1);
        etContent = (EditText) findViewById(R.id.et_content);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        btnClear = (TextView) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        // Keeps the button label in step with the field: an empty field shows 取消 (cancel), and any
        // text, even spaces, shows 搜索 (search). onClick relies on the same empty test.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etContent.getText().toString().equals("")) {
                    btnOk.setText("取消");
                } else {
                    btnOk.setText("搜索");
                }
            }
        });
        llTip = (LinearLayout) findViewById(R.id.ll_tip);
        resultList = (RecyclerView) findViewById(R.id.result_list);
        // A GridLayoutManager with a span count of 1 lays the results out as a single column.
        resultList.setLayoutManager(new GridLayoutManager(this, 1));
        // refreshLayout is assigned further down, but this listener only fires on a later focus
        // change, after initView has finished. Regaining focus swaps from the results back to a
        // freshly read history.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getHistory();
                    refreshLayout.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                }

            }
        });
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        tvNoHistory = (TextView) findViewById(R.id.tv_no_history);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }

    private void save(String s) {
        // Focus is cleared so that the next tap on the field is a real focus gain, which fires the
        // listener and returns to the history panel.
        etContent.clearFocus();
        KeyboardUtils.hideKeyboard(etContent);
        // The search is sent before the duplicate check, so an existing term is still searched and
        // only the history write is skipped.
        getSearchData(s);
        String data = SharedUtils.getData(this, "history");
        String[] spilt = data.split("\\|");
        for (int i = 0; i < spilt.length; i++) {
            if (spilt[i].equals(s)) {
                return;
            }
        }
        // Every entry ends with the separator, so "a|b|" plus "c" becomes "a|b|c|". The duplicate
        // test above compares exact, already trimmed strings.
        SharedUtils.saveData(this, "history", data + s + "|");

    }

    /**
     * Holds the displayed history, newest first; tag click positions index straight into it.
     */
    List<String> spec_datas;
    String[] split;

    private void getHistory() {
        String history = SharedUtils.getData(this, "history");
        split = history.split("\\|");
        spec_datas = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if (!split[i].equals("")) {
                // At most the last 8 stored entries (the newest) are kept, then reversed. For
                // example, "a|…|j|" with ten terms shows j down to c.
                spec_datas.add(split[i]);
                if (spec_datas.size() > 8) {
                    spec_datas.remove(0);
                }
            }
        }
        Collections.reverse(spec_datas);

        // Each term gets its own item_flow view. It is inflated with attachToRoot set to false so
        // that the flow layout can add it itself.
        TagAdapter tagFlow = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String term) {
                RoundTextView tv = (RoundTextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_flow,
                        desc1, false);
                tv.setText(term);
                return tv;
            }
        };
        desc1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped tag runs a full search through save. Because the term is already
                // stored, the history string stays the same.
                save(spec_datas.get(position));
                return false;
            }
        });
        desc1.setAdapter(tagFlow);
        // The no-history text shows only when no entry survived the filtering.
        tvNoHistory.setVisibility(spec_datas.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The request page number. It starts at 1 and decides whether a response replaces the list or
     * is appended to it.
     */
    int page = 1;
    List<ShopListBean.DataBean.StoreBean> dataList;

    /**
     * Shows the results panel, hides the history panel, then posts the keyword and page. Both
     * callbacks stop the refresh and load-more indicators before doing anything else.
     */
    private void getSearchData(String s) {
        refreshLayout.setVisibility(View.VISIBLE);
        llTip.setVisibility(View.GONE);
        Map<String, String> parms = new HashMap<>();
        parms.put("keywords", s);
        parms.put("page", page + "");
        new InternetRequestUtils(SearchActivity.this).post(parms, "https://app.shop.example/api/member.store/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                ShopListBean shopListBean = new Gson().fromJson(data, ShopListBean.class);
                ShopListBean.DataBean dataBean = shopListBean.getData();
                // On page 1 the adapter is rebuilt around dataList. The click handler reads stores
                // from that same list by position.
                if (page == 1) {
                    dataList = dataBean.getStore();
                    adapter = new RBaseAdapter<ShopListBean.DataBean.StoreBean>(R.layout.item_shop, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, ShopListBean.DataBean.StoreBean item) {
                            // Label codes "1" to "4" map to 新店, 会员, 品牌 and 广告; any other code
                            // gives empty text. The tag view itself is hidden only for "0".
                            helper.setText(R.id.tv_tag, item.getLabel().equals("1") ? "新店" : item.getLabel().equals("2") ? "会员" :
                                    item.getLabel().equals("3") ? "品牌" : item.getLabel().equals("4") ? "广告" : "");
                            helper.setGone(R.id.tv_tag, item.getLabel().equals("0"));
                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options)
                                    .into((ImageView) helper.getView(R.id.iv_logo));
                            helper.setText(R.id.tv_name, item.getNickname());
                            // A score of "0", "0.0" or "0.00" counts as unrated: the rating row is
                            // hidden and the tv_zwpf view is shown instead.
                            boolean zwpf = item.getScore().equals("0") || item.getScore().equals("0.0") || item.getScore().equals("0.00");
                            helper.setGone(R.id.ll_pf, zwpf);
                            helper.setText(R.id.tv_pf, item.getScore());
                            helper.setGone(R.id.tv_zwpf, !zwpf);
                            // The opening time is the text before the first "-". Its first five
                            // characters form the delivery start, so "09:00-21:00" gives
                            // "09:00开始配送".
                            String[] time = item.getBusiness_time().split("-");
                            TimeUtil.isOverNow(time[0].trim());
                            // When business is not "1", reserve_order picks the view. "0" shows
                            // tv_xx, "1" shows ll_yd, and any other value shows both.
                            helper.setGone(R.id.tv_xx, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("1"));
                            helper.setGone(R.id.ll_yd, item.getBusiness().equals("1") || item.getSet().getReserve_order().equals("0"));
                            helper.setText(R.id.tv_yd_time, time[0].substring(0, 5) + "开始配送");
                            helper.setText(R.id.tv_pssj, item.getSet().getDelivery_time_minute() + "分钟 " + item.getDistance() + "km");
                            helper.setText(R.id.tv_num, "月售" + item.getMonth_sales());//月售
                            helper.setText(R.id.tv_pslx, item.getSet().getDelivery_type().equals("1") ? "平台专送" : "商家自送");
                            RecyclerView tagList = helper.getView(R.id.tag_list);
                            tagList.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            List<String> s = new ArrayList<>();
                            item.getSet().getDelivery_fee();

                            // Each activity of type "1" adds one tag per detail, with ".00"
                            // removed, so a pull price of 30.00 and a reduction of 5.00 give
                            // "满30减5".
                            for (int i = 0; i < item.getActivity().size(); i++) {
                                if (item.getActivity().get(i).getType().equals("1")) {//满减
                                    for (int j = 0; j < item.getActivity().get(i).getDetail().size(); j++) {
                                        s.add("满" + item.getActivity().get(i).getDetail().get(j).getPull_price().replace(".00", "") + "减" +
                                                item.getActivity().get(i).getDetail().get(j).getReduction_price().replace(".00", ""));
                                    }
                                } else if (item.getActivity().get(i).getType().equals("11")) {

                                    MoneyUtils.Algorithm.subtract(item.getSet().getDelivery_fee(), item.getActivity().get(i).getDetail().get(0).getMoney());
                                    item.getActivity().get(i).getDetail().get(0).getMoney();
                                }
                            }
                            // A delivery value of exactly "0.00" or "0" reads as free delivery;
                            // anything else is shown as a fee.
                            String psxx = "起送价" + item.getSet().getStarting_price() + "      " + (item.getSet().getDelivery().equals("0.00") || item.getSet().getDelivery().equals("0") ? "免配送费" : "配送费  ¥" + item.getSet().getDelivery());
                            helper.setText(R.id.tv_psjm, "¥" + item.getSet().getDelivery_fee());
                            ((TextView) helper.getView(R.id.tv_psjm)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_psjm)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            helper.setText(R.id.tv_psxx, psxx);
                            // The reduction row shows only when delivery minus delivery_fee comes
                            // out negative. For example, a delivery of 3.00 against a delivery_fee
                            // of 5.00 gives a difference starting with "-", so ll_jm is visible.
                            boolean mayJm = MoneyUtils.Algorithm.subtract(item.getSet().getDelivery(), item.getSet().getDelivery_fee()).startsWith("-");
                            helper.setGone(R.id.ll_jm, !mayJm);
                            // Each row gets its own tag adapter over its list s. The tag list is
                            // hidden when that list is empty.
                            RBaseAdapter adapter = new RBaseAdapter<String>(R.layout.item_tag, s) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item) {
                                    helper.setText(R.id.tv_tag, item);
                                }
                            };
                            tagList.setVisibility(s.size() > 0 ? View.VISIBLE : View.GONE);
                            tagList.setAdapter(adapter);
                        }
                    };
                    // Opens the store's detail page, passing its id and a fixed type of "0".
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(SearchActivity.this, ShopDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        }
                    });
                    // When page 1 returns no stores, this text (暂无搜索结果, no search results) is
                    // shown in place of the list.
                    adapter.setEmptyView(getEmpeyViews("暂无搜索结果"));
                    resultList.setAdapter(adapter);
                } else {
                    // Later pages add to the existing adapter. That adapter must already exist
                    // from a page 1 response.
                    adapter.addData(dataBean.getStore());
                }

            }
        });

    }

    protected ImageView btnBacks;
    protected RecyclerView resultList;
    /**
     * Shared between responses, so that non-first pages can append to the list built for page 1.
     */
    RBaseAdapter<ShopListBean.DataBean.StoreBean> adapter;

}
