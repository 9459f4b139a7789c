/*
 * Backs a pager of news columns: getItem and getCount read directly from the list last passed to
 * setNewData.
 */
package com.mobile.mbank.launcher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.mbank.launcher.fragment.NewsContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页的栏目页,每个栏目一个 NewsContentFragment
 */
public class NewsFragmentsAdapter extends FragmentPagerAdapter {

    private List<NewsContentFragment> fragments = new ArrayList<>();

    public NewsFragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setNewData(List<NewsContentFragment> data) {
        // Keeps the caller's list itself, not a copy, so its changes show at the next notify; a
        // null list would make getCount throw.
        fragments = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
