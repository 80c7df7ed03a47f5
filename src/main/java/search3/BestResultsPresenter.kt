/*
 * Presents the best-results row of search: it turns the model's items into suggestion entries for
 * its view and reacts to taps and plays on them. loadContent shows a loading state, builds the
 * list with SearchSuggestion.SuggestedSearch.createList and hands it to the view. openSuggestion
 * saves the query together with the chosen podcast or radio through saveLastSearchUseCase.
 * playSuggestion builds a play event for a podcast, radio, audio or playlist selection. Both
 * methods pass their use case to executeCoroutineDelegate rather than running it themselves.
 */
package search3

import adapter.BasePresenter as AdapterPresenter
import app.analytics3.AnalyticsTracker
import app.search.SearchRepository
import app.playback3.ExecuteCoroutineDelegate
import app.di.settings2.LastSearchCacheStore
import analytics2.PodcastPlayEvent
import analytics2.RadioPlayEvent
import analytics2.SendAudioEventUseCase
import analytics2.SendPlaylistEventUseCase
import analytics2.SaveSearchUseCase
import analytics2.ClearCacheUseCase
import app.presenter2.SuspendUseCase
import torvenor.bajoca.lib.ifNotNull
import app.search.suggestion.SearchSuggestion
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.core.user.UserPreferences
import selection.SearchSelection
import logging.Logger
import imageloader.ImageLoader

class BestResultsPresenter (private val appAnalytics: AnalyticsTracker,
                            private val searchRepository: SearchRepository,
                            private val imageLoader: ImageLoader,
                            val executeCoroutineDelegate: ExecuteCoroutineDelegate,
                            val saveLastSearchUseCase: LastSearchCacheStore,
                            private val selectSearchResultPodcast: PodcastPlayEvent,
                            private val selectSearchResultRadio: RadioPlayEvent,
                            private val selectSearchResultAudio: SendAudioEventUseCase,
                            private val selectSearchResultPlaylist: SendPlaylistEventUseCase,
                            private val initSearchContentUseCase: SaveSearchUseCase,
                            private val clearStartSearchUseCase: ClearCacheUseCase,
                            private val userPreferences: UserPreferences
):
        AdapterPresenter<SearchItemView.BestResults, BestResultsPresenter.BestResultsView>() {
    /**
     * Callbacks the bound view must implement; every call below goes through the nullable view, so
     * each is skipped while no view is attached.
     */
    interface BestResultsView {
        fun showResults(items: List<SearchSuggestion>)
        fun destroy()
        fun showLoading()
    }

    override fun loadContent() {
        // Loading is shown first and then replaced in the same call by showResults, because the
        // list is built without suspending.
        view?.showLoading()
        // The webp flag is read from user preferences on each load, so a changed setting takes
        // effect the next time content loads.
        val list: List<SearchSuggestion> =
            SearchSuggestion.SuggestedSearch.createList(
                    model.items,
                    searchRepository,
                    appAnalytics,
                    imageLoader,
                userPreferences.isUseWebpImages()
            )
        view?.showResults(list)
    }

    public override fun onDestroy() {
        // The view is destroyed before the base class's own teardown runs.
        view?.destroy()
        super.onDestroy()
    }

    fun openSuggestion(selectedSuggestion: SearchSelection, search: String?) {
        // Only PODCAST and RADIO are saved; any other type, AUDIO and LIST included, is only
        // logged with its type.
        when (selectedSuggestion.type) {
            // ifNotNull receives the podcast and the search text, and the block saves them as the
            // last search through the delegate.
            SuggestionItemType.PODCAST -> ifNotNull(
                    selectedSuggestion.podcast,
                    search) { podcast, query ->
                executeCoroutineDelegate.execute(
                        saveLastSearchUseCase.withPodcast(
                            query,
                            podcast
                        )
                )
                // Makes the block yield Unit whatever execute returns, so both branches' blocks
                // have the same result type.
                Unit
            }
            SuggestionItemType.RADIO -> ifNotNull(
                    selectedSuggestion.radio,
                    search) { radio, query ->
                executeCoroutineDelegate.execute(
                        saveLastSearchUseCase.withRadio(
                            query,
                            radio
                        )
                )
                Unit
            }
            else -> Logger.log("best_result type:" + selectedSuggestion.type)
        }
    }

    fun playSuggestion(suggestion: SearchSelection, position: Int?) {
        // Stays null unless a branch matches and its payload is non-null; for example, type RADIO
        // with radio null sends nothing.
        var useCase: SuspendUseCase<*>? = null
        when (suggestion.type) {
            // Each branch configures its event use case for this selection with the suggested
            // flag, the list position (which may be null) and the previous screen
            // "search_results".
            SuggestionItemType.PODCAST -> suggestion.podcast?.let {
                useCase =
                    selectSearchResultPodcast
                        .setPodcast(it)
                        .markSuggested()
                        .setPosition(position)
                        .setPreviousScreen("search_results")
            }
            SuggestionItemType.RADIO -> suggestion.radio?.let {
                useCase =
                    selectSearchResultRadio
                        .setRadio(it)
                        .markSuggested()
                        .setPosition(position)
                        .setPreviousScreen("search_results")
            }
            SuggestionItemType.AUDIO -> suggestion.audio?.let {
                useCase =
                    selectSearchResultAudio
                        .withAudio(it)
                        .markFromSuggestion()
                        .withPosition(position)
                        .withPreviousScreen("search_results")
            }
            SuggestionItemType.LIST -> suggestion.playlist?.let {
                useCase =
                    selectSearchResultPlaylist
                        .withPlaylist(it)
                        .markFromSuggestion()
                        .withPosition(position)
                        .withPreviousScreen("search_results")
            }
            else -> {}
        }
        // Runs at most one event per call, and only if a use case was built.
        useCase?.let { executeCoroutineDelegate.execute(it) }
    }
}
