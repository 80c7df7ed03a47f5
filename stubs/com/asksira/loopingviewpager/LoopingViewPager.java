/*
 * Stand-in for LoopingViewPager (com.asksira.android:loopingviewpager, not served by any
 * registry; own code): a ViewPager that, while auto-scroll runs, moves to the next page every few
 * seconds and from the last page back to the first.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    private static final long INTERVAL_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || getAdapter() == null || getAdapter().getCount() == 0) return;
            int count = getAdapter().getCount();
            setCurrentItem((getCurrentItem() + 1) % count, getCurrentItem() + 1 < count);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopingViewPager(Context context) {
        super(context);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void pauseAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    /** Back to the first page, after the adapter's data changed; auto-scroll goes on if it ran. */
    public void reset() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
        if (autoScroll) resumeAutoScroll();
    }

    /** The number of pages the indicator shows: the adapter's pages (no looping copies here). */
    public int getIndicatorCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
