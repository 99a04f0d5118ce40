/*
 * Builds the orders screen as five swipeable tabs, each an order list fragment given its own type
 * code. getData fills the title list and the page list in matching order, hands both to one pager
 * adapter and links the tab strip to the pager.
 */
package com.jalvotec.zhutuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class FragmentOrders extends BaseFragment {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    MyPageAdapter mAdapter;

    /**
     * Tab titles; their order and count must match fragments, since the adapter pairs titles and
     * pages by position.
     */
    List<String> mTab;
    ArrayList<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root gets no layout parameters from a container.
        View view = inflater.inflate(R.layout.fragment_order,null);
        initView(view);
        getData();
        return  view;
    }

    private void initView(View view){
        tab = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);


    }

    private void getData(){
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("外卖订单");
        mTab.add("拼团订单");
        mTab.add("待付款");
        mTab.add("待评价");
        mTab.add("退款");
        FragmentOrder fragmentOrder0 = new FragmentOrder();
        fragmentOrder0.setType("0");

        FragmentOrder fragmentOrder4 = new FragmentOrder();
        fragmentOrder4.setType("4");

        FragmentOrder fragmentOrder1 = new FragmentOrder();
        fragmentOrder1.setType("1");

        FragmentOrder fragmentOrder2 = new FragmentOrder();
        fragmentOrder2.setType("2");


        FragmentOrder fragmentOrder3 = new FragmentOrder();
        fragmentOrder3.setType("3");

        // Page order must match mTab order: the tabs map to types 0, 4, 1, 2, 3 in turn.
        fragments.add(fragmentOrder0);
        fragments.add(fragmentOrder4);



        fragments.add(fragmentOrder1);
        fragments.add(fragmentOrder2);

        fragments.add(fragmentOrder3);


        mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With five tabs the limit is 4, so every page stays alive while switching tabs and none
        // is rebuilt.
        vp.setOffscreenPageLimit(mTab.size() - 1);

    }
}
