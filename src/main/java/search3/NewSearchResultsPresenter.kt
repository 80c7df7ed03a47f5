/*
 * Presents search results for a query: it hands the view a service and mapper bound to the query
 * text plus the shared cache, shows section chips taken from the mapper, and after a short delay
 * asks five see-all repositories to fetch for the same text. Analytics run alongside: result taps
 * go both to the playlist use case and to the tracker. A search-content event goes out only after
 * scheduleAmplitudeSend has marked a send pending and tryToSendAmplitudeSearchContent has supplied
 * a query. Timers are coroutines in the inherited scope, tracked in job fields that cancelJobs
 * stops together.
 */
package search3

import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.data.search.api.SearchService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.search.SearchItemMapper
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import torvenor.bajoca.lib.mainThread
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.BasePlayer
import app.search.cache2.SearchCache
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import analytics2.SendPlaylistEventUseCase
import analytics2.SearchQueryEvent
import app.amplitude.events.DownloadSourceUseCase
import app.di.settings2.BeltaTecRepository
import app.di.settings2.AudioSearchRepository
import app.di.settings2.RadioSearchRepository
import app.di.settings2.ListSearchRepository
import app.di.settings2.CampaignSearchRepository

class NewSearchResultsPresenter constructor(
    private val service: SearchService,
    private val cache: SearchCache,
    private var mapper: SearchItemMapper,

    private val analytics: AnalyticsTracker,
    val screenCache: ScreenCache,
    val selectSearchResultPlaylist: SendPlaylistEventUseCase,
    val sendSearchContentUseCase: SearchQueryEvent,
    val initDownloadEventUseCase: DownloadSourceUseCase,

    val loadSeeAllPodcast: BeltaTecRepository,
    val loadSeeAllAudios: AudioSearchRepository,
    val loadSeeAllRadios: RadioSearchRepository,
    val loadSeeAllPlaylist: ListSearchRepository,
    val loadSeeAllCampaigns: CampaignSearchRepository

) :
    BasePlayer<NewSearchResultsPresenter.View>() {

    companion object

    /**
     * Set by scheduleAmplitudeSend and cleared by whichever send job runs while it is set; while
     * it is false, neither send job sends anything.
     */
    private var sendPending = false
    /**
     * Supplied by tryToSendAmplitudeSearchContent; a send job clears it after use, even when
     * secondCount is null and nothing is sent.
     */
    private var currentQuery: SearchQuery? = null

    var amplitudeDelayedJob: Job? = null
        private set
    private var amplitudeNowJob: Job? = null

    /**
     * Restarts a 3000 ms timer, so repeated scheduling keeps only the last one; it sends only if a
     * query has arrived by then and no immediate send has already consumed the pending flag.
     */
    private fun sendAmplitudeSearchContentDelayed() {
        amplitudeDelayedJob?.cancel()

        amplitudeDelayedJob = scope.launch {
            delay(3000L)
            // With no query yet, the let block is skipped but the flag is still cleared, so this
            // schedule sends nothing.
            if (sendPending) {
                currentQuery?.let { query ->
                    if (currentQuery?.secondCount != null) {
                        sendSearchContentUseCase.setSearchQuery(query)
                            .setCurrentScreen("search_results")
                            .setPreviousScreen("explore")
                            .execute()
                    }
                    currentQuery = null
                }
                sendPending = false
            }
        }
    }

    /**
     * Sends without delay, but only if a send is already pending. Example: schedule at 0 ms and
     * try at 0 ms, then at about 1000 ms this job sends and cancels the 3000 ms job.
     */
    private fun sendAmplitudeSearchContentNow() {
        amplitudeNowJob = scope.launch {
            if (sendPending) {
                currentQuery?.let { query ->
                    if (currentQuery?.secondCount != null) {
                        // Sending now makes the pending delayed send redundant
                        amplitudeDelayedJob?.cancel()
                        sendSearchContentUseCase.setSearchQuery(query)
                            .setCurrentScreen("search_results")
                            .setPreviousScreen("explore")
                            .execute()
                    }
                    currentQuery = null
                }
                sendPending = false
            }
        }
    }

    /**
     * Reads the current section titles from whichever mapper the field holds at call time.
     */
    private fun loadResourceSectionTitles(): List<Int> = mapper.getResourceSectionTitles()

    var searchText = ""
        private set
    private var suggestions = emptyList<SuggestionItem>()
    private var loadSeeAllJob: Job? = null
    private var checkChipsJob: Job? = null

    /**
     * Section titles last shown as chips; checkUpdateChipList compares fresh titles against this
     * list.
     */
    var chipTitles = emptyList<Int>()

    /**
     * Initial display for a query: stores text and suggestions, shows chips, initialises the view,
     * then starts the see-all fetches.
     */
    fun showSearchResults(searchQuery: SearchQuery, bestResults: List<SuggestionItem>) {
        searchText = searchQuery.query
        suggestions = bestResults

        Logger.log(searchQuery.toString())
        chipTitles = loadResourceSectionTitles()
        item?.showChipList(chipTitles)
        Logger.log("loadChipList ${chipTitles.size}")
        // The query-bound mapper passed here is not stored, whereas updateSearchResults keeps its
        // bound mapper in the field.
        item?.initSearchResults(service.with(searchText), cache, mapper.with(searchText, suggestions))

        loadSeeAllJob = loadSeeAllResults()
    }

    /**
     * Waits 300 ms and then fetches each section in turn; searchText is read after the delay, so
     * the fetch uses the latest text.
     */
    fun loadSeeAllResults(): Job = scope.launch {
        delay(300)
        loadSeeAllCampaigns.withQuery(searchText).fetch()
        loadSeeAllPodcast.withQuery(searchText).fetch()
        loadSeeAllAudios.withQuery(searchText).fetch()
        loadSeeAllRadios.withQuery(searchText).fetch()
        loadSeeAllPlaylist.withQuery(searchText).fetch()
        // The podcast repository is queried a second time, this time with the audiobook flag set.
        loadSeeAllPodcast.withQuery(searchText).setAudioBook(true).fetch()
    }

    fun scheduleAmplitudeSend() {
        sendPending = true
        sendAmplitudeSearchContentDelayed()
    }

    fun sendEventResultPlaylist(playlist: AudioPlaylist, position: Int) {
        // The use case gets the shifted position, for example position 5 with an adjustment of 2
        // gives 3.
        val positionFixed = position - playlist.positionAdjustment
        scope.launch {
            selectSearchResultPlaylist.withPlaylist(playlist)
                .withPosition(positionFixed)
                .withCurrentScreen("search_results")
                .withPreviousScreen("explore")
                .execute()
        }

        // The tracker gets the unshifted position.
        analytics.trackEvent(CustomFirebaseEventFactory.SRS.selectList(position))
    }

    fun sendExploreSearchEvent() {
        analytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.showNoResultsPage(searchText))
    }

    fun sendSelectAudioEvent(position: Int) {
        analytics.trackEvent(CustomFirebaseEventFactory.SRS.selectAudio(position))
    }

    private var tryAmplitudeJob: Job? = null

    /**
     * Debounces over 1000 ms: each call cancels the previous wait, so only the last query within
     * that window reaches sendAmplitudeSearchContentNow.
     */
    fun tryToSendAmplitudeSearchContent(query: SearchQuery) {
        tryAmplitudeJob?.cancel()
        tryAmplitudeJob = scope.launch {
            delay(1000)
            mainThread {
                currentQuery = query
                sendAmplitudeSearchContentNow()
            }
        }
    }

    fun updateSearchResults(searchQuery: SearchQuery, bestResults: List<SuggestionItem>) {
        searchText = searchQuery.query
        suggestions = bestResults

        Logger.log(searchQuery.toString())
        // Replaces the mapper field, so later chip-title reads use the mapper bound to this query.
        mapper = mapper.with(searchText, suggestions)
        item?.refreshSearchResults(service.with(searchText), cache, mapper)
        loadSeeAllJob = loadSeeAllResults()
    }

    /**
     * Stops the five tracked jobs; the coroutines started in sendEventResultPlaylist and resume
     * are not tracked here.
     */
    fun cancelJobs() {
        loadSeeAllJob?.cancel()
        checkChipsJob?.cancel()
        amplitudeDelayedJob?.cancel()
        amplitudeNowJob?.cancel()
        tryAmplitudeJob?.cancel()
    }

    /**
     * Debounced by 300 ms; it reloads the titles and shows them only when they differ in size or
     * contain a title not shown yet.
     */
    fun checkUpdateChipList() {
        checkChipsJob?.cancel()
        checkChipsJob = scope.launch {
            delay(300)
            mainThread {
                Logger.log("TestChip checkUpdateChipList")
                val newChip = loadResourceSectionTitles()

                // One or zero titles are ignored, so the chips already shown stay. With [a,b]
                // shown, [a,c] replaces them, but [b,a] does not.
                if (newChip.size > 1) {
                    if (chipTitles.size == newChip.size) {
                        // Same size: refresh only when a section is not shown yet
                        for (chip in newChip) {
                            if (chipTitles.contains(chip)) {
                                continue
                            } else {
                                chipTitles = newChip
                                Logger.log("TestChip checkUpdateChipList ==size ${newChip}")
                                item?.showChipList(newChip)
                                Logger.log("checkUpdateChipList SIZE ==  ${newChip.size}")
                                break
                            }
                        }
                    } else {
                        chipTitles = newChip
                        Logger.log("TestChip checkUpdateChipList !=size  ${newChip}")
                        item?.showChipList(newChip)
                        Logger.log("checkUpdateChipList SIZE !=  ${newChip.size}")
                    }
                }
            }
        }
    }


    /**
     * Implemented by the screen; init is used for the first display and refresh for later queries.
     */
    interface View {
        fun showChipList(chipTitles: List<Int>)
        fun refreshSearchResults(
            searchService: SearchService, appScreenCache: SearchCache,
            searchItemMapper: SearchItemMapper
        )

        fun initSearchResults(
            searchService: SearchService, appScreenCache: SearchCache,
            searchItemMapper: SearchItemMapper
        )
    }

    /**
     * After the base resume, records the screen name and a manual download-source event in a
     * coroutine.
     */
    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("search_results")
            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_OTHER).execute()
        }
    }
}
