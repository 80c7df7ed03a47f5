/*
 * Fills an analytics play event from the audio given to setAudio and sends its name and
 * subcategory through ApiService, unless it matches the pending event kept in the cache. setAudio
 * must run before execute, or reading the lateinit audio throws. When an event is sent, it is
 * stored as pending, the result is recovered to Unit and the cache is reset. A skipped event only
 * logs and succeeds.
 */
package app.di.factory

import android.content.Context
import app.amplitude.events2.PlayAudioEvent as AnalyticsPlayAudioEvent
import app.analytics4.PlayAudioEvent as PlayAudioEventCache
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover
import logging.Logger
import app.service2.ApiService

/**
 * Sends the play event of an audio.
 */
class PlayAudioEvent(private val service: ApiService, private val cache: PlayAudioEventCache,
                     private val context: Context, private val userPreferences: UserPreferences,
                     private val startSearchEventCache: StartSearchEventTracker) :
        SuspendUseCase<Unit> {
    /**
     * Set through setAudio; execute reads it without any check.
     */
    private lateinit var audio: Audio

    override suspend fun execute(): Either<Failure, Unit> {
        val event = cache.buildEvent()
        event.apply {
            audioId = audio.id
            mediaId = audio.id
            audioIsAudiobook = audio.isAudioBook
            audioTitle = audio.title
            podcastId = audio.podcastid
            podcastTitle = audio.podcasttitle
            subcategoryId = audio.subcategoryid.toString()
            // The title is written only when one is returned, so a null keeps the built event's
            // value.
            audio.getSubcategoryTitleInSpanish(context)?.also { subcategoryTitle ->
                subcategoryTitle.also { this@apply.subcategoryTitle = it }
            }
            mediaType = MediaType.PODCAST
            audioFullLength = audio.durationvalue.toLong()
            audioPlayStartingSecond = audio.playPositionSeconds.toLong()
            audioIsDownloaded = audio.status == Audio.Status.DOWNLOADED
            audioIsPreview = audio.isLocked(context)
            audioIsFans = audio.isFans
            audioIsHosted = audio.isHosted
            playAuthor = audio.playAuthor
            // A manual play keeps any source already on the built event and falls back to
            // MANUAL_OTHER; any other author clears the source.
            if (playAuthor == PlayAuthor.USER_MANUAL) {
                if (playSource == null) {
                    playSource = PlaySource.MANUAL_OTHER
                }
            } else playSource = null

            searchId = if (isWithinSession())
                startSearchEventCache.getSearchStartTime()
            else null
        }

        // hasChanged compares against the pending event, so a repeat of the same audio is not sent
        // again.
        return if (event.hasChanged()) {
            service.sendEvent(event.eventName, event.subcategoryId).onSuccess {
                cache.setPendingEvent(event)
            }.recover(Unit).onSuccess {
                cache.reset()
            }
        } else {
            Logger.i("PlayEvent NOT SENT (same audio in the same minute): ${event.eventName} " +
                    "${event.subcategoryId}")
            Either.Success(Unit)
        }
    }

    /**
     * With no pending event this is true. Otherwise a new audio id, ad flag or download state
     * counts as a change, and so does a start position more than 60 seconds past the previous one:
     * 30 then 100 gives 70 and is changed, while 30 then 80 gives 50 and is not. A null on either
     * position makes that last test false.
     */
    private fun AnalyticsPlayAudioEvent.hasChanged(): Boolean =
            cache.getPendingEvent()?.let { last ->
                last.audioId != audioId ||
                        last.adListened != adListened ||
                        last.audioIsDownloaded != audioIsDownloaded ||
                        // We would also consider that something has changed if the user has listened to the
                        // audio for longer than 1 minute
                        audioPlayStartingSecond?.let { current ->
                            last.audioPlayStartingSecond?.let { previous -> current - previous > 60L }
                        } ?: false
            } ?: true

    fun setAudio(audio: Audio) = this.also { it.audio = audio }


    private fun isWithinSession(): Boolean {
        val lastSearchIdGeneratedTimestamp = userPreferences.lastSearchIdGeneratedTimestamp
        // A zero timestamp means no search id was generated. Otherwise a generation 600000 ms ago
        // passes, while one 900000 ms or more ago fails.
        return if (lastSearchIdGeneratedTimestamp == 0L) false
        else userPreferences.isFromSearchNavigation() &&
                // 15 minutes
                System.currentTimeMillis() - lastSearchIdGeneratedTimestamp < 900000L
    }
}
