package app.search.injection;

import android.content.Context;

import app.analytics3.TrackingEventHandler;

import com.galtetro.app.search.presentation.view.SearchSummaryFragment;


import search3.NewSearchResultsPresenter;

/**
 * Parameter names differ from their fields: tracker goes to presenter and navigator goes to
 * trackingEventHandler.
 */
public final class SearchViewMembersInjector {

    /**
     * The target fields are written from another package, so they must stay public.
     */
    public static void injectContext(SearchSummaryFragment instance, Context context) {
        instance.context = context;
    }

    public static void injectTracker(SearchSummaryFragment instance, NewSearchResultsPresenter tracker) {
        instance.presenter = tracker;
    }

    public static void injectNavigator(SearchSummaryFragment instance, TrackingEventHandler navigator) {
        instance.trackingEventHandler = navigator;
    }

}
