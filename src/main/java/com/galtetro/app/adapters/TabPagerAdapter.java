package com.galtetro.app.adapters;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tabs of (title, fragment) pairs, the fragments given ready-made, in list order (the androidx
 * screens' counterpart of the support-library {@link com.galtetro.app.view.SimpleTabsAdapter}).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Pair<String, Fragment>> tabs;

    public TabPagerAdapter(FragmentManager fm, List<Pair<String, Fragment>> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).second;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).first;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
