/*
 * Sends the search-results analytics event. execute builds it from the shared SearchContentEvent
 * tracker and copies in the screen names and the per-type and total result counts from the
 * SearchQuery. It nulls the searchId once 15 minutes have passed since
 * lastSearchIdGeneratedTimestamp, and resets the tracker after the send. setSearchQuery must be
 * called before execute, as searchQuery is lateinit.
 */
package analytics2

import app.analytics4.SearchContentEvent
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover
import app.service2.ApiService

private const val TIMEOUT_MINUTES = 15L
private const val TIMEOUT_MILIS = TIMEOUT_MINUTES * 60L * 1000L

class SearchQueryEvent(
    private val service: ApiService,
    private val cache: SearchContentEvent,
    private val userPreferences: UserPreferences
) : SuspendUseCase<Unit> {

    private lateinit var searchQuery: SearchQuery
    private var previousScreen: String? = null
    private var currentScreen: String? = null


    // The user can only has 1 active session and loses it when wait more than 15 min to take a new action
    private fun isSessionActive(): Boolean {
        val lastTimeSessionActive =
            userPreferences.lastSearchIdGeneratedTimestamp

        if (lastTimeSessionActive == 0L) {
            return false // Not active is the starter value
        }

        val currentTimestamp = System.currentTimeMillis()
        return if (currentTimestamp - lastTimeSessionActive < TIMEOUT_MILIS) {
            true // Active, the interaction ocurred before than TIMEOUT_MINUTES minutes
        } else {
            false // Not active
        }
    }


    override suspend fun execute(): Either<Failure, Unit> {
        val event = cache.buildEvent()

        currentScreen?.let { event.screenName = it }
        previousScreen?.let { event.previousScreenName = it }

        // Each count is copied only when non-null, so a missing count keeps the value buildEvent
        // gave, and totalCount() is checked the same way.
        searchQuery.fourthCount?.let { event.podcastResults = it }
        searchQuery.thirdCount?.let { event.radioResults = it }
        searchQuery.secondCount?.let { event.listResults = it }
        searchQuery.firstCount?.let { event.audioResults = it }
        searchQuery.totalCount()?.let { event.totalResults = it }

        // A stored timestamp of 0 also counts as inactive, so before any search id has been
        // stamped the event always goes out without one.
        if (!isSessionActive()) {
            event.searchId = null
        }

        return service.sendEvent(event.eventName, event)
            .recover(Unit)
            .onSuccess {
                cache.reset()
            }

    }

    fun setSearchQuery(searchQuery: SearchQuery): SearchQueryEvent {
        this.searchQuery = searchQuery
        return this
    }

    fun setCurrentScreen(currentScreen: String): SearchQueryEvent {
        this.currentScreen = currentScreen
        return this
    }

    fun setPreviousScreen(previousScreen: String): SearchQueryEvent {
        this.previousScreen = previousScreen
        return this
    }
}
