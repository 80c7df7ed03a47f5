/*
 * Abstract list fragment base that ties a SwipeRefreshLayout supplied by a subclass to the
 * scrolling of its list. Once the activity exists, it sets up the refresh helper and registers
 * itself as the list's scroll listener. Scroll callbacks then pause Picasso requests tagged with
 * the activity while the list moves, and enable pull-to-refresh only when the list rests at its
 * very top. It also saves and restores the action bar title as the fragment is hidden and shown.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galtetro.app.util.SwipeRefreshHelper;
import com.squareup.picasso.Picasso;

public abstract class SwipeRefreshFragment extends MultiListFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Action bar title captured when the fragment is hidden; it is null until the first hide, so a
     * show before any hide sets a null title.
     */
    private String savedTitle;


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Helper for swipe refresh
        SwipeRefreshHelper.setUp(this, getRefreshLayout());

        // The list view exists by this point, so the scroll callbacks below are attached only
        // after the refresh layout has been set up.
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(getActivity() == null){
            return;
        }
        // Fling and touch scroll pause loads and any other state resumes them, so image decoding
        // waits until the list comes to rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(getActivity()).pauseTag(getActivity());
        } else{
            Picasso.with(getActivity()).resumeTag(getActivity());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!isAdded()) return;

        // Enable or disable the SwipeRefreshLayout based on the scroll position
        ListView listView = null;
        // getListView can throw while the fragment's content view is absent; that case is handled
        // like a null list and the scroll event is ignored.
        try {
            listView = getListView();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (listView == null)
            return;

        int firstVisiblePosition = firstVisibleItem;
        // An empty list gives a top of 0, so refresh is enabled then only when the padding top is
        // also 0.
        int top = ((listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop());
        // For example, with item 0 first and its top 8 equal to a padding top of 8, refresh is
        // enabled. Scrolled so the top is -12, it is disabled.
        boolean enable = (firstVisiblePosition == 0 && top == listView.getPaddingTop());

        getRefreshLayout().setEnabled(enable);
    }

    /**
     * Must return a non-null layout by onActivityCreated and on every scroll event, since both use
     * it without a check.
     */
    public abstract SwipeRefreshLayout getRefreshLayout();

    /**
     * Callback called after the visibility of fragment changes.
     * Restores the saved action bar title when the fragment is shown and saves the
     * current one when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        if(getActivity()==null || ((MainActivity)getActivity()).getSupportActionBar() == null) return;

        if (!hidden) {
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(savedTitle);
        } else {
            if (((MainActivity)getActivity()).getSupportActionBar().getTitle() != null) {
                savedTitle = ((MainActivity)getActivity()).getSupportActionBar().getTitle().toString();
            }
        }
    }
}
