/*
 * A paged list screen that shows a loading footer and asks for the next page as the user nears the
 * end. onScroll calls loadNextPage when the last visible row is within two of the end and more
 * items are known to exist. The subclass then reports back through handleResponse, which updates
 * the page, the more-items flag and the footer. The scroll listener is attached only between
 * onStart and onStop.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtetro.app.R;
import com.galtetro.app.model.ResponseStatus;
import com.squareup.picasso.Picasso;

/**
 * Implements the logic necessary to handle footer with scroll listener. Fragments that want to use this class must implement loadNextPage and call handleResponse after loading request
 */
public abstract class LoadingFooterFragment extends MultiListFragment implements AbsListView.OnScrollListener {

    protected int currentPage;
    /**
     * This stays true until the first successful response, which then removes and re-adds the
     * footer.
     */
    protected boolean loading = true;
    /**
     * It starts false, so no page loads until a response reports more items.
     */
    protected boolean hasMoreItems = false;
    protected View footerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentPage = 1;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_more, null);
        getListView().addFooterView(footerView);
        loading = true;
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
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if(getActivity() == null)
            return;

        if (i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_FLING) {
            // Picasso requests tagged with the activity pause while the user drags or flings, and
            // resume once scrolling stops.
            Picasso.with(getActivity()).pauseTag(getActivity());
        } else {
            Picasso.with(getActivity()).resumeTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int offset = 2;
        ListAdapter adapter = getListView().getAdapter();
        if (adapter == null)
            return;

        // With offset 2, first 10, visible 8 and total 20 give 18 >= 18, so the next page loads.
        // The flag is cleared first so that later scroll events cannot load again before
        // handleResponse runs.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - offset && hasMoreItems && adapter.getCount() > 0) {
            hasMoreItems = false;
            loadNextPage();
        }
    }

    public void handleResponse(ResponseStatus responseStatus, boolean hasMoreItems, int currentPage) {
        ListView listView = null;
        try {
            // getListView can throw IllegalStateException; either that or a null list ends the
            // call with no change.
            listView = getListView();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        if (listView == null) return;

        if (responseStatus == ResponseStatus.SUCCESS) {
            this.hasMoreItems = hasMoreItems;
            this.currentPage = currentPage;

            // Only the first success after creation or resetLoadingFooter removes and re-adds the
            // footer.
            if (loading) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                listView.addFooterView(footerView);
            }

            loading = false;

            if (!this.hasMoreItems && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }

            if (this.hasMoreItems) {
                ensureFooterVisible();
            }
        } else {
            // A failure stops paging until a later success reports more items.
            this.hasMoreItems = false;
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }

    }

    /**
     * Back to the state onActivityCreated leaves: the footer shows and the next successful
     * response places it again.
     */
    public void resetLoadingFooter() {
        loading = true;
        ensureFooterVisible();
    }

    public void ensureFooterVisible() {
        // The footer is added only when the fragment is attached and the list has no footer at
        // all, so it is never added twice.
        if ( this.isAdded() && getListView()!= null && getListView().getFooterViewsCount() == 0) {
            getListView().addFooterView(footerView);
        }
    }

    protected abstract void loadNextPage();

}
