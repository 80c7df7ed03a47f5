/*
 * A swipe-to-refresh list with a loading-more footer and paged loading, without the header
 * reporting of the QuickReturn classes. The flow matches QuickSwipeFooterFragment: the footer is
 * inflated at creation, onScroll calls onLoadMore near the end while hasMore is set, and
 * updateFooter records the result. onScroll also calls ensureFooter right after onLoadMore, so the
 * footer shows while the next page loads. When hidden it saves the action bar title, and restores
 * it when shown again.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galtetro.app.R;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.util.SwipeRefreshHelper;
import com.squareup.picasso.Picasso;

public abstract class SwipeFooterFragment extends MultiListFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    protected boolean footerPending = true;
    protected boolean hasMore = false;
    protected int currentPage;
    protected View footerView;

    /**
     * Captured from the action bar on hide and set back on show.
     */
    private String sectionTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeRefreshHelper.setup(this, getSwipeRefreshLayout());
        currentPage = 1;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_more, null);
        getListView().addFooterView(footerView);
        getListView().setOnScrollListener(this);
        footerPending = true;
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
        if (getActivity() == null) return;
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(getActivity()).pauseTag(getActivity());
        } else {
            Picasso.with(getActivity()).resumeTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition = (getListView().getChildCount() == 0) ? 0 : getListView().getChildAt(0).getTop();
        // Compares with the list's top padding, so a padded list still counts as at the top.
        boolean enable =  firstVisibleItem == 0 && topRowVerticalPosition == getListView().getPaddingTop();
        getSwipeRefreshLayout().setEnabled(enable);

        if (getListView().getAdapter() == null) return;
        // Same near-end threshold as QuickSwipeFooterFragment: the last visible item within two of
        // the total.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && hasMore && getListView().getAdapter() != null && getListView().getAdapter().getCount() > 0) {
            hasMore = false;
            onLoadMore();
            ensureFooter();
        }
    }

    @Override
    public void onRefresh() {

    }

    protected abstract void onLoadMore();

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    public void updateFooter(ResponseStatus responseStatus, boolean hasMore, int currentPage) {
        // If the view is not created the method returns early, leaving hasMore and currentPage
        // unchanged.
        ListView listView = null;
        try{
            listView = getListView();
        } catch(IllegalStateException e){ //La vista de la lista puede no estar creada todavía.
            e.printStackTrace();
        }
        if (listView == null) return;
        if (responseStatus == ResponseStatus.SUCCESS) {
            this.hasMore = hasMore;
            this.currentPage = currentPage;
            if (footerPending) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                listView.addFooterView(footerView);
            }
            // Unlike QuickSwipeFooterFragment, a success with hasMore does not call ensureFooter
            // here; onScroll adds the footer back when the next load starts.
            footerPending = false;
            if (!this.hasMore && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        } else {
            this.hasMore = false;
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    public void ensureFooter() {
        if(isAdded() && getListView() != null && getListView().getFooterViewsCount() == 0) {
            getListView().addFooterView(footerView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Casts the activity to MainActivity. A title is saved only when it is non-null, so hiding
        // with no title keeps the older value.
        if(getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {
            if (!hidden) {
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(sectionTitle);
            } else {
                if(((MainActivity) getActivity()).getSupportActionBar().getTitle() != null) {
                    sectionTitle = ((MainActivity) getActivity()).getSupportActionBar().getTitle().toString();
                }
            }
        }
    }
}
