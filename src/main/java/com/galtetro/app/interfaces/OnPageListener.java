package com.galtetro.app.interfaces;

import android.support.v4.view.ViewPager;

/** The pager host of the old tab screens: its pages follow page changes and tell it when they start a screen. */
public interface OnPageListener {
    void addOnPageListener(ViewPager.OnPageChangeListener listener);

    boolean removeOnPageListener(ViewPager.OnPageChangeListener listener);

    void onStartActivity();

    /** The page shown now. */
    int getSelectedPage();

    /** True when the screen came back from the background (not from a screen it started). */
    boolean comesFromBackground();
}
