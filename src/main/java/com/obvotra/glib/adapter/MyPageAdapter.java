/*
 * Feeds a ViewPager from a caller-owned list of fragments, paired by index with an optional list
 * of titles.
 */
package com.obvotra.glib.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles. Uses FragmentPagerAdapter's default behaviour, so the
 * pages still get setUserVisibleHint calls.
 */
public class MyPageAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final List<String> titles;

    public MyPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are stored by reference, so later changes by the caller show through this
        // adapter.
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments only; titles does not limit it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or shorter titles list gives a null title, e.g. 3 fragments with 2 titles leaves
        // page 2 untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
