/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list of
 * sections, each holding a three-column grid of subcategories. getData fetches the category tree,
 * converts it into CateBean objects and records each section's cumulative pixel offset. It then
 * builds both adapters. The right list's scroll listener compares its accumulated scroll distance
 * with those offsets to choose which left item is highlighted. Tapping a left item jumps the right
 * list to that section and resets the distance to match.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.CateBean;
import com.jalvotec.zhutuan.bean.NewCateBean;
import com.jalvotec.zhutuan.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllClassifyActivity extends BaseActivity {

    protected RecyclerView cateList;
    protected RecyclerView goodsList;

    RBaseAdapter<CateBean> cateAdapter;
    RBaseAdapter<CateBean> goodsAdapter;
    List<CateBean> cateData;

    /**
     * Running total of the right list's vertical scroll in pixels, rebuilt from each onScrolled dy
     * and reset on a left-item tap.
     */
    int y = 0;
    /**
     * Index of the highlighted left item; both the left adapter's convert and the scroll listener
     * read it.
     */
    int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("全部分类");
        super.setContentView(R.layout.activity_cate);
        // The success callback sets adapters on the two lists that initView looks up and
        // configures.
        getData();
        initView();
    }

    private void initView() {
        cateList = findViewById(R.id.cate_list);
        goodsList = findViewById(R.id.goods_list);
        cateList.setLayoutManager(new GridLayoutManager(this, 1));
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each section's stored height is its top offset, so the loop ends with pos at the
                // last section whose top is at or above y. For example, with offsets 0, 188 and
                // 302 and y = 250, pos ends at 1.
                y = y + dy;
                for (int i = 0; i < cateData.size(); i++) {
                    if (y >= cateData.get(i).getHeight()) {
                        pos = i;
                        cateAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    private int getDistance() {
        GridLayoutManager manager = ((GridLayoutManager) goodsList.getLayoutManager());
        View childAt = goodsList.getChildAt( 0);
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        int lastItemPosition = manager.getItemCount();
        int rvHeight = goodsList.getHeight();
        int itemHeight = childAt.getHeight();
        manager.getDecoratedBottom(childAt);
        return (lastItemPosition - firstItemPosition - 1) * itemHeight - rvHeight;
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://app.shop.example/api/member.store/cate_tree", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                NewCateBean cateBean = new Gson().fromJson(response, NewCateBean.class);
                List<NewCateBean.DataBean.CateBean> data = cateBean.getData().getCate();
                cateData = new ArrayList<>();
                int strut = NumberProgressBar.dip2px(AllClassifyActivity.this, 40);
                int goods = NumberProgressBar.dip2px(AllClassifyActivity.this, 74);
                // The second category (i == 1) takes its row height from jx rather than goods.
                int jx = NumberProgressBar.dip2px(AllClassifyActivity.this, 74);
                for (int i = 0; i < data.size(); i++) {
                    List<CateBean.CateTwoBean> cateTwo = new ArrayList<>();
                    // Categories whose sub list is null are left out of cateData, so its indices
                    // can differ from those in the response.
                    if (data.get(i).getSub() != null) {
                        for (int j = 0; j < data.get(i).getSub().size(); j++) {
                            cateTwo.add(new CateBean.CateTwoBean(data.get(i).getSub().get(j).getName(), data.get(i).getSub().get(j).getThumb(), data.get(i).getSub().get(j).getId()));
                        }
                        cateData.add(new CateBean(data.get(i).getId(), data.get(i).getName(), cateTwo));
                    }
                }
                int last = 0;
                for (int i = 0; i < cateData.size(); i++) {
                    // Row count is the number of subs divided by 3, rounded up. With 6 subs, s = 2
                    // and s1 = 0, giving 2 rows. With 7 subs, s = 2 and s1 = 1, giving 3 rows.
                    int s = cateData.get(i).getCateTwo().size() / 3;
                    int s1 = cateData.get(i).getCateTwo().size() % 3;
                    int g;
                    if (i == 1) {
                        g = jx;
                    } else {
                        g = goods;
                    }
                    g = g * (s1 == 0 ? s : (s + 1));
                    // h is this block's full height: a 40dp header plus its rows. It is only used,
                    // through last, when the next index's offset is computed.
                    int h = strut + g;
                    // Stored values are cumulative. Index 0 is 0. Each later index adds the previous
                    // block's height to the previous stored value. For example, 4 subs give 40 + 2 ×
                    // 74 = 188dp, so index 1 is stored as 188 + 0. If index 1 has 3 subs (114dp),
                    // index 2 is stored as 114 + 188 = 302dp.
                    int hs = (i == 0 ? 0 : (last + cateData.get(i - 1).getHeight()));
                    cateData.get(i).setHeight(hs);
                    last = h;
                    Logger.e("s = " + s);
                    Logger.e("s1s = " + s1);
                    Logger.e("hs = " + cateData.get(i).getHeight());
                }
                cateAdapter = new RBaseAdapter<CateBean>(R.layout.item_cate, cateData) {
                    @Override
                    protected void convert(BaseViewHolder holder, CateBean item) {
                        holder.setText(R.id.tv_cate_name, item.getTitle());
                        // The check marker is shown and the white background applied only at pos;
                        // every other item is hidden and grey.
                        holder.setGone(R.id.v_check, holder.getLayoutPosition() != pos);
                        holder.setBackgroundColor(R.id.tv_cate_name, holder.getLayoutPosition() == pos ? Color.WHITE : 0xFFF6F6F6);
                    }
                };
                cateAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        pos = position;
                        cateAdapter.notifyDataSetChanged();
                        goodsList.scrollToPosition(position);
                        ((GridLayoutManager) goodsList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        // y is set to the section's stored offset so that later onScrolled deltas
                        // continue from the new position. Otherwise the highlight would be worked
                        // out from the old distance.
                        y = cateData.get(position).getHeight();
                    }
                });
                goodsAdapter = new RBaseAdapter<CateBean>(R.layout.item_cate_goods, cateData) {
                    @Override
                    protected void convert(BaseViewHolder holder, CateBean items) {
                        holder.setText(R.id.tv_title, items.getTitle());
                        RecyclerView listss = holder.getView(R.id.cate_lists);
                        // Each section row builds its own three-column grid adapter over that
                        // section's subcategories every time it is bound.
                        listss.setLayoutManager(new GridLayoutManager(AllClassifyActivity.this, 3));
                        RBaseAdapter<CateBean.CateTwoBean> adapter = new RBaseAdapter<CateBean.CateTwoBean>(R.layout.cate_goods, items.getCateTwo()) {
                            @Override
                            protected void convert(BaseViewHolder holder, CateBean.CateTwoBean cateTwoBean) {
                                Glide.with(MyApp.getApplication()).load(cateTwoBean.getImg()).apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                                holder.setText(R.id.tv_name, cateTwoBean.getName());
                                // Names are hidden in any section whose title contains "推荐", so
                                // only the images show there.
                                holder.setGone(R.id.tv_name, items.getTitle().contains("推荐"));
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                Intent intent = new Intent(AllClassifyActivity.this, ShopListActivity.class);
                                // The subcategory id is passed on as cate_id to the shop list
                                // screen.
                                intent.putExtra("cate_id", items.getCateTwo().get(position).getId());
                                startActivity(intent);
                            }
                        });
                        listss.setAdapter(adapter);
                    }
                };
                // A footer view is added after the last section.
                goodsAdapter.addFooterView(LayoutInflater.from(AllClassifyActivity.this)
                        .inflate(R.layout.cate_foot, null));
                cateList.setAdapter(cateAdapter);
                goodsList.setAdapter(goodsAdapter);
            }
        });
    }
}
