/*
 * Adds the same header reporting as QuickReturnListFragment on top of LoadingFooterFragment, plus
 * an onScrolledToTop hook. It takes the header height only from a direct QuickReturnPagerFragment
 * parent, finds the nearest HeaderTranslationListener ancestor, and registers scrollDetector to
 * track isScrolling. Each scroll callback first goes to LoadingFooterFragment, then estimates the
 * offset for onScrolledToTop, then reports the header offset. This onScroll does not check for the
 * current page; translationHeader itself drops reports from pages that are not selected.
 */
package com.galtetro.app.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galtetro.app.listener.ScrollDetectListener;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.FragmentRefreshHelper;
import com.galtetro.app.widget.ScrollListView;

public abstract class QuickReturnLoadingFooterFragment extends LoadingFooterFragment implements AbsListView.OnScrollListener, FragmentRefreshHelper.ListPositionListener {

    /**
     * Last offset passed to setListPosition; nothing in this class reads it back.
     */
    public int selectionOffset;
    private View headerView;
    private FragmentRefreshHelper.HeaderTranslationListener headerTranslator;
    private boolean isScrolling = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof QuickReturnPagerFragment) {
            int headerHeight = ((QuickReturnPagerFragment)parentFragment).getHeaderHeight();
            // With any other parent headerView stays null, and onScroll never calls
            // translationHeader.
            headerView = FragmentRefreshHelper.createHeader(getActivity(), getListView(), headerHeight);
        }
        headerTranslator = FragmentNavigator.findParentFragment(this, FragmentRefreshHelper.HeaderTranslationListener.class);
        ((ScrollListView)getListView()).setOnDetectScrollListener(scrollDetector);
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
        if(getListView() == null) return;
        ListView mLv = getListView();

        View c = mLv.getChildAt(0);
        if(c != null) {
            // Estimate that assumes every row is as tall as the first visible one. Top -30, first
            // position 2 and height 100 give 30 + 200 = 230. Position 0 with top 0 gives 0, so
            // onTop is true.
            int scrolly = -c.getTop() + mLv.getFirstVisiblePosition() * c.getHeight();

            onScrolledToTop(scrolly <= 0);
        }
        if(headerTranslator != null){
            int scrollY = 0;
            if(headerView != null && getListView() != null
                && getListView().getAdapter() != null
                && getListView().getAdapter().getCount() - getListView().getHeaderViewsCount() != 0){
                scrollY = FragmentRefreshHelper.computeScrollY(getListView(), headerView);

                headerTranslator.translationHeader(scrollY, getPageIndex(), isScrolling);
            }
        }
    }

    /**
     * Empty hook for subclasses, called on each scroll that has a visible child.
     */
    public void onScrolledToTop(boolean onTop) {}

    @Override
    public void setListPosition(int topPosition) {
        // Same rule as QuickReturnListFragment.setListPosition, plus an isAdded check; no delayed
        // header update follows.
        if(isAdded() && getListView() != null && (topPosition != 0 || getListView().getFirstVisiblePosition() < 1)) {
            getListView().setSelectionFromTop(1, topPosition);
            selectionOffset = topPosition;
        }
    }

    public abstract int getPageIndex();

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
