/*
 * A ViewPager that puts a LoopPagerAdapterWrapper between itself and the caller's adapter and
 * translates positions both ways, so callers see real page indexes while the pager works in the
 * wrapper's inner indexes. An internal page-change listener, attached in each constructor, watches
 * for the pager resting on the first or last inner page, jumps there without animation to the same
 * real page, and forwards callbacks with real positions to the external listener. Touch handling
 * is gated by the disabled and canScroll flags, and scrolling is switched off when the adapter has
 * fewer than two real pages.
 */
package com.galtetro.app.widget;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager {

    /**
     * Helper class which contains adapter wrapper which provide looping logic.
     */
    private LoopPagerAdapterWrapper wrapperAdapter;
    /**
     * Set through setDisabled; when true, onInterceptTouchEvent never claims a gesture, and with
     * canScroll also false, onTouchEvent refuses events.
     */
    private boolean disabled;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception needs both flags to allow it: not disabled and canScroll true; otherwise
        // touches go to the children.
        if (!disabled && canScroll)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    /**
     * Indicates whether or not boundary caching is enabled
     */
    private boolean boundaryCaching = true;

    /**
     * External {@link android.support.v4.view.ViewPager.OnPageChangeListener}.
     */
    ViewPager.OnPageChangeListener pageListener;

    /**
     * Internally used {@link android.support.v4.view.ViewPager.OnPageChangeListener}.
     */
    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {

        // Last real position forwarded to pageListener, -1 until the first selection.
        private float lastSelectedPosition = -1;
        // Offset from the previous onPageScrolled call; two zero offsets in a row mean the pager
        // has come to rest on a page.
        private float lastPositionOffset = -1;

        @Override
        public void onPageSelected(int position) {
            final int realPosition = wrapperAdapter.toRealPosition(position);
            // A boundary jump lands on the same real page, so without this check the external
            // listener would be told the same selection twice.
            if (lastSelectedPosition != realPosition) {
                lastSelectedPosition = realPosition;
                if (pageListener != null) {
                    pageListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            int realPosition = position;
            if (wrapperAdapter != null) {
                realPosition = wrapperAdapter.toRealPosition(position);
                // At rest on inner position 0 or getCount() - 1, the real position is looked up
                // and setCurrentItem maps it back through toInnerPosition, moving the pager
                // without animation.
                if (positionOffset == 0
                        && lastPositionOffset == 0
                        && (position == 0 || position == wrapperAdapter.getCount() - 1)) {

                    setCurrentItem(realPosition, false);
                }
            }

            lastPositionOffset = positionOffset;
            if (pageListener != null) {
                // On the last real page the offset is not passed on. Example with 4 real pages:
                // realPosition 3 with offset 0.7 reports (0, 0, 0), and with offset 0.3 reports
                // (3, 0, 0).
                if (realPosition != wrapperAdapter.getRealCount() - 1) {
                    pageListener.onPageScrolled(realPosition, positionOffset,
                            positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        pageListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageListener.onPageScrolled(realPosition, 0, 0);
                    }

                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (wrapperAdapter != null) {
                // Uses the superclass index, because the overridden getCurrentItem already returns
                // a real position.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = wrapperAdapter.toRealPosition(position);
                // The same boundary jump as in onPageScrolled, triggered when scrolling goes idle
                // on the first or last inner page.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == wrapperAdapter.getCount() - 1)) {

                    setCurrentItem(realPosition, false);
                }
            }

            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }
    };


    /**
     * Steps back one and wraps, using the second argument as the count. With a count of 5,
     * position 0 gives 4 and position 3 gives 2. The result is in range only for positions from 0
     * up to the count.
     */
    public static int getPreviousPosition(int position, int previousPosition) {
        if (position - 1 < 0)
            return position - 1 + previousPosition;
        else
            return (position - 1) % previousPosition;
    }

    public LoopViewPager(Context context) {
        super(context);
        attachInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachInternalListener();
    }

    /**
     * Enables or disables boundary caching in the wrapped adapter.
     */
    public void setBoundaryCaching(boolean flag) {
        // Stored even when no adapter is set, so that setAdapter can pass it to the next wrapper.
        boundaryCaching = flag;
        if (wrapperAdapter != null) {
            wrapperAdapter.setBoundaryCaching(boundaryCaching);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapperAdapter = new LoopPagerAdapterWrapper(adapter);
        wrapperAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(wrapperAdapter);
        // Starts at item getRealCount(), passed through toInnerPosition like any other real index;
        // with 0 or 1 real pages, swiping is then switched off.
        setCurrentItem(wrapperAdapter.getRealCount(), false);
        if (wrapperAdapter.getRealCount() < 2)
            setCanScroll(false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, or null when setAdapter has not run.
        return wrapperAdapter != null ? wrapperAdapter.getRealAdapter() : wrapperAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Returns a real index, or 0 before any adapter is set.
        return wrapperAdapter != null ? wrapperAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Takes a real index and converts it to an inner one; setAdapter must have run first,
        // since wrapperAdapter is dereferenced here.
        int pos = wrapperAdapter.toInnerPosition(item);
        item = pos;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when already on that real page; otherwise scrolls there with animation.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stores the listener; the superclass keeps internalPageListener, which forwards to
        // this one with real positions.
        pageListener = listener;
    }

    /**
     * Helper method for attach {@link android.support.v4.view.ViewPager.OnPageChangeListener} to self.
     */
    private void attachInternalListener() {
        super.setOnPageChangeListener(internalPageListener);
    }

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {

            // Refused only when scrolling is off and the pager is disabled at the same time; every
            // other state reaches ViewPager.
            if (!canScroll && disabled) {
                return false;
            }

            // Any exception thrown while ViewPager handles the event is printed, and the event is
            // reported as unhandled.
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
