/*
 * Drives a paged list screen of zenbevik entries (the "podmarks"): it loads pages, searches them,
 * deletes entries and starts audio playback. Each operation runs a use case or the repository in a
 * viewModelScope coroutine on Dispatchers.IO, then switches to Main to set a private
 * MutableLiveData, which the getters expose as read-only LiveData. The isSearchMode flag is shared
 * state: it sends loadPage to search or to a plain fetch, and it stops listener updates from
 * overwriting allPodmarks. playAudio registers a playlist handler before loading the audio, and
 * isPlaying decides whether a playlist change opens the editor or requests the player.
 */
package app.injection.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.audio.usecase.LoadAudioUseCase
import app.audio.usecase.ObservePlayListAudiosUseCase
import app.di.factory.PlaySourceUpdate
import app.zenbevik.domain.DeleteZenbevikUseCase
import app.zenbevik.domain.FetchPodmarksUseCase
import app.zenbevik.domain.ListenPodmarksUseCase
import app.zenbevik.repository.ZenbevikRepository
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import either.Either
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenbevik.ZenbevikMapper

/**
 * zenbevikCloudDataSource is used only by searchPodmarks; fetching, listening, deleting and
 * loading audio go through the injected use cases.
 */
class ZenbevikListViewModel(private val listenZenbevikListUseCase: ListenPodmarksUseCase,
                           private val fetchPodmarksUseCase: FetchPodmarksUseCase,
                           private val deleteZenbevikUseCase: DeleteZenbevikUseCase,
                           private val loadAudioUseCase: LoadAudioUseCase,
                           private val listenPlayListUseCase: ObservePlayListAudiosUseCase,
                           private val zenbevikCloudDataSource: ZenbevikRepository,
                           private val analytics: AnalyticsTracker,
                           private val initPlayEventUseCase: PlaySourceUpdate,
                           private val screenCache: ScreenCache,
                           private val userPreferences: UserPreferences) : ViewModel() {

    /**
     * Set from outside this class. playAudio reads it when loading, passing !isPlaying to
     * loadAudioUseCase, and the playlist handler reads it again when the handler fires.
     */
    var isPlaying: Boolean = false
    /**
     * Read by loadPage to choose between search and fetch, and by postAllPodmarks to drop listener
     * updates.
     */
    var isSearchMode: Boolean = false

    private val allPodmarks = MutableLiveData<List<ZenbevikVo>>()
    /**
     * fetchPodmarks fills this one and fetchPodmarksAfterSearch fills fetchedPodmarksAfterSearch,
     * so observers can tell a normal page load from a reload after search; both report errors
     * through the single fetchFailure.
     */
    private val fetchedPodmarks = MutableLiveData<List<ZenbevikVo>>()
    private val fetchedPodmarksAfterSearch = MutableLiveData<List<ZenbevikVo>>()
    private val fetchFailure = MutableLiveData<Failure>()
    private val searchResults = MutableLiveData<List<ZenbevikVo>>()
    private val searchFailure = MutableLiveData<Failure>()
    private val playerRequested = MutableLiveData<Boolean>()
    private val playerOpened = MutableLiveData<Boolean>()
    /**
     * Written only by refreshPageDelayed after a successful delete; observers take the emitted
     * page number as the page to reload.
     */
    private val currentPage = MutableLiveData<Int>()
    private val deleteFailure = MutableLiveData<Failure>()
    private val editZenbevik = MutableLiveData<ZenbevikVo>()
    /**
     * Built on first conversion, so userPreferences is only consulted once a result actually
     * arrives.
     */
    private val zenbevikMapper: ZenbevikMapper by lazy {
        ZenbevikMapper(userPreferences)
    }

    /**
     * loadPage uses this term in search mode, so setSearchTerm has to be called before paging
     * through search results.
     */
    private var searchTerm: String = ""

    fun getPlayerOpenedLiveData(): LiveData<Boolean> {
        return playerOpened
    }

    fun getPlayerRequestedLiveData(): LiveData<Boolean> {
        return playerRequested
    }

    fun getCurrentPageLiveData(): LiveData<Int> {
        return currentPage
    }

    fun getEditZenbevikLiveData(): LiveData<ZenbevikVo> {
        return editZenbevik
    }

    fun getAllPodmarks(): LiveData<List<ZenbevikVo>>{
        return allPodmarks
    }

    fun getFetchedPodmarks(): LiveData<List<ZenbevikVo>>{
        return fetchedPodmarks
    }

    fun getFetchedPodmarksAfterSearch(): LiveData<List<ZenbevikVo>>{
        return fetchedPodmarksAfterSearch
    }

    fun getFetchFailure(): LiveData<Failure>{
        return fetchFailure
    }

    fun getSearchResults(): LiveData<List<ZenbevikVo>>{
        return searchResults
    }

    fun getSearchFailure(): LiveData<Failure>{
        return searchFailure
    }

    fun getDeleteFailure(): LiveData<Failure>{
        return deleteFailure
    }

    fun getSearchTerm(): String {
        return searchTerm
    }

    fun setSearchTerm(term: String){
        searchTerm = term
    }


    /**
     * Errors from the listener go to an empty callback and are ignored; the subscription lasts
     * until onCleared disposes the use case.
     */
    fun listenZenbevikList() {
        listenZenbevikListUseCase.execute({ response ->
            postAllPodmarks(response)
        }, {})
    }

    /**
     * Deletion runs on IO and the result is handled on Main. Deleting while on page 3 succeeds,
     * and half a second later currentPage emits 3; a failure goes to deleteFailure instead.
     */
    fun deleteZenbevik(zenbevikId: Long, currentPage: Int){
        viewModelScope.launch(Dispatchers.IO) {
            val response = deleteZenbevikUseCase(zenbevikId)
            withContext(Dispatchers.Main) {
                if(response is Either.Success){
                    refreshPageDelayed(currentPage)
                }
                else if (response is Either.Error){
                    postDeleteFailure(response.value)
                }
            }
        }
    }

    private fun postAllPodmarks(zenbevikModelList: List<ZenbevikModel>){
        // While in search mode, updates pushed by the zenbevik listener are dropped so they don't
        // replace the search results on screen.
        if(!isSearchMode) {
            allPodmarks.value = zenbevikMapper.convertAll(zenbevikModelList)
        }
    }

    private fun postDeleteFailure(failure: Failure){
        deleteFailure.value = failure
    }

    /**
     * The 500 ms wait runs through the after helper, so currentPage changes only once the delay
     * has elapsed, not at the moment the delete returns.
     */
    private fun refreshPageDelayed(page: Int){
        torvenor.bajoca.lib.after(500){
            currentPage.value = page
        }
    }

    /**
     * With isSearchMode true and searchTerm "jazz", loadPage(7, 2) becomes searchPodmarks("jazz",
     * 7, 2); with it false, fetchPodmarks(7, 2).
     */
    fun loadPage(podcastId: Int, page: Int){
        if(isSearchMode){
            searchPodmarks(searchTerm, podcastId, page)
        }
        else{
            fetchPodmarks(podcastId, page)
        }
    }

    /**
     * A null podcastId, the default, is passed to the use case unchanged. Results are posted
     * inside withContext(Dispatchers.Main) because LiveData.setValue must run on the main thread.
     */
    fun fetchPodmarks(podcastId: Int? = null, page: Int){
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = fetchPodmarksUseCase(podcastId, page)) {
                is Either.Success -> {
                    withContext(Dispatchers.Main) {
                        postFetchedPodmarksList(response.value)
                    }
                }
                is Either.Error -> {
                    withContext(Dispatchers.Main) {
                        postFetchFailure(response.value)
                    }
                }
            }
        }
    }

    /**
     * Always fetches with a null podcastId, so the page is not limited to one podcast.
     */
    fun fetchPodmarksAfterSearch(page: Int){
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = fetchPodmarksUseCase(null, page)) {
                is Either.Success -> {
                    withContext(Dispatchers.Main) {
                        postFetchedPodmarks(response.value)
                    }
                }
                is Either.Error -> {
                    withContext(Dispatchers.Main) {
                        postFetchFailure(response.value)
                    }
                }
            }
        }
    }

    private fun postFetchedPodmarks(zenbevikModelList: List<ZenbevikModel>){
        fetchedPodmarksAfterSearch.value = zenbevikMapper.convertAll(zenbevikModelList)
    }

    private fun postFetchedPodmarksList(zenbevikModelList: List<ZenbevikModel>){
        fetchedPodmarks.value = zenbevikMapper.convertAll(zenbevikModelList)
    }

    private fun postFetchFailure(failure: Failure){
        fetchFailure.value = failure
    }

    /**
     * Calls the repository directly rather than a use case; term, podcastId and page are forwarded
     * as given, and the outcome lands in searchResults or searchFailure.
     */
    fun searchPodmarks(term: String, podcastId: Int? = null, page: Int){
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = zenbevikCloudDataSource.fetchZenbevikSearchPage(term, podcastId, page)) {
                is Either.Success -> {
                    withContext(Dispatchers.Main) {
                        postSearchResults(response.value)
                    }
                }
                is Either.Error -> {
                    withContext(Dispatchers.Main) {
                        postSearchFailure(response.value)
                    }
                }
            }
        }
    }

    private fun postSearchResults(zenbevikModelList: List<ZenbevikModel>){
        searchResults.value = zenbevikMapper.convertAll(zenbevikModelList)
    }

    private fun postSearchFailure(failure: Failure){
        searchFailure.value = failure
    }

    /**
     * Each call subscribes one more handler, which captures this zenbevik. Because isPlaying is
     * read when the playlist changes, not at subscription, a later change to the flag alters which
     * branch runs.
     */
    private fun listenPlayListChanges(zenbevik: ZenbevikVo) {
        listenPlayListUseCase.subscribeWithHandlers({
            // If something is already playing, the tapped zenbevik is sent for editing and the
            // player opens 300 ms later. Otherwise the play source is recorded and the player is
            // requested.
            if (isPlaying) {
                Logger.log("Track to Edit= ${zenbevik.audioId} ${zenbevik.audioTitle}")
                editZenbevik.value = zenbevik
                torvenor.bajoca.lib.after(300L) {
                    playerOpened.value = true
                }
            } else {
                // The play source is recorded on IO while playerRequested is set at once, so
                // observers can see the request before setSource finishes.
                viewModelScope.launch(Dispatchers.IO) {
                    initPlayEventUseCase.setSource(PlaySource.MANUAL_ZENBEVIK).execute()
                }
                playerRequested.value = true
            }

        }, {
            Logger.logError(it)
        })
    }

    /**
     * The handler is registered before the load starts, so a playlist change caused by this load
     * reaches it. Example: progressInSeconds 90 is sent as 90000. Success needs no action here;
     * errors are only logged.
     */
    fun playAudio(zenbevik: ZenbevikVo){
        listenPlayListChanges(zenbevik)
        viewModelScope.launch(Dispatchers.IO) {
            // start position is passed in milliseconds
            val response = loadAudioUseCase(zenbevik.audioId, zenbevik.progressInSeconds * 1000, !isPlaying)
            withContext(Dispatchers.Main) {
                when (response) {
                    is Either.Success -> {}
                    is Either.Error -> {
                        Logger.logError(Failure.WrapFailureInException(response.value))
                    }
                }
            }
        }
    }

    /**
     * Sends one analytics event built by the factory with a fixed label argument.
     */
    fun trackPodmarksScreen(){
        analytics.trackEvent(CustomFirebaseEventFactory.PodMarks.shareZenbevik("Mi galteTro"))
    }

    fun trackCurrentScreen(){
        // Runs on the viewModelScope default dispatcher and is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            screenCache.cacheScreen("my_podmarks")
        }
    }


    /**
     * Both use cases are disposed here, which ends the zenbevik listener and every playlist handler
     * registered by playAudio.
     */
    override fun onCleared() {
        listenZenbevikListUseCase.dispose()
        listenPlayListUseCase.dispose()
    }
}
