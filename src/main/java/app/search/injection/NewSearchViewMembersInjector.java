/*
 * Fills the public fields of a NewSearchView with its search and analytics dependencies, one
 * static method per field. The method name tells which type comes in, and the assignment tells
 * which field receives it. For example, SaveSearchUseCase lands in initSearchContentUseCase. The
 * methods are independent bare assignments: they may run in any order, null passes through, and a
 * repeated call replaces the earlier value.
 */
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
 * Each method writes one public field of NewSearchView. Several fields are named otherwise than
 * the types they hold.
 */
public final class NewSearchViewMembersInjector {

    public static void injectAppAnalytics(NewSearchView instance, AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    /**
     * ClearCacheUseCase is held in clearStartSearchUseCase; the distinct ClearEventCacheUseCase
     * goes to resetSearchAttemptUseCase further down.
     */
    public static void injectClearCacheUseCase(NewSearchView instance, ClearCacheUseCase clearCacheUseCase) {
        instance.clearStartSearchUseCase = clearCacheUseCase;
    }

    public static void injectExecuteCoroutineDelegate(NewSearchView instance, ExecuteCoroutineDelegate executeCoroutineDelegate) {
        instance.executeCoroutineDelegate = executeCoroutineDelegate;
    }

    public static void injectFacebookEvents(NewSearchView instance, FacebookAnalytics facebookEvents) {
        instance.facebookEvents = facebookEvents;
    }

    public static void injectImageLoader(NewSearchView instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectSaveSearchUseCase(NewSearchView instance, SaveSearchUseCase saveSearchUseCase) {
        instance.initSearchContentUseCase = saveSearchUseCase;
    }

    public static void injectClearEventCacheUseCase(NewSearchView instance, ClearEventCacheUseCase clearEventCacheUseCase) {
        instance.resetSearchAttemptUseCase = clearEventCacheUseCase;
    }

    /**
     * LastSearchCacheStore fills saveLastSearchUseCase, while SearchTextSaver fills
     * setLastSearchUseCase; the two last-search fields hold different types.
     */
    public static void injectLastSearchCacheStore(NewSearchView instance, LastSearchCacheStore lastSearchCacheStore) {
        instance.saveLastSearchUseCase = lastSearchCacheStore;
    }

    public static void injectSearchRepository(NewSearchView instance, SearchRepository searchRepository) {
        instance.searchRepository = searchRepository;
    }

    /**
     * Each of the four selectSearchResult fields takes one event type: audio and playlist use the
     * Send...EventUseCase types, while podcast and radio use the ...PlayEvent types.
     */
    public static void injectSendAudioEventUseCase(NewSearchView instance, SendAudioEventUseCase sendAudioEventUseCase) {
        instance.selectSearchResultAudio = sendAudioEventUseCase;
    }

    public static void injectSendPlaylistEventUseCase(NewSearchView instance, SendPlaylistEventUseCase sendPlaylistEventUseCase) {
        instance.selectSearchResultPlaylist = sendPlaylistEventUseCase;
    }

    public static void injectPodcastPlayEvent(NewSearchView instance, PodcastPlayEvent podcastPlayEvent) {
        instance.selectSearchResultPodcast = podcastPlayEvent;
    }

    public static void injectRadioPlayEvent(NewSearchView instance, RadioPlayEvent radioPlayEvent) {
        instance.selectSearchResultRadio = radioPlayEvent;
    }

    /**
     * SearchSuggestionsTask goes into sendStartSearchUseCase.
     */
    public static void injectSearchSuggestionsTask(NewSearchView instance, SearchSuggestionsTask searchSuggestionsTask) {
        instance.sendStartSearchUseCase = searchSuggestionsTask;
    }

    public static void injectSearchTextSaver(NewSearchView instance, SearchTextSaver searchTextSaver) {
        instance.setLastSearchUseCase = searchTextSaver;
    }

    public static void injectUserPreferences(NewSearchView instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

}
