/*
 * Shows a screen titled "消息" with two swipeable tabs, order messages and system messages, each
 * backed by its own fragment.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.fragment.FragmentMsg;
import com.jalvotec.zhutuan.fragment.FragmentSystemMsg;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class MsgActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        actionbar.setCenterText("消息");
        // initView must run first, because getData uses the tab and pager views.
        initView();
        getData();
    }


    protected SlidingTabLayout tab;
    protected ViewPager vp;

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);

    }

    List<String> mTab;

    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    /**
     * Titles and fragments are added in the same order, so index 0 pairs "订单消息" with FragmentMsg
     * and index 1 pairs "系统消息" with FragmentSystemMsg.
     */
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("订单消息");
        mTab.add("系统消息");
        FragmentMsg fragmentMsg = new FragmentMsg();
        FragmentSystemMsg fragmentSystemMsg = new FragmentSystemMsg();
        fragments.add(fragmentMsg);
        fragments.add(fragmentSystemMsg);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The tab strip is bound to the pager only after the pager has its adapter.
        tab.setViewPager(vp);

    }

}
