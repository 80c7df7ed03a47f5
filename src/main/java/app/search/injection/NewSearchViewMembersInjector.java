package app.search.injection;

import com.galtetro.app.search.presentation.view.NewSearchView;
import com.galtetro.core.user.UserPreferences;

import analytics2.ClearCacheUseCase;
import analytics2.ClearEventCacheUseCase;
import analytics2.PodcastPlayEvent;
import analytics2.RadioPlayEvent;
import analytics2.SaveSearchUseCase;
import analytics2.SearchSuggestionsTask;
import analytics2.SearchTextSaver;
import analytics2.SendAudioEventUseCase;
import analytics2.SendPlaylistEventUseCase;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.di.settings2.LastSearchCacheStore;
import app.playback3.ExecuteCoroutineDelegate;
import app.search.SearchRepository;

import imageloader.ImageLoader;


/**
 * Each method writes one public field of NewSearchView. Method and parameter names rarely match
 * the field they set, so check the assignment before renaming anything.
 */
public final class NewSearchViewMembersInjector {

    public static void injectPlaybackController(NewSearchView instance, AnalyticsTracker playbackController) {
        instance.appAnalytics = playbackController;
    }

    public static void injectSearchAdapter(NewSearchView instance, ClearCacheUseCase searchAdapter) {
        instance.clearStartSearchUseCase = searchAdapter;
    }

    public static void injectAnalytics(NewSearchView instance, ExecuteCoroutineDelegate analytics) {
        instance.executeCoroutineDelegate = analytics;
    }

    public static void injectRouter(NewSearchView instance, FacebookAnalytics router) {
        instance.facebookEvents = router;
    }

    /**
     * ImageLoader is stored in imageLoader through injectNavigator. injectImageLoader below sets
     * searchRepository instead.
     */
    public static void injectNavigator(NewSearchView instance, ImageLoader navigator) {
        instance.imageLoader = navigator;
    }

    /**
     * SaveSearchUseCase goes into initSearchContentUseCase, and LastSearchCacheStore, two methods
     * down, goes into saveLastSearchUseCase.
     */
    public static void injectSearchRepository(NewSearchView instance, SaveSearchUseCase searchRepository) {
        instance.initSearchContentUseCase = searchRepository;
    }

    public static void injectSearchHistory(NewSearchView instance, ClearEventCacheUseCase searchHistory) {
        instance.resetSearchAttemptUseCase = searchHistory;
    }

    public static void injectSearchTracker(NewSearchView instance, LastSearchCacheStore searchTracker) {
        instance.saveLastSearchUseCase = searchTracker;
    }

    public static void injectImageLoader(NewSearchView instance, SearchRepository imageLoader) {
        instance.searchRepository = imageLoader;
    }

    /**
     * The four event use cases each fill one selectSearchResult field: audio, playlist, podcast
     * and radio, in that order.
     */
    public static void injectSearchState(NewSearchView instance, SendAudioEventUseCase searchState) {
        instance.selectSearchResultAudio = searchState;
    }

    public static void injectSearchResults(NewSearchView instance, SendPlaylistEventUseCase searchResults) {
        instance.selectSearchResultPlaylist = searchResults;
    }

    public static void injectSearchFilter(NewSearchView instance, PodcastPlayEvent searchFilter) {
        instance.selectSearchResultPodcast = searchFilter;
    }

    public static void injectSearchListener(NewSearchView instance, RadioPlayEvent searchListener) {
        instance.selectSearchResultRadio = searchListener;
    }

    /**
     * SearchSuggestionsTask is stored in sendStartSearchUseCase, and SearchTextSaver, next, is
     * stored in setLastSearchUseCase.
     */
    public static void injectSearchSettings(NewSearchView instance, SearchSuggestionsTask searchSettings) {
        instance.sendStartSearchUseCase = searchSettings;
    }

    public static void injectSearchCallback(NewSearchView instance, SearchTextSaver searchCallback) {
        instance.setLastSearchUseCase = searchCallback;
    }

    public static void injectUserPreferences(NewSearchView instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

}
