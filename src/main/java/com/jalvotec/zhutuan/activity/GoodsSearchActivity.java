/*
 * Searches one shop's goods and lets the user change that shop's cart from the results. Each
 * search posts the shop id (intent extra "id") with either a name or the intent's poster_id to the
 * goods list endpoint. The reply rebuilds the result list, and the first reply also builds the
 * cart panel over the cart list shared with ShopDetailActivity. Every cart change is first posted
 * to the cart endpoint, and only on success is the local cart edited by addCartData; counts,
 * badge, totals and the checkout button are then redrawn through notifyCart and setBottomData.
 * Both adapters must exist before notifyCart runs, so cart actions depend on a search reply having
 * arrived.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.widget.MaxHeightRecyclerView;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.SearchGoodsBean;
import com.jalvotec.zhutuan.bean.ShopDetailBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the search, cart, clear, back and checkout buttons; onClick
 * dispatches on the view id.
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnOk;
    protected EditText etContent;
    protected RecyclerView resultList;
    protected ImageView ivCart;
    protected RoundTextView msgNum;
    protected RelativeLayout btnCart;
    protected RoundTextView btnJs;

    /**
     * Rebuilt on every accepted search reply, over that reply's dataList.
     */
    RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean> adapter;
    protected LinearLayout llBottom;
    protected TextView tvSubMoney;
    protected TextView btnClear;
    protected MaxHeightRecyclerView cartList;

    /**
     * Built once, on the first accepted search reply, over cartData.
     */
    RBaseAdapter<ShopDetailBean.CartsBean> cartAdapter;
    /**
     * Goods of the latest accepted search reply; each item's num mirrors the cart count for its
     * goods id.
     */
    List<ShopDetailBean.DataBean.CateBean.GoodsBean> dataList;
    protected RoundLinearLayout llCareContent;
    protected RelativeLayout llCart;
    protected TextView tvAllMoney;
    protected TextView tvState;
    protected RoundLinearLayout llSearch;
    protected ImageView btnBacks;
    protected TextView tvAllMoney1;
    /**
     * Amount payable as last reported by the cart endpoint, kept as a decimal string and shown
     * instead of the local sum once the cart holds any unit.
     */
    String total = "0";
    /**
     * Discount from the same cart reply; added to total to give the struck-through original price.
     */
    String youhui_price = "0";
    /**
     * Key of the most recent search request, null for a poster search; replies made for any other
     * key are dropped.
     */
    String searchKey;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_goods_search);
        setNoTitle();
        initView();
        // Passed on unchanged to the goods detail and confirm-order screens.
        buyType = getIntent().getStringExtra("type");
        // Without a poster id the screen opens as a free search with the fixed literal key "----"
        // and a visible search bar; with one, the list is loaded by poster (key null) and the
        // search bar is hidden.
        if (getIntent().getStringExtra("poster_id") == null || getIntent().getStringExtra("poster_id").equals("")) {
            getSearchData("----");
            llSearch.setVisibility(View.VISIBLE);
        } else {
            getSearchData(null);
            llSearch.setVisibility(View.INVISIBLE);
        }
        // Starts from the shop screen's last server totals so the bottom bar matches it before any
        // cart change made here.
        total = ShopDetailActivity.total;
        youhui_price = ShopDetailActivity.youhui_price;


    }

    @Override
    public void onClick(View v) {
        // Any click first drops the keyboard so the dialog, cart panel or next screen is not
        // covered.
        KeyboardUtils.hideKeyboard(etContent);
        if (v.getId() == R.id.btn_ok) {
            // An empty box makes the button a cancel that closes the screen; otherwise the trimmed
            // text is searched.
            if (etContent.getText().toString().equals("")) {
                finish();
            } else {
                save(etContent.getText().toString().trim());
            }
        } else if (v.getId() == R.id.ll_cart) {
            showCart();
        } else if (v.getId() == R.id.btn_cart) {
            showCart();
        } else if (v.getId() == R.id.btn_clear) {
            clearCart();
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_js) {
            // canJs is set by setBottomData; while the cart is empty or below the starting price
            // the button does nothing.
            if (!canJs) {
                return;
            }
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("sid", getIntent().getStringExtra("id"));
            intent.putExtra("type", buyType);
            // The same order type "0" is sent with every cart request in addCarts.
            intent.putExtra("order_type", "0");
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        etContent = findViewById(R.id.et_content);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit that leaves non-empty text fires a search with the untrimmed text, so
            // requests can overlap; the searchKey check in onSuccess keeps only the latest reply.
            // Emptying the box sends no request and leaves the last results shown.
            @Override
            public void afterTextChanged(Editable s) {
                if (etContent.getText().toString().equals("")) {
                    btnOk.setText("取消");
                } else {
                    btnOk.setText("搜索");
                    getSearchData(etContent.getText().toString());
                }
            }
        });
        resultList = findViewById(R.id.result_list);
        resultList.setLayoutManager(new GridLayoutManager(this, 1));
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        ivCart = findViewById(R.id.iv_cart);
        msgNum = findViewById(R.id.msg_num);
        btnCart = findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(this);
        btnJs = findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        tvSubMoney = findViewById(R.id.tv_sub_money);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        cartList = findViewById(R.id.cart_list);
        llCareContent = findViewById(R.id.ll_care_content);
        llCart = findViewById(R.id.ll_cart);
        llCart.setOnClickListener(this);
        // Takes the shop screen's list object itself, replacing the field's initial empty list, so
        // cart edits made here are visible to ShopDetailActivity through that same list.
        cartData = ShopDetailActivity.cartData;
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvState = findViewById(R.id.tv_state);
        llSearch = findViewById(R.id.ll_search);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvAllMoney1 = findViewById(R.id.tv_all_money1);
        // Adds the strike-through flag to the existing paint flags, for the original price shown
        // next to the payable total.
        tvAllMoney1.getPaint().setFlags(tvAllMoney1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void save(String s) {
        etContent.clearFocus();
        KeyboardUtils.hideKeyboard(etContent);
        getSearchData(s);
    }

    private void getSearchData(String key) {
        // Recorded before the request goes out so a slower reply to an earlier key can be
        // recognised and ignored.
        searchKey = key;
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("id"));
        // A null key means the list is loaded by poster instead of by name.
        if (key == null) {
            map.put("poster_id", getIntent().getStringExtra("poster_id"));
        } else {
            map.put("name", key);
        }
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.shop.example/api/member.store/goodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // A response to an older search than the latest one is dropped.
                if (!Objects.equals(key, searchKey)) return;
                Gson gson = new Gson();
                SearchGoodsBean datas = gson.fromJson(response, SearchGoodsBean.class);
                SearchGoodsBean.DataBean data = datas.getData();
                dataList = data.getGoods();
                // A fresh adapter per reply. Goods with id "-3" get a separate button set: btn_pt
                // shown, while ll_buy, the count and the minus button are hidden.
                adapter = new RBaseAdapter<ShopDetailBean.DataBean.CateBean.GoodsBean>(R.layout.item_shop_goods, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, ShopDetailBean.DataBean.CateBean.GoodsBean item) {

                        Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_goods_img));
                        holder.setText(R.id.tv_goods_name, item.getName());
                        holder.setText(R.id.tv_goods_tip, item.getDescribe());
                        holder.setText(R.id.tv_goods_sell_num, "月售：" + item.getMonth_sale());
                        holder.setText(R.id.tv_goods_price, item.getPrice());
                        holder.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + item.getAct().getCost_price());
                        holder.setGone(R.id.btn_pt, !item.getId().equals("-3"));
                        holder.setGone(R.id.ll_buy, item.getId().equals("-3"));
                        holder.setText(R.id.tv_nums, String.valueOf(item.getNum()));
                        holder.setGone(R.id.tv_nums, item.getId().equals("-3") ? true : item.getNum() <= 0);
                        holder.setGone(R.id.btn_sub, item.getId().equals("-3") ? true : item.getNum() <= 0);
                        // Without attributes btn_xgg stays hidden and btn_buy is shown. With
                        // attributes, btn_xgg shows only while none of the goods is in the cart;
                        // after that btn_buy, the minus button and the count show. Example: two
                        // sizes and num 0 shows btn_xgg alone; after one is added, num 1 shows
                        // btn_buy, btn_sub and "1".
                        holder.setGone(R.id.btn_xgg, item.getId().equals("-3") ? true : ((item.getAttrs() == null || item.getAttrs().size() < 1) || item.getNum() > 0));
                        holder.setGone(R.id.btn_buy, item.getNum() > 0 ? false : !(item.getAttrs() == null || item.getAttrs().size() < 1));
                        // btn_pt only drops the keyboard here; the row click below opens the
                        // detail screen.
                        holder.getView(R.id.btn_pt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboard(etContent);
                            }
                        });
                        holder.getView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboard(etContent);
                                // Minus on a goods with attributes cannot tell which spec to
                                // remove, so it opens the cart panel, where each spec line has its
                                // own minus. Without attributes it posts action "1" with an empty
                                // spec.
                                if (item.getAttrs() == null || item.getAttrs().size() < 1) {
                                    addCarts(item, "", "1");
                                } else {
                                    showCart();
                                }
                            }
                        });

                        holder.getView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboard(etContent);
                                addCart(item);
                            }
                        });
                        holder.getView(R.id.btn_xgg).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboard(etContent);
                                addCart(item);
                            }
                        });
                    }
                };
                // Opens the detail screen for the tapped goods; goods with id "-3" also pass their
                // collage_id.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
                        KeyboardUtils.hideKeyboard(etContent);
                        Intent intent = new Intent(GoodsSearchActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("id", dataList.get(pos).getId());
                        intent.putExtra("type", buyType);
                        intent.putExtra("sid", getIntent().getStringExtra("id"));
                        if (dataList.get(pos).getId().equals("-3")) {
                            intent.putExtra("collage_id", dataList.get(pos).getCollage_id());
                        }
                        startActivity(intent);
                    }
                });
                resultList.setAdapter(adapter);
                // Counts are refreshed from the cart after the adapter is set; getNum sums every
                // spec line of a goods id.
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.size(); j++) {
                        dataList.get(i).setNum(getNum(dataList.get(i)));
                    }
                }
                // Only the first accepted reply builds the cart panel and calls notifyCart; later
                // replies reuse that panel.
                if (cartAdapter == null) {
                    cartList.setLayoutManager(new GridLayoutManager(GoodsSearchActivity.this, 1));
                    cartAdapter = new RBaseAdapter<ShopDetailBean.CartsBean>(R.layout.item_cart, cartData) {
                        @Override
                        protected void convert(BaseViewHolder holder, ShopDetailBean.CartsBean item) {
                            Glide.with(getApplicationContext()).load(item.getImage()).apply(options).into((ImageView) holder.getView(R.id.iv_goods_img));
                            holder.setText(R.id.tv_goods_name, item.getName());
                            holder.setText(R.id.tv_goods_price, item.getPrice());
                            holder.setText(R.id.tv_tag, item.getAttr_value());
                            holder.setText(R.id.tv_goods_price1, item.getAct() == null ? "" : "¥" + item.getAct().getCost_price());
                            holder.setText(R.id.tv_num, String.valueOf(item.getNum()));
                            holder.getView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KeyboardUtils.hideKeyboard(etContent);
                                    // The first result with the same goods id supplies the goods
                                    // sent to the server, and the line's own spec string is sent
                                    // so only this spec changes. If the current results lack the
                                    // goods, ShopDetailActivity.goodsOf supplies it instead.
                                    boolean found = false;
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (item.getId().equals(dataList.get(i).getId())) {
                                            if (!found) {
                                                found = true;
                                                addCarts(dataList.get(i), item.getAttr_value(), "1");
                                            }
                                        }
                                    }
                                    if (!found) {
                                        addCarts(ShopDetailActivity.goodsOf(item), item.getAttr_value(), "1");
                                    }
                                }
                            });
                            holder.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KeyboardUtils.hideKeyboard(etContent);
                                    boolean found = false;
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (item.getId().equals(dataList.get(i).getId())) {
                                            if (!found) {
                                                found = true;
                                                addCarts(dataList.get(i), item.getAttr_value(), "0");
                                            }
                                        }
                                    }
                                    // A line whose goods this search did not find takes the shop's own goods.
                                    if (!found) {
                                        addCarts(ShopDetailActivity.goodsOf(item), item.getAttr_value(), "0");
                                    }
                                }
                            });
                        }
                    };
                    cartList.setAdapter(cartAdapter);
                    notifyCart();
                }
            }
        });
    }

    RBaseAdapter<String> tagAdapter1;
    RBaseAdapter<String> tagAdapter2;
    List<String> tagList1;
    List<String> tagList2;
    int pos1 = 0;
    int pos2 = 0;
    Dialog tagDialog;
    String buyType;

    /**
     * Goods without attributes go straight to the server with an empty spec and add action "0";
     * otherwise the spec dialog picks a spec first.
     */
    private void addCart(ShopDetailBean.DataBean.CateBean.GoodsBean item) {
        if (item.getAttrs() == null || item.getAttrs().size() <= 0) {
            addCarts(item, "", "0");
        } else {
            showTag(item);
        }
    }

    /**
     * Applies a change the server has already accepted to the local cart. Lines are keyed by goods
     * id plus spec string, so one goods in two specs makes two lines. Action "0" adds one unit;
     * any other value removes one, and a line at count 1 is dropped.
     */
    private void addCartData(ShopDetailBean.DataBean.CateBean.GoodsBean item, String action, String attr_value) {
        if (action.equals("0")) {
            boolean hasAdd = false;
            for (int i = 0; i < cartData.size(); i++) {
                // Every line with the same id and exactly the same spec string is raised by one.
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(attr_value)) {
                    cartData.get(i).setNum(cartData.get(i).getNum() + 1);
                    hasAdd = true;
                }
            }
            // No matching line: a new line with count 1 is appended through cartAdapter, which was
            // built over cartData.
            if (!hasAdd) {
                ShopDetailBean.CartsBean cartsBean = new ShopDetailBean.CartsBean(item.getId(), item.getSid(), item.getName(), item.getCategory_id(), item.getImage(), item.getDescribe(), item.getPrice(), item.getAct(), item.getAttrs(), attr_value, 1, item.getPack());
                cartAdapter.addData(cartsBean);
            }
        } else {
            for (int i = 0; i < cartData.size(); i++) {
                if (cartData.get(i).getId().equals(item.getId()) && cartData.get(i).getAttr_value().equals(attr_value)) {
                    // Above 1 the count drops by one; at 1 the whole line leaves the cart.
                    if (cartData.get(i).getNum() > 1) {
                        cartData.get(i).setNum(cartData.get(i).getNum() - 1);
                    } else {
                        cartData.remove(i);
                    }
                }
            }
        }
        // Result counts are refreshed so the row buttons match the cart before the redraw.
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.size(); j++) {
                dataList.get(i).setNum(getNum(dataList.get(i)));
            }
        }
        notifyCart();
    }

    /**
     * Totals the counts of all cart lines with this goods id, whatever their spec. For example,
     * lines of 2 in one spec and 1 in another give 3. A goods not in the cart gives 0.
     */
    private int getNum(ShopDetailBean.DataBean.CateBean.GoodsBean item) {
        int num = 0;

        for (int i = 0; i < cartData.size(); i++) {
            if (cartData.get(i).getId().equals(item.getId())) {
                num = num + cartData.get(i).getNum();
            }
        }
        return num;
    }

    /**
     * Posts a one-unit add ("0") or remove ("1") for one goods and spec. The shop id is taken from
     * the goods, not the intent. On error only a toast shows and the local cart is left unchanged.
     */
    private void addCarts(ShopDetailBean.DataBean.CateBean.GoodsBean item, String attr_value, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", item.getId());
        map.put("sid", item.getSid());
        map.put("attrs", attr_value);
        map.put("order_type", "0");
        map.put("action", action);

        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.shop.example/api/member.order/cart", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // The server's payable total and discount are kept for the bottom bar. If the
                // reply lacks them, the previous values stay and the local change is still
                // applied.
                try {
                    total = new JSONObject(response).getJSONObject("data").getString("total");
                    youhui_price = new JSONObject(response).getJSONObject("data").getString("youhui_price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addCartData(item, action, attr_value);
            }
        });
    }

    /**
     * Replaced in initView by ShopDetailActivity.cartData before any other use in this class.
     */
    List<ShopDetailBean.CartsBean> cartData = new ArrayList<>();

    /**
     * Toggles the cart panel when the cart has lines; with an empty cart it forces the panel
     * hidden.
     */
    private void showCart() {
        if (cartData != null && cartData.size() >= 1) {
            if (llCart.getVisibility() == View.VISIBLE) {
                llCart.setVisibility(View.GONE);
            } else {
                llCart.setVisibility(View.VISIBLE);
            }
        } else {
            llCart.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws everything that depends on the cart. With lines, setBottomData computes totals and
     * checkout state; when empty, the button shows the full starting price as the shortfall, in
     * grey. Both adapters are redrawn, so both must already exist.
     */
    private void notifyCart() {
        if (cartData != null && cartData.size() >= 1) {
            msgNum.setVisibility(View.VISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuan_cart);
            setBottomData();
        } else {
            msgNum.setVisibility(View.INVISIBLE);
            ivCart.setImageResource(R.mipmap.zhutuancart_f);
            btnJs.setText("差" + ShopDetailActivity.data.getStore().getSet().getStarting_price() + "元结算");
            btnJs.getDelegate().setBackgroundColor(0xFF999999);
            tvAllMoney.setText("未选购商品");
            if (llCart.getVisibility() == View.VISIBLE) {
                llCart.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a dialog to pick a spec. Only the first two attributes are offered, and resetting pos1
     * and pos2 preselects the first value of each. The goods must have at least one attribute, as
     * addCart ensures.
     */
    private void showTag(ShopDetailBean.DataBean.CateBean.GoodsBean item) {
        pos1 = 0;
        pos2 = 0;
        List<ShopDetailBean.CartsBean.AttrsBean> attrs = item.getAttrs();
        tagList1 = attrs.get(0).getValues();
        if (attrs.size() > 1) {
            tagList2 = attrs.get(1).getValues();
        } else {
            tagList2 = null;
        }
        tagAdapter1 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList1) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView tvTags = holder.getView(R.id.tv_tags);
                // The tag at the selected position is drawn orange-tinted with an orange border;
                // the others are white with a grey border.
                tvTags.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos1 ? 0xFFFFF3EA : Color.WHITE);
                tvTags.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : 0xFFD2D2D2);
                tvTags.setTextColor(holder.getLayoutPosition() == pos1 ? 0xFFFD8628 : Color.BLACK);
                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Selecting a tag only moves the index and redraws; nothing is sent until the
                // confirm button.
                pos1 = position;
                tagAdapter1.notifyDataSetChanged();
            }
        });
        // Gets a null list when the goods has a single attribute.
        tagAdapter2 = new RBaseAdapter<String>(R.layout.item_check_tag, tagList2) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                RoundTextView tvTags = holder.getView(R.id.tv_tags);
                tvTags.getDelegate().setBackgroundColor(holder.getLayoutPosition() == pos2 ? 0xFFFFF3EA : Color.WHITE);
                tvTags.getDelegate().setStrokeColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : 0xFFD2D2D2);
                tvTags.setTextColor(holder.getLayoutPosition() == pos2 ? 0xFFFD8628 : Color.BLACK);

                holder.setText(R.id.tv_tags, s);
            }
        };
        tagAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                pos2 = position;
                tagAdapter2.notifyDataSetChanged();
            }
        });
        View inflate = LayoutInflater.from(this).inflate(R.layout.check_tab, null);
        inflate.findViewById(R.id.btn_adds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(etContent);
                // The spec string is the first attribute's value, or both values joined by a
                // comma, such as "L,red"; cart lines are matched on exactly this string.
                String s = tagList1.get(pos1);
                if (tagList2 != null && tagList2.size() > 0) {
                    s = s + "," + tagList2.get(pos2);
                }
                Logger.e("4444");
                addCarts(item, s, "0");
                tagDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(etContent);
                tagDialog.dismiss();
            }
        });
        // The dialog header shows the goods name, its price and each offered attribute's name.
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        TextView tvTitle1 = inflate.findViewById(R.id.tv_title1);
        TextView tvTitle2 = inflate.findViewById(R.id.tv_title2);
        TextView tvMoney = inflate.findViewById(R.id.tv_money);
        tvTitle.setText(item.getName());
        tvMoney.setText(item.getPrice());
        tvTitle1.setText(attrs.get(0).getName());
        if (attrs.size() > 1) {
            tvTitle2.setText(attrs.get(1).getName());
        }
        RecyclerView list1 = inflate.findViewById(R.id.list1);
        list1.setLayoutManager(new GridLayoutManager(this, 3));
        list1.setAdapter(tagAdapter1);
        RecyclerView list2 = inflate.findViewById(R.id.list2);
        list2.setLayoutManager(new GridLayoutManager(this, 3));
        list2.setAdapter(tagAdapter2);
        // The second title is hidden when the goods has only one attribute.
        if (attrs.size() > 1) {
            tvTitle2.setVisibility(View.VISIBLE);
        } else {
            tvTitle2.setVisibility(View.GONE);
        }
        // Shown centred, with the window background made transparent.
        tagDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.CENTER).show();
        Window window = tagDialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        tagDialog.getWindow().setAttributes(attributes);
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Called only with a non-empty cart. Sums price × count over every line in decimal strings via
     * MoneyUtils, so 2 × 3.50 plus 1 × 8.00 gives "15.00", and counts units for the badge.
     */
    private void setBottomData() {
        String s = "0.00";
        int num = 0;
        for (int i = 0; i < cartData.size(); i++) {
            s = MoneyUtils.Algorithm.add(s, MoneyUtils.Algorithm.multiply(cartData.get(i).getPrice(), String.valueOf(cartData.get(i).getNum())));
            num = num + cartData.get(i).getNum();
        }
        // A missing delivery flag is treated as deliverable ("1") and written back into the shared
        // shop data.
        if (ShopDetailActivity.data.getIs_delivery() == null) {
            ShopDetailActivity.data.setIs_delivery("1");
        }
        // A closed store ("0" business) or an out-of-range address replaces the bottom bar with a
        // state message.
        if (ShopDetailActivity.data.getStore().getBusiness().equals("0") || ShopDetailActivity.data.getIs_delivery().equals("0")) {
            canJs = false;
            tvState.setText(ShopDetailActivity.data.getStore().getBusiness().equals("0") ? "店铺已打烊" : "超出配送范围");
            llBottom.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.GONE);
        }
        tvAllMoney.setText(s);
        msgNum.setText(String.valueOf(num));
        // Shortfall against the starting price. For example, a sum of 15.00 with a starting price
        // of 20.00 gives "-5.00". The button then reads "差5.00起送". A sum of exactly the starting
        // price ("0.00") allows checkout.
        String subtract = MoneyUtils.Algorithm.subtract(s, ShopDetailActivity.data.getStore().getSet().getStarting_price());
        Logger.e("subtract = " + subtract);
        // The button is greyed with a shortfall label while the sum is short or no unit is in the
        // cart; canJs follows the same test.
        btnJs.setText(subtract.startsWith("-") || num <= 0 ? subtract.replace("-", "差") + "起送" : "去结算");
        btnJs.getDelegate().setBackgroundColor(subtract.startsWith("-") || num <= 0 ? 0xFF999999 : 0xFFFD8628);
        canJs = subtract.startsWith("-") || num <= 0 ? false : true;
        // With any unit in the cart, the server's total replaces the local sum, and the
        // struck-through line shows total plus discount; for example, 18.00 and 2.00 give 20.00.
        tvAllMoney.setText(num == 0 ? "未选购商品" : total);
        tvAllMoney1.setText(num == 0 ? "" : MoneyUtils.Algorithm.add(total, youhui_price));
    }

    /**
     * Empties the shop's cart on the server, then locally: lines cleared, every result count
     * zeroed, and a redraw. showCart then hides the panel because the cart is empty.
     */
    private void clearCart() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://app.shop.example/api/member.order/cartClear", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                cartData.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setNum(0);
                }
                notifyCart();
                showCart();
            }
        });
    }

    /**
     * Checkout gate read by btn_js; false until setBottomData finds at least one unit and a sum at
     * or above the starting price.
     */
    boolean canJs = false;
}
