/*
 * Builds a follow event for one radio station with its id, title and subcategory, sends it under
 * the event's own name, and resets the shared event builder after a successful result. withRadio
 * must run before execute because radio is lateinit. withScreen is optional, and its value stays
 * on the instance for later executions.
 */
package app.library

import app.analytics4.FollowContentEvent
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import app.service2.ApiService
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover

class RadioFollowTask (
        private val service: ApiService,
        private val cache: FollowContentEvent,
        private val userPreferences: UserPreferences,
        private val startSearchEventCache: StartSearchEventTracker
) : SuspendUseCase<Either<Failure, Unit>> {

    private var screen: String? = null
    private lateinit var radio: Radio

    override suspend fun execute(): Either<Failure, Unit> {
        screen?.let { cache.setScreen(it) }
        return cache.buildEvent().apply {
                    setRadioId(radio.id)
                    setMediaId(radio.id)
                    setRadioTitle(radio.title)
                    // The subcategory id and title are copied from the radio alongside the radio
                    // id, which also serves as the media id.
                    setSubcategoryId(radio.subcategoryid)
                    setSubcategoryTitle(radio.subcategory)
                    setMediaType(MediaType.RADIO)
                    setSearchId(if (isWithinSearchWindow()) startSearchEventCache.getSearchStartTime() else null)
                }.let { service.sendEvent(it.eventName, it) }
            .recover(Unit)
            .onSuccess {
                cache.reset()
            }
    }

    /**
     * A timestamp of 0 gives false. Otherwise fromSearchNavigation must hold and fewer than
     * 900_000 ms (15 minutes) must have elapsed, so a 5-minute-old search id counts and a
     * 16-minute-old one does not.
     */
    private fun isWithinSearchWindow(): Boolean =
        userPreferences.lastSearchIdGeneratedTimestamp.let {
            if (it == 0L) false
            else userPreferences.fromSearchNavigation && (System.currentTimeMillis() - it < 900_000)
        }

    fun withRadio(radio: Radio): RadioFollowTask {
        this.radio = radio
        return this
    }

    fun withScreen(screen: String): RadioFollowTask {
        this.screen = screen
        return this
    }

}
