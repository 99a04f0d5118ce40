/*
 * Shows the user's red packets and coupons as four swipeable pages. onCreate sets the layout and
 * title, binds the tab strip and pager, then builds one FragmentRed per tab, each given a type
 * string from "0" to "3". Both lists go to a page adapter that the tab strip then follows.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.fragment.FragmentRed;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 我的红包
 *
 */
public class MyRedActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_red);
        actionbar.setCenterText("红包卡券");
        initView();
        getData();
    }

    MyPageAdapter mAdapter;
    List<String> mTab;
    ArrayList<Fragment> fragments;


    private void initView() {

        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Titles and fragments are added in the same order, so tab index i shows the fragment with
     * type String.valueOf(i): all, used, unused and expired.
     */
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("已使用");
        mTab.add("未使用");
        mTab.add("已过期");
        FragmentRed fragmentRed = new FragmentRed();
        fragmentRed.setType("0");

        FragmentRed fragmentRed1 = new FragmentRed();
        fragmentRed1.setType("1");

        FragmentRed fragmentRed2 = new FragmentRed();
        fragmentRed2.setType("2");

        FragmentRed fragmentRed3 = new FragmentRed();
        fragmentRed3.setType("3");

        fragments.add(fragmentRed);
        fragments.add(fragmentRed1);
        fragments.add(fragmentRed2);
        fragments.add(fragmentRed3);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // Linked only after the pager has its adapter, so the strip has pages and titles to draw.
        tab.setViewPager(vp);
    }

}
