/*
 * Adds swipe-to-refresh gating and a stored page index to QuickReturnListFragment.
 * SwipeRefreshHelper sets up the refresh layout in onActivityCreated. Each scroll first does the
 * parent's header reporting, then allows the refresh gesture only when position 0 is first and its
 * top sits at the list's top padding. onLoadMore is declared but never called in this class.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.galtetro.app.util.SwipeRefreshHelper;

public abstract class QuickSwipeFragment extends QuickReturnListFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Set through setPageIndex; isCurrentPage compares it with the pager's current item, and it is
     * sent with each header offset.
     */
    protected int pageIndex;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeRefreshHelper.setup(this, getSwipeRefreshLayout());
    }

    @Override
    public void onStart() {
        super.onStart();
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getListView().setOnScrollListener(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        int topRowVerticalPosition = (getListView().getChildCount() == 0) ? 0 : getListView().getChildAt(0).getTop();
        // With padding 20, a first row at top 20 allows refresh; scrolling 1 px further blocks it.
        boolean enable =  firstVisibleItem == 0 && topRowVerticalPosition == getListView().getPaddingTop();
        getSwipeRefreshLayout().setEnabled(enable);
    }

    @Override
    public void onRefresh() {

    }

    protected abstract void onLoadMore();

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }
}
