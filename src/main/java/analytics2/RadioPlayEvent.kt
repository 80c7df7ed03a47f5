/*
 * Builds and sends the analytics event for picking a radio from search. execute takes the event
 * from the shared SearchResultEventTracker and stamps it with the radio's id and title, the media
 * type, the position and the screen names. It then drops the searchId once the session has
 * expired. The fluent setters fill this state beforehand, and setRadio must be called first, since
 * radio is lateinit and execute reads it.
 */
package analytics2

import app.analytics4.SearchResultEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.recover
import app.service2.ApiService

private const val TIMEOUT_MINUTES = 15L
/**
 * 15 × 60 × 1000 = 900,000 ms; with the last search id stamped at 1,000,000, a call at 1,899,999
 * counts as active and one at 1,900,000 does not.
 */
private const val TIMEOUT_MILIS = TIMEOUT_MINUTES * 60L * 1000L

class RadioPlayEvent(
    private val service: ApiService,
    private val cache: SearchResultEventTracker,
    private val userPreferences: UserPreferences
) : SuspendUseCase<Unit> {

    private lateinit var radio: Radio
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
        return if (currentTimestamp - lastTimeSessionActive < TIMEOUT_MILIS) {
            true // Active, the interaction ocurred before than TIMEOUT_MINUTES minutes
        } else {
            false // Not active
        }
    }


    override suspend fun execute(): Either<Failure, Unit> {
        // Runs before buildEvent, so the event is built from the tracker's state after clearing.
        cache.clearFields()

        val event = cache.buildEvent()
        event.radioId = radio.id
        event.mediaId = radio.id
        event.mediaTitle = radio.title
        event.selectedMediaType = MediaType.RADIO
        event.mediaType = MediaType.RADIO

        // A null position or screen name leaves whatever buildEvent supplied rather than
        // overwriting it with null.
        position?.let { event.selectedResultPosition = it }
        currentScreen?.let { event.screenName = it }
        previousScreen?.let { event.previousScreenName = it }

        if (!isSessionActive()) {
            event.searchId = null
        }

        // Once markSuggested has run, this instance always sends under the fixed suggested-content
        // name, because nothing resets the flag.
        val eventName =
            if (suggested) "select_search_suggested_content" else event.eventName
        return service.sendEvent(eventName, event).recover(Unit)
    }

    fun markSuggested(): RadioPlayEvent {
        suggested = true
        return this
    }

    fun setCurrentScreen(currentScreen: String): RadioPlayEvent {
        this.currentScreen = currentScreen
        return this
    }

    fun setPreviousScreen(previousScreen: String): RadioPlayEvent {
        this.previousScreen = previousScreen
        return this
    }

    fun setPosition(position: Int?): RadioPlayEvent {
        this.position = position
        return this
    }

    fun setRadio(radio: Radio): RadioPlayEvent {
        this.radio = radio
        return this
    }
}
