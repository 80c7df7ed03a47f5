/*
 * Adds swipe-to-refresh and paged loading with a loading-more footer to QuickReturnListFragment.
 * It keeps its own reference to the list, inflates and adds the footer in onActivityCreated, and
 * starts at page 1. Each scroll first runs the parent's header reporting, then allows the refresh
 * gesture only at the very top, and calls onLoadMore when the view nears the end while hasMore is
 * set. Subclasses report each load through updateFooter, which sets hasMore and currentPage and
 * adds or removes the footer.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtetro.app.R;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.util.SwipeRefreshHelper;
import com.squareup.picasso.Picasso;

public abstract class QuickSwipeFooterFragment extends QuickReturnListFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * True until the first successful updateFooter, which removes and re-adds the footer once.
     */
    protected boolean footerPending = true;
    /**
     * Guards onLoadMore: it is cleared before each call, so one trigger gives one call, and only a
     * successful updateFooter sets it again.
     */
    protected boolean hasMore = false;
    protected int currentPage;
    protected View footerView;
    private ListView listView2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView2 = getListView();
        SwipeRefreshHelper.setup(this, getSwipeRefreshLayout());
        currentPage = 1;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_more, null);
        listView2.addFooterView(footerView);
        // Replaces the listener the parent set in onStart with this same object; onStart sets it
        // again on each start.
        listView2.setOnScrollListener(this);
        footerPending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        listView2.setOnScrollListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        listView2.setOnScrollListener(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getActivity() == null) return;
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(getActivity()).pauseTag(getActivity());
        } else {
            Picasso.with(getActivity()).resumeTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (listView2 == null) return;
        // The refresh gesture is allowed only when position 0 is first and its top is at 0.
        // QuickSwipeFragment compares with the list's top padding instead.
        int topRowVerticalPosition = (listView2.getChildCount() == 0) ? 0 : listView2.getChildAt(0).getTop();
        boolean enable =  firstVisibleItem == 0 && topRowVerticalPosition == 0;
        getSwipeRefreshLayout().setEnabled(enable);

        ListAdapter adapter = listView2.getAdapter();
        if (adapter == null) return;
        // Fires when the last visible item is within two of the end: 3 visible items from position
        // 17 out of 22 gives 20 >= 20.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && hasMore && adapter.getCount() > 0) {
            hasMore = false;
            onLoadMore();
        }
    }

    @Override
    public void onRefresh() {

    }

    protected abstract void onLoadMore();

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    /**
     * On failure hasMore becomes false and the footer is removed, so no more loads start until a
     * later success sets hasMore again.
     */
    public void updateFooter(ResponseStatus responseStatus, boolean hasMore, int currentPage) {
        if (listView2 == null) return;
        if (responseStatus == ResponseStatus.SUCCESS) {
            this.hasMore = hasMore;
            this.currentPage = currentPage;
            if (footerPending) {
                // Checks the count of all footers; ListView returns false and changes nothing when
                // asked to remove a footer it does not hold.
                if (listView2.getFooterViewsCount() > 0) {
                    listView2.removeFooterView(footerView);
                }
                listView2.addFooterView(footerView);
            }
            footerPending = false;
            if (!this.hasMore && listView2.getFooterViewsCount() > 0) {
                listView2.removeFooterView(footerView);
            }
            // ensureFooter adds the footer only when the list has no footers at all.
            if(this.hasMore) {
                ensureFooter();
            }
        } else {
            this.hasMore = false;
            if (listView2.getFooterViewsCount() > 0) {
                listView2.removeFooterView(footerView);
            }
        }
    }

    public void ensureFooter() {
        if(isAdded() && listView2 != null && listView2.getFooterViewsCount() == 0) {
            listView2.addFooterView(footerView);
        }
    }
}
