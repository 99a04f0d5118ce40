/*
 * Shows run-errand orders in three swipeable tabs. Each tab is a FragmentRunOrder given its own
 * type code. It reuses the order-fragment layout and hides that layout's own title view, because
 * the action bar carries the heading.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.fragment.FragmentRunOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class OrdersActivity extends BaseActivity{



    protected TextView titles;
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    List<String> mTab;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("跑腿订单");
        initView();
        getData();
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        titles = (TextView) findViewById(R.id.titles);
        titles.setVisibility(View.GONE);
    }
    /**
     * The title list and fragment list are paired by index in the page adapter, so they must be
     * kept in the same order and length.
     */
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部订单");
        mTab.add("待付款");
        mTab.add("待评价");
        FragmentRunOrder fragment1 = new FragmentRunOrder();
        // Type codes "0", "1" and "2" follow the tab order, from all orders to the last tab.
        fragment1.setType("0");
        FragmentRunOrder fragment2 = new FragmentRunOrder();
        fragment2.setType("1");
        FragmentRunOrder fragment3 = new FragmentRunOrder();
        fragment3.setType("2");
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(),fragments,mTab);
        vp.setAdapter(mAdapter);
        // The tab strip is bound only after the pager has its adapter, so it can read the page
        // titles.
        tab.setViewPager(vp);
        // With three tabs the limit is 2, so every page stays alive from any position and
        // switching tabs does not recreate a fragment.
        vp.setOffscreenPageLimit(mTab.size()-1);
    }
}
