/*
 * Fills an analytics play event from the radio given to setRadio, marks it as a manual radio play
 * and sends its name and subcategory through ApiService. setRadio must run before execute, since
 * radio is lateinit. Unlike the audio case, no duplicate check or pending event is used: every
 * execute sends, and the cache is reset after the result is recovered to Unit.
 */
package app.di.factory

import app.amplitude.events2.PlayAudioEvent as AnalyticsPlayAudioEvent
import app.analytics4.PlayAudioEvent as PlayAudioEventCache
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover
import app.service2.ApiService

/**
 * Sends the play event of a radio.
 */
class PlayRadioEvent(private val service: ApiService,
                     private val cache: PlayAudioEventCache,
                     private val userPreferences: UserPreferences,
                     private val startSearchEventCache: StartSearchEventTracker) :
        SuspendUseCase<Unit> {
    /**
     * Copied into playSource of every event; nothing in this class reassigns it.
     */
    private var source = PlaySource.MANUAL_PLAYER
    private lateinit var radio: Radio

    override suspend fun execute(): Either<Failure, Unit> {
        val event: AnalyticsPlayAudioEvent = cache.buildEvent()
        event.apply {
            radioId = radio.id
            mediaId = radio.id
            radioTitle = radio.title
            subcategoryId = radio.subcategoryid
            radio.subcategoryTitleInSpanish?.let { subcategoryTitle = it }
            mediaType = MediaType.RADIO
            playAuthor = PlayAuthor.USER_MANUAL
            playSource = source
            // The search id is attached only if a search id was generated within the last 900000
            // ms, which is 15 minutes, and navigation came from search.
            searchId = if (isWithinSession())
                startSearchEventCache.getSearchStartTime()
            else null
        }

        return service.sendEvent(event.eventName, event.subcategoryId).recover(Unit)
                .onSuccess { cache.reset() }
    }

    fun setRadio(radio: Radio) = this.also { it.radio = radio }

    private fun isWithinSession(): Boolean {
        val lastSearchIdGeneratedTimestamp = userPreferences.lastSearchIdGeneratedTimestamp
        return if (lastSearchIdGeneratedTimestamp == 0L) false
        else userPreferences.isFromSearchNavigation() &&
                // 15 minutes
                System.currentTimeMillis() - lastSearchIdGeneratedTimestamp < 900000L
    }
}
