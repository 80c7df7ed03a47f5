package analytics2

import app.analytics4.SearchResultEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import either.Either
import either.recover
import app.service2.ApiService

private const val TIMEOUT_MINUTES = 15L
private const val TIMEOUT_MILIS = TIMEOUT_MINUTES * 60L * 1000L

/**
 * Sends one play event for a podcast picked from search. setPodcast must be called before running,
 * or the lateinit read throws.
 */
class PodcastPlayEvent(
    private val service: ApiService,
    private val cache: SearchResultEventTracker,
    private val userPreferences: UserPreferences
) : SuspendUseCase<Unit> {

    private lateinit var podcast: Podcast
    private var position: Int? = null
    private var previousScreen: String? = null
    private var currentScreen: String? = null
    private var suggested = false


    // The user can only has 1 active session and loses it when wait more than 15 min to take a new action
    private fun isSessionActive(): Boolean {
        val lastTimeSessionActive =
            userPreferences.lastSearchIdGeneratedTimestamp

        if (lastTimeSessionActive == 0L) {
            return false // Not active is the starter value
        }

        val currentTimestamp = System.currentTimeMillis()
        // TIMEOUT_MILIS is 15 * 60 * 1000 = 900,000 ms, so a search stamped 899,999 ms ago still
        // counts as active.
        return if (currentTimestamp - lastTimeSessionActive < TIMEOUT_MILIS) {
            true // Active, the interaction ocurred before than TIMEOUT_MINUTES minutes
        } else {
            false // Not active
        }
    }

    override suspend fun execute(): Either<Failure, Unit> {
        // Only the per-result fields are cleared, as the audio, playlist and campaign events do,
        // so the search's keyword, search type and elapsed time stay on the event.
        cache.clearFields()
        val event = cache.buildEvent()
        event.podcastId = podcast.id
        event.mediaId = podcast.id
        event.mediaTitle = podcast.name
        event.selectedMediaType = MediaType.PODCAST
        event.mediaType = MediaType.PODCAST

        // Null fields leave the built event's own values untouched.
        position?.let { event.selectedResultPosition = it }
        currentScreen?.let { event.screenName = it }
        previousScreen?.let { event.previousScreenName = it }

        // Once the session has expired or never started, the event goes out with no searchId.
        if (!isSessionActive()) {
            event.searchId = null
        }

        val eventName =
            if (suggested) "select_search_suggested_content" else event.eventName
        // recover turns a failed send into Unit, so callers always get a success.
        return service.sendEvent(eventName, event).recover(Unit)
    }

    fun markSuggested(): PodcastPlayEvent {
        suggested = true
        return this
    }

    fun setCurrentScreen(currentScreen: String): PodcastPlayEvent {
        this.currentScreen = currentScreen
        return this
    }

    fun setPreviousScreen(previousScreen: String): PodcastPlayEvent {
        this.previousScreen = previousScreen
        return this
    }

    fun setPosition(position: Int?): PodcastPlayEvent {
        this.position = position
        return this
    }

    fun setPodcast(podcast: Podcast): PodcastPlayEvent {
        this.podcast = podcast
        return this
    }
}
