package analytics2

import app.analytics4.StartSearchEventTracker
import app.presenter2.ScopedUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either
import either.map
import either.onSuccess
import either.recover
import app.service2.ApiService

class SearchSuggestionsTask(
    private val service: ApiService,
    private val cache: StartSearchEventTracker,
    private val userPreferences: UserPreferences
) : ScopedUseCase<Boolean>() {

    companion object {
        private const val START_SEARCH_RESEND_INTERVAL_MILLIS = 1 * 60 * 1000L
    }

    private var searchText: String? = null

    fun setSearchText(searchText: String): SearchSuggestionsTask {
        this.searchText = searchText
        return this
    }

    /**
     * A null searchText passes every check and always sends. The first two rules come before the
     * one-minute throttle, so they bypass it.
     */
    private fun shouldRefresh(details: String): Boolean {
        // forcing send if searchtext is empty and we have never sent the event
        if (searchText?.isBlank() == true && userPreferences.lastStartSearchEventSent == 0L) {
            return true
        }
        // forcing the sending if searchText is blank and the details are greater than the searchtext.
        if (searchText?.isBlank() == true && details.length > (searchText?.length ?: 0)) {
            return true
        }
        // if we have already sent the event with empty text in the past minute we don't send again.
        if (searchText?.isBlank() == true && System.currentTimeMillis() - userPreferences.lastStartSearchEventSent < START_SEARCH_RESEND_INTERVAL_MILLIS) {
            return false
        }
        // don't send again if searchText and details are the same.
        if (searchText?.isNotBlank() == true && details.isNotBlank() && searchText == details) {
            return false
        }

        return true
    }

    override suspend fun run(): Either<Failure, Boolean> {
        val event = cache.buildEvent()

        // Set before deciding, so it stays true even when nothing is sent.
        userPreferences.isFromSearchNavigation = true

        // Checks run on the details of the event built before refreshing. The event is then
        // rebuilt, so the sent params carry the new text and state.
        if (shouldRefresh(event.details)) {
            searchText?.let { cache.setSearchText(it) }
            cache.refreshSearchState()
            cache.renewTimestamp()

            val refreshedEvent = cache.buildEvent()
            return service.sendEvent(refreshedEvent.eventName, refreshedEvent)
                .map { true }
                .onSuccess {
                    cache.incrementSearchCount()
                    if (userPreferences.isSearchClearedByUser) {
                        userPreferences.isSearchClearedByUser = false
                    }
                    userPreferences.lastStartSearchEventSent = System.currentTimeMillis()
                    true
                }.recover(false)
        }

        return Either.Success(false)
    }
}
