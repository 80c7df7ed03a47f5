package com.galtetro.app.adapters;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtetro.app.ui.QuickReturnListFragment;

import java.util.List;

/**
 * The tabs of a pager screen (explore, "My Galtetro"): one page per (title, fragment class) pair,
 * in list order; each page is a new instance of its class.
 */
public class ExplorePagerAdapter extends FragmentPagerAdapter {

    private final List<Pair<String, Class<? extends QuickReturnListFragment>>> tabs;

    public ExplorePagerAdapter(FragmentManager fm, List<Pair<String, Class<? extends QuickReturnListFragment>>> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            return tabs.get(position).second.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Tab fragment without a public no-argument constructor: "
                    + tabs.get(position).second, e);
        }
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
