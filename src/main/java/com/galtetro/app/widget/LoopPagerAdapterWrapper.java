/*
 * ViewPager talks to the wrapper only in inner positions. Page and title calls reach the real
 * adapter with the position turned into a real one by toRealPosition. The save, restore, update
 * and view-matching calls pass straight through. The boundary cache sits between destroyItem and
 * instantiateItem.
 */
package com.galtetro.app.widget;

import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of LoopViewPager: wraps the real adapter with one extra page at each end. Inner
 * position 0 shows the last real page and inner position realCount + 1 shows the first, so the
 * pager can be moved from a boundary to the same real page without a visible jump. With boundary
 * caching on, the pages destroyed at the boundaries are kept and handed back when they are
 * needed again.
 */
class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;

    private final SparseArray<Object> boundaryItems = new SparseArray<>();

    private boolean boundaryCaching;

    LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached pages belong to the old data, so they are dropped before the pager asks for pages
        // again.
        boundaryItems.clear();
        super.notifyDataSetChanged();
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // With 3 real pages, inner 0 gives (-1) % 3 = -1, raised to 2, the last page. Inner 4
        // gives 3 % 3 = 0, the first page.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private int getRealFirstPosition() {
        return 1;
    }

    private int getRealLastPosition() {
        // These are the inner positions of the first and last real pages, 1 and realCount, not
        // those of the extra pages at 0 and realCount + 1.
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        // With 3 real pages the pager sees 5, inner 0 to 4.
        return getRealCount() + 2;
    }

    int getRealCount() {
        return adapter.getCount();
    }

    PagerAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching) {
            // The cache is keyed by inner position, so a page kept at inner 1 comes back only when
            // inner 1 is asked for again. It is removed so it is handed out once.
            Object cached = boundaryItems.get(position);
            if (cached != null) {
                boundaryItems.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realFirst = getRealFirstPosition();
        int realLast = getRealLastPosition();
        int realPosition = toRealPosition(position);
        // With caching on, a page at inner 1 or realCount is kept rather than destroyed, so the
        // real adapter never gets destroyItem for it. Every other page is destroyed in the real
        // adapter at its real position.
        if (boundaryCaching && (position == realFirst || position == realLast)) {
            boundaryItems.put(position, object);
        } else {
            adapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }
}
