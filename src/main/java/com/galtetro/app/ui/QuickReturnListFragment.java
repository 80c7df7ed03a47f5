/*
 * A list page inside a tabbed pager that reports its scroll offset so an enclosing pager fragment
 * can slide a shared header. In onActivityCreated it takes the header height from the nearest
 * QuickReturnPagerFragment ancestor, builds a header view with FragmentRefreshHelper, and finds
 * the nearest ancestor implementing HeaderTranslationListener. While started it is the list's
 * scroll listener: each scroll on the selected page computes an offset and sends it, with the page
 * index and the isScrolling flag kept by scrollDetector, to that listener. On a page switch the
 * pager calls setListPosition, which aligns the list and may schedule a header update.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.galtetro.app.listener.ScrollDetectListener;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.FragmentRefreshHelper;
import com.galtetro.app.widget.ScrollListView;
import com.squareup.picasso.Picasso;

public abstract class QuickReturnListFragment extends MultiListFragment implements AbsListView.OnScrollListener, FragmentRefreshHelper.ListPositionListener {

    /**
     * Nearest ancestor that receives scroll offsets; when none exists onScroll sends nothing.
     */
    private FragmentRefreshHelper.HeaderTranslationListener headerTranslator;
    private View headerView;
    /**
     * Offset from setListPosition, reapplied once by updateHeaderState and then reset to 0.
     */
    private int savedScrollOffset;
    private int headerHeight;
    /**
     * Forwarded to translationHeader, which uses it to decide which changes of direction only
     * update its stored offset.
     */
    private boolean isScrolling = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without such an ancestor headerHeight stays 0 and headerView stays null, which also
        // stops onScroll from sending offsets.
        QuickReturnPagerFragment fragment = FragmentNavigator.findParentFragment(this, QuickReturnPagerFragment.class);
        if (fragment != null) {
            headerHeight = fragment.getHeaderHeight();
            headerView = FragmentRefreshHelper.createHeader(getActivity(), this.getListView(), headerHeight);
        }
        headerTranslator = FragmentNavigator.findParentFragment(this, FragmentRefreshHelper.HeaderTranslationListener.class);
        ((ScrollListView)getListView()).setOnDetectScrollListener(scrollDetector);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop, so a stopped fragment gets no
        // scroll callbacks.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        listView.setOnScrollListener(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getActivity() == null) return;
        // Picasso requests tagged with the activity pause during touch scrolling and flings and
        // resume once the list is idle.
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(getActivity()).pauseTag(getActivity());
        } else {
            Picasso.with(getActivity()).resumeTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the page the pager shows reports, so pages off screen cannot move the shared
        // header.
        if (listView == null || !isCurrentPage()) return;
        if (headerTranslator != null) {
            int scrollY = 0;
            // Requires at least one adapter row beyond the list's header views: an adapter count
            // of 1 with 1 header view gives 0, and nothing is sent.
            if (headerView != null && listView != null && listView.getAdapter() != null
                    && listView.getAdapter().getCount() - listView.getHeaderViewsCount() != 0) {
                scrollY = FragmentRefreshHelper.computeScrollY(listView, headerView);
                headerTranslator.translationHeader(scrollY, getPageIndex(), isScrolling);
            }
        }
    }

    @Override
    public void setListPosition(int topPosition) {
        if (listView == null) return;
        // A zero offset is ignored once the user has scrolled past the first row, so returning to
        // a scrolled page keeps its place.
        if (topPosition != 0 || listView.getFirstVisiblePosition() < 1) {
            // Places the row at position 1 topPosition pixels below the top of the list.
            listView.setSelectionFromTop(1, topPosition);
            savedScrollOffset = topPosition;
            // forceShow is true when the adapter holds only header and footer views, for example a
            // count of 2 with one header and one footer.
            if (listView.getAdapter() != null) showHeaderDelayed(listView.getAdapter().getCount() == listView.getHeaderViewsCount()+ listView.getFooterViewsCount());
        }
    }

    /**
     * A zero delay still posts to the calling thread's Looper, so updateHeaderState runs after the
     * current call has finished.
     */
    public void showHeaderDelayed(final boolean forceShow) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHeaderState(forceShow);
            }
        }, 0L);
    }

    private void updateHeaderState(boolean forceShow) {
        // With a saved offset and content rows, the selection is reapplied once. With forceShow
        // the parent shows its header. Either way the offset is cleared, and with neither nothing
        // happens.
        if (savedScrollOffset > 0 && !forceShow) {
            if (listView != null) {
                listView.setSelectionFromTop(1, savedScrollOffset);
            }
            savedScrollOffset = 0;
        } else if (forceShow) {
            // Unlike onActivityCreated, this uses the direct parent and casts it to
            // QuickReturnPagerFragment.
            QuickReturnPagerFragment parentFragment = ((QuickReturnPagerFragment)getParentFragment());
            parentFragment.showHeader();
            savedScrollOffset = 0;
        }
    }

    /**
     * Returns 0 without a parent, so page 0 then counts as current.
     */
    private int getCurrentTabIndex() {
        QuickReturnPagerFragment parentFragment = (QuickReturnPagerFragment)getParentFragment();
        if (parentFragment != null) {
            return parentFragment.getViewPager().getCurrentItem();
        }
        return 0;
    }

    public boolean isCurrentPage(){
        return getCurrentTabIndex() == getPageIndex();
    }

    public abstract void setPageIndex(int position);
    public abstract int getPageIndex();

    /**
     * Callbacks from ScrollListView that keep isScrolling true from scroll start to scroll stop.
     */
    ScrollDetectListener scrollDetector = new ScrollDetectListener() {
        @Override
        public void onScrollStopped() {
            isScrolling = false;
        }

        @Override
        public void onScrollStarted() {
            isScrolling = true;
        }
    };
}
