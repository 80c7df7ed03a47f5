/*
 * Sets the Context, NewSearchResultsPresenter and TrackingEventHandler fields of a
 * SearchSummaryFragment, one static method each. Unlike in SearchResultsMembersInjector, the
 * tracking handler lands in a field named trackingEventHandler. Each is a plain assignment that
 * can run in any order and keeps null as given.
 */
package app.search.injection;

import android.content.Context;

import app.analytics3.TrackingEventHandler;

import com.galtetro.app.search.presentation.view.SearchSummaryFragment;


import search3.NewSearchResultsPresenter;

public final class SearchViewMembersInjector {

    public static void injectContext(SearchSummaryFragment instance, Context context) {
        instance.context = context;
    }

    public static void injectPresenter(SearchSummaryFragment instance, NewSearchResultsPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectTrackingEventHandler(SearchSummaryFragment instance, TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }

}
