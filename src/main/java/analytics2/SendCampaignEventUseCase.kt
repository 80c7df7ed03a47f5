/*
 * Builds a search-result event for a selected campaign and sends it through the API service. The
 * with methods store inputs on this instance and return it, so they chain. withCampaign must run
 * before execute. The campaign id fills both campaignId and mediaId.
 */
package analytics2

import app.service2.ApiService
import app.analytics4.SearchResultEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.core.user.UserPreferences
import either.Either
import either.recover

class SendCampaignEventUseCase(
    private val service: ApiService,
    private val cache: SearchResultEventTracker,
    private val userPreferences: UserPreferences
) : SuspendUseCase<Unit> {
    /**
     * lateinit: execute throws UninitializedPropertyAccessException if withCampaign was never
     * called.
     */
    private lateinit var campaign: CustomItemDto
    private var position: Int? = null
    private var previousScreen: String? = null
    private var currentScreen: String? = null
    private var fromSuggestion = false

    /**
     * True only when the last search id was generated under 900000 ms (15 minutes) ago. A
     * timestamp of 0 means none was generated.
     */
    private fun isRecent(): Boolean =
        with(userPreferences.lastSearchIdGeneratedTimestamp) {
            this != 0L &&
                    (System.currentTimeMillis() - this < 15 * 60 * 1000) // 15 minutes
        }

    override suspend fun execute(): Either<Failure, Unit> {
        // clearFields runs before buildEvent, so the event is built after the tracker's fields are
        // cleared.
        cache.clearFields()
        val event = cache.buildEvent()

        event.campaignId = campaign.id
        event.mediaId = campaign.id
        event.mediaTitle = campaign.title

        val mediaType = MediaType.CAMPAIGN

        event.selectedMediaType = mediaType
        event.mediaType = mediaType

        // The position and screen names are applied only when they are set, so null leaves
        // buildEvent's value.
        position?.let { event.selectedResultPosition = it }
        currentScreen?.let { event.setScreenName(it) }
        previousScreen?.let { event.setPreviousScreenName(it) }

        // The search id is removed when it is older than 15 minutes or was never generated.
        if (!isRecent()) {
            event.searchId = null
        }

        val eventName =
            if (fromSuggestion) "select_search_suggested_content" else event.eventName
        // The API result passes through recover(Unit) before it is returned.
        return service.sendEvent(eventName, event).recover(Unit)
    }

    fun withCurrentScreen(currentScreen: String) = apply { this.currentScreen = currentScreen }

    fun withPreviousScreen(previousScreen: String) = apply { this.previousScreen = previousScreen }

    fun withPosition(position: Int?) = apply { this.position = position }

    fun withCampaign(campaign: CustomItemDto) = apply { this.campaign = campaign }
}
